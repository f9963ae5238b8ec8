/*
 * Calls a SOAP 1.1 web service through ksoap2 and returns the response as a string. Call sends one
 * string property to the operation the caller named in the public METHOD_NAME and SOAP_ACTION
 * fields, so those fields and SOAP_PARAMETER must be set before it runs. StockTotal calls a fixed
 * stock operation with no parameters. Both methods log and return null when the transport or the
 * response read throws.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ArticulosWebService {

		
		/**
		 * The request element is built from this name, and it is also logged before sending.
		 */
		public String METHOD_NAME;
		public String SOAP_PARAMETER;
		/**
		 * Passed unchanged as the SOAP action; unlike StockTotal, Call does not build it from the
		 * namespace.
		 */
		public String SOAP_ACTION;
        public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/"; 
        public final String SOAP_ADDRESS = "http://soap.example/WebService.asmx";
        
        public String Call () {
        	Object response=null;
        	
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            
            // Both values are logged before the request goes out, so a trace exists even when the
            // call later fails.
            Log.i("SOAP_PARAMETER", SOAP_PARAMETER);
            Log.i("METHOD NAME", METHOD_NAME);
            
            // The property name stays the same whatever METHOD_NAME holds, so every operation
            // reached through Call must accept a parameter of this name.
            PropertyInfo dtFechaUltimaActualizacion = new PropertyInfo(); 
            dtFechaUltimaActualizacion.setName("dtFechaUltimaActualizacion");
            dtFechaUltimaActualizacion.setValue(SOAP_PARAMETER);
            dtFechaUltimaActualizacion.setType(String.class);
            
            request.addProperty(dtFechaUltimaActualizacion);
            
            // dotNet = true makes ksoap2 encode parameters the way ASP.NET services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            
            try {
                // This is a blocking network call, so on Android it must run off the UI thread.
                httpTransport.call(SOAP_ACTION, envelope);
                response = envelope.getResponse();
            } catch (Exception e) {
            	Log.e("ERROR", e.toString());
                return null;
            }
            return response.toString();
        }
        
        
        /**
         * Sends an empty obtenerStockTotArt request whose action is the namespace followed by the
         * operation name. It returns the response's string form, or null if the call fails.
         */
        public String StockTotal () {
            Object response=null;

            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "obtenerStockTotArt");
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            
            try {
                httpTransport.call(WSDL_TARGET_NAMESPACE + "obtenerStockTotArt", envelope);
                response = envelope.getResponse();
            } catch (Exception e) {
            	Log.e("ERROR", e.toString());
                return null;
            }
            Log.i("response", response.toString());
            return response.toString();
        }
        
}

/*
 * Fetches the bank list from a SOAP 1.1 service through ksoap2. Call sends an empty obtenerBancos
 * request with .NET-style encoding and returns the response's string form. If the transport or the
 * parsing throws, it logs the error and returns null. Every endpoint value is a final field, so
 * callers need no setup before calling.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BancosWebService {

		
        /**
         * The action must match the operation in METHOD_NAME for the service to route the request.
         */
        public final String SOAP_ACTION = "http://tempuri.org/obtenerBancos";
        public final String METHOD_NAME = "obtenerBancos";
        public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/"; 
        public final String SOAP_ADDRESS = "http://soap.example/WebService.asmx";
        
        public String Call () {
        	Object response=null;
        	
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

            
            try {
                // A blocking network call; on Android it must run off the UI thread.
                httpTransport.call(SOAP_ACTION, envelope);
                response = envelope.getResponse();
            } catch (Exception e) {
            	Log.e("ERROR", e.toString());
                return null;
            }
            Log.i("response", response.toString());
            return response.toString();
        }
}

/*
 * Sends SOAP 1.1 requests with ksoap2 to one ASMX endpoint, one method per remote operation, and
 * returns each reply as text. Call and Vendedor take their arguments from the public fields, so
 * those fields must be set before either is called; obtenerSaldoClientes and
 * obtenerSaldoClientesItems take theirs as parameters. Every method builds a SoapObject of named
 * properties, wraps it in an envelope flagged for .NET, and posts it through a fresh
 * HttpTransportSE. When the call or reading the reply throws, the method returns null. Each call
 * is blocking network I/O and has to run off the main thread.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ClientesWebService {

    /**
     * Sent by Call as dtFechaUltimaActualizacion, so it must be assigned before Call runs.
     */
    public String SOAP_PARAMETER_FECHA;
    
    /**
     * Defaults to 0 when never assigned. Call and Vendedor send it, while obtenerSaldoClientes
     * only logs it.
     */
    public int SOAP_PARAMETER_VENDEDORESID;
    
    /**
     * The action is the namespace followed by the method name, the same form Vendedor and
     * obtenerSaldoClientes build inline.
     */
    public final String SOAP_ACTION = "http://tempuri.org/listadoClientes";
    public final String METHOD_NAME = "listadoClientes";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ADDRESS = "http://soap-server.example/WebService.asmx";


    public ClientesWebService() {

    }

    /**
     * Posts listadoClientes with the date property first and the vendor id second, both read from
     * the fields. It returns the reply text, or null on any failure.
     */
    public String Call() {
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("dtFechaUltimaActualizacion");
        pi.setValue(SOAP_PARAMETER_FECHA);
        pi.setType(String.class);
        Log.i("FECHA PARAMETER", SOAP_PARAMETER_FECHA);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("iVendedoresID");
        pi.setValue(SOAP_PARAMETER_VENDEDORESID);
        pi.setType(String.class);
        request.addProperty(pi);
        Log.i("SOAP PARAMETER ID", "" + SOAP_PARAMETER_VENDEDORESID);
        // Switches ksoap2 to the .NET style of serialization that ASMX services expect. Every
        // method in this class sets it before sending.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(SOAP_ADDRESS);
        Object response;
        try {
            aht.call(SOAP_ACTION, envelope);
            // getResponse gives the result element of the reply body, and toString on it yields
            // the text handed back to the caller.
            response = envelope.getResponse();
        } catch (Exception e) {
            Log.e("Error", e.toString());
            // Any transport, SOAP fault or parse error ends up here, so callers must check for
            // null.
            return null;
        }
        return response.toString();
    }
    
    /**
     * Posts obtenerDatosVendedor with only the vendor id, typed as Integer, and logs the reply
     * before returning its text.
     */
    public String Vendedor(){
    	 SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "obtenerDatosVendedor");
    	 SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    	 PropertyInfo pi = new PropertyInfo();
         pi.setName("iVendedoresID");
         pi.setValue(SOAP_PARAMETER_VENDEDORESID);
         pi.setType(Integer.class);
         request.addProperty(pi);
         Log.i("SOAP PARAMETER ID", "" + SOAP_PARAMETER_VENDEDORESID);
         envelope.dotNet = true;
         envelope.setOutputSoapObject(request);
         HttpTransportSE aht = new HttpTransportSE(SOAP_ADDRESS);
         Object response;
         try{
        	 aht.call(WSDL_TARGET_NAMESPACE + "obtenerDatosVendedor", envelope);
        	 response = envelope.getResponse();
         }catch(Exception e){
        	 Log.e("Error", e.toString());
        	 return null;
         }
         Log.i("response", response.toString());
         return response.toString();
    }
    
    /**
     * Posts obtenerSaldoClientes with the id first and the date second, both taken from the
     * arguments instead of the fields.
     */
    public String obtenerSaldoClientes(String fecha, int iVendedoresID){
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "obtenerSaldoClientes");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        PropertyInfo pi = new PropertyInfo();
        pi.setName("iVendedoresID");
        pi.setValue(iVendedoresID);
        pi.setType(Integer.class);
        request.addProperty(pi);
        pi = new PropertyInfo();
        pi.setName("FechaUltimaAct");
        pi.setValue(fecha);
        pi.setType(String.class);
        request.addProperty(pi);
        Log.i("SOAP PARAMETER ID", "" + SOAP_PARAMETER_VENDEDORESID);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE aht = new HttpTransportSE(SOAP_ADDRESS);
        Object response;
        try {
            aht.call("http://tempuri.org/obtenerSaldoClientes", envelope);
            response = envelope.getResponse();
        } catch (Exception e) {
            Log.e("Error", e.toString());
            return null;
        }
        return response.toString();
    }
    
    /**
     * Posts the remote operation obtenerDeudoresVariosItems with the vendor id and the invoice
     * date string. It logs each stage so a failure can be located in the log.
     */
    public String obtenerSaldoClientesItems(int iVendedoresID, String strFecha){
    	Log.i("SEND","START");
    	
    	SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, "obtenerDeudoresVariosItems");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
        PropertyInfo pi = new PropertyInfo();
        pi.setName("iVendedoresID");
        pi.setValue(iVendedoresID);
        pi.setType(String.class);
        request.addProperty(pi);
        
        pi = new PropertyInfo();
        pi.setName("strFechaFactura");
        pi.setValue(strFecha);
        pi.setType(String.class);
        request.addProperty(pi);
        
        envelope.dotNet = true;
        Log.i("Envelope dotNet","OK");
        envelope.setOutputSoapObject(request);
        Log.i("Envelope set output object","OK");
        
        HttpTransportSE aht = new HttpTransportSE(SOAP_ADDRESS);
        
        Object response;
        try {
            aht.call("http://tempuri.org/obtenerDeudoresVariosItems", envelope);
            Log.i("HTTP Transport","OK");
            response = envelope.getResponse();
            Log.i("RESPONSE","OK");
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            return null;
        }
        Log.i("SEND","END");
        return response.toString();
    }
}

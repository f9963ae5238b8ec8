/*
 * Sends a JSON string as the single strJson parameter to whichever operation is named, on the same
 * ASMX endpoint, and returns the reply text. Unlike the client service class, a failure returns
 * the exception's text instead of null. A null check therefore cannot tell an error from a reply.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EnviosWebService {

    public JSONObject SOAP_PARAMETER;
    
    /**
     * Rewritten on every Send, so Sends running at the same time on one instance share this value.
     */
    private String SOAP_ACTION = "http://tempuri.org/";
    private final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    private final String SOAP_ADDRESS = "http://soap-server.example/WebService.asmx";

    public EnviosWebService() {

    }
    
    public String Send(String json, String sMethodName) {
    	Log.i("SEND","START");
    	
    	Log.i("JSON",""+json);
    	
    	SOAP_ACTION = WSDL_TARGET_NAMESPACE + sMethodName;
    	
    	SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, sMethodName);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        
    	PropertyInfo pi = new PropertyInfo();
        pi.setName("strJson");
        pi.setValue(json);
        pi.setType(String.class);
        Log.i("PROPERTY INFO","CREATED OK");
        request.addProperty(pi);
        Log.i("PROPERTY INFO","ADDED OK");
        envelope.dotNet = true;
        Log.i("Envelope dotNet","OK");
        envelope.setOutputSoapObject(request);
        Log.i("Envelope set output object","OK");
        
        HttpTransportSE aht = new HttpTransportSE(SOAP_ADDRESS);
        Object response;
        try {
        	Log.i("HTTP Transport","START");
            aht.call(SOAP_ACTION, envelope);
            Log.i("HTTP Transport","OK");
            response = envelope.getResponse();
            Log.i("RESPONSE",response.toString());
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            // Returns the exception's description as if it were a reply, so callers must inspect
            // the text itself.
            return e.toString();
        }
        Log.i("SEND","END");
        return response.toString();
    }
}

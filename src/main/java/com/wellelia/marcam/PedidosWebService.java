/*
 * Sends a JSON string to the guardarPedidos operation of a SOAP web service and returns the reply
 * as text. Send builds a SOAP 1.1 request with one string parameter and posts it over HTTP with
 * the fixed action. It returns the response converted to a String, or null if any step of the
 * exchange throws.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PedidosWebService {

    public final String SOAP_ACTION = "http://tempuri.org/guardarPedidos";
    public final String METHOD_NAME = "guardarPedidos";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ADDRESS = "http://soap-service.example/WebService.asmx";
    public JSONObject SOAP_PARAMETER;

    public String Send(String json){


        Log.i("SEND","START");

        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,  METHOD_NAME);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The operation receives the JSON under the parameter name strJson.
        PropertyInfo pi=new PropertyInfo();
        pi.setName("strJson");
        pi.setValue(json);
        pi.setType(String.class);
        Log.i("PROPERTY INFO","CREATED OK");
        request.addProperty(pi);
        Log.i("PROPERTY INFO","ADDED OK");

        // ksoap2's .NET mode, which shapes the request the way an ASMX service reads it.
        envelope.dotNet = true;
        Log.i("Envelope dotNet","OK");

        envelope.setOutputSoapObject(request);

        Log.i("Envelope set output object", "OK");



        HttpTransportSE httpTransport=new HttpTransportSE(SOAP_ADDRESS);
        Object response="";
        try {
            httpTransport.call(SOAP_ACTION, envelope);
            Log.i("HTTP Transport","OK");
            response= envelope.getResponse();
            Log.i("RESPONSE", "OK");
            Log.i("RESPONSE", response.toString());

        }
        catch (Exception exception)
        {
            // Network errors, SOAP faults and a null response reaching toString above all end
            // here. Each is logged and returned as null, so callers must check for null.
            Log.e("ERROR", exception.toString());
            return null;
        }
        Log.i("SEND", "END");

        return response.toString();

    }

}

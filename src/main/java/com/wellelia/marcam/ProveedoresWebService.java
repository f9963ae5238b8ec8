/*
 * Fetches the obtenerProveedores operation of a SOAP web service with no request parameters. It
 * returns the response as a String, or null when the exchange throws.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProveedoresWebService {

    /**
     * Not final: the action is built at call time from this base and METHOD_NAME. Changing
     * METHOD_NAME before Call therefore changes both the request element and the action.
     */
    public String SOAP_ACTION = "http://tempuri.org/";
    public String METHOD_NAME = "obtenerProveedores";
    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
    public final String SOAP_ADDRESS = "http://soap-service.example/WebService.asmx";

    public JSONObject SOAP_PARAMETER;

    public String Call(){

        String soapAction = SOAP_ACTION + METHOD_NAME;
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport=new HttpTransportSE(SOAP_ADDRESS);
        Object response = "";
        try {
            httpTransport.call(soapAction, envelope);
            response = envelope.getResponse();
        }
        catch (Exception exception)
        {
            Log.e("ERROR", exception.toString());
            return null;
        }
        Log.i("response",response.toString());
        return response.toString();

    }
}

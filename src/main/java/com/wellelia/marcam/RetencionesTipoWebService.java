/*
 * Calls the parameterless obtenerRetencionesTipo operation on a fixed SOAP endpoint and returns
 * the reply as a string. The endpoint, action and namespace are fixed in the constructor.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RetencionesTipoWebService {
    public final String SOAP_ACTION;
    public final String METHOD_NAME;
    public final String WSDL_TARGET_NAMESPACE;
    public final String SOAP_ADDRESS;

    public RetencionesTipoWebService() {
        SOAP_ACTION = "http://tempuri.org/obtenerRetencionesTipo";
        METHOD_NAME = "obtenerRetencionesTipo";
        WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
        SOAP_ADDRESS = "http://ventas-ws.example/WebService.asmx";
    }

    /**
     * Builds a SOAP 1.1 envelope with no parameters and posts it synchronously, so it must be
     * called off the UI thread. Returns null when the transport or parsing throws or the response
     * is empty, which callers must check for.
     */
    public String Call() {
        //Create request
        SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);

        //Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Sets ksoap2 to the encoding conventions used by .NET ASMX services.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        //Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);

        Object response = null;
        try {
            //Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //Get the response
            response = envelope.getResponse();
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
            return null;
        }

        if (response == null) {
            return null;
        }
        Log.i("response", response.toString());
        return response.toString();
    }
}

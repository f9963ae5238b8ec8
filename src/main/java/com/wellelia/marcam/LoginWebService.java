/*
 * Sends one SOAP 1.1 login request carrying strUser and strPass to a fixed endpoint and returns
 * the response as text. Login builds the request object, wraps it in an envelope marked for a .NET
 * service, posts it with HttpTransportSE and converts the result with toString. Any transport or
 * parsing exception is logged and becomes a null return, which Login.enviarDatosLogin then treats
 * as a failed login.
 */
package com.wellelia.marcam;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginWebService {
	
	public final String SOAP_ACTION = "http://tempuri.org/login";
	public final String METHOD_NAME = "login";
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	public final String SOAP_ADDRESS = "http://soap-server.example/WebService.asmx";
	
	public String Login(String strUser, String strPass) {
		Log.i("LOGIN", "START");
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
		SoapSerializationEnvelope envelope =  
                new SoapSerializationEnvelope(SoapEnvelope.VER11);
		
		PropertyInfo pUser = new PropertyInfo();
		pUser.setName("strUser");
		pUser.setValue(strUser);
		pUser.setType(String.class);
		request.addProperty(pUser);
		
		PropertyInfo pPass = new PropertyInfo();
		pPass.setName("strPass");
		pPass.setValue(strPass);
		pPass.setType(String.class);
		request.addProperty(pPass);
		
		// dotNet = true switches ksoap2 to the encoding that .NET services expect, and the
		// property names strUser and strPass must match the service's parameter names.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		
		HttpTransportSE androidHttpTransport =  
                new HttpTransportSE(SOAP_ADDRESS);
		try {  
	         androidHttpTransport.call(SOAP_ACTION, envelope);  
	         Log.i("HTTP Transport", "OK");
	         Object response = envelope.getResponse();
	         Log.i("RESPONSE", "OK");
	         Log.i("LOGIN", "END");
	         return response.toString();
		} catch (Exception e) {  
	    	Log.e("ERROR", e.toString());
	        return null;
	    }
	}
}

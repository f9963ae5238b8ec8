package com.wellelia.marcam;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LineasWebService {

	// Variables de conexión con el Web Service
	public final String SOAP_ACTION_LINEAS = "http://tempuri.org/obtenerLineas";
	public final String SOAP_ACTION_SUBLINEAS = "http://tempuri.org/obtenerSublineas";
	public final String METHOD_NAME_LINEAS = "obtenerLineas";
	public final String METHOD_NAME_SUBLINEAS = "obtenerSublineas";
	public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	public final String SOAP_ADDRESS = "http://soap-server.example/WebService.asmx";

	public LineasWebService() {
	}

	/**
	 * Método que ejecuta la conexión con el Web Service para obtener las líneas
	 * o las sub-líneas, dependiendo del parámetro 
	 * que se le envía al método.
	 * 
	 * @param iLineas 1 para obtener las líneas, otro valor para las sub-líneas
	 * @return La respuesta recibida del Web Service, o null si ocurre un error.
	 */
	public String Call(Integer iLineas) {
		// An iLineas of 1 selects obtenerLineas, and any other value, such as 0 or 2, selects
		// obtenerSublineas. A null iLineas throws NullPointerException on unboxing before any
		// request is built.
		SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
				(iLineas == 1) ? METHOD_NAME_LINEAS : METHOD_NAME_SUBLINEAS);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// The endpoint is an .asmx service, so the envelope uses ksoap2's .NET encoding mode.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(SOAP_ADDRESS);
		Object response = null;

		try {
			// The SOAP action uses the same test as the method name, so both always name the same
			// operation.
			androidHttpTransport.call((iLineas == 1) ? SOAP_ACTION_LINEAS
					: SOAP_ACTION_SUBLINEAS, envelope);
			response = envelope.getResponse();
		} catch (Exception e) {
			Log.e("ERROR", e.toString());
			// Any transport or parsing failure is logged and returned as null, so callers must
			// check for null.
			return null;
		}

		return response.toString();
	}
}

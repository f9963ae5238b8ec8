/*
 * STAND-IN for ksoap2 (org.ksoap2.SoapEnvelope), written for this project (com.wellelia.marcam).
 * It is not the ksoap2 library and contains no ksoap2 code. It provides only what the app's
 * *WebService classes use: the VER11 constant passed to the SoapSerializationEnvelope constructor.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only SOAP version the app (and this stand-in) uses. */
    public static final int VER11 = 110;

    private SoapEnvelope() {
    }
}

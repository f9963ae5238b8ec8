/*
 * STAND-IN for ksoap2 (org.ksoap2.transport.HttpTransportSE), written for this project
 * (com.wellelia.marcam). It is not the ksoap2 library and contains no ksoap2 code. It provides
 * only the members the app calls: the (url) constructor and call(soapAction, envelope).
 *
 * call() POSTs the envelope's SOAP 1.1 request with java.net.HttpURLConnection
 * (Content-Type: text/xml; charset=utf-8, SOAPAction: "<soapAction>", 20 s connect and read
 * timeouts). The JVM's proxy settings (http.proxyHost/http.proxyPort) apply as for any
 * HttpURLConnection. The reply is handed to the envelope; a SOAP Fault, an HTTP error status or an
 * unreadable reply throws an IOException (all app callers catch Exception).
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpTransportSE {

    private static final int TIMEOUT_MS = 20000;

    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        byte[] body = envelope.writeRequest();

        URLConnection connection = new URL(url).openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Not an http(s) URL: " + url);
        }
        HttpURLConnection http = (HttpURLConnection) connection;
        http.setConnectTimeout(TIMEOUT_MS);
        http.setReadTimeout(TIMEOUT_MS);
        http.setUseCaches(false);
        http.setDoOutput(true);
        http.setRequestMethod("POST");
        http.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        http.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
        http.setRequestProperty("Accept", "text/xml");
        http.setFixedLengthStreamingMode(body.length);

        try {
            try (OutputStream out = http.getOutputStream()) {
                out.write(body);
            }
            int status = http.getResponseCode();
            InputStream in = (status >= 200 && status < 300) ? http.getInputStream()
                    : http.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status + " " + http.getResponseMessage());
            }
            try {
                envelope.readResponse(in, status);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            http.disconnect();
            throw e;
        }
    }
}

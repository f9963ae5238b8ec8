/*
 * STAND-IN for ksoap2 (org.ksoap2.serialization.SoapSerializationEnvelope), written for this
 * project (com.wellelia.marcam). It is not the ksoap2 library and contains no ksoap2 code.
 *
 * Members the app calls: the constructor (SoapEnvelope.VER11), the public field dotNet,
 * setOutputSoapObject(SoapObject) and getResponse(). The two public methods writeRequest() and
 * readResponse(InputStream, int) are not used by the app; they are the bridge to this stand-in's
 * org.ksoap2.transport.HttpTransportSE, which lives in another package.
 *
 * Request written (SOAP 1.1, UTF-8), one child element per property, in the order added:
 *   <soap:Envelope xmlns:soap=".../soap/envelope/" xmlns:xsi=... xmlns:xsd=...><soap:Body>
 *     <method xmlns="namespace"><param>escaped value</param>...</method>
 *   </soap:Body></soap:Envelope>
 * Every caller sets dotNet, as the company's .NET service wants. A null value is written as <param xsi:nil="true"/>.
 *
 * Response read with the JDK's (or Android's) javax.xml.parsers DOM parser: getResponse()
 * returns, as a String, the text content of the first child element of the first element in
 * soap:Body (for .NET: <methodResponse><methodResult>TEXT</methodResult></methodResponse> gives
 * TEXT, untrimmed, entities decoded); null if that element is missing or xsi:nil. A soap:Fault
 * or a non-2xx HTTP status makes readResponse throw an IOException.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SoapSerializationEnvelope {

    private static final String SOAP_ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

    /** Set by every caller: parameters are qualified with the method's namespace, as .NET expects. */
    public boolean dotNet;

    private SoapObject request;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        if (version != SoapEnvelope.VER11) {
            throw new IllegalArgumentException("Only SoapEnvelope.VER11 (SOAP 1.1) is supported");
        }
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        this.request = soapObject;
    }

    /**
     * The result of the last successful HttpTransportSE.call(): a String (see the file comment),
     * or null if no call succeeded yet or the result element is missing or nil.
     */
    public Object getResponse() {
        return response;
    }

    /** For HttpTransportSE: the request envelope as UTF-8 bytes. */
    public byte[] writeRequest() throws IOException {
        if (request == null) {
            throw new IllegalStateException("setOutputSoapObject was not called");
        }
        String methodTag = request.getName();

        StringBuilder xml = new StringBuilder(256);
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(SOAP_ENV_NS)
                .append("\" xmlns:xsi=\"").append(XSI_NS)
                .append("\" xmlns:xsd=\"").append(XSD_NS).append("\">");
        xml.append("<soap:Body>");
        xml.append('<').append(methodTag).append(" xmlns=\"");
        appendEscaped(xml, request.getNamespace());
        xml.append("\">");
        for (PropertyInfo p : request.getProperties()) {
            String name = p.getName();
            Object value = p.getValue();
            if (value == null) {
                xml.append('<').append(name).append(" xsi:nil=\"true\" />");
            } else {
                xml.append('<').append(name).append('>');
                appendEscaped(xml, String.valueOf(value));
                xml.append("</").append(name).append('>');
            }
        }
        xml.append("</").append(methodTag).append('>');
        xml.append("</soap:Body></soap:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * For HttpTransportSE: parses a reply body received with the given HTTP status. Stores the
     * result for getResponse() on success; throws IOException for a SOAP Fault, a non-2xx status
     * or a reply that is not a SOAP envelope.
     */
    public void readResponse(InputStream in, int httpStatus) throws IOException {
        response = null;
        boolean httpOk = httpStatus >= 200 && httpStatus < 300;

        Element body;
        try {
            body = findBody(parse(in));
        } catch (IOException e) {
            if (httpOk) {
                throw e;
            }
            throw new IOException("HTTP " + httpStatus, e);
        }

        Element first = firstChildElement(body);
        if (first != null && "Fault".equals(localName(first))) {
            String code = childText(first, "faultcode");
            String text = childText(first, "faultstring");
            throw new IOException((httpOk ? "" : "HTTP " + httpStatus + ", ")
                    + "SOAP Fault: " + code + ": " + text);
        }
        if (!httpOk) {
            throw new IOException("HTTP " + httpStatus);
        }
        if (first == null) {
            return;
        }
        Element result = firstChildElement(first);
        if (result == null || "true".equals(result.getAttributeNS(XSI_NS, "nil"))) {
            return;
        }
        response = result.getTextContent();
    }

    private static Document parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            try {
                // A SOAP message must not have a DTD; refusing it avoids entity expansion attacks.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException notSupported) {
                // Parser without this feature (e.g. on Android): it does not load external DTDs.
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Report errors by exception only (the default handler also prints to stderr).
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Invalid SOAP response: " + e.getMessage(), e);
        }
    }

    private static Element findBody(Document doc) throws IOException {
        Element envelope = doc.getDocumentElement();
        if (envelope != null && "Envelope".equals(localName(envelope))) {
            for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && "Body".equals(localName(n))) {
                    return (Element) n;
                }
            }
        }
        throw new IOException("Invalid SOAP response: no soap:Envelope/soap:Body");
    }

    private static Element firstChildElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String childText(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(localName(n))) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static String localName(Node node) {
        String name = node.getLocalName();
        return name != null ? name : node.getNodeName();
    }

    private static void appendEscaped(StringBuilder out, String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                case '\r': out.append("&#13;"); break;
                default:
                    if (c < 0x20 && c != '\t' && c != '\n' || c == 0xFFFE || c == 0xFFFF) {
                        throw new IOException("Character U+" + Integer.toHexString(c)
                                + " cannot be sent in an XML 1.0 SOAP request");
                    }
                    out.append(c);
            }
        }
    }
}

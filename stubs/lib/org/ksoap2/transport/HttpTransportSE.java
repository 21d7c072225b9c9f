/*
 * Stand-in for the ksoap2 library: posts an envelope over HTTP and reads the reply. See README.md.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        byte[] body = envelope.toXml().getBytes(StandardCharsets.UTF_8);
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        Element result;
        try {
            result = firstChild(bodyOf(in));
        } catch (Exception e) {
            throw new IOException("HTTP request failed, HTTP status: " + status, e);
        } finally {
            connection.disconnect();
        }
        if (result != null && "Fault".equals(result.getLocalName())) {
            throw new SoapFault(text(result, "faultcode"), text(result, "faultstring"));
        }
        if (status >= 400) {
            throw new IOException("HTTP request failed, HTTP status: " + status);
        }
        // Only the text of the result's first element is kept, as a SoapPrimitive; ksoap2 can also
        // parse structured results into SoapObject trees.
        Element value = result == null ? null : firstChild(result);
        envelope.setResponse(value == null ? null : new SoapPrimitive(value.getTextContent()));
    }

    private static Element bodyOf(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document document;
        try (InputStream stream = in) {
            document = factory.newDocumentBuilder().parse(stream);
        }
        return (Element) document.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
    }

    private static Element firstChild(Element parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element fault, String name) {
        Node node = fault.getElementsByTagName(name).item(0);
        return node == null ? "" : node.getTextContent();
    }
}

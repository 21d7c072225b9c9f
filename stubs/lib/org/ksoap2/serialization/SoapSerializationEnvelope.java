/*
 * Stand-in for the ksoap2 library: writes the request envelope and holds the parsed result.
 * See README.md.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** Qualifies the parameters in the request's namespace, as ASP.NET services read them. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    /**
     * The version argument is ignored in this stub, which always writes a SOAP 1.1 envelope;
     * ksoap2 keeps the version and writes the envelope for it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        for (String[] property : request.properties) {
            String tag = dotNet ? "n0:" + property[0] : property[0];
            if (property[1] == null) {
                xml.append('<').append(tag).append("/>");
            } else {
                xml.append('<').append(tag).append('>').append(escape(property[1])).append("</").append(tag).append('>');
            }
        }
        return xml.append("</n0:").append(request.name).append("></soap:Body></soap:Envelope>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

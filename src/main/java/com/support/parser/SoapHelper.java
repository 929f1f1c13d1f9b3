/*
 * Builds a SOAP 1.1 envelope by hand for one method call, posts it with HttpURLConnection, and
 * returns the text of the first element named after the method plus "Result". Builder collects the
 * method name, the namespace mode and the escaped parameters in call order. getResponse needs
 * setMethodName first, since methodName forms the element tag, the SOAPAction header and the
 * result name. The endpoint comes from a system property read on every call, so tests can point it
 * at a local server.
 */
package com.support.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls one method of the booking SOAP service and returns the text of its Result element.
 */
public class SoapHelper
{
    /** System property holding the service address. */
    public static final String URL_PROPERTY = "booking.service.url";
    /**
     * Used only when the system property is not set.
     */
    private static final String DEFAULT_URL = "http://booking-service.example/Service1.asmx";
    /**
     * Serves both as the method element's namespace and as the start of the SOAPAction header.
     */
    private static final String NAMESPACE = "http://tempuri.org/";

    public static class Builder
    {
        /**
         * Milliseconds; each of the connect and read limits gets the full value on its own.
         */
        private final int timeout;
        private String methodName;
        private boolean dotNet;
        /**
         * Holds ready-made parameter elements in the order addProperty was called, which is the
         * order the service receives them.
         */
        private final StringBuilder params = new StringBuilder();

        /** timeoutSeconds is both the connect and the read timeout. */
        public Builder(int timeoutSeconds)
        {
            // For example, Builder(2) gives 2000 ms.
            this.timeout = timeoutSeconds * 1000;
        }

        /** dotNet true puts the parameters in the method's namespace, false leaves them unqualified. */
        public Builder setMethodName(String methodName, boolean dotNet)
        {
            this.methodName = methodName;
            this.dotNet = dotNet;
            return this;
        }

        public Builder addProperty(String name, Object value, Object type)
        {
            // String.valueOf turns a null value into the text "null"; the value is escaped, but
            // the name is written as given.
            params.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                    .append("</").append(name).append('>');
            return this;
        }

        public String getResponse() throws IOException, XmlPullParserException
        {
            // With dotNet the element declares a default namespace that its parameter children
            // inherit; otherwise only the prefixed element n0:method is namespaced and the
            // children stay unqualified.
            String tag = dotNet ? methodName : "n0:" + methodName;
            String xmlns = dotNet ? "xmlns" : "xmlns:n0";
            byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<" + tag + " " + xmlns + "=\"" + NAMESPACE + "\">" + params + "</" + tag + ">"
                    + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            // Read on every call, so changing the property affects the next call without building
            // anything new.
            HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)).openConnection();
            try {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                // The header is the namespace followed by the method name, in double quotes.
                conn.setRequestProperty("SOAPAction", "\"" + NAMESPACE + methodName + "\"");
                // Closing the output stream sends the whole body before the response is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
                // HttpURLConnection throws IOException here for status 400 and above, so a SOAP
                // fault sent with status 500 reaches the caller as an exception.
                try (InputStream in = conn.getInputStream()) {
                    XmlPullParser parser = Xml.newPullParser();
                    // With namespaces on, getName returns the local name, so a prefixed result
                    // element still matches below.
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                    parser.setInput(in, "UTF-8");
                    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                        // Takes the first match; for method SaveBooking that is the
                        // SaveBookingResult element.
                        if (e == XmlPullParser.START_TAG && parser.getName().equals(methodName + "Result")) {
                            // An empty result element gives ""; an element that has child elements
                            // makes nextText throw.
                            return parser.nextText();
                        }
                    }
                    // Reached when the reply has no result element.
                    return null;
                }
            } finally {
                // Runs on success and on every exception alike.
                conn.disconnect();
            }
        }
    }

    private static String escape(String s)
    {
        // "&" is replaced first so the entities added afterwards are not escaped again; "<"
        // becomes "&lt;", not "&amp;lt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Stand-in for the ksoap2 SOAP client (org.ksoap2), written from the callers in this project:
 * writes bodyOut as a SOAP 1.1 request (dotNet style: <op xmlns="ns"> with unprefixed parameter
 * children; KvmSerializable values as nested elements named from their PropertyInfo) and parses
 * the answer into bodyIn with the platform's XmlPullParser: an element with children becomes a
 * SoapObject named after its xsi:type (else "anyType"), an element with text a SoapPrimitive, an
 * empty element an empty SoapObject ("anyType{}"), a Fault a SoapFault.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET style: the operation declares its namespace as the default one and the parameters share it. */
    public boolean dotNet;

    /** Classes written with an xsi:type: class -> {namespace, type name}. */
    private final Map<Class<?>, String[]> mappings = new HashMap<Class<?>, String[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public void addMapping(String namespace, String name, Class<?> clazz) {
        mappings.put(clazz, new String[] {namespace, name});
    }

    /**
     * The content of the answer's response element: its only child, a Vector of its children when
     * it has several, null when it is empty.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        int count = body.getPropertyCount();
        if (count == 0) {
            return null;
        }
        if (count == 1) {
            return body.getProperty(0);
        }
        Vector<Object> all = new Vector<Object>();
        for (int i = 0; i < count; i++) {
            all.add(body.getProperty(i));
        }
        return all;
    }

    /** The request document for bodyOut. */
    public String writeRequest() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV).append("\">");
        sb.append("<v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject op = (SoapObject) bodyOut;
            if (dotNet) {
                writeElement(sb, op.getName(), op.getNamespace(), null, op);
            } else {
                // the operation qualified by a prefix, its parameters unqualified
                sb.append("<n0:").append(op.getName()).append(" xmlns:n0=\"")
                        .append(escape(op.getNamespace())).append("\">");
                writeChildren(sb, op, "");
                sb.append("</n0:").append(op.getName()).append('>');
            }
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private void writeElement(StringBuilder sb, String name, String namespace, String parentNamespace,
            Object value) {
        String ns = namespace != null ? namespace : parentNamespace;
        sb.append('<').append(name);
        if (ns != null && !ns.equals(parentNamespace)) {
            sb.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        if (value == null) {
            sb.append(" i:nil=\"true\" />");
            return;
        }
        String[] type = mappings.get(value.getClass());
        if (type != null) {
            sb.append(" i:type=\"n1:").append(type[1]).append("\" xmlns:n1=\"").append(escape(type[0]))
                    .append('"');
        }
        sb.append('>');
        if (value instanceof SoapObject) {
            writeChildren(sb, (SoapObject) value, ns);
        } else if (value instanceof KvmSerializable) {
            KvmSerializable bean = (KvmSerializable) value;
            Hashtable<Object, Object> table = new Hashtable<Object, Object>();
            for (int i = 0; i < bean.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                bean.getPropertyInfo(i, table, info);
                if (info.name != null) { // an index the bean does not describe has no element
                    writeElement(sb, info.name, info.namespace, ns, bean.getProperty(i));
                }
            }
        } else {
            sb.append(escape(value.toString()));
        }
        sb.append("</").append(name).append('>');
    }

    private void writeChildren(StringBuilder sb, SoapObject object, String namespace) {
        PropertyInfo info = new PropertyInfo();
        for (int i = 0; i < object.getPropertyCount(); i++) {
            object.getPropertyInfo(i, info);
            writeElement(sb, info.name, info.namespace, namespace, info.value);
        }
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Reads an answer document into bodyIn. */
    public void parseResponse(InputStream in) throws IOException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(in, null);
            int event = p.next();
            while (event != XmlPullParser.END_DOCUMENT
                    && !(event == XmlPullParser.START_TAG && "Body".equals(p.getName()))) {
                event = p.next();
            }
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("no SOAP Body in the answer");
            }
            while ((event = p.next()) != XmlPullParser.START_TAG) {
                if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                    bodyIn = null; // an empty Body
                    return;
                }
            }
            SoapObject body = new SoapObject(p.getNamespace(), p.getName());
            readChildren(p, body);
            if ("Fault".equals(body.getName()) && ENV.equals(body.getNamespace())) {
                Object code = body.getProperty("faultcode");
                Object text = body.getProperty("faultstring");
                bodyIn = new SoapFault(String.valueOf(code), String.valueOf(text));
            } else {
                bodyIn = body;
            }
        } catch (XmlPullParserException e) {
            throw new IOException("unreadable SOAP answer: " + e.getMessage(), e);
        }
    }

    /** Reads the children of the element the parser is on into target; returns its text. */
    private static String readChildren(XmlPullParser p, SoapObject target) throws IOException,
            XmlPullParserException {
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = p.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                String namespace = p.getNamespace();
                String name = p.getName();
                target.addProperty(new PropertyInfo(namespace, name, readValue(p)));
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("SOAP answer ends early");
            }
        }
        return text.toString();
    }

    private static Object readValue(XmlPullParser p) throws IOException, XmlPullParserException {
        String namespace = p.getNamespace();
        String name = p.getName();
        String type = p.getAttributeValue(XSI, "type");
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        SoapObject object = new SoapObject(namespace, type == null ? "anyType" : type.substring(type.indexOf(':') + 1));
        String text = readChildren(p, object);
        if (object.getPropertyCount() > 0) {
            return object;
        }
        if (nil) {
            return null;
        }
        return text.length() > 0 ? new SoapPrimitive(namespace, name, text) : object;
    }
}

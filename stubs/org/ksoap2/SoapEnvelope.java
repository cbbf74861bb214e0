/*
 * Stand-in for the ksoap2 SOAP client (org.ksoap2), written from the callers in this project:
 * the SOAP 1.1 envelope that carries the request (bodyOut) and the parsed answer (bodyIn).
 */
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, the only version the code uses. */
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The request body: a SoapObject once setOutputSoapObject ran. */
    public Object bodyOut;
    /** The answer's body: a SoapObject, or a SoapFault. */
    public Object bodyIn;
    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}

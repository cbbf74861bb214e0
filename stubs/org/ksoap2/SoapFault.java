/*
 * Stand-in for the ksoap2 SOAP client (org.ksoap2), written from the callers in this project:
 * a SOAP Fault answer, thrown by HttpTransportSE.call and SoapSerializationEnvelope.getResponse.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    private static final long serialVersionUID = 1L;

    public String faultcode;
    public String faultstring;

    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
        this.faultcode = faultcode;
        this.faultstring = faultstring;
    }
}

package cn.com.do1.zjoa.widget2;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Turns a completed SOAP envelope into the string that is kept as the response data.
 */
public interface ISoapEnvelopeCallback {
	String parseSoap(SoapSerializationEnvelope envelope);
}

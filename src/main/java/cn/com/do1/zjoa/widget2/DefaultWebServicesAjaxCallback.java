/*
 * Sends a request as a SOAP 1.1 call rather than a plain HTTP request. network takes the
 * namespace, method name and SOAP action from the request URL and copies the request parameters in
 * as SOAP properties. It then posts to the endpoint set with setWebServicesUrl and hands the
 * response text to status as bytes, for the parent's parser. The endpoint is static, so it must be
 * set before the first request and is shared by every instance.
 */
package cn.com.do1.zjoa.widget2;

import android.text.TextUtils;

import cn.com.do1.component.net.DefaultAjaxCallBack;
import cn.com.do1.component.net.OnRequestListener;
import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.util.Log;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DefaultWebServicesAjaxCallback<T> extends DefaultAjaxCallBack<T> {
	private static String sWebServicesUrl;

	private ISoapEnvelopeCallback soapCallback;

	private String mNameSpace;
	private String mMethodName;
	private String mSoapAction;

	public DefaultWebServicesAjaxCallback(DataParser<T> parser) {
		super(parser);
	}

	public DefaultWebServicesAjaxCallback(DataParser<T> parser, ISoapEnvelopeCallback soapCallback) {
		super(parser);
		this.soapCallback = soapCallback;
	}

	public DefaultWebServicesAjaxCallback(DataParser<T> parser, OnRequestListener listener) {
		super(parser, listener);
	}

	public DefaultWebServicesAjaxCallback(DataParser<T> parser, int requestId, OnRequestListener listener) {
		super(parser, requestId, listener);
	}

	public DefaultWebServicesAjaxCallback<T> nameSpace(String nameSpace) {
		this.mNameSpace = nameSpace;
		return this;
	}

	public DefaultWebServicesAjaxCallback<T> methodName(String methodName) {
		this.mMethodName = methodName;
		return this;
	}

	public static void setWebServicesUrl(String webServicesUrl) {
		sWebServicesUrl = webServicesUrl;
	}

	@Override
	protected void network() throws IOException {
		// Runs first, so names taken from the URL replace any set through nameSpace or methodName.
		extractUrl();
		HttpTransportSE transport = new HttpTransportSE(sWebServicesUrl);
		SoapObject soapObject = new SoapObject(mNameSpace, mMethodName);

		params(soapObject);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		// dotNet makes ksoap2 encode the body in the form .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			// Any failure, including a SOAP fault, is only logged and leaves status without data.
			transport.call(mSoapAction, envelope);
			Log.d(envelope.getResponse().toString());
			if (soapCallback != null) {
				// The callback decides which string is stored, in place of the raw response text.
				String data = soapCallback.parseSoap(envelope);
				status.data(data.getBytes());
			} else {
				status.data(envelope.getResponse().toString().getBytes());
			}
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
	}

	private void extractUrl() {
		String url = getUrl();
		Log.d("url=" + url);
		if (!TextUtils.isEmpty(url)) {
			int index = url.lastIndexOf("/");
			if (index >= 0) {
				mNameSpace = url.substring(0, index + 1);
				mMethodName = url.substring(index + 1);
				mSoapAction = url;
				Log.d(String.format("mNameSpace=%s,mMethodName=%s,mSoapAction=%s", mNameSpace, mMethodName, mSoapAction));
			}
		}
	}

	private void params(SoapObject soapObject) {
		Map<String, Object> params = getParams();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// Each request parameter becomes a property of the same name, added in the map's
				// iteration order.
				soapObject.addProperty(entry.getKey(), entry.getValue());
				Log.d(entry.getKey() + "=" + entry.getValue());
			}
		}
	}
}

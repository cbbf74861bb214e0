/*
 * Sends a SOAP 1.1 request through ksoap2 and stores the response text, as bytes, in the inherited
 * status. network() first takes the namespace, method name and SOAP action from the request URL,
 * then builds a SoapObject from the parameter map and calls the endpoint in the static
 * sWebServicesUrl. That endpoint is shared by all instances, so setWebServicesUrl must be called
 * before any request is sent.
 */
package cn.com.do1.component.net;

import android.text.TextUtils;

import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebServices方式的异步回调
 */
public final class WebServicesAjaxCallback<T> extends DefaultAjaxCallBack<T> {

	/**
	 * Shared by every instance; null until setWebServicesUrl is called.
	 */
	private static String sWebServicesUrl;
	
	private String mNameSpace;	//命名空间
	private String mMethodName;	//方法名
	/**
	 * Set only by extractUrl; the nameSpace and methodName builders leave it unchanged.
	 */
	private String mSoapAction;	
	
	/**
	 * 构造实例对象
	 * @param dataParser 解析器
	 */
	public WebServicesAjaxCallback(DataParser<T> dataParser) {
		super(dataParser);
	}
	
	/**
	 * 构造实例对象
	 * @param dataParser 解析器
	 * @param l 请求监听器
	 */
	public WebServicesAjaxCallback(DataParser<T> dataParser, OnRequestListener l) {
		super(dataParser, l);
	}
	
	/**
	 * 构造实例对象
	 * @param dataParser 解析器
	 * @param requestId 请求ID
	 * @param l 请求监听器
	 */
	public WebServicesAjaxCallback(DataParser<T> dataParser, int requestId, OnRequestListener l) {
		super(dataParser, requestId, l);
	}
	
	/**
	 * 设置命名空间
	 * @param nameSpace 命名空间
	 * @return 当前异步回调对象
	 */
	public WebServicesAjaxCallback<T> nameSpace(String nameSpace){
		this.mNameSpace = nameSpace;
		return this;
	}
	
	/**
	 * 设置方法名字
	 * @param methodName 方法名
	 * @return 当前异步回调对象
	 */
	public WebServicesAjaxCallback<T> methodName(String methodName){
		this.mMethodName = methodName;
		return this;
	}
	
	/**
	 * 设置webservices服务
	 * @param webServicesUrl
	 */
	public static void setWebServicesUrl(String webServicesUrl){
		sWebServicesUrl = webServicesUrl;
	}
	
	@Override
	protected void network() throws IOException {
		// Runs first, so a URL that yields a namespace and method name replaces any values set
		// through nameSpace() or methodName() before the SoapObject is built.
		extractUrl();
		HttpTransportSE transport = new HttpTransportSE(sWebServicesUrl);
		SoapObject soapObject = new SoapObject(mNameSpace, mMethodName);
		params(soapObject);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(mSoapAction, envelope);
			Log.d(envelope.getResponse().toString());
			// If the call or getResponse throws, the exception is only logged and no data is
			// stored.
			status.data(envelope.getResponse().toString().getBytes());
		} catch (Exception e) {
			Log.e(e.getMessage(), e);
		}
	}
	
	/**
	 * 提取url即名字空间,方法名
	 */
	private void extractUrl(){
		String url = getUrl();
		Log.d("url="+url);
		if(!TextUtils.isEmpty(url)){
			// Splits at the last slash: for "x/y/Go" the namespace is "x/y/" with the slash kept,
			// the method is "Go", and the action is the whole string. An empty URL or one with no
			// slash leaves all three fields as they were.
			int index=url.lastIndexOf("/");
			if(index >= 0){
				mNameSpace = url.substring(0, index+1);
				mMethodName = url.substring(index+1);
				mSoapAction = url;
				Log.d(String.format("mNameSpace=%s,mMethodName=%s,mSoapAction=%s", mNameSpace, mMethodName, mSoapAction));
			}
		}
	}
	
	/**
	 * 添加参数
	 * @param soapObject
	 */
	private void params(SoapObject soapObject){
		// Each map entry becomes one SOAP property, in the map's iteration order; a null map adds
		// none.
		Map<String,Object> params = getParams();
		if(params == null){
			return;
		}
		Entry<String, Object> entry = null;
		for (Iterator<Entry<String, Object>> it =params.entrySet().iterator(); it.hasNext();) {
			entry = it.next();
			soapObject.addProperty(entry.getKey(), entry.getValue());
			Log.d(entry.getKey()+"="+entry.getValue());
		}
	}
}

/*
 * Bridges an AQuery AjaxCallback to an OnRequestListener. When AQuery delivers the answer,
 * callback hands the object and the stored request id to the DataParser and routes the parsed
 * ResultObject to exactly one listener method.
 */
package cn.com.do1.component.net;

import cn.com.do1.component.parse.DataParser;
import cn.com.do1.component.parse.ResultObject;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

/**
 * 默认异步回调: parses the answer with its DataParser and tells the listener: no answer is a
 * network error, a successful ResultObject a success, anything else a failure.
 */
public class DefaultAjaxCallBack<T> extends AjaxCallback<T> {
	private DataParser<T> mDataParser;
	private int mRequestId;
	private OnRequestListener mOnRequestListener;

	public DefaultAjaxCallBack(DataParser<T> dataParser) {
		this(dataParser, 0, null);
	}

	public DefaultAjaxCallBack(DataParser<T> dataParser, OnRequestListener l) {
		this(dataParser, 0, l);
	}

	public DefaultAjaxCallBack(DataParser<T> dataParser, int requestId, OnRequestListener l) {
		this.mDataParser = dataParser;
		this.mRequestId = requestId;
		this.mOnRequestListener = l;
	}

	public void setOnRequestListener(OnRequestListener l) {
		this.mOnRequestListener = l;
	}

	@Override
	public void callback(String url, T object, AjaxStatus status) {
		// Without a listener the answer is dropped and never parsed.
		if (mOnRequestListener == null) {
			return;
		}
		if (object == null) {
			mOnRequestListener.onNetworkError();
			return;
		}
		// A null parse result counts as a failure, so onExecuteFail can receive null.
		ResultObject result = mDataParser.parseData(mRequestId, object);
		if (result != null && result.isSuccess()) {
			mOnRequestListener.onExecuteSuccess(result);
		} else {
			mOnRequestListener.onExecuteFail(result);
		}
	}
}

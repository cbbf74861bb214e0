/*
 * Receives exactly one of these three outcomes per answer, as routed by DefaultAjaxCallBack.
 */
package cn.com.do1.component.net;

import cn.com.do1.component.parse.ResultObject;

/**
 * 请求结果监听器
 */
public interface OnRequestListener {
	void onNetworkError();

	void onExecuteSuccess(ResultObject result);

	void onExecuteFail(ResultObject result);
}

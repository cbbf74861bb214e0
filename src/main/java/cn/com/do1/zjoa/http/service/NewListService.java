/*
 * Adapts the int-flag callbacks of the HttpRequest base class to a listener interface. Each
 * success or failure is forwarded with the flag turned into a boolean that is true only when the
 * flag equals 1. The constructor casts the Context to Activity and its application context to
 * Constants, so any other kind of context throws ClassCastException.
 */
package cn.com.do1.zjoa.http.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.HttpRequest;

public class NewListService extends HttpRequest {
	private String TAG = getClass().getSimpleName();
	private Context context;
	private String articleId;
	private Constants constants;
	public  NewListService(Context context) {
		super((Activity) context);
		this.context = context;
		constants = (Constants) context.getApplicationContext();
	}
	@Override
	public void requestFailure(String json, int flag) {
		// If no listener has been set, the result is dropped without any notice.
		if (onListViewHttplListener != null) {
			onListViewHttplListener.requestFailure(json, flag == 1);
		}
	}
	
	@Override
	public void requestSuccess(String json, int flag) {
		if (onListViewHttplListener != null) {
			onListViewHttplListener.requestSuccess(json, flag == 1);
		}
	}
	
	private OnListViewHttplListener onListViewHttplListener;
	
	public void setOnListViewHttplListener(OnListViewHttplListener onListViewHttplListener) {
		this.onListViewHttplListener = onListViewHttplListener;
	}
	
	
	public interface OnListViewHttplListener{
		
		public void requestFailure(String json, boolean flag);
		
		public void requestSuccess(String json, boolean flag);
		
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3);
	}
	
}

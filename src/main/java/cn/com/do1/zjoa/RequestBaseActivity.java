/*
 * Activity base that owns one CommonHttpRequest whose result callbacks are forwarded to
 * overridable methods of the activity, so subclasses react to string, map, list, error and failure
 * results by overriding them. By default a plain string result shows a short toast, an error shows
 * a long toast, and map, list and failure results do nothing.
 */
package cn.com.do1.zjoa;

import android.view.View;
import android.widget.Toast;

import cn.com.do1.zjoa.util.CommonHttpRequest;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可以自己做数据请求的Activity，扩展时覆盖requestFailure，success，error方法即可
 * 
 */
public class RequestBaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Error callbacks reach error only while isTips() returns true; every other callback is always
	 * forwarded.
	 */
	protected CommonHttpRequest request = new CommonHttpRequest(this) {
		@Override
		public void success(int flag, String msg) {
			RequestBaseActivity.this.success(flag, msg);
		}

		@Override
		public void success(Map<String, Object> mapData, int flag) {
			RequestBaseActivity.this.success(mapData, flag);
		}

		@Override
		public void success(List<Map<String, Object>> listData, int flag) {
			RequestBaseActivity.this.success(listData, flag);
		}

		@Override
		public void error(String errorCode, String desc, int flag) {
			if (isTips())
				RequestBaseActivity.this.error(errorCode, desc, flag);
		}

		@Override
		public void requestFailure(String path, int flag) {
			RequestBaseActivity.this.requestFailure(path, flag);
		}
	};

	/**
	 * 当普通字符串返回时触发该方法
	 * 
	 * @param flag
	 *            标识
	 * @param msg
	 *            返回的消息
	 */
	protected void success(int flag, String msg) {
		Toast.makeText(RequestBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当成功解析成Map时触发该方法
	 * 
	 * @param mapData
	 *            解析的Map对象
	 * @param flag
	 *            标识
	 */
	public void success(Map<String, Object> mapData, int flag) {

	}

	/**
	 * 当成功解析时进行显示该方法，进行标识可以对相关返回内容进行标识
	 * 
	 * @param lisData
	 *            解析的List<Map>
	 * @param flag
	 *            标识
	 */
	public void success(List<Map<String, Object>> lisData, int flag) {

	}

	/**
	 * 当出现错误时进行显示
	 * 
	 * @param errorCode
	 *            错误代码
	 * @param desc
	 *            错误描述
	 * @param flag
	 *            标识
	 */
	public void error(String errorCode, String desc, int flag) {
		// find looks for the pattern anywhere in errorCode: for "10 busy" it matches "0 busy" and
		// toasts busy; when no "0 " occurs, desc is shown instead.
		String patternStr = "0 (.*)";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(errorCode);
		if (matcher.find()) {
			Toast.makeText(RequestBaseActivity.this, matcher.group(1), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(RequestBaseActivity.this, desc, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Empty by default; subclasses override it to react when the request for path could not be
	 * completed.
	 */
	protected void requestFailure(String path, int flag) {

	}

	@Override
	public void onClick(View view) {
		// Only the trace enter and exit calls run; subclasses that need click behavior override
		// onClick.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		NBSEventTraceEngine.onClickEventExit();
	}

}

/*
 * Shows help text loaded from the helper URL. parseData keeps the raw reply body as "content" and
 * marks success only if the body is non-empty; onExecuteSuccess shows it.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.widget2.HeadBuilder;

public class HelperActivity extends BaseActivity {
	private HeadBuilder mHeadBuilder;
	private static final int INFO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helper);
		
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("用户帮助");

		String url = getString(R.string.helper);
		
		doRequest(INFO, url);
	}
	
	public ResultObject parseData(int requestId, String data)
	{
		ResultObject result = new ResultObject();
		if (!TextUtils.isEmpty(data))
		{
			result.setSuccess(true);
			result.put2Map("content", data);
		}
		return result;
	}
	
	public void onExecuteSuccess(int requestId, ResultObject resultObject)
	{
		switch (requestId)
		{
		case INFO:
			// Html.fromHtml followed by toString() drops the markup, so tags are removed and only
			// plain text reaches the view.
			ViewUtil.setText(this, R.id.content, Html.fromHtml(resultObject.getValueFromMap("content", "")).toString());
			break;
		default:
			break;
		}
	}
}

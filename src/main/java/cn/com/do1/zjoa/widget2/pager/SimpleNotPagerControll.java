/*
 * Controller for an unpaged list: every success removes the footer and shows the data, and
 * reaching the bottom only logs, so no further page is requested.
 */
package cn.com.do1.zjoa.widget2.pager;

import android.content.Context;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;

public class SimpleNotPagerControll extends SimplePagerControll {

	public SimpleNotPagerControll(Context context) {
		super(context);
	}

	@Override
	public void OnExecuteSuccess(IPagerView parent, ResultObject ro,
			Pager pager) {
		parent.removeFooterView();
		parent.notifyDataChanged(ro);
	}

	@Override
	public void scrolledBottom(IPagerView parent, Pager pager) {
		Log.d(pager.toString());
	}
}

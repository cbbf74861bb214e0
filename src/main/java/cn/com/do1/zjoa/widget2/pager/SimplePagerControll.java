/*
 * Default paging rules. Page and totalPage decide whether the footer stays and whether another
 * load starts, and failures change the display only when page is 1.
 */
package cn.com.do1.zjoa.widget2.pager;

import android.content.Context;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.Log;

public class SimplePagerControll implements IPagerControll {
	private Context mContext;

	public SimplePagerControll(Context context) {

		this.mContext = context;
	}

	public void OnExecuteSuccess(IPagerView parent, ResultObject ro, Pager pager) {

		// For example, page 3 with totalPage 2 means everything has loaded, so the footer goes;
		// page 2 of 2 keeps it for one more load.
		if (pager.getPage() > pager.getTotalPage()) {

			parent.removeFooterView();
		} else {

			parent.addFooterView();
		}
		parent.notifyDataChanged(ro);
	}

	public void OnExecuteFail(IPagerView parent, ResultObject ro, Pager pager) {
		// A failure on a later page leaves the earlier rows on screen.
		if (pager.getPage() == 1) {
			parent.showEmpty();
		}
	}

	public void OnNetWorkError(IPagerView parent, Pager pager) {

		if (pager.getPage() == 1) {

			parent.showNetWorkError();
		}
	}

	public void scrolledBottom(IPagerView parent, Pager pager) {
		Log.d(pager.toString());
		// Uses the same test as OnExecuteSuccess, loading while page is at most totalPage.
		if (pager.getPage() <= pager.getTotalPage()) {
			parent.showFooterView();
			parent.getLoader().loadPage();
		}
	}

	public void touchLoader(IPagerView parent, Pager pager) {
		Log.d(pager.toString());
		if (pager.getPage() <= pager.getTotalPage()) {
			parent.getLoader().loadPage();
		}
	}
}

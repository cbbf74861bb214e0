/*
 * Callbacks a paging strategy receives for load success or failure, network errors, reaching the
 * list bottom and touch-triggered loads, each given the view and the shared Pager.
 */
package cn.com.do1.zjoa.widget2.pager;

import cn.com.do1.component.parse.ResultObject;

public interface IPagerControll {
	public void OnExecuteSuccess(IPagerView parent, ResultObject ro, Pager pager);

	public void OnExecuteFail(IPagerView parent, ResultObject ro, Pager pager);

	public void OnNetWorkError(IPagerView parent, Pager pager);

	public void scrolledBottom(IPagerView parent, Pager pager);

	public void touchLoader(IPagerView parent, Pager pager);
}

/*
 * Display operations a paged list offers its controller: footer, empty, error and loading states,
 * appending result data, and access to its loader.
 */
package cn.com.do1.zjoa.widget2.pager;

import cn.com.do1.component.parse.ResultObject;

public interface IPagerView {
	public void showFooterView();

	public void showEmpty();

	public void showNetWorkError();

	public void removeFooterView();

	public void addFooterView();

	public void removeEmptyView();

	public void notifyDataChanged(ResultObject ro);

	public IPagerLoader getLoader();

	/**
	 * 显示加载view
	 */
	public void showLoadingView();
}

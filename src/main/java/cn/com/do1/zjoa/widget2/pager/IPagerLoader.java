/*
 * Exposes the Pager state and controller and starts loading a page.
 */
package cn.com.do1.zjoa.widget2.pager;

public interface IPagerLoader {
	public Pager getPager();

	public IPagerControll getControll();

	/**
	 * 执行加载
	 */
	public void loadPage();
}

package cn.com.do1.zjoa.widget;

/**
 * Declares two callbacks, onRefresh and onLoadMoring, whose behavior implementers supply.
 */
public interface OnRefreshListener {
	
	void onRefresh();
	
	void onLoadMoring();
}

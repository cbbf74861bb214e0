package cn.com.do1.common.listview;

import android.widget.AdapterView;

/**
 * isMore is true only for pages after the first; getTotalPage is read once, after the first page.
 */
public interface PaginationListener extends AdapterView.OnItemClickListener  {
	/**
	 * 解析返回结果
	 * @param adapterView
	 * @param resultString
	 * @param isMore
	 */
	void requestSuccess(AdapterView<?> adapterView,String resultString,boolean isMore);
	
	/**
	 * 处理失败情况信息
	 * @param adapterView
	 * @param resultString
	 * @param isMore
	 */
	void requestFailure(AdapterView<?> adapterView,String resultString,boolean isMore);
	
	/**
	 * 获取总共的页数信息
	 * @param adapterView
	 * @param isMore
	 * @return
	 */
	int getTotalPage(AdapterView<?> adapterView,boolean isMore);
}

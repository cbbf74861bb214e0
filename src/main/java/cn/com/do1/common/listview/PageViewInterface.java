package cn.com.do1.common.listview;

import android.widget.ListAdapter;

/**
 * Lets callers set and read a list adapter without knowing the concrete view.
 */
public interface PageViewInterface {

		/**
		 * 设置适配器
		 * @param adapter
		 */
		public void setAdapter(ListAdapter adapter);
		
		/**
		 * 获取适配器
		 * @return ListAdapter
		 */
		public ListAdapter getAdapter();
}

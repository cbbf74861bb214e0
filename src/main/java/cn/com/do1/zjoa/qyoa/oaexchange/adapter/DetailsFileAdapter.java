/*
 * Supplies the item_file_content row layout to MyBaseAdapter, and getView binds nothing from the
 * list, so each row shows the layout as defined.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.adapter;

import android.content.Context;

import cn.com.do1.zjoa.R;

import java.util.List;

public class DetailsFileAdapter extends MyBaseAdapter {

	public DetailsFileAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public int setLayout() {
		return R.layout.item_file_content;
	}

	@Override
	public void getView(int position, Hodler hodler) {
	}
	
	

}

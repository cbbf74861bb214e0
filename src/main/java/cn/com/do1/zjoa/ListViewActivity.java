/*
 * Base activity for paged lists. A subclass fills in the column mappings, row layout, request url
 * id and handlers in init(), and onResume wires them into a SimpleAdapterAdvance and a paging
 * listener on the CommonListView with id listview. Each page of rows passes through the listener's
 * success, which numbers and pre-processes every row map before handing the page to
 * CommonPageListViewListener.success. The adapter, the listener and the click handling all share
 * the one dataList made in the constructor. Item clicks open detailClass with selected row values
 * as extras, and row child-view events go to itemChildClickHandler.
 */
package cn.com.do1.zjoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.do1.common.listview.PaginationListView;
import cn.com.do1.common.util.Log;
import cn.com.do1.common.util.SimpleAdapterAdvance;
import cn.com.do1.zjoa.util.CommonListView;
import cn.com.do1.zjoa.util.CommonPageListViewListener;
import cn.com.do1.zjoa.util.ItemChildHandler;
import cn.com.do1.zjoa.util.PreMapHandler;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用在列表数据上
 * 
 */
public abstract class ListViewActivity extends RequestBaseActivity {
	/**
	 * ListView对象
	 */
	protected CommonListView listView;

	/**
	 * 列表数据
	 */
	protected List<Map<String, Object>> dataList;

	/**
	 * map对象转换成SimpleAdapter时的键
	 */
	protected String[] mFrom;

	/**
	 * map对象转换成SimpleAdapter时的值
	 */
	protected int[] mTo;

	/**
	 * map对象餐能解析图片的键
	 */
	protected String[] asyncImagefrom;

	/**
	 * 具体解析到ImageView组件上的布局文件ID
	 */
	protected int[] asyncImageto;

	/**
	 * listView点击后映射的键值从Map对象中取得，传递到详情页面
	 */
	protected String[] clickParams;

	/**
	 * 请求URL
	 */
	protected int url;

	/**
	 * 获取数据后对单行数据Map进行处理
	 */
	protected PreMapHandler mapHandler;

	/**
	 * Row layout resource passed to SimpleAdapterAdvance; set it in init(), because onResume
	 * builds the adapter right after init returns.
	 */
	protected int item_layout;

	/**
	 * Zero means a single row layout; any other value picks the SimpleAdapterAdvance constructor
	 * that also receives this layout.
	 */
	protected int item_layout_even = 0;

	/**
	 * Passed unchanged to CommonListView.doGetRequest with the path built in refresh.
	 */
	protected Object[] requestParams;

	/**
	 * Activity started on item click; while null, clicks open nothing.
	 */
	protected Class<?> detailClass;

	/**
	 * Starts true and is cleared after the first refresh, so only the first onResume loads data;
	 * later resumes rebuild the adapter around the existing dataList without a new request.
	 */
	private boolean refresh = true;

	protected int[] itemChildClickIds;

	protected ItemChildHandler itemChildClickHandler;

	/**
	 * The shown code never reassigns this list, so every adapter and listener built in onResume
	 * points at the same rows.
	 */
	public ListViewActivity() {
		dataList = new ArrayList<Map<String, Object>>();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, before the adapter is built, so the fields it assigns take
		// effect each time.
		init();
		listView = (CommonListView) findViewById(R.id.listview);
		if (item_layout_even == 0) {
			listView.setOnPageListViewListener(new ListViewListener(listView, dataList, new SimpleAdapterAdvance(this,
					dataList, item_layout, mFrom, mTo, asyncImagefrom, asyncImageto, itemChildClickIds,
					itemChildClickCallback)));
		} else {
			listView.setOnPageListViewListener(new ListViewListener(listView, dataList, new SimpleAdapterAdvance(this,
					dataList, item_layout, item_layout_even, mFrom, mTo, asyncImagefrom, asyncImageto, itemChildClickIds,
					itemChildClickCallback)));
		}
		if (refresh) {
			refresh();
			refresh = false;
		}
	}

	public abstract void init();

	/**
	 * Forwards item clicks to the activity and prepares each page of rows before the base listener
	 * handles it; the empty-state text is set on the list view each time one is built.
	 */
	private class ListViewListener extends CommonPageListViewListener {

		public ListViewListener(PaginationListView paginationListView, List<Map<String, Object>> listData,
				SimpleAdapterAdvance adapter) {
			super(paginationListView, listData, adapter);
			paginationListView.setEmptyMsg("没有相关的信息");
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			ListViewActivity.this.onItemClick(parent, view, position, id);
			NBSEventTraceEngine.onItemClickExit();
		}

		@Override
		public void success(AdapterView<?> parent, List<Map<String, Object>> maps, boolean resetFlag) {
			// A null page skips preparation but is still passed to super.success. Numbering
			// restarts for each page: a page of three maps gets image_no 1, 2 and 3, written
			// before onPreHandleMap so the handler can read or overwrite it.
			if (maps != null) {
				int i = 0;
				for (Map<String, Object> map : maps) {
					map.put("image_no", ++i);
					onPreHandleMap(map);
				}
			}
			super.success(parent, maps, resetFlag);
		}
	}

	protected void onPreHandleMap(Map<String, Object> resultMap) {
		if (mapHandler != null) {
			mapHandler.handler(resultMap);
		}

	}

	/**
	 * position is used directly as the index into dataList. Each clickParams key becomes a String
	 * extra of the same name, e.g. key id and row {id=7} give extra id "7"; a missing value is put
	 * as a null extra.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (detailClass != null) {
			Intent intent = new Intent(this, detailClass);
			Map<String, Object> map = dataList.get(position);
			if (clickParams != null) {
				for (String params : clickParams) {
					Object obj = map.get(params);
					intent.putExtra(params, obj == null ? null : obj.toString());
				}
			}
			startActivity(intent);
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	/**
	 * url is a string resource id: the path is SERVICE_URL followed by that resource's text.
	 * listView must already be set, so this only works after onResume has found it.
	 */
	public void refresh() {
		String path = SERVICE_URL + getString(url);
		Log.d(path);
		listView.doGetRequest(path, requestParams);
	}

	/**
	 * Built at field initialization, before onResume creates the adapter; setOnListeners routes to
	 * onItemChildClick and callback routes to onItemViewHandler, both of which do nothing without
	 * itemChildClickHandler.
	 */
	private SimpleAdapterAdvance.ConvertViewCallback itemChildClickCallback = new SimpleAdapterAdvance.ConvertViewCallback() {

		@Override
		public void setOnListeners(View itemView, Map itemData) {
			onItemChildClick(itemView, itemData);
		}

		@Override
		public void callback(View convertView, Map itemData) {
			onItemViewHandler(convertView, itemData);
		}
	};

	public void onItemViewHandler(View childView, Map mapData) {
		if (itemChildClickHandler != null) {
			itemChildClickHandler.handlerView(childView, mapData);
		}

	}

	@SuppressWarnings("unchecked")
	protected void onItemChildClick(View childView, Map itemData) {
		if (itemChildClickHandler != null) {
			itemChildClickHandler.handlerChick(childView, itemData);
		}
	}

}

/*
 * Lets the user pick the staff who will handle a document from an expandable list grouped by site,
 * and returns the picks to the caller. onCreate reads the intent extras, shows a progress dialog
 * and fetches node users on a worker thread. The handler turns each node into a group row and
 * splits its semicolon-joined names and numbers into child rows, preselecting numbers listed in
 * the "staffnos" extra. Child clicks, the per-group select-all button and the adapter's check
 * icons all read and write the shared selectorList, which the confirm button returns with
 * RESULT_OK.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.data.NodeUserResponse;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfficialDocHandlerActivity extends BaseActivity {
	private HeadBuilder mHeadBuilder;
	private ProgressDialog mDialog;
	
	private ExpandableListView listView;
	/**
	 * One map per group with keys staff_names, staff_nos and site_name; replaced on each load.
	 */
	private List<Map<String, Object>> listMap;
	/**
	 * Child rows indexed by group position, then child position, so it must stay aligned with
	 * listMap; loads append to it and nothing here clears it.
	 */
	private List<List<Map<String, Object>>> childListMap = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Chosen child maps; contains and remove use HashMap.equals, so two children with the same
	 * name and number count as one choice.
	 */
	private List<Map<String, Object>> selectorList = new ArrayList<Map<String, Object>>();
	/**
	 * Keys are group positions as strings; a present key means that group's select-all is on.
	 */
	private Map<String, String> selectorGroups = new HashMap<String, String>();
	
	public static final int INFO = 1;
	/**
	 * Created on the main thread, so messages run there; what -1 carries an error text, any other
	 * value a NodeUserResponse.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before branching so the dialog closes on both error and success.
			mDialog.dismiss();
			if(msg.what==-1){
				ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
			}else{
				NodeUserResponse info=(NodeUserResponse)msg.obj;
				// With no node users nothing is built and the list stays empty.
				if(info.getNodeUsers().size()!=0){
					listMap = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < info.getNodeUsers().size(); i++) {
						NodeUserResponse.NodeUser node=info.getNodeUsers().get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("staff_names", node.getStaffNames());
						map.put("staff_nos", node.getStaffNos());
						map.put("site_name", node.getSiteName());
						listMap.add(map);
					}
					for (int i = 0; i < listMap.size(); i++) {
						List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
						String staffNames = MapUtil.getValueFromMap(listMap.get(i), "staff_names", "");
						String staffNos = MapUtil.getValueFromMap(listMap.get(i), "staff_nos", "");
						// Names and numbers pair by index: "A;B" with "1;2" gives A→1 and B→2; nos
						// needs at least as many entries as staffs or nos[j] throws
						// ArrayIndexOutOfBoundsException.
						String[] staffs = staffNames.split(";");
						String[] nos = staffNos.split(";");
						for (int j = 0; j < staffs.length; j++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("staffName", staffs[j]);
							map.put("staffNo", nos[j]);
							childList.add(map);
							// preselect the staff passed in by the caller
							if("".equals(bundleStaffnos)){
								continue;
							}else if((";" + bundleStaffnos).indexOf(";" + nos[j] + ";") > -1){
								selectorList.add(map);
							}
						}
						childListMap.add(childList);
					}
					String[] groupFrom = { "site_name" };
					int[] groupTo = { R.id.department };
					String[] childFrom = { "staffName" };
					int[] childTo = { R.id.name };
					ExpandableListAdapter mAdapter = new MySimpleExpandableListAdapter(OfficialDocHandlerActivity.this, listMap,
							R.layout.handler_group_layout,groupFrom, groupTo,childListMap, R.layout.handler_child_layout,childFrom, childTo);
					listView.setAdapter(mAdapter);
					listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent,View v, int groupPosition, int childPosition,long id) {
							ImageView imgView=(ImageView)v.findViewById(R.id.img_check);
							Map<String, Object> tMap= childListMap.get(groupPosition).get(childPosition);
							// Tapping a chosen child deselects it; otherwise it is added, unless
							// single-choice mode ("0") already holds one choice.
							if(selectorList.contains(tMap)){
								selectorList.remove(tMap);
								imgView.setImageResource(R.drawable.icon_check2);
							}else{
								if("0".equals(checkMore)&&selectorList.size()==1){
									ToastUtil.showShortMsg(getActivity(), "只能选择一个办理人");
								}else{
									selectorList.add(tMap);
									imgView.setImageResource(R.drawable.icon_check2_hover);
								}
							}
							// Returning false leaves the click unconsumed.
							return false;
						}
					});
				}
			}
		}
	};
	private String docId;
	/**
	 * "0" means only one handler may be chosen.
	 */
	private String checkMore;
	/**
	 * Semicolon-separated staff numbers to preselect; empty means none.
	 */
	private String bundleStaffnos;
	private String linkId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.officedocument_handler);
		listView=(ExpandableListView)findViewById(R.id.listview);
		docId=getIntent().getStringExtra("docId");
		linkId=getIntent().getStringExtra("linkId");
		checkMore=getIntent().getStringExtra("checkMore");
		bundleStaffnos=getIntent().getStringExtra("staffnos");
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("选择办理人员");
		mHeadBuilder.setRight2Text("确定");
		mHeadBuilder.setRight2Visible(true);
		mHeadBuilder.setRight2ClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent data = new Intent();
				// Checked again here because preselection and select-all can put several entries
				// in selectorList even in single-choice mode.
				if("0".equals(checkMore)&&selectorList.size()>1){
					ToastUtil.showShortMsg(getActivity(), "请选择一个办理人");
					return;
				}
				// The cast holds because selectorList is always created as an ArrayList, which
				// lets it travel as a Serializable extra.
				data.putExtra("selectorList", (ArrayList<Map<String, Object>>)selectorList);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Indeterminate and cancelable; the handler dismisses it.
		mDialog = ProgressDialog.show(OfficialDocHandlerActivity.this, "温馨提示", "数据加载中..", true, true);
		new Thread(){
			public void run(){
				// Blocking web-service call kept off the main thread; only the handler touches
				// views.
				NodeUserResponse docInfo = WSUtil.getWSInstance().getNodeUser(0, docId, linkId);
				if(docInfo.getResult()) {
					handler.obtainMessage(3, docInfo).sendToTarget();
				} else{
					handler.obtainMessage(-1, docInfo.getMsg()).sendToTarget();
				}
			};
		}.start();
	}
	
	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case INFO:
			listMap = resultObject.getListMap();
			for (int i = 0; i < listMap.size(); i++) {
				List<Map<String, Object>> childList = new ArrayList<Map<String, Object>>();
				String staffNames = MapUtil.getValueFromMap(listMap.get(i), "staff_names", "");
				String staffNos = MapUtil.getValueFromMap(listMap.get(i), "staff_nos", "");
				String[] staffs = staffNames.split(";");
				String[] nos = staffNos.split(";");
				for (int j = 0; j < staffs.length; j++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("staffName", staffs[j]);
					map.put("staffNo", nos[j]);
					childList.add(map);
				}
				childListMap.add(childList);
			}
			String[] groupFrom = { "site_name" };
			int[] groupTo = { R.id.department };
			String[] childFrom = { "staffName" };
			int[] childTo = { R.id.name };
			ExpandableListAdapter mAdapter = new MySimpleExpandableListAdapter(this, listMap,
					R.layout.handler_group_layout,groupFrom, groupTo,childListMap, R.layout.handler_child_layout,childFrom, childTo);
			listView.setAdapter(mAdapter);
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,View v, int groupPosition, int childPosition,long id) {
					ImageView imgView=(ImageView)v.findViewById(R.id.img_check);
					Map<String, Object> tMap= childListMap.get(groupPosition).get(childPosition);
					if(selectorList.contains(tMap)){
						selectorList.remove(tMap);
						imgView.setImageResource(R.drawable.icon_check2);
					}else{
						selectorList.add(tMap);
						imgView.setImageResource(R.drawable.icon_check2_hover);
					}
					return false;
				}
			});
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Adds check icons, expand arrows and a per-group select-all button to the plain adapter.
	 */
	private class MySimpleExpandableListAdapter extends SimpleExpandableListAdapter
	{
		public MySimpleExpandableListAdapter(Context context,List<? extends Map<String, ?>> groupData, 
				int groupLayout,String[] groupFrom, int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData, 
				int childLayout,String[] childFrom, int[] childTo)
		{
			super(context,groupData,groupLayout,groupFrom,groupTo,childData,childLayout,childFrom,childTo);
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, 
				View convertView,ViewGroup parent)
		{
			View gv=super.getGroupView(groupPosition, isExpanded, convertView, parent);
			final ImageView btnAll=(ImageView)gv.findViewById(R.id.btn_all);
			TextView text=(TextView)gv.findViewById(R.id.department);
			if (isExpanded) {
				Drawable drawable=getResources().getDrawable(R.drawable.icon_arraw_blue_down);
				// setCompoundDrawables draws nothing without bounds, so they are set to the
				// drawable's minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				text.setCompoundDrawables(drawable, null, null, null);
			}else{
				Drawable drawable=getResources().getDrawable(R.drawable.icon_arraw_blue_up);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				text.setCompoundDrawables(drawable, null, null, null);
			}
			// A new listener is set on every bind, capturing this row's groupPosition.
			btnAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {		
					List<Map<String, Object>> childList = childListMap.get(groupPosition);
					// First tap adds every child not already chosen, so no duplicates enter
					// selectorList, and marks the group; the next tap removes them all and unmarks
					// it.
					if(selectorGroups.get(String.valueOf(groupPosition))==null){
						if(childList!=null){
							for (Map<String, Object> cMap : childList) {
								if(!selectorList.contains(cMap)){
									selectorList.add(cMap);
								}
							}
						}
						btnAll.setImageResource(R.drawable.icon_check2_hover);
						selectorGroups.put(String.valueOf(groupPosition), "1");
						// Collapsing and re-expanding rebinds the children so getChildView redraws
						// their check icons.
						listView.collapseGroup(groupPosition);
						listView.expandGroup(groupPosition);
					}else{
						if(childList!=null){
							for (Map<String, Object> cMap : childList) {
								selectorList.remove(cMap);
							}
						}
						btnAll.setImageResource(R.drawable.icon_check2);
						selectorGroups.remove(String.valueOf(groupPosition));
						listView.collapseGroup(groupPosition);
						listView.expandGroup(groupPosition);
					}
				}
			});
			return gv;
		}
		
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View cv=super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			Map<String, Object> tmpMap = childListMap.get(groupPosition).get(childPosition);
			ImageView imgView=(ImageView)cv.findViewById(R.id.img_check);
			// Recomputed on every bind because recycled rows would otherwise keep another child's
			// icon.
			if(selectorList.contains(tmpMap)){
				imgView.setImageResource(R.drawable.icon_check2_hover);
			}else{
				imgView.setImageResource(R.drawable.icon_check2);
			}
			return cv;
		}
		
	}
}

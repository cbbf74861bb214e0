/*
 * Lets the user pick a company from a server-loaded list and narrows it as they type. onCreate
 * wires the search box and sends request INFO. The base class passes the raw reply to parseData
 * and the parsed result to onExecuteSuccess. onExecuteSuccess keeps the full list in listMap and
 * binds the adapter to dataList. searchKeyword rebuilds dataList from listMap on every keystroke.
 * Tapping a row opens CompanyAddActivity with that row's map.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompanySelectActivity extends BaseActivity 
{
	/**
	 * The adapter is built on this exact list object, so it is only ever cleared and refilled,
	 * never reassigned.
	 */
	private List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
	/**
	 * Full, unfiltered reply rows; stays null until the INFO reply arrives, which makes
	 * searchKeyword a no-op before then.
	 */
	private List<Map<String,Object>> listMap;
	private HeadBuilder mHeadBuilder;
	private SharedPreferencesUtil sharedUtil;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private EditText mEditText;

	/**
	 * Request id passed to doRequest and matched in parseData and onExecuteSuccess.
	 */
	public static final int INFO = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.change_company);
		mListView = (ListView) findViewById(R.id.listview);
		mEditText = (EditText) findViewById(R.id.search);
		
		mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
		mHeadBuilder.setTitle("选择单位");
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchKeyword();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		String url = getString(R.string.load_company_domainname);

		doRequest(INFO, url);
	}
	
	public void onExecuteSuccess(int requestId, ResultObject resultObject)
	{
		switch (requestId)
		{
		case INFO:
			listMap = resultObject.getListMap();
			String[] mFrom = new String[] { "departmentName" };
			int[] mTo = new int[] { R.id.companyName };
			// The adapter starts on the still-empty dataList; the searchKeyword call right after
			// fills it.
			mAdapter = new SimpleAdapter(this, dataList, R.layout.company_item, mFrom, mTo);
			mListView.setAdapter(mAdapter);
			// With an empty search box the keyword is "", and indexOf("") is 0 for any string, so
			// every row is shown.
			searchKeyword();
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, Object> map = (HashMap<String, Object>) dataList.get(position);

					Intent intent = new Intent(getActivity(),CompanyAddActivity.class);
					// position indexes the filtered dataList, not listMap, so the row passed on is
					// the one the user sees.
					intent.putExtra("company", (HashMap<String, Object>) dataList.get(position));
					startActivity(intent);
				}
			});
			ToastUtil.showShortMsg(this, "数据加载成功!");
			break;
		default:
			break;
		}
	}
	
	public ResultObject parseData(int requestId, String data)
	{
		ResultObject result;
		switch (requestId)
		{
		case INFO:
			result = ((DefaultDataParser) DefaultDataParser.getInstance()).parse2Data(data);
			break;
		default:
			result = super.parseData(requestId, data);
			break;
		}
		return result;
	}
	
	private void searchKeyword(){
		if(listMap != null && listMap.size() > 0){
			// Only the keyword is upper-cased, not the stored fields. For example, typing "ab"
			// searches for "AB", which matches "ABC" but not "abc".
			String keyword = ViewUtil.getText(this, R.id.search).trim().toUpperCase();
			dataList.clear();
			String name,pinyin;
			for (Map<String, Object> map : listMap){
				name = MapUtil.getValueFromMap(map, "departmentName", "");
				pinyin = MapUtil.getValueFromMap(map, "jianchen", "");
				// A row is kept if either the name or jianchen contains the keyword; a missing
				// field reads as "" and so matches only an empty keyword.
				if(name.indexOf(keyword) < 0 && pinyin.indexOf(keyword) < 0) continue;
				dataList.add(map);
				
			}
			// If listMap is empty, dataList is left as it was and the adapter is not notified.
			mAdapter.notifyDataSetChanged();
		}
	}
}

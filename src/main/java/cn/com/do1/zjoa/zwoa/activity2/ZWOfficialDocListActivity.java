/*
 * Shows the user's official-document lists (to-do, awaiting sign-off, already handled) in a nested
 * pull-to-refresh fragment. A popup menu switches lists, and a search box filters by keyword. Two
 * static fields, oaType and keyword, carry the current list type and search text. The fragment
 * reads them when it opens a detail screen and when it highlights titles. Each switch or search
 * changes url and the mode, then asks the fragment to reload. On creation it also requests the
 * per-list counts and writes them onto the popup buttons.
 */
package cn.com.do1.zjoa.zwoa.activity2;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.do1.component.binder.ViewBinder;
import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.MapUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.fragment.PullToRefreshListFragment;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.util.XmlUtil;
import cn.com.do1.zjoa.widget2.DefaultWebServicesAjaxCallback;
import cn.com.do1.zjoa.widget2.HeadBuilder;
import cn.com.do1.zjoa.widget2.IKeyWordChangedSubject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZWOfficialDocListActivity extends BaseActivity implements IKeyWordChangedSubject.IKeyWorkChangedObserver{

	public static final int GET_COUNT = 0;
	
	public static final int REQUEST_OPER = 1;
	
	public static final int TYPE_SIGN = 1;
	
	public static final int TYPE_TO_DO = 2;
	
	public static final int TYPE_READY = 3;
	private String type = "1";
	private String orderType = "1";
	private HeadBuilder mHeadBuilder;
	/**
	 * Static so the nested list fragment can read it when opening a detail. onCreate sets it to
	 * TYPE_TO_DO to match the first URL it loads.
	 */
	public static int oaType = TYPE_TO_DO;
	private LinearLayout popLayout;
	private EditText searchText;
	public static String keyword="";
	private String orgCode;
	private String staffNo;
	private String url;
	private PopupWindow mPopupWindow;
	private BaseListFragment mListFragment = new ZWOfficialDoucmentListFragment();
	
	/**
	 * On the IME search action this stores the text in the static keyword and reloads the current
	 * list. The already-handled list takes parameters {type, staffNo, keyword, orderType}, while
	 * the other two lists go through updateLoading with {type, staffNo, orgCode, keyword}. It
	 * returns false so the default editor-action handling still runs.
	 */
	private TextView.OnEditorActionListener keywordLinstener = new TextView.OnEditorActionListener(){
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			if(actionId == EditorInfo.IME_ACTION_SEARCH){
				ViewUtil.hideKeyboard(getActivity());
				
				keyword = searchText.getText().toString();
				
				if(oaType == TYPE_READY){
					mListFragment.doLoad(url, new String[] { type, staffNo, keyword, orderType });
				}else{
					updateLoading();
				}
			}
			return false;
		}

	};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.officedocument_list);
        searchText = (EditText) findViewById(R.id.search);
        // keyword and oaType are static and outlive earlier instances of this activity, so they
        // are reset here to match the first list loaded below.
        keyword = "";
        oaType = TYPE_TO_DO;
        orgCode = Constants.getUserInfo().getOrgCode();
		staffNo = Constants.getUserInfo().getStaffNo();
        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("待办公文");
        mHeadBuilder.setRight2Visible(true);
        mHeadBuilder.setRight2Icon(R.drawable.menu11);
        mHeadBuilder.setRight2ClickListener(moreOfficialListener);
        
        url = getString(R.string.zwoa_commission_list);

        UrlInfo urlInfo = new UrlInfo(url, getParams_2());

		urlInfo.setWs(true);
		urlInfo.setMethod(1);
		setRequestMode(11);
		String oaDomain = Constants.SETTING.getOaDomain();
		// The web-service base URL is set globally before the fragment is attached and starts its
		// first load.
		DefaultWebServicesAjaxCallback.setWebServicesUrl(String.format(getString(R.string.oaurl), oaDomain));
		
		
		Bundle bundle = ZWOfficialDoucmentListFragment.createBundle(urlInfo);

		mListFragment.setArguments(bundle);
		
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mListFragment).commit();
        // initMenuPopup must run before initListCount, because the count response is bound onto
        // popLayout, which initMenuPopup creates.
        initMenuPopup();
        initListCount();
        ListenerHelper.bindOnCLickListener(this, new int[] { R.id.btn_top});
        
        searchText.setOnEditorActionListener(keywordLinstener);
    }
    
    private void initListCount(){
		String url = getString(R.string.zwoa_list_count);
		Map<String, String> 	map = new HashMap<String, String>();
		map.put("staffNo", staffNo);
		map.put("orgCode", orgCode);
		
		setProgressMode(2);
		doRequest(GET_COUNT, url, map);
    }
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top:
		    // Scrolls the fragment's list back to its first row.
		    ListView listView = (ListView) mListFragment.getView().findViewById(android.R.id.list);
			listView.setSelection(0);
		    break;
		case R.id.btn_sign:
		    toggleTextStyle(view);
		    mHeadBuilder.setTitle("待签收公文");
			url = getString(R.string.zwoa_dqs_list);
			// url is changed before updateLoading because updateLoading reads it. oaType is
			// updated afterwards and is only read later, when an item is clicked or a result comes
			// back.
			updateLoading();
			oaType = TYPE_SIGN;
			break;
		case R.id.btn_backlog:
			toggleTextStyle(view);
			mHeadBuilder.setTitle("待办公文");
			url = getString(R.string.zwoa_commission_list);
			updateLoading();
			oaType = TYPE_TO_DO;
			break;
		case R.id.btn_already:
			
			mHeadBuilder.setTitle("已办公文");
			toggleTextStyle(view);
			url = getString(R.string.zwoa_bw_list);
			// The already-handled list loads directly with the orderType parameter set, not
			// through updateLoading.
			mListFragment.doLoad(url, new String[] { type, staffNo, keyword, orderType });
			oaType = TYPE_READY;
			break;

		default:
			break;
		}
	}
	
    @Override
	public ResultObject parseData(int requestId, String data) {
		// Every request this activity makes is parsed as count XML; in practice only GET_COUNT is
		// issued here.
		return XmlUtil.parseCountXmlData(data);
	}
    
	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case GET_COUNT:
			Map<String, Object> dataMap = resultObject.getDataMap();
			// The three count keys map in order onto the sign, backlog and already buttons in the
			// popup.
			String[] mFrom = new String[]{"dqs_count","db_count","bw_count"};
			ViewBinder.bindView(popLayout, dataMap, mFrom, 
				new int[]{R.id.btn_sign,R.id.btn_backlog,R.id.btn_already});
			break;
		case REQUEST_OPER:
			break;
		default:
			break;
		}
	}

	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject) {
		switch (requestId) {
		case GET_COUNT:
			break;
		case REQUEST_OPER:
			break;
		default:
			break;
		}
	}
	
	/**
	 * Marks the tapped popup entry as selected and resets every other TextView child of popLayout
	 * to the default style. Non-TextView children are skipped. The popup is then closed.
	 */
	private void toggleTextStyle(View v){
		for(int i=0;i<popLayout.getChildCount();i++){
			View tv = popLayout.getChildAt(i);
			if(tv instanceof TextView){
			    TextView mTextView = (TextView)tv;
			    if(v.getId()==tv.getId()){
			    	mTextView.setBackgroundResource(R.drawable.pop1_hover);
			    	mTextView.setTextColor(getResources().getColor(R.color.blue));
			    }else {
			    	mTextView.setBackgroundResource(R.drawable.pop1);
			    	mTextView.setTextColor(getResources().getColor(R.color.pop_default));
			    }
			}
		}
		if(mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
    
    private void initMenuPopup(){
		View popupView = View.inflate(getActivity(), R.layout.popup_zwofficial, null);
        popLayout = (LinearLayout) popupView.findViewById(R.id.pop_layout);
        mPopupWindow  = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // A transparent background is set along with outside-touchable so that a tap outside the
        // popup dismisses it.
        ColorDrawable dw = new ColorDrawable(0x0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.update();
        // Clicks on the three popup buttons are routed to this activity's onClick.
        ListenerHelper.bindOnCLickListener(popupView, (View.OnClickListener) getActivity(), 
        		new int[]{R.id.btn_backlog,R.id.btn_sign,R.id.btn_already});
	}
	
	public View.OnClickListener moreOfficialListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPopupWindow.showAsDropDown(findViewById(R.id.header_layout));
		}
	};
	
	/**
	 * Parameter order used by the to-do and sign-off lists.
	 */
	public String[] getParams_2() {
      return new String[] { type, staffNo, orgCode, keyword };
    }
	
	@Override
	public void updateLoading() {
	    mListFragment.doLoad(url, getParams_2());
	}
	
	public static class ZWOfficialDoucmentListFragment extends
	    PullToRefreshListFragment {

		public static final int ITEM_LAYOUTID = R.layout.zwofficedocument_item;
	
		public static final String[] KEYS = new String[] { "doc_title", "begin_time" };
		public static final int[] IDS = new int[] { R.id.name, R.id.datetime };
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v =  super.onCreateView(inflater, container, savedInstanceState);
			ListView listview = (ListView) getAbsListView();
			listview.setDivider(getResources().getDrawable(R.drawable.dashed2));
			return v;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			setWs(true);
			super.onCreate(savedInstanceState);
			
		}
		
		public static Bundle createBundle(UrlInfo urlInfo) {
			return BaseListFragment.createBundle(ITEM_LAYOUTID, KEYS, IDS, urlInfo);
	    }

		@Override
		protected void onListItemClick(ListView l, List<Map<String, Object>> listMap, View v, int position, long id) {
			// The clicked position is one ahead of the data index: position 1 reads listMap entry
			// 0.
			String docId = MapUtil.getValueFromMap(listMap.get(position-1), "document_id", "");
			String wfNo = MapUtil.getValueFromMap(listMap.get(position-1), "wf_no", "");
			String traceNo = MapUtil.getValueFromMap(listMap.get(position-1), "trace_no", "");
			Intent intent = new Intent(getActivity(), ZWOfficialDocDetailActivity.class);
			intent.putExtra("docId", docId);
			intent.putExtra("wfNo", wfNo);
			// Passes the static list type, so the detail screen sees whichever list was last
			// selected.
			intent.putExtra("oaType", oaType);
			intent.putExtra("traceNo", traceNo);
			intent.putExtra("actionNo", MapUtil.getValueFromMap(listMap.get(position-1), "action_no", ""));
			// The request code REQUEST_OPER ties the detail screen's result back to the reload in
			// onActivityResult.
			startActivityForResult(intent, REQUEST_OPER);
		}
		
		@Override
		protected void handleItemView(List<Map<String, Object>> listMap,
				int position, View itemView, ViewGroup parent) {
			super.handleItemView(listMap, position, itemView, parent);
			
			String keyword = ZWOfficialDocListActivity.keyword;

		    TextView tx =  (TextView) itemView.findViewById(R.id.name);
			String docTitle = MapUtil.getValueFromMap(listMap.get(position), "doc_title" , "");
			
			// highlight the search keyword in the title
			if(!TextUtils.isEmpty(keyword) && docTitle.contains(keyword)){
				// Every occurrence of the keyword is wrapped in a red font tag. For example, the
				// title "Budget report" with the keyword "report" becomes "Budget <font
				// color=#FF0000>report</font>" before Html.fromHtml renders it.
				docTitle = docTitle.replace(keyword, "<font color=#FF0000>"+keyword+"</font>");
			}
			tx.setText(Html.fromHtml(docTitle));
		    
		}
	    
	    @Override
	    public ResultObject parseData(int requestId, String data) {
	    	return XmlUtil.parseListXmlData(data);
	    }

	    
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only an OK result triggers a reload, using the same parameter choice as the search
    	// listener.
    	if (RESULT_OK == resultCode) {
    		if (oaType == TYPE_READY) {
    			mListFragment.doLoad(url, new String[] { type, staffNo, keyword, orderType });
    		} else {
    			updateLoading();
    		}
    	}
    }
}

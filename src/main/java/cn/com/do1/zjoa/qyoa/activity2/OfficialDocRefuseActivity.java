/*
 * Shows a multiple-choice list of refusal reasons from the refuse_list string array, plus a
 * free-text suggestion field. When the header's confirm button is pressed, it joins the checked
 * reasons and the text into one string and sends a refusal request for the document whose id came
 * in the launching Intent. The reply arrives through onExecuteSuccess or onExecuteFail, keyed by
 * the INFO request id, and success returns RESULT_OK to the caller and closes the screen.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import java.util.ArrayList;
import java.util.List;

public class OfficialDocRefuseActivity extends BaseActivity  {
		
	    /**
	     * Request id passed to doRequest and matched again in both execute callbacks.
	     */
	    public static final int INFO=0;
	    private HeadBuilder mHeadBuilder;
	    private ListView mListView;
	    private String[] refuses ;
	    private String docId;//文件id
	    
	    /**
	     * Texts of the checked reasons in list order, rebuilt from the ListView's checked
	     * positions on every item tap and again in submit.
	     */
	    private List<String> selectorList = new ArrayList<String>();
	    
		@Override
		protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
			
			setContentView(R.layout.zwofficedocument_refuse);
			mListView = (ListView) findViewById(android.R.id.list);
			//列表项内的控件不获取焦点
			mListView.setItemsCanFocus(false);
		    //CHOICE_MODE_MULTIPLE:在这个列表中可能会有多个项目被选中。选定项目由 getCheckedItemPositions()或getCheckedItemId()方法返回。
			mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			
			Intent in = this.getIntent();
		    docId = in.getStringExtra("docId");

		    refuses = getResources().getStringArray(R.array.refuse_list);
            BaseAdapter mAdapter = new ArrayAdapter<String>(this, R.layout.refuse_item, refuses);

			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectorList.clear();
					// getCheckedItemPositions can keep entries whose value is false after an item
					// is unchecked, so only true values are taken; keys come back in ascending
					// order, so reasons follow their on-screen order.
					SparseBooleanArray sba = mListView.getCheckedItemPositions();
                     for(int i = 0;i<sba.size();i++){
                         if(sba.valueAt(i)){
                        	 selectorList.add(mListView.getAdapter().getItem(sba.keyAt(i)).toString());
                         }
                     }
				}
			});
			
		    mHeadBuilder = new HeadBuilder(this.getWindow().getDecorView());
			mHeadBuilder.setTitle("公文拒签");
			mHeadBuilder.setRight2Visible(true);
			mHeadBuilder.setRight2Text("确定");
			mHeadBuilder.setRight2ClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					submit();					
				}				
			});
			
	 }
	    /**保存提交数据*/
	    public void submit(){
	    	// Recomputed here from the current check state, so the submitted reasons match what is
	    	// checked even if no item was tapped.
	    	selectorList.clear();
	    	SparseBooleanArray checked = mListView.getCheckedItemPositions();
	    	for (int i = 0; i < checked.size(); i++) {
	    		if (checked.valueAt(i)) {
	    			selectorList.add(mListView.getAdapter().getItem(checked.keyAt(i)).toString());
	    		}
	    	}
	    	// Each reason gets a trailing semicolon and the typed suggestion is appended last,
	    	// e.g. reasons A and C with text "late" give "A;C;late"; with no reasons checked only
	    	// the text is sent.
	    	StringBuffer sb = new StringBuffer();
            for(int i = 0;i<selectorList.size();i++){
            	sb.append(selectorList.get(i) + ";");
            }
            sb.append(ViewUtil.getText(this, R.id.suggestion));
            // Length is zero only when no reason is checked and the suggestion field yields empty
            // text.
            if(sb.length() == 0){
            	ToastUtil.showShortMsg(this, "必须选择或者填写拒签理由！");
            }else{
				String url;
				// doc_sign is a format string filled with the user name, document id, "1" and the
				// URL-encoded reason string, then appended to the server base URL.
				url = Constants.getServerUrl() + getString(R.string.doc_sign, Constants.getUSER_NAME(), docId, "1", Uri.encode(sb.toString()));
				doRequest(INFO, url);
                // The log entry is written right after the request is started, before any reply is
                // known.
                LoggerInfo.getInstance(this).saveLogger("政务OA",
                		"拒签");
            }
	    }

	    @Override
	    public void onExecuteSuccess(int requestId, ResultObject resultObject) {
	        // Only INFO requests are handled; the caller receives RESULT_OK and this screen
	        // closes.
	        switch (requestId) {
	            case INFO:
	                ToastUtil.showShortMsg(this, "拒签成功！");
	                setResult(RESULT_OK);
	                finish();
	                break;
	        }
	    }

	    @Override
	    public void onExecuteFail(int requestId, ResultObject resultObject) {
	        switch (requestId) {
	            case INFO:
	                // On failure the screen stays open, so the user can change the reasons and
	                // confirm again.
	                ToastUtil.showShortMsg(this, "拒签失败！");
	                break;
	        }
	    }
}

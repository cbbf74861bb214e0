/*
 * Loads the details of one document on a background thread and shows its items in a list built by
 * HfswItemAdapter. onCreate reads docId, records the screen size in Constants, shows a progress
 * dialog and starts run on a new thread. run fetches the document through WSUtil and posts message
 * 1 or 2 to the handler, which fills the list on success and dismisses the dialog in both cases.
 * Attachment buttons route their clicks to onClick, which reads the file details from the button's
 * tag and either opens a local copy or starts a download.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.adapter.HfswItemAdapter;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.widget2.HeadBuilder;

import com.zj.model.HfswDocInfos;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class OfficialHfswDocDetailActivity extends BaseActivity implements Runnable
{

	/**
	 * Assigned by run on the worker thread before message 1 is sent, then read by the handler on
	 * the main thread.
	 */
	private HfswDocInfos docInfo;
	private ListView listView;
	private Context context;
	private ProgressDialog mDialog;
	private String docId;
	private HeadBuilder mHeadBuilder;
	
	private WeakReference<Activity> self;
	
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 builds the list from docInfo; message 2 means the server reported failure,
			// so only the dialog is closed and the list stays empty.
			if (msg.what == 1)
			{
				HfswItemAdapter hfswitem = new HfswItemAdapter(context,docInfo.getDocinfos(),listView);
				listView.setAdapter(hfswitem);
				if(mDialog!=null){
				   mDialog.dismiss();
				}
			}else if(msg.what == 2){
				if(mDialog!=null){
					mDialog.dismiss();
				}
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.officedocument_hfsw_detail);
		mHeadBuilder = new HeadBuilder(this.getWindow().getDecorView());
		mHeadBuilder.setTitle("公文详情");
		mHeadBuilder.setBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		Intent in = this.getIntent(); // 获取Intent
		// 获取文件id
		docId = in.getStringExtra("docId");
		initViews();
		//屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();   
        getWindowManager().getDefaultDisplay().getMetrics(dm);   
        // Screen size is stored in shared static fields of Constants for other code to read.
        Constants.screenHeight=dm.heightPixels;
        Constants.screenWidth=dm.widthPixels;
        self=new WeakReference<Activity>(this); 
		
		//显示加载框
		mDialog = ProgressDialog.show(this, "温馨提示",
				"数据加载中..", true, true);
		// The dialog is assigned before the thread starts, so the handler finds it in place when
		// either message arrives.
		new Thread(this).start();
	}

	private void initViews()
	{
	}


	/**
	 * 计算ListView所有列表项的总高度
	 */
	private int getHeigght(ListView mlistView)
	{
		ListAdapter listAdapter = mlistView.getAdapter();
		if (listAdapter == null)
		{
			return 0;
		}
		int totalYHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++)
		{
			// Each item view is created fresh and measured with unspecified width and height, so
			// the sum is the items' natural height; an adapter with no items gives 0.
			View listItem = listAdapter.getView(i, null, mlistView);
			listItem.measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalYHeight += listItem.getMeasuredHeight();
		}
		return totalYHeight;
	}

	private long testi = 0L;
	
	 /**
     * 下载文件并且打开
     */
    private void startDownloadAndOpen(FileVO fv){
    	// Local copy path is the save directory plus file id plus name, e.g. id "12" and name
    	// "a.pdf" give "12a.pdf" in that directory.
    	File dF = new File(DownLoadThread.fileSavePath+fv.fileId+fv.fileName);// 生成文件
    	FileVO fvdb = Constants.dbManager.findFileVoById(fv.fileId);
    	// The local copy is opened only if it exists and its database record matches the same id,
    	// size and update time; any difference or a missing record starts a fresh download.
    	if(dF.exists()
    		&&fvdb!=null
    		&&fvdb.fileId.equals(fv.fileId)
    		&&fvdb.fileSize.equals(fv.fileSize)
    		&&fv.updateTime.equals(fvdb.updateTime)){
    		Gvariable.openFile(this.getActivity(),fv.fileId+fv.fileName);
    	}else{
    		Gvariable.startDownOld(this,fv); // 下载
    	}
    }
    

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		   //附件打开
		   case R.id.txtJbFile_btn:
			{
				// Attachment buttons carry their file data as a string map in the tag; a click on
				// a view without a tag does nothing.
				Map<String,String> fileMap = (Map<String,String>)(v.getTag());
				if(fileMap!=null){
				   String fileUrl = fileMap.get("url").toString();
				   String fileName = fileMap.get("name").toString();
				   String fileId = fileMap.get("id").toString();
				   String fileType = fileMap.get("type").toString();
				   String fileSize = fileMap.get("size").toString();
				   String updateTime = fileMap.get("updateTime").toString();
				   FileVO fv=new FileVO();
				   fv.fileId=fileId;
				   // A name without a dot gets the type as its extension, e.g. "report" with type
				   // "pdf" becomes "report.pdf", which also changes the local path used above.
				   if(fileName.indexOf(".")==-1){
					   fileName=fileName+"."+fileType;
				   }
				   fv.fileName=fileName;
				   fv.fileType="1";
				   fv.fileSize=fileSize;
				   fv.fileDownUrl=fileUrl;
				   fv.updateTime=updateTime;
				   startDownloadAndOpen(fv);
				}
			}
			break;
		}
	}

	@Override
	public void onExecuteSuccess(int requestId, ResultObject resultObject)
	{
		
	}


	@Override
	public void onExecuteFail(int requestId, ResultObject resultObject)
	{
		super.onExecuteFail(requestId, resultObject);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 获取公文相关信息
	 */
	@Override
	public void run()
	{
		//获取公文信息
		docInfo = WSUtil.getWSInstance().getHfswDocInfo(this.docId);
		// This runs on the thread started in onCreate; the result is passed through the handler
		// because the list and dialog must be changed on the main thread.
		if(docInfo.getResult()){
			handler.sendEmptyMessage(1);
		}else{
			handler.sendEmptyMessage(2);
		}
	}
}

/*
 * Shows six tabs of cloud documents with per-tab counts, a search box and a paged pull-to-refresh
 * list. A tab switch, refresh, load-more or onStart first fetches the counts through getTj on a
 * background thread; handler1 then updates the numbers and header and calls getData. getData
 * fetches the current page for the selected tab on another thread and hands it to handler, which
 * replaces the adapter on page 1 or appends otherwise. The shared fields page, index and listKind
 * tie these steps together. A tapped row opens CloudOnDetailsActivity, and on first creation the
 * download directory is deleted once, guarded by a preference flag.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.qyoa.activity2.MessageActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.adapter.CloudOnLieList2Adapter;
import cn.com.do1.zjoa.qyoa.oaexchange.adapter.CloudOnLieListAdapter;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocListRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocListResponse;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.GwResponse;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil;
import cn.com.do1.zjoa.qyoa.oaexchange.utils.MySharedPreferences;
import cn.com.do1.zjoa.qyoa.oaexchange.view.MenusViewPageView;
import cn.com.do1.zjoa.widget.OnRefreshListener;
import cn.com.do1.zjoa.widget.RefreshListView;

import com.zj.view.SlideMenuUtil;

import java.io.File;
import java.util.ArrayList;

public class CloudOnlieListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private MenusViewPageView mvpv_menus;
	private RefreshListView mRefreshListView;
	private TextView txt;
	private EditText ed_search;
	/**
	 * Labels in the same order as docTypes and num, so position i in all three refers to the same
	 * tab.
	 */
	private String[] meuns = { SlideMenuUtil.CLOUD_DAI_QIAN, SlideMenuUtil.CLOUD_YI_QIAN,
			SlideMenuUtil.CLOUD_JU_QIAN, SlideMenuUtil.CLOUD_YI_FASONG, SlideMenuUtil.CLOUD_JIAO_BAN, SlideMenuUtil.CLOUD_TONG };
	/**
	 * One-based page. Tab switch, refresh, search and onStart reset it to 1, and only load-more
	 * raises it.
	 */
	private int page = 1;
	private CloudOnLieListAdapter mCloudOnLieListAdapter;
	private CloudOnLieList2Adapter mCloudOnLieList2Adapter;
	private ProgressDialog mDialog;
	/**
	 * Sent as the request docType and passed to the details screen as type, where these strings
	 * select the fragment.
	 */
	private String[] docTypes = { "toreceive", "received", "rejection", "fawen", "jiaoban", "hytz"};
	/**
	 * Selected tab 0–5. It picks the docTypes entry, the endpoint (0–2 list, 3–5 list2) and the
	 * header count.
	 */
	private int index = 0;
	// 0表示请求的list接口，1表示请求的list2接口
	private int listKind = 0;
	/**
	 * Per-tab counts from the last counts response, in docTypes order; they stay 0 until a
	 * response arrives.
	 */
	private int[] num = new int[6];

	/**
	 * The list load is not started here; it follows from handler1 through changeView, so the
	 * header count and the list come from the same new index.
	 */
	MenusViewPageView.MenuOnClickLitener mMenuOnClickLitener = new MenusViewPageView.MenuOnClickLitener() {

		@Override
		public void OnClick(int index, View arg0) {
			if (mDialog != null)
				mDialog.dismiss();
			page = 1;
			mRefreshListView.setIndexPage(page);
			CloudOnlieListActivity.this.index = index;
			getTj();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudonline_list);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setTitle("云公文交换");
		setLeftImage();
		initView();
		// Search restarts at page 1 and loads the list directly without refetching counts. It
		// returns false so the editor's default handling still runs.
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ViewUtil.hideKeyboard(getActivity());
					page = 1;
					getData();
				}
				return false;
			}
		});

		deleFile();
	}
	/**
	 * The flag is false until this first deletion sets it true, so later launches skip the
	 * deletion.
	 */
	public void deleFile(){
		boolean isDelete=MySharedPreferences.getInstance().getIsDelete(this);
		Log.i("ee", isDelete+"isdelete--------------------");
		if(!isDelete){
			deleteFile(new File(DownLoadThread.fileSavePath));
			MySharedPreferences.getInstance().setIsDelete(this, true);
		}
	}
	/**
	 * Children are deleted before their directory because File.delete fails on a non-empty
	 * directory. A path that does not exist is left alone.
	 */
	public void deleteFile(File file){
		if(file.exists()){
			if(file.isFile()){
				file.delete();
			}else if(file.isDirectory()){
				File[] files=file.listFiles();
				for(int i=0;i<files.length;i++){
					Log.i("ee", files[i].getName()+"");
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}
	private void initView() {
		txt=(TextView) findViewById(R.id.txt);
		mvpv_menus = (MenusViewPageView) findViewById(R.id.mvpv_menus);
		mvpv_menus.setData(meuns);
		mvpv_menus.setOnMenusListener(mMenuOnClickLitener);
		mRefreshListView = (RefreshListView) findViewById(R.id.refresh_listview);
		ListenerHelper.bindOnCLickListener(this, new int[] { R.id.btn_top });
		ed_search = (EditText) findViewById(R.id.search);

		// onRefresh reloads page 1 and onLoadMoring asks for the next page; both go through
		// getList, which refetches counts first.
		mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getList(0);
			}

			@Override
			public void onLoadMoring() {
				getList(2);
			}
		});
	}

	/**
	 * A null obj, which getTj sends on failure, skips the count update but still calls changeView,
	 * so the list loads with the previous counts.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			try {
				GwResponse gw = (GwResponse) msg.obj;
				if (gw != null)
					initMenu(gw);
				changeView(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Page 1 replaces the adapter and later pages append to it. listKind 0 means task items and 1
	 * means file items.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (mDialog != null)
					mDialog.dismiss();
				DocListResponse dr = (DocListResponse) msg.obj;
				if (dr != null) {
					if (listKind == 0) { // 在此处0表示请求的是list接口
						if (page == 1) {
							mCloudOnLieListAdapter = new CloudOnLieListAdapter(CloudOnlieListActivity.this,
									dr.getTaskItems());
							mRefreshListView.setAdapter(mCloudOnLieListAdapter);
							mCloudOnLieListAdapter.setName(docTypes[index]);
							mRefreshListView.setOnItemClickListener(CloudOnlieListActivity.this);
							// Only page 1 toggles no_data_layout; appended pages leave it as it
							// was.
							if(dr.getTaskItems().size()==0){
								ViewUtil.show(getActivity(), R.id.no_data_layout);
							}else{
								ViewUtil.hide(getActivity(), R.id.no_data_layout);
							}
						} else {
							// Appending uses the adapter built by the earlier page-1 response of
							// the same listKind.
							mCloudOnLieListAdapter.addData(dr.getTaskItems());
							mCloudOnLieListAdapter.notifyDataSetChanged();
							// Restores the click listener that getList cleared while the request
							// ran.
							mRefreshListView.setOnItemClickListener(CloudOnlieListActivity.this);
						}
					} else {
						if (page == 1) {
							mCloudOnLieList2Adapter = new CloudOnLieList2Adapter(CloudOnlieListActivity.this,
									dr.getFileItems());
							mCloudOnLieList2Adapter.setNmae(docTypes[index]);
							mRefreshListView.setAdapter(mCloudOnLieList2Adapter);
							mRefreshListView.setOnItemClickListener(CloudOnlieListActivity.this);
							if(dr.getFileItems().size()==0){
								ViewUtil.show(getActivity(), R.id.no_data_layout);
							}else{
								ViewUtil.hide(getActivity(), R.id.no_data_layout);
							}
						} else {
							mCloudOnLieList2Adapter.addData(dr.getFileItems());
							mCloudOnLieList2Adapter.notifyDataSetChanged();
							mRefreshListView.setOnItemClickListener(CloudOnlieListActivity.this);
						}
					}
					// The page count from the response bounds how far getList's load-more can
					// advance.
					mRefreshListView.setMaxPage(dr.getPageCount());
					mRefreshListView.onRefreshFinish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Counts are stored in docTypes order so that num[i] pairs with meuns[i] in the header.
	 */
	private void initMenu(GwResponse gw) {
		num[0] = gw.getToreceiveCount();
		num[1] = gw.getReceivedCount();
		num[2] = gw.getRejectionCount();
		num[3] = gw.getFawenCount();
		num[4] = gw.getJiaobanCount();
		num[5] = gw.getHytzCount();
		mvpv_menus.setMeunNum(gw);
	}

	/**
	 * Shows the tag line under the selected tab only and writes the header as that tab's label
	 * plus its count in red, then loads the list. For example, index 1 with a received count of 12
	 * shows meuns[1] with 12 in red.
	 */
	private void changeView(int index) {
		ArrayList<View> views = mvpv_menus.getItemList();
		for (int i = 0; i < views.size(); i++) {
			View viewTagLine = views.get(i).findViewById(R.id.viewTagLine);
			viewTagLine.setVisibility(View.INVISIBLE);
			if (index == i) {
				viewTagLine.setVisibility(View.VISIBLE);
				
				String number=num[i]+"";
				txt.setText(Html.fromHtml(meuns[i]+" 共 <font color='#FF0000'>"+number+"</font> 份")) ;
			}
		}
		getData();
	}

	/**
	 * State 2 advances the page only while getMaxPage() is greater than page, so on page 3 of 3
	 * page 3 is requested again. Any other state resets to page 1. The click listener is cleared
	 * until a response or failure restores it.
	 */
	private void getList(int state) {
		mRefreshListView.setOnItemClickListener(null);
		if (state == 2) {
			if (mRefreshListView.getMaxPage() > page) {
				page++;
				mRefreshListView.setIndexPage(page);
			}
		} else {
			page = 1;
			mRefreshListView.setIndexPage(page);
		}
		getTj();
	}

	private void getData() {
		// The keyword is kept in the static MessageActivity.keyword and also sent as the title
		// filter.
		MessageActivity.keyword = ed_search.getText().toString();
		final DocListRequest request = new DocListRequest();
		request.setDocType(docTypes[index]);
		request.setPage(page + "");
		request.setTitle(MessageActivity.keyword);
		try {
			// Any earlier dialog is closed so only one is showing; the new one is indeterminate
			// and cancelable.
			if (mDialog != null)
				mDialog.dismiss();
			mDialog = new ProgressDialog(this);
			mDialog = ProgressDialog.show(this, "温馨提示", "数据加载中..", true, true);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Message msg = Message.obtain();
					DocListResponse dr;
					// Tabs 0–2 use getDocList (task items) and tabs 3–5 use getDocList2 (file
					// items). listKind records which one was used so the handler and onItemClick cast
					// to the matching item type.
					if (index <= 2) {
						dr = WSUtil.getDocList(request);
						listKind = 0;
						
					} else {
						dr = WSUtil.getDocList2(request);
						listKind = 1;
					}
					msg.obj = dr;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Posted to the main thread because it touches views: it closes the dialog,
					// ends the refresh state, restores row clicks and shows a toast.
					handler.post(new Runnable() {
						public void run() {
							if (mDialog != null)
								mDialog.dismiss();
							mRefreshListView.onRefreshFinish();
							mRefreshListView.setOnItemClickListener(CloudOnlieListActivity.this);
							Toast.makeText(CloudOnlieListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * A message is sent to handler1 even when the call throws, so changeView and the list load
	 * still run.
	 */
	private void getTj() {
		new Thread() {
			public void run() {
				try {
					GwResponse gw = WSUtil.getTj();
					Message msg = Message.obtain();
					msg.obj = gw;
					handler1.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler1.sendMessage(Message.obtain());
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_top:
			mRefreshListView.setSelection(0);
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// listKind must match the item type held by the current adapter.
		if (listKind == 0) {
			DocListResponse.TaskItem ti = (cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocListResponse.TaskItem) parent
					.getAdapter().getItem(position);
			Intent intent = new Intent(this, CloudOnDetailsActivity.class);
			intent.putExtra("id", ti.getId());
			// Both branches pass docTypes[index] as docType and as type, and the details screen
			// chooses its fragment from type.
			intent.putExtra("docType", docTypes[index]);

			intent.putExtra("type", docTypes[index]);
			startActivity(intent);
		} else {
			DocListResponse.FileItem fi = (cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocListResponse.FileItem) parent
					.getAdapter().getItem(position);
			Intent intent = new Intent(this, CloudOnDetailsActivity.class);
			intent.putExtra("id", fi.getId());
			intent.putExtra("docType", docTypes[index]);
			intent.putExtra("type", docTypes[index]);
			startActivity(intent);
		}
	}
	
	/**
	 * Runs on the first start and again on each return, for example back from the details screen,
	 * so counts and page 1 reload every time.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		page = 1;
		mRefreshListView.setIndexPage(page);
		getTj();
	}
	
}

/*
 * Wraps a ListView in a FrameLayout and loads its rows page by page over HTTP, with an empty-state
 * view stacked on top of it. A first load through doGetRequest or doPostRequest stores the URL
 * format, method, headers and parameter array, shows a progress dialog and resets paging. The
 * PaginationListener parses each response and, on the first load, reports the total page count.
 * After each success the page number in params[0] is advanced. Scrolling to the bottom or tapping
 * the footer then formats the stored URL again to fetch the next page, until the index passes the
 * total. request does nothing while refreshing is set, so calls made during a load are dropped.
 */
package cn.com.do1.common.listview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.common.http.HttpAbstract;
import cn.com.do1.common.http.HttpEngine;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Map;

/**
 * Listens to its own inner ListView for scroll and item-click events, and implements
 * PageViewInterface by forwarding to that list.
 */
public class PaginationListView extends FrameLayout implements AbsListView.OnScrollListener, PageViewInterface, AdapterView.OnItemClickListener {

	private final String TAG = this.getClass().getSimpleName();


	/**
	 * The list that actually shows the rows; it is created in the constructor with the same
	 * attributes as this layout.
	 */
	private ListView listView; 


	/**
	 * Receives parsed responses, failures, the total page count and clicks on ordinary rows; it
	 * must be set before any request completes or any row is tapped.
	 */
	private PaginationListener onPageListViewListener;
	
	/**
	 * 列表视图显示Context
	 */
	protected Context context; 

	/**
	 * Created lazily on the first load or by addFooterView(int, int); it shows loading or error
	 * text under the rows and, when tapped, fetches the next page.
	 */
	private FootViewLinearLayout footerView;
	private FootViewLinearLayout emptyView;
	
	/**
	 * 进度提示框
	 */
	private ProgressDialog progressDialog;

	/**
	 * Optional dialog title and message; null means requestBefore uses its default texts.
	 */
	private String dialogTitle;
	
	private String dialogMsg;
	
	/**
	 * 是否处于刷新状态
	 */
	private boolean refreshing = false;
	
	/**
	 * 是否需要刷新
	 */
	private boolean shouldRefresh = false;
	
	/**
	 * 请求服务器的索引值
	 */
	private int index = 1;
	
	/**
	 * 每次从服务器获取最大记录数
	 */
	private int size = 8;
	
	/**
	 * 服务器总共的页数
	 */
	private int totalSize = 0;
	
	/**
	 * Request settings saved by the first load and reused unchanged for every later page.
	 */
	private String urlFormat;
	
	private Map<String, String> headPropertys;
	
	private HttpEngine.Method method = HttpEngine.Method.GET;
	
	/**
	 * params[0] is the page number and params[1] the page size, both parsed as ints on a first
	 * load; params[0] is rewritten after each success. Example: doGetRequest(url, 1, 8) sets index
	 * 1 and size 8, and params[0] becomes "2" after the first page arrives.
	 */
	private Object[] params;
	
	/**
	 * Passed to HttpAbstract.setTimeout on every first load.
	 */
	private int timeout = 100000;
	
	
	/**
	 * Reacts to the request lifecycle; requestId 0 is a first load and 1 a following page,
	 * matching the ids passed by request.
	 */
	private HttpAbstract httpAbstract = new HttpAbstract() {
		
		@Override
		protected void requestBefore(int requestId) {
			String footViewMsg = "正在加载更多数据...";
			// A first load shows a cancelable progress dialog and keeps the footer attached but
			// hidden, so the list already wraps its adapter when data arrives.
			if (requestId==0) {
				emptyView.setVisibility(View.GONE);
				
            	String dialogTitle1 = "提示";
            	if(dialogTitle!=null) dialogTitle1=dialogTitle;
            	String dialogMsg1 = "正在加载中, 请稍候...";
            	if(dialogMsg!=null) dialogMsg1=dialogMsg;
            	progressDialog = ProgressDialog.show(context, dialogTitle1, dialogMsg1, true, true);
            	if (footerView==null) {
            		footerView = new FootViewLinearLayout(context);
            		footerView.init();
            		footerView.getMsgTextView().setTextColor(Color.parseColor("#FF595C5E"));
            	}else {
            		// An existing footer may still hold the error text left by a failed page, so
            		// the loading text is restored here.
            		footerView.getMsgTextView().setText(footViewMsg);
				}
            	// Keeps repeated first loads from attaching the footer twice.
            	if (listView.getFooterViewsCount()==0)  listView.addFooterView(footerView);
            	footerView.setVisibility(View.GONE);
            	listView.setFooterDividersEnabled(false);
            	
			}else {
				
				// Following pages show the footer with its loading text and its divider.
				footerView.getMsgTextView().setText(footViewMsg);
				footerView.setVisibility(View.VISIBLE);
				listView.setFooterDividersEnabled(true);
			}
		}

		

		@Override
		public void success(String data, int requestId) {
			// The context must be an Activity; responses that arrive after it starts finishing are
			// ignored without touching any view.
			if(((Activity)context).isFinishing()) return;
            try {
                	// Undoes the hidden list left by setEmptyTip.
                	listView.setVisibility(View.VISIBLE);
            		onPageListViewListener.requestSuccess(listView, data, requestId == 1);
            		if(requestId==0){
            			// Only a first load sets the total, and isMore is false here because
            			// requestId is 0; following pages keep that total.
            			totalSize = onPageListViewListener.getTotalPage(listView, requestId == 1);
            		}
            		
            		if (listView.getAdapter() != null) {
            			// This cast relies on the footer added in requestBefore, which makes
            			// ListView wrap the adapter in a HeaderViewListAdapter.
            			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
            			if(headerViewListAdapter.getWrappedAdapter() instanceof BaseAdapter)
            				((BaseAdapter)headerViewListAdapter.getWrappedAdapter()).notifyDataSetChanged();
            		}
            		
            		// Writes the next page number back into params, so the String.format in
            		// request picks it up for the following page.
            		index++;
                	params[0] = index+"";
                	if(listView.getAdapter()==null) listView.setAdapter(null);
                	// Example: with a total of 3 pages, the third success moves index to 4, and 4
                	// > 3, so the footer is removed and onScrollStateChanged stops loading.
                	if (listView.getFooterViewsCount() != 0 && index > totalSize) {
                		listView.removeFooterView(footerView);
                	} 
            	
            } catch (Exception e) {
                	e.printStackTrace();
            } finally {
                 // The dialog or footer is closed and refreshing is cleared even when the listener
                 // throws.
                 if (requestId==0) {
                	 if(progressDialog!=null) progressDialog.dismiss();
				 }else {
					 if(footerView!=null) footerView.setVisibility(View.GONE);
				 }
		
                refreshing = false;
            }
	
		}

		@Override
		public void failure(String data, int requestId) {
			if(((Activity) context).isFinishing()) return;
        		try {
        			String errorStr = "网络错误，请重试！";
        			// A failed page leaves the footer visible with this error text; tapping it
        			// retries the same page, because params[0] was not advanced.
        			if (requestId!=0) {
						footerView.getMsgTextView().setText(errorStr);
					}
        			onPageListViewListener.requestFailure(listView, data, requestId == 1);
        			
        		} catch (Exception e) {
        			e.printStackTrace();
        		}finally{
        			if(requestId==0&&progressDialog!=null) progressDialog.dismiss();
        			refreshing = false;
        		}
		}

		@Override
		public void downloading(int fileSize, int loadedSize) {
		}
	};
	
	
	
	
	/**
	 * Every first load turns caching off again, so a value set here only applies to page requests
	 * until the next first load.
	 */
	public void setUseCache(boolean useCache){
		httpAbstract.setUseCache(useCache);
	}
	
	
	
	
	/**
	 * Both the inner list and the empty view receive this layout's attributes; the empty view gets
	 * a white TextView as its message view.
	 */
	public PaginationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		listView = new ListView(context, attrs);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		
		
		emptyView = new FootViewLinearLayout(context, attrs);
		emptyView.setVisibility(View.GONE);

       
        TextView textView = new TextView(context,attrs);
        textView.setTextColor(Color.WHITE);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setMsgTextView(textView);
        emptyView.addView(textView);
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        // The empty view is added after the list, so the FrameLayout draws it above the list.
        addView(listView); 
		addView(emptyView); 
				
	}
	
	/**
	 * 设置列表使用的上下文
	 * @param context
	 */
	public void setContext(Context context){
		this.context = context;
	}
	
	public Context getListViewContext(){
		return this.context;
	}
	
	public void notifyDataSetChanged(){
		
		// The adapter that getAdapter unwraps, if any; it must be a BaseAdapter.
		if (getAdapter() != null) {
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 获取空视图
	 * @return 空视图
	 */
	public FootViewLinearLayout getEmptyView() {
		return emptyView;
	}
	/**
	 * 设置空视图
	 * @param emptyView 空视图
	 */
	public void setEmptyView(FootViewLinearLayout emptyView) {
		this.emptyView = emptyView;
	}
	
	/**
	 * 当对象等于内部的ListView或者等于本视图时返回true
	 */
	@Override
	public boolean equals(Object o) {
		if (!listView.equals(o)) {
			return super.equals(o);
		}else {
			return true;
		}
	}
	
	
	
	
	/**
	 * 获取事件监听器
	 * @return 事件监听器
	 */
	public PaginationListener getOnPageListViewListener() {
		return onPageListViewListener;
	}
	/**
	 * 设置事件监听器
	 * @param onPageListViewListener 监听器
	 */
	public void setOnPageListViewListener(PaginationListener onPageListViewListener) {
		this.onPageListViewListener = onPageListViewListener;
	}
	
	/**
	 * 给emptyView添加自定义的View
	 * <br>注意，找出的是TextView，所以在设置别的视图的时候，必须所有的自定义View都保持唯一的资源ID
	 * @param layoutid 导入的布局
	 * @param resid 放进布局中的字符串资源ID
	 */
	public void addEmptyView(int layoutid,int resid){
		// resid must name a TextView in the inflated layout, because init casts the view it finds.
		emptyView.init(layoutid, resid);
	}
	
	public void removeEmptyView(){
		emptyView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the list entirely; the next successful response makes it visible again.
	 */
	public void setEmptyTip(String msg){
		listView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.getMsgTextView().setText(msg);
		emptyView.getMsgTextView().setTextColor(Color.BLACK);
	}
	/**
	 * 给footerView添加自定义的View
	 * <br>注意，找出的是TextView，所以在设置别的视图的时候，必须所有的自定义View都保持唯一的资源ID
	 * @param layoutid 导入的布局
	 * @param resid 放进布局中的字符串资源ID
	 */
	public void addFooterView(int layoutid,int resid){
		// Reuses an existing footer and attaches it only once, then replaces its content; later
		// loads only change its message text.
		if (footerView==null)  footerView=new FootViewLinearLayout(context);
		if (listView.getFooterViewsCount()==0) listView.addFooterView(footerView);
		footerView.init(layoutid, resid);
	}
	
	/**
	 * 给footerview添加自定义的view
	 * @param v
	 */
	public void addFooterView(FootViewLinearLayout v){
		
		// Only a null argument fails this check, so null throws. The view is not stored as
		// footerView, so taps on it go to the listener instead of loading a page.
		if (!(v instanceof FootViewLinearLayout)) {
			throw new RuntimeException("加入的view类型必须是FootViewLinearLayout");
		}
		
		listView.addFooterView(v);
		
	}
	
	/**
	 * 设置进度对话框的提示信息,如果不设置，则使用默认的信息
	 * @param title 标题
	 * @param msg 消息提示
	 */
	public void setTips(String title,String msg){
		dialogTitle = title;
		dialogMsg = msg;
	}
	
	/**
	 * 设置Adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	/**
	 * 获取Adapter
	 */
	public ListAdapter getAdapter() {
		// ListView wraps the adapter once header or footer views exist; this method returns the
		// caller's own adapter in either case.
		ListAdapter adapter = null;
		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) listView.getAdapter();
			if (headerViewListAdapter != null) {
					adapter = headerViewListAdapter.getWrappedAdapter();
			}
		} else {
			adapter = listView.getAdapter();
		}
		return adapter;
	}

	@Override
	public void onScroll(AbsListView view, int start, int visibleCount,
			int total) {
		
		// True when the last item, counting the footer, is on screen. Example: items 12 to 19
		// visible out of 20 gives 12 + 8 = 20.
		if (start+visibleCount == total)  shouldRefresh = true;
		else shouldRefresh = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (shouldRefresh) {
			
			if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE ) {
				// Before the first success totalSize is 0, so with a start index of 1 no page is
				// requested; after that, a scroll that stops at the bottom loads the next page
				// only while index is within the total.
				if (onPageListViewListener!=null&&index<=totalSize && !refreshing)  {
					request(1, urlFormat, method, headPropertys, params);
				}
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Trace enter and exit calls bracket the click handling.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// A tap on the footer loads the next page; every other tap goes to the listener with its
		// position unchanged.
		if(footerView!=null&&view.equals(footerView)){
			if(!refreshing)
				request(1, urlFormat, method, headPropertys, params);
			
		}else{
			onPageListViewListener.onItemClick(parent, view, position, id);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
	
	/**
	 * 执行Get请求
	 * @param urlFormat
	 * @param params
	 */
	public void doGetRequest(String urlFormat, Object ...params) {
		// Every public load uses requestId 0, which resets paging from the given parameters.
		request(0, urlFormat, HttpEngine.Method.GET, null, params);
	}
	
	/**
	 * 执行Get请求
	 * @param urlFormat
	 * @param params
	 */
	public void doGetRequest(Map<String, String> headPropertys, String urlFormat, Object ...params) {
		request(0, urlFormat, HttpEngine.Method.GET, headPropertys, params);
	}
	
	/**
	 * 执行Post请求
	 * @param urlFormat
	 * @param params
	 */
	public void doPostRequest(String urlFormat, Object ... params) {
		request(0, urlFormat, HttpEngine.Method.POST, null, params);
	}
	
	/**
	 * 执行Post请求
	 * @param headPropertys
	 * @param urlFormat
	 * @param params
	 */
	public void doPostRequest(Map<String, String> headPropertys, String urlFormat, Object ... params) {
		request(0, urlFormat, HttpEngine.Method.POST, headPropertys, params);
	}
	
	/**
	 * 服务器请求数据
	 * @param requestId 0代表第一次加载,1代表第2次以后加载
	 * @param urlFormat 执行数据请求的URL地址
	 * @param method 请求方式
	 * @param headPropertys 请求头
	 * @param params 请求URL的参数列表,前两项为页码和每页记录数
	 */
	protected void request(int requestId, String urlFormat, HttpEngine.Method method, Map<String, String> headPropertys, Object ... params) {
		// Calls made while a load is running are dropped, not queued.
		if (!refreshing) {
			refreshing = true;
			
			if (requestId==0) {
				emptyView.setVisibility(GONE);
				this.params = params;
				// params must hold at least two values whose toString parses as an int, or
				// parseInt throws before any request is sent.
				this.index = Integer.parseInt(this.params[0].toString());
				this.size = Integer.parseInt(this.params[1].toString());
				this.totalSize = 0;
				
				this.urlFormat = urlFormat;
				this.headPropertys = headPropertys;
				this.method = method;
				
				httpAbstract.setUseCache(false);
				httpAbstract.setTimeout(timeout);
				// First loads pass the URL format and the parameters separately to HttpAbstract.
				httpAbstract.doRequest(requestId, urlFormat, method, headPropertys, params);
			}else {
				// Following pages format the stored URL with the current params, whose first entry
				// now holds the advanced page number.
				httpAbstract.doRequest(String.format(urlFormat, params), requestId, method, headPropertys);
			}
		}
	}
	
	

	/**
	 * <li>描述 :构建一个继承了LinearLayout的类
	 */
	public final class FootViewLinearLayout extends LinearLayout{

        private TextView msgTextView;
        private Context footContext;
        
        public FootViewLinearLayout(Context context) {
                super(context);
                footContext = context;
        }
        public FootViewLinearLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            footContext = context;
        }

		/**
		 * Replaces any previous content with the inflated layout, sized to fill this view, and
		 * looks up its message view by id.
		 */
		public void init(int layoutid,int resid) {
            
                 View view = View.inflate(footContext,layoutid,null);
                 removeAllViews();
                 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                 addView(view,layoutParams);
                 msgTextView = (TextView)view.findViewById(resid) ;
        }
      
		/**
		 * Default content is one centred, 16sp, black TextView that is 80 pixels high.
		 */
		void init() {
                 removeAllViews();
                 msgTextView = new TextView(footContext) ;
                 msgTextView.setTextSize(16);
                 msgTextView.setTextColor(Color.BLACK);
                 msgTextView.setGravity(Gravity.CENTER_VERTICAL);
                 LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                         LayoutParams.WRAP_CONTENT, 80);
                 addView(msgTextView,layoutParams);
                 this.setGravity(Gravity.CENTER); 
        }
      
		public TextView getMsgTextView() {
                return msgTextView;
        }
        public void setMsgTextView(TextView msgTextView) {
                this.msgTextView = msgTextView;
        }
       
    }
	
	private String mEmptyMsg = "暂无公文信息";
	
	public String getEmptyMsg() {
		return mEmptyMsg;
	}
	
	public void setEmptyMsg(String mEmptyMsg) {
		this.mEmptyMsg = mEmptyMsg;
	}
}

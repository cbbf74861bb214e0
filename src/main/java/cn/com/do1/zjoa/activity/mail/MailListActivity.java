/*
 * Shows one mail folder or a keyword search as a paged, pull-to-refresh list, lets the user mark
 * rows by long press and delete them, and opens a detail or compose screen on tap. Each
 * web-service call runs on a new background thread and reports back through the handler field by
 * message code: 0 carries a page of mail maps and 1 carries the folder counts. Codes 2, 3 and 4
 * dismiss the progress dialog and show a text; 2 also removes the marked rows, and 3 switches to
 * the deleted folder. Paging state is shared across type, currentPage, needLoadNextPage, isReflesh
 * and the inherited isRequest flag, and setType runs before fillData(1) so that a folder change
 * starts at page 1. onResume reloads page 1 and the counts, and the first non-null count builds
 * the slide menu once and clicks its first entry.
 */
package cn.com.do1.zjoa.activity.mail;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.common.util.ViewUtil;
import cn.com.do1.component.util.Log;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.RequestBaseActivity;
import cn.com.do1.zjoa.activity.download.adapter.BaseAdapterWrapper;
import cn.com.do1.zjoa.activity.download.util.ValidUtil;
import cn.com.do1.zjoa.activity.mail.util.FootViewLinearLayout;
import cn.com.do1.zjoa.activity.mail.util.MethodUtil;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.WriteLog;
import cn.com.do1.zjoa.util.ListenerHelper;

import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zj.model.mail.MailCountModel;
import com.zj.view.MailSlideMenuLayout;
import com.zj.view.SlideMenuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邮件列表<br/>
 * 侧边菜单切换不同文件夹<br/>
 * 列表中：点击查看邮件详情,长按进入编辑状态, <br/>
 * 底部：全部删除、删除所选、取消<br/>
 */
public class MailListActivity extends RequestBaseActivity implements
		MailSlideMenuLayout.OnSlideMenuClickListener {
	/**
	 * Latest folder counts from fillMailCountData; null until the first count arrives, and
	 * onMenuClick does nothing while it is null.
	 */
	private MailCountModel mailCount;
	private Context context;
	/**
	 * Rows shown by MailAdapter, one map per mail with keys such as mailID, sendTime, subject,
	 * content, readStatus and attachList; replaced or extended in the handler's message 0 branch
	 * and trimmed after a delete result.
	 */
	private List<Map<String, Object>> datalist = new ArrayList<Map<String, Object>>();
	private RTPullListView listview;
	private TextView tvCounttxt;
	private BaseAdapterWrapper adapter;
	private int type = 0;// 邮件类型：0，收件箱；1，发件箱；2，草稿箱；3，已发送；4，已经删除；5，搜索

	/**
	 * Page number sent with the next list request; starts at 1, is reset by setType, onResume and
	 * the result branches, and is raised by one on each scroll-triggered load.
	 */
	private int currentPage = 1;
	private int pageSize = 10;
	ProgressDialog pd;
	private int totalPage = 0;
	/**
	 * True while a load-more request started by scrolling is outstanding; cleared when its page
	 * arrives, so the scroll listener cannot start a second page in the meantime.
	 */
	private boolean isReflesh = false;
	private FootViewLinearLayout footerView;
	/**
	 * Turns false once a request returns an empty list, which stops scroll loading until setType,
	 * pull refresh, onResume or a folder button sets it again.
	 */
	private boolean needLoadNextPage = true;
	private EditText edSearch;
	/**
	 * Last text submitted from the search box; used for type 5 requests and for highlighting in
	 * getView, and it stays set after the user leaves search.
	 */
	private String searchKeyword = "";
	InputMethodManager imm;
	private boolean isLong = false; // 长按的
	/**
	 * Marked IDs are kept as each ID followed by a comma, e.g. "12,34,", which itemLongClick
	 * toggles and the message 2 branch splits.
	 */
	private String emailIds = ""; // 要删除的邮件
	/**
	 * Row views whose background was changed by marking, so that cancel and the delete result can
	 * restore the default background.
	 */
	private List<View> views = new ArrayList<View>();
	private MailAdapter mailAdapter;
	private List<String> datas = new ArrayList<String>();
	/**
	 * Set once the slide menu has been built from the first non-null count, so later counts do not
	 * build it again.
	 */
	private boolean hasInitData = false;
	/**
	 * Message code for the deferred click on the slide menu's first entry; it lies outside the
	 * codes 0 to 4 that the handler already uses.
	 */
	private static final int CHECK_FIRST_ITEM = 5;

	// ===============================
	private String[][] menus = {
			{ SlideMenuUtil.EMAIL_INBOX, SlideMenuUtil.EMAIL_TRASH,
					SlideMenuUtil.EMAIL_SEND, SlideMenuUtil.EMAIL_DEL } };
	private int pagerIndex = 0;
	/**
	 * One page view per row of menus, built in initSlideMenu; with the single row above there is
	 * one page.
	 */
	private ArrayList<View> menuViews = null;
	private MailSlideMenuLayout menuLayout;
	private ViewPager viewPager = null;
	private ImageView imagePrevious = null;
	private ImageView imageNext = null;
	private boolean hasInitSlideMenu = false;

	// ===============================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list);
		context = this;
		aq = new AQuery(this);
		// The new-mail button starts hidden, and the marking and delete-result paths keep it
		// hidden.
		aq.id(R.id.btn_newmail).gone();
		// Views and listeners are wired before mailAdapter exists; the adapter is only needed when
		// the first page arrives and the handler wraps it.
		initItems();
		// 初始化Adapter
		mailAdapter = new MailAdapter();
	}

	/**
	 * 初始化界面组件等
	 */
	void initItems() {

		tvCounttxt = (TextView) findViewById(R.id.tvCounttxt);
		listview = (RTPullListView) findViewById(R.id.listview);
		// Item clicks go through itemClick, which subtracts one from the list position before
		// indexing datalist.
		listview.setOnItemClickListener(itemClick);
		// The scroll listener drives load-more paging and also hides the keyboard on every scroll
		// callback.
		listview.setOnScrollListener(scroll);
		// Adds the loading footer before any adapter is set on the list.
		addFooterView();
		// Routes these buttons to this activity's onClick; each folder button handled there
		// reloads page 1 of its folder.
		ListenerHelper.bindOnCLickListener(this, this, R.id.btn_newmail,
				R.id.btn_menu,
				R.id.msgGet, R.id.msgSend, R.id.msgUnsend, R.id.msgIssend,
				R.id.msgDel, R.id.list_search, R.id.btn_top, R.id.newmai);
		edSearch = (EditText) findViewById(R.id.keyword);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		findViewById(R.id.search_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						imm.hideSoftInputFromWindow(edSearch.getWindowToken(),
								0);
						searchKeyword = edSearch.getText().toString();
						// Search sets type 5 through setType, which resets paging, then asks for
						// page 1 as a refresh so the old rows are replaced.
						setType(5);
						fillData(1);
						NBSEventTraceEngine.onClickEventExit();
					}
				});

		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Fires on the keyboard's search action or on an Enter key event; event can be
				// null for editor actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					imm.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
					searchKeyword = edSearch.getText().toString();
					setType(5);
					fillData(1);
					flag = true;
				}
				return flag;
			}
		});
		listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				System.err.println("下拉刷新-------------");
				// The refresh is posted to the handler; it resets to page 1 and re-enables paging
				// before asking for a replacing load.
				handler.post(new Runnable() {
					@Override
					public void run() {
						currentPage = 1;
						needLoadNextPage = true;
						fillData(1);
					}
				});
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View v,
					int position, long id) {
				// Subtracts one from the list position, as itemClick does, before it is used as a
				// datalist index; returning true keeps a click from also firing.
				itemLongClick(v, position - 1);
				return true;
			}
		});
		aq.id(R.id.btn_cancel).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Leaves marking mode: hides the bottom bar and the cancel button, shows the menu
				// button, drops all marked IDs and restores the default background on every
				// recorded row.
				isLong = false;
				aq.id(R.id.lv_bottom).gone();
				aq.id(R.id.btn_menu).visible();
				aq.id(R.id.btn_cancel).gone();
				emailIds = "";
				if (views.size() > 0) {
					for (View view : views) {
						view.setBackgroundResource(R.drawable.bg_list_itemcolor); // 设置背景色
					}
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		aq.id(R.id.delall).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 1、选中的邮件id
				emailIds = "";
				String eid = "";
				for (int i = 0; i < datalist.size(); i++) {
					eid = datalist.get(i).get("mailID").toString();
					emailIds += eid + ",";
				}
				// With no rows loaded the string stays empty and no delete request is made.
				if (ValidUtil.isNullOrEmpty(emailIds)) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				delMails();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		aq.id(R.id.delsome).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Deleting the marked mails needs at least one marked ID; otherwise the click
				// returns without a request.
				if (ValidUtil.isNullOrEmpty(emailIds)) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
				delMails();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
	}

	// ==================slide-menu==========================
	/**
	 * 初始化侧边栏menu数据
	 */
	private void initSlideMenu() {
		// The screen width in pixels is handed to the menu layout to size its page.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// ----------加载侧边菜单
		getLayoutInflater();
		menuViews = new ArrayList<View>();
		// The layout reports clicks back through onMenuClick, because this activity is passed in
		// as its listener.
		menuLayout = new MailSlideMenuLayout(this, this);
		for (int i = 0; i < menus.length; i++) {
			// Each menu row becomes one page, and the current folder counts are passed in for
			// display.
			menuViews.add(menuLayout.getSlideMenuLinerLayout(menus[i],
					screenWidth, this.mailCount));
		}
		imagePrevious = (ImageView) findViewById(R.id.ivPreviousButton);
		imageNext = (ImageView) findViewById(R.id.ivNextButton);
		// The next arrow is shown only when there is more than one page; onPageSelected updates
		// both arrows afterwards.
		if (menuViews.size() > 1)
			imageNext.setVisibility(View.VISIBLE);
		viewPager = (ViewPager) findViewById(R.id.slideMenu);
		SlideMenuAdapter pagerAdapter = new SlideMenuAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
	}

	/**
	 * 文件夹和邮件数量标签
	 * 
	 * @param name
	 * @param number
	 */
	private void setNumber(String name, String number) {
		// Builds an HTML label with the number in red; for example name 收件箱 and number 3 render as
		// 收件箱 共3份, with the 3 coloured.
		String html = name + " 共<font color=#FF0000>" + number + "</font>份";
		tvCounttxt.setText(Html.fromHtml(html));
	}

	/**
	 * 删除邮件
	 */
	public void delMails() {
		// Logs the action on the handler's thread, shows a progress dialog, then calls the web
		// service off the UI thread with the marked IDs in emailIds.
		addLog("删除邮件按钮");
		pd = ProgressDialog.show(this.context, "温馨提示", "正在删除邮件...");
		// In the deleted folder (type 4) the request uses MailErase; in every other folder it uses
		// MailDelete.
		if (type == 4) {// 已删除中彻底删除
			new Thread() {
				public void run() {
					WSUtil.getMailWebService().deleteMails(
							MailListActivity.this,
							Constants.userInfo.getLoginID(),
							Constants.userInfo.getPassword(), emailIds,
							"MailErase");
				};
			}.start();
		} else {
			new Thread() {
				public void run() {
					WSUtil.getMailWebService().deleteMails(
							MailListActivity.this,
							Constants.userInfo.getLoginID(),
							Constants.userInfo.getPassword(), emailIds,
							"MailDelete");
				}
			}.start();
		}
	}

	/**
	 * Any change of folder or search restarts paging at page 1, with further pages allowed again.
	 */
	public void setType(int type) {
		this.type = type;
		currentPage = 1;
		needLoadNextPage = true;
	}

	/**
	 * 加载邮件列表数据
	 * 
	 * @param requestId
	 */
	public void fillData(final int requestId) {
		// Only one list request runs at a time: while isRequest is set, later calls are dropped
		// rather than queued, and the flag is cleared when message 0 is handled.
		if (!isRequest) {
			aq.id(R.id.mailMenu).gone();
			isRequest = true;
			freePrograss(true);
			new Thread() {
				public void run() {
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					// type and currentPage are read on the worker thread when it runs. Each type
					// picks a web-service method name, and only type 5 passes the search keyword.
					// Types 1 and 3 both ask for GetMailSent, and any other type leaves the list
					// empty.
					if (type == 0) {
						list = WSUtil.getMailWebService().getMailInbox(
								currentPage, // 分页
								Constants.userInfo.getLoginID(),
								Constants.userInfo.getPassword(),
								MethodUtil.GetMailInbox, // webservice方法名
								null);
					} else if (type == 1) {
						list = WSUtil.getMailWebService().getMailInbox(
								currentPage, Constants.userInfo.getLoginID(),
								Constants.userInfo.getPassword(),
								MethodUtil.GetMailSent, null);
					} else if (type == 2) {
						list = WSUtil.getMailWebService().getMailInbox(
								currentPage, Constants.userInfo.getLoginID(),
								Constants.userInfo.getPassword(),
								MethodUtil.GetMailDraft, null);
					} else if (type == 3) {
						list = WSUtil.getMailWebService().getMailInbox(
								currentPage, Constants.userInfo.getLoginID(),
								Constants.userInfo.getPassword(),
								MethodUtil.GetMailSent, null);
					} else if (type == 4) {
						list = WSUtil.getMailWebService().getMailInbox(
								currentPage, Constants.userInfo.getLoginID(),
								Constants.userInfo.getPassword(),
								MethodUtil.GetMailDeleted, null);
					} else if (type == 5) {
						list = WSUtil.getMailWebService().getMailInbox(
								currentPage, Constants.userInfo.getLoginID(),
								Constants.userInfo.getPassword(),
								MethodUtil.MailSearch, searchKeyword);
					}
					// The result returns to the UI thread as message 0, with requestId as arg1 (1
					// replaces the rows, 2 appends) and the list as obj.
					Message ms = handler.obtainMessage(0, requestId, 0, list);
					ms.sendToTarget();
				};
			}.start();
		}
	}

	/**
	 * 获取邮件总数
	 * 
	 * @param requestId
	 */
	public void fillMailCountData(final int requestId) {
		// Counts are fetched on a worker thread and delivered as message 1; the handler ignores a
		// null result.
		new Thread() {
			public void run() {
				MailCountModel mailCount = WSUtil.getMailWebService()
						.getMailCount(Constants.userInfo.getLoginID(),
								Constants.userInfo.getPassword());
				Message ms = handler.obtainMessage(1, requestId, 0, mailCount);
				ms.sendToTarget();
			};
		}.start();
	}

	public void addFooterView() {
		// The footer is created once and added only if the list has none, so repeated calls from
		// the scroll paths do not stack footers; init() runs on every call.
		if (footerView == null) {
			footerView = new FootViewLinearLayout(this);
		}
		if (listview.getFooterViewsCount() == 0) {
			listview.addFooterView(footerView);
		}
		footerView.init();
	}

	// ListView加载更多
	AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			ViewUtil.hideKeyboard(MailListActivity.this);
			System.err.println("totalItemCount>>>" + totalItemCount + "=="
					+ firstVisibleItem + "==" + visibleItemCount);
			// Loads the next page when the last row is visible, e.g. first 5 plus 6 visible equals
			// a total of 11. Rows must exist, paging must still be allowed, and no request or
			// load-more may be running.
			if ((firstVisibleItem + visibleItemCount) == totalItemCount
					&& totalItemCount > 0 && needLoadNextPage && !isReflesh
					&& !isRequest) {
				isReflesh = true;
				addFooterView();
				footerView.setVisibility(View.VISIBLE);
				// The page number is raised before the request, and fillData(2) makes the handler
				// append rather than replace.
				currentPage++;
				fillData(2);
			}
		}
	};

	/**
	 * Same load-more step as the scroll listener but without the visibility and isRequest checks;
	 * fillData itself still drops the call while isRequest is set.
	 */
	public void scroll() {
		ViewUtil.hideKeyboard(this);
		if (needLoadNextPage && !isReflesh) {
			isReflesh = true;
			addFooterView();
			footerView.setVisibility(View.VISIBLE);
			currentPage++;
			fillData(2);
		}
	}

	// 处理返回数据
	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Clearing isRequest first lets fillData accept the next request.
				isRequest = false;
				List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
				System.err.println("list.size>>>" + list.size() + "=="
						+ msg.arg1);
				// An empty page ends paging: needLoadNextPage turns false and the footer is
				// removed until paging is enabled again.
				if (list != null && list.size() == 0) {
					needLoadNextPage = false;
					listview.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
					freePrograss(false);
				}
				// arg1 1 is a first-page load, so the old rows are dropped and the pull-refresh
				// header is reset; any other value is a load-more whose footer is now removed.
				if (msg.arg1 == 1) {
					datalist.clear();
					listview.onRefreshComplete();
				} else {
					listview.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
				}
				datalist.addAll(list);
				// With no rows the list is hidden and the empty view shown; otherwise title2 shows
				// getCount, which is filled only for the inbox.
				if (datalist.size() == 0) {
					aq.id(R.id.title2).text("");
					aq.id(R.id.listview).gone();
					aq.id(R.id.isNull).visible();
				} else {
					aq.id(R.id.listview).visible();
					aq.id(R.id.isNull).gone();
					aq.id(R.id.title2).text(getCount());
				}

				// The folder buttons and titleClick set adapter to null, so the next page builds a
				// fresh wrapper around the same mailAdapter and calls setAdapter; otherwise the
				// existing wrapper is only notified.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					String[] lv_fields = { "mailFrom", "sendTime", "subject",
							"content" };
					int[] lv_views = { R.id.sender, R.id.send_time,
							R.id.email_subject, R.id.email_content };
					adapter = new BaseAdapterWrapper(mailAdapter,
							itemViewHandler);
					listview.setAdapter(adapter);
				}
				// A first page with fewer rows than pageSize, e.g. 7 against 10, also removes the
				// footer.
				if (msg.arg1 == 1 && datalist.size() < pageSize) {
					listview.removeFooterView(footerView);
					footerView.setVisibility(View.GONE);
				}
				isReflesh = false;
				freePrograss(false);
			} else if (msg.what == 1) {
				// Message 1 always stores the counts, but it builds the slide menu, clicks the
				// first menu entry and sets the inbox unread label only on the first non-null
				// count.
				mailCount = (MailCountModel) msg.obj;
				if (mailCount != null && !hasInitData) {
					initSlideMenu();
					// The first-entry click is queued as a message, so it runs only after this
					// branch has finished and hasInitData is set.
					checkFistItem();
					setNumber("收件箱", mailCount.getUnreadReMailCount() + "");
					hasInitData = true;
				}
			} else if (msg.what == 2) {
				// Message 2 dismisses the dialog, shows msg.obj, restores row backgrounds, then
				// removes from datalist each mail whose ID is in emailIds.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				ToastUtil.showLongMsg(context, msg.obj + "");
				if (views.size() > 0) {
					for (View view : views) {
						view.setBackgroundResource(R.drawable.bg_list_itemcolor); // 设置背景色
					}
				}
				// 更新列表
				String[] ids = emailIds.split(",");
				String id = "";
				for (int i = 0; i < ids.length; i++) {
					id = ids[i];
					int pos = -1;
					for (int j = 0; j < datalist.size(); j++) {
						if (id.equals(datalist.get(j).get("mailID").toString())) {
							pos = j;
							break;
						}
					}
					if (pos >= 0) {
						datalist.remove(pos);
						mailAdapter.notifyDataSetChanged();
					}
				}
				// Afterwards marking mode is left, the marked IDs and views are cleared, the
				// counts are fetched again and page 1 is reloaded with paging reset.
				isLong = false;
				aq.id(R.id.lv_bottom).gone();
				aq.id(R.id.btn_newmail).gone();
				aq.id(R.id.btn_menu).visible();
				aq.id(R.id.btn_cancel).gone();
				emailIds = "";
				views.clear();
				fillMailCountData(1);
				// 重新展示
				needLoadNextPage = true;
				currentPage = 1;
				totalPage = 0;
				isReflesh = false;
				fillData(1);
			} else if (msg.what == 3) {
				// Message 3 shows its text, fetches the counts again and switches the list to type
				// 4, starting at page 1.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				ToastUtil.showLongMsg(context, msg.obj + "");
				needLoadNextPage = true;
				currentPage = 1;
				totalPage = 0;
				isReflesh = false;
				fillMailCountData(1);
				setType(4);
				fillData(1);
			} else if (msg.what == 4) {
				// Message 4 only dismisses the dialog and shows the text; the list is not
				// reloaded.
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				ToastUtil.showLongMsg(context, msg.obj + "");
			} else if (msg.what == CHECK_FIRST_ITEM) {
				// menuLayout is null until initSlideMenu has run.
				if (menuLayout != null) {
					menuLayout.performFirstClick();
				}
			}
		}
	};

	/**
	 * Called by BaseAdapterWrapper for each row it shows; it reformats the send time and, for the
	 * deleted folder only, wires the move and erase buttons and a custom touch handler.
	 */
	BaseAdapterWrapper.ItemViewHandler itemViewHandler = new BaseAdapterWrapper.ItemViewHandler() {
		public void handleItemView(BaseAdapter itemAdapter, final int position,
				final View itemView, ViewGroup vg) {
			// The T in the send time is replaced by a space and the first 16 characters are shown
			// in brackets, so the value needs at least 16 characters.
			String sendTime = datalist.get(position).get("sendTime")
					.toString().replace("T", " ");
			TextView send_time = (TextView) itemView
					.findViewById(R.id.send_time);
			send_time.setText("(" + sendTime.substring(0, 16) + ")");
			final LinearLayout mail_content = ((LinearLayout) itemView
					.findViewById(R.id.content_layout));
			// Only rows in the deleted folder get the operator bar buttons and swipe handling.
			// Each button hides the bar, shows progress and sends one web-service call for this
			// row's mailID on a new thread.
			if (type == 4) {// 已经删除
				final LinearLayout operatorLayout = (LinearLayout) itemView
						.findViewById(R.id.operator_layout);
				itemView.findViewById(R.id.to_mail_inbox).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								operatorLayout.setVisibility(View.GONE); // 文件夹移动
								// The mailID is read at click time, using the position captured
								// when the row was bound.
								final String mailId = datalist.get(position)
										.get("mailID").toString(); // 邮件id
								pd = ProgressDialog.show(context, "温馨提示",
										"正在将邮件移动到收件箱...");
								new Thread() { // ws
									public void run() {
										WSUtil.getMailWebService().moveMail(
												MailListActivity.this,
												Constants.userInfo.getLoginID(),
												Constants.userInfo
														.getPassword(), mailId,
												"remove", "inbox");
									};
								}.start();
								NBSEventTraceEngine.onClickEventExit();
							}
						});
				itemView.findViewById(R.id.to_mail_sendbox)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								operatorLayout.setVisibility(View.GONE); // 文件夹移动
								final String mailId = datalist.get(position)
										.get("mailID").toString(); // 邮件id
								// The same move call as the inbox button, with outbox as the
								// target box name.
								final String fromBox = "remove";
								final String toBox = "outbox";
								pd = ProgressDialog.show(context, "温馨提示",
										"正在将邮件移动到发件箱...");
								new Thread() { // ws
									public void run() {
										WSUtil.getMailWebService().moveMail(
												MailListActivity.this,
												Constants.userInfo.getLoginID(),
												Constants.userInfo.getPassword(),
												mailId, fromBox, toBox);
									};
								}.start();
								NBSEventTraceEngine.onClickEventExit();
							}
						});
				itemView.findViewById(R.id.erase_mail).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								NBSEventTraceEngine.onClickEventEnter(v, this);
								operatorLayout.setVisibility(View.GONE);
								final String mailId = datalist.get(position)
										.get("mailID").toString(); // 邮件id
								pd = ProgressDialog.show(context, "温馨提示",
										"正在删除邮件...");
								new Thread() { // ws
									public void run() {
										// Erasing here sends only this row's mailID with
										// MailErase, independent of emailIds.
										WSUtil.getMailWebService().deleteMails(
												MailListActivity.this,
												Constants.userInfo.getLoginID(),
												Constants.userInfo.getPassword(),
												mailId, "MailErase");
									};
								}.start();
								NBSEventTraceEngine.onClickEventExit();
							}
						});
				mail_content.setOnTouchListener(new View.OnTouchListener() {
					float x = 0;
					float ux = 0;
					long start = 0;

					public boolean onTouch(View v, MotionEvent event) {
						System.err.println("event.getAction()>>>"
								+ event.getAction());
						// The press time and x are kept from ACTION_DOWN for comparison on
						// ACTION_UP.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							start = System.currentTimeMillis();
							x = event.getX();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							long end = System.currentTimeMillis();
							// On release an open operator bar is closed first. Otherwise a
							// horizontal move over 20 pixels opens it, a press longer than 1000 ms
							// marks the row like a long click, and anything else is handled as a
							// click. For example, down at x 100 and up at x 130 shows the bar.
							if (operatorLayout.getVisibility() == View.VISIBLE) {
								operatorLayout.setVisibility(View.GONE);
							} else {
								ux = event.getX();
								System.err.println("Math.abs(x - ux)>>>>>"
										+ Math.abs(x - ux) + ">" + x + "=" + ux);
								if (Math.abs(x - ux) > 20) {// 横向滑动超过20像素视为滑动，显示操作栏
									operatorLayout.setVisibility(View.VISIBLE);
								} else {
									if (end - start > 1000) {// 按下超过1秒视为长按
										itemLongClick(itemView, position);
									} else {
										itemclick(itemView, position);
									}
								}
							}

						}
						// Every event is reported as handled, so this content area decides click,
						// long press and swipe itself.
						return true;
					}
				});
			}
		}
	};

	// 单击
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View itemView,
				int position, long id) {
			NBSEventTraceEngine.onItemClickEnter(itemView, position, this);
			// One is subtracted from the list position to get the datalist index.
			itemclick(itemView, position - 1);
			NBSEventTraceEngine.onItemClickExit();
		}
	};

	/**
	 * Adapter over datalist that draws each mail row; the handler wraps it in BaseAdapterWrapper
	 * before setting it on the list.
	 */
	private class MailAdapter extends BaseAdapter {
		public int getCount() {
			return datalist.size();
		}

		public Object getItem(int position) {
			return datalist.get(position);
		}

		public long getItemId(int position) {
			// Item IDs are simply positions.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Rows are recycled: a new row inflates mail_item and stores its child views in a
			// ViewHolder tag.
			if (null == convertView) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(),
						R.layout.mail_item, null);
				holder.tv_sender = (TextView) view.findViewById(R.id.sender);
				holder.tv_send_time = (TextView) view
						.findViewById(R.id.send_time);
				holder.tv_email_subject = (TextView) view
						.findViewById(R.id.email_subject);
				holder.tv_email_content = (TextView) view
						.findViewById(R.id.email_content);
				holder.iv_read = (ImageView) view.findViewById(R.id.iv_read);
				holder.iv_hasfile = (ImageView) view
						.findViewById(R.id.img_attach_file);
				// The original text colours are kept so that a recycled row that showed an unread
				// mail can be reset for a read one.
				holder.defaultColors = new ColorStateList[] {
						holder.tv_sender.getTextColors(),
						holder.tv_send_time.getTextColors(),
						holder.tv_email_subject.getTextColors(),
						holder.tv_email_content.getTextColors() };
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			Map<String, Object> mailMap = datalist
					.get(position);
			String emailSender = (String) mailMap.get("senderName");
			String emailSendTime = (String) mailMap.get("sendTime");
			String emailSubject = (String) mailMap.get("subject");

			String emailContext = (String) mailMap.get("content");
			// Concatenating with an empty string turns a missing readStatus into "null", which is
			// treated as read.
			String readStatus = "" + mailMap.get("readStatus");

			// attachList is turned into text and stripped of brackets; an empty result, e.g. from
			// "[]", hides the attachment icon but keeps its space.
			String hasfile = ("" + mailMap.get("attachList")).replace("[", "")
					.replace("]", "").trim();
			if (!ValidUtil.isNullOrEmpty(hasfile)) {
				holder.iv_hasfile.setVisibility(View.VISIBLE);
			} else {
				holder.iv_hasfile.setVisibility(View.INVISIBLE);
			}
			// 邮件标题中有要查询的内容
			if (emailSubject != null && emailSubject.contains(searchKeyword)) {
				int index = emailSubject.indexOf(searchKeyword);
				int len = searchKeyword.length();
				Spanned temp = Html
						.fromHtml(emailSubject.substring(0, index)
								+ "<font color=#FF0000>"
								+ emailSubject.substring(index, index + len)
								+ "</font>"
								+ emailSubject.substring(index + len,
										emailSubject.length()));
				holder.tv_email_subject.setText(temp);
			} else {
				holder.tv_email_subject.setText(emailSubject);
			}
			// With a keyword, the content is reduced to plain text, every match is wrapped in red,
			// and the result is parsed again; text that is blank after trimming shows the
			// no-summary placeholder.
			if (!ValidUtil.isNullOrEmpty(searchKeyword)
					&& emailContext.contains(searchKeyword)) {
				String content = Html.fromHtml(emailContext).toString();
				String replace = "<font color=#FF0000>" + searchKeyword
						+ "</font>";
				content = content.replace(searchKeyword, replace);
				if (content.trim().equals("")) {
					holder.tv_email_content.setText("(无摘要)");
				} else {
					holder.tv_email_content.setText(Html.fromHtml(content));
				}
			} else {
				// Without a keyword the content is shown as HTML, or as the no-summary placeholder
				// when blank.
				if (emailContext.trim().equals("")) {
					holder.tv_email_content.setText("(无摘要)");
				} else {
					holder.tv_email_content.setText(Html.fromHtml(emailContext
							.toString()));
				}
			}

			holder.tv_sender.setText(emailSender);
			holder.tv_send_time.setText(emailSendTime);
			// Read styling applies only to the inbox: readStatus "0" paints sender, time and
			// subject in the unread colour and shows the unread icon, and any other status
			// restores the saved default colours.
			if (type == 0)
			{
				if ("0".equals(readStatus)) {
					holder.tv_sender.setTextColor(getResources().getColor(
							R.color.mail_item_unread));
					holder.tv_send_time.setTextColor(getResources().getColor(
							R.color.mail_item_unread));
					holder.tv_email_subject.setTextColor(getResources()
							.getColor(R.color.mail_item_unread));
					holder.tv_email_content.setTextColor(getResources()
							.getColor(R.color.mail_item_readed));
					holder.iv_read.setVisibility(View.VISIBLE);
				} else {
					holder.tv_sender.setTextColor(holder.defaultColors[0]);
					holder.tv_send_time.setTextColor(holder.defaultColors[1]);
					holder.tv_email_subject.setTextColor(holder.defaultColors[2]);
					holder.tv_email_content.setTextColor(holder.defaultColors[3]);
					holder.iv_read.setVisibility(View.GONE);
				}
			}else {// 不显示已读未读
				// Other folders only hide the unread icon.
				holder.iv_read.setVisibility(View.GONE);
			}
			return view;
		}
	}

	/**
	 * Child views of one row, stored as the row's tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView tv_sender;
		public TextView tv_send_time;
		public TextView tv_email_subject;
		public TextView tv_email_content;
		public ImageView iv_read;
		public ImageView iv_hasfile;// 是否有文件
		public ColorStateList[] defaultColors;// 默认字体颜色
	}

	/**
	 * Posts the log write to the handler so WriteLog runs on the UI thread, with the module label
	 * and the given button text.
	 */
	public void addLog(final String useBtn) {
		handler.post(new Runnable() {
			public void run() {
				WriteLog.getLogMap(MailListActivity.this, "单位邮箱", useBtn);
			}
		});
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_top:
			listview.setSelection(0);
			break;
		// This button only hides the mail menu and the keyboard; the search itself runs from
		// search_btn or the keyboard action.
		case R.id.list_search: // 搜索
			addLog("搜索按钮");
			aq.id(R.id.mailMenu).gone();
			ViewUtil.hideInputMethod(this);
			break;
		case R.id.btn_newmail: // 添加新邮件
			addLog("新建邮件按钮");
			Intent intent = new Intent(context, NewMailSenderActivity.class);
			startActivity(intent);
			break;
		// Opens the compose screen with a title extra; btn_newmail opens the same screen without
		// it.
		case R.id.btn_menu:// 添加新邮件
			addLog("写邮件");
			Intent intent1 = new Intent(context, NewMailSenderActivity.class);
			intent1.putExtra("title", "写邮件");
			startActivity(intent1);
			break;
		case R.id.newmai:
			addLog("写邮件");
			break;
		// Each folder button sets the title, drops the adapter so a fresh wrapper is set, and
		// loads page 1 of its type through setType.
		case R.id.msgGet:
			addLog("收件箱按钮");
			((TextView) findViewById(R.id.title)).setText("收件箱");
			needLoadNextPage = true;
			adapter = null;
			setType(0);
			fillData(1);
			break;
		case R.id.msgSend:
			addLog("发件箱按钮");
			((TextView) findViewById(R.id.title)).setText("发件箱");
			needLoadNextPage = true;
			adapter = null;
			setType(1);
			fillData(1);
			break;
		case R.id.msgUnsend:
			addLog("草稿箱按钮");
			((TextView) findViewById(R.id.title)).setText("草稿箱");
			needLoadNextPage = true;
			adapter = null;
			setType(2);
			fillData(1);
			break;

		case R.id.msgIssend:
			addLog("已发送邮件按钮");
			((TextView) findViewById(R.id.title)).setText("已发送");
			needLoadNextPage = true;
			adapter = null;
			setType(3);
			fillData(1);
			break;
		case R.id.msgDel:
			addLog("已删除按钮");
			((TextView) findViewById(R.id.title)).setText("已删除");
			needLoadNextPage = true;
			adapter = null;
			setType(4);
			fillData(1);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Maps a menu title to a folder type (收件箱 0, 草稿箱 2, 已发送 3, 已删除 4, anything else 0), reloads
	 * page 1 and shows the count label; the local type shadows the field until setType stores it.
	 */
	private void titleClick(String title, int docNumber) {
		int type = 0;
		if (title.equals("收件箱")) {
			type = 0;
		} else if (title.equals("草稿箱")) {
			type = 2;
		} else if (title.equals("已发送")) {
			type = 3;
		} else if (title.equals("已删除")) {
			type = 4;
		}
		((TextView) findViewById(R.id.title)).setText(title);
		needLoadNextPage = true;
		adapter = null;
		setType(type);
		fillData(1);
		setNumber(title, docNumber + "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list and the counts reload each time the screen comes to the front, but only when
		// Constants.userInfo is set; onCreate starts no load of its own.
		if (Constants.userInfo != null) {
			needLoadNextPage = true;
			currentPage = 1;
			pageSize = 10;
			totalPage = 0;
			isReflesh = false;
			fillData(1);
			fillMailCountData(1);
		}
	}

	/**
	 * Pager adapter whose pages are the prebuilt menuViews; each page view is its own key, so
	 * isViewFromObject compares identity.
	 */
	class SlideMenuAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return menuViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Pages are added to the pager when instantiated and removed when destroyed, while the
		 * views themselves stay in menuViews for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(menuViews.get(position));
		}

		/**
		 * Create the page for the given position. The adapter is responsible
		 * for adding the view to the container given here, although it only
		 * must ensure this is done by the time it returns from finishUpdate.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(menuViews.get(position));
			return menuViews.get(position);
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved, and restoreState ignores what it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int i) {
			NBSEventTraceEngine.onPageSelectedEnter(i, this);
			// pageCount is the last page index; with 3 pages, page 0 shows only the next arrow,
			// page 1 shows both, and page 2 shows only the previous arrow.
			int pageCount = menuViews.size() - 1;
			if (i >= 0 && i < pageCount) {
				imageNext.setVisibility(View.VISIBLE);
			} else {
				imageNext.setVisibility(View.GONE);
			}
			if (i > 0 && i <= pageCount) {
				imagePrevious.setVisibility(View.VISIBLE);
			} else {
				imagePrevious.setVisibility(View.GONE);
			}
			NBSEventTraceEngine.onPageSelectedExit();
		}
	}

	/**
	 * Queues the deferred first-entry click on the handler.
	 */
	private void checkFistItem() {
		handler.sendEmptyMessage(CHECK_FIRST_ITEM);
	}

	/**
	 * Enters marking mode and toggles this row's mailID in emailIds, recording the view so its
	 * background can be restored later. For example, with emailIds "12,34," and id 12, ",12,34,"
	 * contains ",12,", the replace gives ",34," and substring(1) leaves "34,"; toggling 56 then
	 * gives "34,56,".
	 */
	public void itemLongClick(View itemView, int position) {
		views.add(itemView);
		isLong = true;
		aq.id(R.id.lv_bottom).visible();
		aq.id(R.id.btn_newmail).gone();
		aq.id(R.id.btn_menu).gone();
		aq.id(R.id.btn_cancel).visible();
		String eid = datalist.get(position).get("mailID").toString();
		// The leading comma lets the first ID match the same ",id," pattern as the others, so 2
		// does not match inside 12.
		if (("," + emailIds).contains("," + eid + ",")) {
			emailIds = ("," + emailIds).replace("," + eid + ",", ",").substring(1);
			itemView.setBackgroundResource(R.drawable.bg_list_itemcolor); // 设置背景色
		} else {
			emailIds += eid + ",";
			itemView.setBackgroundResource(R.color.list_item_bgcolor); // 设置背景色
		}
	}

	public void itemclick(View itemView, int position) {
		// In marking mode a tap toggles the row exactly as itemLongClick does.
		if (isLong) {
			views.add(itemView);
			isLong = true;
			aq.id(R.id.lv_bottom).visible();
			aq.id(R.id.btn_newmail).gone();
			aq.id(R.id.btn_menu).gone();
			aq.id(R.id.btn_cancel).visible();
			String eid = datalist.get(position).get("mailID").toString();
			if (("," + emailIds).contains("," + eid + ",")) {
				emailIds = ("," + emailIds).replace("," + eid + ",", ",").substring(1);
				itemView.setBackgroundResource(R.drawable.bg_list_itemcolor); // 设置背景色
			} else {
				emailIds += eid + ",";
				itemView.setBackgroundResource(R.color.list_item_bgcolor); // 设置背景色
			}
		} else {
			// Tapping a draft opens the compose screen prefilled: the row map is handed over
			// through a static field, and the recipients are sent as JSON arrays.
			if (type == 2) { // 草稿的回复
				Intent intent = new Intent(context, NewMailSenderActivity.class);
				intent.putExtra("replyContent", datalist.get(position)
						.get("content").toString());
				Map<String, Object> mailMap = datalist
						.get(position);
				NewMailSenderActivity.mail = mailMap;
				Log.e("mailJson:>>>>" + new JSONObject(mailMap));
				String[] mailTo = mailMap.get("mailTo").toString().split(",");
				String[] mailCc = mailMap.get("mailCc").toString().split(",");
				String[] mailBcc = mailMap.get("mailBcc").toString()
						.split(",");
				String[] mailToName = mailMap.get("mailToName").toString()
						.split(",");
				String[] mailCcName = mailMap.get("mailCcName").toString()
						.split(",");
				String[] mailBccName = mailMap.get("mailBccName").toString()
						.split(",");
				JSONArray toArray = new JSONArray();
				JSONArray ccArray = new JSONArray();
				JSONArray bccArray = new JSONArray();
				// Names and addresses are paired by index, and empty names and the literal
				// anyType{} are skipped. For example, names "N1,,N2" with addresses "u1,,u2" give
				// two entries, with userid and email u1 and u2; mailTo must split into at least as
				// many parts as mailToName.
				for (int i = 0; i < mailToName.length; i++) {
					String name = mailToName[i];
					if (!ValidUtil.isNullOrEmpty(name)
							&& !"anyType{}".equals(name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userid", mailTo[i]);
						map.put("username", mailToName[i]);
						map.put("email", mailTo[i]);
						map.put("clientid", "");
						JSONObject obj = new JSONObject(map);
						toArray.put(obj);
					}
				}
				// Cc recipients are paired the same way.
				for (int i = 0; i < mailCcName.length; i++) {
					String name = mailCcName[i];
					if (!ValidUtil.isNullOrEmpty(name)
							&& !"anyType{}".equals(name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userid", mailCc[i]);
						map.put("username", mailCcName[i]);
						map.put("email", mailCc[i]);
						map.put("clientid", "");
						JSONObject obj = new JSONObject(map);
						ccArray.put(obj);
					}
				}
				// Bcc recipients are paired the same way.
				for (int i = 0; i < mailBccName.length; i++) {
					String name = mailBccName[i];
					if (!ValidUtil.isNullOrEmpty(name)
							&& !"anyType{}".equals(name)) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("userid", mailBcc[i]);
						map.put("username", mailBccName[i]);
						map.put("email", mailBcc[i]);
						map.put("clientid", "");
						JSONObject obj = new JSONObject(map);
						bccArray.put(obj);
					}
				}
				// The arrays are serialised as JSON text extras, and from is "1" on this path.
				intent.putExtra("replyIds", NBSJSONArrayInstrumentation.toString(toArray));
				intent.putExtra("replyIdsCc", NBSJSONArrayInstrumentation.toString(ccArray));
				intent.putExtra("replyIdsBcc", NBSJSONArrayInstrumentation.toString(bccArray));
				intent.putExtra("from", "1");
				intent.putExtra("replyTheme", "" + mailMap.get("subject")); // 邮件主题

				startActivity(intent);
				return;
			} else {
				// Any other folder opens the detail screen with the mailID, whether the mail came
				// from the deleted folder, its position, and a hasFile flag worked out as in
				// getView; the row map is also passed through a static field.
				String emailId = datalist.get(position).get("mailID")
						.toString();
				Intent intent = new Intent(context,
						NewMailDetailActivity.class); // 查看详情
				intent.putExtra("emailId", emailId);
				intent.putExtra("from", type == 4 ? "1" : "0"); // 是否是已删除过来的邮件，0：收件箱邮件，1：已删除邮件
				NewMailDetailActivity.mailMap = datalist.get(position);
				intent.putExtra("position", position);
				String hasfile = ("" + datalist.get(position).get("attachList"))
						.replace("[", "").replace("]", "").trim();
				if (!ValidUtil.isNullOrEmpty(hasfile)) {
					intent.putExtra("hasFile", "1");
				} else {
					intent.putExtra("hasFile", "0");
				}
				startActivity(intent);
			}

		}
	}

	// 计算个数
	public String getCount() {
		String messageCount = "";
		if (type == 0) {
			int noOp = 0;// 未打开的邮件
			for (int i = 0; i < datalist.size(); i++) {
				String readStatus = ("" + datalist.get(i).get("readStatus"));
				// This counts the unread rows (readStatus "0", as the adapter colours them). For
				// example, 3 such rows out of 10 loaded gives "(3/10)". The count covers loaded
				// pages only and is produced for the inbox alone; other folders get "".
				if ("0".equals(readStatus)) {// 未读
					noOp++;
				}
			}
			messageCount = "(" + noOp + "/" + datalist.size() + ")";
		}
		return messageCount;
	}

	@Override
	public void onMenuClick(String menuTag) {
		// Menu tags are matched by prefix, and EMAIL_TRASH maps to the drafts folder here; a tag
		// that matches none leaves an empty name and count 0, which titleClick loads as type 0.
		int count = 0;
		String name = "";
		if (mailCount != null) {
			if (menuTag.startsWith(SlideMenuUtil.EMAIL_INBOX)) {
				count = mailCount.getUnreadReMailCount();
				name = "收件箱";
			} else if (menuTag.startsWith(SlideMenuUtil.EMAIL_TRASH)) {
				count = mailCount.getDraftMailCount();
				name = "草稿箱";
			} else if (menuTag.startsWith(SlideMenuUtil.EMAIL_SEND)) {
				count = mailCount.getSendMailCount();
				name = "已发送";
			} else if (menuTag.startsWith(SlideMenuUtil.EMAIL_DEL)) {
				count = mailCount.getDelMailCount();
				name = "已删除";
			}
			titleClick(name, count);
		}
	}
}

/*
 * Shows the signed-in user's official-document lists by category, with per-category counts in a
 * two-page slide menu and in a popup menu. Counts and lists are fetched on background threads
 * through WSUtil and posted as numbered messages to the main-thread handler. That handler swaps
 * list adapters, updates totals and rebuilds menus. getIndex must finish before the first list
 * loads: its message 4 builds the slide menu once and then calls getList(0). Fields such as
 * request, state, oaType, indexType, page and listLoadSeq are shared across menu clicks, refresh
 * callbacks and the handler. They decide which adapter is used and whether a late response is
 * still shown.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.do1.component.parse.ResultObject;
import cn.com.do1.component.util.ListenerHelper;
import cn.com.do1.component.util.ToastUtil;
import cn.com.do1.component.util.ViewUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.Tools.GetMobileInfo;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.adapter.CreatedDocListAdapter;
import cn.com.do1.zjoa.adapter.OffListAdapter;
import cn.com.do1.zjoa.common.BaseActivity;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.CountResponse;
import cn.com.do1.zjoa.data.DocListRequest;
import cn.com.do1.zjoa.data.DocListResponse;
import cn.com.do1.zjoa.fragment.BaseListFragment;
import cn.com.do1.zjoa.qyoa.activity2.fragment.CommissionDocListFragment;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.OperateFailUtils;
import cn.com.do1.zjoa.util.Tools;
import cn.com.do1.zjoa.util.UrlInfo;
import cn.com.do1.zjoa.widget.OnRefreshListener;
import cn.com.do1.zjoa.widget.RefreshListView;
import cn.com.do1.zjoa.widget2.HeadBuilder;
import cn.com.do1.zjoa.widget2.IKeyWordChangedSubject;

import com.zj.view.SlideMenuLayout;
import com.zj.view.SlideMenuUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * Description: 公文列表
 * <p/>
 */
public class OfficialDocListActivity extends BaseActivity implements
        IKeyWordChangedSubject.IKeyWorkChangedObserver,
        SlideMenuLayout.OnSlideMenuClickListener {

    private EditText searchText;
    private String userName = "";
    /**
     * Sent as the second element of getParams_2; nothing else in this class changes it.
     */
    private String type = "1";
    /**
     * Created in onCreate and otherwise not read in this class.
     */
    private BaseListFragment listFragment = null;
    private TextView txt;
    /**
     * Request id checked in onExecuteSuccess and onExecuteFail to pick out the count request.
     */
    public static final int GET_COUNT = 0;
    /**
     * Holds the current doc type, page and keyword; getList copies these into a fresh request for
     * each background call.
     */
    private DocListRequest request = new DocListRequest();
    private OffListAdapter adapter;
    private CreatedDocListAdapter crearAdapter;
    /**
     * What code the handler treats as a request to re-click the slide menu's last selected item
     * after the menu is rebuilt.
     */
    public static final int REFRESH_LAST_MENU = 13;
    /**
     * 是否为第一次初始化显示首个菜单
     */
    private boolean isFirstTimeInit = true;
    /**
     * 是否已经activity的destroy
     */
    private boolean isActivityDestroy = false;
    /**
     * 滑动菜单文字
     */
    private String[][] menus = {
            {SlideMenuUtil.ITEM_DAI_BAN, SlideMenuUtil.ITEM_DAI_YUE,
                    SlideMenuUtil.ITEM_DAI_QIAN, SlideMenuUtil.ITEM_YI_BAN},
            {SlideMenuUtil.ITEM_YI_YUE, SlideMenuUtil.ITEM_GUAI_ZHU,
                    SlideMenuUtil.ITEM_CHUANG_JIAN}};
    /**
     * 滑动下标
     */
    private int pagerIndex = 0;
    /**
     * 滑动菜单内容
     */
    private ArrayList<View> menuViews = null;
    /**
     * 滑动ViewPager
     */
    private ViewPager viewPager = null;
    /**
     * 左箭头
     */
    private ImageView imagePrevious = null;
    /**
     * 右箭头
     */
    private ImageView imageNext = null;
    /**
     * 是否已经初始化了滑动菜单
     */
    private boolean hasInitSlideMenu = false;
    /**
     * 是否刷新滑动菜单
     */
    private boolean isRefreshSlideMenu = false;
    /**
     * 滑动菜单
     */
    private SlideMenuLayout menuLayout;
    /**
     * 公文分类
     */
    private String oaType = "1";
    /**
     * 在滑动菜单时,传入的文档类型
     */
    private String docType = "";
    /**
     * Created during construction on the main thread, so every branch runs on the UI thread after
     * the posting callback has returned. Message codes: 2 is a fresh first page, 12 an appended
     * page, 4 the first counts, 5 refreshed counts, -1 a failure, 13 a menu re-click. Most
     * branches act only while mDialog is non-null, and onDestroy nulls it, so results arriving
     * after destroy change nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Code 3 is not posted anywhere in this class; when handled it clears the list and
            // ends the refresh animation.
            if (msg.what == 3) {
                ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
                if (null != mDialog) {
                    mDialog.dismiss();
                    mRefreshListView.setAdapter(null);
                    mRefreshListView.onRefreshFinish();
                }
            } else if (msg.what == 5) {
                // Counts from getNewCount only refresh the header total and menu labels; the list
                // is left alone.
                setNumber(countResponse);
            } else if (msg.what == 4) {
                // First counts: the header is filled, the slide menu is built once with these
                // counts, then the first page of the current doc type is requested.
                setNumber(countResponse);
                if (!hasInitSlideMenu) {
                    initSlideMenu("");
                    hasInitSlideMenu = true;
                }
                getList(0);
            } else if ((msg.what == 2 || msg.what == 12) && msg.arg1 != listLoadSeq) {
                // A list response from an older request is dropped, so only the latest list shows.
            } else if (msg.what == 2) {
                // The field state, not getList's parameter, chooses the adapter here: 1 uses
                // CreatedDocListAdapter and 0 uses OffListAdapter.
                if (null != mDialog) {
                    mDialog.dismiss();
                    // The first successful list triggers a single click on the slide menu's first
                    // item through checkFirstMenu.
                    checkFirstMenu();
                    DocListResponse response = (DocListResponse) msg.obj;
                    if (state == 1) {
                        crearAdapter = new CreatedDocListAdapter(OfficialDocListActivity.this, response.getTaskItems());
                        mRefreshListView.setAdapter(crearAdapter);
                        mRefreshListView.setOnItemClickListener(crearAdapter);
                    } else {
                        adapter = new OffListAdapter(OfficialDocListActivity.this, response.getTaskItems(), oaType);
                        // The adapter is told the doc type the list was loaded for, taken from
                        // request at handling time.
                        adapter.setItemType(request.getDocType());

                        mRefreshListView.setAdapter(adapter);
                        mRefreshListView.setOnItemClickListener(adapter);
                    }
                    // The page count recorded here is what getList(2) compares against before
                    // moving to the next page.
                    mRefreshListView.setMaxPage(response.getPageCount());
                    mRefreshListView.onRefreshFinish();
                    // An empty page shows the no-data layout; any items hide it again.
                    if (response.getTaskItems().size() == 0) {
                        ViewUtil.show(getActivity(), R.id.no_data_layout);
                    } else {
                        ViewUtil.hide(getActivity(), R.id.no_data_layout);
                    }
                    // Set by onActivityResult after a detail screen returns RESULT_OK, so the menu
                    // is rebuilt once with fresh counts and then cleared.
                    if (isRefreshSlideMenu) {
                        if (menuLayout != null) {
                            String lastMenuTag = menuLayout.getLastMenuTag();
                            // Rebuilding passes the last tag so the new SlideMenuLayout keeps the
                            // previous selection.
                            initSlideMenu(lastMenuTag);
                            // These three tags are in the second row of menus, which is page 1 of
                            // the pager.
                            if (lastMenuTag.indexOf("已阅") > -1
                                    || lastMenuTag.indexOf("已关注") > -1
                                    || lastMenuTag.indexOf("已创建") > -1) {
                                // 当前拿到的最后页面在第二页
                                viewPager.setCurrentItem(1);
                            }
                            // Posts REFRESH_LAST_MENU rather than clicking at once, so the click
                            // runs after this message finishes.
                            checkLastMenu();
                        }// end if menuLayout != null
                        isRefreshSlideMenu = false;
                    }
                }// end if mDialog != null
            } else if (msg.what == 12) {
                // Appends to whichever adapter was built by the last code-2 message; the new items
                // go into that same adapter.
                if (null != mDialog) {
                    mDialog.dismiss();
                    DocListResponse response = (DocListResponse) msg.obj;
                    if (state == 1) {
                        mRefreshListView.setOnItemClickListener(crearAdapter);
                        crearAdapter.addData(response.getTaskItems());
                        mRefreshListView.onRefreshFinish();
                        crearAdapter.notifyDataSetChanged();

                    } else {
                        mRefreshListView.setOnItemClickListener(adapter);
                        adapter.addData(response.getTaskItems());
                        mRefreshListView.onRefreshFinish();
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (msg.what == -1) {
                if (msg.obj != null) {
                    // A session-timeout message opens the token-timeout dialog and returns early,
                    // leaving the progress dialog showing.
                    if (msg.obj.toString().indexOf("用户会话超时") != -1) {
                        Tools.showTokenTimeoutDialog(getActivity());
                        return;
                    }
                    ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
                }
                if (null != mDialog) {
                    mDialog.dismiss();
                    // A failed first load still clicks the first slide menu item once.
                    checkFirstMenu();
                }
            } else if (msg.what == REFRESH_LAST_MENU) {
                if (menuLayout != null) {
                    menuLayout.performLastClick();
                }
            } else {
                if (msg.obj != null) {
                    ToastUtil.showShortMsg(getActivity(), msg.obj.toString());
                }
                if (null != mDialog) {
                    mDialog.dismiss();
                    checkFirstMenu();
                }
            }
        }
    };
    /**
     * 1 while the created-documents list is selected, so the handler uses CreatedDocListAdapter; 0
     * for every other list.
     */
    private int state = 0;
    /**
     * Chooses which count setNumber(CountResponse) shows in the header; 0 (start) and 1 both mean
     * to-do.
     */
    private int indexType = 0;
    private HeadBuilder mHeadBuilder;
    private PopupWindow mPopupWindow;
    private LinearLayout popLayout;
    private RefreshListView mRefreshListView;
    private String url;
    private Bundle bundle;

    /**
     * 获得的统计次数
     */
    private CountResponse countResponse;
    /**
     * 各种统计数的Map
     */
    private Map<String, Object> countsMap;

    /**
     * Builds the header and popup, wires search and pull-to-refresh, logs the visit, then starts
     * with the to-do list by loading counts first. A push launch also opens the document detail
     * straight away. Its result comes back through onActivityResult with request code 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.officedocument_list);
        searchText = (EditText) findViewById(R.id.search);
        userName = Constants.getUSER_NAME();
        // The keyword is static on MessageActivity and shared with it, so it is cleared on entry
        // to avoid filtering by an older search.
        MessageActivity.keyword = "";
        txt = (TextView) findViewById(R.id.txt);
        mHeadBuilder = new HeadBuilder(getWindow().getDecorView());
        mHeadBuilder.setTitle("待办公文");
        mHeadBuilder.setRight2Visible(false);
        mHeadBuilder.setRight2Text("菜单\u25BC");
        mHeadBuilder.setRight2ClickListener(moreOfficialListener);
        listFragment = new CommissionDocListFragment();

        initMenuPopup();
        ListenerHelper.bindOnCLickListener(this, new int[]{R.id.btn_top});
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ViewUtil.hideKeyboard(getActivity());
                    // Only the IME search action stores the typed keyword and reloads page 1;
                    // returning false lets the editor keep its default handling.
                    MessageActivity.keyword = searchText.getText().toString();
                    updateLoading();
                }
                return false;
            }
        });

        // 记录日志
        saveLogger();

        // 这里放置下拉刷新控件的初始化
        mRefreshListView = (RefreshListView) findViewById(R.id.refresh_listview);
        mRefreshListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads page 1 (message 2); load-more asks for the next page (message
                // 12).
                getList(0);
            }

            @Override
            public void onLoadMoring() {
                getList(2);
            }
        });

        // Start on the to-do list; getIndex shows the progress dialog that the handler later
        // dismisses.
        request.setDocType("todo");
        state = 0;
        oaType = "1";
        getIndex();
        // 推送过来的数据
        Boolean isPush = getIntent().getBooleanExtra("isPush", false);
        if (isPush) {
            String docId = getIntent().getStringExtra("docId");
            String wfNodelogId = getIntent().getStringExtra("wfNodelogId");
            Intent intent = new Intent(this, OfficialDocDetailActivity.class);

            intent.putExtra("docId", docId);
            intent.putExtra("oaType", oaType);
            intent.putExtra("wfNodelogId", wfNodelogId);
            // The detail screen is opened on top while counts load underneath.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Builds one page per row of menus, two pages of four and three items, each sized to the
     * screen width and labelled with the current counts. It then attaches the arrows and the pager
     * adapter. It is called again on refresh and replaces menuLayout and menuViews each time.
     */
    private void initSlideMenu(String lastMenuTag) {
        // 获得手机的像素信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 宽
        int screenWidth = dm.widthPixels;
        // 按照屏幕的宽设置
        getLayoutInflater();
        menuViews = new ArrayList<View>();
        // The activity is both the context and the OnSlideMenuClickListener, so taps come back
        // through onMenuClick.
        menuLayout = new SlideMenuLayout(this, this);
        menuLayout.setLastMenuTag(lastMenuTag);
        for (int i = 0; i < menus.length; i++) {
            menuViews.add(menuLayout.getSlideMenuLinerLayout(menus[i], screenWidth, countResponse));
        }
        //左箭头
        imagePrevious = (ImageView) (findViewById(R.id.ivPreviousButton));
        //右箭头
        imageNext = (ImageView) (findViewById(R.id.ivNextButton));
        //左箭头监听
        imagePrevious.setOnClickListener(new ImagePreviousOnclickListener());

        //右箭头监听
        imageNext.setOnClickListener(new ImageNextOnclickListener());

        //默认显示
        if (menuViews.size() > 1) {
            // With more than one page the right arrow is shown at start; the left one is not
            // touched here.
            imageNext.setVisibility(View.VISIBLE);
        }

        // 存放在slideMenu下
        viewPager = (ViewPager) (findViewById(R.id.slideMenu));

        viewPager.setAdapter(new SlideMenuAdapter());

        viewPager.setOnPageChangeListener(new SlideMenuChangeListener());
    }

    @Override
    public void onConnStart() {
        super.onConnStart();
    }

    //获取统计次数
    private void getIndex() {
        // This dialog is the one later getList calls reuse; getList only shows a new one when this
        // reference is non-null and hidden.
        mDialog = ProgressDialog.show(this, "温馨提示", "数据加载中..", true, true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // countResponse is replaced even when the call fails; on failure only the message
                // text is passed on as code -1.
                countResponse = WSUtil.getWSInstance().getCount();
                if (countResponse.getResult()) {
                    handler.obtainMessage(4, countResponse).sendToTarget();
                } else {
                    handler.obtainMessage(-1, countResponse.getMsg()).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Refreshes counts after each successful list load once the slide menu exists. A failed call
     * keeps the old countResponse and posts nothing.
     */
    private void getNewCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CountResponse tempcountResponse = WSUtil.getWSInstance().getCount();
                if (tempcountResponse.getResult()) {
                    countResponse = tempcountResponse;
                    handler.obtainMessage(5, countResponse).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Defers the re-click to a later handler pass.
     */
    private void checkLastMenu() {
        handler.sendEmptyMessage(REFRESH_LAST_MENU);
    }

    /**
     * Guarded by isFirstTimeInit, so the first slide menu item is clicked at most once per
     * activity, after the first list result or failure.
     */
    private void checkFirstMenu() {
        // 第一次的时候才这样处理
        if (isFirstTimeInit) {
            if (menuLayout != null) {
                menuLayout.performFirstClick();
            }
            isFirstTimeInit = false;
        }
    }


    /**
     * The state parameter is 0 for a fresh first page and 2 for the next page, and it hides the
     * field of the same name. Load-more moves page forward only while the list's max page is
     * higher. The request is then copied and run on a new thread. The result is posted as code 2 +
     * state * 5 and tagged with a load sequence number.
     */
    private void getList(final int state) {
        if (isActivityDestroy) {
            return;
        }
        // Item clicks stay off until the handler reattaches a listener, so a tap cannot hit an
        // adapter being replaced.
        mRefreshListView.setOnItemClickListener(null);
        if (state == 2) {
            if (mRefreshListView.getMaxPage() > page) {
                if (null != mDialog && !mDialog.isShowing())
                    mDialog = ProgressDialog.show(this, "温馨提示", "数据加载中..", true, true);//创建并显示进度条
                page++;
                request.setPage(page);
                mRefreshListView.setIndexPage(page);
            }
        } else {
            if (null != mDialog && !mDialog.isShowing())
                mDialog = ProgressDialog.show(this, "温馨提示", "数据加载中..", true, true);//创建并显示进度条
            page = 1;
            request.setPage(page);
            mRefreshListView.setIndexPage(page);
        }
        request.setTitle(MessageActivity.keyword);
        // A fresh copy per call, so the thread sends the doc type, page and keyword of this moment
        // even if the user switches menus meanwhile.
        final DocListRequest listRequest = new DocListRequest();
        listRequest.setDocType(request.getDocType());
        listRequest.setPage(page);
        listRequest.setTitle(MessageActivity.keyword);
        // Fresh loads bump the sequence; page loads reuse it. Example: a fresh load takes 5 and
        // load-more is tagged 5; if the user then switches menus (6), the page response tagged 5
        // is dropped by the handler.
        final int seq = state == 2 ? listLoadSeq : ++listLoadSeq;
        // 多线程
        new Thread(new Runnable() {

            @Override
            public void run() {
                DocListResponse response = WSUtil.getWSInstance().getDocList(listRequest);

                if (response.getResult()) {
                    // State 0 gives code 2 (replace list); state 2 gives 2 + 10 = 12 (append).
                    handler.obtainMessage(2 + state * 5, seq, 0, response).sendToTarget();
                    if (hasInitSlideMenu) {
                        getNewCount();
                    }
                } else {
                    handler.obtainMessage(-1, response.getMsg()).sendToTarget();
                }
            }
        }).start();


    }

    /**
     * Writes the header total for the list chosen by indexType, then relabels every menu tab from
     * its tag via getText. Any other indexType leaves the header unchanged.
     */
    private void setNumber(CountResponse response) {
        switch (indexType) {
            case 0:
            case 1:
                setNumber("待办公文", response.getCount().getTodoCount() + "");

                break;
            case 2:
                setNumber("待阅公文", response.getCount().getToReadCount() + "");
                break;
            case 3:
                setNumber("待签公文", response.getCount().getToreceiveCount() + "");
                break;
            case 4:
                setNumber("已办公文", response.getCount().getProcessCount() + "");
                break;
            case 5:
                setNumber("已阅公文", response.getCount().getReadedCount() + "");
                break;
            case 6:
                setNumber("我关注的", response.getCount().getConcernCount() + "");

                break;
            case 7:
                setNumber("我创建的", response.getCount().getCreatedCount() + "");
                break;
        }
        if (menuLayout != null) {
            ArrayList<View> tempMenuViews = menuLayout.getMenuList();
            if (tempMenuViews != null) {
                for (int i = 0; i < tempMenuViews.size(); i++) {
                    TextView tvMenu = (TextView) tempMenuViews.get(i).findViewById(R.id.tvTagName);
                    if (tvMenu != null) {
                        // The tab's tag holds its plain item name, which getText matches by
                        // prefix.
                        tvMenu.setText(getText(tvMenu.getTag().toString(), response));
                    }

                }
            }
        }

    }


    /**
     * Appends a red count in brackets to the item name when that category's count is above zero,
     * capped at "99+". Example: to-do count 150 gives name plus "(99+)", 7 gives "(7)", and 0
     * gives the bare name. An item matching none of the seven prefixes returns null.
     */
    private Spanned getText(String item, CountResponse response) {
        Spanned text = null;
        if (item.startsWith(SlideMenuUtil.ITEM_DAI_BAN)) {
            if (response.getCount().getTodoCount() > 0) {
                text = Html.fromHtml(item + "<font color=#FF0000>("
                        + (response.getCount().getTodoCount() > 99 ? "99+" : response.getCount()
                        .getTodoCount()) + ")</font> ");
            } else {
                text = Html.fromHtml(item);
            }
        } else if (item.startsWith(SlideMenuUtil.ITEM_DAI_YUE)) {
            if (response.getCount().getToReadCount() > 0) {
                text = Html.fromHtml(item + "<font color=#FF0000>("
                        + (response.getCount().getToReadCount() > 99 ? "99+" : response.getCount()
                        .getToReadCount()) + ")</font> ");
            } else {
                text = Html.fromHtml(item);
            }
        } else if (item.startsWith(SlideMenuUtil.ITEM_DAI_QIAN)) {
            if (response.getCount().getToreceiveCount() > 0) {
                text = Html.fromHtml(item + "<font color=#FF0000>("
                        + (response.getCount().getToreceiveCount() > 99 ? "99+" : response.getCount()
                        .getToreceiveCount()) + ")</font> ");
            } else {
                text = Html.fromHtml(item);
            }
        } else if (item.startsWith(SlideMenuUtil.ITEM_YI_BAN)) {
            if (response.getCount().getProcessCount() > 0) {
                text = Html.fromHtml(item + "<font color=#FF0000>("
                        + (response.getCount().getProcessCount() > 99 ? "99+" : response.getCount()
                        .getProcessCount()) + ")</font> ");
            } else {
                text = Html.fromHtml(item);
            }
        } else if (item.startsWith(SlideMenuUtil.ITEM_GUAI_ZHU)) {
            if (response.getCount().getConcernCount() > 0) {
                text = Html.fromHtml(item + "<font color=#FF0000>("
                        + (response.getCount().getConcernCount() > 99 ? "99+" : response.getCount()
                        .getConcernCount()) + ")</font> ");
            } else {
                text = Html.fromHtml(item);
            }
        } else if (item.startsWith(SlideMenuUtil.ITEM_CHUANG_JIAN)) {
            if (response.getCount().getCreatedCount() > 0) {
                text = Html.fromHtml(item + "<font color=#FF0000>("
                        + (response.getCount().getCreatedCount() > 99 ? "99+" : response.getCount()
                        .getCreatedCount()) + ")</font> ");
            } else {
                text = Html.fromHtml(item);
            }
        } else if (item.startsWith(SlideMenuUtil.ITEM_YI_YUE)) {
            if (response.getCount().getReadedCount() > 0) {
                text = Html.fromHtml(item + "<font color=#FF0000>("
                        + (response.getCount().getReadedCount() > 99 ? "99+" : response.getCount()
                        .getReadedCount()) + ")</font> ");
            } else {
                text = Html.fromHtml(item);
            }
        }

        return text;
    }

    /**
     * Handles the back-to-top button and the seven popup entries. Each entry clears the keyword,
     * sets the doc type, reloads page 1 and updates the header. state, oaType and indexType are
     * set after getList, which still works because the handler reads them only after this method
     * returns. Popup entries set created to state 1 and oaType "7".
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_top:
                mRefreshListView.setSelection(0);
                break;
            //待办公文
            case R.id.btn_backlog:
                MessageActivity.keyword = "";
                searchText.setText("");
                request.setDocType("todo");
                getList(0);
                mHeadBuilder.setTitle("待办公文");
                setNumber("待办公文", countResponse.getCount().getTodoCount() + "");
                oaType = "1";
                state = 0;
                indexType = 1;
                break;
            //待阅公文
            case R.id.btn_read:
                MessageActivity.keyword = "";
                searchText.setText("");
                mHeadBuilder.setTitle("待阅公文");
                request.setDocType("toread");
                getList(0);
                setNumber("待阅公文", countResponse.getCount().getToReadCount() + "");
                oaType = "6";
                state = 0;
                indexType = 2;
                break;
            //待签公文
            case R.id.btn_signlist:
                MessageActivity.keyword = "";
                searchText.setText("");
                mHeadBuilder.setTitle("待签公文");
                request.setDocType("toreceive");
                getList(0);
                setNumber("待签公文", countResponse.getCount().getToreceiveCount() + "");
                oaType = "7";
                state = 0;
                indexType = 3;
                break;
            //已办公文
            case R.id.btn_transaction:
                MessageActivity.keyword = "";
                searchText.setText("");
                mHeadBuilder.setTitle("已办公文");
                request.setDocType("done");
                getList(0);
                setNumber("已办公文", countResponse.getCount().getProcessCount() + "");
                oaType = "0";
                state = 0;
                indexType = 4;
                break;
            //已阅公文
            case R.id.btn_readed:
                MessageActivity.keyword = "";
                searchText.setText("");
                mHeadBuilder.setTitle("已阅公文");
                request.setDocType("readed");
                getList(0);
                setNumber("已阅公文", countResponse.getCount().getReadedCount() + "");
                oaType = "6";
                state = 0;
                indexType = 5;
                break;
            //我关注的
            case R.id.btn_concern:
                MessageActivity.keyword = "";
                searchText.setText("");
                mHeadBuilder.setTitle("我关注的");
                request.setDocType("concern");
                getList(0);
                setNumber("我关注的", countResponse.getCount().getConcernCount() + "");
                oaType = "0";
                state = 0;
                indexType = 6;
                break;
            //我创建的
            case R.id.btn_created:
                MessageActivity.keyword = "";
                searchText.setText("");
                mHeadBuilder.setTitle("我创建的");
                request.setDocType("created");
                getList(0);
                setNumber("我创建的", countResponse.getCount().getCreatedCount() + "");
                state = 1;
                oaType = "7";
                indexType = 7;
                break;
        }
        // Highlights the tapped entry and closes the popup.
        if (view instanceof TextView) {
            toggleTextStyle(view);
        }
    }

    /**
     * Writes countsMap's "daiban_count" entry into the header as the to-do total.
     */
    @Override
    public void onExecuteSuccess(int requestId, ResultObject resultObject) {
        switch (requestId) {
            case GET_COUNT:
                setNumber("待办公文", countsMap.get("daiban_count").toString());
                break;
            default:
                break;
        }
    }

    /**
     * Header text: category name, then the count in red between the two fixed words.
     */
    private void setNumber(String name, String number) {
        txt.setText(Html.fromHtml(name + " 共<font color=#FF0000>" + number + "</font>份"));
    }

    /**
     * Sets text on a child of v looked up by id; findViewById gives null if that id is absent.
     */
    public void setText(View v, int resoure, CharSequence text) {
        TextView backlog = (TextView) v.findViewById(resoure);
        backlog.setText(text);
    }

    /**
     * Count failures are recorded through OperateFailUtils, with the server description added when
     * a result object is present.
     */
    @Override
    public void onExecuteFail(int requestId, ResultObject resultObject) {
        super.onExecuteFail(requestId, resultObject);

        if (requestId == GET_COUNT) {
            String remark = "公文统计数据获取失败:";
            if (resultObject != null) {
                remark = "公文统计数据获取失败:" + resultObject.getDesc();
            }
            OperateFailUtils.addOperateFail(this, "公文统计数据",
                    "数据获取失败", remark);
        }
    }

    /**
     * Marks only the child whose id matches v with the hover style and resets the others. Then
     * dismisses the popup if open.
     */
    private void toggleTextStyle(View v) {
        for (int i = 0; i < popLayout.getChildCount(); i++) {
            View tv = popLayout.getChildAt(i);
            if (tv instanceof TextView) {
                TextView mTextView = (TextView) tv;
                if (v.getId() == tv.getId()) {
                    mTextView.setBackgroundResource(R.drawable.pop1_hover);
                    mTextView.setTextColor(getResources().getColor(R.color.blue));
                } else {
                    mTextView.setBackgroundResource(R.drawable.pop1);
                    mTextView.setTextColor(getResources().getColor(
                            R.color.pop_default));
                }
            }
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Full-screen, focusable popup whose transparent ColorDrawable background together with
     * outside touch lets taps outside close it. Its seven entries send clicks to this activity's
     * onClick.
     */
    private void initMenuPopup() {
        View popupView = View.inflate(getActivity(), R.layout.popup_official, null);
        popLayout = (LinearLayout) popupView.findViewById(R.id.pop_layout);
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        ColorDrawable dw = new ColorDrawable(0);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.update();
        ListenerHelper.bindOnCLickListener(popupView, (View.OnClickListener) getActivity(),
                R.id.btn_backlog, R.id.btn_read, R.id.btn_concern,
                R.id.btn_transaction, R.id.btn_created, R.id.btn_readed,
                R.id.btn_signlist);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the dialog makes the handler skip UI updates for late results; isActivityDestroy
        // stops getList from starting new loads.
        mDialog = null;
        isActivityDestroy = true;
    }

    /**
     * Current page of the shown list; reset to 1 by every fresh load.
     */
    private int page;
    /**
     * Sequence of the latest fresh list load; only responses tagged with it are displayed.
     */
    private int listLoadSeq = 0;
    private ProgressDialog mDialog;

    /**
     * Returns user name, type and the keyword URL-encoded as UTF-8. If encoding throws, an empty
     * keyword is sent.
     */
    public String[] getParams_2() {
        String mKeyword = "";
        try {
            mKeyword = URLEncoder.encode(MessageActivity.keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new String[]{userName, type, mKeyword};
    }

    /**
     * Keyword-change callback and search action both reload from page 1.
     */
    @Override
    public void updateLoading() {
        getList(0);
    }

    /**
     * The header's right button opens the category popup just below the header layout.
     */
    public View.OnClickListener moreOfficialListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mPopupWindow.showAsDropDown(findViewById(R.id.header_layout));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. After a detail screen changes something, counts are reloaded.
        // The next first-page result rebuilds the slide menu and re-clicks the last item.
        if (-1 == resultCode) {
            isRefreshSlideMenu = true;
            getIndex();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * save module log
     */
    private void saveLogger() {
        // Visit record for the log service: user, unit, module name from the launching intent, IP,
        // time, domain and device details.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unit",
                Constants.SETTING.getDeptName());
        params.put("account",
                Constants.getUserInfo().getLoginID());
        params.put("userName",
                Constants.getUserInfo().getEmployeeName());

        // 这里从类型中拿到了公文模块的名字
        params.put("moduleName", getIntent().getStringExtra("productName"));

        params.put("ip", GetMobileInfo.getIp(OfficialDocListActivity.this));
        params.put("visitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
        params.put("domain", Constants.SETTING.getSysDomain());
        params.put("terminalType", Build.MODEL);
        params.put("terminalOperatingsystem", Build.VERSION.RELEASE);
        // "1" means Wi-Fi, "2" any other connection.
        params.put("networkAccess", GetMobileInfo.isWIFIConnection(OfficialDocListActivity.this)
                ? "1"
                : "2");
        String url = getString(R.string.save_module_log);
        UrlInfo urlInfo = new UrlInfo(url, new Object[]{params});
        Intent i = new Intent(OfficialDocListActivity.this, LogService.class);
        i.putExtra("bean", urlInfo);
        // Logging runs in LogService, so this screen does not wait for it.
        startService(i);
    }

    /**
     * 点击标题事件
     *
     * @param docType
     * @param title
     * @param oaType
     */
    private void titleClick(String docType, String title, String oaType, int indexType, int docNumber) {
        // Same steps as a popup entry, with the doc type, title, oaType, indexType and count
        // passed in; state is always set to 0.
        MessageActivity.keyword = "";
        searchText.setText("");
        request.setDocType(docType);
        getList(0);
        mHeadBuilder.setTitle(title);
        setNumber(title, docNumber + "");
        this.oaType = oaType;
        state = 0;
        this.indexType = indexType;
    }

    /**
     * Maps a slide menu tag by prefix to its doc type, title, oaType, indexType and count. Unlike
     * the popup, created here uses oaType "0" and state 0, so it is shown with OffListAdapter. A
     * tag matching no prefix does nothing.
     */
    @Override
    public void onMenuClick(String menuTag) {
        if (menuTag.startsWith(SlideMenuUtil.ITEM_DAI_BAN)) {
            // countResponse must already be set; the slide menu is only built after counts arrive.
            slideMenuClick("todo", "待办公文", "1", 1, countResponse.getCount().getTodoCount());
        } else if (menuTag.startsWith(SlideMenuUtil.ITEM_DAI_YUE)) {
            slideMenuClick("toread", "待阅公文", "6", 2, countResponse.getCount().getToReadCount());
        } else if (menuTag.startsWith(SlideMenuUtil.ITEM_DAI_QIAN)) {
            slideMenuClick("toreceive", "待签公文", "7", 3, countResponse.getCount().getToreceiveCount());
        } else if (menuTag.startsWith(SlideMenuUtil.ITEM_YI_BAN)) {
            slideMenuClick("done", "已办公文", "0", 4, countResponse.getCount().getProcessCount());
        } else if (menuTag.startsWith(SlideMenuUtil.ITEM_GUAI_ZHU)) {
            slideMenuClick("concern", "我关注的", "0", 6, countResponse.getCount().getConcernCount());
        } else if (menuTag.startsWith(SlideMenuUtil.ITEM_CHUANG_JIAN)) {
            slideMenuClick("created", "我创建的", "0", 7, countResponse.getCount().getCreatedCount());
        } else if (menuTag.startsWith(SlideMenuUtil.ITEM_YI_YUE)) {
            slideMenuClick("readed", "已阅公文", "6", 5, countResponse.getCount().getReadedCount());
        }
    }

    /**
     * 滑动菜单点击事件
     *
     * @param docType        文档分类
     * @param title          标题
     * @param oaType         oa类型
     * @param indexType      菜单顺序
     * @param countResponses 数量
     */
    private void slideMenuClick(String docType, String title, String oaType, int indexType, int countResponses) {
        // Sets the shared selection fields before starting the load, then updates the current
        // adapter so its items use the new type straight away. Then it clears the keyword, reloads
        // page 1 and shows the category total passed in.
        this.oaType = oaType;
        state = 0;
        this.indexType = indexType;
        this.docType = docType;
        // Before the first list has loaded there is no adapter yet; the next load builds one with
        // these values.
        if (adapter != null) {
            adapter.setItemType(docType);
            adapter.setOaType(oaType);
        }
        MessageActivity.keyword = "";
        searchText.setText("");
        request.setDocType(docType);
        getList(0);
        mHeadBuilder.setTitle(title);
        setNumber(title, countResponses + "");
    }

    /**
     * 描述:滑动菜单适配器
     *
     */
    class SlideMenuAdapter extends PagerAdapter {
        /**
         * 返回当前定义的数目
         */
        public int getCount() {
            // One pager page per row of menus, taken from the views built in initSlideMenu.
            return menuViews.size();
        }

        /**
         * 判断arg0与arg1两个View是否相等
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the views themselves, since instantiateItem returns the view it
            // adds.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View viewpager, int index, Object view) {
            ((ViewPager) viewpager).removeView(menuViews.get(index));
        }

        @Override
        public Object instantiateItem(View viewpager, int index) {
            ((ViewPager) viewpager).addView(menuViews.get(index));
            return menuViews.get(index);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to read.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }

    }

    /**
     * 描述: 滑动菜单翻页时切换左右箭头的显示
     *
     */
    class SlideMenuChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Tracks the page for the arrow buttons and shows only arrows that lead somewhere. Example
         * with two pages (pageCount 1): page 0 shows next and hides previous; page 1 hides next
         * and shows previous.
         */
        @Override
        public void onPageSelected(int arg0) {
            pagerIndex = arg0;
            int pageCount = menuViews.size() - 1;
            //不在最后一页时显示右箭头
            if (arg0 >= 0 && arg0 < pageCount) {
                imageNext.setVisibility(ImageView.VISIBLE);
            } else {
                imageNext.setVisibility(ImageView.INVISIBLE);
            }
            if (arg0 > 0 && arg0 <= pageCount) {
                imagePrevious.setVisibility(ImageView.VISIBLE);
            } else {
                imagePrevious.setVisibility(ImageView.INVISIBLE);
            }
        }

    }

    /**
     * 描述:左箭头按钮事件监听
     *
     */
    class ImagePreviousOnclickListener implements View.OnClickListener {

        /**
         * Steps pagerIndex back by one and moves the pager; onPageSelected then updates pagerIndex
         * and the arrows again.
         */
        public void onClick(View v) {
            pagerIndex = pagerIndex - 1;
            viewPager.setCurrentItem(pagerIndex);
        }
    }


    /**
     * 描述:右箭头按钮事件监听
     *
     */
    class ImageNextOnclickListener implements View.OnClickListener {

        /**
         * Steps pagerIndex forward by one and moves the pager; ViewPager clamps the item to its
         * page range.
         */
        public void onClick(View v) {
            pagerIndex = pagerIndex + 1;
            viewPager.setCurrentItem(pagerIndex);
        }
    }


}

/*
 * Shows a download center with two tabs in a ViewFlipper. The left tab is a list of the database
 * rows that Constants.dbManager returns for "0", each row showing progress and size and carrying
 * pause, delete and re-download buttons. The right tab is an expandable list of rows fetched with
 * "1", grouped under the titles in groups. Each list keeps one list object bound to its adapter
 * and refills it in place on every refresh, and setTab rewrites both tab counts afterwards.
 * Download threads are found by file id through Gvariable, and the row listeners post text updates
 * through handler; at 100 percent they reload both lists.
 */
package cn.com.do1.zjoa.activity.download;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.do1.common.util.SimpleAdapterAdvance;
import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.RequestBaseActivity;
import cn.com.do1.zjoa.activity.download.adapter.BaseAdapterWrapper;
import cn.com.do1.zjoa.activity.download.adapter.TreeViewAdapter;
import cn.com.do1.zjoa.activity.download.db.vo.FileInfo;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.DownLoadThreadListener;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.activity.download.util.ValidUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.ListenerHelper;

import com.androidquery.AQuery;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载中心
 */
public class DownCenterActivity extends RequestBaseActivity {
    /**
     * Set to this activity in onCreate; adapters and toasts use it.
     */
    private Context context;
    private ListView leftListview;
    private BaseAdapterWrapper leftadapter;
    /**
     * Index of the tab last chosen through changePerfView: 0 for the left list, 1 for the right;
     * setTab reads it.
     */
    private int showView = 0;
    /**
     * Keys that SimpleAdapterAdvance copies into the views of leftids, paired by position:
     * fileName goes into R.id.name and createTime into R.id.time.
     */
    private String[] leftnames = new String[]{"fileName", "createTime"};
    private int[] leftids = new int[]{R.id.name, R.id.time};
    /**
     * Rows of the left list. initListData replaces this list object once; after that, refleshLeft
     * only clears and refills it, because the left adapter keeps a reference to the list it was
     * built with.
     */
    private List<Map<String, Object>> leftData = new ArrayList<Map<String, Object>>();
    /**
     * Group titles of the right list. initData builds one tree node per entry, so the number of
     * entries sets the number of groups shown.
     */
    public String[] groups = new String[]{"公文附件", "邮件附件"};
    /**
     * Tree nodes behind the right adapter. initData clears and refills this same list, so the
     * adapter stays bound to it.
     */
    private List<TreeViewAdapter.TreeNode> rightData = new ArrayList<TreeViewAdapter.TreeNode>();
    private List<Map<String, Object>> listChild1 = new ArrayList<Map<String, Object>>();// 公文附件
    private List<Map<String, Object>> listChild2 = new ArrayList<Map<String, Object>>(); // 邮件附件
    /**
     * Child rows per right-hand group, fetched in initData with a second argument of "1", "2" and
     * "3". getChildList maps group indexes 0, 1 and 2 onto them.
     */
    private List<Map<String, Object>> listChild3 = new ArrayList<Map<String, Object>>();
    private ExpandableListView rightListview;
    private TreeViewAdapter rightadapter;
    private ViewFlipper viewflipper;

    /**
     * 左侧正在下载列表点击事件，展开或收起操作栏
     */
    android.widget.AdapterView.OnItemClickListener leftclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
            // The NBS enter and exit calls bracket the handler body for event tracing and have to
            // stay paired.
            NBSEventTraceEngine.onItemClickEnter(view, arg2, this);
            // Toggles the row's hidden action bar that holds the delete and re-download buttons: a
            // visible bar becomes GONE, and any other state becomes VISIBLE.
            boolean isShow = view.findViewById(R.id.hideLayout).getVisibility() == View.VISIBLE ? true
                    : false;
            if (isShow) {
                view.findViewById(R.id.hideLayout).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.hideLayout).setVisibility(View.VISIBLE);
            }
            NBSEventTraceEngine.onItemClickExit();
        }
    };

    /**
     * 左侧正在下载列表项处理
     */
    BaseAdapterWrapper.ItemViewHandler leftHandler = new BaseAdapterWrapper.ItemViewHandler() {
        // BaseAdapterWrapper calls this for each left row it draws; it fills the row from leftData
        // and wires up its buttons. Each listener created here captures this call's views and file
        // values, so it acts on the row as it was bound at that moment.
        @Override
        public void handleItemView(BaseAdapter adapter, final int index, final View view, ViewGroup viewGp) {

            // These are final locals so that the listeners created below can update this row's
            // progress bar, size text and status text.
            final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressBar);
            final TextView speed = (TextView) view.findViewById(R.id.speed);
            final TextView statusDesc = (TextView) view.findViewById(R.id.statusDesc);
            final ImageView view2 = (ImageView) view.findViewById(R.id.statusImage);
            System.err.println("size:" + leftData.size());
            System.err.println("position:" + index);
            // The row is filled only when index lies inside leftData (size minus index at least 1,
            // i.e. index < size). An index past the end leaves the row's views as they were.
            if (leftData.size() - index >= 1) {

                // Concatenating with "" turns a missing key into the text "null" instead of a null
                // reference, so url, fileId and fileName are never null.
                final String url = "" + leftData.get(index).get("fileDownUrl");
                final String fileId = "" + leftData.get(index).get("fileId");
                final String fileName = "" + leftData.get(index).get("fileName");
                String fileDownSize = "" + leftData.get(index).get(
                        "fileDownSize");
                String fileCountSize = ""
                        + leftData.get(index).get("fileCountSize");
                String filePercent = ""
                        + leftData.get(index).get("filePercent");

                // Empty sizes and an empty percent default to "0" before parsing. Any other
                // non-numeric text makes Long.valueOf or Integer.parseInt throw a
                // NumberFormatException out of this bind.
                if (ValidUtil.isNullOrEmpty(fileDownSize)) {
                    fileDownSize = "0";
                }
                long fdz = Long.valueOf(fileDownSize);
                if (ValidUtil.isNullOrEmpty(fileCountSize)) {
                    fileCountSize = "0";
                }
                long fcz = Long.valueOf(fileCountSize);
                if (ValidUtil.isNullOrEmpty(filePercent)) {
                    filePercent = "0";
                }

                int fp = Integer.parseInt(filePercent);
                // 文件类型，无扩展名时按其他类型处理
                int dotIndex = fileName.lastIndexOf(".");
                // The extension keeps its dot, and the comparisons ignore case. So "report.PDF"
                // gives ".PDF" and the pdf icon, while a name without a dot gives "" and falls
                // through to the other icon.
                String type = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
                if (type.equalsIgnoreCase(".doc")) {
                    view.findViewById(R.id.image).setBackgroundResource(
                            R.drawable.doc);
                } else if (type.equalsIgnoreCase(".pdf")) {
                    view.findViewById(R.id.image).setBackgroundResource(
                            R.drawable.pdf);
                } else if (type.equalsIgnoreCase(".pic")) {
                    view.findViewById(R.id.image).setBackgroundResource(
                            R.drawable.pic2);
                } else if (type.equalsIgnoreCase(".ppt")) {
                    view.findViewById(R.id.image).setBackgroundResource(
                            R.drawable.ppt);
                } else if (type.equalsIgnoreCase(".txt")) {
                    view.findViewById(R.id.image).setBackgroundResource(
                            R.drawable.txt);
                } else if (type.equalsIgnoreCase(".xls")) {
                    view.findViewById(R.id.image).setBackgroundResource(
                            R.drawable.xls);
                } else {
                    view.findViewById(R.id.image).setBackgroundResource(
                            R.drawable.other);
                }

                // 初始化文件大小
                double dk = fdz / 1000;
                // dk came from long division before widening, so 1,500 becomes 1.0k. Above 1024
                // the value is divided by 1024 and rounded to two decimals: 2,560,000 gives 2560,
                // then round(250.0) / 100 = 2.5, shown as 2.5M. The total size and both progress
                // listeners use the same steps.
                String speedText = dk + "k";
                if (dk > 1024) {
                    dk = Math.round(100.0 * dk / 1024) / 100.00;
                    speedText = dk + "M";
                }
                // The text reads downloaded/total, for example 2.5M/10.0M.
                speedText = speedText + "/";
                double ck = fcz / 1000;
                if (ck > 1024) {
                    ck = Math.round(100.0 * ck / 1024) / 100.00;
                    speedText = speedText + ck + "M";
                } else {
                    speedText = speedText + ck + "k";
                }
                speed.setText(speedText);

                // The bar first shows the stored percent; the live listener below overwrites it
                // once the thread reports.
                progressbar.setProgress(fp);
                // Looks up a thread for this file in the shared Gvariable registry. With null, the
                // row shows only stored values until its status button is clicked.
                final DownLoadThread dThread = Gvariable
                        .getThreadByFileId(fileId);

                if (dThread != null) {

                    // The status image's tag records the state that the pause button reads. It is
                    // 1, with the pause icon and 0k/s, when isNeedRun is true, and 0 with the
                    // resume icon otherwise.
                    if (dThread.isNeedRun()) {
                        statusDesc.setText("0k/s");
                        view.findViewById(R.id.statusImage).setTag(1);
                        view.findViewById(R.id.statusImage).setBackgroundResource(
                                R.drawable.btn_down_pause);
                    } else {
                        view.findViewById(R.id.statusImage).setTag(0);
                        view.findViewById(R.id.statusImage).setBackgroundResource(
                                R.drawable.btn_down_goon);
                    }
                    // A new listener is attached each time the row is bound, so the thread's
                    // callbacks reach the views captured in this call.
                    dThread.setListener(new DownLoadThreadListener() {
                        @Override
                        public void onProcess(String fileId, int percent,
                                              long usedTime, long isLoadSize, long countSize) {
                            Log.e("DownCenterActivity", "percent:" + percent);

                            // The bar is set straight from the callback, while all row text
                            // changes go through handler.
                            progressbar.setProgress(percent);
                            // At 100 percent, both lists are reloaded from the database on the
                            // handler's thread instead of this row being updated.
                            if (percent == 100) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        refleshLeft();
                                        refleshRight();
                                    }
                                });

                            } else {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same size formatting as at bind time; isLoadSize / 1000
                                        // is long division, so partial thousands are dropped
                                        // before the k or M suffix.
                                        double dk = isLoadSize / 1000;
                                        String isDownSize = dk + "k";
                                        if (dk > 1024) {
                                            dk = Math.round(100.0 * dk
                                                    / 1024) / 100.00;
                                            isDownSize = dk + "M";
                                        }
                                        double ak = countSize / 1000;
                                        String allSize = ak + "k";
                                        if (ak > 1024) {
                                            ak = Math.round(100.0 * ak
                                                    / 1024) / 100.00;
                                            allSize = ak + "M";
                                        }
                                        speed.setText(isDownSize + "/"
                                                + allSize);
                                        // The rate is the integer quotient of loaded size over
                                        // used time. With usedTime at 0 the row shows 0k/s, which
                                        // also avoids dividing by zero.
                                        if (usedTime > 0) {
                                            long nowsp = isLoadSize
                                                    / usedTime;// k/s
                                            String nowSpeed = nowsp + "k/s";
                                            statusDesc.setText(nowSpeed);
                                        } else {
                                            statusDesc.setText("0k/s");
                                        }

                                    }
                                });
                            }
                        }

                        // The finish and error callbacks do nothing here; completion is handled by
                        // the 100 percent branch of onProcess.
                        @Override
                        public void onDownFinished(boolean isFinished,
                                                   byte[] resultData, Object object) {

                        }

                        @Override
                        public void onError(int errorCode) {

                        }

                    });
                }

                // 点击删除按钮
                view.findViewById(R.id.delImage).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // Asks for confirmation first; only the positive button removes
                                // anything.
                                new AlertDialog.Builder(DownCenterActivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("确定删除该附件?")
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {

                                                        dialog.dismiss();

                                                        // The thread is looked up again when the user
                                                        // confirms rather than taken from the bind, so it
                                                        // reflects the registry at that moment.
                                                        DownLoadThread delThread = Gvariable
                                                                .getThreadByFileId(fileId);
                                                        if (delThread != null) {
                                                            // 停止进程
                                                            delThread.setStopThread(true);
                                                        }
                                                        // 从数据库中删除
                                                        Constants.dbManager
                                                                .delFileById(fileId);

                                                        // 从Gvariable中删除
                                                        Gvariable
                                                                .removeThread(fileId);

                                                        // Runs after the database delete, so the reloaded
                                                        // list no longer holds this row.
                                                        refleshLeft();

                                                        // The saved file's path is fileSavePath followed by
                                                        // fileId and fileName with no separator. The right
                                                        // list builds the same path to find a finished
                                                        // download.
                                                        File file = new File(
                                                                DownLoadThread.fileSavePath
                                                                        + fileId
                                                                        + fileName);
                                                        // The file is deleted only if it exists; the record
                                                        // and the registry entry are removed either way.
                                                        if (file.exists()) {
                                                            file.delete();
                                                        }

                                                    }
                                                })
                                        .setNegativeButton(
                                                "取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        /* User clicked Cancel */
                                                        dialog.dismiss();

                                                    }
                                                }).create().show();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });

                // 点击重新下载按钮
                view.findViewById(R.id.reloadImage).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                new AlertDialog.Builder(DownCenterActivity.this)
                                        .setTitle("温馨提示")
                                        .setMessage("确定重新下载该附件?")
                                        .setPositiveButton(
                                                "确定",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {

                                                        dialog.dismiss();
                                                        // Hides the action bar that the row click opened.
                                                        view.findViewById(R.id.hideLayout)
                                                                .setVisibility(View.GONE);
                                                        DownLoadThread reThread = Gvariable
                                                                .getThreadByFileId(fileId);
                                                        if (reThread != null) {
                                                            // 停止进程
                                                            reThread.setStopThread(true);
                                                        }
                                                        // 取出记录后从数据库中删除
                                                        FileVO vo = Constants.dbManager
                                                                .findFileVoById(fileId);
                                                        // The record was read into vo just before this
                                                        // delete, because afterwards it can no longer be
                                                        // found by id; vo is what addTask queues again.
                                                        Constants.dbManager
                                                                .delFileById(fileId);
                                                        // 从Gvariable中删除
                                                        Gvariable.removeThread(fileId);

                                                        refleshLeft();

                                                        File file = new File(
                                                                DownLoadThread.fileSavePath
                                                                        + fileId
                                                                        + fileName);
                                                        if (file.exists()) {
                                                            file.delete();
                                                        }

                                                        // Queues the download again from the saved record,
                                                        // after the old thread, the record and the partial
                                                        // file have been cleared.
                                                        Gvariable.addTask(
                                                                DownCenterActivity.this,
                                                                vo, false);

                                                    }
                                                })
                                        .setNegativeButton(
                                                "取消",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int whichButton) {
                                                        /* User clicked Cancel */
                                                        dialog.dismiss();

                                                    }
                                                }).create().show();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });

                // 点击暂停下载按钮
                view.findViewById(R.id.statusImage).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Paired with onClickEventExit at the end of this handler.
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                // The tag is read as text, so a tag that was never set reads as
                                // "null". Only "1" (running) switches the row to paused. Any other
                                // value shows the pause icon and "0k/s".
                                String type = "" + v.getTag();
                                // The thread registered now, which may have been created by an
                                // earlier click on this row.
                                DownLoadThread dThread = Gvariable.getThreadByFileId(fileId);
                                if ("1".equals(type)) {
                                    v.setTag(0);
                                    v.setBackgroundResource(R.drawable.btn_down_goon);
                                    statusDesc.setText("已暂停");
                                } else {
                                    v.setBackgroundResource(R.drawable.btn_down_pause);
                                    v.setTag(1);
                                    statusDesc.setText("0k/s");
                                }

                                // A thread is created only when none is registered for this file.
                                // Its listener repeats the live-update logic of the bind-time
                                // listener.
                                DownLoadThread newdThread = null;
                                if (dThread == null) {
                                    // The thread is built from the url, fileId and fileName
                                    // captured when the row was bound.
                                    newdThread = new DownLoadThread(
                                            DownCenterActivity.this, fileId,
                                            fileName, url,
                                            new DownLoadThreadListener() {

                                                @Override
                                                public void onProcess(
                                                        String fileId,
                                                        int percent,
                                                        long usedTime,
                                                        long isLoadSize,
                                                        long countSize) {
                                                    // As in the bind-time listener, the bar is set
                                                    // directly and the text goes through handler.
                                                    progressbar
                                                            .setProgress(percent);
                                                    if (percent == 100) {
                                                        handler.post(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                refleshLeft();
                                                                refleshRight();
                                                            }
                                                        });

                                                    } else {

                                                        handler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                double dk = isLoadSize / 1000;
                                                                String isDownSize = dk
                                                                        + "k";
                                                                if (dk > 1024) {
                                                                    dk = Math
                                                                            .round(100.0
                                                                                    * dk
                                                                                    / 1024) / 100.00;
                                                                    isDownSize = dk
                                                                            + "M";
                                                                }
                                                                double ak = countSize / 1000;
                                                                String allSize = ak
                                                                        + "k";
                                                                if (ak > 1024) {
                                                                    ak = Math
                                                                            .round(100.0
                                                                                    * ak
                                                                                    / 1024) / 100.00;
                                                                    allSize = ak
                                                                            + "M";
                                                                }
                                                                speed.setText(isDownSize
                                                                        + "/"
                                                                        + allSize);
                                                                if (usedTime > 0) {
                                                                    long nowsp = isLoadSize
                                                                            / usedTime;// k/s
                                                                    String nowSpeed = nowsp
                                                                            + "k/s";
                                                                    statusDesc
                                                                            .setText(nowSpeed);
                                                                } else {
                                                                    statusDesc
                                                                            .setText("0k/s");
                                                                }

                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onDownFinished(
                                                        boolean isFinished,
                                                        byte[] resultData,
                                                        Object object) {
                                                    // Only logged; the list refresh comes from the 100
                                                    // percent branch of onProcess.
                                                    Log.e("finished",
                                                            "result:"
                                                                    + isFinished);
                                                }

                                                @Override
                                                public void onError(
                                                        int errorCode) {

                                                }

                                            });

                                }
                                // A new thread is wrapped in a FileInfo with its file id and added
                                // to Gvariable.downloadQueue before it is started.
                                if (dThread == null) {
                                    FileInfo fileInfo = new FileInfo();
                                    fileInfo.setFileId(fileId);
                                    fileInfo.setThread(newdThread);
                                    Gvariable.downloadQueue.add(fileInfo);
                                    // A freshly constructed thread has not been started, so
                                    // isAlive is false and start runs.
                                    if (!newdThread.isAlive()) {
                                        newdThread.start();
                                    } else {
                                        newdThread.ChangeNeedRun();
                                    }

                                } else {

                                    // A registered thread that is not alive is started; a live one
                                    // gets ChangeNeedRun instead, since Java does not allow start
                                    // on a thread that has already been started.
                                    if (!dThread.isAlive()) {
                                        dThread.start();
                                    } else {
                                        dThread.ChangeNeedRun();
                                    }

                                }
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });

            }

        }
    };
    /**
     * Created along with the activity on the main thread, so runnables posted from download
     * threads run where views may be changed.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.down_center);
        context = this;
        // aq has to be set before initItems, which finds the list views through it.
        aq = new AQuery(this);
        initItems();
        // initListData fills leftData before initLeftlist hands it to the adapter; the later
        // refreshes refill that same list in place.
        initListData();
        initLeftlist();
        initRightlist();
        // The two refresh calls set the empty-state views and the tab counts for both lists.
        refleshLeft();
        refleshRight();
    }

    /**
     * 初始化左右两侧列表数据
     */
    public void initListData() {
        // Replaces the list object, so this has to run before initLeftlist binds the adapter to
        // leftData.
        leftData = Constants.dbManager.findFileMapList("0");
        // initData fills rightData first, so that setTab can count both sides.
        initData();
        setTab();
    }

    /**
     * 初始化组件
     */
    public void initItems() {
        viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
        // AQuery looks up the views by id; a row click toggles that row's action bar.
        leftListview = aq.id(R.id.leftListview).getListView();
        leftListview.setOnItemClickListener(leftclick);
        rightListview = aq.id(R.id.rightListView).getExpandableListView();
        // 隐藏默认的分组指示图标
        rightListview.setGroupIndicator(null);
        // Both tab buttons are routed to this activity's onClick.
        ListenerHelper.bindOnCLickListener(this, this, R.id.leftBtn,
                R.id.rightBtn);
        rightListview
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View groupView, int groupPosition, long id) {
                        // The arrow's tag holds its state, read as text. A tag that was never set
                        // reads "null", so the first click takes the else branch and shows tab_up
                        // with tag 0; the next click shows tab_down with tag 1.
                        String isOpen = "" + groupView.findViewById(R.id.up_).getTag();
                        if ("0".equals(isOpen)) {
                            groupView.findViewById(R.id.up_).setBackgroundResource(
                                    R.drawable.tab_down);
                            groupView.findViewById(R.id.up_).setTag(1);
                        } else {
                            groupView.findViewById(R.id.up_).setBackgroundResource(
                                    R.drawable.tab_up);
                            groupView.findViewById(R.id.up_).setTag(0);
                        }
                        // Returning false leaves the actual expand or collapse to
                        // ExpandableListView.
                        return false;
                    }
                });
        rightListview
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition, long id) {
                        // Child rows come from the tree node of the clicked group, that is, the
                        // same lists that initData put into rightData.
                        final Map<String, Object> childMap = rightData.get(
                                groupPosition).childs.get(childPosition);
                        String fileName = childMap.get("fileName").toString();
                        String fileId = childMap.get("fileId").toString();
                        // A mail attachment records its own path; a download is fileId + fileName.
                        File file = childMap.get("filePath") != null ? new File(childMap.get("filePath").toString())
                                : new File(DownLoadThread.fileSavePath + fileId + fileName);
                        if (file.exists()) {
                            // A stored filePath is passed as an absolute path. Otherwise only the
                            // name is passed, such as 12report.doc for fileId 12 and report.doc,
                            // and openFile resolves it under fileSavePath again.
                            openFile(childMap.get("filePath") != null ? file.getAbsolutePath() : file.getName());
                        } else {
                            ToastUtil.showLongMsg(context, "文件已删除，请重新下载");
                        }
                        // Returning true marks the child click as handled.
                        return true;
                    }
                });
    }

    /**
     * Opens a file with whatever app handles its MIME type, given either an absolute path or a
     * name relative to DownLoadThread.fileSavePath.
     */
    public void openFile(String fileName) {

        try {
            // Relative names resolve inside fileSavePath; absolute ones are used as given.
            File target = new File(fileName).isAbsolute() ? new File(fileName)
                    : new File(DownLoadThread.fileSavePath, fileName);
            String filePath = target.getPath();
            System.err.println("file:>>>" + filePath);
            // Gvariable picks the MIME type from the file name alone.
            String mimetype = Gvariable.getFileType(target.getName());
            Intent intent = new Intent();
            // 设置intent的Flag和Action属性
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // 设置intent的data和Type属性。
            intent.setDataAndType(
                    /* uri */
                    Uri.fromFile(target),
                    /* intent的数据类型，即文件的MIME类型 */
                    mimetype);
            // 跳转
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no installed app handles the type, the user gets a toast and nothing is opened.
            ToastUtil.showShortMsg(context, "您没有安装打开该附件的软件");
        }

    }

    /**
     * 初始化左侧正在下载列表
     */
    public void initLeftlist() {
        // With no rows, the list is hidden and the is_null_left placeholder is shown. No adapter
        // is built in that case, so leftadapter stays null until refleshLeft finds rows.
        if (leftData.size() > 0) {
            SimpleAdapterAdvance adapter = new SimpleAdapterAdvance(context,
                    leftData, R.layout.down_center_item, leftnames, leftids);
            // BaseAdapterWrapper calls leftHandler for each row, which adds progress, sizes and
            // button actions on top of the plain key-to-view binding.
            leftadapter = new BaseAdapterWrapper(adapter, leftHandler);
            leftListview.setAdapter(leftadapter);
        } else {
            leftListview.setVisibility(View.GONE);
            findViewById(R.id.is_null_left).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化右侧列表(已下载)
     */
    public void initRightlist() {
        // The adapter is built once on rightData; later calls only notify it, since initData
        // refills rightData in place.
        if (rightadapter == null) {
            rightadapter = new TreeViewAdapter(this, R.layout.down_center_item3,
                    R.layout.down_center_item2, rightData);
            rightListview.setAdapter(rightadapter);
        } else {
            rightadapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Each tab button highlights itself, resets the other, slides the flipper and reloads the
        // list it shows.
        switch (v.getId()) {
            case R.id.leftBtn:
                aq.id(R.id.leftBtn).background(R.drawable.tab_hover);
                aq.id(R.id.rightBtn).background(R.drawable.tab);
                changePerfView(0);
                refleshLeft();

                break;

            case R.id.rightBtn:
                aq.id(R.id.leftBtn).background(R.drawable.tab);
                aq.id(R.id.rightBtn).background(R.drawable.tab_hover);
                changePerfView(1);
                refleshRight();

                break;

        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 根据传入的int值来改变不同模块的显示内容
     *
     * @param whichView 要显示的模块下标
     */
    public void changePerfView(int whichView) {
        // The value is stored even when it is neither 0 nor 1, and such values change nothing on
        // screen.
        showView = whichView;
        // Tab 0 slides in with the push_right animations, tab 1 with the push_left ones.
        if (whichView == 0) {
            viewflipper.setInAnimation(getApplicationContext(),
                    R.anim.push_right_in);
            viewflipper.setOutAnimation(getApplicationContext(),
                    R.anim.push_right_out);
            viewflipper.setDisplayedChild(0);

        } else if (whichView == 1) {
            viewflipper.setInAnimation(getApplicationContext(),
                    R.anim.push_left_in);
            viewflipper.setOutAnimation(getApplicationContext(),
                    R.anim.push_left_out);
            viewflipper.setDisplayedChild(1);
        }

    }

    /**
     * 设置tab上的数量
     */
    public void setTab() {
        // The right count sums the child rows of every group; for example, 3 rows in the first
        // group and 2 in the second give 已下载(5). The left count is the number of rows in leftData.
        int rightSize = 0;
        if (rightData.size() > 0) {
            for (int i = 0; i < rightData.size(); i++) {
                rightSize += rightData.get(i).childs.size();
            }
        }

        if (showView == 0) {
            aq.id(R.id.leftBtn).text(
                    Html.fromHtml("正在下载(" + leftData.size() + ")"));
            aq.id(R.id.rightBtn).text(
                    Html.fromHtml("已下载(" + rightSize + ")"));
        } else {
            aq.id(R.id.leftBtn).text(
                    Html.fromHtml("正在下载(" + leftData.size() + ")"));
            aq.id(R.id.rightBtn).text(Html.fromHtml("已下载(" + rightSize + ")"));
        }

    }

    /**
     * 刷新左侧下载界面
     */
    public void refleshLeft() {
        // Refilled in place: the adapter keeps the list it was given.
        leftData.clear();
        // Uses the same query as initListData, so the left list and its count match the database
        // at the time of the refresh.
        leftData.addAll(Constants.dbManager.findFileMapList("0"));
        System.err.println("leftData:" + leftData.size());
        // Tab counts are updated before the empty check, so they show 0 when the list is empty.
        setTab();
        if (leftData.size() > 0) {
            // The adapter is built here when onCreate found no rows; otherwise a notify is enough,
            // because leftData is the adapter's list.
            if (leftadapter == null) {
                SimpleAdapterAdvance adapter = new SimpleAdapterAdvance(
                        context, leftData, R.layout.down_center_item,
                        leftnames, leftids);
                leftadapter = new BaseAdapterWrapper(adapter, leftHandler);
                leftListview.setAdapter(leftadapter);
            } else {
                leftadapter.notifyDataSetChanged();
            }
            // Both outcomes set the list and the is_null_left placeholder explicitly, undoing
            // whatever the previous refresh showed.
            leftListview.setVisibility(View.VISIBLE);
            findViewById(R.id.is_null_left).setVisibility(View.GONE);
        } else {
            leftListview.setVisibility(View.GONE);
            findViewById(R.id.is_null_left).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 刷新右侧已下载界面
     */
    public void refleshRight() {
        // rightData is reloaded before setTab so the counts match the new rows.
        initData();
        setTab();
        // Same lazy-build-or-notify pattern as refleshLeft, with is_null_right shown when no
        // groups exist.
        if (rightData.size() > 0) {
            if (rightadapter == null) {
                rightadapter = new TreeViewAdapter(this,
                        R.layout.down_center_item3, R.layout.down_center_item2,
                        rightData);
                rightListview.setAdapter(rightadapter);
            } else {
                rightadapter.notifyDataSetChanged();
            }
            rightListview.setVisibility(View.VISIBLE);
            findViewById(R.id.is_null_right).setVisibility(View.GONE);
        } else {
            rightListview.setVisibility(View.GONE);
            findViewById(R.id.is_null_right).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化二级列表数据
     */
    public void initData() {
        // Rows are queried with a first argument of "1" and a second of "1", "2" or "3", giving
        // one list per possible group.
        listChild1 = Constants.dbManager.findFileMapList("1", "1");
        listChild2 = Constants.dbManager.findFileMapList("1", "2");
        listChild3 = Constants.dbManager.findFileMapList("1", "3");
        // rightData is cleared rather than replaced, so the right adapter keeps seeing the same
        // list.
        rightData.clear();
        // One node is built per title in groups, so with two titles getChildList is asked only for
        // indexes 0 and 1.
        for (int i = 0; i < groups.length; i++) {
            TreeViewAdapter.TreeNode nodes = new TreeViewAdapter.TreeNode();
            nodes.parent = groups[i];
            // addAll copies the row references into the node's own child list.
            nodes.childs.addAll(getChildList(i));
            rightData.add(nodes);
        }

    }

    /**
     * @param index 分组下标
     * @return 根据下标获取当前要加载的子节点数据
     */
    public List<Map<String, Object>> getChildList(int index) {
        // Indexes 0, 1 and 2 map to the three fetched lists; any other index gets a new empty
        // list, so that group shows no children.
        if (index == 0) {
            return listChild1;
        } else if (index == 1) {
            return listChild2;
        } else if (index == 2) {
            return listChild3;
        }
        return new ArrayList<Map<String, Object>>();
    }

}

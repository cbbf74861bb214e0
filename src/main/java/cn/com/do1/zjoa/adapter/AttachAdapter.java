/*
 * Drives the attachment list of a document screen: each row shows a type icon, the file name and a
 * download indicator, and its buttons open, download, resume, pause or clear the file. getView
 * binds each row from the FileVO list and, for items that carry a status, calls updateItemStatus,
 * which reads the stored record from Constants.dbManager to choose the widgets shown. A tap on a
 * row goes to CellOnClickListener, which tracks the open row in curbtn and lets updateItemNav
 * click the button matching the stored status. BttonOnClickListener finds the row through the
 * "rlOper"+position tag, updates its widgets, and passes starting and stopping a download to the
 * OfficialDocDetailActivity. The code treats status "0" as downloading, "1" as finished, "2" as
 * paused, and "3", "9" or none as not downloaded.
 */
package cn.com.do1.zjoa.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zj.util.RoundProgressBar;
import com.zj.util.TimeUtil;
import com.zj.util.UlitHelp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "DefaultLocale" })
public class AttachAdapter extends BaseAdapter {
    // Used to inflate rows, load drawables, and show dialogs and toasts; the open branch also
    // starts activities with it.
    private Context context;
    // Backing list; row positions are stored as view tags and later used as indexes into it, so
    // the list must not be reordered while rows are on screen.
    private List<FileVO> data;
    // Holder of the row most recently bound by getView; the click listeners never read it and take
    // the holder from view tags instead.
    private ViewHolder holder;
    // Receives startDownload and stopDownload calls from the button listener.
    private OfficialDocDetailActivity officialDocDetailActivity;
    public List<RelativeLayout> listRelativeLayout = new ArrayList<RelativeLayout>();
    // Used to find a row's operation strip by tag; the button listener uses it without a null
    // check, so it must be set before any button can be clicked.
    private ListView listview;
    private File fileSaveDir;
    private Map<String, String> onclickPosition = new HashMap<String, String>();
    private int textContainerWidth = 385;

    // Position of the row whose operation strip was last opened, or -1 when none is open;
    // CellOnClickListener reads and writes it.
    private int curbtn = -1;
    private int res;

    // Stores the collaborators and builds a folder path under external storage of the form
    // <storage>/ecmoa/attachment/.
    public AttachAdapter(Context context, List<FileVO> data,
                         OfficialDocDetailActivity officialDocDetailActivity,
                         ListView attchListView) {
        this.context = context;
        this.data = data;
        this.officialDocDetailActivity = officialDocDetailActivity;
        this.listview = attchListView;
        String saveDir = android.os.Environment.getExternalStorageDirectory()
                + File.separator + "ecmoa" + File.separator + "attachment"
                + File.separator;
        this.fileSaveDir = new File(saveDir);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    // The position doubles as the id, so ids are only stable while the list is not reordered.
    public long getItemId(int position) {
        return position;
    }

    // Binds one row; a recycled view reuses its holder and listeners, so every per-row value
    // (tags, text, visibility) is rewritten on each call.
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cleared first so that neither branch below works on the holder left over from an earlier
        // row.
        holder = null;
        final FileVO file = data.get(position);
        String fileId = file.getFileId();
        // Listeners are created only when a row is first inflated; this works because they read
        // the position from view tags at click time rather than capturing it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.attach_item_new, null);
            // 获得每个条目的Holder实例
            holder = new ViewHolder();

            // 将UI资源生成的组件给holder的属性做映射
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv_attach_left);
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tv_attach_right);
            holder.downloadbar = (RoundProgressBar) convertView
                    .findViewById(R.id.downloadbar);
            holder.imageDown = (ImageView) convertView
                    .findViewById(R.id.iv_attach_down);
            holder.tvSize = (TextView) convertView
                    .findViewById(R.id.tv_attach_size);
            holder.btStop = (Button) convertView.findViewById(R.id.bt_stop);
            holder.btBetin = (Button) convertView.findViewById(R.id.bt_begin);
            holder.btPreview = (Button) convertView
                    .findViewById(R.id.bt_preview);
            holder.btDel = (Button) convertView.findViewById(R.id.bt_del);
            holder.rlOperation = (LinearLayout) convertView
                    .findViewById(R.id.rl_operation);
            // A new row starts with an empty progress ring; recycled rows get their progress set
            // again in updateItemStatus.
            holder.downloadbar.setProgress(0);

            // 并将holder绑定到convertView中
            convertView.setTag(holder);
            holder.btBetin.setOnClickListener(new BttonOnClickListener());
            holder.btStop.setOnClickListener(new BttonOnClickListener());
            holder.btPreview.setOnClickListener(new BttonOnClickListener());
            holder.btDel.setOnClickListener(new BttonOnClickListener());
            // The row's own tag is the ViewHolder, which the row listener needs to reach the
            // buttons and their position tags.
            convertView.setOnClickListener(new CellOnClickListener());
        } else {
            /**
             * 若convertView不为null，则可以直接通过convertView.getTag()来获取holder
             * holder在这里的作用是提高Listview的速度
             */
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind so a recycled view does not show the strip that was open for a
        // different position.
        holder.rlOperation.setVisibility(View.GONE);
        // Each button carries its position; both listeners parse it back with
        // Integer.valueOf(getTag().toString()).
        holder.btBetin.setTag(position);
        holder.btStop.setTag(position);
        holder.btPreview.setTag(position);
        holder.btDel.setTag(position);
        holder.downloadbar.setTag(position);
        // This tag lets listview.findViewWithTag locate the strip of a row still on screen;
        // position 3 gives "rlOper3".
        holder.rlOperation.setTag("rlOper" + position);
        String nameStr = file.getFileName();
        holder.tvTitle.setText(nameStr);
        ((View) holder.btPreview.getParent()).setVisibility(View.GONE);
        Drawable drawable = getIco(nameStr);
        holder.imageView.setImageDrawable(drawable);

        // An item with no in-memory status is drawn as not downloaded without a database lookup;
        // any other status defers to the stored record.
        if (file.getFileStatus() == null) {
            holder.downloadbar.setVisibility(View.GONE);
            holder.imageDown.setVisibility(View.VISIBLE);
            holder.imageDown.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.attach_item_download));
            ((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
            holder.btBetin.setText("下载");
            ((View) holder.btStop.getParent()).setVisibility(View.GONE);
            ((View) holder.btDel.getParent()).setVisibility(View.GONE);

        } else {
            this.updateItemStatus(file.getFileId(), holder);
        }
        return convertView;
    }

    // Picks an icon by lowercasing the name and matching its suffix; "Report.DOCX" becomes
    // "report.docx" and gets the doc icon, and ".doc" does not match it because endsWith compares
    // the whole ending. Names with other or no extensions, such as ".pptx", fall through to the
    // generic icon.
    private Drawable getIco(String fileName) {
        Drawable drawable;
        if (fileName.toLowerCase().endsWith(".doc")) {
            drawable = context.getResources().getDrawable(R.drawable.doc_70);
        } else if (fileName.toLowerCase().endsWith(".docx")) {
            drawable = context.getResources().getDrawable(R.drawable.doc_70);
        } else if (fileName.toLowerCase().endsWith(".pdf")) {
            drawable = context.getResources().getDrawable(R.drawable.pdf_70);
        } else if (fileName.toLowerCase().endsWith(".ppt")) {
            drawable = context.getResources().getDrawable(R.drawable.ppt_70);
        } else if (fileName.toLowerCase().endsWith(".txt")) {
            drawable = context.getResources().getDrawable(R.drawable.txt_70);
        } else if (fileName.toLowerCase().endsWith(".xls")) {
            drawable = context.getResources().getDrawable(R.drawable.xls_70);
        } else if (fileName.toLowerCase().endsWith(".xlsx")) {
            drawable = context.getResources().getDrawable(R.drawable.xls_70);
        } else if (fileName.toLowerCase().endsWith(".pdf")) {
            drawable = context.getResources().getDrawable(R.drawable.pdf_70);
        } else if (fileName.toLowerCase().endsWith(".gif")) {
            drawable = context.getResources().getDrawable(R.drawable.pic_70);
        } else if (fileName.toLowerCase().endsWith(".png")) {
            drawable = context.getResources().getDrawable(R.drawable.pic_70);
        } else if (fileName.toLowerCase().endsWith(".jpg")) {
            drawable = context.getResources().getDrawable(R.drawable.pic_70);
        } else if (fileName.toLowerCase().endsWith(".bmp")) {
            drawable = context.getResources().getDrawable(R.drawable.pic_70);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.other_70);
        }
        return drawable;
    }

    // Compares canonical paths, which resolve ".." and symbolic links, so a name such as "../x"
    // cannot place the target outside DownLoadThread.fileSavePath.
    private static boolean isInSaveDir(File target) {
        try {
            String base = new File(DownLoadThread.fileSavePath)
                    .getCanonicalPath();
            // The trailing separator stops a sibling folder from matching: with base "/sd/save/",
            // the path "/sd/saveX/a" does not start with it.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the answer is false, so callers skip opening or
            // deleting the file.
            return false;
        }
    }

    public List<RelativeLayout> getListRelativeLayout() {
        return listRelativeLayout;
    }

    public void setListRelativeLayout(List<RelativeLayout> listRelativeLayout) {
        this.listRelativeLayout = listRelativeLayout;
    }

    // Draws a row from the stored record for id: it sets the progress, then shows the icon, ring
    // and buttons for the stored status. A status outside the checked values only updates the
    // progress, and a missing record gives the not-downloaded look.
    public void updateItemStatus(String id, ViewHolder holder) {
        FileVO tempDownInfo = Constants.dbManager.findFileVoById(id);
        if (tempDownInfo != null) {
            String status = tempDownInfo.getFileStatus();
            // A stored record without a status is drawn like status "3".
            if (status == null) {
                status = "3";
            }
            String progress = tempDownInfo.getFilePercent();
            // The stored percent is parsed as an integer out of a maximum of 100, so "45" shows
            // 45/100; a non-numeric value makes Integer.valueOf throw.
            if (progress != null) {
                holder.downloadbar.setMax(100);
                holder.downloadbar.setProgress(Integer.valueOf(progress));
            } else {
                holder.downloadbar.setMax(100);
                holder.downloadbar.setProgress(0);
            }
            // Finished: completed icon, begin button relabelled "打开" to open, delete button
            // relabelled "清除" to clear.
            if (status.equals("1")) {
                holder.downloadbar.setVisibility(View.GONE);
                holder.imageDown.setVisibility(View.VISIBLE);
                holder.imageDown.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.attach_item_finish));
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setVisibility(View.VISIBLE);
                holder.btBetin.setText("打开");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
                holder.btDel.setText("清除");
            } else if (status.equals("2")) {// 暂停
                // Paused: the ring is shown in state 2, and the begin button offers "继续" to
                // resume, next to a cancel button.
                holder.imageDown.setVisibility(View.GONE);
                holder.downloadbar.setVisibility(View.VISIBLE);
                holder.downloadbar.setContexts(context);
                holder.downloadbar.setPbStuats(2);
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setText("继续");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
                holder.btDel.setText("取消");
            } else if (status.equals("3")) {// 未下载
                holder.downloadbar.setVisibility(View.GONE);
                holder.imageDown.setVisibility(View.VISIBLE);
                holder.imageDown.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.attach_item_download));
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setText("下载");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.GONE);

            } else if (status.equals("9")) {// 未下载
                holder.downloadbar.setVisibility(View.GONE);
                holder.imageDown.setVisibility(View.VISIBLE);
                holder.imageDown.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.attach_item_download));
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setText("下载");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.GONE);

            } else if (status.equals("0")) {// 下载中
                holder.downloadbar.setPbStuats(0);
                holder.imageDown.setVisibility(View.GONE);
                holder.downloadbar.setVisibility(View.VISIBLE);
                ((View) holder.btBetin.getParent()).setVisibility(View.GONE);
                holder.btBetin.setText("继续");
                ((View) holder.btStop.getParent()).setVisibility(View.VISIBLE);
                holder.btStop.setText("暂停");
                ((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
                holder.btDel.setText("取消");
            }
        } else {
            // No stored record: reset progress and show the download icon with only the "下载"
            // button.
            holder.downloadbar.setMax(100);
            holder.downloadbar.setProgress(0);
            holder.downloadbar.setVisibility(View.GONE);
            holder.imageDown.setVisibility(View.VISIBLE);
            holder.imageDown.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.attach_item_download));
            ((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
            holder.btBetin.setText("下载");
            ((View) holder.btStop.getParent()).setVisibility(View.GONE);
            ((View) holder.btDel.getParent()).setVisibility(View.GONE);
        }
    }

    // Handles taps on a whole row, keeping at most one row tracked as open through curbtn.
    class CellOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The row's tag is its ViewHolder, and the position comes from the begin button's tag
            // set in getView.
            ViewHolder tmpholder = (ViewHolder) v.getTag();
            int tempPostion = Integer
                    .valueOf(tmpholder.btBetin.getTag().toString());
            // 如果上一次点击的对象不是当前点击的对象则进行隐藏上一次点击的按钮
            if (curbtn != tempPostion && curbtn != -1) {
                // 获取当前parent布局的View处理
                if (listview != null) {
                    LinearLayout tempRlOperation = (LinearLayout) listview
                            .findViewWithTag("rlOper" + curbtn);
                    if (tempRlOperation != null)
                        tempRlOperation.setVisibility(View.GONE);

                }
            }
            if (tmpholder.rlOperation != null) {
                // Opening a closed row records its position and lets updateItemNav run the action
                // for the stored status, which clicks a button and so acts at once.
                if (tmpholder.rlOperation.getVisibility() == View.GONE) {
                    curbtn = Integer
                            .valueOf(tmpholder.btBetin.getTag().toString());
                    FileVO f = data.get(curbtn);
                    updateItemNav(f.getFileId(), tmpholder);

                } else {
                    // Tapping the open row again closes it and clears the record of an open row.
                    tmpholder.rlOperation.setVisibility(View.GONE);
                    curbtn = -1;
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }

    }

    // Uses the same status-to-widget mapping as updateItemStatus, without the progress step, and
    // then clicks the matching button. Finished, paused and not-downloaded rows click the begin
    // button (open, resume or download); a downloading row clicks stop, so tapping it pauses it.
    public void updateItemNav(String id, ViewHolder holder) {
        FileVO tempDownInfo = Constants.dbManager.findFileVoById(id);
        if (tempDownInfo != null) {
            String status = tempDownInfo.getFileStatus();
            if (status == null) {
                status = "3";
            }
            if (status.equals("1")) {
                holder.downloadbar.setVisibility(View.GONE);
                holder.imageDown.setVisibility(View.VISIBLE);
                holder.imageDown.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.attach_item_finish));
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setVisibility(View.VISIBLE);
                holder.btBetin.setText("打开");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
                holder.btDel.setText("清除");
                // Runs BttonOnClickListener at once, which opens the downloaded file.
                holder.btBetin.callOnClick();
            } else if (status.equals("2")) {// 暂停
                holder.imageDown.setVisibility(View.GONE);
                holder.downloadbar.setVisibility(View.VISIBLE);
                holder.downloadbar.setContexts(context);
                holder.downloadbar.setPbStuats(2);
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setText("继续");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
                holder.btDel.setText("取消");
                // Resumes the paused download through the begin-button branch.
                holder.btBetin.callOnClick();
            } else if (status.equals("3")) {// 未下载
                holder.downloadbar.setVisibility(View.GONE);
                holder.imageDown.setVisibility(View.VISIBLE);
                holder.imageDown.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.attach_item_download));
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setVisibility(View.VISIBLE);
                holder.btBetin.setText("下载");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.GONE);
                holder.btBetin.callOnClick();
            } else if (status.equals("9")) {// 未下载
                holder.downloadbar.setVisibility(View.GONE);
                holder.imageDown.setVisibility(View.VISIBLE);
                holder.imageDown.setImageDrawable(context.getResources()
                        .getDrawable(R.drawable.attach_item_download));
                ((View) holder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                holder.btBetin.setText("下载");
                ((View) holder.btStop.getParent()).setVisibility(View.GONE);
                ((View) holder.btDel.getParent()).setVisibility(View.GONE);
                holder.btBetin.callOnClick();
            } else if (status.equals("0")) {// 下载中
                holder.downloadbar.setPbStuats(0);
                holder.imageDown.setVisibility(View.GONE);
                holder.downloadbar.setVisibility(View.VISIBLE);
                ((View) holder.btBetin.getParent()).setVisibility(View.GONE);
                holder.btBetin.setText("继续");
                ((View) holder.btStop.getParent()).setVisibility(View.VISIBLE);
                holder.btStop.setText("暂停");
                ((View) holder.btDel.getParent()).setVisibility(View.VISIBLE);
                holder.btDel.setText("取消");
                // A tap on a downloading row pauses it through the stop branch.
                holder.btStop.callOnClick();
            }
        } else {
            holder.downloadbar.setVisibility(View.GONE);
            holder.imageDown.setVisibility(View.VISIBLE);
            holder.imageDown.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.attach_item_download));
            ((View) holder.btBetin.getParent()).setVisibility(View.VISIBLE);
            holder.btBetin.setText("下载");
            ((View) holder.btStop.getParent()).setVisibility(View.GONE);
            ((View) holder.btDel.getParent()).setVisibility(View.GONE);
            // No stored record, so clicking the begin button starts a fresh download.
            holder.btBetin.callOnClick();
        }
    }

    // Warns that the attachment is larger than 4 MB and asks whether to keep previewing; both
    // dialog buttons only dismiss it.
    private void showDialog(String fileSize, int position) {
        new AlertDialog.Builder(context)
                .setTitle("附件超大")
                .setMessage("当前附件大于4M,预览需要一定的等待时间,您也可以直接下载阅读,请问是否继续预览?")
                .setPositiveButton("确定",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 取消
                                dialog.dismiss();
                            }
                        }).show();
    }

    /* 添加附件下载按钮的监听器 */
    class BttonOnClickListener implements View.OnClickListener {

        private RoundProgressBar downloadbar;
        private ImageView imageView;
        private Map<String, Object> map;
        private ViewHolder viewHolder;
        private int position;

        public BttonOnClickListener() {
        }

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // All four buttons share this listener, which tells them apart by view id and reads
            // the row position from the tag.
            position = Integer.valueOf(view.getTag().toString());
            // 获取当前开始按钮的View布局控件
            LinearLayout tempRlOperation = (LinearLayout) listview
                    .findViewWithTag("rlOper" + position);
            View tempParent = (View) tempRlOperation.getParent();
            ViewHolder viewHolder = (ViewHolder) tempParent.getTag();
            final FileVO file = data.get(Integer
                    .valueOf(view.getTag().toString()));// 根据点击的位置取出当前的对象
            // Writes the position onto the FileVO before it is passed to the activity.
            file.setPosition(position);
            String fileSize = file.getFileSize();
            // Every button closes the operation strip first.
            tempRlOperation.setVisibility(View.GONE);
            if (view.getId() == R.id.bt_begin) {// 下载按钮
                String updateTime = file.getUpdateTime();
                // A missing update time gets a default value, then spaces and colons become
                // dashes, so "2012-08-28 09:08:35" turns into "2012-08-28-09-08-35".
                if (updateTime == null) {
                    updateTime = "2012-08-28-09-08-35";
                }

                updateTime = updateTime.replaceAll(" ", "-").replaceAll(":",
                        "-");
                // 根据文件名称生成本地文件路径
                String filepath = DownLoadThread.fileSavePath + file.getFileId()
                        + file.getFileName();
                File downFile = new File(filepath);
                FileVO dbFile = Constants.dbManager.findFileVoById(file
                        .getFileId());
                // The stored status is used when a record exists; otherwise the in-memory status
                // is used.
                String status = dbFile != null ? dbFile.getFileStatus() : file
                        .getFileStatus();
                // The file is opened only if it exists on disk and its status is "1"; every other
                // case goes to the download branch.
                if (downFile.exists() && file != null && status != null
                        && status.equals("1")) {// 已下载 根据本机的文件生成对象
                    viewHolder.downloadbar.setPbStuats(0);
                    viewHolder.imageDown.setVisibility(View.VISIBLE);

                    viewHolder.downloadbar.setVisibility(View.GONE);
                    ((View) viewHolder.btBetin.getParent())
                            .setVisibility(View.VISIBLE);
                    viewHolder.btBetin.setText("打开");
                    ((View) viewHolder.btStop.getParent())
                            .setVisibility(View.GONE);
                    ((View) viewHolder.btDel.getParent())
                            .setVisibility(View.VISIBLE);
                    viewHolder.btDel.setText("清除");
                    String downAttachName = file.getFileName();
                    // Takes the text after the last dot; a name with no dot gives index -1, so the
                    // whole name is used as the extension.
                    int start = downAttachName.lastIndexOf(".");
                    String tmpStr = downAttachName.substring(start + 1,
                            downAttachName.length());
                    String mimeType = "";
                    if (tmpStr != null) {
                        // 根据文件扩展名获取Mime类型
                        mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(tmpStr);
                        // 若无法获取Mime类型则以小写的形式获取
                        if (mimeType == null) {
                            mimeType = MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(
                                            tmpStr.toLowerCase());
                        }
                    }
                    // 交给系统中能打开该类型的应用处理
                    Intent intent = UlitHelp.opentAttatchmentFile(filepath,
                            mimeType);
                    // The file is opened only if it lies inside the save folder and some installed
                    // app can handle the intent; otherwise the "附件打开失败" toast is shown.
                    if (isInSaveDir(downFile)
                            && UlitHelp.isIntentAvailable(context, intent)) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "附件打开失败。", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {// 新下载
                    // A file on disk with no stored status is treated as stale and
                    // deleted before a fresh download, but only inside the save folder.
                    if (downFile.exists() && file != null && status == null
                            && isInSaveDir(downFile)) {// 文件存在但数据库不存在
                        downFile.delete();
                    }
                    // A "继续" label together with a known status means a resume, so the ring
                    // restarts from the saved percent instead of zero.
                    if (viewHolder.btBetin.getText().toString().equals("继续")
                            && status != null) {// 点击继续按钮
                        viewHolder.downloadbar.setPbStuats(0);
                        if (file.getFilePercent() != null) {
                            viewHolder.downloadbar.setProgress(Integer
                                    .valueOf(file.getFilePercent()));
                        } else {
                            viewHolder.downloadbar.setProgress(0);
                        }
                    }
                    // Refreshes the row from the database, then forces the downloading look,
                    // whatever the stored status is.
                    updateItemStatus(file.getFileId(), viewHolder);
                    viewHolder.downloadbar.setPbStuats(0);
                    viewHolder.imageDown.setVisibility(View.GONE);
                    viewHolder.downloadbar.setVisibility(View.VISIBLE);
                    ((View) viewHolder.btBetin.getParent())
                            .setVisibility(View.GONE);
                    viewHolder.btBetin.setText("继续");
                    ((View) viewHolder.btStop.getParent())
                            .setVisibility(View.VISIBLE);
                    ((View) viewHolder.btDel.getParent())
                            .setVisibility(View.VISIBLE);
                    viewHolder.btDel.setText("取消");
                    try {
                        // The item is stamped with the current time and status "0" before it goes
                        // to the activity; an exception is only printed, so the row keeps showing
                        // as downloading.
                        file.setCreateTime(TimeUtil.getCurrentTime());
                        file.setFileStatus("0");
                        // 下载处理
                        officialDocDetailActivity.startDownload(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (view.getId() == R.id.bt_stop) {
                // Shows the paused look at once, then saves status "2" on the item before asking
                // the activity to stop.
                viewHolder.downloadbar.setContexts(context);
                viewHolder.downloadbar.setPbStuats(2);
                viewHolder.rlOperation.setVisibility(View.GONE);
                viewHolder.imageDown.setVisibility(View.GONE);

                viewHolder.downloadbar.setVisibility(View.VISIBLE);
                ((View) viewHolder.btBetin.getParent())
                        .setVisibility(View.VISIBLE);
                viewHolder.btBetin.setText("继续");
                ((View) viewHolder.btStop.getParent())
                        .setVisibility(View.GONE);
                ((View) viewHolder.btDel.getParent())
                        .setVisibility(View.VISIBLE);
                viewHolder.btDel.setText("取消");
                try {
                    file.setPosition(position);
                    file.setFileStatus("2");
                    // 停止下载
                    officialDocDetailActivity.stopDownload(file);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rebinds every visible row; this row now has a non-null status, so
                // updateItemStatus redraws it from the stored record.
                AttachAdapter.this.notifyDataSetChanged();
            } else if (view.getId() == R.id.bt_preview) {
                // Parses a size string by dropping its last two characters as the unit; "KB"
                // values are divided by 1024, and any other unit is taken as MB. "5120KB" gives
                // 5.0, so no dialog appears; "6.5MB" gives 6.5 and shows the warning. A null size
                // counts as 0, and a non-numeric value throws.
                float newFileSize = 0;
                if (fileSize != null) {
                    if (fileSize.contains("KB")) {
                        fileSize = fileSize.subSequence(0,
                                fileSize.length() - 2).toString();
                        newFileSize = Float.parseFloat(fileSize) / 1024;
                    } else {
                        fileSize = fileSize.subSequence(0,
                                fileSize.length() - 2).toString();
                        newFileSize = Float.parseFloat(fileSize);
                    }
                }
                if (newFileSize > 4) {// 文件大于4M时进行提示
                    showDialog(fileSize, position);

                }

            } else if (view.getId() == R.id.bt_del) {
                // Clears the percent, marks the item "4", deletes its database record, and deletes
                // the local file only when it lies inside the save folder.
                viewHolder.downloadbar.setVisibility(View.GONE);
                viewHolder.imageDown.setVisibility(View.VISIBLE);
                viewHolder.rlOperation.setVisibility(View.GONE);
                try {
                    // 修改文件数据库中的百分比为null 修改文件状态为为未下载
                    file.setPosition(position);
                    file.setFilePercent(null);
                    file.setFileStatus("4");
                    Constants.dbManager.delFileById(file.getFileId());
                    String filepath = DownLoadThread.fileSavePath + file.getFileId()
                            + file.getFileName();
                    File f = new File(filepath);
                    if (isInSaveDir(f)) {
                        f.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On rebind, the status "4" leads to updateItemStatus, which finds no record and
                // draws the row as not downloaded.
                AttachAdapter.this.notifyDataSetChanged();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    // Caches the widgets of one row, which are looked up once when the row is inflated; the row
    // view keeps it as its tag, and both click listeners read it from there.
    public final class ViewHolder {
        public ImageView imageView;
        public RoundProgressBar downloadbar;
        public ImageView imageDown;
        public TextView tvTitle;
        public TextView tvSize;
        public Button btStop;
        public Button btBetin;
        public Button btPreview;
        public Button btDel;
        public LinearLayout rlOperation;

    }
}

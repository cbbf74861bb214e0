/*
 * Drives attachment downloads for an attachment ListView and updates its rows as downloads
 * progress. startDownload checks the local file and the database record to choose between opening
 * the file, queueing PDF setup, or adding a download task through Gvariable. Progress callbacks
 * update the visible row's ViewHolder directly. Finish callbacks go through handler, so the status
 * write and file open happen on the handler's thread. setListView must be called before any
 * callback, since the callbacks read attachListView, attachAdapter and attachList.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.DownloadManager;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.activity.download.util.IDocDownloadListener;
import cn.com.do1.zjoa.activity.download.util.IDownloadProgressListener;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.oaexchange.adapter.FileAttachAdapter;
import cn.com.do1.zjoa.util.FileUtil;

import com.artifex.mupdfdemo.self.PdfManager;
import com.artifex.mupdfdemo.self.PdfUtil;
import com.zj.model.Attachment;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CloudDownloadManager extends BaseManager implements IDownloadProgressListener, IDocDownloadListener {
    /**
     * Taken from the adapter in setListView; downloadFinish indexes it by the callback's position.
     */
    private List<FileVO> attachList;

    private FileAttachAdapter attachAdapter;

    /**
     * DOWN_LOAD_FINISH messages carry "position" and "errorInfo" in their data Bundle.
     */
    private static final int DOWN_LOAD_FINISH = 15;

    private String mPath, mfileName;

    private File downloadFile;

    private ListView attachListView; // 附件列表

     //解析pdf 完成，进行初始化文件夹数据
    private static final int START_INIT_PDF = 17;

    /**
     * Page count from PdfUtil.getTotalPages, set only when the file name contains parentheses.
     */
    private String pdfTotalPages;

    /**
     * The superclass constructor calls init(view) before field initialisers such as handler run,
     * so init must not use those fields.
     */
    public CloudDownloadManager(Context context,View view) {
        super(context,view);
    }

    @Override
    public void init(View v) {
        
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == START_INIT_PDF) {
                initPDfFragment();
            } else if (msg.what == DOWN_LOAD_FINISH) {
                downloadFinish(msg);
            }
        };
    };
    
    private void initPDfFragment() {
    }
    /**
     * A null ListView leaves all three fields unchanged; otherwise its adapter must already be a
     * FileAttachAdapter, as the cast requires.
     */
    public void setListView(ListView nlv_content){
        if(nlv_content!=null){
            this.attachListView = nlv_content;
            attachAdapter = (FileAttachAdapter) nlv_content.getAdapter();
            attachList = attachAdapter.getOnData();
        }
    }
    

    /**
     * 开始下载
     * 
     * @param vo
     *            要下载的文件
     */
    public void startDownload(final FileVO vo) {
        // 判断是否已经下载
        String filename = new StringBuilder(String.valueOf(DownLoadThread.fileSavePath)).append(vo.getFileId()).append(vo.getFileName()).toString();
        // The local path is the save directory followed directly by the file id and name, e.g. id
        // "12" and name "a.pdf" give fileSavePath + "12a.pdf".
        downloadFile = new File(filename);
        // 核对中发pdf文档和正文的文件版本信息，如果不一致需要去更新正文或所有正文和附件
        // 如果文档版本一致，则不用更新。
        FileVO fileVo = Constants.dbManager.findFileVoById(vo.getFileId());
        // A missing local file always goes straight to addFile and addTask below.
        if (downloadFile.exists()) {
            // For type "4", a missing database record or an equal update time keeps the local copy
            // and queues PDF setup.
            if (vo.getFileType().equals("4")) {

                FileVO oldFile = Constants.dbManager.findFileVoById(vo.getFileId());
                if (oldFile == null || oldFile.getUpdateTime().equals(vo.getUpdateTime())) {
                    // 如果文件已存在，先判断版本号，如果版本号没有变化则直接打开
                    if (vo.getFileName().contains("(") && vo.getFileName().contains("／") && vo.getFileName().contains(")")) {
                        // The page count is parsed only from names containing "(", "／" and ")".
                        pdfTotalPages = PdfUtil.getInstance().getTotalPages(vo.getFileName());
                    }
                    handler.sendEmptyMessage(START_INIT_PDF);
                    return;
                } else {
                    // A stale copy is deleted along with each matching attachment file from the
                    // current PdfManager contents, then the method falls through to a fresh
                    // download.
                    downloadFile.delete();
                    List<Attachment> docContents = PdfManager.getInstance().getDocContents();
                    // The loop starts at index 1, so the first entry of getDocContents is left
                    // untouched.
                    for (int i = 1; i < docContents.size(); i++) {
                        Attachment atta = docContents.get(i);
                        String fname = new StringBuilder(String.valueOf(DownLoadThread.fileSavePath)).append(atta.getId()).append(atta.getName()).toString();
                        File file = new File(fname);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            } else {
                // Other types open directly only if the stored record matches id, size and update
                // time and has status "1", which downloadFinish writes; otherwise they are
                // downloaded again.
                if (fileVo != null && fileVo.getFileId().equals(vo.getFileId()) && fileVo.getFileSize().equals(vo.getFileSize())
                        && vo.getUpdateTime().equals(fileVo.getUpdateTime()) && fileVo.getFileStatus().equals("1")) {
                    Gvariable.openFile((Activity) context, vo.getFileId() + vo.getFileName());
                    return;
                }
            }
        }

        Constants.dbManager.addFile(vo);
        // 添加新任务
        Gvariable.addTask((Activity) context, vo, false);

    }

    /**
     * 停止下载
     * 
     * @param vo
     *            要停止下载的文件
     */
    public void stopDownload(final FileVO vo) {
        Map<String, DownLoadThread> downlist = Gvariable.getDownlist();
        DownLoadThread thread = downlist.get(vo.getFileId());
        // Status "2" is written before the thread is flagged to stop and removed from the shared
        // download map keyed by file id.
        Constants.dbManager.updateFileStatus(vo.getFileId(), "2");
        thread.setStopThread(true);
        downlist.remove(vo.getFileId());

    }

    @Override
    public void onDownloadStart(int position) {

    }

    @Override
    public void onDownloadSize(int position, int size, int max) {
        Log.i("ee", "onDownloadsize");
        // Only rows currently on screen are updated; progress for off-screen positions is not kept
        // here.
        if (position >= attachListView.getFirstVisiblePosition() && position <= attachListView.getLastVisiblePosition()) {
            try {
                // Rows are found by the tag "rlOper" plus position, e.g. "rlOper3" for position 3,
                // and the ViewHolder sits on that layout's parent.
                LinearLayout tempRlOperation = (LinearLayout) attachListView.findViewWithTag("rlOper" + position);
                if (tempRlOperation != null) {
                    View tempParent = (View) tempRlOperation.getParent();
                    if (tempParent != null) {
                        FileAttachAdapter.ViewHolder viewHolder = (FileAttachAdapter.ViewHolder) tempParent.getTag();
                        if (viewHolder != null) {
                            viewHolder.downloadbar.setVisibility(View.VISIBLE);
                            viewHolder.downloadbar.setPbStuats(0);
                            viewHolder.downloadbar.setMax(max);
                            viewHolder.downloadbar.setProgress(size);
                            viewHolder.imageDown.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("onDownloadSize error", "---333");
            }

        }
    }

    @Override
    public void onDownloadFinish(int position) {
        Log.i("ee", "onDownloadFinish");
        // Only reads the file name and posts a DOWN_LOAD_FINISH message; the row, database and
        // file-open work runs later in downloadFinish.
        FileVO f = (FileVO) attachListView.getAdapter().getItem(position);
        String downAttachName = "";
        if (f != null) {
            downAttachName = f.getFileName();
        }
        Message msg = new Message();
        msg.what = DOWN_LOAD_FINISH;
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putString("errorInfo", "文件:" + downAttachName + "下载完成！");
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void downloadFinish(Message msg) {
        Log.i("ee", "finish--------------------------");
        int position = msg.getData().getInt("position");
        msg.getData().getString("errorInfo");
        if (position >= attachListView.getFirstVisiblePosition() && position <= attachListView.getLastVisiblePosition()) {
            try {
                LinearLayout tempRlOperation = (LinearLayout) attachListView.findViewWithTag("rlOper" + position);
                if (tempRlOperation != null) {
                    View tempParent = (View) tempRlOperation.getParent();
                    if (tempParent != null) {
                        FileAttachAdapter.ViewHolder viewHolder = (FileAttachAdapter.ViewHolder) tempParent.getTag();
                        if (viewHolder != null) {
                            // Only for a row visible when the message arrives: sets status "1" in
                            // memory and in the database, refreshes the row, then opens the file.
                            if (attachList.get(position) != null) {
                                FileVO fv = attachList.get(position);
                                fv.setFileId(fv.getFileId().replace("", ""));
                                fv.setFileStatus("1");
                                Constants.dbManager.updateFileStatus(fv.getFileId(), "1");
                                attachAdapter.updateItemStatus(fv.getFileId(), viewHolder);
                                FileUtil.openfile(context, fv);
                                attachAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("onDownloadError error", "---333");
            }

        }
    }

    @Override
    public void onDownloadError(int position) {

    }

    @Override
    public void onOpenLocalFile(int position) {

    }

    @Override
    public void onRefresh(int position) {

    }

    @Override
    public void SelfOpenAttach(final int position) {

    }

    @Override
    public void onDocDownloadFinish(String fileid, String name) {
        // As in startDownload, a name with "(" triggers a page count, and PDF setup is queued in
        // either case.
        if (name.contains("(")) {
            pdfTotalPages = PdfUtil.getInstance().getTotalPages(name);
        }
        handler.sendEmptyMessage(START_INIT_PDF);
    }

    public void onDestroy() {
        // Call when the owner is destroyed; it removes this manager as doc-download listener and
        // clears the progress listener on the shared DownloadManager.
        DownloadManager.getInstance().removeDocDownloadListener(this);
        DownloadManager.getInstance().setProgressListener(null);
    }
}

/*
 * Queues file downloads, tracks their threads, and opens finished files for the download screens.
 * The addTask variants read response headers on a worker thread to build a FileVO, then post it to
 * the static handler. The handler dismisses the shared progress dialog and calls showDown or
 * startDown; showDown opens an existing completed copy or falls through to startDown. startDown
 * saves the record in Constants.dbManager, creates a DownLoadThread with whatever
 * downloadThreadListener holds at that moment, and registers it under its fileId in downloadQueue,
 * downlist and filesMap. All state is static, so the last caller's activity, dialog and listener
 * are shared by every task.
 */
package cn.com.do1.zjoa.activity.download.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.common.util.Log;
import cn.com.do1.common.util.ToastUtil;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.DownCenterActivity;
import cn.com.do1.zjoa.activity.download.db.vo.FileInfo;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocDetailActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.CloudOnDetailsActivity;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gvariable {

    /**
     * Activity from the most recent addTask call; handler cases 1 and 5 read it when they run, so
     * a later call changes the target of a message still waiting.
     */
    public static Activity act;
    // 使用ArryList实现队列集合
    public static ArrayList<FileInfo> downloadQueue = new ArrayList<FileInfo>();

    /**
     * One progress dialog shared by all tasks: handler case 0 shows it and cases 1 and 5 dismiss
     * it, so an overlapping task overwrites the reference.
     */
    public static ProgressDialog pd;
    /**
     * Formats each task's creation time as year-month-day hour:minute.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Reset to empty at the end of every start path.
     */
    public static String postData = "";

    /**
     * Maps fileId to thread; startDown and startDownOld fill it and Stop reads it, while addTask2
     * does not add to it.
     */
    private static Map<String, DownLoadThread> downlist = new ConcurrentHashMap<String, DownLoadThread>();// 线程队列


    /**
     * Maps fileId to FileInfo; every start path writes it alongside downloadQueue, and
     * removeThread does not remove from it.
     */
    private static Map<String, FileInfo> filesMap = new ConcurrentHashMap<String, FileInfo>();
    /**
     * Starts as a no-op listener. showDownloadDialog replaces it with one bound to its dialog, and
     * startDown sets it to null for some screens, so its value when a thread is built decides who
     * gets progress.
     */
    public static DownLoadThreadListener downloadThreadListener = new DownLoadThreadListener() {
        @Override
        public void onProcess(String name, int process, long downloadtime, long currentfilesize, long totalfilesize) {
        }

        @Override
        public void onError(int rs) {
        }

        @Override
        public void onDownFinished(boolean isSuc, byte[] fileByte, Object obj) {
        }
    };

    public static Map<String, DownLoadThread> getDownlist() {
        return downlist;
    }

    public static void setDownlist(Map<String, DownLoadThread> downlist) {
        Gvariable.downlist = downlist;
    }

    /**
     * Scans downloadQueue in order and returns the thread of the first entry whose fileId matches,
     * or null when none does; downlist is not consulted.
     */
    public static DownLoadThread getThreadByFileId(String fileId) {
        FileInfo fi = null;
        for (FileInfo f : downloadQueue) {
            if (f.getFileId().equals(fileId)) {
                fi = f;
                break;
            }
        }
        return fi != null ? fi.getThread() : null;
    }

    /**
     * Removes only the first queue entry with this fileId; the thread is not stopped, and downlist
     * and filesMap keep their entries.
     */
    public static void removeThread(String fileId) {
        int position = -1;
        for (int i = 0; i < downloadQueue.size(); i++) {
            FileInfo f = downloadQueue.get(i);
            if (f.getFileId().equals(fileId)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            downloadQueue.remove(position);
        }
    }

    /**
     * Percent-encodes the whole name as UTF-8 only when it holds at least one character in the CJK
     * range; otherwise it returns the name unchanged, and addTask compares the two to tell which
     * case happened.
     */
    public static String encodeUrl(String fileName) {
        try {
            System.out.println("fileName:>>>>>>>>>>" + fileName);
            String regEx = "[\\u4e00-\\u9fa5]"; // 中文范围
            Pattern p2 = Pattern.compile(regEx);
            int count = 0;
            Matcher m2 = p2.matcher(fileName);
            while (m2.find()) {
                count++;
            }
            System.err.println("中文数量：" + count);
            if (count > 0) {
                fileName = URLEncoder.encode(fileName, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    /**
     * Needs a non-empty URL, otherwise it only shows a toast. It shows the progress dialog through
     * handler case 0, then on a new thread derives the name and headers and posts the FileVO as
     * case 1, which leads to showDown.
     */
    public static void addTask(final Activity activity, final String fileDownUrl, final String fileType, final boolean isReload,
                               final String fName, final boolean isDocguidang) {
        act = activity;
        if (ValidUtil.isNullOrEmpty(fileDownUrl)) {
            ToastUtil.showLongMsg(activity, "下载url为空");
        } else {
            handler.obtainMessage(0, activity).sendToTarget();
            new Thread() {
                @Override
                public void run() {
                    FileVO vo = new FileVO();
                    vo.setDocGuidang(isDocguidang);
                    String downUrl = "";
                    try {
                        // Matches lazily up to the next '&', so a fileName parameter at the very
                        // end of the URL is not matched and downUrl later falls back to the
                        // original URL.
                        String fileNameRegEx = "\\&fileName.+?\\&";
                        // 根据Pattern将正则表达式转化
                        Pattern p = Pattern.compile(fileNameRegEx);
                        // 一个Pattern上面有一个match方法，获取一个Matcher，然后用此Matcher在所给字符串中检索。

                        Matcher m = p.matcher(fileDownUrl);
                        // 创建一个新的变量存放结果
                        String fileName = "";
                        while (m.find()) {// 遍历并查找所有符合规则的字符串
                            // Example: "a?x=1&fileName=r.doc&t=2" matches "&fileName=r.doc&",
                            // which becomes "r.doc" once the '&' signs and the "fileName=" prefix
                            // are removed.
                            fileName = m.group(0).replace("&", "");
                            fileName = fileName.replace("fileName=", "");
                            String newFileName = encodeUrl(fileName);
                            // Each match rebuilds downUrl from the original URL, so with several
                            // matches only the last replacement survives.
                            downUrl = fileDownUrl.replace(fileName, newFileName);
                            // Only the stored name is decoded here; downUrl keeps the form taken
                            // from the URL.
                            if (fileName.equals(newFileName) && isReload) {
                                fileName = URLDecoder.decode(fileName, "utf-8");
                            }

                        }
                        if (ValidUtil.isNullOrEmpty(downUrl)) {
                            downUrl = fileDownUrl;
                        }
                        // Only the response headers are read from this connection; the body is not
                        // read here.
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation
                                .openConnection(new URL(downUrl).openConnection()); // 创建连接
                        Log.e("头文件：" + conn.getHeaderFields().toString());
                        String conFileName = conn.getHeaderField("Content-disposition");
                        // A name taken from the URL wins. Otherwise the text between the first and
                        // last double quote of Content-disposition is URL-decoded, e.g.
                        // attachment; filename="r.doc" gives r.doc. A missing header throws, the
                        // catch below absorbs it, and the name stays unset.
                        if (!ValidUtil.isNullOrEmpty(fileName)) {
                            vo.setFileName(baseFileName(fileName));
                        } else {
                            vo.setFileName(baseFileName(URLDecoder.decode(conFileName.substring(conFileName.indexOf("\"") + 1, conFileName.lastIndexOf("\"")),
                                    "utf-8")));
                        }

                        // Size comes from the custom Content-Length-Circa header, not
                        // Content-Length, and is kept as the raw string or null.
                        vo.setFileCountSize(conn.getHeaderField("Content-Length-Circa"));// 获取要下载的文件的大小
                        vo.setFileSuf(conn.getHeaderField("Content-Type"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A caller-supplied fName overrides any name derived above, even after the
                    // header request failed.
                    if (!ValidUtil.isNullOrEmpty(fName)) {
                        vo.setFileName(fName);
                    }
                    System.out.println("fileName:>>>>>>>>>" + vo.getFileName());
                    // Each task gets a new random fileId, so adding the same URL again gives a new
                    // id and a new prefix for the file on disk.
                    vo.setFileId(UUID.randomUUID().toString());
                    vo.setCreateTime(sdf.format(new Date()));
                    vo.setFileDownUrl(downUrl);
                    vo.setFileDownSize("0");
                    vo.setFileStatus("0");
                    // An empty fileType defaults to "1".
                    if (ValidUtil.isNullOrEmpty(fileType)) {
                        vo.setFileType("1");
                    } else {
                        vo.setFileType(fileType);
                    }
                    handler.obtainMessage(1, vo).sendToTarget();
                }
            }.start();
        }

    }

    /**
     * Cuts everything up to the last '/' or '\\' and turns "." or ".." into an empty name.
     * Example: "a/b\\c.txt" has '/' at 1 and '\\' at 3, so it returns "c.txt"; null gives null.
     */
    private static String baseFileName(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return ("..".equals(base) || ".".equals(base)) ? "" : base;
    }

    /**
     * Takes a prepared FileVO and keeps its fileId and name, refreshes size and content type from
     * the headers on a worker thread, then posts case 5. That goes straight to startDown, without
     * showDown's check for an existing file. With isShowDialog false no dialog is shown, but case
     * 5 still dismisses one left open by an earlier task.
     */
    public static void addTask(final Activity activity, final FileVO vo, boolean isShowDialog) {
        act = activity;
        if (ValidUtil.isNullOrEmpty(vo.getFileDownUrl())) {
            ToastUtil.showLongMsg(activity, "下载url为空");
        } else {
            if (isShowDialog) {
                handler.obtainMessage(0, activity).sendToTarget();
            }
            new Thread() {
                @Override
                public void run() {

                    try {
                        // A header failure is only printed; message 5 is still posted, so the task
                        // starts with size and type unset.
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation
                                .openConnection(new URL(vo.getFileDownUrl()).openConnection()); // 创建连接
                        vo.setFileCountSize(conn.getHeaderField("Content-Length-Circa"));// 获取要下载的文件的大小
                        vo.setFileSuf(conn.getHeaderField("Content-Type"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    vo.setCreateTime(sdf.format(new Date()));

                    vo.setFilePercent("0");
                    vo.setFileStatus("0");
                    handler.obtainMessage(5, vo).sendToTarget();

                }
            }.start();
        }

    }

    /**
     * Runs the UI steps posted from the worker threads. Case 0 shows the dialog, 1 and 5 dismiss
     * it and call showDown or startDown with act, 2 and 3 show toasts, and 4 refreshes both lists
     * of a DownCenterActivity. Built with the no-argument constructor, it uses the looper of the
     * thread that initializes this class.
     */
    static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pd = ProgressDialog.show((Activity) msg.obj, "温馨提示", "正在获取数据...");
                    break;
                case 1:
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    showDown(act, (FileVO) msg.obj);

                    break;
                case 2:

                    ToastUtil.showShortMsg((Activity) msg.obj, "该附件已经添加到下载列表");
                    break;
                case 3:
                    ToastUtil.showLongMsg((Activity) msg.obj, "添加到下载列表");
                    break;
                case 4: {
                    Activity act2 = (Activity) msg.obj;
                    if (act2 instanceof DownCenterActivity) {
                        ((DownCenterActivity) act2).refleshLeft();
                        ((DownCenterActivity) act2).refleshRight();
                    }
                    break;
                }
                case 5:
                    if (pd != null) {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                    startDown(act, (FileVO) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 提示下载
     *
     * @param vo 下载对象字段
     */
    public static void showDown(final Activity activity, final FileVO vo) {
        // Looks up an earlier record by file name only. A completed record (status "1") whose file
        // still exists is opened instead of fetched again; any other record with an id is deleted,
        // and a new download starts under vo's own fileId.
        FileVO dbvo = Constants.dbManager.findFileVoByName(vo.getFileName());
        // An earlier download of this name is saved as its own fileId + fileName.
        File file = new File(DownLoadThread.fileSavePath + (dbvo == null ? "" : dbvo.getFileId()) + vo.getFileName());
        Log.e("保存文件路径：" + file);
        if (file.exists() && dbvo != null && "1".equals(dbvo.getFileStatus())) {
            openFile(activity, dbvo.getFileId() + vo.getFileName());// 打开文件
        } else {
            if (dbvo != null && !ValidUtil.isNullOrEmpty(dbvo.getFileId())) {
                Constants.dbManager.delFileByFileName(vo.getFileName());
            }
            startDown(activity, vo);
        }
    }

    /**
     * 显示下载进度
     */
    private static void showDownloadDialog(final Activity activity, final String fileUrl, final String fileName,
                                           final String downloadFileId) {
        // Shows a progress dialog and installs a downloadThreadListener bound to it; startDown
        // calls this before building the DownLoadThread, so the thread receives that listener.
        View viewDownload = View.inflate(activity, R.layout.layout_downloading, null);
        TextView tv_title = (TextView) viewDownload.findViewById(R.id.tv_title);
        tv_title.setText(fileName);
        final ProgressBar pb_download = (ProgressBar) viewDownload.findViewById(R.id.pb_download);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(viewDownload);

        dialog.show();
        // 后台进行，返回到上一个activity
        viewDownload.findViewById(R.id.btn_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Hiding only closes the dialog and the download keeps running, but the finished
                // file will not open by itself because onDownFinished checks that the dialog is
                // showing.
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // 取消下载
        viewDownload.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Cancelling flags the thread, drops its record and queue entry, and deletes the
                // partial file, saved as fileId + fileName.
                dialog.dismiss();
                ToastUtil.showLongMsg(activity, "下载已经取消");
                DownLoadThread thread = Gvariable.getThreadByFileId(downloadFileId);
                if (thread != null) {
                    thread.setStopThread(true);
                }
                Constants.dbManager.delFileById(downloadFileId);
                Gvariable.removeThread(downloadFileId);
                pb_download.setProgress(0);
                File file = new File(DownLoadThread.fileSavePath + downloadFileId + fileName);
                if (file.exists()) {
                    file.delete();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Replaces the shared listener, so each new dialog takes over callbacks for the threads
        // created after it.
        downloadThreadListener = new DownLoadThreadListener() {
            @Override
            public void onProcess(String name, int process, long downloadtime, long currentfilesize, long totalfilesize) {
                if (pb_download != null) {
                    pb_download.setProgress(process);
                }
            }

            @Override
            public void onDownFinished(boolean isSuc, byte[] fileByte, Object obj) {
                // The file opens only if the dialog was still visible, that is, neither hidden nor
                // cancelled; it is looked up as fileId + fileName in the save folder.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        if (isSuc) {
                            openFile(activity, downloadFileId + fileName);
                        }
                    }
                }
            }

            @Override
            public void onError(int rs) {

            }
        };

    }

    /**
     * 打开不同格式文件
     *
     * @param fileName 文件名字
     */
    public static void openFile(Activity activity, String fileName) {
        // Builds a VIEW intent for fileSavePath/fileName, with a MIME type taken from the
        // extension; if no app can handle it, a toast is shown instead of an exception reaching
        // the caller.
        String mimetype = getFileType(fileName);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);

        // Looks for ".pdf" anywhere after the first character, not only at the end; when the named
        // reader package is installed, the intent is pinned to it.
        if (fileName.lastIndexOf(".pdf") > 0) {
            if (isInstallByread(activity, "com.adobe.reader")) {
                intent.setPackage("com.adobe.reader");
            }
        }
        intent.setDataAndType(Uri.fromFile(new File(DownLoadThread.fileSavePath, fileName)), mimetype);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMsg(activity, "你没有安装打开该附件的软件", Toast.LENGTH_LONG);
        }
    }

    /**
     * Starts one download. It picks the listener, saves vo in the database, then builds the
     * thread, registers it under vo's fileId and starts it. The dialog step must come first,
     * because the thread takes downloadThreadListener when it is built.
     */
    public static void startDown(final Activity activity, FileVO vo) {
        // For these three screens no dialog is shown and the thread gets a null listener.
        if ((activity instanceof DownCenterActivity) || (activity instanceof OfficialDocDetailActivity)
                || (activity instanceof CloudOnDetailsActivity)) {// 下载中心特殊处理
            downloadThreadListener = null;
        } else {
            showDownloadDialog(activity, vo.getFileDownUrl(), vo.getFileName(), vo.getFileId());
        }

        Constants.dbManager.addFile(vo);
        DownLoadThread dThread = new DownLoadThread(activity, vo.getFileId(), vo.getFileName(), vo.getFileDownUrl(),
                downloadThreadListener);
        dThread.setDocGuidang(vo.isDocGuidang());
        String filetype = vo.getFileType();
        // Normalizes the type: "2", "3" and "4" pass, any other non-null value becomes "1" (e.g.
        // "7" gives "1"), and null stays null.
        if (filetype != null && !filetype.equals("4") && !filetype.equals("2") && !filetype.equals("3")) {
            filetype = "1";// 其他情况为未知
        }
        dThread.setFileType(filetype);
        FileInfo info = new FileInfo();// 加入下载队列
        info.setFileId(vo.getFileId());
        info.setThread(dThread);
        downloadQueue.add(info);
        downlist.put(vo.getFileId(), dThread);
        filesMap.put(info.getFileId(), info);
        dThread.setPosition(vo.getPosition());
        // Checks vo's original type, so "7", although normalized to "1", still shows the toast;
        // only "1" itself and doc tasks skip it.
        if (!vo.isDoc() && !"1".equals(vo.getFileType())) {
            handler.obtainMessage(3, activity).sendToTarget();
        }
        dThread.start();
        // Case 4 refreshes only when the activity is a DownCenterActivity.
        if (!vo.isDoc()) {
            handler.obtainMessage(4, activity).sendToTarget();
        }
        postData = "";
    }

    /**
     * Same steps as startDown, except that only DownCenterActivity skips the dialog; the other two
     * screens get one.
     */
    public static void startDownOld(final Activity activity, FileVO vo) {
        if (activity instanceof DownCenterActivity) {// 下载中心特殊处理
            downloadThreadListener = null;
        } else {
            showDownloadDialog(activity, vo.getFileDownUrl(), vo.getFileName(), vo.getFileId());
        }

        Constants.dbManager.addFile(vo);
        DownLoadThread dThread = new DownLoadThread(activity, vo.getFileId(), vo.getFileName(), vo.getFileDownUrl(),
                downloadThreadListener);
        dThread.setDocGuidang(vo.isDocGuidang());
        String filetype = vo.getFileType();
        if (filetype != null && !filetype.equals("4") && !filetype.equals("2") && !filetype.equals("3")) {
            filetype = "1";// 其他情况为未知
        }
        dThread.setFileType(filetype);
        FileInfo info = new FileInfo();// 加入下载队列
        info.setFileId(vo.getFileId());
        info.setThread(dThread);
        downloadQueue.add(info);
        downlist.put(vo.getFileId(), dThread);
        filesMap.put(info.getFileId(), info);
        dThread.setPosition(vo.getPosition());
        if (!vo.isDoc() && !"1".equals(vo.getFileType())) {
            handler.obtainMessage(3, activity).sendToTarget();
        }
        dThread.start();
        if (!vo.isDoc()) {
            handler.obtainMessage(4, activity).sendToTarget();
        }
        postData = "";
    }

    public static String getFileType(String url) {
        String ret = "";
        if (url.lastIndexOf(".") != -1) {
            ret = url.substring(url.lastIndexOf("."));
        }
        String mimetype;
        if (".doc".equalsIgnoreCase(ret) || ".docx".equalsIgnoreCase(ret))// 如果是.doc文件,.docx用application/msword
            mimetype = "application/msword";
        else if (".ppt".equalsIgnoreCase(ret)) {// 如果为.ppt文件
            mimetype = "application/vnd.ms-powerpoint";
        } else if (".excel".equalsIgnoreCase(ret) || ".xls".equalsIgnoreCase(ret)) {
            mimetype = "application/vnd.ms-excel";
        } else if (".txt".equalsIgnoreCase(ret)) {
            mimetype = "text/plain";
        } else if (".pdf".equalsIgnoreCase(ret)) {
            mimetype = "application/pdf";
        } else if (".apk".equalsIgnoreCase(ret)) {
            mimetype = "application/vnd.android.package-archive";
        } else if (".chm".equalsIgnoreCase(ret)) {
            mimetype = "application/x-chm";
        } else if (".vcf".equalsIgnoreCase(ret)) {
            mimetype = "text/x-vcard";
        } else if (".swf".equalsIgnoreCase(ret)) {
            mimetype = "flash/*";
        } else if (".wps".equalsIgnoreCase(ret)) {
            mimetype = "application/msword";
        } else {
            mimetype = "*/*";
        }
        return mimetype;
    }

    /**
     * Deletes every download record, then the save folder with everything in it.
     */
    public static void clearFile() {
        Constants.dbManager.delFile();
        delFolder(DownLoadThread.fileSavePath);
    }

    /**
     * 删除指定文件夹及其下所有文件
     *
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        // Empties the folder, then deletes it; errors are printed, not thrown.
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除某个文件夹下的所有文件夹和文件
     *
     * @param path 文件夹路径
     * @return 是否删除过子文件夹
     */
    public static boolean delAllFile(String path) {
        // Deletes the files directly under path, recurses into each subfolder and removes it once
        // empty. Returns true when at least one subfolder was found, and false for a missing path
        // or a plain file.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 将文件转成base64 字符串
     *
     * @param path 文件路径
     * @return base64 字符串
     * @throws Exception
     */

    public static String encodeBase64File(String path) throws Exception {
        // Reads the whole file into a buffer sized to its length and returns it as Base64 with the
        // DEFAULT flag, which inserts line breaks; a missing file throws to the caller.
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.DEFAULT);
    }

    /**
     * 将base64字符解码保存到下载目录
     *
     * @param base64Code
     * @param fileName
     */

    public static void decoderBase64File(String base64Code, String fileName) {
        try {
            // Writes the decoded bytes to fileSavePath + fileName, replacing any file of that
            // name; decode and write errors are only printed.
            byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
            FileOutputStream out = new FileOutputStream(DownLoadThread.fileSavePath + fileName);
            out.write(buffer);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * becomes false.
     */
    private static boolean isInstallByread(Activity act, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = act.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Flags the thread found in downlist and drops it from that map only; downloadQueue, filesMap
     * and the database record stay. Any exception is rethrown as a generic Exception.
     */
    public synchronized void Stop(String fileid) throws Exception {
        try {
            if (downlist.containsKey(fileid)) {// 如果还存在该任务
                DownLoadThread tempThread = downlist.get(fileid);
                if (tempThread != null) {
                    tempThread.setStopThread(true);
                    downlist.remove(fileid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("file download fail");
        }
    }

    // 直接下载，不显示进度对话框
    public static void addTask2(final Activity activity, final FileVO vo) {
        // Sets up and starts the download on the calling thread, with no header request, dialog or
        // listener. The thread goes into downloadQueue and filesMap but not downlist, so Stop
        // cannot reach it. The toast shows for every non-doc task, whatever its type.
        act = activity;
        if (ValidUtil.isNullOrEmpty(vo.getFileDownUrl())) {
            ToastUtil.showLongMsg(activity, "下载url为空");
        } else {
            vo.setCreateTime(sdf.format(new Date()));
            vo.setFilePercent("0");
            vo.setFileStatus("0");
            Constants.dbManager.addFile(vo);
            DownLoadThread dThread = new DownLoadThread(activity, vo.getFileId(), vo.getFileName(), vo.getFileDownUrl(), null);
            FileInfo info = new FileInfo();// 加入下载队列
            info.setFileId(vo.getFileId());
            info.setThread(dThread);
            downloadQueue.add(info);
            filesMap.put(info.getFileId(), info);

            if (!vo.isDoc()) {
                handler.obtainMessage(3, activity).sendToTarget();
            }
            dThread.start();
            if (!vo.isDoc()) {
                handler.obtainMessage(4, activity).sendToTarget();
            }
            postData = "";

        }

    }
}

/*
 * Downloads a file through Android's system DownloadManager into the folder
 * DownLoadThread.fileSavePath, names it by fileId, and then opens it. start reuses a file that
 * already exists unless syncLoginState asks for a fresh copy. down cancels earlier downloads
 * listed in maps, queues the new one and, if a Handler is set, polls progress on a Timer and posts
 * what=100 messages. DownLoadCompleteReceiver matches the finished id against maps, drops that
 * entry and opens the file. Before opening, openFile sends message 1.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.newmanager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.qyoa.oaexchange.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class DownloadAction {

    private Context context;
    private String mPhotoPath;
    private DownloadManager downManager;
    private DownLoadCompleteReceiver receiver;
    private Handler handler = null;
    /**
     * One entry per queued download: "name" holds the fileId, "url" the address and "id" the
     * system download id.
     */
    private List<HashMap<String, Object>> maps = new ArrayList<HashMap<String, Object>>();
    /**
     * Id of the latest download; the progress timer polls only this one.
     */
    private long idPro;
    private Timer timer;

    private static DownloadAction mDownloadAction = null;

    /**
     * Registers the completion receiver on the context given here. Because the instance is cached,
     * this first context is the one kept.
     */
    private DownloadAction(Context mContext) {
        this.context = mContext;
        mPhotoPath = DownLoadThread.fileSavePath;
        downManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        receiver = new DownLoadCompleteReceiver();
        mContext.registerReceiver(receiver, filter);

    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore
     * theirs.
     */
    public static DownloadAction getInstan(Context context) {
        if (mDownloadAction == null) {
            mDownloadAction = new DownloadAction(context);
        }
        return mDownloadAction;
    }

    /**
     * Returns this so calls can be chained; with no handler, no progress polling runs and openFile
     * sends no message.
     */
    public DownloadAction setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * fileName is the download address, since down passes it to Uri.parse. A null or empty address
     * does nothing. If the cached file exists, syncLoginState true deletes it and downloads again,
     * while false opens it. Any exception falls back to a new download.
     */
    public void start(String fileName, String fileId, boolean syncLoginState) {

        Log.i("ee", "url--------" + fileName);
        // 检查下载cache
        File file = new File(mPhotoPath + "/" + fileId);

        Log.i("ee", "dddd--------" + file.getPath());
        if (fileName == null || fileName.equals("")) {
            return;
        }
        try {
            if (isFile(file)) {

                /** 判断是否需要重新下载文件 */
                if (syncLoginState) {
                    deleteFile(file);
                    down(fileName, fileId);

                } else {
                    openFile(fileId);
                }
            } else {
                down(fileName, fileId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            down(fileName, fileId);

        }
    }

    private void down(String fileName, String fileId) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        try {
            // Re-registers a fresh receiver on the kept context; an IllegalArgumentException from
            // a receiver that is no longer registered is ignored.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already dropped with the screen that registered it
        }
        receiver = new DownLoadCompleteReceiver();
        // 注册广播接收者
        context.registerReceiver(receiver, filter);
        // Cancels every download still listed, so only the new request stays active.
        for (HashMap<String, Object> map : maps) {
            long id = (Long) map.get("id");
            downManager.remove(id);
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileName));
        // Downloads only over Wi-Fi and never while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 下载时在通知栏显示状态
        request.setNotificationVisibility(0);
        request.setTitle("下载");
        request.setDescription(fileId + "下载中");
        request.setAllowedOverRoaming(false);
        // The public-dir API wants a path under the external storage root; for example,
        // "<root>/oa/files" gives "/oa/files".
        String saveDir = DownLoadThread.fileSavePath.replace(Environment.getExternalStorageDirectory() + "", "");
        request.setDestinationInExternalPublicDir(saveDir, fileId);
        long id = downManager.enqueue(request);
        idPro = id;
        Log.i("ee", "downid-----" + id);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", fileId);
        map.put("url", fileName);
        map.put("id", id);
        maps.add(map);

        if (handler != null) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    queryTaskByIdandUpdateView(idPro);
                }
            };
            // Cancels the previous poll first. The new daemon timer starts after 100 ms and then
            // runs every 50 ms.
            stopTimer();
            timer = new Timer(true);
            timer.schedule(timerTask, 100, 50);
        }

    }

    /**
     * Posts what=100 with arg1 as the total bytes and arg2 as the bytes so far. Both stay 0 when
     * the query finds no row, and the system reports the total as -1 while it is still unknown.
     */
    private void queryTaskByIdandUpdateView(long id) {
        android.app.DownloadManager.Query q = new android.app.DownloadManager.Query();
        q.setFilterById(id);
        Cursor cursor = downManager.query(q);
        String size = "0", sizeTotal = "0";
        if (cursor.moveToNext()) {
            // 下载了的字节数
            size = cursor.getString(cursor
                    .getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));// 已下载文件大小
            // 文件大小
            sizeTotal = cursor
                    .getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));// 下载文件总大小
        }
        cursor.close();
        Message msg = Message.obtain();
        msg.what = 100;
        msg.arg1 = Integer.valueOf(sizeTotal);
        msg.arg2 = Integer.valueOf(size);
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    // 删除文件或目录下所有文件
    public void deleteFile(File file) {
        // Children are deleted first so that a directory is empty by the time its own delete runs.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    Log.i("ee", files[i].getName() + "");
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Public form of the existence check, taking a path string.
     */
    public boolean isFile(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    /**
     * new Handler() attaches to the calling thread's Looper, so the caller needs one. The file
     * opens 500 ms after message 1 is sent.
     */
    private void openFile(final String docId) {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                openFile2(docId);

            }
        }, 500);
    }

    public void openFile2(String docId) {
        // When MyUtils.openFile returns null, nothing starts.
        Intent intent = MyUtils.openFile(mPhotoPath + docId);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    private class DownLoadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast stops the progress polling, including a notification click.
            if (timer != null) {
                timer.cancel();
            }
            Log.i("ee", "requescode---"
                    + intent.getAction().equals(
                    android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            if (intent.getAction().equals(
                    android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // -1 when the broadcast carries no id; that value matches no entry.
                long id = intent.getLongExtra(
                        android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                String s = downManager.getMimeTypeForDownloadedFile(id);
                Log.i("ee", "id-----" + s);
                Message.obtain();
                try {
                    // Only a download recorded in maps is opened; its entry is removed first so it
                    // cannot be opened twice.
                    for (int i = 0; i < maps.size(); i++) {
                        HashMap<String, Object> map = maps.get(i);
                        long oldId = (Long) map.get("id");
                        if (oldId == id) {
                            String doid = (String) map.get("name");
                            maps.remove(i);
                            openFile(doid);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while matching or opening shows a failure toast.
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(
                    android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                Toast.makeText(context, "正在下载中", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean isFile(File file) {
        return file.exists();
    }

    /**
     * 获取SD卡的路径
     */
    private String getSDPath() {
        // Returns the external storage root path when media is mounted.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断SD卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    private String getPage() {
        return context.getPackageName();
    }
}

/*
 * Downloads one file with an HTTP POST into a folder on external storage, resuming from the bytes
 * already on disk. run() calls download() again and again. Each call opens a connection, appends
 * chunks to the file and reports progress three ways: to the listener, to the database through
 * updatePercent, and to the DownloadManager list. Two flags end the chunk loop and can be set from
 * another thread: stopThread ends the thread, while a cleared isNeedRun pauses it. Several
 * branches call fileType.equals with no null check, so fileType needs a value from setFileType
 * before the thread starts.
 */
package cn.com.do1.zjoa.activity.download.util;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.WriteLog;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载线程
 * 
 */
public class DownLoadThread extends Thread {

  public static final String TAG = "DownLoadThread";

  private String tempUrl;

  /**
   * The absolute path in the save folder; its existing length is also the resume offset.
   */
  private String tempFileName;

  private DownLoadThreadListener downloadThreadlistener;

  // 文件路径SD卡
  public static String fileSavePath = Environment.getExternalStorageDirectory()
      + "/zjoa/download/";

  // 开始计时时间，结束计时时间，每次累加 usedTime += endTime - startTime
  private long startTime = 0;

  /**
   * Progress from 0 to 100, capped at 100 in the chunk loop; it keeps its value across download()
   * calls.
   */
  private long percent = 0;

  private long endTime = 0;

  /**
   * Milliseconds summed over the intervals between progress updates; it is reported to the
   * listener and written to the download log.
   */
  private long usedTime = 0;

  /**
   * False means paused; download() then returns 1 at once, so run() keeps looping until
   * ChangeNeedRun flips it back.
   */
  private boolean isNeedRun = true;

  private boolean stopThread = false;

  private long fileCountSize = 0;

  private long fileDownSize = 0;

  private String postData = "";

  /**
   * The list row passed to DownloadManager.updateProgress; it stays -1 when the constructor
   * without a position is used.
   */
  private int position = -1;

  /**
   * The bytes already on disk when this request began; it resets to 0 if the server ignores the
   * Range request.
   */
  private long downDoneLen = 0; // 已经下载的数据

  private int block = 0;

  private int downLength = -1;

  private long totalSize = 0;

  private Activity activity;

  private String fileType;

  private String fileId;

  private String fileName;

  private boolean isDocGuidang = false;

  public boolean isNeedRun() {
    return isNeedRun;
  }

  /**
   * Each call inverts the flag, so two calls restore it; a running transfer notices the change
   * only after the current chunk is written.
   */
  public void ChangeNeedRun() {
    isNeedRun = !isNeedRun;
  }

  /**
   * @return the stopThread
   */
  public boolean isStopThread() {
    return stopThread;
  }

  /**
   * @param stopThread the stopThread to set
   */
  public void setStopThread(boolean stopThread) {
    this.stopThread = stopThread;
  }

  public void setPostData(String postData) {
    this.postData = postData;
  }

  /**
   * 构造函数
   * 
   * @param url 下载地址
   * @param fileName 文件名称
   * @param listener 监听
   */
  public DownLoadThread(Activity activity, String fileId, String fileName, String url,
      DownLoadThreadListener listener) {
    initDownload(activity, fileId, fileName, url, listener);
  }

  public DownLoadThread(Activity activity, String fileId, String fileName, String url,
      DownLoadThreadListener listener, int position) {
    initDownload(activity, fileId, fileName, url, listener);
    this.position = position;
  }

  /**
   * 初始化下载
   * 
   * @param activity
   * @param fileName
   * @param url
   * @param listener
   */
  private void initDownload(Activity activity, String fileId, String fileName, String url,
      DownLoadThreadListener listener) {
    this.tempUrl = url;
    this.fileId = fileId;
    this.fileName = fileName;
    this.activity = activity;
    // Creates the save folder if it is absent; a failed mkdirs is only logged, and the later file
    // creation or open then fails inside download().
    File file = new File(fileSavePath);

    if (!file.exists()) {
      try {
        boolean isSuccess = file.mkdirs();
        if (!isSuccess) {
          Log.d(TAG, "mkdirs failed");
        }
      } catch (Exception e) {
        Log.e(TAG, e.toString());
      }
    }

    // fileId and fileName are joined with no separator; for example, id "12" and name "a.pdf" give
    // ".../zjoa/download/12a.pdf".
    this.tempFileName = file.getAbsolutePath() + "/" + fileId + fileName;
    Log.v("MaidlService", "tempFileName:" + tempFileName);
    this.downloadThreadlistener = listener;
  }

  /**
   * 获得监听
   * 
   * @return
   */
  public DownLoadThreadListener getListener() {
    return this.downloadThreadlistener;
  }

  /**
   * 重新设置下载监听
   * 
   * @param listener 监听
   */
  public void setListener(DownLoadThreadListener listener) {
    this.downloadThreadlistener = listener;
  }

  @Override
  public void run() {
    this.setPriority(Thread.NORM_PRIORITY);
    startTime = System.currentTimeMillis();
    // 返回值大于0（暂停中）时继续循环
    while (download() > 0) {
    }
  }

  /**
   * 下载处理
   * 
   * @return -1为失败或停止 0为结束 1为暂停
   */
  private int download() {
    boolean errFlag = true;

    if (stopThread) {
      return -1;
    }
    if (!this.isNeedRun) {
      // Zeroing startTime keeps the paused span out of usedTime; the check further down restarts
      // the clock when the download resumes.
      startTime = 0;
      updatePercent();
      return 1;
    }
    Log.d(TAG, "download begin");

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String date = sdf.format(new Date());
    System.out.println("开始下载时间：" + date);
    if (startTime == 0) {
      startTime = System.currentTimeMillis();
    }
    byte[] resultData = new byte[0];
    URL url = null;
    HttpURLConnection conn = null;
    InputStream is = null;
    FileOutputStream outputStream = null;
    // The usedTime from before this request, handed to getResult.
    long tempUsedTime = usedTime;
    int result = 0;
    try {
      Log.d(TAG, "download() URL = " + tempUrl);
      System.err.println("download() URL = " + tempUrl);
      // A blank URL ends the thread; type "4" gets no failure callback here.
      if (tempUrl != null && "".equals(tempUrl.trim())) {
        if (!fileType.equals("4")) {
          downloadThreadlistener.onDownFinished(false, null, null);
        }
        return -1;
      }
      // Compares canonical paths, so a name whose "../" segments lead out of the save folder is
      // refused before any connection is made.
      if (!isInsideSaveDir(new File(tempFileName))) {
        Log.d(TAG, "file path outside download folder");
        if (downloadThreadlistener != null) {
          downloadThreadlistener.onDownFinished(false, null, null);
        }
        return -1;
      }
      url = new URL(tempUrl);
      conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setRequestMethod("POST");
      conn.setUseCaches(false);
      conn.setRequestProperty("Content-Type", "application/soap+xml; charset=UTF-8");
      conn.setRequestProperty("Charset", "UTF-8");
      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setConnectTimeout(60 * 1000); // 60秒
      conn.setReadTimeout(60 * 1000); // 60秒
      // The body is sent only when postData is non-empty, encoded as UTF-8 with a matching
      // Content-Length.
      if (!TextUtils.isEmpty(postData)) {
        byte[] data = postData.getBytes("UTF-8");
        conn.setRequestProperty("Content-Length", data.length + "");
        OutputStream os = conn.getOutputStream();
        os.write(data);
        os.flush();
      }
      long fileSize = 0;
      File file = new File(tempFileName);
      if (file.exists()) {
        fileSize = file.length();
        downDoneLen = fileSize;
        Log.i(TAG, "fileSize is:" + fileSize);
        // Append mode, so the new bytes follow the part already on disk.
        outputStream = new FileOutputStream(file, true);
        if (fileSize > 0) {
          // Asks the server for the bytes from the current length onward; for example, 300 bytes
          // on disk gives "bytes=300-".
          conn.setRequestProperty("Range", "bytes=" + fileSize + "-");
        }
      } else {
        boolean isSuccess = file.createNewFile();
        if (!isSuccess) {
          Log.d(TAG, "create new file false");
        }
        outputStream = new FileOutputStream(file, true);
      }
      result = conn.getResponseCode();
      Log.d(TAG, "getResponseCode() = " + result);
      // 200 carries the whole file and 206 the requested remainder; any other code goes to
      // errorCode.
      if (result == 200 || result == 206) {
        // The server sent the whole file even though bytes were on disk, so the file is truncated
        // and counting restarts at 0 to avoid duplicated data.
        if (result == 200 && fileSize > 0) {
          outputStream.close();
          outputStream = new FileOutputStream(file, false);
          fileSize = 0;
          downDoneLen = 0;
        }
        // 以下为下载声明
        is = conn.getInputStream();
        // For a 206 reply this is only the remaining byte count, not the file's full size.
        long remainSize = conn.getContentLength();
        Log.i(TAG, "remainSize is:" + remainSize);
        Log.i("文件总长度>>>>>>>>>>>>>>>", remainSize + "");
        if (remainSize <= 0) {
          // Falls back to a custom header when Content-Length is missing or zero.
          remainSize = getSize(conn);
        }
        totalSize = downDoneLen + remainSize;
        long index = fileSize;
        if (remainSize >= 0) {
          // For example, 300 bytes on disk and 700 remaining give a totalSize of 1000 and a
          // percent of 30.
          percent = remainSize > 0 ? (100 * fileSize / totalSize) : 0;
          // From here on fileSize holds the remaining byte count and index holds the offset
          // already saved.
          fileSize = remainSize;
        }
        this.fileCountSize = fileSize > 0 ? index + fileSize : 0;
        this.fileDownSize = index;
        updatePercent();
        if (downloadThreadlistener != null) {
          downloadThreadlistener.onProcess(fileId, (int) percent, this.usedTime, index, fileSize);
        }
        byte[] data = new byte[4096];
        int length;
        // The whole size: bytes already on disk plus the bytes still to come.
        long tempFileSize = fileSize > 0 ? index + fileSize : 0;
        do {
          length = is.read(data, 0, data.length);
          if (length != -1) {
            outputStream.write(data, 0, length);
            outputStream.flush();
            // The absolute position in the file, which starts at the resume offset.
            index += length;
            if (tempFileSize > 0) {
              // For example, an index of 500 with a tempFileSize of 1000 gives 50; the result is
              // capped at 100 below.
              long tmpPercent = (100 * index / tempFileSize);
              // Once percent reaches 100, later chunks skip this block, so the completion steps
              // below run only once.
              if (percent < 100) {
                percent = tmpPercent < 100 ? tmpPercent : 100;
                this.fileCountSize = tempFileSize;
                this.fileDownSize = index;
                if (percent == 100) {
                  Log.i(TAG, "percent is:" + percent);
                }
                // Type "4" skips the per-chunk database and list progress updates. At completion its
                // record is marked done and docDownloadFinish is called.
                if (fileType != null && fileType.equals("4")) {

                } else {
                  updatePercent();
                }

                // 计算用时
                endTime = System.currentTimeMillis();
                long time = endTime - startTime;
                usedTime = usedTime + time;
                // Moving startTime forward means each interval is added to usedTime only once.
                startTime = endTime;
                if (downloadThreadlistener != null) {
                  downloadThreadlistener.onProcess(fileId, (int) percent, this.usedTime, index,
                      tempFileSize);
                }
                if (fileType != null && fileType.equals("4")) {

                } else {
                  DownloadManager.getInstance().updateProgress(position, (int) percent, 100, false);
                }

                // On completion, type "1" tells the listener, or the list row if there is no
                // listener. Type "4" marks the record done and notifies document listeners. Other
                // types are told of success in getResult.
                if (percent == 100) {
                  if (fileType.equals("1")) {
                    if (downloadThreadlistener != null) {
                      downloadThreadlistener.onDownFinished(true, null, null);
                    } else {
                      DownloadManager.getInstance().updateProgress(position, (int) percent, 100,
                          true);
                    }
                  } else if (fileType.equals("4")) {
                    updatePercent();
                    DownloadManager.getInstance().docDownloadFinish(fileId, fileName);
                  }
                  WriteLog.getDownLogMap(activity, fileName, usedTime + "");
                }
              }
            } else {
              // With no known total, percent is not recomputed, so this branch acts only when
              // percent is already 100 from an earlier call.
              if (percent == 100) {
                if (fileType.equals("1")) {
                  if (downloadThreadlistener != null) {
                    downloadThreadlistener.onDownFinished(true, null, null);
                  } else {
                    DownloadManager.getInstance().updateProgress(position, (int) percent, 100,
                        true);
                  }
                } else if (fileType.equals("4")) {
                  updatePercent();
                  DownloadManager.getInstance().docDownloadFinish(fileId, fileName);
                }
                WriteLog.getDownLogMap(activity, fileName, usedTime + "");
              }
            }
          } else {
            // Reaching end of stream counts as complete even when the total size was unknown;
            // getResult treats anything short of 100 as failure.
            percent = 100;
          }
        } while (length != -1 && this.isNeedRun && !stopThread);
        if (stopThread) {
          return -1;
        }
        // While still running, getResult decides between -1 (failure) and 0 (done), and both end
        // run(). When paused, the result is 1, so run() calls download() again.
        return (this.isNeedRun && getResult(tempUsedTime, errFlag, resultData, file) == -1) ? -1
            : (this.isNeedRun) ? 0 : 1;
      } else {
        return errorCode(conn, result);
      }
    } catch (Exception e2) {
      e2.printStackTrace();
      if (downloadThreadlistener != null) {
        downloadThreadlistener.onDownFinished(false, null, null);
      }
      return -1;
    } finally {
      // Runs on every return path, including the early returns above, so the stream, file and
      // connection are always released.
      try {
        if (outputStream != null) {
          outputStream.close();
        }
        if (is != null) {
          is.close();
        }
        if (conn != null) {
          conn.disconnect();
        }
      } catch (Exception e) {
        Log.e(TAG, e.getMessage());
      }
    }
  }

  /**
   * 获取下载结果
   * 
   * @param tempUsedTime
   * @param errFlag
   * @param resultData
   * @return -1为失败 0为成功
   */
  private int getResult(long tempUsedTime, boolean errFlag, byte[] resultData, File file) {
    // On a shortfall, types "1" and "4" get no callback here, and other types get
    // onDownFinished(false).
    if (percent != 100) {
      Log.d(TAG, "percent" + percent);
      if (fileType.equals("4")) {

      } else {
        if (fileType.equals("1")) {

        } else {
          if (downloadThreadlistener != null) {
            downloadThreadlistener.onDownFinished(false, null, null);
          }

        }
      }
      return -1;
    }

    if (percent == 100) {
      // 对归档的文件处理
      if (isDocGuidang) {
        if (downloadThreadlistener != null) {
          downloadThreadlistener.onDownFinished(true, null, null);
        }
      } else {
        if (fileType.equals("4")) {

        } else {
          if (fileType.equals("1")) {

          } else {
            if (downloadThreadlistener != null) {
              downloadThreadlistener.onDownFinished(true, null, null);
            }
          }
        }
      }

    }
    // If the file is gone after the transfer, progress resets and the result is failure.
    File f = new File(tempFileName);
    if (!f.exists()) {
      percent = 0;
      Log.d(TAG, "percent 222" + percent);
      if (fileType.equals("4")) {

      } else {
        if (fileType.equals("1")) {

        } else {
          if (downloadThreadlistener != null) {
            downloadThreadlistener.onDownFinished(false, null, null);
          }
        }
      }
      return -1;
    }
    return 0;
  }

  /**
   * 错误代码
   * 
   * @param conn
   * @param result
   */
  private int errorCode(HttpURLConnection conn, int result) {
    // Adds the time since startTime to usedTime, then reports failure; conn and result are not
    // read.
    endTime = System.currentTimeMillis();
    long time = endTime - startTime;
    usedTime = usedTime + time;
    if (downloadThreadlistener != null) {
      downloadThreadlistener.onDownFinished(false, null, null);
    }
    return -1;
  }

  /**
   * @param conn
   * @return
   */
  private boolean isInsideSaveDir(File target) throws IOException {
    // The trailing separator keeps a sibling folder from passing; for example,
    // ".../zjoa/download2/x" does not start with ".../zjoa/download/".
    String base = new File(fileSavePath).getCanonicalPath() + File.separator;
    return target.getCanonicalPath().startsWith(base);
  }

  private long getSize(HttpURLConnection conn) {
    String fileSize = conn.getHeaderField("Content-Length-Circa");
    // Returns 0 when the header is absent, not numeric or fails to parse.
    if (ValidUtil.isNumeric(fileSize)) {
      try {
        return Long.parseLong(fileSize);
      } catch (Exception e) {
        Log.e(TAG, e.toString());
      }
    }
    return 0;
  }

  private void updatePercent() {
    // 设置进度
    Constants.dbManager.updateFileSize(fileId, percent, fileDownSize, fileCountSize);
    // At 100 the record's status is set to "1" and the thread's entry for fileId is removed
    // through Gvariable.removeThread.
    if (percent == 100) {
      // 设置下载完成
      Constants.dbManager.updateFileStatus(fileId, "1");
      // 删除该线程
      Gvariable.removeThread(fileId);
    }
  }

  /**
   * @return the position
   */
  public int getPosition() {
    return position;
  }

  /**
   * @param position the position to set
   */
  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * @return the fileType
   */
  public String getFileType() {
    return fileType;
  }

  /**
   * 设置文件类型
   * 
   * @param fileType the fileType to set
   */
  public void setFileType(String fileType) {
    // The values "1" and "4" pick special completion paths in download() and getResult; any other
    // value takes the default listener path.
    this.fileType = fileType;
  }

  public boolean isDocGuidang() {
    return isDocGuidang;
  }

  public void setDocGuidang(boolean isDocGuidang) {
    // When true, getResult reports success to the listener whatever the file type.
    this.isDocGuidang = isDocGuidang;
  }

}

/*
 * Downloads a file in the background and shows its progress in a notification with a progress bar
 * and a percentage. onStartCommand reads the url and auto_install extras, sets
 * Constants.downloadSuccess to 3, posts the notification and starts the HTTP engine. The engine
 * then calls loading as bytes arrive and httpResponse when it finishes. A 200 response is wrapped
 * in a stream and handed to the handler, which writes it to external storage through FileUtil and
 * sets downloadSuccess to 1 on success or 2 on failure. If auto_install was set, it then opens the
 * saved package for installation; any other status sets downloadSuccess to 2.
 */
package cn.com.do1.zjoa.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import cn.com.do1.common.http.HttpInterface;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadService extends Service implements HttpInterface{

	private static final String ZWOA_TYPE = "1";
	public static int NOTIFICATION_ID = 20110722;
	private String path;
	private RemoteViews remoteViews;
	private Notification notification;
	private PendingIntent pendingIntent;
	public ProgressDialog progressDialog;
	/**
	 * Every download uses this one name under FileUtil's apk directory, so a new download replaces
	 * the previous file.
	 */
	private String fileName = Constants.fileName;
	private NotificationManager notificationManager;

	private static String TAG="[DownloadService]";

	private DownloadHttpEngine httpEngine;
	/**
	 * Set in onCreate and onStartCommand; it is the Context that launches the installer and is
	 * passed to the engine.
	 */
	private DownloadService context;
	private boolean autoInstall;
	/**
	 * Created when the service is constructed, so doDownloadFile runs on that thread's looper
	 * whatever thread httpResponse is called on.
	 */
	private Handler handler=new Handler(){//文件下载成功
		public void handleMessage(android.os.Message msg) {
			doDownloadFile((InputStream) msg.obj);
			Log.d(TAG, "\ufffd\u0279\ufffd...");
		}
	};

	/**
	 * Marks the download as failed by setting downloadSuccess to 2.
	 */
	private Handler errorHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String errorMsg=(String)msg.obj;
			Constants.downloadSuccess = 2;
		}
	};

	/**
	 * Deletes any earlier file of the same name before writing; write2SDFromInput returns null on
	 * any error, and that null selects the failure branch.
	 */
	public void doDownloadFile(InputStream is){
		Log.d(TAG, "\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd....");
		FileUtil fu=new FileUtil();
		path=fu.getSDCardDir();
		if(!fu.isDirectoryExist(path)){
			fu.createSDDir(path);
		}
		if(fu.isFileExist(path, fileName)){
			fu.deleteFile(path, fileName);
		}
		File f=fu.write2SDFromInput(path, fileName, is);
		if(f!=null){
			Log.d(TAG, "\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\u0633\u0279\ufffd....");
			Constants.downloadSuccess = 1;
			// Installation starts only after a successful write, since it opens the file just
			// saved.
			if(autoInstall){
				update();
			}
			Log.d(TAG, "DownloadSuccess:"+Constants.downloadSuccess);
		}else{
			Log.d(TAG, "\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd....");
			Constants.downloadSuccess = 2;
		}
		// Cancels the HTTP engine now that the response body has been consumed.
		onDestroy();
	}

	/**
	 * Builds the same path as doDownloadFile, since the directory already ends with a separator,
	 * and asks the system to view it with the APK MIME type; FLAG_ACTIVITY_NEW_TASK is needed
	 * because a Service has no task of its own.
	 */
	private void update(){
		Intent i=new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		FileUtil fu=new FileUtil();
		File f=new File(fu.getSDCardDir()+fileName);
		i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * 根据url请求下载文件
	 * 
	 */
	public void getDownloadFile(String url) {
		// Unlike onStartCommand this sets up no notification, while loading depends on the
		// remoteViews and notificationManager that onStartCommand creates.
		httpEngine = new DownloadHttpEngine(this,this);
		httpEngine.setMethod(DownloadHttpEngine.Method.GET);
		Log.d(TAG, "URL1:" + url);
		httpEngine.setUrl(url);
		httpEngine.request();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context=this;
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "OnDestroy....");
		if(httpEngine!=null){
			Log.d(TAG, "OnDestroy....\u0221\ufffd\ufffdhttpEngine..");
			httpEngine.cancel();
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Left empty so that all start work happens in onStartCommand.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
	}
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any exception, such as a null intent or missing extras on a restart, is swallowed, so no
		// download starts and downloadSuccess may keep its old value.
		try {
			context=this;
			Bundle bundle = intent.getExtras();
			String url = bundle.getString("url");
			autoInstall = bundle.getBoolean("auto_install");
			Constants.downloadSuccess = 3;
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			remoteViews = new RemoteViews(getPackageName(),R.layout.notifications);
			Log.d(TAG, "DownloadService.getPackageName:"+getPackageName());
			// Tapping the notification starts UpdateService; the PendingIntent is immutable.
			pendingIntent = PendingIntent.getService(this, 0, new Intent(this,UpdateService.class), PendingIntent.FLAG_IMMUTABLE);
			// The oa_type string resource picks the icon for both the status bar and the layout
			// image; the value 1 selects icon_zwoa.
			if(ZWOA_TYPE.equals(getString(R.string.oa_type))){
				notification = new Notification(R.drawable.icon_zwoa, "政企OA", System.currentTimeMillis());
				notification.icon=R.drawable.icon_zwoa;
				
			}else{
				notification = new Notification(R.drawable.icon_qyoa, "政企OA", System.currentTimeMillis());
				notification.icon=R.drawable.icon_qyoa;
			}
			notification.tickerText = "政企OA";
			notification.contentView = remoteViews;
			notification.contentIntent = pendingIntent;
			// Resets the layout to 0 of 100 before the first loading callback.
			remoteViews.setViewVisibility(R.id.pbLayout, View.VISIBLE);
			remoteViews.setProgressBar(R.id.pb, 100, 0, false);
			remoteViews.setTextViewText(R.id.tv, "0%");
			remoteViews.setTextViewText(R.id.title,"政企OA--开始下载");
			
			if(ZWOA_TYPE.equals(getString(R.string.oa_type))){
				remoteViews.setImageViewResource(R.id.image, R.drawable.icon_zwoa);
			}else{
				remoteViews.setImageViewResource(R.id.image, R.drawable.icon_qyoa);
			}
			
			notificationManager.notify(NOTIFICATION_ID, notification);
			
			httpEngine = new DownloadHttpEngine(this,context);
			Log.d(TAG, "URL1:" + url);
			httpEngine.setUrl(url);
			// Asks the server to close the connection after the response.
			httpEngine.addRequestHead("Connection", "close");
			httpEngine.request();
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	

    @Override
    public byte[] getRequestData() {
        return null;
    }

    @Override
    public void httpResponse(final int statusCode, HttpURLConnection httpURLConnection, final byte[] bytes, final int length, boolean cryptographic, final boolean responseFinish) {
        // Only status 200 counts as success; the first length bytes of the buffer form the body
        // passed on to doDownloadFile.
        if(statusCode==200){

            InputStream is;
            try{
                is=new ByteArrayInputStream(bytes,0,length);

                Message msg=new Message();
                msg.what=0;
                msg.obj=is;
                handler.sendMessage(msg);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            String errorMsg="网络错误或服务器没有响应..........";
            Message msg=new Message();
            msg.what=0;
            msg.obj=errorMsg;
            errorHandler.sendMessage(msg);
        }
    }

    @Override
    public void loading(int fileSize, int loadedSize) {
        if (fileSize > 0) {
            // Multiplies in long so large files cannot overflow int: 30,000,000 of 40,000,000
            // bytes gives 3,000,000,000 / 40,000,000 = 75, whereas an int product would exceed
            // 2,147,483,647. A size of 0 or less, as for an unknown length, skips the update.
            int percent = (int) (loadedSize * 100L / fileSize);
            remoteViews.setProgressBar(R.id.pb, 100, percent, false);
            remoteViews.setTextViewText(R.id.tv, percent + "%");
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

}

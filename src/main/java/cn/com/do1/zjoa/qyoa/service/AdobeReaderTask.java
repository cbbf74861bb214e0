/*
 * Keeps one manager and one DownLoadAsynTask that fetches an APK into AQuery's temp directory as
 * com.adobe.reader.apk. getInstance builds a new task whenever none exists or the current one is
 * not running. execute starts the task only while it is still pending, so a running download is
 * never restarted or started twice.
 */
package cn.com.do1.zjoa.qyoa.service;

import android.os.AsyncTask;

import com.androidquery.util.AQUtility;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;

import java.io.File;

/**
 * AsynTask下载Task管理类
 */
public class AdobeReaderTask {
	//downLoadAsynTask下载Task
	private static DownLoadAsynTask downLoadAsynTask;
	//单例实例
	private static AdobeReaderTask mInstance;
	/**
	 * 私有的构造方法
	 */
	private AdobeReaderTask() {	
	}
	/**
	 * 获取实例
	 * @param listener 文件下载监听
	 * @return  返回管理实例
	 */
	public static AdobeReaderTask getInstance(DownLoadAsynTask.OnDownLoadListener listener) {	
		if (mInstance == null) {	
			mInstance = new AdobeReaderTask();
		}
		// While a download is running, the listener passed here is not used, and callbacks keep
		// going to the running task's listener.
		if (downLoadAsynTask == null || downLoadAsynTask.getStatus() != AsyncTask.Status.RUNNING) {
			downLoadAsynTask = new DownLoadAsynTask(listener, new File(AQUtility.getTempDir(),"com.adobe.reader.apk"));
		}
		return mInstance;
	}
	/**
	 * 启动task
	 * @param  url Adobe的远程下载地址
	 */
	public void execute(String url) {
		if (downLoadAsynTask.getStatus() != AsyncTask.Status.PENDING) {
			return;
		}
		String[] params = {url};
		if (!(downLoadAsynTask instanceof AsyncTask)) {
			downLoadAsynTask.execute(params);
		} else {
			NBSAsyncTaskInstrumentation.execute((AsyncTask) downLoadAsynTask, params);
		}
	}

}

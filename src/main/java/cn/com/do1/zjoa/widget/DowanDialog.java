/*
 * Shows a modal dialog with the file name and a progress bar while a file downloads. start shows
 * the dialog and hands the internal handler to the DownloadAction instance for the context, which
 * starts the download. A message with what 100 carries the maximum in arg1 and the progress in
 * arg2. A message with what 1 marks completion: it fills the bar, forwards an empty message 1 to
 * the handler set with setHandler, and dismisses the dialog. Every dismissal stops the
 * DownloadAction timer.
 */
package cn.com.do1.zjoa.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.qyoa.oaexchange.newmanager.DownloadAction;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class DowanDialog extends Dialog implements View.OnClickListener {
	private TextView tv_title;

	private ProgressBar pb_download;

	private Button btn_hide;

	private Context context;

	private Handler h1;

	public DowanDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		setContentView(R.layout.layout_downloading);
		init();
	}

	public DowanDialog(Context context, int theme) {
		super(context, theme);
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		pb_download = (ProgressBar) findViewById(R.id.pb_download);
		btn_hide = (Button) findViewById(R.id.btn_hide);
		btn_hide.setOnClickListener(this);
	}

	public DowanDialog start(String loc, String file_name, String file_id) {
		super.show();
		// Concatenating with an empty string shows a null name as the text null instead of
		// throwing.
		tv_title.setText(file_name + "");
		
		DownloadAction.getInstan(context).setHandler(handler)
				.start(loc, file_id, false);
		return this;
	}

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread that creates
	 * the dialog, and progress updates run on that thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i("ee", "msg.what----" + msg.what);
			if (msg.what == 100) {
				int max = msg.arg1;
				int progress = msg.arg2;
				pb_download.setMax(max);
				pb_download.setProgress(progress);
				Log.i("cc", max + "---------" + progress);
			} else if (msg.what == 1) {
				pb_download.setMax(100);
				pb_download.setProgress(100);
				if(h1!=null){
					h1.sendEmptyMessage(1);
				}
				DowanDialog.this.dismiss();
			}
		}
	};
	
	public void setHandler(Handler handler){
		h1 = handler;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// Goes through the overridden dismiss, so hiding the dialog also stops the timer.
		DowanDialog.this.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		DownloadAction.getInstan(context).stopTimer();
	}
}

/*
 * Opens the first downloaded body document from PdfManager in a landscape MuPDF view. It shows a
 * toast and closes itself when there is no document or the file cannot be opened. The landscape
 * flag on PdfUtil is set on open and cleared in onDestroy. drawPageVeiw reports each page change
 * back to PdfManager.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.self.PdfManager;
import com.artifex.mupdfdemo.self.PdfUtil;
import com.zj.model.Attachment;

import java.io.IOException;
import java.util.List;

/**
 * 公文正文的横屏阅读：打开详情页已下载的 PDF 正文（PdfManager 中的第一份正文），翻页时同步详情页的页码。
 */
public class PdfActivity extends Activity {

	/** 页面正在初始布局，缩放布局完成后置为 false */
	boolean runing = true;

	private MuPDFCore core;
	private TextView tvPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.pdflayout_hori);
		tvPage = (TextView) findViewById(R.id.page);
		List<Attachment> docContents = PdfManager.getInstance().getDocContents();
		if (docContents == null || docContents.isEmpty()) {
			Toast.makeText(this, "正文打开失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		Attachment doc = docContents.get(0);
		try {
			// The path is fileSavePath followed by the attachment id and name with no separator.
			// For example, id "12" and name "a.pdf" give fileSavePath + "12a.pdf".
			core = new MuPDFCore(DownLoadThread.fileSavePath + doc.getId() + doc.getName());
		} catch (IOException e) {
			Toast.makeText(this, "正文打开失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Set before the reader is created; onDestroy clears it again.
		PdfUtil.getInstance().setHorzonScreen(true);
		PdfReaderView reader = new PdfReaderView(this, this, PdfUtil.getInstance().getScale());
		((FrameLayout) findViewById(R.id.pdf)).addView(reader);
		reader.setCore(core);
	}

	/** 显示第 pageNum 页（从 0 开始），并让详情页的页码跟着变化 */
	public void drawPageVeiw(int pageNum) {
		// Shows a one-based position: pageNum 0 of a 5-page document gives "(1/5)".
		tvPage.setText("(" + (pageNum + 1) + "/" + core.countPages() + ")");
		PdfManager.getInstance().refreshPagenum(pageNum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PdfUtil.getInstance().setHorzonScreen(false);
		// core is still null when onCreate returned early, so it is released only if the document
		// opened. Setting it to null prevents a second release.
		if (core != null) {
			core.onDestroy();
			core = null;
		}
	}
}

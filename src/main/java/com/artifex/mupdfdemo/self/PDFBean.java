/*
 * Mutable holder that pairs a MuPDFCore with a page size, a position, an Attachment and a
 * downloaded flag, exposed only through getters and setters.
 */
package com.artifex.mupdfdemo.self;

import android.graphics.PointF;

import com.artifex.mupdfdemo.MuPDFCore;
import com.zj.model.Attachment;

public class PDFBean {
	
	private MuPDFCore mCore;
	/**
	 * PdfUtil sets this to null for pages outside the kept window, so readers must handle null.
	 */
	private PointF pageSize;
	private int pos;
	private Attachment attach;
	/**
	 * Stays false until setDownloaded(true) is called.
	 */
	private boolean isDownloaded = false;
	
	public MuPDFCore getmCore() {
		return mCore;
	}
	public void setmCore(MuPDFCore mCore) {
		this.mCore = mCore;
	}
	public PointF getPageSize() {
		return pageSize;
	}
	public void setPageSize(PointF pageSize) {
		this.pageSize = pageSize;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public Attachment getAttach() {
		return attach;
	}
	public void setAttach(Attachment attach) {
		this.attach = attach;
	}
	public boolean isDownloaded() {
		return isDownloaded;
	}
	public void setDownloaded(boolean isDownloaded) {
		this.isDownloaded = isDownloaded;
	}
	
	
	
}

/*
 * Lazily created singleton that holds the shared list of document attachments and forwards
 * page-number refresh requests to a single registered PdfDrawListener.
 */
package com.artifex.mupdfdemo.self;

import com.zj.model.Attachment;

import java.util.List;

public class PdfManager {

	private static PdfManager instance;
	
	private List<Attachment> docContents = null;
	private PdfDrawListener drawPageviewListener;
	
	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static PdfManager getInstance() {
		if (instance == null) {
			instance = new PdfManager();
		}
		return instance;
	}
	
	public void refreshPagenum(int pageNum){
		// With no listener registered, the refresh is dropped; a later setDrawPageviewListener
		// replaces any earlier listener.
		if (drawPageviewListener != null) {
			drawPageviewListener.drawPageVeiw(pageNum);
		}
	}

	public void setDrawPageviewListener(PdfDrawListener drawPageviewListener) {
		this.drawPageviewListener = drawPageviewListener;
	}

	public List<Attachment> getDocContents() {
		return docContents;
	}

	public void setDocContents(List<Attachment> docContents) {
		this.docContents = docContents;
	}
}

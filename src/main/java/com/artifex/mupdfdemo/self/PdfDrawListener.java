/*
 * Callback that PdfManager.refreshPagenum invokes with a page number to redraw.
 */
package com.artifex.mupdfdemo.self;

public interface PdfDrawListener {
	public void drawPageVeiw(int position);
}

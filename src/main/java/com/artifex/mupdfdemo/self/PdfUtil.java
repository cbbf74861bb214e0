/*
 * Singleton holding PDF viewer state shared across the app: portrait and landscape lists of page
 * beans, soft-referenced bitmap caches keyed by page index, a page count, a scale factor and an
 * orientation flag. Callers set the page count, bean lists and orientation first, because the
 * recycle methods walk indices below that count, clear bean page sizes and recycle cached bitmaps.
 * It also parses page numbers out of labels containing a parenthesised range and queues attachment
 * downloads.
 */
package com.artifex.mupdfdemo.self;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.Gvariable;

import com.zj.model.Attachment;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

/**
 * pdf的公共类
 */
public class PdfUtil {
	
	private static PdfUtil instance;//实例引用
	private List<PDFBean> pdfBeanList;//须要显示的集合
	private List<PDFBean> pdfBeanListHorizontal;//须要显示的集合  //横屏模式
	public float scale = 1.02f;
	/**
	 * Soft references let the garbage collector reclaim a bitmap under memory pressure, and the
	 * recycle methods treat a cleared reference as nothing to free.
	 */
	private HashMap<Integer,SoftReference<Bitmap>> imageCache = new HashMap<Integer,SoftReference<Bitmap>>();
	private HashMap<Integer,SoftReference<Bitmap>> horizonImageCache = new HashMap<Integer,SoftReference<Bitmap>>();
	/**
	 * Upper bound for the recycle loops; it must not exceed the size of the active bean list, or
	 * get(i) throws.
	 */
	private int pdfPageSize=0;
	private boolean isHorzonScreen = false;

	/**
	 * 得到实例引用
	 * 
	 * @return 实例引用
	 */
	public static PdfUtil getInstance() {
		if (instance == null) {
			instance = new PdfUtil();
		}
		return instance;
	}
	
	/**
	 * Takes the text between the first '(' and the next ')', then returns the trimmed part after
	 * the full-width slash: "a (3-5／12)" gives "12". Returns "0" if ')' or the slash is missing; a
	 * string without '(' throws ArrayIndexOutOfBoundsException.
	 */
	public String getTotalPages(String s){
		String arr[] = s.split("\\(");
		s = arr[1];
		if(s.indexOf(")")!=-1){
			arr = s.split("\\)");
			s = arr[0];
			if(s.indexOf("／")!=-1){
				s= s.split("／")[1].trim();
			}else{
				s = "0";
			}
			
		}else{
			s = "0";
		}
		return s;
	}
	
	/**
	 * Counts the pages in the range before the slash: "(3-5／12)" gives 5 - 3 + 1 = 3. Returns 1 if
	 * ')', the slash or '-' is missing; non-numeric range ends throw NumberFormatException.
	 */
	public int getPages(String s){
		String arr[] = s.split("\\(");
		int pageNum = 1;
		s = arr[1];
		if(s.indexOf(")")!=-1){
			arr = s.split("\\)");
			s = arr[0];
			if(s.indexOf("／")!=-1){
				s= s.split("／")[0].trim();
				
				if(s.indexOf("-")!=-1){
					String bPageNum =  s.split("-")[0].trim();
					String ePageNum =  s.split("-")[1].trim();
					int num = Integer.valueOf(ePageNum) - Integer.valueOf(bPageNum);
					pageNum=num+1;
				}
			}
			
		}
		return pageNum;
	}
	
	/**
	 * Acts only in portrait mode, so both loops read imageCache. It keeps indices currentIndex-2
	 * through currentIndex+1: with currentIndex 5 and 10 pages, 0–2 and 7–9 are cleared and 3–6
	 * are kept.
	 */
	public void recycleBitmaps(int currentIndex){
		if(!isHorzonScreen){
			SoftReference<Bitmap> softReference;
			int size = PdfUtil.getInstance().getPdfPageSize();
			for(int i = 0;i<(currentIndex-2);i++){
				emptyPageSize(i);
				if (isHorzonScreen) {
					softReference =horizonImageCache.get(i);
				}else{
					softReference =imageCache.get(i);
				}	
				Bitmap b = null;
				if(softReference!=null){
					b=softReference.get();
				}
				
				// Only a bitmap that is still referenced is removed and recycled; an entry whose
				// reference was already cleared stays in the map.
				if(b!=null){
					imageCache.remove(i);
					b.recycle();
				}
			}
			for(int i = currentIndex+2;i<size;i++){
				if(pdfBeanList!=null){
					PDFBean pb = pdfBeanList.get(i);
					if(pb!=null){
						pb.setPageSize(null);
					}
				}
				Bitmap b = null;
				if (isHorzonScreen) {
					softReference =horizonImageCache.get(i);
				}else{
					softReference =imageCache.get(i);
				}	
				if(softReference!=null){
					b=softReference.get();
				}
				
				if(b!=null){
					imageCache.remove(i);
					b.recycle();
				}
			}	
		}
	}
	
	/**
	 * Clears the page size at index in the list for the current orientation; a null list is
	 * skipped, but an out-of-range index throws.
	 */
	private void emptyPageSize(int index){
		PDFBean pb;
		if (isHorzonScreen) {
			if(pdfBeanListHorizontal!=null){
				pb= pdfBeanListHorizontal.get(index);
				if(pb!=null){
					pb.setPageSize(null);
				}
			}
		}else{
			if(pdfBeanList!=null){
				pb= pdfBeanList.get(index);
				if(pb!=null){
					pb.setPageSize(null);
				}
			}
		}
	}
	
	/**
	 * Walks every index below pdfPageSize in either orientation, clearing bean sizes and recycling
	 * any bitmap still held.
	 */
	public void recycleAllPdfBitmaps(){
		SoftReference<Bitmap> softReference;
		for(int i = 0;i<pdfPageSize;i++){
			emptyPageSize(i);
			if (isHorzonScreen) {
				softReference =horizonImageCache.get(i);
			}else{
				softReference =imageCache.get(i);
			}	
			Bitmap b = null;
			if(softReference!=null){
				b=softReference.get();
			}
						
			if(b!=null){
				imageCache.remove(i);
				b.recycle();
			}
		}
	}

	
	/**
	 * 下载附件
	 * */
	public void startDownloadDoc(Activity activity ,Attachment attach){
		
		// Copies id, URL, name, size and update time into a FileVO marked as a document with file
		// type "4", then queues it through Gvariable.addTask.
		FileVO vo = new FileVO();

		vo.setFileId(attach.getId());
		vo.setFileDownUrl(attach.getUrl());
		vo.setFileName(attach.getName());
		vo.setFileSize(attach.getSize());
		vo.setUpdateTime(attach.getUpdateTime());
		vo.setFileType("4");
		vo.setDoc(true);
		Gvariable.addTask(activity, vo,false);
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public int getPdfPageSize() {
		return pdfPageSize;
	}

	public void setPdfPageSize(int pdfPageSize) {
		this.pdfPageSize = pdfPageSize;
	}

	public boolean isHorzonScreen() {
		return isHorzonScreen;
	}

	public void setHorzonScreen(boolean isHorzonScreen) {
		this.isHorzonScreen = isHorzonScreen;
	}

	public void setPdfBeanList(List<PDFBean> pdfBeanList) {
		this.pdfBeanList = pdfBeanList;
	}

	public List<PDFBean> getPdfBeanListHorizontal() {
		return pdfBeanListHorizontal;
	}

	public void setPdfBeanListHorizontal(
			List<PDFBean> pdfBeanListHorizontal) {
		this.pdfBeanListHorizontal = pdfBeanListHorizontal;
	}
	
}

/*
 * Mutable paging state shared by loader, controller and view: the current page, a page count and
 * the total number of pages. Controllers compare page with totalPage to decide whether more loads
 * are allowed.
 */
package cn.com.do1.zjoa.widget2.pager;

public class Pager {

	private int mPage;
	private int mPageCount;
	private int mTotalPage;

	public int getPage() {
		return mPage;
	}

	public void setPage(int page) {
		this.mPage = page;
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setPageCount(int pageCount) {
		this.mPageCount = pageCount;
	}

	public int getTotalPage() {
		return mTotalPage;
	}

	public void setTotalPage(int totalPage) {
		this.mTotalPage = totalPage;
	}

	/**
	 * Controllers treat page greater than totalPage as having no more pages, so incrementing past
	 * the last page stops further loads.
	 */
	public void incrementPage() {
		mPage++;
	}
	
	@Override
	public String toString(){
		return String.format("page=%d,pageCount=%d,totalPage=%d", mPage,mPageCount,mTotalPage);
	}
}

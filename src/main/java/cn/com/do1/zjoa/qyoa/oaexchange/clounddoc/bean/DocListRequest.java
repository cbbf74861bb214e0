/*
 * Lets the page be set from text by parsing it and passing it to the inherited int setter.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean;

/**
 * 云公文列表请求(docType, page, title)：即 data.DocListRequest，页码以字符串给出
 */
public class DocListRequest extends cn.com.do1.zjoa.data.DocListRequest {

	/**
	 * 页码，如 "2"
	 */
	public void setPage(String page) {
		// Non-numeric or null text throws NumberFormatException.
		setPage(Integer.parseInt(page));
	}
}

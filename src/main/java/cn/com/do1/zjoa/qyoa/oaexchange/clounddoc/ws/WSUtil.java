/*
 * Calls the cloud document exchange SOAP services and turns each result into the beans of this
 * package. Every public method goes through call, which builds a request from name/value pairs,
 * posts it to url plus the service path, and always returns a SoapObject. text and toInt then read
 * child elements, so missing or empty elements become "" or 0 instead of exceptions. url is shared
 * static state and must be set before any call; otherwise requests go to the bare service path.
 * Only setReceiveFileService catches failures, and the other methods pass exceptions to the
 * caller.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws;

import cn.com.do1.zjoa.commoon.ServiceUrls;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocInfoRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocListRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.DocListResponse;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.GwResponse;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.ReceiveFileDataRequest;
import cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean.SendlogResponse;

import com.zj.ws.ZJWebService;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 云公文交换服务：SOAP 调用 url + ServiceUrls.CLOUND_* 等服务，结果为 return 元素
 */
public class WSUtil {

	/**
	 * 云公文交换的地址(应用 000015 的 url)，登录时设置
	 */
	public static String url = "";

	/**
	 * 待签收、已签收、已拒签的列表
	 */
	public static DocListResponse getDocList(DocListRequest request) throws Exception {
		// Only taskItems elements are read, so fileItems in the result stays empty.
		SoapObject ret = call(ServiceUrls.CLOUND_DOC_LIST, "getReceiveDocList", "request", request);
		DocListResponse dr = new DocListResponse();
		// A missing pageCount reads as "", which toInt turns into 0.
		dr.setPageCount(toInt(text(ret, "pageCount")));
		for (SoapObject o : ZJWebService.children(ret, "taskItems")) {
			DocListResponse.TaskItem ti = new DocListResponse.TaskItem();
			ti.setId(text(o, "id"));
			ti.setTitle(text(o, "title"));
			ti.setElevel(text(o, "elevel"));
			ti.setSender(text(o, "sender"));
			ti.setCreateTime(text(o, "createTime"));
			ti.setReceivedTime(text(o, "receivedTime"));
			ti.setRejectedTime(text(o, "rejectedTime"));
			dr.getTaskItems().add(ti);
		}
		return dr;
	}

	/**
	 * 已发送、交办、会议通知的列表
	 */
	public static DocListResponse getDocList2(DocListRequest request) throws Exception {
		// Uses the same list service as getDocList but a different method, and reads fileItems
		// instead of taskItems.
		SoapObject ret = call(ServiceUrls.CLOUND_DOC_LIST, "getSendDocList", "request", request);
		DocListResponse dr = new DocListResponse();
		dr.setPageCount(toInt(text(ret, "pageCount")));
		for (SoapObject o : ZJWebService.children(ret, "fileItems")) {
			DocListResponse.FileItem fi = new DocListResponse.FileItem();
			fi.setId(text(o, "id"));
			fi.setTitle(text(o, "title"));
			fi.setFlELevel(text(o, "flELevel"));
			fi.setSender(text(o, "sender"));
			fi.setCreateTime(text(o, "createTime"));
			dr.getFileItems().add(fi);
		}
		return dr;
	}

	/**
	 * 各栏目数量
	 */
	public static GwResponse getTj() throws Exception {
		// Each count element is read on its own, so a missing one stays 0 without affecting the
		// others.
		SoapObject ret = call(ServiceUrls.TASK_COINT_SERVICE, "getTaskCount");
		GwResponse gw = new GwResponse();
		gw.setToreceiveCount(toInt(text(ret, "toreceiveCount")));
		gw.setReceivedCount(toInt(text(ret, "receivedCount")));
		gw.setRejectionCount(toInt(text(ret, "rejectionCount")));
		gw.setFawenCount(toInt(text(ret, "fawenCount")));
		gw.setJiaobanCount(toInt(text(ret, "jiaobanCount")));
		gw.setHytzCount(toInt(text(ret, "hytzCount")));
		return gw;
	}

	/**
	 * 发送跟踪
	 */
	public static ArrayList<SendlogResponse> getSEN_LOG(String docId, String logType) throws Exception {
		SoapObject ret = call(ServiceUrls.SEND_LOG_SERVICE, "getSendLog", "docId", docId, "logType", logType);
		ArrayList<SendlogResponse> list = new ArrayList<SendlogResponse>();
		// Each child named sendlogs becomes one SendlogResponse, in the order the server sent
		// them.
		for (SoapObject o : ZJWebService.children(ret, "sendlogs")) {
			SendlogResponse sr = new SendlogResponse();
			sr.setSwOrgName(text(o, "swOrgName"));
			sr.setSwOrgContacts(text(o, "swOrgContacts"));
			sr.setSendTime(text(o, "sendTime"));
			sr.setReceiveTime(text(o, "receiveTime"));
			sr.setStatus(text(o, "status"));
			sr.setSmsContent(text(o, "smsContent"));
			sr.setRemark(text(o, "remark"));
			list.add(sr);
		}
		return list;
	}

	/**
	 * 签收或拒收：返回 "msg"(提示)和 "is"(1 成功，0 失败)，网络异常时也不抛出
	 */
	public static HashMap<String, Object> setReceiveFileService(String id, ReceiveFileDataRequest bean) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			SoapObject ret = call(ServiceUrls.RECEIVE_FILE_SERVICE, "setReceiveFile", "id", id, "data", bean);
			map.put("msg", text(ret, "msg"));
			// Success depends only on result being exactly "1". Any other value, including an
			// empty or missing element, gives 0.
			map.put("is", "1".equals(text(ret, "result")) ? 1 : 0);
		} catch (Exception e) {
			e.printStackTrace();
			map.put("msg", "网络异常，请稍后再试");
			map.put("is", 0);
		}
		return map;
	}

	/**
	 * 公文详情
	 */
	public static DocInfoRequest getDocInfo(String id, String docType) throws Exception {
		SoapObject ret = call(ServiceUrls.CLOUND_DOC_INFO, "getDocInfo", "id", id, "docType", docType);
		DocInfoRequest dr = new DocInfoRequest();
		dr.setForm_title(text(ret, "form_title"));
		dr.setTitle(text(ret, "title"));
		for (SoapObject o : ZJWebService.children(ret, "docField")) {
			DocInfoRequest.DocField df = new DocInfoRequest.DocField();
			df.setLabel(text(o, "label"));
			df.setValue(text(o, "value"));
			dr.getDocField().add(df);
		}
		for (SoapObject o : ZJWebService.children(ret, "attachment")) {
			dr.getAttachment().add(attachment(o));
		}
		// Body files are parsed the same way as attachments but kept in a separate list.
		for (SoapObject o : ZJWebService.children(ret, "docContent")) {
			dr.getDocContent().add(attachment(o));
		}
		return dr;
	}

	private static DocInfoRequest.Attachment attachment(SoapObject o) {
		DocInfoRequest.Attachment ah = new DocInfoRequest.Attachment();
		ah.setId(text(o, "id"));
		ah.setName(text(o, "name"));
		ah.setSize(text(o, "size"));
		ah.setType(text(o, "type"));
		ah.setUrl(text(o, "url"));
		// The response element is updateTime, stored in the updataTime field.
		ah.setUpdataTime(text(o, "updateTime"));
		return ah;
	}

	/**
	 * 参数依次为成对给出的参数名和值，返回 return 元素(空时为无子元素的对象)
	 */
	private static SoapObject call(String service, String method, Object... params) throws Exception {
		SoapObject request = new SoapObject(ServiceUrls.WS_NAMESPACE, method);
		// Parameters must come in name/value pairs: ("id", id, "docType", docType) adds two
		// properties. An odd count throws ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < params.length; i += 2) {
			request.addProperty((String) params[i], params[i + 1]);
		}
		// A null url is treated as empty. One trailing slash is removed, so url with or without it
		// gives the same base before the service path is appended.
		String base = url == null ? "" : url;
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		Object ret = ZJWebService.send(base + service, method, request);
		// A non-object or null result is replaced by an empty "return" object, so callers read ""
		// and 0 instead of failing.
		return ret instanceof SoapObject ? (SoapObject) ret : new SoapObject(ServiceUrls.WS_NAMESPACE, "return");
	}

	/** 子元素的文本；没有或为空元素时为 "" */
	private static String text(SoapObject o, String name) {
		// A missing property, a null value or an element with no children gives "". Anything else
		// gives the value's toString, for example a primitive's text.
		Object v = o.hasProperty(name) ? o.getProperty(name) : null;
		if (v == null || (v instanceof SoapObject && ((SoapObject) v).getPropertyCount() == 0)) {
			return "";
		}
		return v.toString();
	}

	private static int toInt(String s) {
		try {
			// text never returns null, so trim always has a string. For example, " 5 " gives 5,
			// and non-numeric or empty text gives 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

/*
 * Wraps the OA's SOAP services and turns every answer into response objects. Each public call
 * builds a request and sends it through v3 for OA services, or straight through send for the SSO,
 * organisation and login services. It then reads callResult with readResult and copies child
 * elements with text, number, children or values. Shared state is the service URLs set by the
 * setters and userName, which a successful login(ctx, userName, password) sets; v3 calls send it
 * with Constants.token, so they expect a login first. Every call blocks on the network.
 */
package com.zj.ws;

import android.content.Context;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.commoon.ServiceUrls;
import cn.com.do1.zjoa.data.CommonIdeaResponse;
import cn.com.do1.zjoa.data.CountResponse;
import cn.com.do1.zjoa.data.DocListRequest;
import cn.com.do1.zjoa.data.DocListResponse;
import cn.com.do1.zjoa.data.FileNumber;
import cn.com.do1.zjoa.data.FileNumberResponse;
import cn.com.do1.zjoa.data.FileSerialTemplate;
import cn.com.do1.zjoa.data.FileWord;
import cn.com.do1.zjoa.data.NodeResponse;
import cn.com.do1.zjoa.data.NodeUserResponse;
import cn.com.do1.zjoa.data.ReceiveFileData;
import cn.com.do1.zjoa.data.Response;
import cn.com.do1.zjoa.data.SubmitFileData;
import cn.com.do1.zjoa.data.SubmitPathResponse;
import cn.com.do1.zjoa.data.SubmitTemplate;
import cn.com.do1.zjoa.data.SubmitTemplateResponse;

import com.zj.model.CallResult;
import com.zj.model.DocInfo;
import com.zj.model.HfswDocInfos;
import com.zj.model.LoginInfoResponse;
import com.zj.model.QueryUserInfoByLoginIDInEx;
import com.zj.model.UserInfo;
import com.zj.model.WflogsResponse;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @ClassName:ZJWebService
 * @Description:功能说明：综合办公WS。v3 服务地址为 Constants.getURL() + ServiceUrls 中的路径，登录后每次调用都带上
 *                         token 和登录用户；用户信息走 SSO 服务，员工编号走组织机构服务。
 *                         所有方法都不抛异常，失败时返回 result=false 并带提示信息的对象
 *                         （getUserInfo、getSubmitTemplate、getSubmitTemplateUser 返回 null，getStaffNo 返回 ""）。
 */
public class ZJWebService {

	/** .NET 服务（SSO、组织机构）的命名空间 */
	private static final String NET_NAMESPACE = "http://tempuri.org/";
	/** v3 服务 callResult.result 表示成功的值 */
	private static final String SUCCESS = "success";
	/**
	 * Message put into every result whose call threw, whatever the cause, parse errors included.
	 */
	private static final String NET_ERROR = "网络异常，请稍后再试";

	/**
	 * Endpoint for getUserInfo; must be set before that call.
	 */
	private String ssoWebServiceURL;
	private String oaWebServiceURL;
	/**
	 * Endpoint for getStaffNo; must be set before that call.
	 */
	private String orgServiceURL;
	/** 登录成功的用户，之后的 v3 调用随 token 一起发送 */
	private String userName;

	public void setSsoWebServiceURL(String ssoWebServiceURL) {
		this.ssoWebServiceURL = ssoWebServiceURL;
	}

	public void setOaWebServiceURL(String oaWebServiceURL) {
		this.oaWebServiceURL = oaWebServiceURL;
	}

	public void setOrgServiceURL(String orgServiceURL) {
		this.orgServiceURL = orgServiceURL;
	}

	/**
	 * 登录当前单位的 OA（Constants.getURL()）
	 */
	public LoginInfoResponse login(Context ctx, String userName, String password) {
		LoginInfoResponse resp = login(ctx, Constants.getURL(), userName, password);
		// Only a successful login becomes the user sent with later v3 calls; a failed one leaves
		// the previous user in place.
		if (resp.isResult()) {
			this.userName = userName;
		}
		return resp;
	}

	/**
	 * 登录指定地址的 OA；oaPath 可以不带 "http://"。成功时返回 token（只校验帐号，不改变当前会话的用户）。
	 */
	public LoginInfoResponse login(Context ctx, String oaPath, String userName, String password) {
		LoginInfoResponse resp = new LoginInfoResponse();
		try {
			// Adds the scheme when it is missing and drops one trailing slash, so
			// ServiceUrls.LOGIN_SERVICE can be appended directly.
			String base = oaPath.startsWith("http://") ? oaPath : "http://" + oaPath;
			if (base.endsWith("/")) {
				base = base.substring(0, base.length() - 1);
			}
			SoapObject request = new SoapObject(ServiceUrls.WS_NAMESPACE, "login");
			request.addProperty("userName", userName);
			request.addProperty("password", password);
			// Login sends no token; like the v3 calls, it uses the bare method name as the SOAP
			// action.
			SoapObject ret = (SoapObject) send(base + ServiceUrls.LOGIN_SERVICE, "login", request);
			SoapObject result = (SoapObject) ret.getProperty("callResult");
			resp.setResult(SUCCESS.equals(text(result, "result")));
			resp.setMsg(text(result, "msg"));
			// The token is copied even when result is not success; it is "" when the answer lacks
			// one.
			resp.setToken(text(ret, "token"));
		} catch (Exception e) {
			// A missing callResult or an answer that is not an object also throws, and is reported
			// as a network error.
			e.printStackTrace();
			resp.setResult(false);
			resp.setMsg(NET_ERROR);
		}
		return resp;
	}

	/**
	 * 从 SSO 服务查询用户信息；account/password 是服务账号。查不到或出错时返回 null。
	 */
	public UserInfo getUserInfo(String account, String password, String loginId) {
		try {
			QueryUserInfoByLoginIDInEx in = new QueryUserInfoByLoginIDInEx();
			in.setAccount(account);
			in.setPassword(password);
			in.setLoginID(loginId);
			SoapObject request = new SoapObject(NET_NAMESPACE, "QueryUserInfoByLoginIDEx");
			request.addProperty("inEx", in);
			// The .NET services take the namespace plus the method name as the SOAP action, unlike
			// the v3 calls.
			Object res = send(ssoWebServiceURL, NET_NAMESPACE + "QueryUserInfoByLoginIDEx", request);
			// An answer without LoginID means the user was not found; that case returns null, the
			// same as an error.
			if (!(res instanceof SoapObject) || !((SoapObject) res).hasProperty("LoginID")) {
				return null;
			}
			SoapObject so = (SoapObject) res;
			UserInfo info = new UserInfo();
			info.setLoginID(text(so, "LoginID"));
			info.setEmployeeName(text(so, "EmployeeName"));
			info.setMobileNo(text(so, "MobileNo"));
			info.setOuFullName(text(so, "OUFullName"));
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 从组织机构服务取员工编号，返回 "staffNo;orgCode"；失败时返回 ""。
	 */
	public String getStaffNo(String loginId) {
		try {
			SoapObject request = new SoapObject(NET_NAMESPACE, "getStaffNo");
			request.addProperty("loginId", loginId);
			Object res = send(orgServiceURL, NET_NAMESPACE + "getStaffNo", request);
			// Only a simple value is accepted; a null or structured answer gives "", the same as a
			// failure.
			return res == null || res instanceof SoapObject ? "" : res.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 各类公文的待办数量
	 */
	public CountResponse getCount() {
		CountResponse resp = new CountResponse();
		try {
			SoapObject ret = v3(ServiceUrls.TASK_COUNT, "getCount");
			// Counts are read only when the server reports success; otherwise resp keeps the
			// callResult with the server's msg.
			if (readResult(ret, resp)) {
				SoapObject count = (SoapObject) ret.getProperty("count");
				CountResponse.TaskCount c = resp.getCount();
				// number turns a missing or empty count into 0. Text that is not an integer
				// throws, and the whole response is then marked as a network error.
				c.setTodoCount(number(count, "todoCount"));
				c.setCreatedCount(number(count, "createdCount"));
				c.setProcessCount(number(count, "processCount"));
				c.setConcernCount(number(count, "concernCount"));
				c.setToReadCount(number(count, "toReadCount"));
				c.setReadedCount(number(count, "readedCount"));
				c.setToreceiveCount(number(count, "toreceiveCount"));
			}
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	/**
	 * 公文列表（按 docType 分类，按 page 分页，title 为搜索关键字）
	 */
	public DocListResponse getDocList(DocListRequest req) {
		DocListResponse resp = new DocListResponse();
		try {
			SoapObject ret = v3(ServiceUrls.DOC_LIST, "getDocList", "request", req);
			if (readResult(ret, resp)) {
				// pageCount comes from the top level, and the items come from every taskItems
				// child in server order.
				resp.setPageCount(number(ret, "pageCount"));
				for (SoapObject so : children(ret, "taskItems")) {
					DocListResponse.TaskItem item = new DocListResponse.TaskItem();
					item.setId(text(so, "id"));
					item.setTitle(text(so, "title"));
					item.setDocType(text(so, "docType"));
					item.setElevel(text(so, "elevel"));
					item.setSender(text(so, "sender"));
					item.setCreateTime(text(so, "createTime"));
					item.setSendTime(text(so, "sendTime"));
					item.setProcessTime(text(so, "processTime"));
					item.setReaded(text(so, "readed"));
					item.setWfNodelogId(text(so, "wfNodelogId"));
					item.setConcern(text(so, "concern"));
					item.setCtionName(text(so, "ctionName"));
					resp.getTaskItems().add(item);
				}
			}
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	/**
	 * 公文详情
	 */
	public DocInfo getDocInfoByWfNodelogId(String docId, String wfNodelogId) {
		DocInfo info = new DocInfo();
		try {
			// Parsing, the result flag included, is left to DocInfo.convertDocInfo; only
			// exceptions are handled here.
			info.convertDocInfo(v3(ServiceUrls.DOC_INFO, "getDocInfoByWfNodelogId", "docId", docId,
					"wfNodelogId", wfNodelogId));
		} catch (Exception e) {
			fail(info, e);
		}
		return info;
	}

	/**
	 * 回复收文的详情
	 */
	public HfswDocInfos getHfswDocInfo(String docId) {
		HfswDocInfos infos = new HfswDocInfos();
		try {
			infos.convertDocInfo(v3(ServiceUrls.DOC_INFO, "getHfswDocInfo", "docId", docId));
		} catch (Exception e) {
			fail(infos, e);
		}
		return infos;
	}

	/**
	 * 流程日志：logType 为 wflog（办理过程）、readlog（阅读记录）或 callbackLog（可收回的步骤）
	 */
	public WflogsResponse getWfLogs(String docId, String logType) {
		WflogsResponse resp = new WflogsResponse();
		try {
			resp.convertWflogs(v3(ServiceUrls.WF_LOGS, "getWfLogs", "docId", docId, "type", logType));
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	/**
	 * 收回已提交的公文；sendSms 为 "true"/"false"
	 */
	public CallResult callbackFile(String docId, String curTN_callTNID, String sendSms) {
		CallResult cr = new CallResult();
		try {
			// Same result handling as readResult, applied to a bare CallResult.
			SoapObject ret = v3(ServiceUrls.SUBMIT_FILE, "callbackFile", "docId", docId,
					"curTN_callTNID", curTN_callTNID, "sendSms", sendSms);
			SoapObject result = (SoapObject) ret.getProperty("callResult");
			cr.setResult(SUCCESS.equals(text(result, "result")));
			cr.setMsg(text(result, "msg"));
		} catch (Exception e) {
			e.printStackTrace();
			cr.setResult(false);
			cr.setMsg(NET_ERROR);
		}
		return cr;
	}

	/**
	 * 公文可走的提交路径
	 */
	public SubmitPathResponse getSubmitPath(String docId) {
		SubmitPathResponse resp = new SubmitPathResponse();
		try {
			SoapObject ret = v3(ServiceUrls.SUBMIT_FILE, "getSubmitPath", "docId", docId);
			if (readResult(ret, resp)) {
				for (SoapObject so : children(ret, "submitPaths")) {
					SubmitPathResponse.SubmitPath path = new SubmitPathResponse.SubmitPath();
					path.setActionId(text(so, "actionId"));
					path.setActionName(text(so, "actionName"));
					path.setActionType(text(so, "actionType"));
					resp.getSubmitPaths().add(path);
				}
			}
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	/**
	 * 提交路径的下一步环节
	 */
	public NodeResponse getNode(String docId, String actionId) {
		NodeResponse resp = new NodeResponse();
		try {
			SoapObject ret = v3(ServiceUrls.SUBMIT_FILE, "getNode", "docId", docId, "actionId", actionId);
			if (readResult(ret, resp)) {
				for (SoapObject so : children(ret, "nodes")) {
					NodeResponse.Node node = new NodeResponse.Node();
					node.setLinkId(text(so, "linkId"));
					node.setLinkName(text(so, "linkName"));
					node.setCheckMmorePerson(text(so, "checkMmorePerson"));
					resp.getNodes().add(node);
				}
			}
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	/**
	 * 环节的可选办理人；nodePos 原样带回
	 */
	public NodeUserResponse getNodeUser(int nodePos, String docId, String linkId) {
		NodeUserResponse resp = new NodeUserResponse();
		// Set before the call, so even a failed response can be matched to the node that asked for
		// it.
		resp.setNodePos(nodePos);
		try {
			SoapObject ret = v3(ServiceUrls.SUBMIT_FILE, "getNodeUser", "docId", docId, "linkId", linkId);
			if (readResult(ret, resp)) {
				for (SoapObject so : children(ret, "nodeUsers")) {
					NodeUserResponse.NodeUser user = new NodeUserResponse.NodeUser();
					user.setStaffNames(text(so, "staffNames"));
					user.setStaffNos(text(so, "staffNos"));
					user.setSiteName(text(so, "siteName"));
					resp.getNodeUsers().add(user);
				}
			}
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	/**
	 * 提交公文到下一步
	 */
	public Response submitFileV3(String docId, SubmitFileData data) {
		return action(ServiceUrls.SUBMIT_FILE, "submitFileV3", "docId", docId, "data", data);
	}

	/**
	 * 暂存办理意见
	 */
	public Response saveIdeaV3(String docId, String idea) {
		return action(ServiceUrls.SUBMIT_FILE, "saveIdeaV3", "docId", docId, "idea", idea);
	}

	/**
	 * 常用意见列表
	 */
	public CommonIdeaResponse getCommonIdea(String docId) {
		CommonIdeaResponse resp = new CommonIdeaResponse();
		try {
			SoapObject ret = v3(ServiceUrls.COMMON_IDEA, "getCommonIdea", "docId", docId);
			if (readResult(ret, resp)) {
				for (SoapObject so : children(ret, "commonIdeas")) {
					CommonIdeaResponse.CommonIdea idea = new CommonIdeaResponse.CommonIdea();
					idea.setId(text(so, "id"));
					idea.setIdea(text(so, "idea"));
					idea.setType(text(so, "type"));
					resp.getCommonIdeas().add(idea);
				}
			}
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	public Response saveCommonIdea(String docId, CommonIdeaResponse.CommonIdea c) {
		// idea() wraps the fields in a nested commonIdea element; save, update and delete send the
		// same shape.
		return action(ServiceUrls.COMMON_IDEA, "saveCommonIdea", "docId", docId, "commonIdea", idea(c));
	}

	public Response updateCommonIdea(String docId, CommonIdeaResponse.CommonIdea c) {
		return action(ServiceUrls.COMMON_IDEA, "updateCommonIdea", "docId", docId, "commonIdea", idea(c));
	}

	public Response delCommonIdea(String docId, CommonIdeaResponse.CommonIdea c) {
		return action(ServiceUrls.COMMON_IDEA, "delCommonIdea", "docId", docId, "commonIdea", idea(c));
	}

	/**
	 * 签批模板列表；网络或解析出错时返回 null
	 */
	public SubmitTemplateResponse getSubmitTemplate(String docId) {
		// Unlike the other list calls, a thrown exception gives null. A server-side failure still
		// returns resp, with result false and no templates.
		try {
			SubmitTemplateResponse resp = new SubmitTemplateResponse();
			SoapObject ret = v3(ServiceUrls.SUBMIT_TEMPLATE, "getSubmitTemplate", "docId", docId);
			if (readResult(ret, resp)) {
				for (SoapObject so : children(ret, "submitTemplates")) {
					SubmitTemplate t = new SubmitTemplate();
					t.setId(text(so, "id"));
					t.setOrderNo(text(so, "orderNo"));
					t.setRouterName(text(so, "routerName"));
					t.setSubmitTemplateName(text(so, "submitTemplateName"));
					t.setSuggest(text(so, "suggest"));
					t.setTaskNodes(text(so, "taskNodes"));
					resp.getSubmitTemplates().add(t);
				}
			}
			return resp;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 保存签批模板
	 */
	public Response saveSubmitTemplate(String docId, SubmitTemplate t) {
		return action(ServiceUrls.SUBMIT_TEMPLATE, "saveSubmitTemplate", "docId", docId, "submitTemplate", t);
	}

	/**
	 * 模板的办理人：前一半是各环节的人员（"姓名/编号,姓名/编号"），后一半是对应的环节名称；失败时返回 null
	 */
	public List<String> getSubmitTemplateUser(String templateId) {
		try {
			SoapObject ret = v3(ServiceUrls.SUBMIT_TEMPLATE, "getSubmitTemplateUser", "templateId", templateId);
			// The msg of a failed answer is dropped; callers see only null.
			if (!readResult(ret, new Response())) {
				return null;
			}
			List<String> list = values(ret, "users");
			// Both lists are joined, so for n links the list has 2n entries and entry i pairs with
			// entry i + n. Users [a, b] and linkNames [L1, L2] give [a, b, L1, L2].
			list.addAll(values(ret, "linkNames"));
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 签收或拒签（qsType "0" 签收，"1" 拒签）
	 */
	public Response receiveFile(String docId, ReceiveFileData d) {
		return action(ServiceUrls.RECEIVE_FILE, "receiveFile", "docId", docId, "data", d);
	}

	/**
	 * 文号格式列表
	 */
	public FileNumberResponse getFilenumberFormat(String docId, FileSerialTemplate ft) {
		FileNumberResponse resp = new FileNumberResponse();
		try {
			SoapObject ret = v3(ServiceUrls.FILE_NUMBER, "getFilenumberFormat", "docId", docId,
					"fileSerialTemplate", template(ft));
			// FileNumberResponse exposes a CallResult, so the CallResult overloads of readResult
			// and fail are used.
			if (readResult(ret, resp.getCallResult())) {
				List<Object> list = new ArrayList<Object>();
				for (SoapObject so : children(ret, "objList")) {
					FileSerialTemplate t = new FileSerialTemplate();
					t.setId(text(so, "id"));
					t.setName(text(so, "name"));
					list.add(t);
				}
				resp.setObjList(list);
			}
		} catch (Exception e) {
			fail(resp.getCallResult(), e);
		}
		return resp;
	}

	/**
	 * 文件字列表
	 */
	public FileNumberResponse getFileWord(String docId, FileSerialTemplate ft) {
		FileNumberResponse resp = new FileNumberResponse();
		try {
			SoapObject ret = v3(ServiceUrls.FILE_NUMBER, "getFileWord", "docId", docId,
					"fileSerialTemplate", template(ft));
			if (readResult(ret, resp.getCallResult())) {
				List<FileWord> list = new ArrayList<FileWord>();
				for (SoapObject so : children(ret, "filewordList")) {
					FileWord w = new FileWord();
					w.setId(text(so, "id"));
					w.setName(text(so, "name"));
					list.add(w);
				}
				resp.setFilewordList(list);
			}
		} catch (Exception e) {
			fail(resp.getCallResult(), e);
		}
		return resp;
	}

	/**
	 * 某格式、文件字、年份下已用的最大文件号
	 */
	public FileNumberResponse getMaxFileNumber(String docId, String word, String year, FileSerialTemplate ft) {
		FileNumberResponse resp = new FileNumberResponse();
		try {
			SoapObject ret = v3(ServiceUrls.FILE_NUMBER, "getMaxFileNumber", "docId", docId, "word", word,
					"year", year, "fileSerialTemplate", template(ft));
			if (readResult(ret, resp.getCallResult())) {
				resp.setMaxFilenumber(text(ret, "maxFilenumber"));
			}
		} catch (Exception e) {
			fail(resp.getCallResult(), e);
		}
		return resp;
	}

	/**
	 * 保存文号；ignoreConfirm 为 "0" 时服务器可能要求确认（resultStr 为 "confrim"，问题在 msg 中）
	 */
	public FileNumberResponse saveFileNumber(String docId, String ignoreConfirm, FileNumber n) {
		FileNumberResponse resp = new FileNumberResponse();
		try {
			SoapObject ret = v3(ServiceUrls.FILE_NUMBER, "saveFileNumber", "docId", docId,
					"ignoreConfirm", ignoreConfirm, "fileNumber", n);
			// The result flag is ignored here: resultStr and value are read whatever it says, so a
			// confirmation request still reaches the caller.
			readResult(ret, resp.getCallResult());
			resp.setResultStr(text(ret, "resultStr"));
			resp.setValue(text(ret, "value"));
		} catch (Exception e) {
			fail(resp.getCallResult(), e);
		}
		return resp;
	}

	/**
	 * 只返回 callResult 的 v3 操作
	 */
	private Response action(String service, String method, Object... params) {
		// Shared by the calls whose answer carries nothing but callResult.
		Response resp = new Response();
		try {
			readResult(v3(service, method, params), resp);
		} catch (Exception e) {
			fail(resp, e);
		}
		return resp;
	}

	/**
	 * 调用 v3 服务：参数依次为 token、userName，然后是成对给出的参数名和值。返回 return 元素。
	 */
	private SoapObject v3(String service, String method, Object... params) throws Exception {
		SoapObject request = new SoapObject(ServiceUrls.WS_NAMESPACE, method);
		request.addProperty("token", Constants.token);
		request.addProperty("userName", userName);
		// params alternate name and value. An odd count or a name that is not a String throws, and
		// callers report that as a network error.
		for (int i = 0; i < params.length; i += 2) {
			request.addProperty((String) params[i], params[i + 1]);
		}
		// The SOAP action is the bare method name, and userName stays null until a successful
		// login.
		return (SoapObject) send(Constants.getURL() + service, method, request);
	}

	/** Posts the request as a .NET-style SOAP 1.1 call and returns the answer's response element. */
	public static Object send(String url, String soapAction, SoapObject request) throws Exception {
		// A new transport is created for each call; nothing is kept between requests.
		HttpTransportSE transport = new HttpTransportSE(url);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet mode is on for every call, the OA calls included.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		transport.call(soapAction, envelope);
		// Returns the first body element: a SoapObject for structured answers, or a primitive for
		// simple ones such as getStaffNo.
		return envelope.getResponse();
	}

	/**
	 * 读 callResult（第一个子元素），result 为 "success" 时返回 true
	 */
	private static boolean readResult(SoapObject ret, Response resp) {
		return readResult(ret, resp.getCallResult());
	}

	private static boolean readResult(SoapObject ret, CallResult cr) {
		// Every v3 answer is expected to carry a callResult element; the result is true only for
		// the exact text "success".
		SoapObject result = (SoapObject) ret.getProperty("callResult");
		cr.setResult(SUCCESS.equals(text(result, "result")));
		cr.setMsg(text(result, "msg"));
		return cr.getResult();
	}

	private static void fail(Response resp, Exception e) {
		fail(resp.getCallResult(), e);
	}

	private static void fail(CallResult cr, Exception e) {
		// The exception is printed, and its real cause is replaced by NET_ERROR in the result.
		e.printStackTrace();
		cr.setResult(false);
		cr.setMsg(NET_ERROR);
	}

	/**
	 * 子元素的文本；没有该元素或元素为空时返回 ""
	 */
	private static String text(SoapObject so, String name) {
		Object v = so.hasProperty(name) ? so.getProperty(name) : null;
		// Structured values also give "", so a text field that holds nested elements reads as
		// empty.
		return v == null || v instanceof SoapObject ? "" : v.toString();
	}

	private static int number(SoapObject so, String name) {
		String v = text(so, name);
		// Whitespace around the digits is trimmed, so " 12 " gives 12.
		return v.length() == 0 ? 0 : Integer.parseInt(v.trim());
	}

	/**
	 * 名为 name 的所有复合子元素
	 */
	public static List<SoapObject> children(SoapObject so, String name) {
		List<SoapObject> list = new ArrayList<SoapObject>();
		// Repeated elements arrive as several properties with the same name; PropertyInfo supplies
		// each one's name.
		for (int i = 0; i < so.getPropertyCount(); i++) {
			PropertyInfo pi = new PropertyInfo();
			so.getPropertyInfo(i, pi);
			if (name.equals(pi.getName()) && so.getProperty(i) instanceof SoapObject) {
				list.add((SoapObject) so.getProperty(i));
			}
		}
		return list;
	}

	/**
	 * 名为 name 的所有简单子元素的文本
	 */
	private static List<String> values(SoapObject so, String name) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < so.getPropertyCount(); i++) {
			PropertyInfo pi = new PropertyInfo();
			so.getPropertyInfo(i, pi);
			if (name.equals(pi.getName())) {
				Object v = so.getProperty(i);
				// Nested elements become "", so the list keeps one entry per element and the
				// pairing used by getSubmitTemplateUser is preserved.
				list.add(v instanceof SoapObject ? "" : String.valueOf(v));
			}
		}
		return list;
	}

	private static SoapObject idea(CommonIdeaResponse.CommonIdea c) {
		SoapObject so = new SoapObject(ServiceUrls.WS_NAMESPACE, "commonIdea");
		// Properties are sent in the order id, idea, type.
		so.addProperty("id", c.getId());
		so.addProperty("idea", c.getIdea());
		so.addProperty("type", c.getType());
		return so;
	}

	private static SoapObject template(FileSerialTemplate ft) {
		SoapObject so = new SoapObject(ServiceUrls.WS_NAMESPACE, "fileSerialTemplate");
		so.addProperty("id", ft.getId());
		so.addProperty("name", ft.getName());
		return so;
	}
}

/*
 * Each public method runs one operation on a SOAP mail service through ksoap2 and waits for the
 * reply. The method builds a SoapObject with the login id, the password and its own fields, sends
 * it to SERVICE_URL, and then reads the reply in one of two ways. Some replies go to a
 * MailXMLAnalysis parser; for the others the method takes the "<Method>Result" object and checks
 * its IsSuccess flag. Results come back as return values or as messages posted to the handler of
 * the calling activity, which is cast to a concrete activity class. Exceptions from the call and
 * from parsing are caught inside each method and not rethrown.
 */
package com.zj.ws;

import android.app.Activity;

import cn.com.do1.common.util.Log;
import cn.com.do1.zjoa.activity.download.util.ValidUtil;
import cn.com.do1.zjoa.activity.mail.MailListActivity;
import cn.com.do1.zjoa.activity.mail.NewMailDetailActivity;
import cn.com.do1.zjoa.activity.mail.NewMailSenderActivity;
import cn.com.do1.zjoa.activity.mail.util.MailSendModel;
import cn.com.do1.zjoa.activity.mail.util.MethodUtil;
import cn.com.do1.zjoa.commoon.Constants;

import com.zj.model.mail.MailAttachModel;
import com.zj.model.mail.MailCountModel;
import com.zj.model.mail.MailModel;
import com.zj.util.MailXMLAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @ClassName:MailWebService
 * @Description:功能说明：邮件WS
 */
public class MailWebService {
	
	/**
	 * The URL is built once, when the class is initialised, so a mail host that changes in
	 * Constants after that is not seen here.
	 */
	public static final String SERVICE_URL = Constants.getMailHostUrl()+"/Services/MailCatalogService.asmx";
	/**
	 * Sent as PageSize with every inbox request, next to the page index the caller passes.
	 */
	private static final int PAGE_SIZE = 10;
	
	/**
	 * 
	 * @Title: getMailInbox
	 * @Description: 获取邮件列表
	 * @param currentPage
	 * @param loginId
	 * @param mailPwd
	 * @param method
	 * @param key
	 * @return List<Map<String,Object>>    返回类型
	 */
	public List<Map<String, Object>> getMailInbox(int currentPage, String loginId, String mailPwd, String method, String key){
		List<Map<String, Object>> formList = new ArrayList<Map<String,Object>>();
		// This is the list that is returned, so a failed call or failed parse gives the caller an
		// empty list, not null.
		List<Map<String, Object>> mapList = new ArrayList<Map<String,Object>>();
		
		final String NAMESPACE = "http://tempuri.org/";
		// The caller picks the service operation. The same name sets the SOAP action and, through
		// MethodUtil.getResultName, the result element that is parsed, so a new list operation
		// also needs a matching result name there.
		String methodName = method;
		String soapAction = "http://tempuri.org/" + method;
		
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		System.err.println("getMailInbox params==="+loginId+"=="+methodName);
		soapObject.addProperty("clientid", "");
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		soapObject.addProperty("PageIndex", currentPage);
		soapObject.addProperty("PageSize", PAGE_SIZE);
		// For a null or empty search the request carries no keyword element at all.
		if(!ValidUtil.isNullOrEmpty(key))
			soapObject.addProperty("keyword", key);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		// Every envelope in this class is set to .NET mode, which matches the .asmx endpoint.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(soapAction, envelope);
			System.err.println("envelope.getResponse().toString()>>>>>"
				+ envelope.getResponse().toString());
			List<MailModel> mailList = MailXMLAnalysis.analysisMailModel(MethodUtil.getResultName(methodName), envelope);
			// On page 1 the shared Constants.mMailList is cleared before new mail is added, so it
			// holds the pages loaded since then. Later pages only append, so loading the same page
			// twice adds its mails twice.
			if(currentPage == 1){
				Constants.mMailList.clear();
			}
			// This runs before the null check below, so a null result from the parser throws here
			// and the method returns an empty mapList.
			Constants.mMailList.addAll(mailList);
			
			if(mailList != null && mailList.size()>0){
				for(MailModel mm : mailList){
					// Each MailModel is turned into a map keyed by field name. Code that reads the
					// returned list must use exactly these keys.
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("mailTo", mm.getMailTo());
					map.put("mailCc", mm.getMailCc());
					map.put("mailBcc", mm.getMailBcc());
					map.put("mailToName", mm.getMailToName());
					map.put("mailCcName", mm.getMailCcName());
					map.put("mailBccName", mm.getMailBccName());
					map.put("mailID", mm.getMailID());
					map.put("senderName", mm.getSenderName());
					map.put("sendTime", mm.getSendTime());
					map.put("subject", mm.getSubject());
					map.put("content", mm.getContent());
					map.put("readStatus", mm.getReadStatus());
					map.put("attachList", mm.getAttachList());
					map.put("sender", mm.getSender());
					map.put("mailSize", mm.getMailSize());
					map.put("recTime", mm.getRecTime());
					map.put("delayedTime", mm.getDelayedTime());
					map.put("groupAsSingle", mm.getGroupAsSingle());
					map.put("receiptMail", mm.getReceiptMail());
					map.put("receiptSms", mm.getReceiptSms());
					map.put("sendType", mm.getSendType());
					map.put("createTime", mm.getCreateTime());
					map.put("modifyTime", mm.getModifyTime());
					map.put("taskStatus", mm.getTaskStatus());
					map.put("attached", mm.getAttached());
					map.put("starred", mm.getStarred());
					map.put("important", mm.getImportant());
					map.put("sticky", mm.getSticky());
					map.put("mailStatus", mm.getMailStatus());
					map.put("deleteTime", mm.getDeleteTime());
					map.put("eraseTime", mm.getEraseTime());
					mapList.add(map);
				}
			}
			
			Log.e("response>>>:" + mapList.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mapList;
	}
	
	/**
	 * 
	 * @Title: getMailAttachList
	 * @Description: 获取附件列表
	 * @param activity
	 * @param loginId
	 * @param mailPwd
	 * @param mailId
	 * @return List<MailAttachModel>    返回类型
	 */
	public List<MailAttachModel> getMailAttachList(Activity activity, String loginId, String mailPwd, String mailId){
		// Starts empty, so if the call fails the caller gets an empty list, not null.
		List<MailAttachModel> attachList = new ArrayList<MailAttachModel>();
		
		final String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetMailAttachList";
		String soapAction = "http://tempuri.org/" + methodName;
		
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		soapObject.addProperty("clientid", "");
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		soapObject.addProperty("mailid", mailId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(soapAction, envelope);
			System.err.println("getMailAttachList envelope.getResponse().toString()>>>>>"
				+ envelope.getResponse().toString());
			// If the call or the parse throws, the catch posts message 2 with an error text. That
			// needs activity to be a NewMailDetailActivity; with any other type the cast in the
			// catch throws out of this method.
			attachList = MailXMLAnalysis.analysisMailAttachModel(envelope);
		} catch (Exception e) {
			((NewMailDetailActivity)activity).handler.obtainMessage(2, "获取附件数据失败").sendToTarget();
			e.printStackTrace();
		}
		
		return attachList;
	}

	/**
	 * 
	 * @Title: getMailAttach
	 * @Description: 获取邮件附件
	 * @param activity
	 * @param loginId
	 * @param mailPwd
	 * @param attachId
	 * @return void    返回类型
	 */
	public void getMailAttach(Activity activity, String loginId, String mailPwd, String attachId){
		final String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetMailAttachByID";
		String soapAction = "http://tempuri.org/" + methodName;
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		soapObject.addProperty("clientid", "");
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		soapObject.addProperty("attachId", attachId);
		System.err.println("loginid-> "+loginId+"  attachId--> "+attachId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(soapAction, envelope);
			System.err.println("envelope.getResponse().toString()>>>>>"+envelope.getResponse().toString());
			// This inner try catches parse errors, so a badly formed reply is only logged and
			// posts no failure message. Only transport or logging errors reach the outer catch,
			// which posts message 2.
			try {
				if (envelope.getResponse() != null) {
					SoapObject soap = (SoapObject) envelope.bodyIn;
					SoapObject mailObject = (SoapObject) soap.getProperty("GetMailAttachByIDResult");
					Object IsSuccess = mailObject.getProperty("IsSuccess");
					// The flag is compared as text, ignoring case, so "True" and "true" both count
					// as success.
					if("true".equalsIgnoreCase(IsSuccess.toString())){
						SoapObject attachInfo = (SoapObject) mailObject.getProperty("AttachInfo");
						attachInfo.getProperty("AttachStream");
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			((NewMailDetailActivity)activity).handler.obtainMessage(2, "获取附件数据失败").sendToTarget();
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: sendMail
	 * @Description: 发送邮件
	 * @param activity
	 * @param loginId
	 * @param mailPwd
	 * @param sendModel
	 * @return String    返回类型
	 */
	public String sendMail(Activity activity, String loginId, String mailPwd, MailSendModel sendModel){
		final String NAMESPACE = "http://tempuri.org/";
		String methodName = "MailSend";
		String soapAction = "http://tempuri.org/" + methodName;
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		soapObject.addProperty("clientid", "");
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		// The send model goes in as a typed PropertyInfo named "model", and ksoap2 serialises it
		// through the mapping registered below.
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName("model");
		propertyInfo.setValue(sendModel);
		propertyInfo.setType(MailSendModel.class);
		soapObject.addProperty(propertyInfo);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		// 注册自定义映射，是必须的
		envelope
			.addMapping(NAMESPACE, "MailSendModel", MailSendModel.class);
		try {
			transport.call(soapAction, envelope);
			System.err.println("envelope.getResponse().toString()>>>>>"
				+ envelope.getResponse().toString());
			// The caller must be a NewMailSenderActivity. Every result posts message 1 first and
			// then message 2 with a text. On a reply with IsSuccess not true, that text is the
			// service's Message field.
			if (envelope.getResponse() != null) {
				SoapObject soap = (SoapObject) envelope.bodyIn;
				
				Object IsSuccess = ((SoapObject)soap.getProperty("MailSendResult")).getProperty("IsSuccess");
				System.err.println("发送邮件：" + IsSuccess);
				if ("true".equalsIgnoreCase(IsSuccess.toString())) {
					// Send type 1 is reported as sending mail; any other value is reported as
					// saving a draft. The exception branch splits the texts the same way.
					if (sendModel.getSendType() == 1) {
						((NewMailSenderActivity)activity).handler.obtainMessage(1)
						.sendToTarget();
						((NewMailSenderActivity)activity).handler.obtainMessage(2, "发送邮件成功").sendToTarget();
					} else {
						((NewMailSenderActivity)activity).handler.obtainMessage(1)
						.sendToTarget();
						((NewMailSenderActivity)activity).handler.obtainMessage(2,  "保存草稿成功").sendToTarget();
					}
					// The sender screen is closed only after a successful send or save; on failure
					// it stays open so the user can try again.
					activity.finish();
				} else {
					((NewMailSenderActivity)activity).handler.obtainMessage(1)
							.sendToTarget();
					((NewMailSenderActivity)activity).handler.obtainMessage(2, ((SoapObject)soap.getProperty("MailSendResult")).getProperty("Message"))
							.sendToTarget();
				}
				
			}
		} catch (Exception e) {
			// Exceptions are reported by send type too, with the same message 1 then message 2
			// order as the reply paths.
			Log.d("发送邮件异常>>>>>>>>>>>>>>>>>>>>>>");
			if (sendModel.getSendType() == 1) {
				((NewMailSenderActivity)activity).handler.obtainMessage(1)
						.sendToTarget();
				((NewMailSenderActivity)activity).handler.obtainMessage(2, "发送邮件失败").sendToTarget();
			} else {
				((NewMailSenderActivity)activity).handler.obtainMessage(1)
						.sendToTarget();
				((NewMailSenderActivity)activity).handler.obtainMessage(2, "保存草稿失败")
						.sendToTarget();
			}
			e.printStackTrace();
		}
		// Always returns an empty string; callers learn the outcome only from the handler
		// messages.
		return "";
	}
	
	
	
	/**
	 * 
	 * @Title: deleteMails
	 * @Description: 删除或彻底删除邮件
	 * @param activity
	 * @param loginId
	 * @param mailPwd
	 * @param mailIds
	 * @param methodName		删除类型
	 * @return void    返回类型
	 */
	public void deleteMails(Activity activity, String loginId, String mailPwd, String mailIds, String methodName){
		final String NAMESPACE = "http://tempuri.org/";
		// methodName sets both the operation and the result element. "MailDelete" reads
		// MailDeleteResult, and any other name is treated as an erase and reads MailEraseResult.
		String soapAction = "http://tempuri.org/" + methodName;
		String resultMethod = "";
		if("MailDelete".equals(methodName)){
			resultMethod = "MailDeleteResult";
		}else{
			resultMethod = "MailEraseResult";
		}
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		// This request, like the count and read-status ones, sends no clientid property.
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		soapObject.addProperty("mailIds", mailIds);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(soapAction, envelope);
			System.err.println("envelope.getResponse().toString() deleteMails>>>>>"
				+ envelope.getResponse().toString());
			if (envelope.getResponse() != null) {
				SoapObject soap = (SoapObject) envelope.bodyIn;
				Object IsSuccess = ((SoapObject)soap.getProperty(resultMethod)).getProperty("IsSuccess");
				if ("true".equalsIgnoreCase(IsSuccess.toString())) {
					
					// On success a NewMailDetailActivity gets message 2 and is closed. Any other
					// caller is cast to MailListActivity and gets message 2 for a delete or
					// message 3 for an erase.
					if(activity instanceof NewMailDetailActivity){
						((NewMailDetailActivity)activity).handler.obtainMessage(2, "邮件删除成功").sendToTarget();
						activity.finish();
					}else{
						if("MailDelete".equals(methodName)){
							((MailListActivity)activity).handler.obtainMessage(2, "邮件删除成功").sendToTarget();
						}else{
							((MailListActivity)activity).handler.obtainMessage(3, "邮件删除成功").sendToTarget();
						}
					}
				} else {
					// On failure the detail screen gets message 2. A list screen gets message 2
					// for a delete or message 4 for an erase. If the caller is neither activity
					// type, the cast throws and is only logged below.
					if(activity instanceof NewMailDetailActivity){
						((NewMailDetailActivity)activity).handler.obtainMessage(2, "邮件删除失败").sendToTarget();
					}else{
						if("MailDelete".equals(methodName)){
							((MailListActivity)activity).handler.obtainMessage(2, "邮件删除失败").sendToTarget();
						}else{
							((MailListActivity)activity).handler.obtainMessage(4, "邮件删除失败").sendToTarget();	
						}
					}
				}
			}
		} catch (Exception e) {
			// Transport and parse errors are only printed, so the caller gets no handler message
			// and no visible result.
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @Title: getMailCount
	 * @Description: 获取邮件数量
	 * @param loginId
	 * @param mailPwd
	 * @return MailCountModel    返回类型
	 */
	public MailCountModel getMailCount(String loginId, String mailPwd){
		// Stays null if anything throws, so callers must check for null before using the count.
		MailCountModel model = null;
		final String NAMESPACE = "http://tempuri.org/";
		String methodName = "GetMailCount";
		String soapAction = "http://tempuri.org/" + methodName;
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(soapAction, envelope);
			// The parse runs before the logging line, so if logging throws on a null reply the
			// parsed model is still returned.
			model = MailXMLAnalysis.analysisMailCountModel(envelope);
			System.err.println("envelope getMailCount>>>"+envelope.getResponse().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return model;
	}
	
	/**
	 * 
	 * @Title: changeMailToReaded
	 * @Description: 将邮件修改成已读状态
	 * @param loginId
	 * @param mailPwd
	 * @param mailIds
	 * @return void    返回类型
	 */
	public void changeMailToReaded(String loginId, String mailPwd, String mailIds){
		// The reply is only logged and its IsSuccess flag is never checked, so the caller cannot
		// tell whether the mails were marked as read.
		final String NAMESPACE = "http://tempuri.org/";
		String methodName = "ChangeMailToReaded";
		String soapAction = "http://tempuri.org/" + methodName;
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		soapObject.addProperty("mailIds", mailIds);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
			SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(soapAction, envelope);
			System.err.println("envelope changeMailToReaded>>>"+envelope.getResponse().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * @Title: moveMail
	 * @Description: 移动邮件
	 * @param activity
	 * @param loginId
	 * @param mailPwd
	 * @param mailIds
	 * @param fromBox
	 * @param toBox
	 * @return void    返回类型
	 */
	public void moveMail(Activity activity, String loginId, String mailPwd, String mailIds, String fromBox, String toBox ){
		final String NAMESPACE = "http://tempuri.org/";
		String methodName = "MailMove";
		String soapAction = "http://tempuri.org/" + methodName;
		HttpTransportSE transport = new HttpTransportSE(SERVICE_URL);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		soapObject.addProperty("clientid", "");
		soapObject.addProperty("loginid", loginId);
		soapObject.addProperty("pwd", mailPwd);
		// The service expects this name, with this exact case, for the mail ids, which differs
		// from the mailIds used by delete and mark-as-read.
		soapObject.addProperty("MailIDs", mailIds);
		soapObject.addProperty("fromBox", fromBox);
		soapObject.addProperty("toBox", toBox);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = transport;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soapObject);
		try {
			transport.call(soapAction, envelope);
			System.err.println("envelope.getResponse().toString() moveMail>>>>>"
				+ envelope.getResponse().toString());
			if (envelope.getResponse() != null) {
				SoapObject soap = (SoapObject) envelope.bodyIn;
				Object IsSuccess = ((SoapObject)soap.getProperty("MailMoveResult")).getProperty("IsSuccess");
				if ("true".equalsIgnoreCase(IsSuccess.toString())) {
					
					// Only a MailListActivity caller is told the result, with message 3 on success
					// and message 4 on failure. Other callers get no message, and exceptions below
					// are only printed.
					if(activity instanceof MailListActivity){
						((MailListActivity)activity).handler.obtainMessage(3, "邮件移动成功").sendToTarget();
					}
				} else {
					if(activity instanceof MailListActivity){
						((MailListActivity)activity).handler.obtainMessage(4, "邮件移动失败").sendToTarget();
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
	}

}

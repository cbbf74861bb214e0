/*
 * Turns a ksoap2 SoapObject reply into a call result plus two lists. convertWflogs records success
 * or failure and the message through the inherited getCallResult. Only on success does it build a
 * Wflog or a ReadLog from each child of the reply that has that name. Callers then read the lists
 * and the SMS flag through the getters.
 */
package com.zj.model;

import cn.com.do1.zjoa.data.Response;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class WflogsResponse extends Response {

	private String sendSmsChecked; // 是否短信提醒选中
	
	/**
	 * Both lists start empty and convertWflogs only appends to them, so converting a second reply
	 * into the same object adds to the earlier entries.
	 */
	private List<Wflog> wflogs = new ArrayList<Wflog>();
	private List<ReadLog> readlogs = new ArrayList<>();
	
	public List<ReadLog> getReadlogs() {
		return readlogs;
	}

	public void setReadlogs(List<ReadLog> readlogs) {
		this.readlogs = readlogs;
	}

	public List<Wflog> getWflogs() {
		return wflogs;
	}

	public void setWflogs(List<Wflog> wflogs) {
		this.wflogs = wflogs;
	}

	public void convertWflogs(SoapObject so) {
		SoapObject result = (SoapObject) so.getProperty(0);
		// A missing property 1 is recorded as the string "false", so after conversion
		// getSendSmsChecked returns "false" rather than null.
		Object sendSmsObj = so.getProperty(1);
		if (sendSmsObj == null) {
			this.sendSmsChecked = "false";
		} else {
			this.sendSmsChecked = sendSmsObj.toString();
		}

		// Any result text other than the exact string success is treated as failure, and then no
		// logs are parsed; the msg is passed on in both branches.
		if (!"success".equals(result.getProperty("result").toString())) {
			this.getCallResult().setResult(false);
			this.getCallResult().setMsg(result.getProperty("msg").toString());
		} else {
			this.getCallResult().setResult(true);
			this.getCallResult().setMsg(result.getProperty("msg").toString());
			// The loop starts at 0, so the status object and the flag are visited too; each is
			// skipped unless it is a SoapObject named Wflog or ReadLog.
			for (int i = 0; i < so.getPropertyCount(); i++) {

				Object obj = so.getProperty(i);
				if (obj == null || !(obj instanceof SoapObject)) {
					continue;
				}
				SoapObject soWflog = (SoapObject) obj;
				
				if ("Wflog".equals(soWflog.getName())) {
					Wflog wf = new Wflog();
					wf.setActionName(soWflog.getProperty("actionName").toString());
					wf.setEndTime(soWflog.getProperty("endTime").toString());
					wf.setProcessor(soWflog.getProperty("processor").toString());
					wf.setProcessSuggest(soWflog.getProperty("processSuggest")
							.toString());
					wf.setStartTime(soWflog.getProperty("startTime").toString());
					wf.setSubmitPath(soWflog.getProperty("submitPath")
							.toString());
					// String concatenation turns a null id into the text null.
					wf.setId(soWflog.getProperty("id") + "");
					wf.setLimitTime(soWflog.getProperty("limitTime").toString());
					// parentId is optional: it is set only when the property is present, otherwise
					// the Wflog keeps the parentId it started with.
					if (soWflog.getProperty("parentId") != null) {
						String parentid = soWflog.getProperty("parentId")
								.toString();
						wf.setParentId(parentid);
					}
					wflogs.add(wf);
				} else if ("ReadLog".equals(soWflog.getName())) {
					ReadLog wf = new ReadLog();
					wf.setActionName(soWflog.getProperty("actionName").toString());
					wf.setReader(soWflog.getProperty("reader")
							.toString());
					wf.setReadTime(soWflog.getProperty("readTime")
							.toString());
					wf.setSender(soWflog.getProperty("sender").toString());
					wf.setSendTtime(soWflog.getProperty("sendTtime")
							.toString());
					readlogs.add(wf);
				}
			}
		}
	}
	
	/**
	 * Holder for one reading entry filled by convertWflogs; its accessors keep the spelling
	 * sendTtime, matching the element name read from the reply.
	 */
	public static class ReadLog {
		/**
		 * 环节
		 */
		private String actionName;
		/**
		 * 阅读人
		 */
		private String reader;
		/**
		 * 阅读时间
		 */
		private String readTime;
		/**
		 * 发送人
		 */
		private String sender;
		/**
		 * 发送时间
		 */
		private String sendTtime;
		public String getActionName() {
			return actionName;
		}
		public void setActionName(String actionName) {
			this.actionName = actionName;
		}
		public String getReader() {
			return reader;
		}
		public void setReader(String reader) {
			this.reader = reader;
		}
		public String getReadTime() {
			return readTime;
		}
		public void setReadTime(String readTime) {
			this.readTime = readTime;
		}
		public String getSender() {
			return sender;
		}
		public void setSender(String sender) {
			this.sender = sender;
		}
		public String getSendTtime() {
			return sendTtime;
		}
		public void setSendTtime(String sendTtime) {
			this.sendTtime = sendTtime;
		}
		
	}

	public String getSendSmsChecked() {
		return sendSmsChecked;
	}

	public void setSendSmsChecked(String sendSmsChecked) {
		this.sendSmsChecked = sendSmsChecked;
	}
	
}

/*
 * One row of send tracking, built by WSUtil.getSEN_LOG for each sendlogs element. It holds a
 * receiving unit, its contact, send and receive times, status, SMS text and remark. All values are
 * strings copied as received, and an omitted element becomes an empty string rather than null.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean;

/**
 * 发送跟踪：一个收文单位的一条发送记录
 */
public class SendlogResponse {
	private String swOrgName;// 收文单位
	private String swOrgContacts;// 联系人
	private String sendTime;// 发送时间
	private String receiveTime;// 接收时间
	/**
	 * Kept as raw text; no mapping to codes or labels is done here.
	 */
	private String status;// 状态
	private String smsContent;// 短信
	private String remark;// 备注

	public String getSwOrgName() {
		return swOrgName;
	}

	public void setSwOrgName(String swOrgName) {
		this.swOrgName = swOrgName;
	}

	public String getSwOrgContacts() {
		return swOrgContacts;
	}

	public void setSwOrgContacts(String swOrgContacts) {
		this.swOrgContacts = swOrgContacts;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

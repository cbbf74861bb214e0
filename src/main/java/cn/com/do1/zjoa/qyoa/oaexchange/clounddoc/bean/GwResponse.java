/*
 * Counts for the six cloud document columns, filled by WSUtil.getTj from a single call. A count
 * that the server omits, or sends as non-numeric text, stays 0. So a zero does not distinguish an
 * empty column from a missing value.
 */
package cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean;

/**
 * 云公文各栏目的数量
 */
public class GwResponse {
	private int toreceiveCount;// 待签收
	private int receivedCount;// 已签收
	private int rejectionCount;// 已拒签
	private int fawenCount;// 已发送
	private int jiaobanCount;// 交办
	private int hytzCount;// 会议通知

	public int getToreceiveCount() {
		return toreceiveCount;
	}

	public void setToreceiveCount(int toreceiveCount) {
		this.toreceiveCount = toreceiveCount;
	}

	public int getReceivedCount() {
		return receivedCount;
	}

	public void setReceivedCount(int receivedCount) {
		this.receivedCount = receivedCount;
	}

	public int getRejectionCount() {
		return rejectionCount;
	}

	public void setRejectionCount(int rejectionCount) {
		this.rejectionCount = rejectionCount;
	}

	public int getFawenCount() {
		return fawenCount;
	}

	public void setFawenCount(int fawenCount) {
		this.fawenCount = fawenCount;
	}

	public int getJiaobanCount() {
		return jiaobanCount;
	}

	public void setJiaobanCount(int jiaobanCount) {
		this.jiaobanCount = jiaobanCount;
	}

	public int getHytzCount() {
		return hytzCount;
	}

	public void setHytzCount(int hytzCount) {
		this.hytzCount = hytzCount;
	}
}

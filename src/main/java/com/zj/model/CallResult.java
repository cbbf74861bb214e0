/*
 * Result holder whose two accessor pairs return the same two fields, so callers using either
 * naming see the same values.
 */
package com.zj.model;

/**
 * 服务调用结果：是否成功和结果描述。isSuccess/getReturnMessage 与 getResult/getMsg 读的是同一对值。
 * cn.com.do1.zjoa.data.CallResult 继承它，所以各个 Response 的 callResult 也能当作这个类型使用。
 */
public class CallResult {

	private boolean result;
	private String msg;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Same value as getResult; setResult is the only way to set it.
	 */
	public boolean isSuccess() {
		return result;
	}

	public String getReturnMessage() {
		return msg;
	}
}

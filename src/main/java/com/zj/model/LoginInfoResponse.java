/*
 * Holds the login reply as three values set through setters; isResult is the success flag.
 */
package com.zj.model;

/**
 * 登录服务的返回：是否成功、结果描述和会话令牌
 */
public class LoginInfoResponse {

	/**
	 * False by default until setResult is called.
	 */
	private boolean result;
	private String msg;
	private String token; // 之后的调用都带上这个令牌

	public boolean isResult() {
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}

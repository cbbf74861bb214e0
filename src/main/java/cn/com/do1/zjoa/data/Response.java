/*
 * Base for response types that wrap one CallResult and expose its success flag and message through
 * pass-through accessors.
 */
package cn.com.do1.zjoa.data;

public class Response {
	
	/**
	 * Created eagerly so the delegating accessors work at once; they throw NullPointerException if
	 * setCallResult(null) was called.
	 */
	private CallResult callResult = new CallResult();

	/**
	 * 获取 callResult
	 */
	public CallResult getCallResult() {
		return callResult;
	}

	/**
	 * 设置 callResult
	 */
	public void setCallResult(CallResult callResult) {
		this.callResult = callResult;
	}

	
	/**
	 * 获取 请求是否执行成功
	 */	
	public boolean getResult()
	{
		return callResult.getResult();
	}
	
	/**
	 * 设置 请求是否执行成功
	 */	
	public void setResult(boolean result)
	{
		callResult.setResult(result);
	}
	
	/**
	 * 获取 请求结果描述
	 */	
	public String getMsg()
	{
		return callResult.getMsg();
	}
	
	/**
	 * 设置 请求结果描述
	 */	
	public void setMsg(String msg)
	{
		callResult.setMsg(msg);
	}
}

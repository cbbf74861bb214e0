/*
 * Collects the results of the document number workflow: a call outcome, the available word groups,
 * the current maximum numeric part, and the string results of the generate step and the
 * mark-as-generated step. It does not extend Response but repeats its delegation, so getResult,
 * setResult, getMsg and setMsg all read or write the held CallResult.
 */
package cn.com.do1.zjoa.data;

import java.util.List;

/**
 * 文号 返回消息
 */
public class FileNumberResponse {
	/**
	 * Created eagerly so the result and message accessors work at once; after setCallResult(null)
	 * those four methods throw NullPointerException.
	 */
	private CallResult callResult = new CallResult();
	/**
	 * objList, maxFilenumber, filewordList, value and resultStr have no initializer and stay null
	 * until set.
	 */
	private List<Object> objList;
	private String maxFilenumber;
	private List<FileWord> filewordList;
	
	//第一步生成文号
	private String value;
	//设置文号为已生成
	private String resultStr;
	/**
	 * 获取callResult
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
	/**
	 * 获取Object []
	 */	
	public List<Object> getObjList() {
		return objList;
	}
	/**
	 * 设置object []
	 */
	public void setObjList(List<Object> objList) {
		this.objList = objList;
	}
	/**
	 * 获取第一步的返回结果
	 */
	public String getValue() {
		return value;
	}
	/**
	 * 存储第一步的返回结果
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 获取文号数字部分的最大数字
	 */
	public String getMaxFilenumber() {
		return maxFilenumber;
	}
	/**
	 * 设置文号数字部分的最大数字
	 */
	public void setMaxFilenumber(String maxFilenumber) {
		this.maxFilenumber = maxFilenumber;
	}
	/**
	 * 获取第二步的返回接口
	 */
	public String getResultStr() {
		return resultStr;
	}
	/**
	 * 设置第二步返回的result
	 */
	public void setResultStr(String resultStr) {
		this.resultStr = resultStr;
	}
	/**
	 * 获取文号列表
	 */
	public List<FileWord> getFilewordList() {
		return filewordList;
	}
	/**
	 * 设置文号列表
	 */
	public void setFilewordList(List<FileWord> filewordList) {
		this.filewordList = filewordList;
	}



}

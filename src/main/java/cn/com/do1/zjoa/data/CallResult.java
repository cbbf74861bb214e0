package cn.com.do1.zjoa.data;

/**
 * 请求结果（result、msg）。与 com.zj.model.CallResult 是同一个东西：Response 在本包里用这个名字，
 * 收回界面把 getCallResult() 当作 com.zj.model.CallResult 读。
 */
public class CallResult extends com.zj.model.CallResult {
}

package cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.bean;

/**
 * 签收/拒收请求(qsType "0" 签收、"1" 拒收，content 拒收理由)：即 data.ReceiveFileData
 */
public class ReceiveFileDataRequest extends cn.com.do1.zjoa.data.ReceiveFileData {
}

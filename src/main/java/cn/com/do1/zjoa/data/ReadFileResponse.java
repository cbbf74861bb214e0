package cn.com.do1.zjoa.data;

/**
 * 获取综合办公公文详情响应
 */
public class ReadFileResponse extends Response {

}

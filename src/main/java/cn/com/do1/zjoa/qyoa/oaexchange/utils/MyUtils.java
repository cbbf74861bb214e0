package cn.com.do1.zjoa.qyoa.oaexchange.utils;

/**
 * com.zj.util.MyUtils under the name these callers use.
 */
public class MyUtils extends com.zj.util.MyUtils {
}

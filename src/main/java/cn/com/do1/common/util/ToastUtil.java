package cn.com.do1.common.util;

/**
 * Same helper as cn.com.do1.component.util.ToastUtil, under the name these callers use.
 */
public class ToastUtil extends cn.com.do1.component.util.ToastUtil {
}

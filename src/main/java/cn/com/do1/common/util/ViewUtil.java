package cn.com.do1.common.util;

/**
 * Same helper as cn.com.do1.component.util.ViewUtil, under the name these callers use.
 */
public class ViewUtil extends cn.com.do1.component.util.ViewUtil {
}

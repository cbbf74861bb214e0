package cn.com.do1.common.util;

/**
 * Same helper as cn.com.do1.component.util.JsonUtil, under the name these callers use.
 */
public class JsonUtil extends cn.com.do1.component.util.JsonUtil {
}

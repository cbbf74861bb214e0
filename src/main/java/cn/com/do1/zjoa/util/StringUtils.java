package cn.com.do1.zjoa.util;

/**
 * commons-lang's StringUtils under the name these callers use.
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}

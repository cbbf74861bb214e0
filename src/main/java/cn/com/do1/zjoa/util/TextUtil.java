/*
 * Shortens text for display; for example, subLen("abcdef", 3) gives "abc...".
 */
package cn.com.do1.zjoa.util;

public class TextUtil {
    public static String subLen(String val, int len) {
        return val.length() > len ? val.substring(0, len) + "..." : val;
    }
}

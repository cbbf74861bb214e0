/*
 * Static string checks: a test for blank text or the text "null", and a digits-only test built on
 * it.
 */
package cn.com.do1.zjoa.activity.download.util;

/**
 * 字符串校验工具
 */
public class ValidUtil {

    /**
     * 为null、空白或"null"时返回true。"null"是null值拼接成字符串后的结果(如 "" + map.get(key))
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * 是否为非空的纯数字
     */
    public static boolean isNumeric(String str) {
        if (isNullOrEmpty(str)) {
            return false;
        }
        // Each char is checked with Character.isDigit, so a sign, a decimal point or a space
        // fails; "007" passes, but " 7" fails on its leading space, since only the emptiness check
        // trims.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

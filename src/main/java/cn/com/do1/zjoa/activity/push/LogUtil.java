/*
 * Builds Android log tags by prefixing a class's simple name.
 */
package cn.com.do1.zjoa.activity.push;

/**
 * 日志工具类
 *
 */
public class LogUtil {

    /**
     * Returns the TAG for Android logging.
     */
    public static String makeLogTag(Class cls) {
        return "Androidpn_" + cls.getSimpleName();
    }

}

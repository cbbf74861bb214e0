/*
 * Wraps android.util.Log so that each level method first calls buildMessage. buildMessage reads
 * the call stack to find the code that called the wrapper. It stores that caller's fully qualified
 * class name in the static TAG and prefixes the message with the caller's method name and line
 * number. TAG is shared state, overwritten on every call and read right after by the
 * android.util.Log call.
 */
package cn.com.do1.common.util;

/**
 * Log的Wrapper
 * 
 * 构造message string
 */
public class Log {

	/**
	 * 是否启用调试标志
	 */
	private static final boolean IS_LOGGABLE = true;

	/**
	 * Set by buildMessage on every call to the class name of the caller. It is null until the
	 * first log call.
	 */
	private static String TAG;

	/**
	 * Verbose
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		msg = buildMessage(msg);
		android.util.Log.v(TAG, msg);
	}

	/**
	 * Verbose
	 * 
	 * @param msg
	 */
	public static void v(String msg, Throwable thr) {
		msg = buildMessage(msg);
		android.util.Log.v(TAG, msg, thr);
	}

	/**
	 * Debug
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		msg = buildMessage(msg);
		android.util.Log.d(TAG, msg);
	}

	/**
	 * Debug
	 * 
	 * @param msg
	 */
	public static void d(String msg, Throwable thr) {
		msg = buildMessage(msg);
		android.util.Log.d(TAG, msg, thr);
	}

	/**
	 * Information
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		msg = buildMessage(msg);
		android.util.Log.i(TAG, msg);
	}

	/**
	 * Information
	 * 
	 * @param msg
	 */
	public static void i(String msg, Throwable thr) {
		msg = buildMessage(msg);
		android.util.Log.i(TAG, msg, thr);
	}

	/**
	 * Error
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		msg = buildMessage(msg);
		android.util.Log.e(TAG, msg);
	}

	/**
	 * Warning
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		msg = buildMessage(msg);
		android.util.Log.w(TAG, msg);
	}

	/**
	 * Warning
	 * 
	 * @param msg
	 */
	public static void w(String msg, Throwable thr) {
		msg = buildMessage(msg);
		android.util.Log.w(TAG, msg, thr);
	}

	/**
	 * Warning
	 * 
	 * @param thr
	 */
	public static void w(Throwable thr) {
		// An empty message still gets the method and line prefix, so the entry shows where the
		// throwable was logged.
		String msg = buildMessage("");
		android.util.Log.w(TAG, msg, thr);
	}

	/**
	 * Error
	 * 
	 * @param msg
	 */
	public static void e(String msg, Throwable thr) {
		msg = buildMessage(msg);
		android.util.Log.e(TAG, msg, thr);
	}

	protected static String buildMessage(String msg) {
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];

		// 赋值给类变量
		TAG = caller.getClassName();

		String methodName = caller.getMethodName();
		// StackTraceElement reports a negative number when line information is unavailable, and
		// that value goes into the message unchanged.
		int lineNumber = caller.getLineNumber();

		String res = "方法" + methodName + "第" + lineNumber + "行";
		return res + ": " + msg;
	}
}

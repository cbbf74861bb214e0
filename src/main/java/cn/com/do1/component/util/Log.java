package cn.com.do1.component.util;

/**
 * Log的Wrapper: the same logger as cn.com.do1.common.util.Log under the name the component
 * classes import. Its static methods are inherited, so the caller's stack frame stays where
 * buildMessage looks for it.
 */
public class Log extends cn.com.do1.common.util.Log {
}

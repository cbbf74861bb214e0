package cn.com.do1.component.util;

/**
 * cn.com.do1.zjoa.util.ListenerHelper under the name these callers use.
 */
public class ListenerHelper extends cn.com.do1.zjoa.util.ListenerHelper {
}

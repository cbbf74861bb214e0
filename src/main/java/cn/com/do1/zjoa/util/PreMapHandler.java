/*
 * Single-method callback that receives a map from string keys to objects.
 */
package cn.com.do1.zjoa.util;

import java.util.Map;

public interface PreMapHandler {
    void handler(Map<String, Object> map);
}

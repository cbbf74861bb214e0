/*
 * Two callbacks, each receiving a child view and its row's data map.
 */
package cn.com.do1.zjoa.util;

import android.view.View;

import java.util.Map;

public interface ItemChildHandler {
    public void handlerView(View v,Map<String, Object> data);
    public void handlerChick(View v,Map<String, Object> data);
}

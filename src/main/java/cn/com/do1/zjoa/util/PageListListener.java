/*
 * Base pagination listener that turns a raw JSON response into list callbacks. requestSuccess
 * parses the body and records page_count in total_size. When result equals "1", it hands the
 * converted data array to success; otherwise it reports through error, unless HttpResultUtil
 * treats the response as an expired session. getTotalPage returns whatever the latest response
 * set, and requestFailure shows a network alert only for first-page loads.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;
import android.widget.AdapterView;

import cn.com.do1.common.listview.PaginationListener;
import cn.com.do1.common.util.JsonUtil;
import cn.com.do1.common.util.Tips;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class PageListListener implements PaginationListener {
    private static final String RESULT_CODE = "result";
    private static final String SUCCESS_CODE = "1";
    private static final String DESC = "desc";
    private static final String LIST = "data";
    private static final String TOTAL_SIZE = "page_count";

    /**
     * Updated on every parsed response, whether it succeeded or not; it is 0 before the first
     * response or when page_count is absent.
     */
    protected int total_size = 0;

    public abstract void error(AdapterView<?> adapterview, String result_code,
                               String error, boolean getMore);

    public abstract void success(AdapterView<?> adapterview,
                                 List<Map<String, Object>> list, boolean getMore);

    public void requestSuccess(AdapterView<?> adapterview, String result,
                               boolean getMore) {
        try {
            JSONObject obj = NBSJSONObjectInstrumentation.init(result.replaceAll("\r|\n", " "));
            total_size = obj.optInt(TOTAL_SIZE);

            // On the non-success path, the session check casts the view's context to Activity, so
            // the list must be hosted in an Activity.
            if (obj.optString(RESULT_CODE, "").equals(SUCCESS_CODE)) {
                success(adapterview, JsonUtil.jsonArray2List(obj.getJSONArray(LIST))
                        , getMore);
            } else {
                // 会话过期时不再回调 error
                if (!HttpResultUtil.isSessionOut((Activity) adapterview.getContext(), result, adapterview.getId())) {
                    error(adapterview, obj.optString(RESULT_CODE), obj
                            .optString(DESC), getMore);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a missing data array lands here, and neither success nor error is
            // called.
            e.printStackTrace();
        }
    }

    public int getTotalPage(AdapterView<?> adapterview, boolean getMore) {
        return total_size;
    }

    public void requestFailure(AdapterView<?> adapterview, String errorMsg,
                               boolean getMore) {
        if (!getMore) { // 非加载更多列表
            String msg = "网络错误，请重试！";
            Tips.baseAlert(adapterview.getContext(), "错误", msg);
        }
    }

}

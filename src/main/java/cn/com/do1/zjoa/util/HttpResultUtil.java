/*
 * Checks a JSON response for an expired or missing session and, if it finds one, asks the user
 * whether to log in again. Returns true only when it showed that dialog, so callers can stop their
 * normal handling.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultUtil {

    public static boolean isSessionOut(final Activity activity, String response, int tag){
        try {
            // CRLF line endings are turned into LF before parsing.
            JSONObject jobj = NBSJSONObjectInstrumentation.init(response.replaceAll("\r\n", "\n"));
            // A missing result_code makes getString throw JSONException, which is caught and gives
            // false, as does text that is not JSON.
            if (!jobj.getString("result_code").equals("200")) {
                // 902 shows the not-logged-in prompt and 303 the timeout prompt; any other non-200
                // code returns false without a dialog.
                if (jobj.optString("result_code", "").equals("303") || jobj.optString("result_code", "").equals("902")) {
                    String message = "";
                    if (jobj.optString("result_code", "").equals("902")) {
                        message = "您尚未登录，确认登录？";
                    } else {
                        message = "操作超时，是否重新登录？";
                    }

                    Dialog dialog = new AlertDialog.Builder(activity)
                            .setTitle("确认登录")
                            .setMessage(message)
                            .setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {
                                        // The listener body is empty, so Yes only closes the
                                        // dialog.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,int which) {
                                    dialog.dismiss();
                                }

                            }).create();// 创建
                    dialog.show();
                    return true;
                }
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}

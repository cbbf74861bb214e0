/*
 * Reports a failed user operation to the server. addOperateFail gathers the current user, module,
 * error type, timestamp, domain, device model, OS release and network class into a JSON object. It
 * then encrypts that object with SecurityDes3Util under the do1_des_secretkey resource,
 * URL-encodes it and sends it as the requestJson query parameter of an asynchronous AQuery
 * request. getCurrentNetType supplies the networkAccess value, while getLocalIpAddress is not
 * called on the reporting path.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作失败日志信息上报
 *
 */
public class OperateFailUtils {

    public static void addOperateFail(Context context, String moduleName, String errorType, String remark) {
        JSONObject object = new JSONObject();
        // A JSONException stops filling the object, but the report is still sent with whatever
        // keys were added before it.
        try {
            object.put("account", Constants.getUserInfo().getLoginID());
            object.put("userName", Constants.getUSER_NAME());
            object.put("moduleName", moduleName);
            object.put("errorType", errorType);
            // The time uses the device's default time zone and locale.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            object.put("errorTime", sDateFormat.format(new Date()));
            object.put("remark", remark);
            object.put("domain", Constants.SETTING.getSysDomain());
            object.put("terminalType", Build.MODEL);
            object.put("terminalOperatingsystem", Build.VERSION.RELEASE);
            object.put("networkAccess", getCurrentNetType(context));
            object.put("unit", Constants.getUserInfo().getOuFullName());
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // object is always a JSONObject, so the instrumented toString branch is the one taken.
        String jsonStr = !(object instanceof JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object);
        try {
            // If encryption or encoding throws, the exception is only printed and jsonStr keeps
            // the plain JSON text from the line above.
            jsonStr = URLEncoder.encode(SecurityDes3Util.encode(jsonStr, context.getString(R.string.do1_des_secretkey)), "utf-8");
        } catch (Exception e) {

            e.printStackTrace();
        }
        String baseUrl = context.getString(R.string.host_url) + "/client/systemerrorLogInterfaceAction!addSystemerrorLog.action";
        String url = baseUrl + "?requestJson="
                + jsonStr;
        // Only the base URL is logged, not the query carrying the encrypted payload.
        Log.e("AddOperateFail url", "url->" + baseUrl);
        AQuery aq = new AQuery(context);
        // The request is fire-and-forget: the callback only logs the server's reply, and nothing
        // is retried.
        aq.ajax(url, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String result, AjaxStatus status) {
                Log.e("AddOperateFail result->", "result->" + result);
            }
        });
    }

    /**
     * @return String
     * @Description: 获得本地IP地址
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address found across all interfaces in
                    // enumeration order, which may be IPv4 or IPv6. It returns null when none
                    // exists or the interface list cannot be read.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("getLocalIpAddress", e.toString());
        }
        return null;
    }

    /**
     * 获取当前网络类型
     * "1" 为 Wifi，"null" 为无可用网络，其余均为 "2"
     *
     * @param context
     * @return
     */
    public static String getCurrentNetType(Context context) {
        // Starts at "2", so connections that are neither Wi-Fi nor mobile, such as Ethernet, also
        // report "2".
        String nettype = "2";
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // NetworkInfo 为空时表示当前没有可用网络
        if (info == null) {
            // The literal string "null" is returned here, not a null reference.
            nettype = "null";
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                nettype = "1"; //Wifi
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int networkType = info.getSubtype();
                // Every branch of this switch yields "2", so any mobile subtype ends as "2"; for
                // example, LTE gives "2". The cases only label the generation.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        nettype = "2"; //2G
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        nettype = "2";  //3G
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        nettype = "2"; //4G
                        break;
                    default:
                        break;
                }
            }
        }
        return nettype;
    }
}

/*
 * Keeps the signed-in user's details in the shared Constants.userInfo and mirrors them to a
 * preferences file named qyoa_userinfo. saveLoginInfo walks every declared field of UserInfo by
 * reflection and stores each value under the field's own name. restoreLoginInfo walks the same
 * fields to rebuild a UserInfo and installs it in Constants. checkLogin ties them together: an
 * empty login ID in memory triggers a restore before the answer is given.
 */
package cn.com.do1.zjoa.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;

import com.zj.model.UserInfo;
import com.zj.util.UlitHelp;

import java.lang.reflect.Field;

public class LoginUtil {
    private static final String TAG = "LoginUtil";

    /**
     * Logged in means Constants.userInfo has a non-empty login ID; a null or empty ID both count
     * as logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(Constants.userInfo.getLoginID());
    }

    public static boolean checkLogin(Context context) {
        if (!isLogin()) {
            restoreLoginInfo(context);
        }

        return isLogin();
    }

    public static void saveLoginInfo(UserInfo userInfo, Context context) {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context, "qyoa_userinfo");

        Log.i(TAG, "saveLoginInfo");

        Field fields[] = UserInfo.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);

                String key = field.getName();
                // The cast requires String fields; any other field type throws here, is caught
                // below and is simply not stored.
                String value = (String) field.get(userInfo);
                Log.i(TAG, String.format("save %s", key));
                sp.putString(key, UlitHelp.desCrypto(value, context.getString(R.string.deskey)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Nothing is persisted until commit runs after the loop.
        sp.commit();
    }

    public static void restoreLoginInfo(Context context) {

        Log.i(TAG, "restoreLoginInfo");

        UserInfo userInfo = new UserInfo();
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context,
                "qyoa_userinfo");
        Field fields[] = UserInfo.class.getDeclaredFields();
        for (Field field : fields) {

            try {
                String key = field.getName();
                String value = sp.getString(key, null);

                Log.i(TAG, String.format("restore %s", key));
                field.setAccessible(true);
                // A field with no stored entry is set to null.
                field.set(userInfo, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Constants.userInfo = userInfo;
        Constants.USER_NAME = userInfo.getLoginID();
    }

    private static void getScreenInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Only these four exact width-by-height pairs set screen_flag; any other resolution leaves
        // its previous value in place.
        if (dm.widthPixels == 800 && dm.heightPixels == 1280) {
            Constants.screen_flag = 1;
        } else if (dm.widthPixels == 768 && dm.heightPixels == 1024) {
            Constants.screen_flag = 2;
        } else if (dm.widthPixels == 480 && dm.heightPixels == 800) {
            Constants.screen_flag = 3;
        } else if (dm.widthPixels == 1080 && dm.heightPixels == 1920) {
            Constants.screen_flag = 8;
        }
    }
}

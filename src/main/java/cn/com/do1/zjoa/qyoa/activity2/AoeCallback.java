/*
 * Handles callbacks from the AoiCallback push SDK. onInit stores the push token and registers the
 * user with the push server; onNotifyData turns a pushed JSON message into a system notification.
 * Registration reads the account and push status from SharedPreferences named after the package.
 * Both onInit and loginAOE build the same JSON body (account, department code, app type, session
 * id, status) and POST it on a new thread without using the response. mContext must be set through
 * setContext before onInit or loginAOE, since both use it without a null check.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.do1.component.util.Log;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.SharedPreferencesUtil;

import com.cmcc.aoe.sdk.AoiCallback;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AoeCallback extends AoiCallback{

    @SuppressWarnings("unused")
	private static final String TAG = "AoeCallback";
    private SharedPreferencesUtil sharedUtil;
    /**
     * These defaults apply until preferences are read; the push status falls back to "0" when none
     * is stored.
     */
    private String account = "", sessionid = "", status = "0";
    private Context mContext;
    private TextView textToken = null;
    public void setTextView(TextView t) {
        textToken = t;
    }

    @Override
    public void onPostData(int result, byte[] data) {

        String temp = new String(data);

        if (mContext != null) {
            Toast.makeText(mContext, "AoeCallback post:" + temp, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onState(int arg0) {

    }

    @Override
    public void onUnregister(int arg0) {

    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void onInit(int eid, String token) {
        // A null token ends the call before anything is stored. Otherwise the token is saved as
        // push_session even if registration is skipped below, so loginAOE can reuse it later.
        if (null == token) {
            return;
        }
        sessionid = token;
        sharedUtil = new SharedPreferencesUtil(mContext, mContext.getPackageName());
        account = sharedUtil.getString("userName", "");
        status = sharedUtil.getString("push_status", "0");
		//将mtoken传到服务器也需要增加push_session
        sharedUtil.putString("push_session", token);
        sharedUtil.commit();
        // All three values must be non-empty to register. For example, if userName was never
        // stored, account is "" and nothing is posted.
        if(sessionid.equals("")||account.equals("")||Constants.SETTING.getDepartmentId().equals("")){
        	return;
        }
        // The POST runs on its own thread so the network call does not block the thread that
        // delivered the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (Constants.SETTING == null) {
                        return;
                    }
                    JSONObject loginInfo = new JSONObject();
                    loginInfo.put("account", account);
    				loginInfo.put("departmentcode", Constants.SETTING.getDepartmentId());
    				loginInfo.put("apptype", "android");
    				loginInfo.put("sessionid", sessionid);
    				loginInfo.put("status", status);
                    HttpClient httpclient = new DefaultHttpClient();
                    String uri = mContext.getString(R.string.pushUrl);
                    HttpPost httppost = new HttpPost(uri);
                    // The body is the JSON object's string form sent with a JSON content type.
                    // NBSInstrumentation.execute performs the HttpClient call, and the status code
                    // is read but not used.
                    httppost.addHeader("Content-Type", "application/json");
    	    		httppost.addHeader("User-Agent", "Ecinc");
    	    		httppost.setEntity(new StringEntity(NBSJSONObjectInstrumentation.toString(loginInfo)));
    	    		HttpResponse response = NBSInstrumentation.execute(httpclient, httppost);
                    response.getStatusLine().getStatusCode();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        
        // This line is reached only when a registration thread was started, because every early
        // return comes before it.
        Log.e(token); 
        
    }

    /**
     * Repeats onInit's registration, but uses the token saved earlier under push_session instead
     * of one passed in. It therefore posts only after onInit has stored a token.
     */
    public void loginAOE(){
    	sharedUtil = new SharedPreferencesUtil(mContext, mContext.getPackageName());
    	account = sharedUtil.getString("userName", "");
        status = sharedUtil.getString("push_status", "0");
		sessionid = sharedUtil.getString("push_session", "");
		if(sessionid.equals("")||account.equals("")||Constants.SETTING.getDepartmentId().equals("")){
			return;
		}
		new Thread(new Runnable() {
    	   @Override
    	   public void run() {

    	       try {   
                   if (Constants.SETTING == null) {
                       return;
                   }
                   JSONObject loginInfo = new JSONObject();
                   loginInfo.put("account", account);
   				   loginInfo.put("departmentcode", Constants.SETTING.getDepartmentId());
   				   loginInfo.put("apptype", "android");
   				   loginInfo.put("sessionid", sessionid);
   				   loginInfo.put("status", status);
                   HttpClient httpclient = new DefaultHttpClient();
                   String uri = mContext.getString(R.string.pushUrl);
                   HttpPost httppost = new HttpPost(uri);
                   httppost.addHeader("Content-Type", "application/json");
   	    		   httppost.addHeader("User-Agent", "Ecinc");
   	    		   httppost.setEntity(new StringEntity(NBSJSONObjectInstrumentation.toString(loginInfo)));
   	    		   HttpResponse response = NBSInstrumentation.execute(httpclient, httppost);
                   response.getStatusLine().getStatusCode();
               } catch (Exception e) {
                    e.printStackTrace();
               }

           }
		}).start();
    
    }

    @Override
    public void onNotifyData(int eid, byte[] data) {
    	String pusdata;
		try {
			pusdata = new String(data,"utf-8");
			if (mContext != null) {
				if(pusdata!=null){
					try {
						//服务器推送过来的消息，在通知栏显示公文的title，点击跳转到公文的详情页面
						JSONObject pushinfo = NBSJSONObjectInstrumentation.init(pusdata);
						NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);  
	            		Intent i1 = new Intent();  
	            		i1.putExtra("isPush",true);
	            		i1.putExtra("docId",pushinfo.getString("docid"));
	            		i1.putExtra("wfNodelogId",pushinfo.getString("nodelogid"));
	            		// With a non-empty Constants.token, tapping the notification opens
	            		// OfficialDocDetailActivity with oaType "1". Otherwise it opens
	            		// LoginActivity, which still receives the docId and wfNodelogId extras.
	            		if (Constants.token != null && ! "".equals(Constants.token)) {
	                		i1.putExtra("oaType", "1");
				            i1.setClass(mContext, OfficialDocDetailActivity.class);  
				            i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   
			       		}else {
							i1.setClass(mContext, LoginActivity.class);
							i1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						}
			            // The id is a random integer from 0 to 999; for example, Math.random()
			            // returning 0.4567 gives 456. Two pushes that draw the same id replace one
			            // another in the notification bar.
			            int notificationId = (int) (Math.random() * 1000);
			       		// The notification id is also the request code, so a new push does not replace
			       		// the extras that earlier notifications will open.
			       		PendingIntent pIntent = PendingIntent.getActivity(mContext, notificationId, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	            		long when = System.currentTimeMillis();  
			            Notification.Builder builder = new Notification.Builder(mContext);
			            // Android 8.0 and later need a channel before a notification can show.
			            // Calling createNotificationChannel again with the existing "push" id does
			            // not create a second channel.
			            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			                nm.createNotificationChannel(new NotificationChannel("push", "政企云OA", NotificationManager.IMPORTANCE_DEFAULT));
			                builder.setChannelId("push");
			            }
			            // Auto-cancel removes the notification once it is tapped, and the default
			            // sound plays when it is posted.
			            Notification n = builder.setSmallIcon(R.drawable.icon_qyoa).setTicker("政企云OA").setWhen(when)
			                    .setContentTitle("政企云OA").setContentText(pushinfo.getString("title")).setContentIntent(pIntent)
			                    .setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true).build();
			            nm.notify(notificationId, n);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
    }
}

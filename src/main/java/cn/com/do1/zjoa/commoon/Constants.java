/*
 * Application subclass that runs once per process start. It loads saved settings from
 * SharedPreferences into the shared SETTING object and records the screen size. It then builds the
 * server URLs from the saved OA domain and version, creates the DBManager and image directory, and
 * configures ImageLoader. Most other members are static global state (URLs, user identity,
 * cookies, mail data) read and written through static accessors from anywhere. onCreate must run
 * initSetting before initServerUrl, because the URL step reads the version and domain that
 * initSetting fills in. Static helpers such as setServerUrl and getUSER_NAME rely on contexts
 * captured in onCreate. An instance list of activities lets exit finish them all before killing
 * the process.
 */
package cn.com.do1.zjoa.commoon;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.DBManager;
import cn.com.do1.zjoa.bean.CompanyInfo;
import cn.com.do1.zjoa.util.CacheFileClearThread;
import cn.com.do1.zjoa.util.LoginUtil;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zj.model.UserInfo;
import com.zj.model.mail.MailModel;
import com.zj.util.UlitHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Constants extends Application {

    /**
     * 全局应用配置
     */
    public static final Setting SETTING = new Setting();

    /**
     * Holds both the preference key names (static constants) and the values read for them; one
     * shared instance lives in SETTING. initSetting reads the keys through that instance, for
     * example SETTING.SYS_DOMAIN.
     */
    public static class Setting
    {
        
        /** 客户经理姓名*/
        public static final String ACCOUNT_MANAGER = "accountManager";
        
        /** 客户经理电话*/
        public static final String TELEPHONE = "telephone";
        
        /** 图片url (公司图标)*/
        public static final String IMG_URL = "imgUrl";
        
        /** 部门名称*/
        public static final String DEPT_NAME = "deptName";
        
        /** oa类型*/
        public static final String OA_TYPE = "oaType";
 
        /** 版本*/
        public static final String OA_VERSION = "oaVersion";

        /** 域名前缀*/
        public static final String SYS_DOMAIN = "sysDomain";

        /** 域名后缀*/
        public static final String OA_DOMAIN = "oaDomain";
        
        /** 部门id*/
        public static final String DEPARTMENTID = "departmentId";

        /** 设置是否已经初始化完毕*/
        public static final String SETTING_INITED = "settingInited";

        /**
         * 所属部门id
         */
        private String departmentId;
        
        /** 手势*/
        public static final String GESTRURE = "gesture";
        
        /**
         * Filled once from preferences in initSetting; the setters below change only this
         * in-memory copy and write nothing back to storage.
         */
        private String sysDomain;
        private String oaDomain;
        private String oaVersion;
        private String oaType;
        private String deptName;
        private String imgUrl;
        private String accountManager;
        private String telephone;
        
        public void setDepartmentId(String departmentId) {
            this.departmentId = departmentId;
        }
        
        public String getDepartmentId() {
            return departmentId;
        }
        
        public String getSysDomain() {
            return sysDomain;
        }
        public void setSysDomain(String sysDomain) {
            this.sysDomain = sysDomain;
        }
        public String getOaDomain() {
            return oaDomain;
        }
        public void setOaDomain(String oaDomain) {
            this.oaDomain = oaDomain;
        }
        public String getOaVersion() {
            return oaVersion;
        }
        public void setOaVersion(String oaVersion) {
            this.oaVersion = oaVersion;
        }
        public String getOaType() {
            return oaType;
        }
        public void setOaType(String oaType) {
            this.oaType = oaType;
        }
        public String getDeptName() {
            return deptName;
        }
        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
        public String getImgUrl() {
            return imgUrl;
        }
        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
        public String getAccountManager() {
            return accountManager;
        }
        public void setAccountManager(String accountManager) {
            this.accountManager = accountManager;
        }
        public String getTelephone() {
            return telephone;
        }
        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }
        
       
    }

    /**
     * Null until setApps is called; getApps returns whatever list was last stored, not a copy.
     */
    private static List<Map<String, Object>> apps;
    public static CompanyInfo selectCompany;
    public static String oaURL = "";
    public static String URL = "";
    /**
     * Built in initServerUrl from the OA version, or replaced by setServerUrl, which always
     * appends the Java-variant path.
     */
    public static String SERVER_URL = "";
    public static String imageBgUrl = "";


    /**
     * User identity fields start blank, except USER_NAME, which starts as null and is read through
     * getUSER_NAME after a restore call.
     */
    public static String USER_ID = "";
    public static String USER_NAME;
    public static String FULL_NAME ="";

    public static String cookieName;
    public static String cookieValue;
    public static String token;

    public static String[] modelNames = { "待办公文", "待阅公文", "我关注的公文", "我办理的公文", "我创建的公文", "我已阅的公文" };

    public static String fileName = "zjoa.apk";
    public static int downloadSuccess = 0;
    public static String httpJSON = null;
    public static int screen_flag = 3;
    
    private static String mailHostUrl; // 邮件服务地址

    private static String companyStr;

    public static UserInfo userInfo;
    
    private static String userbind = "0";
    
    /**
     * Assigned in initSetting, which runs during onCreate; getStringByPreference reads through it,
     * so it must not run before initSetting.
     */
    private SharedPreferences sharedPreferences;
    
    /**
     * Never assigned in this class except through setEditor, so it is null until a caller provides
     * one.
     */
    private SharedPreferences.Editor editor;
    
    private static boolean isMail = false;
    /** 邮箱列表 */
    public static List<MailModel> mMailList = new ArrayList<MailModel>();
    public static String moaType = "1";
    
    public static String tempBanliIdea = null;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    /**
     * Pixel width and height of the default display, read once in initSetting; later rotation does
     * not update them here.
     */
    public static int SCR_WIDTH = 0;
    public static int SCR_HEIGHT = 0;

    /** 默认oa版本及类型 */
    private static final String ZWOA_TYPE = "1";

	/**
	 * Application context captured in onCreate; getUSER_NAME passes it to LoginUtil, so calling
	 * that method before onCreate passes null.
	 */
	private static Context selfContext;
	/**
	 * Set in initServerUrl; setServerUrl reads it, so setServerUrl would throw
	 * NullPointerException if called before onCreate finishes.
	 */
	private static Resources resourcesInstance;
	public static DBManager dbManager;
	/**
	 * App files directory with a trailing separator already added, so callers can append a file
	 * name directly.
	 */
	public static String imgPath;

    @Override
    public void onCreate() {
        super.onCreate();
        // Captured first so the static helpers have a context as soon as the rest of start-up
        // runs.
        selfContext = getApplicationContext();
        // Must come before initServerUrl: SERVER_URL and URL are built from the OA version and
        // domain loaded here.
        initSetting(this);
        initServerUrl();
    }

    /**
     * 读取本地保存的设置及屏幕尺寸
     * 
     * @param context
     */
    private void initSetting(Constants context) {
        // The preferences file is named after the package and opened in private mode; all settings
        // below come from this one file.
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);

        // Each value goes through getStringByPreference. The OA version and type fall back to
        // ZWOA_TYPE ("1", the Java variant); every other setting falls back to a blank string.
        SETTING.setSysDomain(getStringByPreference(SETTING.SYS_DOMAIN, ""));
        SETTING.setOaDomain(getStringByPreference(SETTING.OA_DOMAIN, ""));
        SETTING.setOaVersion(getStringByPreference(SETTING.OA_VERSION, ZWOA_TYPE));
        SETTING.setOaType(getStringByPreference(SETTING.OA_TYPE, ZWOA_TYPE));
        SETTING.setDeptName(getStringByPreference(SETTING.DEPT_NAME, ""));
        SETTING.setDepartmentId(getStringByPreference(SETTING.DEPARTMENTID, ""));
        SETTING.setImgUrl(getStringByPreference(SETTING.IMG_URL, ""));
        SETTING.setAccountManager(getStringByPreference(SETTING.ACCOUNT_MANAGER,""));
        SETTING.setTelephone(getStringByPreference(SETTING.TELEPHONE, ""));
        
        // Uses the older Display getWidth/getHeight calls, which report the default display size
        // in pixels at the moment onCreate runs.
        WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display dispaly = mWindowManager.getDefaultDisplay();
        SCR_WIDTH = dispaly.getWidth();
        SCR_HEIGHT = dispaly.getHeight();
    }
    
    /**
     * 获取服务器地址
     */
    private void initServerUrl() {
		if ("1".equals(SETTING.getOaVersion())) {//oa版本  1：java版  2:domino版
            SERVER_URL = "http://" + SETTING.getOaDomain() + getResources().getString(R.string.oaurl_java);
        } else {
            SERVER_URL = "http://" + SETTING.getOaDomain() + getResources().getString(R.string.oaurl_domino);
        }
		
		// Base address with no path, which the relative ServiceUrls entries are joined to.
		URL = "http://" + SETTING.getOaDomain();
        
    	// Stored here for the static setServerUrl, which has no instance to call getResources on.
    	resourcesInstance = getResources();
        dbManager = new DBManager(this);
        // getFilesDir is the app's private internal storage; a trailing separator is appended for
        // joining file names.
        imgPath = getFilesDir().getAbsoluteFile()
				+ File.separator;
        initImageLoader(getApplicationContext());
	}
    /**
     * Reads one stored setting by key through UlitHelp.getLocalInfo, passing the R.string.deskey
     * resource along with the key and the default. Depends on sharedPreferences already being set.
     */
    private String getStringByPreference(String sub, String def) {
        return UlitHelp.getLocalInfo(sharedPreferences, sub, getString(R.string.deskey), def);
    }

	/**
	 * Configures the global ImageLoader singleton. Worker threads run at NORM_PRIORITY - 2 (5 - 2
	 * = 3). Only one size of each image is kept in memory. Disc cache file names are MD5 hashes of
	 * the image URI. Queued tasks run last-in first-out, so the newest request loads first. Debug
	 * logging is enabled.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())// 缓存的文件名称
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();// 开始构建
		ImageLoader.getInstance().init(config);
	}
	
    public static String getOaURL() {
        return oaURL;
    }

    public static String getURL() {
        return URL;
    }

    /**
     * Strips at most one trailing slash, so "a/" becomes "a" but "a//" becomes "a/". Relative
     * ServiceUrls paths start with "/", so joining them to this base gives a single slash. An
     * empty string stays empty, and null throws NullPointerException.
     * URL and oaURL are both overwritten.
     */
    public static void setURL(String uRL) {
        if (uRL.endsWith("/")) {
            uRL = uRL.substring(0, uRL.length() - 1);
        }
        URL = uRL;
        oaURL = uRL;
    }
    public static String getMailHostUrl(){
    	return mailHostUrl;
    }
    public static void setMailHostUrl(String weburl){
    	mailHostUrl=weburl;
    }
    /**
     * 是否是邮箱
     * @return
     */
    public static boolean isMail(){
    	return isMail;
    }
    public static void setMail(boolean mail){
    	isMail = mail;
    }
    public static String getUserbind() {
		return userbind;
	}

	public static void setUserbind(String userbind) {
		Constants.userbind = userbind;
	}
	
    /**
     * Returns the stored reference itself; changes made by the caller affect the shared list.
     */
    public static List<Map<String, Object>> getApps() {
        return apps;
    }

    public static void setApps(List<Map<String, Object>> apps) {
    	Constants.apps = apps;
    }
    
    /**
     * Lazily creates an empty UserInfo on first access, so this getter never returns null;
     * setUserInfo(null) is undone by the next call here.
     */
    public static UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }
    public static void setUserInfo(UserInfo userinfo) {
    	userInfo = userinfo;
    }
    
    /**
     * Static record of an activity class; exit resets it to null.
     */
    private static Class<?> currentActivity = null;

    public static void setCurrentActivity(Class<?> currentActivity) {
    	Constants.currentActivity = currentActivity;
    }

    public static Class<?> getCurrentActivity() {
        return currentActivity;
    }
    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }
    public static String getCompanyStr() {
		return companyStr;
	}

	public static void setCompanyStr(String companyStr) {
		Constants.companyStr = companyStr;
	}

    public void deleteNotification(Context context)
    {
        Log.d("Constants","取消Notification ....");
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
	public static String getServerUrl() {
		return SERVER_URL;
	}

	public static void setServerUrl(String uServerUrl) {
		String url = uServerUrl;
		if (uServerUrl.endsWith("/")) {
			url = uServerUrl.substring(0, uServerUrl.length() - 1);
		}
		
		SERVER_URL = url+resourcesInstance.getString(R.string.oaurl_java);
	}
	/**
	 * Calls LoginUtil.restoreLoginInfo with the application context before every read, so the
	 * value returned is whatever USER_NAME holds after that call.
	 */
	public static String getUSER_NAME() {
		LoginUtil.restoreLoginInfo(selfContext);
		return USER_NAME;
	}

	public static void setUSER_NAME(String uSERNAME) {
		USER_NAME = uSERNAME;
	}

	/**
	 * Unlike getUSER_NAME, this returns the field directly with no restore step.
	 */
	public static String getUSER_ID() {
		return USER_ID;
	}

	public static void setUSER_ID(String uSERID) {
		USER_ID = uSERID;
	}
	public static String getFULL_NAME() {
        return FULL_NAME;
    }

	public static void setFULL_NAME(String fULLNAME) {
	    FULL_NAME = fULLNAME;
	}

	/**
	 * 开机广播接收器
	 */
	public static class BootBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}

	}

    /** 
     * 运行模式设置 类 
     * <p> 
     * 程序发布时必须保证 {@link #DEVELOPER_MODE} 为false 
     * <p> 
     * 
     */
    public static class Config {

        /**
         * Compile-time constant, so branches that test it are fixed when the code is built.
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * 退出时需要结束的Activity
     */
    private List<Activity> activityList = new ArrayList<Activity>();  
    
    /**
     * Duplicate registrations are ignored through List.contains. Registered activities stay
     * referenced here until the process ends, because nothing removes them.
     */
    public void registerActivity(Activity activity){  
        if(!activityList.contains(activity)){  
            activityList.add(activity);  
        }  
    }

    /**
     * The warning is suppressed for ActivityManager.restartPackage. The steps run in order: clear
     * cached files, reset the current activity, finish every registered non-null activity, then
     * end the process.
     */
    @SuppressWarnings("deprecation")
    public void exit(Context context)
    {
    	CacheFileClearThread.clearCacheFile();
    	setCurrentActivity(null);
        for (int i = 0; i < activityList.size(); i++)
        {
            if (null != activityList.get(i))
            {
                activityList.get(i).finish();
            }
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
        am.restartPackage(getPackageName());
        // Terminates the VM, so no code after exit returns to its caller.
        System.exit(0);
    }
    /**
     * Finishes the registered activities but leaves them in the list, so a later exit or
     * clearActivity calls finish on them again.
     */
    public void clearActivity(){
	    for (int i = 0; i < activityList.size(); i++)
	    {
	        if (null != activityList.get(i))
	        {
	            activityList.get(i).finish();
	        }
	    }
	}
}

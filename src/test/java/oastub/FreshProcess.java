/*
 * Resets an Android app's process-wide state between Robolectric tests so that each test starts as
 * if its process were new. Robolectric calls onSetupApplicationState before each test's
 * application is set up. After the first call, it runs these steps in order: endThreads (which
 * polls busyThreads and inApp until the app's threads are gone or the wait runs out),
 * ShadowPausedLooper.resetLoopers, deleteAll on the download folder, and resetStatics; on every
 * call it also resets the stub server's store. STUCK and sUsed are the only state this class keeps
 * from one call to the next. resetStatics writes fields through field, set, get and fresh, which
 * turn any reflection failure into IllegalStateException.
 */
package oastub;

import cn.com.do1.common.http.HttpAbstract;
import cn.com.do1.common.imageload.AsyncImageLoader;
import cn.com.do1.common.imageload.WordToImageLoader;
import cn.com.do1.component.net.WebServicesAjaxCallback;
import cn.com.do1.zjoa.BaseActivity;
import cn.com.do1.zjoa.GestureLoginActivity;
import cn.com.do1.zjoa.NetBroadcastReceiver;
import cn.com.do1.zjoa.ResetGestureActivity;
import cn.com.do1.zjoa.activity.contact.ContactActivity;
import cn.com.do1.zjoa.activity.contact.ContactIndexActivity;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.DownLoadThreadListener;
import cn.com.do1.zjoa.activity.download.util.DownloadManager;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.activity.mail.NewMailDetailActivity;
import cn.com.do1.zjoa.activity.mail.NewMailSenderActivity;
import cn.com.do1.zjoa.activity.mail.util.MailUtil;
import cn.com.do1.zjoa.activity.mail.util.SendMail;
import cn.com.do1.zjoa.activity.network.ReadFile2;
import cn.com.do1.zjoa.activity.ws.WSUtil;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.data.LoggerInfo;
import cn.com.do1.zjoa.exception.ExitAppUtils;
import cn.com.do1.zjoa.qyoa.activity2.ArchiveFileActivity;
import cn.com.do1.zjoa.qyoa.activity2.MesureSpeed2;
import cn.com.do1.zjoa.qyoa.activity2.MessageActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.newmanager.DownloadAction;
import cn.com.do1.zjoa.qyoa.oaexchange.utils.MySharedPreferences;
import cn.com.do1.zjoa.qyoa.service.AdobeReaderTask;
import cn.com.do1.zjoa.qyoa.service.DefaultVersionUpdateService;
import cn.com.do1.zjoa.widget2.DefaultDataParser;
import cn.com.do1.zjoa.widget2.DefaultWebServicesAjaxCallback;
import cn.com.do1.zjoa.zwoa.activity2.ZWOfficialDocListActivity;

import com.androidquery.util.AQUtility;
import com.artifex.mupdfdemo.Variable;
import com.artifex.mupdfdemo.self.PdfManager;
import com.artifex.mupdfdemo.self.PdfUtil;
import com.cmcc.aoe.sdk.AoiSDK;
import com.networkbench.agent.impl.util.StatisticsCollector;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zj.mgr.CacheManager;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: gives every Robolectric test what a freshly started app process would have. The
 * app keeps process-wide state in statics, which outlive a test in the Robolectric sandbox that
 * runs the next one, and its background threads outlive the test that started them. Before each
 * test sets up its application (registered in META-INF/services, so no test has to call it), this
 * stops the download threads, waits for the app's other threads to finish, drops what they posted
 * to the main looper, empties the download folder, puts the app's statics back to their declared
 * values and reloads the stand-in's store from its data files.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    /** Frames of these packages mark a thread as the app's (the stand-ins and libraries it drives). */
    private static final String[] APP = {"cn.com.do1.", "com.zj.", "com.artifex.", "com.androidquery.",
            "com.cmcc.", "com.networkbench.", "org.ksoap2."};
    /**
     * Total budget for waiting on the app's threads, polled every 10 ms, so at most about 2000
     * checks before the threads still running are given up on as stuck.
     */
    private static final long THREADS_WAIT_MS = 20000;
    /** Threads that outlasted the wait once: reported, and not waited for again. */
    private static final Set<Thread> STUCK = Collections.newSetFromMap(new WeakHashMap<Thread, Boolean>());

    /** The first test of a sandbox finds it as a new process leaves it. */
    private static boolean sUsed;

    @Override
    public void onSetupApplicationState() {
        // Cleanup is skipped while sUsed is still false, since no earlier test has run in this
        // sandbox to leave anything behind; sUsed is only set after the check.
        if (sUsed) {
            // The order matters: threads end first, so that none posts to a looper after
            // resetLoopers, writes into the download folder while it is being emptied, or sets a
            // static again after resetStatics has put it back.
            endThreads();
            ShadowPausedLooper.resetLoopers();
            deleteAll(new File(DownLoadThread.fileSavePath));
            resetStatics();
        }
        sUsed = true;
        // The store is reset on every call, the first included, so data one test changed through
        // the stub server does not reach the next; when get() gives null there is no store to
        // reset.
        StubServer server = StubServer.get();
        if (server != null) {
            server.store().reset();
        }
    }

    /**
     * Stops the download threads (a paused one loops until stopped), then waits for the rest. The
     * image loader's workers only draw into screens of the finished test and end with its engine.
     */
    private static void endThreads() {
        // Destroying the loader first ends its worker threads, which would otherwise count as busy
        // below and hold up the wait.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        // The stop flag goes to every live DownLoadThread before the waiting starts, because a
        // paused one never leaves on its own and would use up the whole wait.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DownLoadThread) {
                ((DownLoadThread) t).setStopThread(true);
            }
        }
        // The deadline is fixed once, while the busy list is rebuilt on each pass, so a thread
        // counts only while it still has app frames on its stack.
        long end = System.currentTimeMillis() + THREADS_WAIT_MS;
        List<Thread> busy = busyThreads();
        while (!busy.isEmpty()) {
            // Past the deadline, each thread still busy goes into STUCK and its name and stack are
            // printed, and setup carries on; busyThreads skips STUCK threads, so later tests don't
            // wait another 20 s for the same one, and the weak set lets threads that end later be
            // collected.
            if (System.currentTimeMillis() > end) {
                for (Thread t : busy) {
                    STUCK.add(t);
                    System.err.println("FreshProcess: a thread of an earlier test does not end: " + t.getName() + " "
                            + Arrays.toString(t.getStackTrace()));
                }
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            busy = busyThreads();
        }
    }

    /**
     * The current thread is left out because it is the one doing the waiting and cannot end in the
     * meantime.
     */
    private static List<Thread> busyThreads() {
        List<Thread> busy = new ArrayList<Thread>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() != Thread.currentThread() && !STUCK.contains(e.getKey()) && inApp(e.getValue())) {
                busy.add(e.getKey());
            }
        }
        return busy;
    }

    /**
     * A thread belongs to the app if any frame's class name starts with an APP prefix: a frame of
     * cn.com.do1.zjoa.activity.download.util.DownLoadThread matches cn.com.do1., while a pool
     * worker parked only in java.util.concurrent frames matches none and is not waited for; an
     * empty stack gives false.
     */
    private static boolean inApp(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            for (String p : APP) {
                if (frame.getClassName().startsWith(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth first: each child's contents are removed before the child itself, since File.delete
     * fails on a non-empty directory. The folder passed in is kept; listFiles gives null for a
     * missing folder or a plain file, and then nothing happens. Failed deletes are ignored.
     */
    private static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            deleteAll(files[i]);
            files[i].delete();
        }
    }

    /** Each static as its declaration leaves it (what Application.onCreate sets is set again there). */
    private static void resetStatics() {
        set(Constants.class, "apps", null);
        // Fields this package can assign are assigned directly; the rest go through set, which
        // looks them up by name with reflection, so a renamed or removed field makes setup fail
        // with IllegalStateException instead of being skipped silently.
        Constants.selectCompany = null;
        Constants.oaURL = "";
        Constants.URL = "";
        Constants.SERVER_URL = "";
        Constants.imageBgUrl = "";
        Constants.USER_ID = "";
        Constants.USER_NAME = null;
        Constants.FULL_NAME = "";
        Constants.cookieName = null;
        Constants.cookieValue = null;
        Constants.token = null;
        Constants.fileName = "zjoa.apk";
        Constants.downloadSuccess = 0;
        Constants.httpJSON = null;
        Constants.screen_flag = 3;
        set(Constants.class, "mailHostUrl", null);
        set(Constants.class, "companyStr", null);
        Constants.userInfo = null;
        set(Constants.class, "userbind", "0");
        set(Constants.class, "isMail", false);
        Constants.mMailList = new ArrayList<>();
        Constants.moaType = "1";
        Constants.tempBanliIdea = null;
        Constants.screenHeight = 0;
        Constants.screenWidth = 0;
        set(Constants.class, "currentActivity", null);

        WSUtil.username = "";
        set(WSUtil.class, "wsInstance", null);
        set(WSUtil.class, "mailWebService", null);
        set(WSUtil.class, "orgCode", null);
        cn.com.do1.zjoa.qyoa.oaexchange.clounddoc.ws.WSUtil.url = "";
        set(WebServicesAjaxCallback.class, "sWebServicesUrl", null);
        set(DefaultWebServicesAjaxCallback.class, "sWebServicesUrl", null);
        set(BaseActivity.class, "SERVICE_URL", null);
        HttpAbstract.flow = 0L;
        set(HttpAbstract.class, "cache", new java.util.HashMap<>());
        AsyncImageLoader.imageCache.clear();
        WordToImageLoader.imageCache.clear();
        // Assigning a new list drops every listener registered during the earlier test, without
        // touching the old list itself.
        NetBroadcastReceiver.mListeners = new ArrayList<>();

        SendMail.needFlesh = false;
        SendMail.type = SendMail.MAIL_TO_TYPE;
        SendMail.mailToList = new ArrayList<>();
        SendMail.mailCcList = new ArrayList<>();
        SendMail.mailBccList = new ArrayList<>();
        MailUtil.clear();
        MailUtil.setMode(false);
        NewMailDetailActivity.mailMap = new java.util.HashMap<>();
        NewMailSenderActivity.mail = null;
        ContactActivity.mCv = null;
        ContactIndexActivity.m_tabHost = null;
        MessageActivity.keyword = "";
        ZWOfficialDocListActivity.oaType = ZWOfficialDocListActivity.TYPE_TO_DO;
        ZWOfficialDocListActivity.keyword = "";
        set(ArchiveFileActivity.class, "title", "");
        set(ArchiveFileActivity.class, "urlPrefix", null);
        GestureLoginActivity.rstLogin = null;
        ResetGestureActivity.rstLogin = null;
        ResetGestureActivity.account = null;
        ResetGestureActivity.password = null;

        Gvariable.act = null;
        Gvariable.downloadQueue = new ArrayList<>();
        Gvariable.pd = null;
        Gvariable.postData = "";
        Gvariable.setDownlist(new ConcurrentHashMap<>());
        set(Gvariable.class, "filesMap", new ConcurrentHashMap<>());
        // A listener whose three callbacks do nothing replaces the one the earlier test installed,
        // so that listener's callbacks no longer run after the reset.
        Gvariable.downloadThreadListener = new DownLoadThreadListener() {
            @Override
            public void onProcess(String name, int process, long downloadtime, long currentfilesize, long totalfilesize) {
            }

            @Override
            public void onError(int rs) {
            }

            @Override
            public void onDownFinished(boolean isSuc, byte[] fileByte, Object obj) {
            }
        };
        set(DownloadManager.class, "instance", null);
        set(DownloadAction.class, "mDownloadAction", null);
        ReadFile2.listNetWorkSpeedInfo = new ArrayList<>();
        set(ReadFile2.class, "isQuited", false);
        MesureSpeed2.bl = 0F;

        set(LoggerInfo.class, "uniqueInstance", null);
        set(ExitAppUtils.class, "instance", fresh(ExitAppUtils.class));
        set(MySharedPreferences.class, "mMySharedPreferences", null);
        set(AdobeReaderTask.class, "downLoadAsynTask", null);
        set(AdobeReaderTask.class, "mInstance", null);
        set(DefaultVersionUpdateService.class, "ai", null);
        set(DefaultVersionUpdateService.class, "pi", null);
        set(DefaultVersionUpdateService.class, "sInstance", null);
        set(DefaultDataParser.class, "sInstance", null);
        set(CacheManager.class, "instance", null);
        set(PdfManager.class, "instance", null);
        set(PdfUtil.class, "instance", null);
        Variable.penscaleBodyFile = 0;
        Variable.pdfType = 0;
        Variable.penscaleForm = 0;

        // the stand-ins of the push SDK, android-query and the network agent
        set(AoiSDK.class, "sCallback", null);
        set(AoiSDK.class, "sToken", null);
        set(AoiSDK.class, "sEid", 0);
        set(AQUtility.class, "debug", false);
        set(AQUtility.class, "appContext", null);
        // The list is cleared in place while holding the class's monitor, the same lock any static
        // synchronized method of StatisticsCollector would take, so the clear cannot interleave
        // with such a method.
        synchronized (StatisticsCollector.class) {
            ((List<?>) get(StatisticsCollector.class, "RECORDS")).clear();
        }
    }

    /**
     * getDeclaredField finds only fields declared by that class itself, not inherited ones; a
     * missing name throws, which setup reports as IllegalStateException.
     */
    private static Field field(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The receiver is null because every field written here is static. Primitive fields take the
     * boxed value unboxed, e.g. 0 becomes the int sEid and false the boolean isMail. A static
     * final field cannot be changed this way even after setAccessible, because Field.set throws
     * IllegalAccessException.
     */
    private static void set(Class<?> c, String name, Object value) {
        try {
            field(c, name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a static field; Field.get ignores the null receiver for static fields.
     */
    private static Object get(Class<?> c, String name) {
        try {
            return field(c, name).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds the object through the class's no-argument constructor, made accessible so that a
     * private constructor also works; resetStatics uses it for ExitAppUtils, whose instance field
     * gets a new object rather than null.
     */
    private static <T> T fresh(Class<T> c) {
        try {
            Constructor<T> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Runs the settings and tools screens against a TestServer started before each test, with a fixed
 * department and user set in Constants. Screens are built with Robolectric and driven by clicks.
 * Each test then waits for a toast, for a dialog to close, or for server-side data through the
 * oastub helpers. Started services such as LogService and DefaultDownLoadService are not run on
 * their own, so the tests take their intents from the application shadow and run them by hand.
 * Pictures is a ContentProvider registered under the media store authority, so the picture picker
 * lists the test files.
 */
package cn.com.do1.zjoa.qyoa.activity2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.network.MesureSpeed;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.DefaultDownLoadService;
import cn.com.do1.zjoa.qyoa.service.LogService;
import cn.com.do1.zjoa.util.SharedPreferencesProxy;

import com.zj.model.UserInfo;

import oastub.Logs;
import oastub.StubServer;
import oastub.TestServer;
import oastub.Tools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The settings and tools screens against the stand-in (张三 of D0001). */
@RunWith(RobolectricTestRunner.class)
public class SettingsToolsTest {

	/**
	 * The application under Robolectric, used for resources, started services and file paths.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by logIn before each test, and read for host, base URL and stored data.
	 */
	private StubServer server;

	/** The device's pictures, as the media store lists them to the picture picker. */
	public static class Pictures extends ContentProvider {
		/**
		 * Set by the test before the provider is registered. query reads it on every call.
		 */
		static String[] paths;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Each row gives the path, a 1-based id and two fixed strings, by position. So the
			// caller must ask for exactly four columns, or MatrixCursor.addRow throws
			// IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(columns);
			for (int i = 0; i < paths.length; i++) {
				c.addRow(new Object[] { paths[i], i + 1, "p", "p" + i + ".png" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The write operations do nothing and report no rows changed.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void logIn() {
		// A fresh server per test. Both domains point at it so platform and document requests
		// reach it.
		server = TestServer.start();
		Constants.SETTING.setSysDomain(server.host());
		Constants.SETTING.setOaDomain(server.host());
		Constants.SETTING.setDepartmentId("D0001");
		Constants.SETTING.setDeptName("示范市人民政府办公室");
		UserInfo user = new UserInfo();
		user.setLoginID("zhangsan");
		user.setEmployeeName("张三");
		// This mobile number is what the feedback contact dialog fills in first.
		user.setMobileNo("13800000001");
		user.setOuFullName("示范市人民政府办公室");
		Constants.setUserInfo(user);
	}

	private static void waitForToast(String text) {
		Poll.until("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the LogService the screen started and returns the entry the server got under that log. */
	private JSONObject sendLog(String log) throws Exception {
		int before = Logs.received(server, log).length();
		// The screen only starts the service, so it is taken from the application's queue and run
		// through create and startCommand.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(LogService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(LogService.class, start).create().startCommand(0, 1);
		Poll.until("the " + log, () -> {
			try {
				return Logs.received(server, log).length() > before;
			} catch (Exception e) {
				// The lambda cannot throw checked exceptions, so a failed read fails the test.
				throw new AssertionError(e);
			}
		});
		JSONArray got = Logs.received(server, log);
		return got.getJSONObject(got.length() - 1);
	}

	/**
	 * Changes the version the server reports, under the store lock, because server threads read
	 * it.
	 */
	private void setVersion(String version) throws Exception {
		synchronized (server.store()) {
			server.store().data("platform").getJSONObject("version").put("versionNum", version);
		}
	}

	/**
	 * The screen shows a progress dialog while it asks the server. Once the latest dialog is no
	 * longer showing, the reply has been handled.
	 */
	private static void waitForRequest() {
		Poll.until("the request", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutShowsVersionAndUpdateDate() {
		AboutActivity a = open(AboutActivity.class, new Intent());
		assertEquals("V " + app.getString(R.string.version), text(a, R.id.versionNo));
		assertEquals(app.getString(R.string.update), text(a, R.id.updataTime));
	}

	@Test
	public void helpShowsTheServersHelpText() {
		HelperActivity a = open(HelperActivity.class, new Intent());
		// The server sends HTML, and the shown text must have its tags stripped.
		Poll.until("the help", () -> text(a, R.id.content).contains("一、登录"));
		assertFalse(text(a, R.id.content).contains("<p>"));
	}

	@Test
	public void suggestionWithPicturesIsChecksThenStoredWithEachPicture() throws Exception {
		// Two small files with different bytes, so each uploaded picture can be matched to its
		// source.
		File picture = new File(app.getFilesDir(), "feedback.png");
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		File second = new File(app.getFilesDir(), "feedback2.png");
		Files.write(second.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 4, 5 });
		Pictures.paths = new String[] { picture.getPath(), second.getPath() };
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);

		SuggestionActivity s = open(SuggestionActivity.class, new Intent());
		// Sending is refused first without a title, then without content.
		s.findViewById(R.id.right_image2).performClick();
		assertEquals("请输入反馈标题！", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.etTitle)).setText("列表刷新");
		s.findViewById(R.id.right_image2).performClick();
		assertEquals("请输入反馈意见！", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.content)).setText("希望公文列表能自动刷新。");

		s.findViewById(R.id.image_plus).performClick();
		// count is "0" because no picture has been added yet.
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals("0", pick.getStringExtra("count"));
		PictureFlowActivity flow = open(PictureFlowActivity.class, pick);
		GridView grid = flow.findViewById(R.id.gridview);
		// Grid positions 1 and 2 are the two provider rows. The byte check below shows they upload
		// in that order, as paths[0] then paths[1].
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_view).performClick();
		grid.getAdapter().getView(2, null, grid).findViewById(R.id.image_view).performClick();
		assertEquals("2", text(flow, R.id.tvNumber));
		flow.findViewById(R.id.llFinish).performClick();
		// The picker's result is handed back to the feedback screen by hand. Two picked pictures
		// leave images_layout with three children.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, shadowOf(flow).getResultIntent());
		assertEquals(3, ((LinearLayout) s.findViewById(R.id.images_layout)).getChildCount());

		s.findViewById(R.id.right_image2).performClick();
		Dialog contact = ShadowDialog.getLatestDialog();
		EditText phone = contact.findViewById(R.id.etContact);
		assertEquals("13800000001", phone.getText().toString());
		phone.setText("");
		// The contact check refuses an empty value, then a too-short one, and accepts an 11-digit
		// mobile number.
		contact.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		phone.setText("12345");
		contact.findViewById(R.id.btnSave).performClick();
		assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
		phone.setText("13912345678");
		contact.findViewById(R.id.btnSave).performClick();
		waitForToast("意见反馈成功！");

		JSONArray saved = Tools.suggestions(server);
		JSONObject last = saved.getJSONObject(saved.length() - 1);
		assertEquals("列表刷新/希望公文列表能自动刷新。/13912345678/zhangsan", last.getString("Title") + "/"
				+ last.getString("Content") + "/" + last.getString("MobileNo") + "/" + last.getString("LoginID"));
		// PicUrl is comma-separated, one URL per picture. Each is fetched and compared byte for
		// byte with its source file.
		String[] urls = last.getString("PicUrl").split(",");
		assertEquals(2, urls.length);
		for (int i = 0; i < urls.length; i++) {
			try (InputStream in = new URL(urls[i]).openStream()) {
				assertArrayEquals(Files.readAllBytes(new File(Pictures.paths[i]).toPath()), in.readAllBytes());
			}
		}
		assertEquals("希望公文列表能自动刷新。", sendLog("saveSuggestLog").getString("feedbackContent"));

		// a picture removed with its delete button is not uploaded
		int before = saved.length();
		SuggestionActivity s2 = open(SuggestionActivity.class, new Intent());
		((EditText) s2.findViewById(R.id.etTitle)).setText("删除图片");
		((EditText) s2.findViewById(R.id.content)).setText("只上传一张图片。");
		s2.findViewById(R.id.image_plus).performClick();
		Intent pick2 = shadowOf(s2).getNextStartedActivityForResult().intent;
		PictureFlowActivity flow2 = open(PictureFlowActivity.class, pick2);
		GridView grid2 = flow2.findViewById(R.id.gridview);
		grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.image_view).performClick();
		grid2.getAdapter().getView(2, null, grid2).findViewById(R.id.image_view).performClick();
		flow2.findViewById(R.id.llFinish).performClick();
		shadowOf(s2).receiveResult(pick2, Activity.RESULT_OK, shadowOf(flow2).getResultIntent());
		LinearLayout images = s2.findViewById(R.id.images_layout);
		// Removing the first picture drops the layout to two children, so only one URL is sent.
		images.getChildAt(0).findViewById(R.id.btn_del).performClick();
		assertEquals(2, images.getChildCount());
		s2.findViewById(R.id.right_image2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSave).performClick();
		Poll.until("the second suggestion", () -> Tools.suggestions(server).length() > before);
		JSONArray again = Tools.suggestions(server);
		assertEquals(1, again.getJSONObject(again.length() - 1).getString("PicUrl").split(",").length);
	}

	@Test
	public void versionCheckOffersANewerVersionAndDownloadsIt() throws Exception {
		try {
			// The server reports version 1.1, so the update button appears.
			setVersion("1.1");
			VersionCheckActivity v = open(VersionCheckActivity.class, new Intent());
			Poll.until("the newer version", () -> v.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE);
			assertEquals("1.1", text(v, R.id.versionNo));
			v.findViewById(R.id.btn_update).performClick();
			AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
			// The positive answer starts DefaultDownLoadService. The started installer activity,
			// with the package-archive type, shows the download finished and auto_install was
			// honoured.
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			Intent start = shadowOf(app).getNextStartedService();
			assertEquals(DefaultDownLoadService.class.getName(), start.getComponent().getClassName());
			assertTrue(start.getBooleanExtra("auto_install", false));
			Service download = Robolectric.buildService(DefaultDownLoadService.class, start).create().startCommand(0, 1).get();
			Poll.until("the installer", () -> shadowOf(download).peekNextStartedActivity() != null);
			assertEquals("application/vnd.android.package-archive", shadowOf(download).getNextStartedActivity().getType());

			// versions compare part by part: 0.11 is older than 1.0
			setVersion("0.11");
			// With 0.11 reported, the screen hides the update button and shows the up-to-date
			// title.
			VersionCheckActivity old = open(VersionCheckActivity.class, new Intent());
			waitForRequest();
			assertEquals(View.GONE, old.findViewById(R.id.btn_update).getVisibility());
			assertEquals("当前已是最新版本", text(old, R.id.title));
		} finally {
			// Restores the default version even when an assertion fails.
			setVersion("1.0");
		}
	}

	@Test
	public void skinChosenFromTheServersListIsKeptAndShown() {
		SkinActivity s = open(SkinActivity.class, new Intent());
		GridView grid = s.findViewById(R.id.gridview);
		// Six skins arrive from the server. The one at position 4 is kept as a URL that includes
		// the screen-size folder, under default_skin.
		Poll.until("the skins", () -> grid.getAdapter().getCount() == 6);
		shadowOf(grid).performItemClick(4);
		s.findViewById(R.id.right_image2).performClick();
		assertTrue(s.isFinishing());
		String kept = server.base() + "/platform/skin/ocean/1920x1080/pf.png";
		assertEquals(kept, SharedPreferencesProxy.getInstance(app, app.getPackageName()).getString("default_skin", ""));

		// A reopened skin screen marks the kept skin with its check image.
		SkinActivity again = open(SkinActivity.class, new Intent());
		GridView grid2 = again.findViewById(R.id.gridview);
		View chosen = grid2.getAdapter().getView(4, null, grid2);
		assertEquals(View.VISIBLE, chosen.findViewById(R.id.check_img).getVisibility());

		// the home screen's background is the downloaded skin
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		View background = ((ViewGroup) home.get().findViewById(android.R.id.content)).getChildAt(0);
		Poll.until("the skin", () -> background.getBackground() instanceof BitmapDrawable);
		assertEquals(54, ((BitmapDrawable) background.getBackground()).getBitmap().getWidth());

		// the second entry is the app's own picture bg3, on the grid and on the home screen
		View bundled = grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.image_view);
		// Position 1 is a bundled drawable, compared by constant state because each getDrawable
		// call returns a new object.
		assertEquals(app.getDrawable(R.drawable.bg3).getConstantState(), bundled.getBackground().getConstantState());
		shadowOf(grid2).performItemClick(1);
		again.findViewById(R.id.right_image2).performClick();
		// Pausing and resuming makes the home screen apply the newly kept skin.
		home.pause().resume();
		assertEquals(app.getDrawable(R.drawable.bg3).getConstantState(), background.getBackground().getConstantState());
	}

	@Test
	public void clearDataEmptiesTheDownloadTableAndFolder() throws Exception {
		File dir = new File(DownLoadThread.fileSavePath);
		dir.mkdirs();
		File file = new File(dir, "f1旧附件.txt");
		Files.write(file.toPath(), "x".getBytes("UTF-8"));
		// A downloaded file is recorded in the database and on disk, so clearing must remove both.
		Constants.dbManager.addFile(new FileVO("f1", "旧附件.txt", file.getPath(), "", "1", "2024-05-02 10:00", "0", "0",
				"1", "txt", "1", ""));
		ClearAllActivity c = open(ClearAllActivity.class, new Intent());
		c.findViewById(R.id.btn_clear).performClick();
		assertEquals("清除数据成功", ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertTrue(Constants.dbManager.findFileAll().isEmpty());
	}

	@Test
	public void speedTestsFromLoginAndSettingsMeasureAgainstTheServer() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.internet_speed).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		// The login screen may start other activities, so the queue is drained until the speed
		// test's intent comes up.
		while (next != null && !MesureSpeed2.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(app).getNextStartedActivity();
		}
		// The upload count before the run, so that only the new upload is checked.
		int uploads = Tools.speedUploads(server).length();
		// the window gets its focus once shown, which sizes the chart
		MesureSpeed2 live = Robolectric.buildActivity(MesureSpeed2.class, next).setup().windowFocusChanged(true).get();
		Button run = live.findViewById(R.id.btn_network);
		run.performClick();
		// The button is disabled while the test runs and enabled again when it ends.
		Poll.until("the live result", run::isEnabled);
		List<String> ratings = Arrays.asList("很抱歉，您现有网速缓慢", "您现有网速良好", "哇，网速优质，不错", "非常赞，网速很畅顺");
		assertTrue(ratings.contains(text(live, R.id.network_speed)));
		Poll.until("the upload", () -> {
			try {
				return Tools.speedUploads(server).length() > uploads;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The new upload records 1024 * 1024 bytes, and the logged download speed is given in
		// KB/s.
		assertEquals(1024 * 1024, Tools.speedUploads(server).getInt(uploads));
		assertTrue(sendLog("saveNetworkLog").getString("downloadSpeed").endsWith("KB/s"));

		MesureSpeed dial = open(MesureSpeed.class, new Intent());
		Button run2 = dial.findViewById(R.id.btn_network);
		run2.performClick();
		Poll.until("the dial result", run2::isEnabled);
		// The dial screen also ends with its button enabled, labelled REPEAT_TEST, and shows one
		// of the same ratings.
		assertEquals(MesureSpeed.REPEAT_TEST, run2.getText().toString());
		assertTrue(ratings.contains(text(dial, R.id.network_speed)));
	}

	@Test
	public void appWebPageLoadsAndIsLogged() throws Exception {
		String url = server.base() + "/platform/web/000008";
		AppsWebActivity w = open(AppsWebActivity.class,
				new Intent().putExtra("url", url).putExtra("productName", "政务公开"));
		assertEquals("政务公开", text(w, R.id.head_title));
		// The screen loads the given URL and titles itself with productName, which the module log
		// also records.
		assertEquals(url, shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("政务公开", sendLog("saveModuleLog").getString("moduleName"));
	}

	@Test
	public void noticeShowsTitleAndTextAndIsLogged() throws Exception {
		AdvertActivity a = open(AdvertActivity.class, new Intent().putExtra("title", "值班通知")
				.putExtra("description", "<p>请各处室于节前报送值班表。</p>"));
		assertEquals("值班通知", text(a, R.id.title));
		// The HTML description is shown as plain text, and the notice log records the title.
		assertEquals("请各处室于节前报送值班表。", text(a, R.id.content).trim());
		assertEquals("值班通知", sendLog("saveNoticeLog").getString("title"));
	}
}

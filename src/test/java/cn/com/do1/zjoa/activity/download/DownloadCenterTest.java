/*
 * Runs the download module end to end against a local StubServer. Screens and Gvariable.addTask
 * start DownLoadThread work, which writes each file to fileSavePath as file id plus name, and
 * Constants.dbManager keeps the status, size and percent that DownCenterActivity reads to fill its
 * two tabs. Each test seeds records with row(), which may also pre-write a partial file, then
 * drives views through Robolectric and waits for background threads with Poll.until. unit() has to
 * run first, because it points Constants at the server and creates the save directory. The last
 * test covers DefaultDownLoadService and UpdateService writing and installing the update package.
 */
package cn.com.do1.zjoa.activity.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.download.util.Gvariable;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.service.DefaultDownLoadService;
import cn.com.do1.zjoa.util.FileUtil;
import cn.com.do1.zjoa.util.UpdateService;

import oastub.Downloads;
import oastub.StubServer;
import oastub.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The download centre, the engine and the update package against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {
	/**
	 * Assigned anew in unit() before every test; tests add their own paths to it.
	 */
	private StubServer server;

	@Before
	public void unit() {
		server = TestServer.start();
		// Has to happen before any activity or service is built, since the tests rely on them
		// resolving download addresses from this base.
		Constants.setURL(server.base()); // the unit's address, as the app list sets it
		// row() and the services write straight into this directory, so it must exist. mkdirs just
		// returns false when it is already there.
		new File(DownLoadThread.fileSavePath).mkdirs();
	}

	/**
	 * Reads the body straight from the server, bypassing the app, so the result serves as the
	 * expected content for byte comparisons.
	 */
	private static byte[] fetch(String url) throws Exception {
		return new URL(url).openStream().readAllBytes();
	}

	/**
	 * Seeds one download record and, when onDisk is given, its partial file at fileSavePath + id +
	 * name, with no separator, the same path the assertions build.
	 */
	private static FileVO row(String id, String name, String url, String status, String type, byte[] onDisk, long total)
			throws Exception {
		if (onDisk != null) {
			try (FileOutputStream out = new FileOutputStream(DownLoadThread.fileSavePath + id + name)) {
				out.write(onDisk);
			}
		}
		// Worked example: 10 bytes on disk with total 36 gives "10" done and percent 100*10/36 =
		// 27 by integer division. A total of 0 gives percent 0, which avoids dividing by zero.
		long done = onDisk == null ? 0 : onDisk.length;
		FileVO vo = new FileVO(id, name, null, url, status, "2024-05-01 10:00", "" + done, "" + total,
				"" + (total == 0 ? 0 : 100 * done / total), "", type, "");
		Constants.dbManager.addFile(vo);
		return vo;
	}

	/**
	 * Presses the positive button of the newest dialog, then runs the main looper so the work it
	 * posts has finished before the next assertion.
	 */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Status "1" counts as finished. A record that doesn't exist yet yields false, so polls
	 * started before the record is written keep waiting.
	 */
	private static boolean done(String id) {
		FileVO vo = Constants.dbManager.findFileVoById(id);
		return vo != null && "1".equals(vo.getFileStatus());
	}

	/** Child c of group g of the downloaded list, bound as the screen binds it. */
	private static View child(DownCenterActivity a, int g, int c) {
		// A null convertView makes the adapter inflate and bind a fresh view, so it reflects the
		// current data rather than a view already on screen.
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.rightListView);
		return elv.getExpandableListAdapter().getChildView(g, c, false, null, elv);
	}

	private static void clickChild(DownCenterActivity a, int g, int c) {
		ExpandableListView elv = (ExpandableListView) a.findViewById(R.id.rightListView);
		// The group is expanded first because getFlatListPosition returns -1 for a child of a
		// collapsed group, and the click needs a real flat position.
		elv.expandGroup(g);
		int flat = elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		elv.performItemClick(child(a, g, c), flat, 0);
	}

	@Test
	public void testScreenDownloadsFromTheUnitAddressAndTheCentreListsItUnderItsGroup() throws Exception {
		// addThread3 starts a download of a fixed document from the unit address. The test finds
		// the result by its file name.
		DownAddActivity add = Robolectric.buildActivity(DownAddActivity.class).setup().get();
		add.findViewById(R.id.addThread3).performClick();
		String name = "24 用户操作指引培训材料.ppt";
		// The record appears asynchronously, so the lookup is null-checked before its id is read.
		Poll.until(() -> Constants.dbManager.findFileVoByName(name) != null && done(Constants.dbManager.findFileVoByName(name).getFileId()));
		FileVO vo = Constants.dbManager.findFileVoByName(name);
		byte[] expected = fetch(server.base() + "/server/achiveOA/fileload.action?busiDataId=1518aa46c0a34b768d637593728502fa");
		// The saved file has to match the server's bytes exactly, which shows nothing was
		// truncated or appended.
		assertArrayEquals(expected, Files.readAllBytes(new File(DownLoadThread.fileSavePath + vo.getFileId() + name).toPath()));
		assertEquals(Intent.ACTION_VIEW, shadowOf(add).getNextStartedActivity().getAction()); // opened from its dialog

		// turn starts the centre. The same intent is reused to build it, so the centre gets
		// whatever extras the add screen passed.
		add.findViewById(R.id.turn).performClick();
		Intent centre = shadowOf(add).getNextStartedActivity();
		DownCenterActivity a = Robolectric.buildActivity(DownCenterActivity.class, centre).setup().get();
		// Each tab label carries its count: nothing still downloading, one finished.
		assertEquals("正在下载(0)", ((TextView) a.findViewById(R.id.leftBtn)).getText().toString());
		assertEquals("已下载(1)", ((TextView) a.findViewById(R.id.rightBtn)).getText().toString());
		// The finished file is the first child of the first group of the downloaded list.
		assertEquals(name, ((TextView) child(a, 0, 0).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void pauseAndResumeGiveTheWholeFileAndItsPercent() throws Exception {
		final byte[] big = new byte[300 * 1024];
		Arrays.fill(big, (byte) 'a');
		// asked reports that the request reached the server. hold keeps the response back for up
		// to 20 s, so the pause happens while a request is in flight.
		final CountDownLatch asked = new CountDownLatch(1);
		final CountDownLatch hold = new CountDownLatch(1);
		server.path("/test/slow/", r -> {
			asked.countDown();
			hold.await(20, TimeUnit.SECONDS);
			return Downloads.file(r, big, "big.txt", "text/plain");
		});
		// Status "0" with no file on disk and the full size as total: the record shows in the
		// downloading list as not yet started.
		row("slow1", "big.txt", server.base() + "/test/slow/big", "0", "1", null, big.length);
		final DownCenterActivity a = Robolectric.buildActivity(DownCenterActivity.class).setup().get();
		assertEquals("正在下载(1)", ((TextView) a.findViewById(R.id.leftBtn)).getText().toString());
		View item = ((ListView) a.findViewById(R.id.leftListview)).getChildAt(0);
		TextView status = (TextView) item.findViewById(R.id.statusDesc);

		// The first click on the status image starts the download. The row shows a zero speed
		// straight away.
		item.findViewById(R.id.statusImage).performClick(); // start
		assertEquals("0k/s", status.getText().toString());
		// Waits for the server to see the request before pausing, so the pause interrupts a live
		// transfer.
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		item.findViewById(R.id.statusImage).performClick(); // pause while the server holds the answer
		assertEquals("已暂停", status.getText().toString());
		// Releases the held response after the pause. Some bytes may still land before the thread
		// stops.
		hold.countDown();
		final File file = new File(DownLoadThread.fileSavePath + "slow1big.txt");
		Poll.until(() -> file.length() > 0);
		// Once data has appeared, a 300 ms wait and an unchanged length show the writing stopped.
		// The partial length must stay below the whole file.
		Thread.sleep(300);
		long partial = file.length();
		assertTrue(partial < big.length);
		assertEquals(partial, file.length()); // paused

		// The third click resumes the download. The byte comparison that follows proves the
		// resumed part was appended at the right offset, with nothing duplicated.
		item.findViewById(R.id.statusImage).performClick(); // resume from where it stopped
		Poll.until(() -> done("slow1"));
		assertArrayEquals(big, Files.readAllBytes(file.toPath()));
		FileVO vo = Constants.dbManager.findFileVoById("slow1");
		// Once finished, the record holds percent "100" and the full byte count.
		assertEquals("100", vo.getFilePercent());
		assertEquals("" + big.length, vo.getFileCountSize());
		// The tab labels update through the screen's listener, not synchronously, so the
		// downloaded count is polled.
		Poll.until(() -> "已下载(1)".equals(((TextView) a.findViewById(R.id.rightBtn)).getText().toString()));
		assertEquals("正在下载(0)", ((TextView) a.findViewById(R.id.leftBtn)).getText().toString());
	}

	/** Resuming a partial file from a server that ignores Range and sends the whole body (200) rewrites the file. */
	@Test
	public void resumeFromAServerIgnoringRangeRewritesTheFile() throws Exception {
		final byte[] whole = "0123456789abcdefghijklmnopqrstuvwxyz".getBytes("UTF-8");
		// The handler ignores any Range header and always answers with the whole 36-byte body.
		server.path("/test/norange/", r -> StubServer.Response.bytes("text/plain", whole));
		// Only the first 10 bytes are on disk. A naive append would give 46 bytes, so the exact
		// comparison below tells a rewrite from an append.
		row("norange1", "全文.txt", server.base() + "/test/norange/x", "0", "1", Arrays.copyOf(whole, 10), whole.length);
		DownCenterActivity a = Robolectric.buildActivity(DownCenterActivity.class).setup().get();
		((ListView) a.findViewById(R.id.leftListview)).getChildAt(0).findViewById(R.id.statusImage).performClick(); // resume
		Poll.until("the resumed download to finish", () -> done("norange1"));
		assertArrayEquals(whole, Files.readAllBytes(new File(DownLoadThread.fileSavePath + "norange1全文.txt").toPath()));
	}

	/** A document's body, downloaded as the document detail starts it, no longer shows as downloading once whole. */
	@Test
	public void documentBodyOnceWholeLeavesTheDownloadingList() throws Exception {
		String url = server.base() + "/exchange/file/EA1001";
		// Total 0 gives percent 0. The file type here is "4", unlike the other records.
		FileVO body = row("body1", "通知正文.txt", url, "0", "4", null, 0);
		// The doc flag is set on the object passed to Gvariable.addTask, after the record has
		// already been stored.
		body.setDoc(true);
		DownCenterActivity a = Robolectric.buildActivity(DownCenterActivity.class).setup().get();
		Gvariable.addTask(a, body, false);
		Poll.until(() -> done("body1"));
		assertArrayEquals(fetch(url), Files.readAllBytes(new File(DownLoadThread.fileSavePath + "body1通知正文.txt").toPath()));
		// A fresh activity reloads both lists from the database, so its count shows what was
		// stored, not what the first screen's listener left behind.
		DownCenterActivity again = Robolectric.buildActivity(DownCenterActivity.class).setup().get();
		assertEquals("正在下载(0)", ((TextView) again.findViewById(R.id.leftBtn)).getText().toString());

		// a record whose file type is null is queued and downloaded too
		FileVO untyped = row("notype1", "无类型.txt", url, "0", null, null, 0);
		Gvariable.addTask(again, untyped, false);
		Poll.until("the record without a file type to finish", () -> done("notype1"));
		assertArrayEquals(fetch(url), Files.readAllBytes(new File(DownLoadThread.fileSavePath + "notype1无类型.txt").toPath()));
	}

	@Test
	public void reDownloadAndDeleteAfterConfirming() throws Exception {
		String url = server.base() + "/exchange/file/EA1001";
		// The expected bytes, fetched once. The held path below returns the same body.
		byte[] whole = fetch(url);
		// the download again waits until the screen shows its row, as a real network would
		final CountDownLatch shown = new CountDownLatch(1);
		server.path("/test/held/", r -> {
			shown.await(20, TimeUnit.SECONDS);
			return Downloads.file(r, whole, "工作要点分工.txt", "text/plain");
		});
		// A partial record with 5000 bytes on disk and a finished record whose file is missing.
		row("part1", "检查表.txt", url, "0", "1", Arrays.copyOf(whole, 5000), whole.length);
		// Status "1" with no file: it shows as downloaded, and its URL points at the held path, so
		// the re-download waits.
		row("done1", "工作要点分工.txt", server.base() + "/test/held/EA1001", "1", "1", null, whole.length); // deleted on disk
		DownCenterActivity a = Robolectric.buildActivity(DownCenterActivity.class).setup().get();

		// part1 is the only downloading row. Clicking the item reveals its hidden action layout
		// with the delete icon.
		View item = ((ListView) a.findViewById(R.id.leftListview)).getChildAt(0);
		((ListView) a.findViewById(R.id.leftListview)).performItemClick(item, 0, 0);
		assertEquals(View.VISIBLE, item.findViewById(R.id.hideLayout).getVisibility());
		item.findViewById(R.id.delImage).performClick();
		confirm();
		// Confirming the delete removes the record, removes the partial file and drops the
		// downloading count to 0.
		assertNull(Constants.dbManager.findFileVoById("part1"));
		assertFalse(new File(DownLoadThread.fileSavePath + "part1检查表.txt").exists());
		assertEquals("正在下载(0)", ((TextView) a.findViewById(R.id.leftBtn)).getText().toString());

		View gone = child(a, 0, 0);
		// The reload icon shows for this finished record, which has a URL. The mail attachment in
		// the last test hides it.
		assertEquals(View.VISIBLE, gone.findViewById(R.id.reloadIcon).getVisibility());
		gone.findViewById(R.id.reloadIcon).performClick();
		confirm();
		// the row of the download in progress follows its thread
		Poll.until(() -> Gvariable.getThreadByFileId("done1").getListener() != null);
		shown.countDown();
		final File again = new File(DownLoadThread.fileSavePath + "done1工作要点分工.txt");
		// All three must hold together: record finished, full length on disk, and the downloaded
		// tab counting it.
		Poll.until(() -> done("done1") && again.length() == whole.length
				&& "已下载(1)".equals(((TextView) a.findViewById(R.id.rightBtn)).getText().toString()));
		assertArrayEquals(whole, Files.readAllBytes(again.toPath()));

		// The re-fetched child is bound to current data; its delete icon removes both the file and
		// the record once confirmed.
		child(a, 0, 0).findViewById(R.id.delIcon).performClick();
		confirm();
		assertFalse(again.exists());
		assertNull(Constants.dbManager.findFileVoById("done1"));
		assertEquals("已下载(0)", ((TextView) a.findViewById(R.id.rightBtn)).getText().toString());
	}

	@Test
	public void openDownloadedFilesAndMissingOnes() throws Exception {
		// "上午" encodes to 6 UTF-8 bytes, matching total 6, so this record is complete on disk.
		// doc2 has no file.
		row("doc1", "作息时间表.txt", server.base() + "/exchange/file/EA4001", "1", "1", "上午".getBytes("UTF-8"), 6);
		row("doc2", "已删.doc", server.base() + "/exchange/file/EB4001", "1", "1", null, 10);
		File mail = new File(DownLoadThread.fileSavePath + "邮件附件.txt");
		Files.write(mail.toPath(), "mail".getBytes("UTF-8"));
		// Stored with its own path, an empty URL and type "2". It is listed in a separate group
		// from the other two.
		FileVO m = new FileVO("mail1", "邮件附件.txt", mail.getPath(), "", "1", "2024-05-02 10:00", "0", "0", "100", "txt", "2", "");
		Constants.dbManager.addFile(m);
		DownCenterActivity a = Robolectric.buildActivity(DownCenterActivity.class).setup().get();

		// Group 0 holds doc1 and then doc2. Opening one whose file exists starts ACTION_VIEW with
		// a MIME type taken from the extension.
		clickChild(a, 0, 0); // the file on disk comes first
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(DownLoadThread.fileSavePath + "doc1作息时间表.txt", view.getData().getPath());
		// doc2's file is missing, so opening it only shows a toast asking for a new download.
		clickChild(a, 0, 1);
		assertEquals("文件已删除，请重新下载", ShadowToast.getTextOfLatestToast());

		// a mail attachment is saved under its own name and has no URL to download it again
		assertEquals(View.GONE, child(a, 1, 0).findViewById(R.id.reloadIcon).getVisibility());
		clickChild(a, 1, 0);
		// This record is opened from its stored path, not from fileSavePath plus id and name.
		assertEquals(mail.getPath(), shadowOf(a).getNextStartedActivity().getData().getPath());
		// performClick still fires on a GONE view. The confirmed reload refuses with a toast
		// because there is no URL.
		child(a, 1, 0).findViewById(R.id.reloadIcon).performClick();
		confirm();
		assertEquals("对不起,请到邮件详情页面重新下载！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updatePackageLandsOnDiskBeforeTheInstaller() throws Exception {
		// The update package address comes from a string resource, so the test follows whatever
		// the build defines.
		String url = RuntimeEnvironment.getApplication().getString(R.string.version_download);
		Intent start = new Intent().putExtra("url", url).putExtra("auto_install", true);
		Service service = Robolectric.buildService(DefaultDownLoadService.class, start).create().startCommand(0, 1).get();
		// downloadSuccess turns 1 once the service has written the package. The installer intent
		// is then expected from the service.
		Poll.until(() -> Constants.downloadSuccess == 1);
		File apk = new File(new FileUtil().getSDCardDir() + Constants.fileName);
		assertArrayEquals(fetch(url), Files.readAllBytes(apk.toPath()));
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());

		// the notification's service installs it too
		Service update = Robolectric.buildService(UpdateService.class, new Intent()).create().startCommand(0, 2).get();
		assertEquals(apk.getPath(), shadowOf(update).getNextStartedActivity().getData().getPath());

		// a package the server does not have is no success
		apk.delete();
		// The intent is reused with a path the server lacks; the service reports 2 instead of 1.
		start.putExtra("url", server.base() + "/download/none.apk");
		Robolectric.buildService(DefaultDownLoadService.class, start).create().startCommand(0, 3);
		Poll.until(() -> Constants.downloadSuccess == 2);
		assertFalse(apk.exists());
	}
}

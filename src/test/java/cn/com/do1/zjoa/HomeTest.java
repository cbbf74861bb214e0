/*
 * Tests the home screen by building MainActivity directly with the extras that a password login
 * returns, without going through StartActivity. home() chooses a unit and logs in through
 * StartFlow. It copies the login intent's extras into a MainActivity intent, adds isExchange, and
 * runs setup() so the views are created and resumed. The tests then click tiles and buttons. After
 * each click they check, through StartFlow.nextStarted, which activity class was started and with
 * which extras. Only the view ids and expected classes come from the app; each click is matched
 * with exactly one recorded intent.
 */
package cn.com.do1.zjoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.activity.calendar2.CalendarListActivity;
import cn.com.do1.zjoa.activity.contact.ContactActivity;
import cn.com.do1.zjoa.activity.download.DownCenterActivity;
import cn.com.do1.zjoa.activity.mail.MailListActivity;
import cn.com.do1.zjoa.activity.network.MesureSpeed;
import cn.com.do1.zjoa.qyoa.activity2.AboutActivity;
import cn.com.do1.zjoa.qyoa.activity2.AdvertActivity;
import cn.com.do1.zjoa.qyoa.activity2.AppsWebActivity;
import cn.com.do1.zjoa.qyoa.activity2.ArchiveFileActivity;
import cn.com.do1.zjoa.qyoa.activity2.BindSettingActivity;
import cn.com.do1.zjoa.qyoa.activity2.ClearAllActivity;
import cn.com.do1.zjoa.qyoa.activity2.CompanyManagerActivity;
import cn.com.do1.zjoa.qyoa.activity2.HelperActivity;
import cn.com.do1.zjoa.qyoa.activity2.LoginActivity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;
import cn.com.do1.zjoa.qyoa.activity2.MessageActivity;
import cn.com.do1.zjoa.qyoa.activity2.OfficialDocListActivity;
import cn.com.do1.zjoa.qyoa.activity2.SkinActivity;
import cn.com.do1.zjoa.qyoa.activity2.SuggestionActivity;
import cn.com.do1.zjoa.qyoa.activity2.VersionCheckActivity;
import cn.com.do1.zjoa.qyoa.oaexchange.newactivity.CloudOnlieListActivity;
import cn.com.do1.zjoa.zwoa.activity2.ZWOfficialDocListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The home screen, its entries, the way back to it, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs in to the first unit and opens the home screen as the login does. */
	private ActivityController<MainActivity> home(boolean exchange) {
		// Uses the first unit's account. Every test account in these tests uses the same password.
		return home("SFSRMZF", "zhangsan", exchange);
	}

	private ActivityController<MainActivity> home(String unit, String user, boolean exchange) {
		StartFlow.chooseUnit(unit);
		Intent login = StartFlow.login(user, "123456");
		// putExtras copies everything the login intent carried, including listMap. isExchange
		// chooses between the full home and the exchange-only home.
		return Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtras(login).putExtra("isExchange", exchange)).setup();
	}

	/**
	 * Joins each child's text and ends each with ';'. For example, children "a", "b" give "a;b;".
	 * An empty group gives "", and a child that is not a TextView fails the cast with
	 * ClassCastException.
	 */
	private static String texts(ViewGroup group) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			out.append(((TextView) group.getChildAt(i)).getText()).append(';');
		}
		return out.toString();
	}

	@Test
	public void homeScreenShowsTheUnitsAppsAndNoticesAndOpensItsEntries() {
		MainActivity home = home(false).get();
		ViewGroup apps = home.findViewById(R.id.apps_layout);
		// The tile order here must match the appScreens array below.
		assertEquals("公文办理;单位邮箱;云公文交换;政务公开;", texts(apps));
		Class<?>[] appScreens = { OfficialDocListActivity.class, MailListActivity.class, CloudOnlieListActivity.class,
				AppsWebActivity.class };
		// Clicks each tile in order. The intent must open the matching class and carry the tile's
		// own label as productName.
		for (int i = 0; i < appScreens.length; i++) {
			apps.getChildAt(i).performClick();
			// This local named app hides the Application field for the rest of the loop body.
			Intent app = StartFlow.nextStarted();
			StartFlow.assertOpens(appScreens[i], app);
			assertEquals(((TextView) apps.getChildAt(i)).getText(), app.getStringExtra("productName"));
		}

		ViewGroup notices = home.findViewById(R.id.advert_list);
		// Notices arrive after background loading, so the looper runs until at least one row
		// exists, for up to Poll's 30 seconds.
		Poll.until("the notices", () -> notices.getChildCount() > 0);
		assertEquals("关于做好节假日值班工作的通知;", texts(notices));
		notices.getChildAt(0).performClick();
		Intent notice = StartFlow.nextStarted();
		StartFlow.assertOpens(AdvertActivity.class, notice);
		// The notice's description reaches the detail screen with its HTML markup unchanged.
		assertEquals("<p>请各处室于节前报送值班表。</p>", notice.getStringExtra("description"));

		// Pairs of view id and expected activity in one Object table, cast back to Integer and
		// Class in the loop. Each click must leave exactly the paired screen as the next recorded
		// intent.
		Object[][] entries = { { R.id.btn_persons, ContactActivity.class }, { R.id.calendar_tv, CalendarListActivity.class },
				{ R.id.btn_download, DownCenterActivity.class }, { R.id.btn_msg, MessageActivity.class },
				{ R.id.btn_about, AboutActivity.class }, { R.id.btn_helper, HelperActivity.class },
				{ R.id.btn_suggestion, SuggestionActivity.class }, { R.id.check_version, VersionCheckActivity.class },
				{ R.id.check_skin, SkinActivity.class }, { R.id.btn_clear, ClearAllActivity.class },
				{ R.id.check_network, MesureSpeed.class }, { R.id.bind_setting, BindSettingActivity.class },
				{ R.id.btn_change, CompanyManagerActivity.class }, { R.id.picturepassword_set, FirstGestureActivity.class },
				{ R.id.gestureset_reset, OnlyGestureActivity.class } };
		for (Object[] entry : entries) {
			home.findViewById((Integer) entry[0]).performClick();
			StartFlow.assertOpens((Class<?>) entry[1], StartFlow.nextStarted());
		}
	}

	/** A unit of the ZW OA (oaType 2) gets the ZW document list; the archive app opens the archive with its address. */
	@Test
	public void zwUnitOpensTheZwDocumentList() {
		MainActivity home = home("SFSCZJ", "zhaoliu", false).get();
		ViewGroup apps = home.findViewById(R.id.apps_layout);
		// This unit shows three tiles, so index 2 is the archive tile.
		assertEquals("公文办理;单位邮箱;我的档案;", texts(apps));
		apps.getChildAt(0).performClick();
		StartFlow.assertOpens(ZWOfficialDocListActivity.class, StartFlow.nextStarted());
		apps.getChildAt(2).performClick();
		Intent archive = StartFlow.nextStarted();
		StartFlow.assertOpens(ArchiveFileActivity.class, archive);
		// The archive receives the server's base URL as its url extra.
		assertEquals(StartFlow.server().base(), archive.getStringExtra("url"));
	}

	/** After a push login the home screen hands the document on to the document list, which opens it. */
	@Test
	public void pushedDocumentIsHandedToTheDocumentList() {
		StartFlow.chooseUnit("SFSRMZF");
		Intent login = StartFlow.login("zhangsan", "123456");
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtras(login)
				.putExtra("isPush", true).putExtra("docId", "DOC9").putExtra("wfNodelogId", "N9")).setup();
		// MainActivity itself records the document list during setup, passing both push ids
		// through unchanged.
		Intent list = StartFlow.nextStarted();
		StartFlow.assertOpens(OfficialDocListActivity.class, list);
		assertEquals("DOC9", list.getStringExtra("docId"));
		assertEquals("N9", list.getStringExtra("wfNodelogId"));
	}

	/** The exchange-only home shows the cloud exchange alone; a home button brings back the session's apps. */
	@Test
	public void exchangeOnlyHomeAndTheWayBack() {
		// The controller is kept, not just the activity, so a new intent can be delivered to the
		// same instance later.
		ActivityController<MainActivity> controller = home(true);
		ViewGroup apps = controller.get().findViewById(R.id.apps_layout);
		assertEquals("云公文交换;", texts(apps));
		// newIntent hands the intent to the running activity. The same apps view then lists the
		// full set of tiles, so the tiles are refilled in place rather than in a new view.
		controller.newIntent(new Intent(app, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		assertEquals("公文办理;单位邮箱;云公文交换;政务公开;", texts(apps));
	}

	@Test
	public void logOutReturnsToTheLoginScreen() {
		MainActivity home = home(false).get();
		home.findViewById(R.id.btn_loginout).performClick();
		// Logging out records the login screen, finishes the home screen and clears the static
		// token.
		StartFlow.assertOpens(LoginActivity.class, StartFlow.nextStarted());
		assertTrue(home.isFinishing());
		// The token becomes an empty string, not null.
		assertEquals("", Constants.token);
	}
}

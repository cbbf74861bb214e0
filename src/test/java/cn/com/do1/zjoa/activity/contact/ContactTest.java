/*
 * Tests the directory screens against the TestServer with zhangsan logged in: the enterprise and
 * personal directories, contact detail, row buttons, the mail pickers and a failed load. login()
 * resets the static state the screens share through MailUtil, SendMail and Constants, because
 * those values live across tests in the same process. The test opens each screen from the intent
 * the previous screen started and waits until the right-hand list has an adapter. It then reads
 * the rows by inflating them from the adapters.
 */
package cn.com.do1.zjoa.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.Poll;
import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.mail.MailSenderActivity;
import cn.com.do1.zjoa.activity.mail.NewMailSenderActivity;
import cn.com.do1.zjoa.activity.mail.util.MailUtil;
import cn.com.do1.zjoa.activity.mail.util.SendMail;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.qyoa.activity2.ContactDetail2Activity;
import cn.com.do1.zjoa.qyoa.activity2.MainActivity;

import com.zj.model.UserInfo;

import oastub.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The directory screens against the stand-in server, logged in as zhangsan of unit D0001. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	@Before
	public void login() {
		// Starts the server and points the app at it. The user is set straight on
		// Constants.userInfo instead of being saved as a login.
		Constants.SETTING.setSysDomain(TestServer.start().host());
		UserInfo user = new UserInfo();
		user.setLoginID("zhangsan");
		Constants.userInfo = user;
		// The recipient lists, select mode, recipient type and refresh flag are static. Clearing
		// them keeps one test's picks from reaching the next test.
		MailUtil.clear();
		MailUtil.setMode(false);
		SendMail.clear();
		SendMail.type = SendMail.MAIL_TO_TYPE;
		SendMail.needFlesh = false;
	}

	/** Opens a directory screen and waits for its first answer. */
	private static <T extends ContactActivity> T open(Class<T> type, Intent intent) throws Exception {
		final T screen = Robolectric.buildActivity(type, intent).setup().get();
		// The wait ends once the right-hand list has any adapter. That also holds after a failed
		// answer, where the adapter is present but empty.
		Poll.until(() -> ((ListView) screen.findViewById(R.id.rightListView)).getAdapter() != null);
		return screen;
	}

	private static View row(Activity screen, int list, int i) {
		ListView view = (ListView) screen.findViewById(list);
		// A null convertView inflates a new row each call, so click handlers are taken from a
		// fresh view bound to position i.
		return view.getAdapter().getView(i, null, view);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** "name count" of each group row, or the name of each contact row. */
	private static List<String> rows(Activity screen, int list) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = row(screen, list, i);
			// Group rows join the name and the count with one space, e.g. "办公室 2". Contact rows
			// give only the name.
			out.add(list == R.id.leftListView ? text(row, R.id.group_name) + " " + text(row, R.id.contact_total)
					: text(row, R.id.contact_name));
		}
		return out;
	}

	/** From the home screen: groups with counts, into a group and back out, a search by name. */
	@Test
	public void enterpriseDirectoryDrillsIntoAGroupAndSearches() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_persons).performClick();
		final ContactActivity top = open(ContactActivity.class, shadowOf(home).getNextStartedActivity());
		// The top level has no back button. Its groups and contacts come from the server's data
		// for zhangsan's unit.
		assertEquals("[办公室 2, 信息中心 2]", rows(top, R.id.leftListView).toString());
		assertEquals("[张三, 李四, 王五, 钱九]", rows(top, R.id.rightListView).toString());
		assertEquals(View.GONE, top.findViewById(R.id.backup).getVisibility());

		row(top, R.id.leftListView, 0).performClick();
		Intent into = shadowOf(top).getNextStartedActivity();
		// The first group's row opens the same screen with groupId D0001-1. Inside it, one level
		// further down is listed along with the group's own contacts.
		assertEquals("D0001-1", into.getStringExtra("groupId"));
		ContactActivity group = open(ContactActivity.class, into);
		assertEquals("[办公室 2, 秘书科 1]", rows(group, R.id.leftListView).toString());
		assertEquals("[张三, 李四]", rows(group, R.id.rightListView).toString());
		// Back from a group starts the top-level screen without a groupId and closes the group
		// screen.
		group.findViewById(R.id.backup).performClick();
		Intent out = shadowOf(group).getNextStartedActivity();
		assertEquals(ContactActivity.class.getName(), out.getComponent().getClassName());
		assertEquals(null, out.getStringExtra("groupId"));
		assertTrue(group.isFinishing());

		((TextView) top.findViewById(R.id.keyword)).setText("李");
		top.findViewById(R.id.search_btn).performClick();
		// The search is polled because its answer arrives later; only 李四 contains 李.
		Poll.until(() -> "[李四]".equals(rows(top, R.id.rightListView).toString()));
	}

	/** The second tab opens the personal directory. */
	@Test
	public void personalDirectoryIsTheSecondTab() throws Exception {
		EnterpriseContactActivity top = open(EnterpriseContactActivity.class, new Intent());
		// The personal tab is a separate activity. After it opens, its tab header has the
		// right_true background.
		top.findViewById(R.id.person_text).performClick();
		Intent next = shadowOf(top).getNextStartedActivity();
		assertEquals(PersonalContactActivity.class.getName(), next.getComponent().getClassName());
		PersonalContactActivity personal = open(PersonalContactActivity.class, next);
		assertEquals("[同学 1, 同行 1]", rows(personal, R.id.leftListView).toString());
		assertEquals("[吴十, 赵六]", rows(personal, R.id.rightListView).toString());
		assertEquals(R.drawable.right_true,
				shadowOf(personal.findViewById(R.id.person_text).getBackground()).getCreatedFromResId());
	}

	/** The row buttons: mail and phone need an address and a number; tel dials the office. */
	@Test
	public void rowButtonsCheckForAddressAndNumber() throws Exception {
		EnterpriseContactActivity top = open(EnterpriseContactActivity.class, new Intent());
		// Row 3 is 钱九, who has no mail address and no mobile number, so those two buttons show
		// toasts. tel still dials the office number.
		View qian = row(top, R.id.rightListView, 3);
		qian.findViewById(R.id.emailbutton).performClick();
		assertEquals("该用户无邮箱地址", ShadowToast.getTextOfLatestToast());
		qian.findViewById(R.id.phone).performClick();
		assertEquals("该用户无电话号码", ShadowToast.getTextOfLatestToast());
		qian.findViewById(R.id.tel).performClick();
		assertEquals("tel:0571-87000009", shadowOf(top).getNextStartedActivity().getDataString());
		row(top, R.id.rightListView, 0).findViewById(R.id.emailbutton).performClick();
		assertEquals(MailSenderActivity.class.getName(),
				shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		// A row's mail button opens the older composer and sets that contact's account as the
		// receiver.
		assertEquals("zhangsan", MailUtil.reciverAccountToString());
	}

	/** A tapped contact's detail calls (mobile, else office), texts and mails (if the unit has mail). */
	@Test
	public void contactDetailCallsTextsAndMails() throws Exception {
		EnterpriseContactActivity top = open(EnterpriseContactActivity.class, new Intent());
		row(top, R.id.rightListView, 0).performClick();
		Intent open = shadowOf(top).getNextStartedActivity();
		ContactDetail2Activity detail = Robolectric.buildActivity(ContactDetail2Activity.class, open).setup().get();
		assertEquals("张三(示范市人民政府办公室)", text(detail.getWindow().getDecorView(), R.id.txt_contact_name));
		// The call uses ACTION_CALL with the mobile number when there is one. Further down, 钱九 has
		// no mobile, so his office number is used instead.
		detail.findViewById(R.id.call_phone_layout).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:13800000001", call.getAction() + " " + call.getDataString());
		detail.findViewById(R.id.send_sms_layout).performClick();
		assertEquals("smsto:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());

		// With mail turned off for the unit, the mail button shows a message dialog instead of
		// opening the composer.
		Constants.setMail(false);
		detail.findViewById(R.id.send_mail_layout).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("对不起，您的单位未开通邮箱功能"));
		// A leftover entry "old" is planted to show that opening the new composer replaces the To
		// list with just this contact, and sets needFlesh.
		SendMail.mailToList.add(new HashMap<String, Object>(Collections.singletonMap(SendMail.ID, (Object) "old")));
		Constants.setMail(true);
		detail.findViewById(R.id.send_mail_layout).performClick();
		assertEquals(NewMailSenderActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, SendMail.mailToList.size());
		assertEquals("zhangsan", SendMail.mailToList.get(0).get(SendMail.ID));
		assertTrue(SendMail.needFlesh);

		row(top, R.id.rightListView, 3).performClick();
		ContactDetail2Activity office = Robolectric.buildActivity(ContactDetail2Activity.class,
				shadowOf(top).getNextStartedActivity()).setup().get();
		office.findViewById(R.id.call_phone_layout).performClick();
		assertEquals("tel:0571-87000009", shadowOf(office).getNextStartedActivity().getDataString());
		office.findViewById(R.id.send_sms_layout).performClick();
		// Texting needs a mobile number; with only an office number the detail shows a toast
		// instead.
		assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
	}

	/** The compose screen's picker adds the tapped contact, which shows as a chip there. */
	@Test
	public void pickedRecipientShowsAsAChipInTheNewMail() throws Exception {
		ActivityController<NewMailSenderActivity> compose = Robolectric.buildActivity(NewMailSenderActivity.class,
				new Intent().putExtra("title", "写邮件")).setup();
		compose.get().findViewById(R.id.addGetPerson).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(compose.get()).getNextStartedActivityForResult();
		// The new composer starts the picker with request code 100. The picker's title says it is
		// choosing recipients.
		assertEquals(100, pick.requestCode);
		ContactIndexActivity index = Robolectric.buildActivity(ContactIndexActivity.class, pick.intent).setup().get();
		assertEquals("选择收件人", ((TextView) index.findViewById(R.id.title)).getText().toString());
		// The enterprise tab's content intent is read from the static tab host and built by hand,
		// as the tab would start it.
		Intent tab = shadowOf(shadowOf(ContactIndexActivity.m_tabHost).getSpecByTag("enterprise")).getContentAsIntent();
		EnterpriseContactActivity directory = open(EnterpriseContactActivity.class, tab);

		row(directory, R.id.rightListView, 1).performClick();
		// In picker mode, tapping a contact adds them and closes the directory. It also sets
		// needFlesh, which the composer acts on when it resumes.
		assertTrue(directory.isFinishing());
		assertTrue(SendMail.needFlesh);
		// Pausing and resuming the composer is what makes it rebuild the chips from the picked
		// list. 李四 then shows as the only chip.
		compose.pause().resume();
		LinearLayout chips = (LinearLayout) compose.get().findViewById(R.id.getPersonLayout);
		assertEquals(1, chips.getChildCount());
		assertEquals("李四", text(chips.getChildAt(0), R.id.name));

		// a group tapped in the picker stays a picker: its contact is added too
		row(directory, R.id.leftListView, 0).performClick();
		// The group screen opened from the picker is still in picker mode, so tapping 张三 appends a
		// second recipient instead of opening his detail.
		EnterpriseContactActivity group = open(EnterpriseContactActivity.class, shadowOf(directory).getNextStartedActivity());
		assertEquals("张三", text(row(group, R.id.rightListView, 0), R.id.contact_name));
		row(group, R.id.rightListView, 0).performClick();
		assertEquals(2, SendMail.mailToList.size());
		assertEquals("zhangsan", SendMail.mailToList.get(1).get(SendMail.ID));
	}

	/** The older composer's select mode: select all, untick one, OK back to the composer. */
	@Test
	public void selectModeOfTheOlderComposerSelectsAllAndReturns() throws Exception {
		MailSenderActivity sender = Robolectric.buildActivity(MailSenderActivity.class).setup().get();
		// From the older composer the directory opens in select mode, which shows the OK button.
		sender.findViewById(R.id.add_receiver).performClick();
		EnterpriseContactActivity directory = open(EnterpriseContactActivity.class,
				shadowOf(sender).getNextStartedActivity());
		assertEquals(View.VISIBLE, directory.findViewById(R.id.btn_ok).getVisibility());

		directory.findViewById(R.id.btn_all).performClick();
		// Select all adds every contact on the page in row order. reciverToString separates them
		// with line breaks, which are removed before comparing.
		assertEquals("张三,李四,王五,钱九", MailUtil.reciverToString().replace("\n", ""));
		// In select mode, tapping a selected row removes the contact and unticks the box; a
		// freshly inflated row shows the change.
		row(directory, R.id.rightListView, 1).performClick();
		assertFalse(MailUtil.containsReciver("李四"));
		assertFalse(((CheckBox) row(directory, R.id.rightListView, 1).findViewById(R.id.checkBox)).isChecked());

		directory.findViewById(R.id.btn_ok).performClick();
		assertEquals(MailSenderActivity.class.getName(),
				shadowOf(directory).getNextStartedActivity().getComponent().getClassName());
		// OK returns to the older composer and turns select mode off.
		assertFalse(MailUtil.getMode());
	}

	/** A failed answer shows its message and leaves both lists empty. */
	@Test
	public void failedAnswerToastsAndEmptiesTheLists() throws Exception {
		// An unknown login id makes the server answer with a failure. The screen shows its message
		// and binds both lists to empty adapters.
		Constants.userInfo.setLoginID("nobody");
		EnterpriseContactActivity top = open(EnterpriseContactActivity.class, new Intent());
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) top.findViewById(R.id.leftListView)).getAdapter().getCount());
		assertEquals(0, ((ListView) top.findViewById(R.id.rightListView)).getAdapter().getCount());
	}
}

/*
 * Drives the mail list, detail and compose screens against the local StubServer's mail data and
 * checks each result both on screen and in the server's store. setUp puts the mail array back from
 * the bundled mail.json, signs in a fixed user, points the mail and server URLs at the server and
 * clears the static SendMail and MailUtil state that persists between tests. Helpers build the
 * screens and wait with waitFor, which steps the main looper until a condition holds several
 * frames in a row with no dialog showing. Compose screens read recipients from SendMail's static
 * list, so pick() has to run before a compose screen is built or resumed.
 */
package cn.com.do1.zjoa.activity.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.do1.zjoa.R;
import cn.com.do1.zjoa.activity.contact.ContactIndexActivity;
import cn.com.do1.zjoa.activity.download.db.vo.FileVO;
import cn.com.do1.zjoa.activity.download.util.DownLoadThread;
import cn.com.do1.zjoa.activity.mail.util.MailUtil;
import cn.com.do1.zjoa.activity.mail.util.SendMail;
import cn.com.do1.zjoa.commoon.Constants;
import cn.com.do1.zjoa.util.IntentFactory;
import cn.com.do1.zjoa.util.LoginUtil;

import com.zj.model.UserInfo;

import oastub.StubServer;
import oastub.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The unit mailbox jobs of zhangsan against the stand-in's mail family (data/mail.json). */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        // A server is started for each test; the mail data is reset just below.
        mServer = TestServer.start();
        // every test starts from the data file's mails
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("oastub/data/mail.json")) {
            JSONObject fresh = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject data = mServer.store().data("mail");
            // Replaces only the mails array in the store's mail object, so sends, deletes and read
            // flags from earlier tests don't leak into this one.
            data.put("mails", fresh.getJSONArray("mails"));
        }
        UserInfo user = new UserInfo();
        user.setLoginID("zhangsan");
        user.setPassword("123456");
        // The user is saved through LoginUtil and also set on Constants.userInfo.
        // serverRefusalsReachTheScreens later changes the password on the Constants copy.
        LoginUtil.saveLoginInfo(user, RuntimeEnvironment.getApplication());
        Constants.userInfo = user;
        Constants.setMailHostUrl(mServer.base());
        Constants.setServerUrl(mServer.base());
        // SendMail keeps its recipients statically. It is cleared, set to the To list and marked
        // as not needing a refresh, so no recipients carry over between tests.
        SendMail.clear();
        SendMail.type = SendMail.MAIL_TO_TYPE;
        SendMail.needFlesh = false;
        MailUtil.clear();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Runs the main looper until done holds with no request running (the list drops a load asked
     * for while another runs), checked again a few frames later.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // One 10-second budget for the whole wait, counted in wall time because the background
        // requests run on real threads.
        long end = System.currentTimeMillis() + 10000;
        int settled = 0;
        while (settled < 3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Dialog d = ShadowDialog.getLatestDialog();
            // settled counts consecutive passes, and any failing pass resets it to 0. With results
            // true, true, false, true, true, true, the loop ends on the sixth frame. A showing
            // dialog counts as not settled, so loading dialogs must close first.
            settled = done.getAsBoolean() && (d == null || !d.isShowing()) ? settled + 1 : 0;
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idleFor only advances the main looper. The sleep gives background request threads
            // real time to finish.
            Thread.sleep(20);
        }
    }

    private static void waitToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** Mail rows shown (the list's header and footer left out). */
    private static int rows(Activity a) {
        android.widget.ListAdapter ad = list(a).getAdapter();
        // The wrapped adapter's count leaves out the header and footer. No adapter yet counts as 0
        // rows.
        return ad == null ? 0 : ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount();
    }

    /** The row view of mail index i (position i + 1 behind the pull header). */
    private static View row(Activity a, int i) {
        // Position i + 1 skips the pull header. A null convertView binds a fresh row from the
        // current data.
        return list(a).getAdapter().getView(i + 1, null, list(a));
    }

    private static String subject(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.email_subject)).getText().toString();
    }

    private static MailListActivity inbox() throws InterruptedException {
        MailListActivity a = Robolectric.buildActivity(MailListActivity.class).setup().get();
        // The first page is loaded when the title reads "(6/10)" and the count text has the total.
        // The second number follows the rows loaded, 10 and then 12 in the paging test.
        waitFor("inbox page 1", () -> "(6/10)".equals(text(a, R.id.title2)) && text(a, R.id.tvCounttxt).contains("共6份"));
        return a;
    }

    private static void menu(MailListActivity a, String folder) {
        // The folder label carries the tag, but the click listener sits on its parent.
        View tag = a.findViewById(R.id.slideMenu).findViewWithTag(folder);
        ((View) tag.getParent()).performClick();
    }

    private JSONObject mail(String owner, String folder, String subject) throws Exception {
        // A linear scan of the server's stored mails that returns the first match on owner, folder
        // and subject, or null.
        JSONArray all = mServer.store().data("mail").getJSONArray("mails");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getString("owner").equals(owner) && m.getString("folder").equals(folder)
                    && m.getString("subject").equals(subject)) {
                return m;
            }
        }
        return null;
    }

    /** Opens the first inbox mail (会议通知: to 张三 and 王五, cc 王五, one attachment) from the list. */
    private static NewMailDetailActivity openMeeting() throws InterruptedException {
        MailListActivity a = inbox();
        // Row 0 sits at list position 1, behind the header. Its intent must say it has a file.
        list(a).performItemClick(row(a, 0), 1, 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("hasFile"));
        NewMailDetailActivity d = Robolectric.buildActivity(NewMailDetailActivity.class, intent).setup().get();
        // The detail screen loads the attachments asynchronously. The wait ends once its one
        // attachment view is added.
        waitFor("attachments", () -> ((LinearLayout) d.findViewById(R.id.fileListLayout)).getChildCount() == 1);
        return d;
    }

    private static void drag(ListView lv, int fromY, int toY) {
        long t = android.os.SystemClock.uptimeMillis();
        // Worked example: drag(lv, 10, 3000) presses at y 10, moves at 60, 110 … 2960 (the last
        // step at or below 3000) and lifts at 3000, with event times increasing.
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (int y = fromY + 50; y <= toY; y += 50) {
            lv.onTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        lv.onTouchEvent(MotionEvent.obtain(t, t + toY + 50, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void dialogOk() {
        // Presses OK on the newest AlertDialog, then runs the main looper so the work it posts is
        // done.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What the contacts picker leaves for the compose screen: one picked recipient. */
    private static void pick(String id, String name) {
        Map<String, Object> person = new HashMap<String, Object>();
        person.put(SendMail.ID, id);
        person.put(SendMail.NAME, name);
        // The type is set before addMail, so the person goes into the To list. needFlesh makes a
        // compose screen reload its recipients when it resumes.
        SendMail.type = SendMail.MAIL_TO_TYPE;
        SendMail.addMail(person);
        SendMail.needFlesh = true;
    }

    // ------------------------------------------------------------------ jobs

    /** Inbox with counts in the slide menu, next page on scrolling, pull to refresh, folders. */
    @Test
    public void folderListWithCountsPagingRefresh() throws Exception {
        MailListActivity a = inbox();
        assertEquals("收件箱(6)", ((TextView) a.findViewById(R.id.slideMenu).findViewWithTag("收件箱")).getText().toString());
        // The first page holds 10 mails.
        assertEquals(10, rows(a));
        // the paperclip only on the mail with an attachment
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.img_attach_file).getVisibility());
        assertEquals(View.INVISIBLE, row(a, 1).findViewById(R.id.img_attach_file).getVisibility());

        ListView lv = list(a);
        // Selecting the last item scrolls to the end, which asks for the next page.
        lv.setSelection(lv.getCount() - 1);
        waitFor("page 2", () -> "(6/12)".equals(text(a, R.id.title2)));
        // the end of the list: page 3 is empty
        lv.setSelection(lv.getCount() - 1);
        waitFor("page 3", () -> "(6/12)".equals(text(a, R.id.title2)));

        // one long drag down: back to the top of the list, then the header is pulled out
        drag(lv, 10, 3000);
        waitFor("refreshed to page 1", () -> "(6/10)".equals(text(a, R.id.title2)));
        // the refreshed list pages on again
        lv.setSelection(lv.getCount() - 1);
        waitFor("page 2 again", () -> "(6/12)".equals(text(a, R.id.title2)));

        // The folder switch reloads the list; the drafts count text reads one.
        menu(a, "草稿箱");
        waitFor("drafts", () -> rows(a) == 1 && "下周工作计划".equals(subject(a, 0)));
        assertEquals("草稿箱 共1份", text(a, R.id.tvCounttxt));
        menu(a, "已发送");
        waitFor("sent", () -> rows(a) == 1 && "回复：办公用品申领".equals(subject(a, 0)));
    }

    /** Search by subject. */
    @Test
    public void searchBySubject() throws Exception {
        MailListActivity a = inbox();
        ((EditText) a.findViewById(R.id.keyword)).setText("值班");
        click(a, R.id.search_btn);
        // A single match fills one row.
        waitFor("search", () -> rows(a) == 1 && "关于值班安排的通知".equals(subject(a, 0)));
        // a one-row result ends its list at once; the next search still pages on
        ((EditText) a.findViewById(R.id.keyword)).setText("通知");
        click(a, R.id.search_btn);
        waitFor("search page 1", () -> rows(a) == 10);
        list(a).setSelection(list(a).getCount() - 1);
        // Scrolling the second search to its end loads page 2 and grows it to 12 rows.
        waitFor("search page 2", () -> rows(a) == 12);
    }

    /** Reading a mail marks it read on the server and shows its To and Cc rows. */
    @Test
    public void readMailMarksReadAndShowsRecipients() throws Exception {
        // Unread in the store before the mail is opened.
        assertEquals("0", mail("zhangsan", "inbox", "会议通知").getString("read"));
        NewMailDetailActivity d = openMeeting();
        assertEquals("会议通知", text(d, R.id.mailTitle));
        LinearLayout to = (LinearLayout) d.findViewById(R.id.getPersonLayout);
        // The To row holds two people and the Cc row one, matching the mail's recipients.
        assertEquals(2, to.getChildCount());
        assertEquals("王五", ((TextView) to.getChildAt(1).findViewById(R.id.name)).getText().toString());
        LinearLayout cc = (LinearLayout) d.findViewById(R.id.copyPersonLayout);
        assertEquals(1, cc.getChildCount());
        // The read flag is set by a background request. The checked JSON exception is rethrown
        // unchecked because BooleanSupplier can't throw it.
        waitFor("read on the server", () -> {
            try {
                return "1".equals(mail("zhangsan", "inbox", "会议通知").getString("read"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Download the attachment (file and download record) and open it. */
    @Test
    public void downloadAndOpenAttachment() throws Exception {
        NewMailDetailActivity d = openMeeting();
        File file = new File(DownLoadThread.fileSavePath + "会议议程.txt");
        // The file is deleted first, so the content check proves this download wrote it.
        file.delete();
        ((LinearLayout) d.findViewById(R.id.fileListLayout)).getChildAt(0).findViewById(R.id.downIcon).performClick();
        // The first dialog confirms the download. The success toast and file are already there
        // when it returns.
        dialogOk();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("会议议程：一、工作汇报；二、讨论。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        FileVO vo = Constants.dbManager.findFileVoByName("会议议程.txt");
        assertEquals("1", vo.getFileStatus());
        // A second dialog offers to open the file; OK starts ACTION_VIEW on its absolute path.
        dialogOk();
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
    }

    /** Reply to all reaches every recipient; forwarding with attachments carries them. */
    @Test
    public void replyAllAndForwardWithAttachments() throws Exception {
        NewMailDetailActivity d = openMeeting();
        // icon5 starts a reply-all. The compose screen prefixes the subject and lists three
        // recipients.
        click(d, R.id.icon5);
        Intent reply = shadowOf(d).getNextStartedActivity();
        NewMailSenderActivity s = Robolectric.buildActivity(NewMailSenderActivity.class, reply).setup().get();
        assertEquals("回复：会议通知", ((EditText) s.findViewById(R.id.themeEdit)).getText().toString());
        assertEquals(3, ((LinearLayout) s.findViewById(R.id.getPersonLayout)).getChildCount());
        click(s, R.id.btn_send);
        waitToast("发送邮件成功");
        // Both other recipients of the original receive the reply.
        assertNotNull(mail("lisi", "inbox", "回复：会议通知"));
        assertNotNull(mail("wangwu", "inbox", "回复：会议通知"));

        // icon4 then icon6 yield the forward intent that the next screen is built from.
        click(d, R.id.icon4);
        click(d, R.id.icon6);
        Intent forward = shadowOf(d).getNextStartedActivity();
        // The recipient has to be picked before the forward screen is built, since it reads
        // SendMail while it starts up.
        pick("sunqi", "孙七");
        NewMailSenderActivity f = Robolectric.buildActivity(NewMailSenderActivity.class, forward).setup().get();
        ((EditText) f.findViewById(R.id.themeEdit)).setText("转发：会议通知");
        click(f, R.id.btn_send);
        waitToast("发送邮件成功");
        JSONArray att = mail("sunqi", "inbox", "转发：会议通知").getJSONArray("attachments");
        // The forwarded mail carries the original's attachment by name.
        assertEquals("会议议程.txt", att.getJSONObject(0).getString("name"));
    }

    /** Write and send (checks in order), then save a draft on back. */
    @Test
    public void writeSendAndSaveDraft() throws Exception {
        MailListActivity a = inbox();
        click(a, R.id.btn_menu);
        Intent write = shadowOf(a).getNextStartedActivity();
        ActivityController<NewMailSenderActivity> c = Robolectric.buildActivity(NewMailSenderActivity.class, write).setup();
        NewMailSenderActivity s = c.get();
        assertEquals("写邮件", text(s, R.id.title_text));
        // The send checks run in order: recipient, then subject, then content. Each failure stops
        // with its own toast.
        click(s, R.id.btn_send);
        assertEquals("请添加收件人", ShadowToast.getTextOfLatestToast());
        click(s, R.id.addGetPerson);
        Intent picker = shadowOf(s).getNextStartedActivity();
        assertEquals(ContactIndexActivity.class.getName(), picker.getComponent().getClassName());
        pick("lisi", "李四");
        // Pause and resume make the screen reload recipients, because pick set needFlesh.
        c.pause().resume();
        click(s, R.id.btn_send);
        assertEquals("请输入邮件主题", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.themeEdit)).setText("明天的会");
        click(s, R.id.btn_send);
        assertEquals("请输入邮件内容", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.mailContent)).setText("九点开始。");
        click(s, R.id.btn_send);
        waitToast("发送邮件成功");
        // A successful send finishes the screen, puts the mail unread in the recipient's inbox and
        // puts a copy in the sender's sent folder.
        assertTrue(s.isFinishing());
        JSONObject got = mail("lisi", "inbox", "明天的会");
        assertEquals("0", got.getString("read"));
        assertEquals("张三", got.getString("senderName"));
        assertNotNull(mail("zhangsan", "sent", "明天的会"));

        // The same write intent builds a second compose screen. Back with a subject typed asks
        // whether to save, and OK stores a draft.
        NewMailSenderActivity draft = Robolectric.buildActivity(NewMailSenderActivity.class, write).setup().get();
        ((EditText) draft.findViewById(R.id.themeEdit)).setText("未写完的邮件");
        draft.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialogOk();
        waitToast("保存草稿成功");
        assertNotNull(mail("zhangsan", "draft", "未写完的邮件"));
    }

    /** Select and delete to the trash, restore from the trash to the inbox, erase. */
    @Test
    public void deleteRestoreAndErase() throws Exception {
        MailListActivity a = inbox();
        // A long click selects row 0. delsome then deletes the selection and moves it to the
        // trash.
        list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, 0), 1, 1);
        click(a, R.id.delsome);
        waitToast("邮件删除成功");
        assertNotNull(mail("zhangsan", "trash", "会议通知"));

        menu(a, "已删除");
        // The trash now holds the moved mail first plus one mail already there.
        waitFor("trash", () -> rows(a) == 2 && "会议通知".equals(subject(a, 0)));
        // The toast is reset so the wait can only pass on the toast from this action.
        ShadowToast.reset();
        row(a, 0).findViewById(R.id.to_mail_inbox).performClick();
        waitToast("邮件移动成功");
        assertNotNull(mail("zhangsan", "inbox", "会议通知"));
        // Moving to the inbox reloads the trash down to one row.
        waitFor("trash reloaded", () -> rows(a) == 1);

        list(a).getOnItemLongClickListener().onItemLongClick(list(a), row(a, 0), 1, 1);
        // Deleting from the trash erases the mail; the store no longer has it in the trash.
        click(a, R.id.delsome);
        waitToast("邮件删除成功");
        waitFor("erased", () -> rows(a) == 0);
        assertNull(mail("zhangsan", "trash", "过期的通知"));

        // M11 then M1 (an id inside the other) are both selected and both deleted
        MailListActivity b = inbox();
        // Page 2 is loaded so that both mails can be selected together.
        list(b).setSelection(list(b).getCount() - 1);
        waitFor("inbox page 2", () -> rows(b) == 12);
        assertEquals("关于周例会纪要的通知", subject(b, 1));
        assertEquals("关于季度工作总结的通知", subject(b, 11));
        // List positions are one more than the row index, because of the header.
        list(b).getOnItemLongClickListener().onItemLongClick(list(b), row(b, 1), 2, 2);
        list(b).performItemClick(row(b, 11), 12, 12);
        // Without the reset, the earlier delete toast with the same text would satisfy the wait at
        // once.
        ShadowToast.reset();
        click(b, R.id.delsome);
        waitToast("邮件删除成功");
        assertNotNull(mail("zhangsan", "trash", "关于周例会纪要的通知"));
        assertNotNull(mail("zhangsan", "trash", "关于季度工作总结的通知"));
    }

    /** The older compose screen from a contact's mail button, its checks, and the send. */
    @Test
    public void olderComposeChecksAndSends() throws Exception {
        // The contact's mail button builds this intent; the receiver field starts filled.
        Intent intent = IntentFactory.createSendMail(RuntimeEnvironment.getApplication(), "", "李四", "lisi");
        MailSenderActivity s = Robolectric.buildActivity(MailSenderActivity.class, intent).setup().get();
        EditText receiver = (EditText) s.findViewById(R.id.receiver);
        assertEquals("李四", receiver.getText().toString());
        // The older screen checks in another order: subject, then receiver, then content.
        click(s, R.id.btn_send);
        assertEquals("主题不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.email_subject)).setText("周报");
        receiver.setText("");
        click(s, R.id.btn_send);
        assertEquals("收件人不能为空！", ShadowToast.getTextOfLatestToast());
        receiver.setText("李四");
        click(s, R.id.btn_send);
        assertEquals("邮件内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) s.findViewById(R.id.content)).setText("本周工作已完成。");
        click(s, R.id.btn_send);
        waitToast("邮件发送成功");
        // After a successful send the screen opens the mail list.
        assertEquals(MailListActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertFalse(mail("lisi", "inbox", "周报").getString("content").isEmpty());
    }

    /** Refusals: a wrong password lists nothing; a refused send shows the server's reason and stays. */
    @Test
    public void serverRefusalsReachTheScreens() throws Exception {
        // Only the Constants copy is changed. The listing is refused, the empty view shows and the
        // count text stays empty.
        Constants.userInfo.setPassword("wrong");
        MailListActivity a = Robolectric.buildActivity(MailListActivity.class).setup().get();
        waitFor("empty list", () -> a.findViewById(R.id.isNull).getVisibility() == View.VISIBLE);
        assertEquals("", text(a, R.id.tvCounttxt));

        Constants.userInfo.setPassword("123456");
        // The picked id is unknown to the server. The refusal text is shown as a toast and the
        // screen stays open.
        pick("nobody", "无此人");
        NewMailSenderActivity s = Robolectric.buildActivity(NewMailSenderActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.themeEdit)).setText("主题");
        ((EditText) s.findViewById(R.id.mailContent)).setText("内容");
        click(s, R.id.btn_send);
        waitToast("收件人不存在：nobody");
        assertFalse(s.isFinishing());
    }
}

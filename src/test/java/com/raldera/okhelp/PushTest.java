/*
 * Tests how server pushes reach the app, using the test server's "push", "notice", "chat",
 * "withdraw" and "refresh" commands. Results are read from the app's DaoSession and from
 * Robolectric's notification and broadcast shadows. setUp logs in first, and one test signs out
 * again to show that notices are dropped when no user is logged in.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.raldera.frame.common.ValueUtils;
import com.raldera.okhelp.db.entity.MsgEntity;
import com.raldera.okhelp.db.greendao.DaoSession;
import com.raldera.okhelp.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.solsalin.resp.NoticeResp;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTest {
    private static final String PHONE = "13000130000";

    @Before
    public void setUp() throws Exception {
        driver.loginAs(PHONE);
    }

    private DaoSession db() {
        return PhoneApplication.getInstance().getDaoSession();
    }

    private int notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    @Test
    public void systemNoticeIsStoredOnceAndNotifiedInTheBackground() {
        // The background flag is set before pushing, and the test then expects a system
        // notification.
        driver.background(true);
        // A system notice with msgid 77. It is pushed twice but stored once; the later "notice"
        // command adds the second stored message.
        String notice = "{\"code\":2,\"msgid\":77,\"version\":1,\"content\":\"{\\\"msg_type\\\":1,\\\"time\\\":1700000000,"
                + "\\\"msg_type_ico\\\":\\\"\\\",\\\"msg_type_name\\\":\\\"系统通知\\\",\\\"title\\\":\\\"维护\\\",\\\"tpl_id\\\":1,\\\"tpl_data\\\":{}}\"}";
        driver.server.command("push " + PHONE + " " + notice);
        driver.waitFor(() -> db().getMsgSystemEntityDao().count() == 1);
        driver.server.command("push " + PHONE + " " + notice);
        driver.server.command("notice " + PHONE + " 新功能");
        driver.waitFor(() -> db().getMsgSystemEntityDao().count() == 2);
        // Both notices share one preview row, and the later notice replaces the first one's
        // notification.
        assertEquals(1, db().getMsgViewEntityDao().count());
        assertEquals(1, notifications()); // one a preview, replaced by the next notice

        // Tapping the notification opens MainActivity with the tab extra set to 1.
        Intent tap = shadowOf(shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("tab", 0));
    }

    @Test
    public void chatMessageIsStoredAndItsWithdrawalChangesIt() {
        String reply = driver.server.command("chat " + PHONE + " 9001 你好");
        // The server's reply ends with the new message id after its last space.
        long msgid = Long.parseLong(reply.substring(reply.lastIndexOf(' ') + 1));
        driver.waitFor(() -> db().getMsgEntityDao().count() == 1);
        MsgEntity message = db().getMsgEntityDao().loadAll().get(0);
        assertEquals("你好", message.getContent());
        assertEquals(9001, message.getFid());
        // No notification is posted for this chat message.
        assertEquals(0, notifications());
        driver.server.command("withdraw " + PHONE + " " + msgid);
        // After withdrawal the stored message changes to type 120, and its text names the sender
        // id.
        driver.waitFor(() -> db().getMsgEntityDao().loadAll().get(0).getType() == 120);
        assertEquals("9001撤销了一条消息", db().getMsgEntityDao().loadAll().get(0).getContent());
    }

    @Test
    public void refreshCommandReloadsTheTabs() {
        // Clears earlier broadcasts so that the first recorded one comes from this refresh
        // command. The test expects its type extra to be 1.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        driver.server.command("refresh " + PHONE + " 2");
        driver.waitFor(() -> {
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            return !sent.isEmpty() && sent.get(0).getIntExtra("type", 0) == 1;
        });
    }

    @Test
    public void noticesAreNotStoredWithoutALoggedInUser() throws Exception {
        com.raldera.okhelp.udp.LoginUdp.get().signOut(main);
        assertEquals(0, ValueUtils.getUid());
        // Feeds a chat notice straight to NoticeResp with the uid at 0. Nothing reaches either
        // table.
        NoticeResp resp = new NoticeResp(RuntimeEnvironment.getApplication());
        resp.httpCallBack("{\"code\":5,\"msgid\":5,\"guid\":9001,\"gid\":9001,\"promsgid\":\"p1\",\"time\":1,\"version\":1,\"content\":\"{\\\"type\\\":1,\\\"content\\\":\\\"hi\\\"}\"}");
        assertEquals(0, db().getMsgEntityDao().count());
        assertEquals(0, db().getMsgViewEntityDao().count());
    }

    @Test
    public void noticeTabListsThePreviewsNewestFirst() {
        // The notice tab is visited and then left, so the following pushes arrive while it is
        // hidden.
        main.findViewById(R.id.rl_tab_notice).performClick();
        main.findViewById(R.id.rl_tab_home).performClick();
        driver.server.command("notice " + PHONE + " 维护");
        driver.waitFor(() -> db().getMsgViewEntityDao().count() == 1);
        driver.server.command("chat " + PHONE + " 9001 你好");
        driver.waitFor(() -> db().getMsgViewEntityDao().count() == 2);
        main.findViewById(R.id.rl_tab_notice).performClick();
        driver.idle();
        RecyclerView list = main.findViewById(R.id.f_notice).findViewById(R.id.rv_list);
        // Previews are newest first: the chat is in row 0 with the sender id as its name, and the
        // notice is in row 1 with one unread.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("你好", AppDriver.text(AppDriver.row(list, 0), R.id.tv_content));
        assertEquals("9001", AppDriver.text(AppDriver.row(list, 0), R.id.tv_name));
        assertEquals("维护", AppDriver.text(AppDriver.row(list, 1), R.id.tv_content));
        assertEquals("1", AppDriver.text(AppDriver.row(list, 1), R.id.tv_unview));
        assertTrue(main.findViewById(R.id.f_notice).isShown());
    }
}

/*
 * Tests the home tab's call-record list, its empty and failed states, and the free-experience
 * button, each after a fresh login. makeRecords builds records at the server, and the list loads
 * them through initRequest(1) or a tap. The tests poll the adapter's item count because replies
 * arrive asynchronously. The retry test points Config.port at a freshly bound local socket so that
 * requests go unanswered, then restores the port before tapping retry.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.db.model.CallRecordEntity;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.translate.TranslateInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.solsalin.Config;
import org.solsalin.udp.ReqUdp;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {
    private static final String PHONE = "13900139000";

    /**
     * Closes count calls at the server, as the app's call and refusal requests do.
     */
    static void makeRecords(AppDriver driver, String session, int count) throws Exception {
        // The experience request is sent once, before the loop. Each closedCall then adds one
        // record, so a count of 25 yields 25 records.
        driver.request(Method.userExperience, session, "{}");
        for (int i = 0; i < count; i++) {
            driver.closedCall(session, 0, 3);
        }
    }

    /**
     * Counts adapter items, so the empty placeholder counts as one row.
     */
    private int rows() {
        return main.f_home.rv_list.getAdapter().getItemCount();
    }

    @Test
    public void listShowsTwentyRowsThenLoadsTheRestWhenScrolledToTheEnd() throws Exception {
        String session = driver.loginAs(PHONE).getSession_id();
        makeRecords(driver, session, 25);
        main.f_home.initRequest(1);
        // The first page holds 20 rows even though the server has 25.
        driver.waitFor(() -> rows() == 20);
        RecyclerView list = main.f_home.rv_list;
        AppDriver.row(list, 0);
        // Fetching row 19, the last row of the first page, stands in for scrolling to the end.
        // After one simulated second the remaining 5 rows load, so 20 + 5 = 25.
        AppDriver.row(list, 19);
        driver.pass(Duration.ofSeconds(1));
        driver.waitFor(() -> rows() == 25);

        // Asks the server for page 1 with rowCount 1, which returns the newest record to compare
        // against row 0.
        JsonObject newest = driver.request(Method.getCallRecordList, session, "{\"current\":1,\"rowCount\":1}")
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        View row = AppDriver.row(list, 0);
        assertEquals(String.format(main.getString(R.string.to_talk), newest.get("nickname").getAsString()),
                ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // Records made by makeRecords show a balance of 0.00 and a call time of 00:00.
        assertEquals("0.00", ((TextView) row.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals(String.format(main.getString(R.string.通话xx), "00:00"), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.performClick();
        TranslateInfoActivity info = (TranslateInfoActivity) driver.top();
        // The detail screen receives the tapped record as a Serializable extra under the key
        // "CallRecordEntity".
        CallRecordEntity record = (CallRecordEntity) info.getIntent().getSerializableExtra("CallRecordEntity");
        assertEquals(newest.get("record_id").getAsLong(), record.record_id);
    }

    /**
     * In the empty state, the list's only tv_content is the placeholder's message.
     */
    private String emptyText() {
        return ((TextView) main.f_home.rv_list.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void userWithoutRecordsSeesThePlaceholder() throws Exception {
        driver.loginAs(PHONE);
        // The placeholder is laid out asynchronously, so the test waits for its iv_icon before
        // reading it.
        driver.waitFor(() -> main.f_home.rv_list.findViewById(R.id.iv_icon) != null);
        assertEquals(1, rows()); // the placeholder alone
        assertEquals(main.getString(R.string.no_call_record), emptyText());
    }

    @Test
    public void failedRequestShowsRetryWhichReloads() throws Exception {
        String session = driver.loginAs(PHONE).getSession_id();
        // Waits until ReqUdp.backMap has no pending requests from login. The later size() == 2
        // check then counts only the requests sent after the port change.
        driver.waitFor(ReqUdp.backMap::isEmpty);
        int port = Config.port;
        // Binds a new local socket and uses its port as the server port. Requests then reach a
        // socket that receives but never replies.
        Config.port = new java.net.DatagramSocket().getLocalPort();
        makeRecords(driver, session, 2);
        // Two pending entries mean that both reloads have gone out to the dead port.
        driver.waitFor(() -> ReqUdp.backMap.size() == 2); // the reloads that the closed calls' refreshes ask for
        // Eleven simulated seconds let those requests fail, and the list then shows its tv_retry
        // view.
        driver.pass(Duration.ofSeconds(11));
        View retry = main.f_home.rv_list.findViewById(R.id.tv_retry);
        assertNotNull(retry);
        // The port is restored before tapping retry; otherwise the reload would also go
        // unanswered.
        Config.port = port;
        retry.performClick();
        driver.waitFor(() -> rows() == 2);
    }

    @Test
    public void freeExperienceIsCreditedOnceThenRefused() throws Exception {
        driver.loginAs(PHONE);
        TextView button = main.findViewById(R.id.tv_free_experience);
        button.performClick();
        // On success the button hides itself and a toast follows. The stored "FreeExperience"
        // preference becomes 1.
        driver.waitFor(() -> button.getVisibility() == View.GONE);
        assertEquals("领取成功", driver.toast());
        assertEquals(1, ValueUtils.getPrefsLong("FreeExperience", 0));
        driver.activities.clear();
        // A newly started MainActivity keeps the button hidden, so the claim is read from the
        // stored preference rather than from the earlier screen.
        assertEquals(View.GONE, driver.start(MainActivity.class, null).findViewById(R.id.tv_free_experience).getVisibility());
        main.findViewById(R.id.rl_tab_my).performClick();
        // The My tab balance then starts with 10.00.
        driver.waitFor(() -> AppDriver.text(AppDriver.myTab(main), R.id.tv_balance).startsWith("10.00"));

        // Logs in as another number and claims its experience straight at the server. The button
        // is forced visible so the app's own request for that user is refused, and the button
        // stays visible afterwards.
        String other = driver.loginAs("13700137000").getSession_id();
        driver.request(Method.userExperience, other, "{}");
        button.setVisibility(View.VISIBLE);
        button.performClick();
        driver.waitFor(() -> "您已领取过免费体验".equals(driver.toast()));
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}

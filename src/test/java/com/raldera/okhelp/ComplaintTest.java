/*
 * Runs the complaint flow against the test server through the shared driver. Each test starts from
 * a logged-in user with two closed calls made in setUp. It then opens the complaint screen from
 * the newest call's detail page and either files a complaint for the other call or checks two
 * refusals. setUp creates older before newer, and the tests rely on that order: the home list and
 * the call picker both put newer in row 0 and older in row 1. The helper returns only after the
 * complaint screen has loaded newer's record id, and both tests build on that state.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.translate.CallRecordSelectActivity;
import com.raldera.okhelp.ui.translate.ComplaintActivity;
import com.raldera.okhelp.ui.translate.ComplaintListActivity;
import com.raldera.okhelp.ui.translate.TranslateInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ComplaintTest extends AppTest {
    private static final String PHONE = "13300133000";
    /**
     * Session id of the logged-in user, passed to every request that the tests send straight to
     * the server.
     */
    private String session;
    /**
     * Record ids that closedCall returns. older is created first, so the newest-first lists show
     * it below newer.
     */
    private long older;
    private long newer;

    @Before
    public void setUp() throws Exception {
        session = driver.loginAs(PHONE).getSession_id();
        driver.request(Method.userExperience, session, "{}");
        // Both calls use the same arguments, so the two records differ only in the order they were
        // made.
        older = driver.closedCall(session, 9001, 5);
        newer = driver.closedCall(session, 9001, 5);
    }

    private ComplaintActivity openComplaintFromTheNewestRecord() {
        // Loads page 1 of the home list directly, then waits until both records are in the
        // adapter, because the reply arrives asynchronously.
        main.f_home.initRequest(1);
        driver.waitFor(() -> main.f_home.rv_list.getAdapter().getItemCount() == 2);
        AppDriver.row(main.f_home.rv_list, 0).performClick();
        TranslateInfoActivity info = (TranslateInfoActivity) driver.top();
        assertEquals("Somchai", AppDriver.text(info, R.id.tv_name));
        // The charge line is the amount followed by the currency string resource.
        assertEquals("2.00" + info.getString(R.string.元), AppDriver.text(info, R.id.tv_charge));
        info.findViewById(R.id.tv_complaint).performClick();
        ComplaintActivity complaint = (ComplaintActivity) driver.top();
        assertEquals(complaint.getString(R.string.当前投诉的翻译) + ":Somchai", AppDriver.text(complaint, R.id.tv_name));
        // The complaint screen fills in its record id after it opens, so the helper waits until
        // that id is newer before handing the screen back.
        driver.waitFor(() -> complaint.getRecord_id() == newer);
        return complaint;
    }

    @Test
    public void complaintAboutAPickedCallIsListed() throws Exception {
        ComplaintActivity complaint = openComplaintFromTheNewestRecord();
        // Row 1 of the call picker is older. Tapping it returns to the same complaint activity and
        // replaces the record id.
        complaint.findViewById(R.id.ll_call_select).performClick();
        CallRecordSelectActivity select = (CallRecordSelectActivity) driver.top();
        RecyclerView list = select.findViewById(R.id.rv_list);
        driver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        AppDriver.row(list, 1).performClick();
        assertTrue(driver.top() == complaint);
        assertEquals(older, complaint.getRecord_id());

        ((EditText) complaint.findViewById(R.id.et_reason)).setText("听不清");
        // tv_call submits the complaint. On success the screen finishes and then shows the success
        // toast.
        complaint.findViewById(R.id.tv_call).performClick();
        driver.waitFor(complaint::isFinishing);
        assertEquals(complaint.getString(R.string.投诉成功), driver.toast());

        // Clearing the driver's activity list and starting a fresh MainActivity gives a new main
        // for navigating to the complaint list.
        driver.activities.clear();
        main = driver.start(MainActivity.class, null);
        main.findViewById(R.id.rl_tab_my).performClick();
        main.findViewById(R.id.ll_complaint).performClick();
        ComplaintListActivity complaints = (ComplaintListActivity) driver.top();
        RecyclerView rows = complaints.findViewById(R.id.rv_list);
        // An iv_icon inside the list marks the empty placeholder, so one row with no such icon
        // means a real complaint row has loaded.
        driver.waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewById(R.id.iv_icon) == null);
        View first = AppDriver.row(rows, 0);
        assertEquals("听不清", AppDriver.text(first, R.id.tv_content));
        assertEquals(complaints.getString(R.string.complaint_pending), AppDriver.text(first, R.id.tv_state));
        assertEquals(String.format(complaints.getString(R.string.to_talk), "Somchai"), AppDriver.text(first, R.id.tv_name));
    }

    @Test
    public void emptyReasonAndSecondComplaintAreRefused() throws Exception {
        ComplaintActivity complaint = openComplaintFromTheNewestRecord();
        // Submitting before any reason is typed shows the R.string.选择通话 prompt, and the screen
        // stays open.
        complaint.findViewById(R.id.tv_call).performClick();
        assertEquals(complaint.getString(R.string.选择通话), driver.toast());

        // A complaint for newer is created straight at the server, as if sent from another device.
        // The app's own submission for the same record then comes second.
        driver.request(Method.userCreateComplaint, session, "{\"record_id\":" + newer + ",\"content\":\"other device\"}");
        ((EditText) complaint.findViewById(R.id.et_reason)).setText("又断线");
        complaint.findViewById(R.id.tv_call).performClick();
        // The server's refusal arrives as a toast some time after the tap, and the screen does not
        // finish.
        driver.waitFor(() -> "该通话已投诉过".equals(driver.toast()));
        assertFalse(complaint.isFinishing());
        // Reading the server's list confirms that only the directly created complaint was stored,
        // with its content.
        JsonArray list = driver.request(Method.userComplaintCallRecordList, session, "{\"current\":1,\"rowCount\":20}")
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(1, list.size());
        assertEquals("other device", list.get(0).getAsJsonObject().get("content").getAsString());
    }
}

/*
 * Tests the call flow end to end through AppDriver: AppTest starts the app against a new server,
 * and each test here logs a user in first. Tests tap the call button and check the balance
 * dialogs, the permission prompt, the call screen's timer and controls, and the closed record and
 * balance after hanging up. Balance comes from a userExperience request, and spend lowers it by
 * placing calls straight at the server.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.charge.FeeChargeActivity;
import com.raldera.okhelp.ui.media.MediaActivity;
import com.raldera.okhelp.ui.media.service.MediaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallTest extends AppTest {
    private static final String PHONE = "13600136000";
    private String session;

    @Before
    public void setUp() throws Exception {
        session = driver.loginAs(PHONE).getSession_id();
    }

    /**
     * Grants both permissions the call button asks for; the denied-permission test leaves them
     * out.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    /** Brings the balance from 10.00 down by one minute's price per call. */
    private void spend(int calls) throws Exception {
        // With the 2.00 charged per closed call seen in the first test, spend(3) leaves 10.00 -
        // 6.00 = 4.00, the balance the reminder dialog shows.
        for (int i = 0; i < calls; i++) {
            driver.closedCall(session, 0, 5);
        }
    }

    private MediaActivity callScreen() {
        driver.waitFor(() -> driver.top() instanceof MediaActivity);
        MediaActivity media = (MediaActivity) driver.top();
        // The delay runs posts the call screen scheduled, and follow then builds the service it
        // started.
        driver.pass(Duration.ofMillis(300));
        driver.follow();
        return media;
    }

    @Test
    public void callRunsFromTapToHangUp() throws Exception {
        // Gives the user the starting balance; the no-balance test skips this call.
        driver.request(Method.userExperience, session, "{}");
        grant();
        main.findViewById(R.id.iv_switch).performClick();
        main.findViewById(R.id.ll_call_translate).performClick();
        MediaActivity media = callScreen();
        assertEquals(1, media.getIntent().getIntExtra("mediaType", -1));
        assertTrue(PhoneApplication.getInstance().isVideo);
        driver.waitFor(() -> media.findViewById(R.id.rl_type_3).getVisibility() == View.VISIBLE
                && media.findViewById(R.id.rl_type_2).getVisibility() == View.GONE);
        // The timer moves with the looper's virtual clock, one second per step.
        driver.pass(Duration.ofSeconds(1));
        assertEquals("00:01", AppDriver.text(media, R.id.tv_time));
        driver.pass(Duration.ofSeconds(1));
        assertEquals("00:02", AppDriver.text(media, R.id.tv_time));
        driver.waitFor(() -> "Anan".equals(AppDriver.text(media, R.id.tv_name2)) || "Somchai".equals(AppDriver.text(media, R.id.tv_name2)));

        media.findViewById(R.id.ll_mute).performClick();
        assertTrue(MediaService.getInstance().mute);
        assertFalse(MediaService.mMedia.isAudioEnabled());
        assertEquals(media.getString(R.string.mute_close), AppDriver.text(media, R.id.tv_mute_info));
        media.findViewById(R.id.ll_handsfree).performClick();
        assertEquals(media.getString(R.string.speaker_open), AppDriver.text(media, R.id.tv_handsfree_info));

        // Real time passes before hanging up, so the server's record can carry a duration of at
        // least 00:01, as checked below.
        Thread.sleep(1100);
        media.findViewById(R.id.iv_hangup).performClick();
        assertTrue(media.isFinishing());
        driver.waitFor(() -> {
            try {
                return driver.records(session).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // follow pops the finished call screen and destroys the service that stopped itself, after
        // which MediaService.getInstance returns null.
        driver.follow();
        assertNull(MediaService.getInstance());
        assertFalse(PhoneApplication.getInstance().isVideo);
        JsonObject record = driver.records(session).get(0).getAsJsonObject();
        // One charge of 2.00 takes the balance from 10.00 to 8.00, which the my tab shows below.
        assertEquals(2.0, record.get("total_charge").getAsDouble(), 0.001);
        // The mm:ss string sorts in time order, so a string comparison works.
        assertTrue(record.get("duration").getAsString().compareTo("00:01") >= 0);

        driver.waitFor(() -> main.f_home.rv_list.getAdapter().getItemCount() == 1 && main.f_home.rv_list.findViewById(R.id.iv_icon) == null);
        driver.pass(Duration.ofMillis(100));
        assertEquals("2.00", AppDriver.text(main.f_home.rv_list, R.id.tv_balance));
        main.findViewById(R.id.rl_tab_my).performClick();
        driver.waitFor(() -> AppDriver.text(AppDriver.myTab(main), R.id.tv_balance).startsWith("8.00"));
    }

    @Test
    public void noBalanceOffersRechargeOnly() {
        grant();
        main.findViewById(R.id.ll_call_translate).performClick();
        // The dialog shows only after the server answers the balance check, hence the wait.
        driver.waitFor(() -> driver.dialog() != null);
        AlertDialog dialog = driver.dialog();
        assertEquals(main.getString(R.string.balance_insufficient_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.top() instanceof FeeChargeActivity);
    }

    @Test
    public void lowBalanceRemindsAndCallsOnAtNextRecharge() throws Exception {
        driver.request(Method.userExperience, session, "{}");
        spend(3);
        grant();
        main.findViewById(R.id.ll_call_translate).performClick();
        driver.waitFor(() -> driver.dialog() != null);
        AlertDialog dialog = driver.dialog();
        assertEquals(String.format(main.getString(R.string.balance_insufficient_remind), "4.00", 2), shadowOf(dialog).getMessage().toString());
        // The negative button skips recharging and goes on with the call.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        callScreen();
    }

    @Test
    public void deniedPermissionShowsPromptAndSendsNothing() throws Exception {
        driver.request(Method.userExperience, session, "{}");
        main.findViewById(R.id.ll_call_translate).performClick();
        // The shadow records the permission request the tap made; it is answered with both
        // permissions denied.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.nopermission_camera), driver.toast());
        // The sleep and idle give late work a chance to place a call; an empty record list then
        // shows none reached the server.
        Thread.sleep(300);
        driver.idle();
        assertTrue(driver.top() instanceof MainActivity);
        assertEquals(0, driver.records(session).size());
    }
}

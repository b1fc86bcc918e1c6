/*
 * Drives incoming voice calls by sending "ring" and "event" commands to the test server, then
 * checks MediaActivity's layouts and the MediaService singleton. ring() waits for the invitation
 * screen, advances 300 ms and calls driver.follow(), after which MediaService.getInstance() must
 * be set. answer() builds on ring() by tapping agree and waiting until the invitation layout is
 * gone and the service's watchTimer is on. The tests cover connecting, a failed accept, refusing,
 * a stale invitation, peer hang-up, engine close, the balance reminder and minimising to an
 * overlay window.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;


import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.charge.FeeChargeActivity;
import com.raldera.okhelp.ui.media.MediaActivity;
import com.raldera.okhelp.ui.media.service.MediaService;
import com.raldera.okhelp.ui.media.utils.MediaObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends AppTest {
    private static final String PHONE = "13500135000";
    private String session;

    @Before
    public void setUp() throws Exception {
        session = driver.loginAs(PHONE).getSession_id();
    }

    /**
     * Shared by most tests; it leaves the call ringing, with the invitation layout rl_type_2
     * shown.
     */
    private MediaActivity ring() {
        driver.server.command("ring " + PHONE + " voice");
        driver.waitFor(() -> driver.top() instanceof MediaActivity);
        MediaActivity media = (MediaActivity) driver.top();
        assertEquals(View.VISIBLE, media.findViewById(R.id.rl_type_2).getVisibility());
        driver.pass(Duration.ofMillis(300));
        driver.follow();
        assertNotNull(MediaService.getInstance());
        return media;
    }

    private MediaActivity answer() {
        MediaActivity media = ring();
        media.findViewById(R.id.iv_agree).performClick();
        // Both conditions must hold, because the call timer only counts once watchTimer is set.
        driver.waitFor(() -> media.findViewById(R.id.rl_type_2).getVisibility() == View.GONE
                && MediaService.getInstance().watchTimer);
        return media;
    }

    @Test
    public void answeredCallConnectsAndCounts() {
        MediaActivity media = answer();
        // A positive room_id shows that the service has joined a room after the accept.
        assertTrue(MediaService.getInstance().room_id > 0);
        assertEquals(View.VISIBLE, media.findViewById(R.id.rl_type_3).getVisibility());
        driver.pass(Duration.ofSeconds(2));
        // Two simulated seconds after the answer, the timer reads 00:02.
        assertEquals("00:02", AppDriver.text(media, R.id.tv_time));
    }

    @Test
    public void failedAcceptLeavesTheInvitationToTapAgain() {
        MediaActivity media = ring();
        // The server is stopped before the tap, so the accept request gets no reply.
        driver.server.stop();
        media.findViewById(R.id.iv_agree).performClick();
        driver.pass(Duration.ofSeconds(11));
        // After 11 simulated seconds the agree button is enabled again and the invitation is still
        // shown, so the user can tap again.
        assertTrue(media.findViewById(R.id.iv_agree).isEnabled());
        assertEquals(View.VISIBLE, media.findViewById(R.id.rl_type_2).getVisibility());
    }

    @Test
    public void refusedCallClosesTheScreenAndTheRecord() throws Exception {
        MediaActivity media = ring();
        media.findViewById(R.id.iv_refuse).performClick();
        // records() throws checked exceptions, which this lambda cannot, so any failure is
        // rethrown as an AssertionError.
        driver.waitFor(() -> {
            try {
                return driver.records(session).size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Once the refusal is recorded the screen is still open. It finishes within the next two
        // simulated seconds, and after follow() the service is gone.
        assertFalse(media.isFinishing());
        driver.pass(Duration.ofSeconds(2));
        assertTrue(media.isFinishing());
        driver.follow();
        assertNull(MediaService.getInstance());
    }

    @Test
    public void staleInvitationShowsNothing() throws Exception {
        // The ring carries an extra argument of 180. Thread.sleep gives the real network push time
        // to arrive before driver.idle() runs the queued work.
        driver.server.command("ring " + PHONE + " voice 180");
        Thread.sleep(500);
        driver.idle();
        assertTrue(driver.top() instanceof MainActivity);
        // No activity was started, so the invitation was dropped without showing anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void peerHangUpClosesTheScreenAndEndsTheService() {
        MediaActivity media = answer();
        // Peer event 5 ends the call. follow() is called on each poll until the service has
        // cleared its instance, and the video flag is then off.
        driver.server.command("event " + PHONE + " 5");
        driver.waitFor(() -> {
            driver.follow();
            return MediaService.getInstance() == null;
        });
        assertFalse(PhoneApplication.getInstance().isVideo);
        driver.pass(Duration.ofSeconds(2));
        assertTrue(media.isFinishing());
    }

    @Test
    public void engineCloseReachesTheServiceStartedAfterTheObserver() {
        ring();
        // A new observer's OnClose(2) must stop the running service. The later OnClose(1), with no
        // service running, must complete without throwing.
        new MediaObserver(null, 1).OnClose(2);
        driver.waitFor(() -> {
            driver.follow();
            return MediaService.getInstance() == null;
        });
        new MediaObserver(null, 1).OnClose(1);
    }

    @Test
    public void balanceReminderOffersRecharge() {
        MediaActivity media = answer();
        // Event 17 carries the amount 3.00 and the count 1, which fill the two placeholders of the
        // reminder text. The positive button opens FeeChargeActivity.
        driver.server.command("event " + PHONE + " 17 3.00 1");
        driver.waitFor(() -> driver.dialog() != null);
        AlertDialog dialog = driver.dialog();
        assertEquals(String.format(media.getString(R.string.balance_insufficient_remind), "3.00", 1), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(driver.top() instanceof FeeChargeActivity);
    }

    @Test
    public void minimisedCallReopensWithItsTimeRunning() {
        MediaActivity media = answer();
        // Without overlay permission, minimising only shows a dialog and keeps the call screen
        // open.
        media.findViewById(R.id.iv_minimize).performClick();
        assertNotNull(driver.dialog());
        assertFalse(media.isFinishing());
        driver.dialog().dismiss();

        // With the permission granted, the call is muted, minimised to an overlay and left for 3
        // seconds. Tapping the overlay opens a new MediaActivity.
        ShadowSettings.setCanDrawOverlays(true);
        media.findViewById(R.id.ll_mute).performClick();
        media.findViewById(R.id.iv_minimize).performClick();
        driver.follow();
        driver.pass(Duration.ofSeconds(3));
        View window = AppDriver.overlays().get(0);
        window.performClick();
        MediaActivity reopened = (MediaActivity) driver.top();
        assertTrue(reopened != media);
        driver.pass(Duration.ofSeconds(1));
        // The timer continues across minimising: 3 seconds in the overlay plus 1 after reopening
        // gives 00:04.
        assertEquals("00:04", AppDriver.text(reopened, R.id.tv_time));
        assertEquals(reopened.getString(R.string.mute_close), AppDriver.text(reopened, R.id.tv_mute_info));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.rl_type_3).getVisibility());
        // The mute state and the connected layout carry over to the new screen, and the overlay is
        // removed.
        assertTrue(AppDriver.overlays().isEmpty());
    }
}

/*
 * Tests the app's launch screen directly through Robolectric, without AppDriver or a server. The
 * first test checks that a launch with no user shows the selected home tab with an empty record
 * list, and that the notice and my tabs open the login screen. The second runs the application's
 * onCreate a second time and checks that logging now writes Timber output to a file.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.raldera.frame.common.ContentValue;
import com.raldera.frame.common.ValueUtils;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solsalin.ClientLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import timber.log.Timber;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsHomeTabAndAsksLoginForTheOtherTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView home = activity.findViewById(R.id.tv_tab_home);
        assertEquals(activity.getString(R.string.tab_home), home.getText().toString());
        assertEquals(activity.getColor(R.color.main_tab_selected_color), home.getCurrentTextColor());
        // The empty record list is itself a row whose tv_content carries the no-record text.
        assertEquals(activity.getString(R.string.no_call_record), ((TextView) activity.f_home.rv_list.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.rl_tab_notice).performClick();
        // getNextStartedActivity takes the intent off the queue, so the my-tab check below sees
        // only its own start.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.rl_tab_my).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondStartWritesTheLogToFiles() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ValueUtils.getPrefsLong("initSDK", 0));
        // Calling onCreate again on the same instance is the second start, after the first launch
        // set initSDK to 1.
        PhoneApplication.getInstance().onCreate();
        try {
            Timber.e("second start %d", 2);
            assertTrue(ClientLog.get().logging);
            File[] logs = new File(ContentValue.LOG_PATH).listFiles();
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("second start 2"));
        } finally {
            // Trees planted by onCreate are removed so they do not log into later tests in the
            // same JVM.
            Timber.uprootAll();
        }
    }
}

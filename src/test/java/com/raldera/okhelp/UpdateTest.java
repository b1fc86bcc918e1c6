/*
 * Tests the update check on the About screen against the version the server reports. setUp opens
 * About and checks that it shows version 1.0.0. One test has the server release 1.1.0 and follows
 * the offer through the download to the install intent. One checks the toast for an unchanged
 * version, and one calls the downloader directly with an empty URL.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.raldera.listener.FileDownloadListener;
import com.raldera.okhelp.http.DownloadHttp;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.setting.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppTest {
    private AboutActivity about;

    @Before
    public void setUp() throws Exception {
        main.findViewById(R.id.ll_about).performClick();
        about = (AboutActivity) driver.top();
        assertEquals(about.getString(R.string.version) + " 1.0.0", AppDriver.text(about, R.id.tv_version));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // Has the server report code 2, name 1.1.0 as its newest version, newer than the 1.0.0
        // setUp saw, and binds the download service before the check.
        driver.server.command("release 2 1.1.0");
        driver.bindDownloadService();
        about.findViewById(R.id.tv_check_update).performClick();
        driver.waitFor(() -> driver.dialog() != null);
        AlertDialog dialog = driver.dialog();
        // The dialog shows the note the server sends with the version.
        assertEquals("1.1.0: 通话更清晰", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        // install is a one-element array because a lambda cannot assign a local variable; each
        // poll takes the next started activity and waits past any that is not ACTION_VIEW.
        driver.waitFor(() -> {
            driver.pass(Duration.ofMillis(20)); // FileDownloader posts its callbacks with a delay
            return (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction());
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().toString().endsWith("okhelp-1.1.0.apk"));
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "download/okhelp-1.1.0.apk");
        // The file on disk has to be the full 64 KiB that the server serves for an .apk.
        assertEquals(64 * 1024, apk.length());
    }

    @Test
    public void sameVersionSaysItIsTheLatest() {
        about.findViewById(R.id.tv_check_update).performClick();
        // With no release step the server reports the same version, so the check shows only the
        // latest_version toast and no dialog.
        driver.waitFor(() -> about.getString(R.string.latest_version).equals(driver.toast()));
        assertNull(driver.dialog());
    }

    @Test
    public void downloadWithoutAUrlReportsAFailure() {
        String[] failure = new String[1];
        // The assertion runs right after this call returns, so for an empty URL the failure must
        // be reported before downloadFile returns.
        DownloadHttp.get().downloadFile("", 0, new FileDownloadListener() {
            @Override
            public void onLoading(int soFarBytes, int totalBytes) {
            }

            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onFailure(String msg) {
                failure[0] = msg;
            }
        });
        assertNotNull(failure[0]);
    }
}

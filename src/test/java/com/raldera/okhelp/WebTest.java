/*
 * Tests WebActivity two ways: by opening it from the second clickable span in the login screen's
 * agreement text, and by calling the JavaScript bridge it registers directly. The bridge test
 * checks the refresh broadcast, page jumps with their extras, the MainActivity fallback for an
 * unknown page, and finishing the page.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.login.LoginActivity;
import com.raldera.okhelp.ui.setting.AboutActivity;
import com.raldera.okhelp.ui.web.WebActivity;
import com.raldera.okhelp.ui.web.javascript.JavaScriptLocalObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebTest extends AppTest {

    @Test
    public void agreementLinkOpensItsPage() {
        // Nothing logs in during this test, and here the My tab brings up LoginActivity, which the
        // cast expects.
        main.findViewById(R.id.rl_tab_my).performClick();
        LoginActivity login = (LoginActivity) driver.top();
        TextView agreement = login.findViewById(R.id.tv_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The second span has to open the privacy URL, both as the url extra and as the URL the
        // WebView loaded.
        links[1].onClick(agreement);
        WebActivity web = (WebActivity) driver.top();
        String url = login.getString(R.string.user_privacy_url);
        assertEquals(url, web.getIntent().getStringExtra("url"));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void scriptBridgeFinishesRefreshesAndJumps() {
        Intent intent = new Intent(main, WebActivity.class).putExtra("url", driver.server.fileUrl("/agreement.html"));
        WebActivity web = driver.start(WebActivity.class, intent);
        // The bridge is the object the page's WebView registered under the name android.
        JavaScriptLocalObj bridge = (JavaScriptLocalObj) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("android");

        // Clearing first makes element 0 the broadcast that updateUserInfo sent.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        bridge.updateUserInfo();
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.raldera.okhelp.ui.MainActivity.MainBroadcast", refresh.getAction());
        assertEquals(2, refresh.getIntExtra("type", 0));

        // The page is named relative to com.raldera.okhelp.ui, so setting.AboutActivity resolves
        // to AboutActivity, and the two strings arrive as extras key1 and key2.
        bridge.jumpAppPage("setting.AboutActivity", "a", "b");
        Intent jump = shadowOf(web).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("a", jump.getStringExtra("key1"));
        assertEquals("b", jump.getStringExtra("key2"));
        bridge.jumpAppPage("NoSuchActivity", null, null);
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        bridge.pageFinish();
        assertTrue(web.isFinishing());
    }
}

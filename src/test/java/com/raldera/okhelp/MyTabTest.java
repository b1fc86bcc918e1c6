/*
 * Tests the My tab and the screens it opens. setUp logs in and selects the tab before each test,
 * and my() reads a text view from the tab fragment. The tests cover server-side changes appearing
 * after the tab is tapped again, editing the user in UserInfoActivity, a language choice that
 * recreates MainActivity and outlasts a system-locale change, and the fee dialog that only
 * logged-in users get.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.setting.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTest {
    private static final String PHONE = "13200132000";
    private String session;

    @Before
    public void setUp() throws Exception {
        session = driver.loginAs(PHONE).getSession_id();
        main.findViewById(R.id.rl_tab_my).performClick();
    }

    /**
     * Looks the view up in the current main's My tab fragment, so it follows main if the test
     * replaces it.
     */
    private String my(int id) {
        return AppDriver.text(AppDriver.myTab(main), id);
    }

    @Test
    public void tappingTheTabShowsTheUserAsTheServerHasIt() throws Exception {
        // The default nickname ends with the number's last four digits, 2000.
        assertEquals("用户2000", my(R.id.tv_name));
        // Changes made straight at the server show only after the tab is tapped again. The balance
        // becomes 10.00 after the experience request.
        driver.request(Method.setUserInfo, session, "{\"nickname\":\"小王\"}");
        driver.request(Method.userExperience, session, "{}");
        main.findViewById(R.id.rl_tab_my).performClick();
        driver.waitFor(() -> my(R.id.tv_name).equals("小王"));
        assertEquals("10.00" + main.getString(R.string.元), my(R.id.tv_balance));
    }

    @Test
    public void renameShowsTheNewNameAndAnEmptyNameIsRefused() {
        main.findViewById(R.id.rl_head).performClick();
        UserInfoActivity info = (UserInfoActivity) driver.top();
        EditText name = info.findViewById(R.id.et_nickname);
        assertEquals("用户2000", name.getText().toString());
        name.setText("阿明");
        info.findViewById(R.id.tv_save).performClick();
        driver.waitFor(() -> my(R.id.tv_name).equals("阿明"));
        // Saving updates the tab, the stored user row and the field itself.
        assertEquals("阿明", PhoneApplication.getInstance().getDaoSession().getUserEntityDao().loadAll().get(0).getNickname());
        assertEquals("阿明", name.getText().toString());

        // A name of a single space is refused. The field returns to the saved name and the tab
        // keeps it.
        name.setText(" ");
        info.findViewById(R.id.tv_save).performClick();
        driver.waitFor(() -> "昵称不能为空".equals(driver.toast()));
        assertEquals("阿明", name.getText().toString());
        assertEquals("阿明", my(R.id.tv_name));

        // A new name is typed but not saved, then female is chosen. The sex is saved as 2 while
        // the field keeps the typed text.
        name.setText("阿强");
        info.findViewById(R.id.rb_female).performClick();
        driver.waitFor(() -> PhoneApplication.getInstance().getUserEntity().getSex() == 2);
        assertEquals("阿强", name.getText().toString());
    }

    @Test
    public void languageChoiceChangesTheScreensAndHoldsForNewOnes() {
        // Choosing Thai replaces MainActivity with a new instance that stays on the My tab, with
        // the Thai option highlighted.
        AppDriver.myTab(main).findViewById(R.id.tv_language_thai).performClick();
        MainActivity thai = (MainActivity) driver.top();
        assertTrue(thai != main);
        assertEquals("หน้าแรก", AppDriver.text(thai, R.id.tv_tab_home));
        assertEquals(thai.getColor(R.color.main_tab_selected_color), ((TextView) thai.findViewById(R.id.tv_tab_my)).getCurrentTextColor());
        assertEquals(thai.getColor(R.color.text_green_color),
                ((TextView) AppDriver.myTab(thai).findViewById(R.id.tv_language_thai)).getCurrentTextColor());

        // Switches the system configuration and default locale to US, then restarts. The tabs are
        // still in Thai, so the app keeps its own language choice.
        Configuration system = new Configuration(thai.getResources().getConfiguration());
        system.setLocale(Locale.US);
        PhoneApplication.getInstance().getResources().updateConfiguration(system, null);
        Locale.setDefault(Locale.US);
        driver.activities.clear();
        MainActivity restarted = driver.start(MainActivity.class, null);
        assertEquals("หน้าแรก", AppDriver.text(restarted, R.id.tv_tab_home));
    }

    @Test
    public void expenseExplanationShowsTheFeeDescription() {
        AppDriver.myTab(main).findViewById(R.id.ll_expense_explain).performClick();
        AlertDialog dialog = driver.dialog();
        // The dialog text is the logged-in user's fee description, which contains 2.00.
        assertEquals(PhoneApplication.getInstance().getUserEntity().getFee_description(), shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.00"));
        dialog.dismiss();

        // After signing out and restarting, the same tap shows no dialog.
        com.raldera.okhelp.udp.LoginUdp.get().signOut(main);
        driver.activities.clear();
        MainActivity loggedOut = driver.start(MainActivity.class, null);
        AppDriver.myTab(loggedOut).findViewById(R.id.ll_expense_explain).performClick();
        assertNull(driver.dialog());
    }
}

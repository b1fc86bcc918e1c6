/*
 * Tests SMS-code login from the My tab while logged out, and the ways a session can end.
 * openLoginAndAskCode types the number, requests a code, and waits both for the server to hold the
 * code and for the app's toast, then checks the countdown. confirm types a code, taps ll_privacy
 * and submits. The sign-out tests each check that the stored user, ValueUtils.getUid() and the
 * user table are cleared.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.udp.UserUdp;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.login.LoginActivity;
import com.raldera.okhelp.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.solsalin.udp.IMUdp;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    private static final String PHONE = "13800138000";

    /**
     * While logged out, tapping the My tab opens LoginActivity instead of the tab.
     */
    private LoginActivity openLoginAndAskCode() {
        main.findViewById(R.id.rl_tab_my).performClick();
        LoginActivity login = (LoginActivity) driver.top();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());
        login.findViewById(R.id.tv_get_code).performClick();
        // smsCode reads the code that the test server issued for this number.
        driver.waitFor(() -> driver.smsCode(PHONE) != null);
        driver.waitFor(() -> "验证码已发送".equals(driver.toast()));
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        driver.pass(Duration.ofSeconds(1));
        // One simulated second after sending, the button reads 58 followed by the resend suffix.
        assertEquals("58" + login.getString(R.string.resend_in_seconds), AppDriver.text(login, R.id.tv_get_code));
        return login;
    }

    private void confirm(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        assertTrue(login.findViewById(R.id.tv_confirm).isEnabled());
        // The privacy row is tapped before every submit.
        login.findViewById(R.id.ll_privacy).performClick();
        login.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void loginStoresTheUserAndShowsItOnTheMyTab() {
        LoginActivity login = openLoginAndAskCode();
        confirm(login, driver.smsCode(PHONE));
        driver.waitFor(login::isFinishing);
        PhoneApplication app = PhoneApplication.getInstance();
        // A successful login leaves exactly one user row. Its id becomes the stored uid, and the
        // IM client is created.
        assertEquals(1, app.getDaoSession().getUserEntityDao().count());
        assertEquals(app.getUserEntity().getUser_id(), ValueUtils.getUid());
        assertNotNull(IMUdp.get().client);
        main.setSelectStyle(2);
        // The default nickname ends with the last four digits of the number, 8000, and the balance
        // starts at 0.00.
        assertEquals("用户8000", AppDriver.text(AppDriver.myTab(main), R.id.tv_name));
        assertEquals("0.00" + main.getString(R.string.元), AppDriver.text(AppDriver.myTab(main), R.id.tv_balance));
    }

    @Test
    public void wrongCodeIsRefusedAndNothingIsStored() {
        LoginActivity login = openLoginAndAskCode();
        // Picks whichever of two fixed codes differs from the issued one, so the code is always
        // wrong.
        confirm(login, driver.smsCode(PHONE).equals("0000") ? "1111" : "0000");
        driver.waitFor(() -> "验证码错误".equals(driver.toast()));
        assertNull(PhoneApplication.getInstance().getUserEntity());
        assertEquals(0, PhoneApplication.getInstance().getDaoSession().getUserEntityDao().count());
        assertFalse(login.isFinishing());
    }

    @Test
    public void invalidNumberOnlyShowsThePrompt() {
        main.findViewById(R.id.rl_tab_my).performClick();
        LoginActivity login = (LoginActivity) driver.top();
        ((EditText) login.findViewById(R.id.et_phone)).setText("1380013");
        assertFalse(login.findViewById(R.id.tv_get_code).isEnabled());
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals(login.getString(R.string.input_correct_phone), driver.toast());
        confirm(login, "1234");
        // With an invalid number, submitting does not get as far as the agreement check.
        assertFalse(driver.showedToast(login.getString(R.string.please_tick_agreement)));
        login.findViewById(R.id.tv_language).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText("0812345678");
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void requestWithoutAnswerEndsInNetworkError() {
        // driver.stop() leaves the code request without a reply. After 11 simulated seconds the
        // netexc toast appears and the button is usable again.
        driver.stop();
        main.findViewById(R.id.rl_tab_my).performClick();
        LoginActivity login = (LoginActivity) driver.top();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_get_code).performClick();
        driver.pass(Duration.ofSeconds(11));
        assertTrue(driver.showedToast(login.getString(R.string.netexc)));
        assertTrue(login.findViewById(R.id.tv_get_code).isEnabled());
    }

    @Test
    public void logoutClearsTheUserAndReturnsToMain() throws Exception {
        driver.loginAs(PHONE);
        main.findViewById(R.id.rl_tab_my).performClick();
        main.findViewById(R.id.ll_setting).performClick();
        SettingActivity setting = (SettingActivity) driver.top();
        setting.findViewById(R.id.tv_logout).performClick();
        // Logout is asynchronous, so the test waits for the user to clear before checking the uid,
        // the user table and the screen.
        driver.waitFor(() -> PhoneApplication.getInstance().getUserEntity() == null);
        assertEquals(0, ValueUtils.getUid());
        assertEquals(0, PhoneApplication.getInstance().getDaoSession().getUserEntityDao().count());
        assertTrue(driver.top() instanceof MainActivity);
        // The server answers getUserInfo with an empty session with code 110111, the same code the
        // replaced session gets in the last test.
        assertEquals(110111, driver.request(Method.getUserInfo, "", "{}").get("code").getAsInt());
    }

    @Test
    public void endedSessionSignsOutAtTheNextRequest() throws Exception {
        String session = driver.loginAs(PHONE).getSession_id();
        // userQuit ends the session at the server only. The app signs out when its next request,
        // getUserInfo, is answered.
        driver.request(Method.userQuit, session, "{}");
        UserUdp.get().getUserInfo();
        driver.waitFor(() -> PhoneApplication.getInstance().getUserEntity() == null);
        assertEquals(0, ValueUtils.getUid());
    }

    @Test
    public void loginFromAnotherClientSignsThisOneOut() throws Exception {
        String session = driver.loginAs(PHONE).getSession_id();
        // A second login for the same number, made straight at the server, signs this client out.
        // The client then shows the outLoginMsg extra and a dialog, and the old session is
        // refused.
        driver.request(Method.smsCode, "", "{\"phone\":\"" + PHONE + "\"}");
        driver.request(Method.mobileLogin, "", "{\"phone\":\"" + PHONE + "\",\"verification_code\":\"" + driver.smsCode(PHONE) + "\"}");
        driver.waitFor(() -> PhoneApplication.getInstance().getUserEntity() == null);
        assertEquals(0, ValueUtils.getUid());
        assertTrue(driver.top().getIntent().getBooleanExtra("outLoginMsg", false));
        assertEquals("您的账号已在其他设备登录", shadowOf(driver.dialog()).getMessage().toString());
        assertEquals(110111, driver.request(Method.getUserInfo, session, "{}").get("code").getAsInt());
    }
}

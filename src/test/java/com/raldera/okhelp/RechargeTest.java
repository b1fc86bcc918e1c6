/*
 * Drives the recharge screens as a logged-in user under Robolectric. Each test reaches them from
 * the My tab, works the amount grid, the amount input and the confirm button, and then checks both
 * the screen and the order list the server returns for the same session. setUp logs in and
 * switches to the My tab first, and openRecharge and the records test depend on that.
 */
package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.raldera.frame.retrofit.Method;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.charge.FeeChargeActivity;
import com.raldera.okhelp.ui.charge.FeeChargeSuccessActivity;
import com.raldera.okhelp.ui.charge.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends AppTest {
    /**
     * Every test logs in with this number, so the app and the direct server requests below act as
     * the same user.
     */
    private static final String PHONE = "13100131000";
    /**
     * Session id returned by the login in setUp; orders() and the records test pass it so the
     * server treats their requests as this user's.
     */
    private String session;

    @Before
    public void setUp() throws Exception {
        session = driver.loginAs(PHONE).getSession_id();
        // Switches to the My tab; openRecharge and the records test look up their entry views
        // through AppDriver.myTab, so this click has to happen first.
        main.findViewById(R.id.rl_tab_my).performClick();
    }

    private FeeChargeActivity openRecharge() {
        AppDriver.myTab(main).findViewById(R.id.tv_charge).performClick();
        // The tap starts the recharge screen, so the activity now in front is cast to it; the cast
        // throws if the tap opened anything else.
        return (FeeChargeActivity) driver.top();
    }

    private JsonArray orders() throws Exception {
        // Asks the server directly for the first page of up to 20 recharge orders and returns
        // data.list; the tests read element 0 as the order just placed.
        return driver.request(Method.userRechargeList, session, "{\"current\":1,\"rowCount\":20}").getAsJsonObject("data").getAsJsonArray("list");
    }

    private static void answerPaid(String status) throws Exception {
        // resultStatus is static, so set(null, ...) needs no instance; setAccessible lets the
        // write through whatever access the field declares.
        Field answer = PayTask.class.getDeclaredField("resultStatus");
        answer.setAccessible(true);
        answer.set(null, status);
    }

    @Test
    public void pickedAmountIsOrderedAndThePaymentRefused() throws Exception {
        FeeChargeActivity charge = openRecharge();
        RecyclerView grid = charge.findViewById(R.id.rv_list);
        // The grid holds six preset amounts; row 1 is the second one, shown as 200.00 followed by
        // the currency unit string.
        assertEquals(6, grid.getAdapter().getItemCount());
        View second = AppDriver.row(grid, 1);
        assertEquals("200.00" + charge.getString(R.string.元), AppDriver.text(second, R.id.tv_balance));
        // A preset's amount view is enabled only while that preset is the picked one. A click
        // fills the input with 200.00 and enables it, and typing 200 by hand disables it again
        // even though the value is the same.
        assertFalse(second.findViewById(R.id.tv_balance).isEnabled());
        second.performClick();
        assertEquals("200.00", AppDriver.text(charge, R.id.et_balance));
        assertTrue(AppDriver.row(grid, 1).findViewById(R.id.tv_balance).isEnabled());
        ((EditText) charge.findViewById(R.id.et_balance)).setText("200");
        assertFalse(AppDriver.row(grid, 1).findViewById(R.id.tv_balance).isEnabled());
        // Picks the preset again after the typed text cleared the pick, so confirm goes out with
        // 200.00.
        AppDriver.row(grid, 1).performClick();

        charge.findViewById(R.id.tv_confirm).performClick();
        // The order is created before payment, so although the app toasts pay_fail, the server's
        // newest order is 200.00 and the screen stays open.
        driver.waitFor(() -> charge.getString(R.string.pay_fail).equals(driver.toast()));
        assertEquals("200.00", orders().get(0).getAsJsonObject().get("amount").getAsString());
        assertFalse(charge.isFinishing());
    }

    @Test
    public void paidOrderClosesTheScreenAndShowsSuccess() throws Exception {
        // resultStatus is static and would carry into later tests in the same JVM, so the finally
        // block writes "4000" into it whatever this test's outcome.
        answerPaid("9000");
        try {
            FeeChargeActivity charge = openRecharge();
            ((EditText) charge.findViewById(R.id.et_balance)).setText("50");
            charge.findViewById(R.id.tv_confirm).performClick();
            // On success the app brings FeeChargeSuccessActivity to the front and finishes the
            // recharge screen it came from.
            driver.waitFor(() -> driver.top() instanceof FeeChargeSuccessActivity);
            assertTrue(charge.isFinishing());
            FeeChargeSuccessActivity success = (FeeChargeSuccessActivity) driver.top();
            success.findViewById(R.id.tv_finish).performClick();
            assertTrue(success.isFinishing());
        } finally {
            answerPaid("4000");
        }
    }

    @Test
    public void amountRules() throws Exception {
        FeeChargeActivity charge = openRecharge();
        EditText amount = charge.findViewById(R.id.et_balance);
        // The input keeps at most two decimals and puts a 0 before a leading point: 12.345 becomes
        // 12.34 and .5 becomes 0.5.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
        amount.setText(".5");
        assertEquals("0.5", amount.getText().toString());
        // An empty amount and 0 are both refused with the input_recharge_amount toast.
        amount.setText("");
        charge.findViewById(R.id.tv_confirm).performClick();
        assertEquals(charge.getString(R.string.input_recharge_amount), driver.toast());
        amount.setText("0");
        charge.findViewById(R.id.tv_confirm).performClick();
        assertEquals(charge.getString(R.string.input_recharge_amount), driver.toast());
        // Gives any request the refused clicks might have started time to reach the server before
        // checking that no order exists.
        Thread.sleep(200);
        driver.idle();
        assertEquals(0, orders().size());
    }

    @Test
    public void recordsListTheOrdersNewestFirst() throws Exception {
        // Two orders are created straight on the server with pay_type 2; the 300.00 one is newer,
        // so it has to be row 0.
        driver.request(Method.createAppPayOrder, session, "{\"amount\":\"100.00\",\"pay_type\":2}");
        driver.request(Method.createAppPayOrder, session, "{\"amount\":\"300.00\",\"pay_type\":2}");
        AppDriver.myTab(main).findViewById(R.id.ll_recharge).performClick();
        RechargeActivity records = (RechargeActivity) driver.top();
        RecyclerView list = records.findViewById(R.id.rv_list);
        // Waits until both rows are bound and no view with id iv_icon remains in the list before
        // reading row 0.
        driver.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewById(R.id.iv_icon) == null);
        View first = AppDriver.row(list, 0);
        assertEquals("300.00", AppDriver.text(first, R.id.tv_amount));
        assertEquals("支付宝", AppDriver.text(first, R.id.tv_pay_type_str));
    }
}

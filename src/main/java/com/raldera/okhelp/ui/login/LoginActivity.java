/*
 * Drives a sign-in screen that uses a phone number and an SMS code. The user picks a dialling
 * region (CN or TH) and types a number; once the number passes that region's check, the code
 * button is enabled. The user then requests a code, types it and confirms. The language field is
 * shared state: the phone watcher, the code button and the confirm button all read it, so
 * switching region changes which validator each of them uses. After a code is sent, a countdown
 * runnable posted on the code button keeps it disabled and relabels it each second. Confirm needs
 * the agreement tick and a valid number, and on success the screen finishes with RESULT_OK.
 */
package com.raldera.okhelp.ui.login;

import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.raldera.frame.common.ClickableSpanUtils;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.UIUtils;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.udp.LoginUdp;
import com.raldera.okhelp.ui.BaseActivity;

import timber.log.Timber;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.tv_agreement)
    TextView tv_agreement;

    @BindView(R.id.et_phone)
    EditText et_phone;

    @BindView(R.id.tv_get_code)
    TextView tv_get_code;

    @BindView(R.id.et_code)
    EditText et_code;

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;

    @BindView(R.id.ll_privacy)
    LinearLayout ll_privacy;

    @BindView(R.id.iv_privacy)
    ImageView iv_privacy;

    @BindView(R.id.sv_data)
    NestedScrollView sv_data;

    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.tv_language)
    TextView tv_language;

    /**
     * Holds the code field's text from the last edit that left it longer than three characters;
     * shorter edits leave it unchanged but disable confirm instead.
     */
    private String smsCode = "";

    /**
     * Toggled by both the tick row and the agreement text; confirm refuses to sign in while this
     * is false.
     */
    public boolean isPrivacy = false;

    /**
     * Either "CN" or "TH", changed only by the region button; it selects the phone validator and
     * the length limit.
     */
    public String language = "CN";

    /**
     * True while the phone field is the touch-focusable one; the two field click listeners read it
     * so a tap swaps focusability only when the other field held it.
     */
    boolean isRequestFocus = true;


    @Override
    public void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Timber.e("登录" + Looper.myLooper().getThread().getName());
        // initData sets the CN label to match the default language before any listener is
        // attached.
        init();
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化 UI
     */
    @Override
    public void initView() {
        // At start only the phone field can take focus by touch, so the delayed keyboard opens on
        // it and the code field is reached only through its click listener or a sent code.
        et_phone.setFocusableInTouchMode(true);
        et_code.setFocusableInTouchMode(false);
        PhoneApplication.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                StringUtils.showSystemKeyBoard(et_phone);
            }
        }, 500);
        // Runs on every layout pass, such as when the keyboard resizes the window. It reads the
        // container's top in window coordinates and scrolls the view to its bottom when that top
        // lies above heightPixels minus 150 times density. Example: heightPixels 2000 and density
        // 3 give a limit of 1550.
        sv_data.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = {0, 0};
                container.getLocationInWindow(location);
                if (location[1] < heightPixels - density * 150.0F) {
                    sv_data.fullScroll(View.FOCUS_DOWN);
                }
            }
        });
        // Clearing first matters because append adds to any existing text; the line becomes a
        // prefix, then two clickable spans each tied to a URL string, joined by the "and" string
        // and wrapped in 《》.
        tv_agreement.setText("");
        tv_agreement.append(activity.getResources().getString(R.string.sign_in_agree) + "《");
        tv_agreement.append(ClickableSpanUtils.getCourseSpannable(activity, activity.getResources().getString(R.string.user_agreement), activity.getString(R.string.user_agreement_url)));
        tv_agreement.append("》" + activity.getResources().getString(R.string.and) + "《");
        tv_agreement.append(ClickableSpanUtils.getCourseSpannable(activity, activity.getResources().getString(R.string.user_privacy), activity.getString(R.string.user_privacy_url)));
        tv_agreement.append("》");
        // The clickable spans only receive taps once this movement method is set.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 初始化 数据
     */
    @Override
    public void initData() {
        tv_language.setText(getString(R.string.china) + "(86)");
    }

    @Override
    public void initListener() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. A valid number for the current region enables the code
                // button and resets its label, which also ends a running countdown because the
                // runnable stops once the button is enabled. An invalid number disables both
                // buttons.
                if (language.equals("CN")) {
                    if (StringUtils.isPhoneNumber(editable.toString())) {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText(R.string.get_verify_number);
                    } else {
                        tv_get_code.setEnabled(false);
                        tv_confirm.setEnabled(false);
                    }
                } else if (language.equals("TH")) {
                    if (StringUtils.isPhoneNumberTH(editable.toString())) {
                        tv_get_code.setEnabled(true);
                        tv_get_code.setText(R.string.get_verify_number);
                    } else {
                        tv_get_code.setEnabled(false);
                        tv_confirm.setEnabled(false);
                    }
                }
            }
        });
        et_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when focus is on the code field, so repeated taps on the phone field
                // do nothing more.
                if (!isRequestFocus) {
                    isRequestFocus = true;
                    et_phone.setFocusableInTouchMode(true);
                    et_code.setFocusableInTouchMode(false);
                    et_phone.requestFocus();
                }
            }
        });
        et_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRequestFocus) {
                    isRequestFocus = false;
                    et_code.setFocusableInTouchMode(true);
                    et_phone.setFocusableInTouchMode(false);
                    et_code.requestFocus();
                }
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the current text again, using the TH validator only when language is "TH"
                // and the CN validator otherwise.
                if (language.equals("TH") ? StringUtils.isPhoneNumberTH(et_phone.getText().toString()) : StringUtils.isPhoneNumber(et_phone.getText().toString())) {
                    LoginUdp.get().smsCode(et_phone.getText().toString(), language, activity, new HttpCallBack<String>() {
                        @Override
                        public void onSuccess(String response) {
                            UIUtils.toastByText(response);

                            // Removes any earlier countdown before posting a new one, so two
                            // runnables never tick on the same button.
                            tv_get_code.setEnabled(false);
                            if (btPauseAccessRunable != null) {
                                tv_get_code.removeCallbacks(btPauseAccessRunable);
                            }
                            // Posting runs the first tick at once, which shows 59; the runnable is
                            // stored so that onDestroy and later sends can cancel it.
                            tv_get_code.post(btPauseAccessRunable = new BtPauseAccessRunable());
                            // Moves focus to the code field and records that in isRequestFocus,
                            // keeping the click listeners in step.
                            et_code.setFocusableInTouchMode(true);
                            et_phone.setFocusableInTouchMode(false);
                            et_code.requestFocus();
                            isRequestFocus = false;
                        }

                        @Override
                        public void onFailure(String error) {
                            UIUtils.toastByText(error);
                        }
                    });
                } else {
                    UIUtils.toastById(R.string.input_correct_phone);
                }
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Four or more characters enable confirm; for example "1234" enables it and "123"
                // disables it.
                if (editable.length() > 3) {
                    smsCode = editable.toString();
                    tv_confirm.setEnabled(true);
                } else {
                    tv_confirm.setEnabled(false);
                }
            }
        });
        ll_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPrivacy = !isPrivacy;
                if (isPrivacy) {
                    iv_privacy.setImageResource(R.drawable.icon_login_check_pressed);
                } else {
                    iv_privacy.setImageResource(R.drawable.icon_login_check_normal);
                }
            }
        });
        // Tapping the agreement text toggles the tick just as the row does; taps on the link spans
        // go through the movement method.
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrivacy = !isPrivacy;
                if (isPrivacy) {
                    iv_privacy.setImageResource(R.drawable.icon_login_check_pressed);
                } else {
                    iv_privacy.setImageResource(R.drawable.icon_login_check_normal);
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: the tick, then the number against the current region, then
                // the stored smsCode is sent. Code length is enforced only by confirm being
                // enabled.
                if (isPrivacy) {
                    String phone = et_phone.getText().toString();
                    boolean isPhone = false;
                    if (language.equals("TH") && StringUtils.isPhoneNumberTH(phone)) {
                        isPhone = true;
                    }
                    if (language.equals("CN") && StringUtils.isPhoneNumber(phone)) {
                        isPhone = true;
                    }
                    if (isPhone) {
                        // On success the keyboard is hidden and the screen finishes with RESULT_OK
                        // for its caller; on failure the screen stays as it is.
                        LoginUdp.get().userApp(phone, smsCode, activity, new HttpCallBack<String>() {
                            @Override
                            public void onSuccess(String response) {
                                StringUtils.hideSystemKeyBoard(activity);
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onFailure(String error) {
                            }
                        });
                    } else {
                        UIUtils.toastById(R.string.input_correct_phone);
                    }
                } else {
                    UIUtils.toastById(R.string.please_tick_agreement);
                }
            }
        });
        tv_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to TH prefills "0", puts the cursor after it and limits input to 10
                // characters; switching back to CN clears the field and limits it to 11. setText
                // fires the phone watcher, so both buttons are re-evaluated under the new region.
                if (language.equals("CN")) {
                    language = "TH";
                    tv_language.setText(getString(R.string.Thailand) + "(66)");
                    et_phone.setText("0");
                    et_phone.setSelection(et_phone.length());
                    et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                } else if (language.equals("TH")) {
                    language = "CN";
                    tv_language.setText(getString(R.string.china) + "(86)");
                    et_phone.setText("");
                    et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                }
            }
        });
    }

    /**
     * Holds the current countdown so it can be removed from the button's queue.
     */
    private BtPauseAccessRunable btPauseAccessRunable;

    /**
     * Counts down from 60 seconds on the code button's message queue, disabling the button as soon
     * as it is created.
     */
    class BtPauseAccessRunable implements Runnable {
        private int remainSeconds = 60;

        public BtPauseAccessRunable() {
            tv_get_code.setEnabled(false);
        }

        @Override
        public void run() {
            // The count is decremented before the check, so the first run shows 59 and the 60th
            // run reaches 0 and restores the button. The countdown also ends early if something
            // else enables the button.
            --remainSeconds;
            if (remainSeconds > 0 && !tv_get_code.isEnabled()) {
                tv_get_code.setText(remainSeconds + getString(R.string.resend_in_seconds));
                tv_get_code.postDelayed(this, 1000);
            } else {
                tv_get_code.setText(R.string.get_verify_number);
                tv_get_code.setEnabled(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so it cannot update the button after the activity is destroyed.
        if (btPauseAccessRunable != null)
            tv_get_code.removeCallbacks(btPauseAccessRunable);
    }

    /**
     * Back goes through leftClick so the keyboard is hidden before the screen finishes.
     */
    @Override
    public void onBackPressed() {
        leftClick();
    }

    @Override
    public void leftClick() {
        StringUtils.hideSystemKeyBoard(activity);
        finish();
    }
}

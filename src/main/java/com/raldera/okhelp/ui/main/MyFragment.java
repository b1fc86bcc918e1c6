/*
 * Builds the profile page: it shows the user's photo, name and balance, highlights the current app
 * language, and routes taps to settings, charging, complaints, the dialer and other screens.
 * onCreateView binds the views and then runs init, initView, initData and initListener, so the
 * user is read from PhoneApplication once per view creation. The three language labels call
 * UIUtils.changeLanguage with a language and region pair, and updateLanguage colours the label
 * that matches the stored locale_language value. The fee-explanation dialog reads the same
 * userEntity that initData stored.
 */
package com.raldera.okhelp.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldera.frame.common.FontCache;
import com.raldera.frame.common.SpUtil;
import com.raldera.frame.common.UIUtils;
import com.raldera.frame.dialog.DialogUtils;
import com.raldera.frame.glide.GlideApp;
import com.raldera.listener.DialogOnClickListener;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.ui.BaseFragment;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.charge.FeeChargeActivity;
import com.raldera.okhelp.ui.charge.RechargeActivity;
import com.raldera.okhelp.ui.setting.AboutActivity;
import com.raldera.okhelp.ui.setting.PrivacyPolicyActivity;
import com.raldera.okhelp.ui.setting.SettingActivity;
import com.raldera.okhelp.ui.setting.UserInfoActivity;
import com.raldera.okhelp.ui.translate.ComplaintListActivity;
import com.gyf.immersionbar.ImmersionBar;

import timber.log.Timber;

public class MyFragment extends BaseFragment {
    @BindView(R.id.statusBarView)
    View statusBarView;

    @BindView(R.id.ll_about)
    LinearLayout ll_about;

    @BindView(R.id.tv_charge)
    TextView tv_charge;

    @BindView(R.id.ll_user_privacy)
    LinearLayout ll_user_privacy;

    @BindView(R.id.ll_contact)
    LinearLayout ll_contact;

    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;

    @BindView(R.id.ll_recharge)
    LinearLayout ll_recharge;

    @BindView(R.id.rl_head)
    RelativeLayout rl_head;

    @BindView(R.id.iv_head)
    ImageView iv_head;

    @BindView(R.id.ll_complaint)
    LinearLayout ll_complaint;

    @BindView(R.id.tv_language_thai)
    TextView tv_language_thai;

    @BindView(R.id.tv_language_english)
    TextView tv_language_english;

    @BindView(R.id.tv_language_chine)
    TextView tv_language_chine;

    @BindView(R.id.tv_name)
    TextView tv_name;

    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @BindView(R.id.ll_expense_explain)
    LinearLayout ll_expense_explain;


    MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) context;
    }

    /**
     * May be null when PhoneApplication has no user; initData then leaves the layout's default
     * texts and the fee dialog is skipped.
     */
    UserEntity userEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        ButterKnife.bind(this, view);
        // Gives the placeholder view the status bar's height so the page content starts below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        init();
        initView();
        initData();
        initListener();
        return view;
    }


    public void init() {

    }

    public void initView() {
        // Applies the font from FontCache to the balance text only.
        FontCache.setTextFont(tv_balance);
    }

    @Override
    public void initData() {
        updateLanguage();
        userEntity = PhoneApplication.getInstance().getUserEntity();
        if (userEntity != null) {
            GlideApp.loadHeadImage(userEntity.getProfile_photo(), iv_head);
            tv_name.setText(userEntity.getNickname());
            // The balance is concatenated with the R.string.元 text, e.g. a balance of 12 is shown
            // as 12 followed by that text.
            tv_balance.setText(userEntity.getBalance() + activity.getString(R.string.元));
        }
    }

    public void updateLanguage() {
        // The stored locale value chooses which label is highlighted.
        String language = SpUtil.getString(activity, "locale_language");
        Timber.e("language:" + language);
        // All three are reset to black first so that only the matching label ends up green.
        tv_language_thai.setTextColor(activity.getResources().getColor(R.color.text_black_color));
        tv_language_english.setTextColor(activity.getResources().getColor(R.color.text_black_color));
        tv_language_chine.setTextColor(activity.getResources().getColor(R.color.text_black_color));
        if (language.equals("zh")) {
            tv_language_chine.setTextColor(activity.getResources().getColor(R.color.text_green_color));
        } else if (language.equals("en")) {
            tv_language_english.setTextColor(activity.getResources().getColor(R.color.text_green_color));
        } else if (language.equals("th")) {
            tv_language_thai.setTextColor(activity.getResources().getColor(R.color.text_green_color));
        } else {
            // Any value other than zh, en or th falls back to highlighting the Chinese label.
            tv_language_chine.setTextColor(activity.getResources().getColor(R.color.text_green_color));
        }
    }

    public void initListener() {
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        tv_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FeeChargeActivity.class);
                startActivity(intent);
            }
        });


        tv_language_thai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each label passes a language code and a region code; the language code is the
                // value updateLanguage compares against, e.g. "th" here.
                UIUtils.changeLanguage("th", "TH");
            }
        });


        tv_language_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.changeLanguage("en", "US");
            }
        });


        tv_language_chine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.changeLanguage("zh", "CN");
            }
        });

        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AboutActivity.class);
                startActivity(intent);
            }
        });


        ll_user_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });


        ll_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Uri data = Uri.parse("tel:" + "5550100");
                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                startActivity(intent);
            }
        });

        ll_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }
        });


        ll_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RechargeActivity.class);
                startActivity(intent);
            }
        });

        ll_expense_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user there is no fee description to show, so the tap is ignored.
                if (userEntity == null) {
                    return;
                }
                // A single-button dialog that only displays the fee text; both callbacks are
                // empty, so closing it changes nothing.
                DialogUtils.createConfirm(activity, getString(R.string.tip), userEntity.getFee_description(), getString(R.string.sure), new DialogOnClickListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void sure() {

                    }
                });
            }
        });

        ll_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ComplaintListActivity.class);
                startActivity(intent);
            }
        });


    }






    @Override
    public void onResume() {
        // Only the superclass runs here; user data and language highlight are not refreshed on
        // resume.
        super.onResume();
    }

}

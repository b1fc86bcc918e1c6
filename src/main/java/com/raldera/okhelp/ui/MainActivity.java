/*
 * Home screen with home, notice and my tabs, whose fragments are declared in the layout and
 * switched by showing one and hiding the other two. It runs SDK setup once, checks for a new
 * version, and shows the outMsg text in a dialog when the intent carries outLoginMsg. It also
 * listens for MainBroadcast intents that tell its fragments to reload. The notice and my tabs open
 * only when StringUtils.isLogin allows it. Opening my also refreshes the user profile, and the
 * success broadcast of that refresh reloads the my fragment.
 */
package com.raldera.okhelp.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.raldera.frame.common.StatusBarUtils;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.dialog.DialogUtils;
import com.raldera.listener.DialogOnClickListener;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.udp.UserUdp;
import com.raldera.okhelp.ui.main.HomeFragment;
import com.raldera.okhelp.ui.main.MyFragment;
import com.raldera.okhelp.ui.main.NoticeFragment;

import org.solsalin.udp.PublicUdp;

public class MainActivity extends BaseActivity {

    @BindView(R.id.iv_tab_home)
    ImageView iv_tab_home;

    @BindView(R.id.iv_tab_notice)
    ImageView iv_tab_notice;

    @BindView(R.id.iv_tab_my)
    ImageView iv_tab_my;
    @BindView(R.id.tv_tab_home)
    TextView tv_tab_home;

    @BindView(R.id.tv_tab_notice)
    TextView tv_tab_notice;

    @BindView(R.id.tv_tab_my)
    TextView tv_tab_my;
    @BindView(R.id.rl_tab_home)
    RelativeLayout rl_tab_home;

    @BindView(R.id.rl_tab_notice)
    RelativeLayout rl_tab_notice;

    @BindView(R.id.rl_tab_my)
    RelativeLayout rl_tab_my;

    private FragmentManager fragmentManager;
    public HomeFragment f_home;
    private NoticeFragment f_notice;
    private MyFragment f_my;


    /**
     * -1 matches no tab, so the first setSelectStyle call always applies its style.
     */
    private int selectTab = -1;

    private MainBroadcast broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initial();
    }

    @Override
    public void init() {
        // The flag is written before initSDK runs, so setup is tried only while no flag is stored,
        // even if initSDK fails.
        if (ValueUtils.getPrefsLong("initSDK", 0L) == 0L) {
            ValueUtils.setPrefsLong("initSDK", 1L);
            PhoneApplication.getInstance().initSDK();
        }


        // The receiver is registered here and unregistered in onDestroy. Its action string must
        // match the one UserUdp broadcasts.
        broadcast = new MainBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.raldera.okhelp.ui.MainActivity.MainBroadcast");
        registerReceiver(broadcast, filter);

        PublicUdp.get().getNewVersion(false, activity);
        if (getIntent().getBooleanExtra("outLoginMsg", false)) {
            // Both dialog buttons do nothing; the dialog only displays the outMsg extra.
            DialogUtils.createConfirm(activity, getString(R.string.tip), getIntent().getStringExtra("outMsg"), getString(R.string.sure), new DialogOnClickListener() {
                @Override
                public void sure() {
                }

                @Override
                public void cancel() {
                }
            });
        }
    }

    @Override
    public void initView() {
        fragmentManager = getSupportFragmentManager();
        f_home = (HomeFragment) fragmentManager.findFragmentById(R.id.f_home);
        f_notice = (NoticeFragment) fragmentManager.findFragmentById(R.id.f_notice);
        f_my = (MyFragment) fragmentManager.findFragmentById(R.id.f_my);
        // The starting tab comes from the intent's tab extra and defaults to home (0).
        setSelectStyle(getIntent().getIntExtra("tab", 0));
    }

    @Override
    public void initListener() {
        rl_tab_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectStyle(0);
            }
        });

        rl_tab_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isLogin(activity)) {
                    setSelectStyle(1);
                }
            }
        });

        rl_tab_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isLogin(activity)) {
                    // The profile request runs alongside the tab switch, and its type 2 broadcast
                    // reloads the my fragment when it succeeds.
                    UserUdp.get().getUserInfo();
                    setSelectStyle(2);
                }
            }
        });
    }


    public void setSelectStyle(int type) {
        // Tapping the current tab again does nothing. A type outside 0 to 2 changes no view but is
        // still stored in selectTab, so a later tap on the tab still on screen restyles it.
        if (selectTab != type) {
            if (type == 0) {
                StatusBarUtils.setStatus(activity, true, null);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
                // commitAllowingStateLoss lets the switch run even after the activity state has
                // been saved, at the cost of the change being lost if that state is restored.
                fragmentManager.beginTransaction().show(f_home).hide(f_notice).hide(f_my).commitAllowingStateLoss();
                setTextStyle(tv_tab_home, true);
                setTextStyle(tv_tab_notice, false);
                setTextStyle(tv_tab_my, false);
                iv_tab_home.setImageResource(R.drawable.icon_tab_home_select);
                iv_tab_notice.setImageResource(R.drawable.icon_tab_notice_normal);
                iv_tab_my.setImageResource(R.drawable.icon_tab_my_normal);
            } else if (type == 1) {
                StatusBarUtils.setStatus(activity, true, null);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.white));
                fragmentManager.beginTransaction().hide(f_home).show(f_notice).hide(f_my).commitAllowingStateLoss();
                setTextStyle(tv_tab_home, false);
                setTextStyle(tv_tab_notice, true);
                setTextStyle(tv_tab_my, false);
                iv_tab_home.setImageResource(R.drawable.icon_tab_home_normal);
                iv_tab_notice.setImageResource(R.drawable.icon_tab_notice_select);
                iv_tab_my.setImageResource(R.drawable.icon_tab_my_normal);
            } else if (type == 2) {
                // The my tab uses its own status-bar color and makes statusBarView transparent,
                // unlike the white bar of the other two tabs.
                StatusBarUtils.setStatus(activity, true, true, R.color.main_my_bar_color, null);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
                fragmentManager.beginTransaction().hide(f_home).hide(f_notice).show(f_my).commitAllowingStateLoss();
                setTextStyle(tv_tab_home, false);
                setTextStyle(tv_tab_notice, false);
                setTextStyle(tv_tab_my, true);
                iv_tab_home.setImageResource(R.drawable.icon_tab_home_normal);
                iv_tab_notice.setImageResource(R.drawable.icon_tab_notice_normal);
                iv_tab_my.setImageResource(R.drawable.icon_tab_my_select);
            }
            selectTab = type;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setTextStyle(TextView textView, boolean isSelect) {
        if (isSelect) {
            textView.setTextColor(getResources().getColor(R.color.main_tab_selected_color));
            // Selection is shown by color and by fake-bold paint, not by a bold typeface.
            textView.getPaint().setFakeBoldText(true);
        } else {
            textView.setTextColor(getResources().getColor(R.color.main_tab_normal_color));
            textView.getPaint().setFakeBoldText(false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcast);
    }


    public class MainBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 1 reloads both my and home, type 2 reloads only my, and type 3 asks home for a
            // fresh request with argument 1. A missing type reads as 0 and, like any other value,
            // is ignored.
            int type = intent.getIntExtra("type", 0);

            if (type == 1) {
                /* 刷新我的*/
                if (f_my != null) {
                    // The fragments stay null until initView has run, hence these checks.
                    f_my.initData();
                }
                /* 刷新首页 */
                if (f_home != null) {
                    f_home.updateData();
                }
            } else if (type == 2) {
                /* 刷新我的*/
                if (f_my != null) {
                    f_my.initData();
                }
            } else if (type == 3) {
                if (f_home != null) {
                    f_home.initRequest(1);
                }
            }
        }
    }


}

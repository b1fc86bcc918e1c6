/*
 * Settings page with a logout row, shown only while StringUtils.isLogin() reports a login. Tapping
 * the row calls LoginUdp.userQuit with this activity. The callback's onSuccess toasts the text it
 * receives, and onFailure does nothing.
 */
package com.raldera.okhelp.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.UIUtils;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.R;
import com.raldera.okhelp.udp.LoginUdp;
import com.raldera.okhelp.ui.BaseActivity;

/**
 * Settings: logging out.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initial();
    }

    @Override
    public void initView() {
        setTitle(R.string.setting);
        // GONE rather than INVISIBLE, so no blank gap is left when logged out. Visibility is set
        // only here, so it does not follow a login change while the page stays open.
        findViewById(R.id.tv_logout).setVisibility(StringUtils.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initListener() {
        // userQuit signs out itself on success; what it hands back here is a failure's message.
        findViewById(R.id.tv_logout).setOnClickListener(v -> LoginUdp.get().userQuit(activity, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String error) {
                UIUtils.toastByText(error);
            }

            @Override
            public void onFailure(String error) {
            }
        }));
    }
}

/*
 * Shows the stored UserEntity's photo, nickname and sex, and sends each change on its own through
 * UserUdp.setUserInfo as a key ("sex" or "nickname") and a string value. A change of radio button
 * is sent at once, while the nickname goes only when save is tapped. Both paths share one
 * callback: success toasts a confirmation, and failure reruns initData so the fields return to the
 * stored user's values.
 */
package com.raldera.okhelp.ui.setting;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.raldera.frame.common.UIUtils;
import com.raldera.frame.glide.GlideApp;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.udp.UserUdp;
import com.raldera.okhelp.ui.BaseActivity;

/**
 * The user's photo, nickname and sex (1 male, 2 female); a changed nickname or sex is sent with
 * setUserInfo.
 */
public class UserInfoActivity extends BaseActivity {

    EditText et_nickname;
    RadioGroup rg_sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initial();
    }

    @Override
    public void initView() {
        setTitle(R.string.user_info);
        et_nickname = findViewById(R.id.et_nickname);
        rg_sex = findViewById(R.id.rg_sex);
    }

    @Override
    public void initData() {
        UserEntity user = PhoneApplication.getInstance().getUserEntity();
        if (user == null) {
            return;
        }
        GlideApp.loadHeadImage(user.getProfile_photo(), (ImageView) findViewById(R.id.iv_head));
        et_nickname.setText(user.getNickname());
        // Puts the cursor after the last character, so typing continues the nickname.
        et_nickname.setSelection(et_nickname.length());
        // A sex other than 1 or 2 leaves both buttons unchecked. When initData reruns after a
        // failure, checking a button here fires the change listener, but the sex then matches the
        // stored one, so no request is sent.
        if (user.getSex() == 1) {
            rg_sex.check(R.id.rb_male);
        } else if (user.getSex() == 2) {
            rg_sex.check(R.id.rb_female);
        }
    }

    @Override
    public void initListener() {
        rg_sex.setOnCheckedChangeListener((group, checkedId) -> {
            UserEntity user = PhoneApplication.getInstance().getUserEntity();
            // Any checked id other than rb_male counts as 2.
            int sex = checkedId == R.id.rb_male ? 1 : 2;
            if (user != null && user.getSex() != sex) {
                UserUdp.get().setUserInfo("sex", String.valueOf(sex), activity, callBack);
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            UserEntity user = PhoneApplication.getInstance().getUserEntity();
            String nickname = et_nickname.getText().toString().trim();
            // The nickname is compared after trimming, so adding only spaces sends nothing. An
            // empty nickname differs from a non-empty stored one and is sent.
            if (user != null && !nickname.equals(user.getNickname())) {
                UserUdp.get().setUserInfo("nickname", nickname, activity, callBack);
            }
        });
    }

    private final HttpCallBack<String> callBack = new HttpCallBack<String>() {
        @Override
        public void onSuccess(String result) {
            UIUtils.toastById(R.string.sure);
        }

        @Override
        public void onFailure(String error) {
            initData();
        }
    };
}

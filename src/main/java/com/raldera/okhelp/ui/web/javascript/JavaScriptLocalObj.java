/*
 * Lets page JavaScript call three native actions through @JavascriptInterface. pageFinish closes
 * the held Activity. updateUserInfo sends the main screen broadcast with type 2. jumpAppPage wraps
 * its three strings in a JumpEntity, has SubPage build an Intent from it, and starts that Intent
 * from the held Activity.
 */
package com.raldera.okhelp.ui.web.javascript;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.raldera.frame.common.SubPage;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.db.model.JumpEntity;
import com.raldera.okhelp.ui.web.WebActivity;

import timber.log.Timber;

/**
 * 远程JS调用接口
 */

public class JavaScriptLocalObj {

    Activity activity;

    WebActivity mWebView;
    public JavaScriptLocalObj(Activity activity,WebActivity mWebView){
        this.activity = activity;
        this.mWebView = mWebView;
    }

    @JavascriptInterface
    public void pageFinish() {
        Timber.e("pageFinish");
        activity.finish();
    }

    @JavascriptInterface
    public void updateUserInfo() {
        Intent intent = new Intent();
        intent.setAction("com.raldera.okhelp.ui.MainActivity.MainBroadcast");
        intent.putExtra("type", 2);
        PhoneApplication.getInstance().sendBroadcast(intent);
    }

    // 跳转到本地页面
    @JavascriptInterface
    public void jumpAppPage(String page, String key1, String key2) {
        JumpEntity jump = new JumpEntity();
        jump.page = page;
        jump.key1 = key1;
        jump.key2 = key2;
        // page, key1 and key2 are passed on as given; SubPage alone decides which screen the
        // Intent opens.
        Intent intent = SubPage.jumpAppPage(activity, jump);
        activity.startActivity(intent);
    }
}

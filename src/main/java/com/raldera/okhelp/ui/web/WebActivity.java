/*
 * Loads getUrl() in a JavaScript-enabled WebView; subclasses override getUrl to fix the page. The
 * page's title replaces the activity title once received. Links stay inside the view because a
 * plain WebViewClient is set. The title bar's back steps through the view's history and finishes
 * only when no history is left.
 */
package com.raldera.okhelp.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raldera.okhelp.R;
import com.raldera.okhelp.ui.BaseActivity;
import com.raldera.okhelp.ui.web.javascript.JavaScriptLocalObj;

/**
 * A web page of the app (the "url" extra) under the title bar; its script reaches the app through
 * JavaScriptLocalObj as "android".
 */
public class WebActivity extends BaseActivity {

    protected WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initial();
    }

    protected String getUrl() {
        return getIntent().getStringExtra("url");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView() {
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Added before loadUrl, so the first page's script can already call it.
        web_view.addJavascriptInterface(new JavaScriptLocalObj(activity, this), "android");
        web_view.setWebViewClient(new WebViewClient());
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Replaces any title a subclass set in init, such as PrivacyPolicyActivity's, once
                // the page reports its own.
                setTitle(title);
            }
        });
        web_view.loadUrl(getUrl());
    }

    @Override
    public void leftClick() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            finish();
        }
    }
}

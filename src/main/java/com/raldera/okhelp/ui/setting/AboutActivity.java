/*
 * Shows the about page: a version label built from the version string resource and
 * PhoneApplication's aboutid_version, and a row that asks PublicUdp for the newest version with
 * tellLatest true, so the user is also told when nothing newer exists.
 */
package com.raldera.okhelp.ui.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.ui.BaseActivity;

import org.solsalin.udp.PublicUdp;

/**
 * The app's name and version, and a check for a newer version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initial();
    }

    @Override
    public void initView() {
        setTitle(R.string.about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version) + " " + PhoneApplication.getInstance().aboutid_version);
    }

    @Override
    public void initListener() {
        // Passing true also hands this activity to the request, so a loading dialog shows while
        // the check runs.
        findViewById(R.id.tv_check_update).setOnClickListener(v -> PublicUdp.get().getNewVersion(true, activity));
    }
}

/*
 * A WebActivity whose page is the privacy-policy URL string resource rather than the "url" extra,
 * and whose starting title is user_privacy.
 */
package com.raldera.okhelp.ui.setting;

import com.raldera.okhelp.R;
import com.raldera.okhelp.ui.web.WebActivity;

/**
 * The privacy policy page.
 */
public class PrivacyPolicyActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return getString(R.string.user_privacy_url);
    }

    @Override
    public void init() {
        setTitle(R.string.user_privacy);
    }
}

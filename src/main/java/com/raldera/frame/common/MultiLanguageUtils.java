package com.raldera.frame.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies the language chosen in the app (locale_language, locale_country) to contexts.
 */
public class MultiLanguageUtils {

    /**
     * The base context with the stored language, or base itself when none is stored.
     */
    public static Context attachBaseContext(Context base) {
        String language = SpUtil.getString(base, "locale_language");
        String country = SpUtil.getString(base, "locale_country");
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    /**
     * Whether the context's resources already use the stored language.
     */
    public static boolean isSameWithSetting(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage().equals(SpUtil.getString(context, "locale_language"))
                && locale.getCountry().equals(SpUtil.getString(context, "locale_country"));
    }

    /**
     * Switches the context's resources (and the default locale) to locale; persist also stores it
     * as the app's choice.
     */
    public static void changeAppLanguage(Context context, Locale locale, boolean persist) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        Locale.setDefault(locale);
        if (persist) {
            SpUtil.putString(context, "locale_language", locale.getLanguage());
            SpUtil.putString(context, "locale_country", locale.getCountry());
        }
    }
}

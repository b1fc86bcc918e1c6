package com.raldera.frame.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.raldera.okhelp.db.entity.MsgViewEntity;
import com.raldera.okhelp.db.model.JumpEntity;
import com.raldera.okhelp.ui.MainActivity;

/**
 * Which screen a notice or a web page opens.
 */
public class SubPage {

    /**
     * A tapped notice opens the main screen on its notice tab.
     */
    public static Intent JumpPage(MsgViewEntity msgViewEntity, Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The screen named by jump.page (its class name under com.raldera.okhelp.ui) with key1 and
     * key2 as extras; an unknown page opens the main screen.
     */
    public static Intent jumpAppPage(Activity activity, JumpEntity jump) {
        Intent intent = new Intent(activity, MainActivity.class);
        try {
            intent.setClass(activity, Class.forName("com.raldera.okhelp.ui." + jump.page));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("key1", jump.key1);
        intent.putExtra("key2", jump.key2);
        return intent;
    }
}

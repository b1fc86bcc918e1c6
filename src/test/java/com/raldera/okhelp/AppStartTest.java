package com.raldera.okhelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsHomeTabAndAsksLoginForTheOtherTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView home = activity.findViewById(R.id.tv_tab_home);
        assertEquals(activity.getString(R.string.tab_home), home.getText().toString());
        assertEquals(activity.getColor(R.color.main_tab_selected_color), home.getCurrentTextColor());
        assertEquals(activity.getString(R.string.no_call_record), ((TextView) activity.f_home.rv_list.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.rl_tab_notice).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.rl_tab_my).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

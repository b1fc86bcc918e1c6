/*
 * Base screen that activities can extend to share a header bar, a loading area, lifecycle logging
 * and the cancelling of outstanding work. The override of setContentView binds views and looks up
 * the shared header and loading views. Subclasses therefore call setContentView first and then
 * initial(), which runs the init, initView, initData and initListener hooks in that order.
 * Requests and AsyncTasks registered through addHttp and putAsyncTask are cancelled in onDestroy.
 * onResume reapplies the status bar and records this activity as PhoneApplication's current one.
 */
package com.raldera.okhelp.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.raldera.frame.common.RecyclerUtils;
import com.raldera.frame.common.StatusBarUtils;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;

import java.util.ArrayList;
import java.util.List;

import org.solsalin.udp.ReqUdp;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String CLASS_LABEL = "BaseActivity";
    public FragmentActivity activity;
    protected TextView top_rightText, top_leftText, top_content, top_rightText_tip;
    protected LinearLayout top_leftLy;
    /* 头部 */
    protected RelativeLayout top_rightLy;
    public float density;
    public int widthPixels;
    public int heightPixels;
    protected ImageView top_leftButton;
    protected ImageView top_rightButton;
    protected View statusBarView;
    protected LinearLayout ll_head_top, ll_load;
    protected RelativeLayout rl_top;

    protected List<AsyncTask<String, Void, Object>> mAsyncTasks = new ArrayList<>();
    protected List<Long> udpList = new ArrayList<>();

    public boolean BACK_STATE = false;
    /**
     * Set this to false before onResume so that setStatusBar leaves the status bar alone.
     */
    public boolean isStatusBar = true;
    /**
     * Default values for the current and rowCount paging parameters that the request helpers send.
     */
    public int current = 1;
    public int rowCount = 20;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.activity = this;
        ButterKnife.bind(this);
        statusBarView = findViewById(R.id.statusBarView);
        rl_top = findViewById(R.id.rl_top);
        top_leftLy = findViewById(R.id.top_leftLy);
        top_rightLy = findViewById(R.id.top_rightLy);
        top_leftButton = findViewById(R.id.top_leftButton);
        top_leftText = findViewById(R.id.top_leftText);
        top_rightButton = findViewById(R.id.top_rightButton);
        top_rightText = findViewById(R.id.top_rightText);
        top_content = findViewById(R.id.top_content);
        ll_head_top = findViewById(R.id.ll_head_top);

        top_rightText_tip = findViewById(R.id.top_rightText_tip);
        ll_load = findViewById(R.id.ll_load);

        // Header and loading views are optional, and a layout without them leaves these fields
        // null. Only these listener and visibility steps check for null; setTitle, requestSuccess,
        // requestLoading and requestFail need the views to be present.
        if (top_leftLy != null) {
            top_leftLy.setOnClickListener(this);
        }
        if (top_rightLy != null) {
            top_rightLy.setOnClickListener(this);
        }

        // Screen density and pixel size are captured on each setContentView call, for subclasses
        // to use.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;

        // The loading area starts visible, and requestSuccess hides it once the data has arrived.
        if (ll_load != null) {
            ll_load.setVisibility(View.VISIBLE);
        }
        PhoneApplication.getInstance().addActivity(activity);

    }


    public void initial() {
        init();
        initView();
        initData();
        initListener();
    }


    public void init() {

    }

    public void initData() {
    }

    public void initRequest() {

    }

    public void initListener() {
    }

    public void initView() {

    }


    protected void setStatusBar() {
        if (isStatusBar) {
            StatusBarUtils.setStatus(activity, true, statusBarView);
        }
    }


    /**
     * 设置字体显示的大小
     *
     * @param activity
     * @param size
     */
    public void changeTextSize(Activity activity, int size) {

        Configuration configuration = getResources().getConfiguration();
        // size is an integer scale factor, and scaledDensity is recomputed from it. For example,
        // size 2 on a density 3.0 screen makes scaledDensity 6.0, which doubles sp text.
        configuration.fontScale = size;
        // 获取更新后的DisplayMetrics对象
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        // 更新配置
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }


    @Override
    public void onClick(View view) {
        // Header taps are routed by view id. The back key also calls leftClick, so overriding
        // leftClick changes both.
        switch (view.getId()) {
            case R.id.top_leftLy:
                leftClick();
                break;
            case R.id.top_rightLy:
                rightClick();
                break;
            default:
                break;
        }
    }


    protected void rightClick() {
    }

    public void leftClick() {
        finish();
    }

    public void setTitle(String value) {
        top_content.setText(value);
    }

    @Override
    public void setTitle(int id) {
        top_content.setText(id);
    }


    public void addHttp(long id) {
        udpList.add(id);
    }

    public void clearHttpList() {
        for (long guid : udpList) {
            // Ids are stored as long but cancelled as int, so only their low 32 bits reach
            // cancel().
            ReqUdp.getReqClient().cancel((int) guid);
        }
        udpList.clear();
    }


    public void putAsyncTask(AsyncTask<String, Void, Object> task) {
        mAsyncTasks.add(task);
    }

    public void clearAsyncTask() {
        for (AsyncTask<String, Void, Object> task : mAsyncTasks) {
            // Null entries and tasks already cancelled are skipped, and the rest are cancelled
            // with interruption allowed. The list is then emptied, so a second call does nothing.
            if (null != task) {
                if (!task.isCancelled()) {
                    task.cancel(true);
                }
            }
        }
        mAsyncTasks.clear();
    }

    public void requestSuccess() {
        ll_load.setVisibility(View.GONE);
    }

    public void requestLoading() {
        ll_load.removeAllViews();
        ll_load.addView(RecyclerUtils.getLoading_view(activity));
    }

    /**
     * Replaces the loading area with a failure view whose retry button calls initRequest;
     * subclasses override initRequest to repeat their request.
     */
    public void requestFail(String errorCode) {
        ll_load.removeAllViews();
        ll_load.addView(RecyclerUtils.getFailload_view(errorCode, activity,
                new RecyclerUtils.RecyclerCallbackInterFace() {
                    @Override
                    public void retry() {
                        initRequest();
                    }
                }));
        ll_load.setVisibility(View.VISIBLE);
    }


    public void Log(String string) {
        Log.e(getClass().getSimpleName(), string);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log("onResume");
        setStatusBar();
        // Records this activity as PhoneApplication's current one each time it returns to the
        // foreground.
        PhoneApplication.getInstance().activity = activity;
    }

    @Override
    protected void onPause() {
        Log("onPause");
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        Log("onDestroy");
        // Pending AsyncTasks and requests are cancelled before the framework teardown in
        // super.onDestroy.
        clearAsyncTask();
        clearHttpList();
        System.runFinalization();
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        leftClick();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}

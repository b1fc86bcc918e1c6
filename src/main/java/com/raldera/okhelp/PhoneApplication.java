/*
 * Application object that, when the process starts, chooses a logging setup from a stored flag,
 * creates shared thread pools, sets project and environment config, opens the greenDAO database
 * and loads the first stored user. If the flag is set, it then starts the UDP login and request
 * layer, the downloader, crash reporting and the refresh-layout defaults. onCreate fixes the
 * order: initDatabase must run before the user query because that query reads daoSession, and
 * initSDK runs after the user is loaded because it branches on whether a user exists. A lifecycle
 * callback reapplies a saved locale to each new activity, and the instance holds app-wide mutable
 * state such as the activity list and the current user.
 */
package com.raldera.okhelp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.raldera.frame.alipay.InterFace.PayCallbackInterFace;
import com.raldera.frame.common.MultiLanguageUtils;
import com.raldera.frame.common.SpUtil;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.log.FileLoggingTree;
import com.raldera.okhelp.db.entity.MsgEntity;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.db.greendao.DaoMaster;
import com.raldera.okhelp.db.greendao.DaoSession;
import com.raldera.okhelp.db.greendao.UserEntityDao;
import com.raldera.okhelp.db.greendao.ValueEntityDao;
import com.raldera.okhelp.utils.DeviceUuidFactory;
import com.liulishuo.filedownloader.FileDownloader;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.greendao.database.Database;
import org.solsalin.ClientLog;
import org.solsalin.Config;
import org.solsalin.udp.IMUdp;
import org.solsalin.udp.ReqUdp;

import timber.log.Timber;

public class PhoneApplication extends MultiDexApplication {
    private static final String TAG = "PhoneApplication";
    private static PhoneApplication application;
    /**
     * Fixed pool of five worker threads, created in onCreate and null until then.
     */
    public static Executor executorMain;
    //单线程池
    public static Executor singleExecutor;
    private DaoSession daoSession;
    public static PayCallbackInterFace payCallbackInterFace;
    public String env = "release";
    /**
     * Created in init() on the thread running onCreate, the main thread, so runOnUiThread and
     * runOnUiThreadDelay throw a NullPointerException if called before init has run.
     */
    private Handler handler = null;
    public String aboutid_version = null;
    public int nettype = 0;//网络状态
    /**
     * In-memory counter behind getGuid; it is not persisted and restarts from 0 in every new
     * process.
     */
    private long guid = 0;
    public String fileServer;
    /**
     * 网络连接
     */
    public int connect = 0;
    public String baseUrl = "http://user.service.example/";
    private UserEntity userEntity;


    private String netState;//网络状态

    /**
     * Empty until getMac first fills it with the device UUID, then reused.
     */
    private String mac = "";
    public boolean isVideo = false;
    public int unviewCount = 0;
    public List<Activity> activityList = new ArrayList<>();
    //媒体消息
    public MsgEntity mediaMsg = null;
    public String regid = "";
    public Activity activity = null;

    /**
     * Returns the object stored by onCreate, so callers depend on onCreate having run first.
     */
    public static PhoneApplication getInstance() {
        if (application == null) {
            application = new PhoneApplication();
        }
        return application;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate()");
        super.onCreate();
        // Stored before init and initSDK run, so getInstance calls made inside them return this
        // object.
        application = this;
        init();
        // The flag is a long stored under "initSDK", and only the exact value 1 counts; a missing
        // pref reads as 0, so logs go to the debug tree and SDK setup is skipped.
        boolean isInit = ValueUtils.getPrefsLong("initSDK", 0) == 1;
        if (isInit) {
            Timber.plant(new FileLoggingTree());
            ClientLog.get().Logging();
        } else {
            Timber.plant(new Timber.DebugTree());
        }
        //线程池
        executorMain = Executors.newFixedThreadPool(5);
        singleExecutor = Executors.newSingleThreadExecutor();

        // Sets the project name and the env field, "release" by default, before initSDK starts the
        // network layer.
        updateinitserver();
        initDatabase();
        initConfig();

        // limit(1).unique() loads at most one user row and gives null on an empty table; that null
        // decides the initSDK branch and the crash-report user id.
        userEntity = daoSession.getUserEntityDao().queryBuilder().limit(1).unique();
        if (isInit) {
            PhoneApplication.getInstance().initSDK();
        }

        registerActivityLifecycleCallbacks(callbacks);
    }

    Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The locale is read from shared prefs for each created activity and applied only when
            // language and country are both set and differ from the activity's current setting;
            // for example, prefs "en"/"US" switch an activity still showing Chinese.
            String language = SpUtil.getString(getApplicationContext(), "locale_language");
            String country = SpUtil.getString(getApplicationContext(), "locale_country");
            if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country) && !MultiLanguageUtils.isSameWithSetting(activity)) {
                Locale locale = new Locale(language, country);
                MultiLanguageUtils.changeAppLanguage(activity, locale,false);
            }
        }
        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Same saved-locale check as the lifecycle callback, but checked against this application and
     * applied to the application context.
     */
    private void changeLanguage() {
        String language = SpUtil.getString(this, "locale_language");
        String country = SpUtil.getString(this, "locale_country");
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country) && !MultiLanguageUtils.isSameWithSetting(this)) {
            Locale locale = new Locale(language, country);
            MultiLanguageUtils.changeAppLanguage(getApplicationContext(), locale,false);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before it is attached, so the app's resources use the language
        // chosen by MultiLanguageUtils from the start.
        super.attachBaseContext(MultiLanguageUtils.attachBaseContext(base));

    }

    /**
     * 集成SDK
     */
    public void initSDK() {
        //初始化
        if (userEntity != null) {
            // With a stored user the UDP login starts; without one the "uid" pref is reset to 0 so
            // later reads do not see a previous account.
            IMUdp.get().udpLogin();
        } else {
            ValueUtils.setPrefsLong("uid", 0L);
        }
        Timber.e("请求:initReq");
        // Receives the possibly null user loaded in onCreate or set since.
        ReqUdp.initReq(PhoneApplication.getInstance().getUserEntity());

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A 20 000 ms connect timeout on the OkHttp builder that FileDownloader uses for its
        // download connections.
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);

        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(new OkHttp3Connection.Creator(builder));
        //闪退捕获
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        if (userEntity != null) {
            // Tags crash reports with the user id as a string; setUserEntity keeps this in step
            // when the user later changes.
            CrashReport.setUserId("" + userEntity.getUser_id());
        }
        defaultRefresh();
    }

    /**
     * 获取当前进程名称
     *
     * @return processName
     */
    private String getCurProcessName(Context context) {
        // Scans the running processes for this process id and returns its name, or null when no
        // entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    private void init() {
        fileServer = getResources().getString(R.string.fileServer);
        handler = new Handler();
    }


    public void initDatabase() {
        MigrationHelper.DEBUG = true;
        // Opens or creates "okhelp-db"; getWritableDb triggers the helper's create or upgrade
        // step, and the resulting session is shared through getDaoSession.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(this, "okhelp-db", null);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {
        public MySQLiteOpenHelper(Context context, String name,
                                  SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // On a schema version change, only the user and value entity tables are passed to
            // MigrationHelper, which migrates them to the new schema.
            MigrationHelper.migrate(db, UserEntityDao.class, ValueEntityDao.class);
        }
    }

    public void updateinitserver() {
        Config.setProject("AT_FANYI");
        Config.setEnv(env);
    }

    public void initConfig() {
        //软件的版本信息
        aboutid_version = getVersionName();
    }

    /**
     * 切换回UI线程中
     **/
    public void runOnUiThread(Runnable r) {
        // Queued on the handler's looper and run after runnables posted earlier.
        handler.post(r);
    }

    /**
     * 在UI线程中延迟执行
     **/
    public void runOnUiThreadDelay(Runnable r, long delayTime) {
        handler.postDelayed(r, delayTime);
    }

    /**
     * 获取缓存目录
     */
    public static String getCacheDir(Context context, String dirName) {
        String cacheDir;
        //外部空间状态正常或者不可移除
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            // External cache is used when storage is mounted or not removable and the external
            // cache dir exists; otherwise internal cache. With dirName "img" the result is
            // "<cacheDir>/img", and the directory is not created here.
            cacheDir = context.getExternalCacheDir().getPath();
        } else {
            cacheDir = context.getCacheDir().getPath(); //内部空间
        }

        return new StringBuilder(cacheDir).append(File.separator).append(dirName).toString();
    }

    public void initX5Environment() {

    }

    /**
     * 版本信息
     */
    public int getVersionCode() {
        // 当前版本的版本号
        int versionCode = 0;
        try {
            // Stays 0 when the package lookup throws NameNotFoundException.
            versionCode = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public long getGuid() {
        // Pre-increment, so the first call returns 1, the next 2.
        return ++guid;
    }

    /**
     * 获取当前版本号的版本名, 如1.0.0， 2.0.0， 3.0。0
     */
    public String getVersionName() {
        try {
            return this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return null;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }


    public String getNetState() {
        return netState;
    }

    public void setNetState(String netState) {
        this.netState = netState;
    }

    public void defaultRefresh() {
        /*
          设置全局默认配置（优先级最低，会被其他设置覆盖）
         */
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Header colours are set on the layout before the classic header is built for it.
            layout.setPrimaryColorsId(R.color.main_gray_bg, R.color.text_black_color);//全局设置主题颜色
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) ->
                //指定为经典Footer
                new ClassicsFooter(context).setDrawableSize(20));
    }


    public String getMac() {
        // Fills the cache only when mac is empty, so the UUID lookup runs once and later calls
        // return the stored value.
        if (!StringUtils.isNotEmpty(mac)) {
            mac =  new DeviceUuidFactory(this).getDeviceUuid();
        }
        return mac;
    }


    public UserEntity getUserEntity() {
        return userEntity;
    }

    public void setUserEntity(UserEntity userEntity) {
        this.userEntity = userEntity;
        // A null user is reported to crash reporting as id "0".
        if (userEntity != null)
            CrashReport.setUserId("" + userEntity.getUser_id());
        else
            CrashReport.setUserId("0");
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void destroyActivity() {
        // Finishes each tracked activity not already finishing, then clears the list so no
        // finished activity stays referenced.
        for(Activity activity : activityList){
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
        activityList.clear();
    }

    public int getLanguage(){
        // Maps the default locale's language to a code: "zh" gives 0, "en" 1, "th" 2; any other
        // language falls back to 0, the same as Chinese.
        String language = Locale.getDefault().getLanguage();
        if(language.equals("zh")){
            return 0;
        }else if(language.equals("en")){
            return 1;
        }else if(language.equals("th")){
            return 2;
        }

        return 0;
    }
}

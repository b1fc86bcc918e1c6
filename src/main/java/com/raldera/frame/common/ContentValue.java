/*
 * Holds app-wide constants: file-system paths under the app's external files directory, broadcast
 * action strings that tell screens to refresh, and preference keys. The path fields are built
 * during class initialisation from PhoneApplication.getInstance(), so the application instance
 * must exist before any field of this class is first read. The action strings only work as a pair:
 * a receiver gets a broadcast only if it registered the exact same text.
 */
package com.raldera.frame.common;

import com.raldera.okhelp.PhoneApplication;

import java.io.File;

public class ContentValue {

    public static final String WXAppId = "YOUR_WX_APP_ID";
    public static final String WXAppSecret = "YOUR_WX_APP_SECRET";

    /**
     * Every path below is appended to this one. It already ends with a separator, so each child
     * adds only its own name.
     */
    public static final String PATH = PhoneApplication.getInstance().getExternalFilesDir("").toString() + File.separator;

    /**
     * IMAGE_PATH, DOWNLOAD_PATH and Attendance_PATH end with a separator and can be joined with a
     * file name directly. VIDEO_PATH, DOWNLOAD_PATH_TEM, VIDEO_CACHE, RECORD_PATH and LOG_PATH do
     * not, so a caller must add File.separator before a child name.
     */
    public static final String IMAGE_PATH = PATH + "images" + File.separator;
    public static final String DOWNLOAD_PATH = PATH + "download" + File.separator;
    public static final String VIDEO_PATH = PATH + "video";
    public static final String DOWNLOAD_PATH_TEM = PATH + "tem";

    public static final String Attendance_PATH = PATH + "attendance" + File.separator;
    /**
     * The timestamp is taken once, when the class initialises, so every read within the same
     * process returns the same file name.
     */
    public static final String CAMERA_PATH = Attendance_PATH + "IMG_CAMERA_"+System.currentTimeMillis() + ".jpg";

    public final static String VIDEO_CACHE = PATH + "videocache";

    public static final String RECORD_PATH = PATH + "record";

    /**
     * 消息界面刷新广播
     */
    public static final String MAIN_BROADCAST = "com.raldera.okhelp.ui.MainActivity.MainBroadcast";
    /**
     * Renaming any of these action strings breaks delivery unless every sender and receiver that
     * uses the constant is rebuilt with it.
     */
    public static final String WorkMainBroadcast = "com.raldera.okhelp.ui.work.WorkMainActivity.WorkMainBroadcast";
    public static final String workWaitBroadcast = "com.raldera.okhelp.ui.work.WorkWaitActivity.WorkWaitBroadcast";
    public static final String RecommendMyBroadcast = "com.raldera.okhelp.ui.work.WorkReceiptRecordActivity.RecommendMyBroadcast";
    /**
     * 通讯录界面刷新广播
     */
    public static final String CENTER_BROADCAST = "com.raldera.okhelp.ui.CenterActivity.CenterBroadcast";
    /**
     * 电话消息界面刷新广播
     */
    public static final String MEDIA_BROADCAST = "com.raldera.okhelp.ui.media.MediaActivity.MediaBroadReciever";
    public static final String WorkReceiptRecordBroadcast = "com.raldera.okhelp.ui.work.WorkReceiptRecordActivity.WorkReceiptRecordBroadcast";

    public static final String loginLoadBroadcast = "com.raldera.okhelp.ui.login.WorkMainActivity.loginLoadBroadcast";

    /**
     * 电话服务刷新广播
     */
    public static final String MEDIA_SERVICE_BROADCAST = "com.raldera.okhelp.ui.service.MediaService.MediaServiceBroadReciever";
    /**
     * 消息单聊界面刷新广播
     */
    public static final String SENDMSG_BROADCAST = "com.raldera.okhelp.ui.msg.SendMsgActivity.SendMsgBroadReciever";
    /**
     * 系统消息界面刷新广播
     */
    public static final String MsgSystemBroadcast = "com.raldera.okhelp.ui.msg.MsgSystemActivity.MsgSystemBroadcast";
    //"is_speakon"：语音是否开启
    public static final String IS_SPEAKON = "is_speakon";
    public static final String KEYBOARD_HIGHT = "keyboard_heght";
    public static final String PREFFIX_LOCAL_GIF = "gif://";

    /**
     * 皮肤地址
     */
    public final static String SKINFILE = "skinFile";
    /**
     * 皮肤显示开始时间
     */
    public final static String SKINSTIME = "skinStime";
    /**
     * 皮肤显示结束时间
     */
    public final static String SKINETIME = "skinEtime";
    /**
     * 皮肤周期
     */
    public final static String SKINRTIME = "skinRtime";


    public static final String FILEDOWNLOAD_BROADCAST = "com.antuan.cutter.guide.ui.controls.FilePreviewActivity.FileDownloadBroadcastReceiver";

    //指定项目id
    public static String projectid = "44";

    public static final String LOG_PATH = PATH + "log";

}

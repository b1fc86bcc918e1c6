/*
 * Handles pushed JSON messages, choosing a branch by their top-level "code". Code 1 carries
 * commands: forced logout, screen refresh broadcasts, message status updates and audio/video call
 * events. Code 2 carries system notices and code 5 carries chat messages; both are stored through
 * GreenDao only when not already present, then recorded as unread in DataCache and passed to
 * createNotification. createNotification posts a system notification while the app is in the
 * background. In the foreground it vibrates or rings instead, limited by the noticetime/noticeRate
 * pair that both paths share.
 */
package org.solsalin.resp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.raldera.frame.common.DataCache;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.SubPage;
import com.raldera.frame.common.UIUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.GreenDb;
import com.raldera.okhelp.db.entity.MsgEntity;
import com.raldera.okhelp.db.entity.MsgSystemEntity;
import com.raldera.okhelp.db.entity.MsgViewEntity;
import com.raldera.okhelp.db.greendao.DaoSession;
import com.raldera.okhelp.db.greendao.MsgEntityDao;
import com.raldera.okhelp.db.greendao.MsgSystemEntityDao;
import com.raldera.okhelp.udp.LoginUdp;
import com.raldera.okhelp.udp.MsgUdp;
import com.raldera.okhelp.ui.media.MediaActivity;
import com.raldera.okhelp.ui.media.service.MediaService;
import com.raldera.okhelp.ui.media.window.FloatWindow;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知接口
 */

public class NoticeResp {

    private Context context;
    private AudioManager audioManager;
    private Vibrator vibrator;
    /**
     * Stays null if the default notification sound cannot be resolved; the foreground alert then
     * skips ringing.
     */
    private Ringtone ringtone;
    private DaoSession daoSession;
    private String miuiname;
    private SoundPool soundPool;
    private int soundID = 1;
    /**
     * Minimum gap in milliseconds between two throttled alerts.
     */
    private int noticeRate = 3 * 1000;
    /**
     * Starts one full interval in the past, so the first alert passes the elapsed >= noticeRate
     * check at once.
     */
    private long noticetime = System.currentTimeMillis() - noticeRate;
    public NoticeResp(Context context){
        this.context = context;
        daoSession = PhoneApplication.getInstance().getDaoSession();
        miuiname = StringUtils.getSystemProperty("ro.miui.ui.version.name");
        audioManager = (AudioManager)PhoneApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator)PhoneApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Grants the system UI read access to the default notification sound URI. Any failure
            // here or in getRingtone is only printed and leaves ringtone null.
            context.grantUriPermission("com.android.systemui", notification, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ringtone = RingtoneManager.getRingtone(context, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Before Lollipop the SoundPool constructor is used. Both paths allow one stream on the
        // system stream type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(1);
            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            builder.setAudioAttributes(attributesBuilder.build());
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM,0);
        }
        try {
            // soundID keeps its initial 1 unless the load succeeds.
            soundID = soundPool.load(PhoneApplication.getInstance(),R.raw.notice_msg, 1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void httpCallBack(String strRes) throws JSONException {
        try {
            // Any JSONException, such as a required key read with getString or getLong being
            // absent, is caught below. It stops that message's processing after printing the stack
            // trace.
            JSONObject jsonObject = new JSONObject(strRes);
            int type = jsonObject.optInt("code");
            long msgid = jsonObject.optLong("msgid");//消息ID
            DaoSession daoSession = PhoneApplication.getInstance().getDaoSession();
            switch (type) {
                case 1: {//命令消息
                    String content = jsonObject.getString("content");

                    JSONObject jsonObjectSub = new JSONObject(content);
                    // type is reused here: from now on it holds the command subtype from content,
                    // not the outer code. The Log call in the call branch therefore prints 210.
                    type = jsonObjectSub.getInt("type");
                    if (type == 0) {//强制退出登录
                        String note = jsonObjectSub.getString("note");
                        // Forced logout passes the server's note to signOut and ends processing.
                        LoginUdp.get().signOut(null, note);
                        return;
                    }  else if (type == 1) {//页面刷新命令
                        JSONObject command = jsonObjectSub.getJSONObject("command");
                        int page = command.optInt("page", 0);
                        // Pages 1 and 2 send the same main screen broadcast with type 1. Page 3 or
                        // 4 refreshes two work screens, and any other page value sends nothing.
                        if (page == 1) {
                            Intent intent = new Intent();
                            intent.setAction("com.raldera.okhelp.ui.MainActivity.MainBroadcast");
                            intent.putExtra("type", 1);
                            PhoneApplication.getInstance().sendBroadcast(intent);

                        } else if (page == 2) {
                            Intent intent = new Intent();
                            intent.setAction("com.raldera.okhelp.ui.MainActivity.MainBroadcast");
                            intent.putExtra("type", 1);
                            PhoneApplication.getInstance().sendBroadcast(intent);

                        } else if (page == 3 || page == 4) {//任务列表更新
                            // task_id defaults to 0 when absent and goes only to the waiting-task
                            // broadcast.
                            long task_id = command.optLong("task_id",0);

                            Intent intent = new Intent();
                            intent.setAction("com.raldera.okhelp.ui.work.WorkMainActivity.WorkMainBroadcast");
                            intent.putExtra("type", 2);
                            PhoneApplication.getInstance().sendBroadcast(intent);

                            intent = new Intent();
                            intent.setAction("com.raldera.okhelp.ui.work.WorkWaitActivity.WorkWaitBroadcast");
                            intent.putExtra("task_id", task_id);
                            PhoneApplication.getInstance().sendBroadcast(intent);
                        }

                    } else if (type == 2) {

                        String command = jsonObjectSub.optString("command");
                        Gson gson = new Gson();
                    } else if(type == 120){//消息状态更新
                        // Looks up the stored chat message by current uid and the outer msgid. The
                        // update only happens if it exists locally.
                        MsgEntity msgEntity =  daoSession.getMsgEntityDao().queryBuilder().where(MsgEntityDao.Properties.Uid.eq(ValueUtils.getUid()),
                                MsgEntityDao.Properties.Msgid.eq(msgid)).limit(1).unique();
                        if(msgEntity !=null){
                            msgEntity.setType(120);
                            // The entity goes through MsgUdp.getContent after its type is set to
                            // 120 and before it is written back. The chat screen then gets
                            // broadcast type 3 with fid and row id.
                            MsgUdp.get().getContent(msgEntity);
                            daoSession.getMsgEntityDao().update(msgEntity);
                            // 通知聊天页面刷新
                            Intent intent = new Intent();
                            intent.setAction("com.raldera.okhelp.ui.msg.SendMsgActivity.SendMsgBroadReciever");
                            intent.putExtra("type", 3);
                            intent.putExtra("fid", msgEntity.getFid());
                            intent.putExtra("id", msgEntity.getId());
                            PhoneApplication.getInstance().sendBroadcast(intent);
                        }
                    } else if(type ==210) {//音视频通话消息
                        // All call fields use opt reads, so absent keys become 0 or empty strings
                        // rather than aborting.
                        int handletype = jsonObjectSub.optInt("handletype");
                        int mediaType = jsonObjectSub.optInt("mediaType");
                        String nickname = jsonObjectSub.optString("nickname");
                        String profile_photo = jsonObjectSub.optString("profile_photo");
                        long record_id = jsonObjectSub.optLong("record_id");
                        final long seconds = jsonObjectSub.optLong("seconds");
                        long time = jsonObjectSub.optLong("time");
                        final long toid = jsonObjectSub.optLong("user_id");
                        // handletype 1 is an incoming call. It is ignored while the phone is in
                        // use, or while isVideo is set and MediaService is running.
                        if (handletype == 1) {//被动开启，弹出通话界面
                            if (!(StringUtils.phoneIsInUse(PhoneApplication.getInstance()) || (PhoneApplication.getInstance().isVideo && UIUtils.isServiceRunning(MediaService.class.getName(), PhoneApplication.getInstance())))) {
                                //判断当前时间和通话发起时间相比
                                long dqtime = System.currentTimeMillis();
                                // time is in seconds and is scaled to milliseconds. For example, a
                                // call sent 150 s ago gives 150000 >= 120000, so no call screen
                                // appears.
                                if ((dqtime - (time * 1000)) >= 2 * 60 * 1000) {//如果时差大于2分钟的不拨打
                                    return;
                                }

                                Log.e("p2pserver", "" + type);
                                Intent intent = new Intent(PhoneApplication.getInstance(), MediaActivity.class);
                                intent.putExtra("toid", toid);
                                intent.putExtra("record_id", record_id);
                                // type 1 opens the waiting screen, and mediaType 1 marks this side
                                // as the receiving one.
                                intent.putExtra("type", 1);//通话等待界面
                                intent.putExtra("mediaType", 1);//主动被动，0主动，1，被动
                                intent.putExtra("nickname", nickname);
                                intent.putExtra("profile_photo", profile_photo);
                                // Required because the activity is started from the application
                                // context, not from an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                boolean isbackground = UIUtils.isBackground(PhoneApplication.getInstance());
                                //判断是否在后台，是否大于android 6.0
                                if (!isbackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    boolean ischeckpermission = Settings.canDrawOverlays(PhoneApplication.getInstance());
                                    if (ischeckpermission) {

                                        PhoneApplication.getInstance().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                FloatWindow.getInstance().createMediaWindow(PhoneApplication.getInstance(), intent, 1);
                                            }
                                        });
                                    } else {
                                        PhoneApplication.getInstance().startActivity(intent);
                                    }
                                } else {
                                    PhoneApplication.getInstance().startActivity(intent);
                                }
                            }
                        } else {
                            //通话进行中时转发通话状态
                            if (PhoneApplication.getInstance().isVideo || (UIUtils.isServiceRunning(MediaService.class.getName(), PhoneApplication.getInstance()))) {
                                if(MediaService.getInstance() != null){
                                    // handletype 17 carries balance and minute to the
                                    // MediaActivity receiver. Every other handletype goes to the
                                    // MediaService receiver with the caller's id and profile.
                                    if(handletype ==17){
                                        String balance = jsonObjectSub.optString("balance");
                                        int minute = jsonObjectSub.optInt("minute");
                                        Intent intent = new Intent();
                                        intent.setAction("com.raldera.okhelp.ui.media.MediaActivity.MediaBroadReciever");
                                        intent.putExtra("balance",balance);
                                        intent.putExtra("minute",minute);
                                        intent.putExtra("handletype",handletype);
                                        context.sendBroadcast(intent);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction("com.raldera.okhelp.ui.service.MediaService.MediaServiceBroadReciever");
                                        intent.putExtra("srcid", toid);
                                        intent.putExtra("type", 1);
                                        intent.putExtra("handletype", handletype);
                                        intent.putExtra("mediaType", mediaType);
                                        intent.putExtra("nickname", nickname);
                                        intent.putExtra("profile_photo", profile_photo);
                                        PhoneApplication.getInstance().sendBroadcast(intent);
                                    }

                                    // Besides the broadcast above, handletype 15 also switches the
                                    // floating call window.
                                    if (handletype == 15) {//切换通话界面
                                        FloatWindow.getInstance().mediaSwitch();
                                    }

                                }
                            }

                        }

                    }

                } break;
                case 2: {//系统消息，存入系统消息列表
                    // System notices are stored only while a user is signed in (uid > 0).
                    if (ValueUtils.getUid() > 0) {
                        String content = jsonObject.getString("content");
                        JSONObject jsonObject_c = new JSONObject(content);
                        // version comes from the outer message, while the other fields come from
                        // the parsed content. time is scaled from seconds to milliseconds.
                        long version = jsonObject.getLong("version");
                        long msg_type = jsonObject_c.getLong("msg_type");
                        long time = jsonObject_c.getLong("time") * 1000;
                        String msg_type_ico = jsonObject_c.getString("msg_type_ico");
                        String msg_type_name = jsonObject_c.getString("msg_type_name");
                        String title = jsonObject_c.getString("title");
                        MsgSystemEntity msgSystemEntity = new MsgSystemEntity();

                        msgSystemEntity.setMsgId(msgid);
                        //查询该消息是否已存在
                        long len = daoSession.getMsgSystemEntityDao().queryBuilder().where(MsgSystemEntityDao.Properties.Uid.eq(ValueUtils.getUid()),
                                MsgSystemEntityDao.Properties.MsgId.eq(msgSystemEntity.getMsgId())).count();
                        // Duplicate check by uid and msgid: a repeat push stores nothing and
                        // raises no notification. tpl_id and tpl_data are read only for new
                        // notices, so if they are missing nothing is inserted.
                        if (len == 0) {
                            int tpl_id = jsonObject_c.getInt("tpl_id");
                            msgSystemEntity.setUid(ValueUtils.getUid());
                            msgSystemEntity.setTplId(tpl_id);
                            msgSystemEntity.setTime(time);
                            msgSystemEntity.setMsgType(msg_type);
                            msgSystemEntity.setRead(0);
                            msgSystemEntity.setTpl_data(jsonObject_c.getJSONObject("tpl_data").toString());
                            msgSystemEntity.setVersion(version);

                            //link_data
                            JSONObject j_link = jsonObject_c.optJSONObject("link_data");
                            // link_data is stored only when present and non-empty; otherwise the
                            // field stays unset.
                            if (j_link != null && j_link.length() > 0) {
                                msgSystemEntity.setLink_data(j_link.toString());
                            }
                            daoSession.getMsgSystemEntityDao().insert(msgSystemEntity);

                            // The notice is recorded as unread in DataCache, and the returned view
                            // entity drives the notification.
                            MsgViewEntity msgViewEntity = DataCache.get().addMsgUnview(msg_type_name, msg_type_ico, title, msg_type, 1, 1, msgSystemEntity.getTime());
                            createNotification(msgViewEntity, PhoneApplication.getInstance());
                        }
                    }

                }
                break;
                case 5: {//会话消息
                    // Chat messages are handled only while a user is signed in. The message body
                    // is mapped from content by Gson, and the outer fields overwrite uid, fid,
                    // sender, ids, time and version.
                    if (ValueUtils.getUid() > 0) {
                        Gson gson = new Gson();
                        String content = jsonObject.getString("content"); //消息具体内容
                        long guid = jsonObject.getLong("guid"); //发消息人id
                        long gid = jsonObject.getLong("gid"); //会话对象id
                        String promsgid = jsonObject.getString("promsgid");//本次会话的本地消息id
                        long time = jsonObject.getLong("time");//发送的时间
                        long version = jsonObject.getLong("version");

                        MsgEntity msgEntity = gson.fromJson(content, MsgEntity.class);
                        msgEntity.setUid(ValueUtils.getUid());
                        msgEntity.setFid(gid);
                        msgEntity.setSrcId(guid);
                        msgEntity.setMsgid(msgid);
                        msgEntity.setGuid(promsgid);
                        // The server time is in seconds and is stored in milliseconds.
                        msgEntity.setTime(time * 1000);
                        msgEntity.setVersion(version);
                        msgEntity.setSuccess(1);
                        msgEntity.setGuid(promsgid);

                        MsgUdp.get().getContent(msgEntity);

                        //验证是否重复
                        long msgCount = daoSession.getMsgEntityDao().queryBuilder().where(MsgEntityDao.Properties.Uid.eq(ValueUtils.getUid()),
                                MsgEntityDao.Properties.Guid.eq(promsgid),
                                MsgEntityDao.Properties.Fid.eq(gid)).count();


                        // A message counts as a duplicate when uid, local message id (promsgid)
                        // and conversation id (gid) all match. MsgUdp.getContent has already run
                        // on the entity before this check.
                        if(msgCount==0) {
                            daoSession.getMsgEntityDao().insert(msgEntity);
                            // 通知聊天页面显示新消息
                            Intent intent = new Intent();
                            // Broadcast type 1 hands the whole new entity to the chat screen for
                            // display.
                            intent.setAction("com.raldera.okhelp.ui.msg.SendMsgActivity.SendMsgBroadReciever");
                            intent.putExtra("type", 1);
                            intent.putExtra("fid", msgEntity.getFid());
                            intent.putExtra("msgEntity", msgEntity);
                            PhoneApplication.getInstance().sendBroadcast(intent);

                            MsgViewEntity msgViewEntity = DataCache.get().addMsgUnview(msgEntity.getFid(), msgEntity.getContent(), msgEntity.getGuid(), 1, msgEntity.getTime());
                            createNotification(msgViewEntity, PhoneApplication.getInstance());
                        }

                    }
                }
                break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Does nothing for a null entity. Whether the app is in the background decides between a
     * status bar notification and a direct vibrate/ring.
     */
    public void createNotification(MsgViewEntity msgViewEntity,Context context){
        if(msgViewEntity!=null){
            boolean isbackground = UIUtils.isBackground(PhoneApplication.getInstance());

            //判断是否在后台
            if(isbackground){
                NotificationManager notificationManager = (NotificationManager) PhoneApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notify;
                Intent intent = SubPage.JumpPage(msgViewEntity,context);
                intent.putExtra("isNotify",true);
                // With request code 0 and FLAG_UPDATE_CURRENT, matching intents share one
                // PendingIntent whose extras are replaced by the latest ones.
                PendingIntent mPendingIntent = PendingIntent.getActivity(PhoneApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The view entity's id is the notification id. Together with the fixed tag in
                // notify, a later message for the same entity replaces the earlier notification.
                int notice = msgViewEntity.getId().intValue();
                String contentS = msgViewEntity.getName() + ":"+ Html.fromHtml(msgViewEntity.getContent());
                // From Android O on, sound and vibration come from the high-importance channel, so
                // the noticeRate throttle does not apply on this path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    String CHANNEL_ID = "channel_1";// The id of the channel.
                    NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "消息推送", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setVibrationPattern(new long[] {0, 100, 200, 300});
                    notificationChannel.setLightColor(Color.GREEN);
                    notificationChannel.enableLights(true);
                    notificationChannel.enableVibration(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    Notification.Builder builderV2 = new Notification.Builder(context, CHANNEL_ID);
                    notify = builderV2
                            .setCategory(Notification.CATEGORY_MESSAGE)
                            .setSmallIcon(R.mipmap.ic_launcher)// 设置小图标
                            .setContentTitle(msgViewEntity.getName())
                            .setContentText(msgViewEntity.getContent())
                            .setTicker(contentS)// 设置状态栏提示文字
                            .setContentIntent(mPendingIntent)
                            .setAutoCancel(true)
                            .build();
                } else {
                    // Before O, lights are always set. Vibration and the default sound are added
                    // only when the throttle window has passed, and noticetime is then reset.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(PhoneApplication.getInstance(), "channel_1");
                    builder.setContentIntent(mPendingIntent);
                    builder.setSmallIcon(R.mipmap.ic_launcher);// 设置小图标
                    builder.setLargeIcon(BitmapFactory.decodeResource(PhoneApplication.getInstance().getResources(),
                            R.mipmap.ic_launcher));// 设置大图标
                    builder.setContentTitle(msgViewEntity.getName());// 标题

                    builder.setTicker(contentS);// 设置状态栏提示文字
                    builder.setContentText(msgViewEntity.getContent());// 设置小标题

                    builder.setPriority(0);// 设置该通知优先级
                    builder.setLights(Color.GREEN, 500, 1600);
                    //限制提醒频率
                    if ((System.currentTimeMillis() - noticetime) >= noticeRate) {
                        noticetime = System.currentTimeMillis();
                        builder.setVibrate(new long[] {0, 100, 200, 300});
                        builder.setDefaults(Notification.DEFAULT_SOUND);
                    }
                    builder.setAutoCancel(true);// 点击后自动取消通知

                    notify = builder.build();
                }


                try {
                    // 小米桌面角标未读数
                    if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
                        // The badge count is the sum of UNVIEW over the current user's rows in
                        // MSG_VIEW_ENTITY.
                        JSONObject jsonObject = GreenDb.findDbModelBySQL("select sum(UNVIEW) as sum from MSG_VIEW_ENTITY where UID ="+ValueUtils.getUid());
                        int count = jsonObject.getInt("sum");
                        Field field = notify.getClass().getDeclaredField("extraNotification");
                        Object extraNotification = field.get(notify);
                        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                        // The count is clamped to 0..99; for example 150 becomes 99 and -3 becomes
                        // 0.
                        method.invoke(extraNotification, count>=99?99:count<=0?0:count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notificationManager.notify("antuanCutter_notice", notice, notify);//开始通知
            } else {
                // In the foreground no notification is shown. The same throttle applies, and
                // noticetime resets even when the ringer mode leads to no sound or vibration.
                if ((System.currentTimeMillis() - noticetime) >= noticeRate) {
                    noticetime = System.currentTimeMillis();

                    long[] pattern = {0, 100, 200, 300};
                    // Vibrate mode gives a single pass of the pattern (repeat -1). Normal mode
                    // plays the ringtone unless it is already playing, and silent mode does
                    // neither.
                    if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                        if (vibrator != null) {
                            vibrator.vibrate(pattern, -1);
                        }
                    }
                    if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (ringtone != null &&!ringtone.isPlaying()) {
                            ringtone.play();
                        }
                    }
                }
            }
        }


    }

}

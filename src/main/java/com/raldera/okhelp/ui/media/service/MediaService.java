/*
 * Keeps one call's state in public fields reachable through the static instance, which onCreate
 * sets and onDestroy clears. onCreate registers the receiver for ACTION, starts the ring and
 * schedules the one-second tick, and onStartCommand then fills the call fields from the intent.
 * Each ACTION broadcast reaches MediaServiceBroadReciever, which may update the peer, may send the
 * user's action through CallUdp, and then passes the handletype to apply. apply updates the
 * fields, forwards the type to MediaActivity and, for ending types, calls end. end releases the
 * media, ring, timer and window and stops the service, after which onDestroy unregisters the
 * receiver.
 */
package com.raldera.okhelp.ui.media.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import com.raldera.frame.common.ValueUtils;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.db.model.RequestVideoEntity;
import com.raldera.okhelp.udp.CallUdp;
import com.raldera.okhelp.ui.media.MediaActivity;
import com.raldera.okhelp.ui.media.window.FloatWindow;

import java.util.Locale;

import org.webrtc.P2pMedia;

/**
 * Holds a call while it runs, whether its screen is open or not: the state the screens read, the
 * ring, the call timer and the media engine. What the user does (a broadcast without "type") is
 * told to the server and applied; what the peer does ("type" 1, with who the peer is) is applied.
 */
public class MediaService extends Service {
    public static final String ACTION = "com.raldera.okhelp.ui.service.MediaService.MediaServiceBroadReciever";
    private static MediaService instance;
    /**
     * Static and public, so it is not tied to this instance; end and onDestroy quit it and set it
     * to null, and mediaConnect does nothing while it is null.
     */
    public static P2pMedia mMedia;

    public long uid;
    public long toid;
    public String nickname;
    public String profile_photo;
    public long record_id;
    public long room_id;
    public String service;
    /**
     * 0 video, 1 voice.
     */
    public int mediaType;
    public boolean mute = false;
    /**
     * 0 not chosen yet, 1 speaker, 2 earpiece.
     */
    public int mianti = 0;
    /**
     * Local and remote video state; both start true only for mediaType 0, and both turn false on
     * handletype 15.
     */
    public boolean videoMySwitch;
    public boolean videoYouSwitch;
    /**
     * True once the call has started, so the timer counts.
     */
    public boolean watchTimer = false;
    /**
     * Elapsed call time, advanced by tick; second wraps at 60 into minute.
     */
    public int minute;
    public int second;

    /**
     * Set by mediaConnect so joinRoom runs at most once for this service.
     */
    private boolean connected = false;
    /**
     * Set by end; once set, createMediaWindow returns without showing a window.
     */
    private boolean ended = false;
    private Ringtone ringtone;
    private MediaServiceBroadReciever reciever;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread every second for the service's whole life, but counts and broadcasts
     * only while watchTimer is true; 04:59 advances to 05:00, and code 21 carries that text to
     * MediaActivity. %02d pads to at least two digits without capping, so minute 100 prints as
     * 100:00.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (watchTimer) {
                second++;
                if (second == 60) {
                    second = 0;
                    minute++;
                }
                MediaActivity.sendBroadcast(21, String.format(Locale.US, "%02d:%02d", minute, second), MediaService.this);
            }
            // Reposts itself; only removeCallbacks in end or onDestroy stops the loop.
            handler.postDelayed(this, 1000);
        }
    };

    public static MediaService getInstance() {
        return instance;
    }

    /**
     * Tells the service what the user did: handletype 2 accept, 3 refuse, 5 hang up, 15 switch to
     * voice, ...
     */
    public static void sendBroadcast(long uid, int handletype, Context context) {
        // No "type" extra is set, so the receiver reads type 0 and treats this as the user's own
        // action.
        Intent intent = new Intent(ACTION);
        intent.putExtra("uid", uid);
        intent.putExtra("handletype", handletype);
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Raised while the service exists and lowered again in onDestroy.
        PhoneApplication.getInstance().isVideo = true;
        reciever = new MediaServiceBroadReciever();
        IntentFilter filter = new IntentFilter(ACTION);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(reciever, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(reciever, filter);
        }
        // A failure to get or play the ringtone is printed and the service carries on without a
        // ring.
        try {
            ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first tick runs one second after creation.
        handler.postDelayed(tick, 1000);
    }

    /**
     * Takes the call from the screen's extras; an outgoing call (type 0) joins its room at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // uid comes from ValueUtils, not from the intent.
            uid = ValueUtils.getUid();
            record_id = intent.getLongExtra("record_id", 0);
            room_id = intent.getLongExtra("room_id", 0);
            service = intent.getStringExtra("service");
            mediaType = intent.getIntExtra("mediaType", 0);
            toid = intent.getLongExtra("toid", 0);
            nickname = intent.getStringExtra("nickname");
            profile_photo = intent.getStringExtra("profile_photo");
            // Video is on at both ends only when mediaType is 0.
            videoMySwitch = mediaType == 0;
            videoYouSwitch = mediaType == 0;
            // Only type 0 joins the room here; for other types this method does not call
            // mediaConnect.
            if (intent.getIntExtra("type", 0) == 0) {
                mediaConnect();
            }
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isVideo() {
        return mediaType == 0;
    }

    public void stopAlarm() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
    }

    /**
     * Joins the call's room through the media engine once the room is known.
     */
    public void mediaConnect() {
        // Needs the engine and a room id above 0, since 0 means no room yet; the connected flag
        // stops a second call from joining again.
        if (!connected && mMedia != null && room_id > 0) {
            connected = true;
            mMedia.joinRoom(service, room_id, uid);
        }
    }

    /**
     * Shows the running call in the floating window while its screen is closed.
     */
    public void createMediaWindow() {
        // Nothing is shown after end, and on API 23 and above nothing is shown without overlay
        // permission.
        if (ended || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            return;
        }
        Intent intent = new Intent(this, MediaActivity.class);
        intent.putExtra("record_id", record_id);
        intent.putExtra("room_id", room_id);
        intent.putExtra("service", service);
        intent.putExtra("mediaType", mediaType);
        intent.putExtra("toid", toid);
        intent.putExtra("nickname", nickname);
        intent.putExtra("profile_photo", profile_photo);
        intent.putExtra("type", 1);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The last argument is 1 for a video call and 2 for a voice call.
        FloatWindow.getInstance().createMediaWindow(this, intent, isVideo() ? 1 : 2);
    }

    public void removeMediaWindow() {
        FloatWindow.getInstance().closeMediaWindow();
    }

    private void apply(int handletype, Intent intent) {
        // Switching to voice (15) sets mediaType to 1 and turns both videos off; 41 takes the
        // remote video state from the "isOpen" extra, which is false when absent.
        if (handletype == 15) {
            mediaType = 1;
            videoMySwitch = false;
            videoYouSwitch = false;
        } else if (handletype == 41) {
            videoYouSwitch = intent.getBooleanExtra("isOpen", false);
        }
        // Every handletype is forwarded to MediaActivity with the optional "msg" text before any
        // ending happens.
        MediaActivity.sendBroadcast(handletype, intent.getStringExtra("msg"), this);
        // Ending types are 3 to 7, 16, 18 and 20; && binds tighter than ||, so the range check
        // counts as a single alternative.
        if (handletype >= 3 && handletype <= 7 || handletype == 16 || handletype == 18 || handletype == 20) {
            end();
        }
    }

    /**
     * Ends the call: the media quits, the ring, the timer and the floating window stop, and so does
     * the service.
     */
    private void end() {
        // ended is set first so a createMediaWindow call during teardown shows nothing.
        ended = true;
        watchTimer = false;
        if (mMedia != null) {
            mMedia.quit();
            mMedia = null;
        }
        stopAlarm();
        handler.removeCallbacks(tick);
        removeMediaWindow();
        // stopSelf leads to onDestroy, which repeats the quit and timer removal; the null check
        // keeps mMedia.quit from running twice.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMedia != null) {
            mMedia.quit();
            mMedia = null;
        }
        handler.removeCallbacks(tick);
        stopAlarm();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(reciever);
        PhoneApplication.getInstance().isVideo = false;
        // Cleared only while it still points here, so a newer instance that replaced it stays
        // reachable.
        if (instance == this) {
            instance = null;
        }
    }

    public class MediaServiceBroadReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final int handletype = intent.getIntExtra("handletype", 0);
            // Peer details change only for type 1 broadcasts that carry a non-empty nickname;
            // srcid falls back to the current toid when it is absent.
            if (intent.getIntExtra("type", 0) == 1 && intent.hasExtra("nickname") && !intent.getStringExtra("nickname").isEmpty()) {
                toid = intent.getLongExtra("srcid", toid);
                nickname = intent.getStringExtra("nickname");
                profile_photo = intent.getStringExtra("profile_photo");
            }
            // User actions (type 0) are sent to the server, except 31 and 41, which are only
            // applied locally.
            if (intent.getIntExtra("type", 0) == 0 && handletype != 31 && handletype != 41) {
                CallUdp.get().sendRequestVideo(record_id, uid, toid, handletype, mediaType, new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Only an accept whose reply is a RequestVideoEntity while no room is
                        // known supplies service and room_id and joins the room.
                        if (handletype == 2 && data instanceof RequestVideoEntity && room_id == 0) {
                            service = ((RequestVideoEntity) data).service;
                            room_id = ((RequestVideoEntity) data).room_id;
                            mediaConnect();
                        }
                    }

                    // A failed request is ignored here; apply has still run for this broadcast.
                    @Override
                    public void onFailure(String error) {
                    }
                });
            }
            // apply runs for both user and peer broadcasts and does not depend on the server
            // reply.
            apply(handletype, intent);
        }
    }
}

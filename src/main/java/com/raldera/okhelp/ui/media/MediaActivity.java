/*
 * Runs the full-screen call screen for a one-to-one video or voice call. init reads the call
 * parameters from intent extras and registers a receiver, and onCreate then shows the outgoing
 * (type 0) or incoming (type 1) layout. 300 ms later, initData starts or attaches to the
 * MediaService singleton and wires both renderers to its static P2pMedia. Call state is shared
 * with that service through its fields mute, mianti, videoMySwitch, videoYouSwitch and mediaType.
 * Broadcasts carrying a handletype code move the screen between connecting, connected, voice-only
 * and closing. init removes the service's media window and onDestroy asks the service to recreate
 * it.
 */
package com.raldera.okhelp.ui.media;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raldera.frame.common.AudioUtils;
import com.raldera.frame.common.StatusBarUtils;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.UIUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.dialog.DialogUtils;
import com.raldera.frame.glide.GlideApp;
import com.raldera.frame.permission.PermissionUtil;
import com.raldera.listener.DialogOnClickListener;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.db.model.RequestVideoEntity;
import com.raldera.okhelp.udp.CallUdp;
import com.raldera.okhelp.ui.BaseActivity;
import com.raldera.okhelp.ui.charge.FeeChargeActivity;
import com.raldera.okhelp.ui.media.service.MediaService;
import com.raldera.okhelp.ui.media.utils.MediaObserver;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Timer;

import org.webrtc.P2pMedia;
import org.webrtc.SurfaceViewRenderer;

import timber.log.Timber;

/**
 * 呼叫和聊天界面
 */
public class MediaActivity extends BaseActivity {

    private static final String TAG = MediaActivity.class.getSimpleName();
    /**
     * Peer id passed to sendRequestVideo when accepting. It is assigned only in the handletype 2
     * branch, copied from MediaService while nickname is still empty, so before that it holds the
     * default 0.
     */
    public long toid;
    /**
     * Registered in init and unregistered in onDestroy; it only receives the action set in
     * sendBroadcast below.
     */
    private MediaBroadReciever mediaBroadReciever;
    private long uid;
    /**
     * Call record id from the extra of the same name, 0 when absent; sent to the server when the
     * call is accepted.
     */
    private long record_id;
    /**
     * 0 selects the dialing layout and 1 the answer layout in onCreate. The value is also passed
     * to MediaObserver when the shared P2pMedia is first created.
     */
    private int type;

    private long room_id;
    private String service;
    /**
     * Empty until a handletype 2 broadcast copies the peer's name and photo from MediaService;
     * while empty, updateName shows the stored UserEntity instead.
     */
    private String nickname;
    private String profile_photo;
    /**
     * Can change during the call: mediaSwitch(false) forces 1, and openVideo re-syncs it from
     * MediaService.isVideo().
     */
    private int mediaType;//0：视频通话 1：语音通话


    /**
     * Background image, visible in the voice layout and hidden whenever video is shown.
     */
    private ImageView iv_bg;

    /**
     * Header used by the video layout; ll_head_2 below is the voice-layout header, and
     * initWatchView shows exactly one of the two.
     */
    private LinearLayout ll_head_1;
    private TextView tv_connect_content;
    private ImageView iv_head;
    private TextView tv_name;


    //ll_head_2
    private LinearLayout ll_head_2;
    private TextView tv_connect_content2;
    private ImageView iv_head2;
    private TextView tv_name2;

    /**
     * agreeView re-anchors this row above ll_hangup once the call is connected.
     */
    @BindView(R.id.rl_voice)
    RelativeLayout rl_voice;//与ll_video_switch二选一显示


    @BindView(R.id.iv_video_witch)
    ImageView iv_video_witch;//视频开关图标
    @BindView(R.id.ll_video_switch)
    LinearLayout ll_video_switch;//视频流开关

    /**
     * agreeView always makes this visible; tapping it forces videoMySwitch to true rather than
     * toggling it.
     */
    @BindView(R.id.ll_video_switch_open)
    LinearLayout ll_video_switch_open;//打开视频流
    /**
     * Visible in the video layout before answering; tapping it runs switchVoice, which connects
     * the call with own video turned off.
     */
    private LinearLayout ll_switch_voice2;
    /**
     * Tapping it runs switchVoice3, which notifies the service with code 15 and drops the screen
     * to voice mode.
     */
    private LinearLayout ll_switch_voice3;
    /**
     * Shown only while videoMySwitch is true, both in agreeView and in openVideo.
     */
    private LinearLayout ll_switch_camera;
    /**
     * Second camera-switch button with the same action; switchVoice3 hides it.
     */
    @BindView(R.id.ll_switch_camera2)
    LinearLayout ll_switch_camera2;


    /**
     * Used only as the anchor id for the ABOVE rules that agreeView adds to rl_voice and
     * ll_handsfree.
     */
    @BindView(R.id.ll_hangup)
    LinearLayout ll_hangup;
    /**
     * Mute toggle; the mute state itself lives in MediaService.mute, and this button only mirrors
     * it.
     */
    private LinearLayout ll_mute;
    private ImageView iv_mute;
    /**
     * Handsfree toggle; the choice is stored in MediaService.mianti as 1 (speaker) or 2
     * (earpiece).
     */
    private LinearLayout ll_handsfree;
    private ImageView iv_handsfree;


    //ll_1 拨号
    private RelativeLayout ll_type_1;
    /**
     * Cancel button on the dialing panel ll_type_1.
     */
    private ImageView iv_cancel;
    //ll_2 接听
    private RelativeLayout rl_type_2;
    /**
     * Refuse and accept buttons on the answer panel rl_type_2.
     */
    private ImageView iv_refuse;
    private ImageView iv_agree;
    //ll_3 通话界面
    private RelativeLayout rl_type_3;
    /**
     * Hang-up, camera and minimize controls on the in-call panel rl_type_3.
     */
    private ImageView iv_hangup;
    private ImageView iv_switch_camera;
    private ImageView iv_minimize;
    /**
     * Shows the call time text delivered by handletype 21 broadcasts.
     */
    private TextView tv_time;
    /**
     * Shadow strips that are shown and hidden together with the in-call controls.
     */
    private View v_shadow_top;
    private View v_shadow_bottom;
    private TextView tv_mute_info;
    private TextView tv_handsfree_info;

    private Timer timer;


    /**
     * Renderers handed to the shared P2pMedia in initData and detached again in onDestroy.
     * mLocalView gets its corner size the first time agreeView runs for video.
     */
    private SurfaceViewRenderer mLocalView = null;
    private SurfaceViewRenderer mRemoteView = null;
    private MediaService mediaService;
    /**
     * Desired audio route, read by mianti(). It is seeded from MediaService.mianti, or from the
     * call kind when that value is 0 or the service is absent.
     */
    private boolean speakerphoneOn = false;
    /**
     * When true, the delayed setup broadcasts code 2 and connects straight away without an accept
     * tap.
     */
    private boolean isOpen = false;//是否直接进入通话
    /**
     * The renderer's own LayoutParams, edited in place. A non-null value marks that the corner
     * sizing has already been applied, so it is not recomputed.
     */
    private RelativeLayout.LayoutParams localViewParams = null;//录制View的layoutParams

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init and initView, because the views looked up there only exist once
        // this layout is inflated.
        setContentView(R.layout.activity_media);

        // 亮屏，并且覆盖锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // init fills mediaType and type from the intent, and the visibility logic just below
        // depends on both.
        init();
        initView();
        // For video, the local preview is visible from the start and the background is dropped.
        if (mediaType == 0) {//视频
            mLocalView.setVisibility(View.VISIBLE);
            iv_bg.setVisibility(View.GONE);
        }
        // Reads the auto-rotation setting only to log it; a missing setting is caught and printed.
        try {
            int isRotate = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            Timber.e("ROTATION：" + isRotate);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }


        // Clears PhoneApplication.mediaMsg each time this screen is created.
        PhoneApplication.getInstance().mediaMsg = null;
        // Outgoing video shows the dialing panel with its cancel button. Outgoing voice goes
        // straight to the in-call panel, where the hang-up button ends the attempt.
        if (type == 0) {//是否是主动呼叫
            if (mediaType == 0) {
                ll_type_1.setVisibility(View.VISIBLE);
                rl_type_3.setVisibility(View.GONE);
                rl_type_2.setVisibility(View.GONE);
            } else {
                ll_type_1.setVisibility(View.GONE);
                rl_type_3.setVisibility(View.VISIBLE);
                rl_type_2.setVisibility(View.GONE);
            }
            tv_connect_content.setText(R.string.wait_other_receive_invitation);
            tv_connect_content2.setText(R.string.wait_other_receive_invitation);
        } else {//type=1是否是接听
            // Incoming calls of either kind show the refuse/accept panel; each header gets its own
            // invitation text.
            ll_type_1.setVisibility(View.GONE);
            rl_type_2.setVisibility(View.VISIBLE);
            rl_type_3.setVisibility(View.GONE);
            tv_connect_content.setText(R.string.invitation_video);
            tv_connect_content2.setText(R.string.invitation_voice);
        }
        // Runs before any broadcast has arrived, so nickname is still empty here and the stored
        // UserEntity is what gets shown.
        updateName();
        //相关UI变化，同意前   同意后
        initWatchView();
        //延迟执行
        PhoneApplication.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                // Service setup and all click listeners start 300 ms after onCreate, so the
                // buttons do nothing during that window.
                initData();
                initListener();
                if (isOpen) {//直接进入通话
                    // Same two steps the accept button performs on success: broadcast code 2 (here
                    // with uid 0), then connect through the service.
                    MediaService.sendBroadcast(0, 2, PhoneApplication.getInstance());
                    MediaService.getInstance().mediaConnect();
                }
            }
        }, 300);

    }

    @Override
    protected void setStatusBar() {
        // Passes false and the base activity's status-bar view to StatusBarUtils.
        StatusBarUtils.setStatus(activity, false, statusBarView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the front, it removes the notification posted under tag
        // id10000_notice with id 100.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("id10000_notice", 100);
    }


    @Override
    public void init() {
        uid = ValueUtils.getUid();
        // Missing extras fall back to 0, false or null, so a bare intent opens an outgoing video
        // call.
        record_id = getIntent().getLongExtra("record_id", 0);
        room_id = getIntent().getLongExtra("room_id", 0);
        type = getIntent().getIntExtra("type", 0);
        mediaType = getIntent().getIntExtra("mediaType", 0);
        service = getIntent().getStringExtra("service");
        isOpen = getIntent().getBooleanExtra("isOpen", false);
        // This action string must equal the one set in sendBroadcast; a mismatch would leave the
        // receiver silent.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.raldera.okhelp.ui.media.MediaActivity.MediaBroadReciever");
        mediaBroadReciever = new MediaBroadReciever();
        // From Android 13, the receiver is registered as not exported, so other apps cannot
        // deliver this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mediaBroadReciever, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mediaBroadReciever, filter);
        }
        // Removes the service's media window while this full-screen view is showing; onDestroy
        // asks the service to create it again.
        if (MediaService.getInstance() != null) {
            MediaService.getInstance().removeMediaWindow();
        }
    }

    /**
     * Dispatches in-app broadcasts by their handletype code. It runs on the main thread, because
     * it is registered without a handler, so it may touch views directly.
     */
    public class MediaBroadReciever extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing handletype reads as 0, which matches no branch, so such an intent changes
            // nothing. A missing linestate reads as 0, which means "connecting".
            int handletype = intent.getIntExtra("handletype", 0);
            String msg = intent.getStringExtra("msg");
            int linestate = intent.getIntExtra("linestate", 0);
            // Code 21 only carries the call time text and is left out of the log.
            if (handletype != 21) {
                Timber.e("MediaBroadReciever==handletype:" + handletype);
            }
            if (handletype == 1) {//等待连接
                tv_connect_content.setText(msg);
                tv_connect_content2.setText(msg);
            } else if (handletype == 2) {
                // Adopts the running service and copies peer name, photo and id only once; after
                // nickname is filled, later code 2 broadcasts leave it unchanged.
                if (MediaService.getInstance() != null) {
                    mediaService = MediaService.getInstance();
                    if (!StringUtils.isNotEmpty(nickname)) {
                        nickname = mediaService.nickname;
                        profile_photo = mediaService.profile_photo;
                        toid = mediaService.toid;
                        updateName();
                    }
                }
                if (linestate == 0) {//开始连接
                    tv_connect_content.setText(R.string.connect_ing);
                    tv_connect_content2.setText(R.string.connect_ing);
                } else {//已连接
                    agreeView();
                }
                // Re-applies the audio route and handsfree icon on every code 2, connecting or
                // connected.
                mianti();
            } else if (handletype == 3) {
                // Codes 3, 4, 5, 6, 7, 16, 18 and 20 all close the screen through the 2-second
                // delayFinish; code 32 closes it at once.
                delayFinish();
            } else if (handletype == 4) {
                delayFinish();
            } else if (handletype == 5) {
                delayFinish();
            } else if (handletype == 6) {
                delayFinish();
            } else if (handletype == 7) {
                delayFinish();
            } else if (handletype == 15) {//切换到语音通话
                if (MediaService.getInstance() != null) {
                    MediaService.mMedia.stopCapture();
                }
                // If the in-call panel was hidden before the switch, the panel swap that
                // mediaSwitch performs is undone: rl_type_2 is shown again and rl_type_3 hidden.
                boolean isRemote = false;
                if (rl_type_3.getVisibility() == View.GONE) {
                    isRemote = true;
                }
                mediaSwitch(false);
                if (isRemote) {
                    rl_type_2.setVisibility(View.VISIBLE);
                    rl_type_3.setVisibility(View.GONE);
                }

            } else if (handletype == 16) {
                delayFinish();
            } else if (handletype == 17) {
                //余额小于等于指定金额发送提醒
                String balance = intent.getStringExtra("balance");
                int minute = intent.getIntExtra("minute", 0);
                String str = String.format(activity.getResources().getString(R.string.balance_insufficient_remind), balance, minute);
                DialogUtils.createConfirm(activity, R.string.expense_tip, str, R.string.next_recharge, R.string.immediately_recharge, new DialogOnClickListener() {
                    @Override
                    public void sure() {
                        Intent intent = new Intent(activity, FeeChargeActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void cancel() {

                    }
                });

            } else if (handletype == 18) {
                delayFinish();
            } else if (handletype == 20) {
                delayFinish();
            } else if (handletype == 21) {
                // Shows the text carried in msg as the call time.
                tv_time.setText(msg);
            } else if (handletype == 31) {//检测到免提发生变化
                mianti();
            } else if (handletype == 32) {
                // Unlike the codes above, code 32 closes immediately, with no 2-second delay.
                finish();
            } else if (handletype == 40) {//视频通话时隐藏背景图
                // Only hides the background when this screen is in video mode; in voice mode it
                // stays.
                if (mediaType == 0) {
                    iv_bg.setVisibility(View.GONE);
                }
            } else if (handletype == 41) {
                // Code 41 means the peer's video flag changed; switchRemote re-reads
                // videoYouSwitch from the service.
                switchRemote();
            }
        }
    }

    @Override
    public void initView() {
        // Looks up every view the other methods touch. Listeners attach only after this, in the
        // delayed block of onCreate.
        mLocalView = findViewById(R.id.localView);
        mRemoteView = findViewById(R.id.remoteView);
        iv_bg = findViewById(R.id.iv_bg);
        ll_head_1 = findViewById(R.id.ll_head_1);
        tv_connect_content = findViewById(R.id.tv_connect_content);
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        ll_head_2 = findViewById(R.id.ll_head_2);
        tv_connect_content2 = findViewById(R.id.tv_connect_content2);
        iv_head2 = findViewById(R.id.iv_head2);
        tv_name2 = findViewById(R.id.tv_name2);
        ll_switch_voice2 = findViewById(R.id.ll_switch_voice2);
        ll_switch_voice3 = findViewById(R.id.ll_switch_voice3);
        ll_mute = findViewById(R.id.ll_mute);
        iv_mute = findViewById(R.id.iv_mute);
        ll_switch_camera = findViewById(R.id.ll_switch_camera);
        ll_handsfree = findViewById(R.id.ll_handsfree);
        iv_handsfree = findViewById(R.id.iv_handsfree);
        ll_type_1 = findViewById(R.id.ll_type_1);
        iv_cancel = findViewById(R.id.iv_cancel);
        rl_type_2 = findViewById(R.id.rl_type_2);
        iv_refuse = findViewById(R.id.iv_refuse);
        iv_agree = findViewById(R.id.iv_agree);
        rl_type_3 = findViewById(R.id.rl_type_3);
        iv_hangup = findViewById(R.id.iv_hangup);
        iv_switch_camera = findViewById(R.id.iv_switch_camera);
        iv_minimize = findViewById(R.id.iv_minimize);
        tv_time = findViewById(R.id.tv_time);
        tv_mute_info = findViewById(R.id.tv_mute_info);
        tv_handsfree_info = findViewById(R.id.tv_handsfree_info);
        v_shadow_top = findViewById(R.id.v_shadow_top);
        v_shadow_bottom = findViewById(R.id.v_shadow_bottom);
    }


    @Override
    public void initData() {
        // Takes the service singleton; if it is not running yet, the service is started and the
        // local field stays null for the rest of this method.
        mediaService = MediaService.getInstance();
        if (mediaService == null) {
            Intent intent = new Intent();
            intent.setClass(this, MediaService.class);
            // Copies all of this activity's extras into the service intent, so the service
            // receives the same record_id, room_id, type, mediaType, service and isOpen values.
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startService(intent);
            // Example: a fresh voice call gets speakerphoneOn false, and mianti() then routes
            // audio to the earpiece.
            if (mediaType == 0) {//视频默认免提
                speakerphoneOn = true;
            } else {//语言默认非免提
                speakerphoneOn = false;
            }
            mianti();//切换听筒
        } else {
            // The service already exists, for example when returning from its media window, so the
            // mute button mirrors the stored state.
            if (mediaService.mute) {
                iv_mute.setBackgroundResource(R.drawable.btn_videochat_mute_selected);
                tv_mute_info.setText(R.string.mute_close);
            } else {
                iv_mute.setBackgroundResource(R.drawable.btn_videochat_mute);
                tv_mute_info.setText(R.string.mute_open);
            }
            // mianti 0 means no route chosen yet, so the call-kind default is applied. For 1 and 2
            // only the flag is set here; the icon and route are refreshed the next time mianti()
            // runs, such as on a code 2 broadcast.
            if (mediaService.mianti == 0) {
                if (mediaType == 0) {//视频默认免提
                    speakerphoneOn = true;
                } else {//语言默认非免提
                    speakerphoneOn = false;
                }
                mianti();//切换听筒
            } else if (mediaService.mianti == 1) {//免提
                speakerphoneOn = true;
            } else if (mediaService.mianti == 2) {//听筒
                speakerphoneOn = false;
            }

        }
        // The P2pMedia is static and created only once, then reused by later instances of this
        // screen.
        if (MediaService.mMedia == null) {
            MediaService.mMedia = new P2pMedia(getApplicationContext(), new MediaObserver(mediaService, type));
        }
        // Capture is initialised and both renderers are attached on every creation, because
        // onDestroy sets them to null on the shared instance.
        MediaService.mMedia.initCapturer(true);
        MediaService.mMedia.setRemoteView(mRemoteView);
        MediaService.mMedia.setLocalView(mLocalView);
        // Only video calls start camera capture at this point.
        if (mediaType == 0) {//视频
            initMedia();
        }
        // watchTimer true on an existing service jumps straight to the in-call layout.
        if (mediaService != null) {
            if (mediaService.watchTimer) {
                agreeView();
            }
        }
    }

    /**
     * Chooses the pre-answer layout from mediaType. mediaSwitch calls it again after changing
     * mediaType. The video branch leaves ll_switch_voice3, ll_switch_camera and rl_voice as they
     * were.
     */
    private void initWatchView() {
        if (mediaType == 0) {//视频通话
            ll_head_1.setVisibility(View.VISIBLE);
            ll_head_2.setVisibility(View.GONE);
            iv_bg.setVisibility(View.GONE);

            ll_video_switch.setVisibility(View.VISIBLE);


            ll_switch_voice2.setVisibility(View.VISIBLE);
            // The accept icon differs by call kind: a video-reception icon for video and a
            // voice-reception icon for voice.
            iv_agree.setBackgroundResource(R.drawable.btn_videochat_videoreception_click);

        } else {
            ll_head_1.setVisibility(View.GONE);
            ll_head_2.setVisibility(View.VISIBLE);
            iv_bg.setVisibility(View.VISIBLE);
            ll_video_switch.setVisibility(View.GONE);
            ll_switch_voice2.setVisibility(View.GONE);
            ll_switch_voice3.setVisibility(View.GONE);
            ll_switch_camera.setVisibility(View.GONE);
            rl_voice.setVisibility(View.VISIBLE);
            iv_agree.setBackgroundResource(R.drawable.btn_videochat_voicereception_s);
        }
    }


    @Override
    public void initListener() {
        //取消
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送通话取消
                MediaService.sendBroadcast(uid, 5, activity);
                // The screen closes 2 seconds after the cancel broadcast rather than at once.
                delayFinish();
            }
        });

        //拒绝
        iv_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Made unclickable first, so a second tap cannot send another refusal while the
                // screen waits to close.
                iv_refuse.setClickable(false);
                if (MediaService.mMedia != null) {
                    // The shared P2pMedia is quit before the refusal (code 3) is broadcast.
                    MediaService.mMedia.quit();
                }
                //发送拒绝
                MediaService.sendBroadcast(uid, 3, activity);
                delayFinish();
            }
        });

        //同意
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting first asks the server through CallUdp, sending record_id, the own uid,
                // toid and the fixed values 2 and 1; nothing local changes until the reply
                // arrives.
                CallUdp.get().sendRequestVideo(record_id, ValueUtils.getUid(), toid, 2, 1, new HttpCallBack<RequestVideoEntity>() {
                    @Override
                    public void onSuccess(RequestVideoEntity data) {
                        // The accept button is disabled only after success. On failure the error
                        // shows and the button can be tapped again.
                        iv_agree.setEnabled(false);
                        // Code 2 is broadcast with the caller's uid, then both headers show the
                        // connecting text.
                        MediaService.sendBroadcast(uid, 2, activity);
                        tv_connect_content.setText(R.string.connect_ing);
                        tv_connect_content2.setText(R.string.connect_ing);
                        if (MediaService.getInstance() != null) {
                            // The server's service and room_id values are stored on the service
                            // just before mediaConnect() is called. Without a running service,
                            // neither the connect nor the layout change happens.
                            MediaService.getInstance().service = data.service;
                            MediaService.getInstance().room_id = data.room_id;
                            MediaService.getInstance().mediaConnect();
                            agreeView();
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the error is only toasted; the button stays enabled and can
                        // be tapped again.
                        UIUtils.toastByText(errorMsg);
                    }
                });
            }
        });
        //挂断
        iv_hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guarded against double taps. finish() does not destroy the activity
                // synchronously, so activity is still usable as the Context for the broadcast that
                // follows.
                iv_hangup.setClickable(false);
                if (MediaService.mMedia != null) {
                    MediaService.mMedia.quit();
                }
                finish();
                //发送取消广播
                MediaService.sendBroadcast(uid, 5, activity);
            }
        });

        //切换相机
        ll_switch_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both camera buttons call the same switchCapture on the shared P2pMedia.
                MediaService.mMedia.switchCapture();
            }
        });

        ll_switch_camera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaService.mMedia.switchCapture();
            }
        });

        //最小化
        iv_minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only when isFukuangPermission returns true. Otherwise a permission dialog
                // is shown and the screen stays; onDestroy then lets the service recreate its
                // media window.
                if (isFukuangPermission()) {
                    finish();
                }
            }
        });

        //静音
        ll_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jinyin();
            }
        });
        //免提
        ll_handsfree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing without a running service. The choice is written to mianti as 1
                // (speaker) or 2 (earpiece), so initData restores it if the screen is reopened.
                if (MediaService.getInstance() != null) {
                    speakerphoneOn = !speakerphoneOn;
                    if (speakerphoneOn) {
                        MediaService.getInstance().mianti = 1;
                    } else {
                        MediaService.getInstance().mianti = 2;
                    }
                    mianti();
                }
            }
        });
        //语音切换点击
        ll_switch_voice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVoice();
            }
        });
        //语音切换
        ll_switch_voice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchVoice3();
            }
        });

        //视频流开关
        ll_video_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the service's own-video flag; videoSwitch then starts or stops capture to
                // match.
                MediaService.getInstance().videoMySwitch = !MediaService.getInstance().videoMySwitch;

                videoSwitch();
            }
        });
        ll_video_switch_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forces own video on, whatever its previous value, before applying it.
                MediaService.getInstance().videoMySwitch = true;

                videoSwitch();
            }
        });


    }


    /**
     * Fills both headers, video and voice, with the same name and photo. With no peer nickname it
     * uses the application's stored UserEntity; if that is null too, the headers are left
     * unchanged.
     */
    public void updateName() {
        if (StringUtils.isNotEmpty(nickname)) {
            GlideApp.loadHeadImage(profile_photo, iv_head);
            tv_name.setText(nickname);
            GlideApp.loadHeadImage(profile_photo, iv_head2);
            tv_name2.setText(nickname);
        } else {
            UserEntity userEntity = PhoneApplication.getInstance().getUserEntity();
            if (userEntity != null) {
                GlideApp.loadHeadImage(userEntity.getProfile_photo(), iv_head);
                tv_name.setText(userEntity.getNickname());
                GlideApp.loadHeadImage(userEntity.getProfile_photo(), iv_head2);
                tv_name2.setText(userEntity.getNickname());
            }
        }
    }

    //点击语音切换按钮
    private void switchVoice() {
        // Answers as a voice call. The camera stops, and mediaSwitch(true) turns off own video and
        // routes audio to the earpiece while keeping mediaType. The steps after that mirror the
        // accept path, minus the server request.
        MediaService.mMedia.stopCapture();
        //切换成语音，发送广播
        mediaSwitch(true);
        tv_connect_content.setText(R.string.connect_ing);
        tv_connect_content2.setText(R.string.connect_ing);
        iv_agree.setEnabled(false);
        MediaService.sendBroadcast(uid, 2, activity);
        if (MediaService.getInstance() != null) {
            MediaService.getInstance().mediaConnect();
            agreeView();
        }
    }

    private void switchVoice3() {
        // Hangs onto the call but drops video. The service gets code 15, mediaSwitch(false) turns
        // the screen into a voice layout with mediaType 1, and the second camera button is hidden.
        // The audio route is left as it was.
        MediaService.mMedia.stopCapture();
        MediaService.sendBroadcast(uid, 15, activity);
        mediaSwitch(false);
        ll_switch_camera2.setVisibility(View.GONE);
    }

    /**
     * 视频，语音切换时的界面变化
     *
     * @param isToAudio 是否切换为语音
     */
    private void mediaSwitch(boolean isToAudio) {//切换后，页面初始化
        // The audio branch clears only the own-video flag and forces the earpiece. The other
        // branch sets mediaType to 1 both here and on the service, and clears both video flags.
        if (isToAudio) {
            if (MediaService.getInstance() != null) {
                MediaService.getInstance().videoMySwitch = false;
            }

            // 切换为听筒
            speakerphoneOn = false;
            mianti();
        } else {
            mediaType = 1;
            if (MediaService.getInstance() != null) {
                MediaService.getInstance().mediaType = 1;
                MediaService.getInstance().videoYouSwitch = false;
                MediaService.getInstance().videoMySwitch = false;
            }
        }
        // INVISIBLE rather than GONE keeps the preview's space in the layout. The layout is then
        // rebuilt for the current mediaType and the in-call panel is shown.
        mLocalView.setVisibility(View.INVISIBLE);
        initWatchView();
        ll_type_1.setVisibility(View.GONE);
        rl_type_3.setVisibility(View.VISIBLE);


        v_shadow_top.setVisibility(View.VISIBLE);
        v_shadow_bottom.setVisibility(View.VISIBLE);
        // Cancels any pending auto-hide, so the controls stay visible after the switch.
        mHandler.removeMessages(1);


    }


    //相关UI变化，同意前   同意后
    private void agreeView() {
        // Builds the in-call layout. It can run several times in one call: from a connected
        // broadcast, from accept, from initData and from openVideo.
        Timber.e("agreeView" + mediaType);
        rl_type_3.setVisibility(View.VISIBLE);
        v_shadow_top.setVisibility(View.VISIBLE);
        v_shadow_bottom.setVisibility(View.VISIBLE);
        iv_minimize.setVisibility(View.VISIBLE);
        if (mediaType == 0) {//视频通话
            iv_bg.setVisibility(View.GONE);
            ll_head_2.setVisibility(View.GONE);
            // Queues the auto-hide message for 10000 ms later; mHandler re-checks that the call is
            // still video before hiding anything.
            mHandler.sendEmptyMessageDelayed(1, 10000);//10s隐藏图标
            // Sized once: 75 by 130 dp, pinned top-right, 12 dp from the right edge, and 15 dp
            // plus the status bar height from the top. Example at density 3.0: 225 by 390 px, a 36
            // px right margin, and a top margin of 45 px plus the status bar.
            if (localViewParams == null) {
                localViewParams = (RelativeLayout.LayoutParams) mLocalView.getLayoutParams();
                localViewParams.width = (int) (75 * density);
                localViewParams.height = (int) (130 * density);
                localViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                localViewParams.rightMargin = (int) (12 * density);
                localViewParams.topMargin = (int) (15 * density + ImmersionBar.getStatusBarHeight(activity));
            }

            // Tapping the preview swaps which renderer shows which stream, through switchView.
            mLocalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaService != null && mediaService.mMedia != null) {
                        mediaService.mMedia.switchView();
                    }
                }
            });
            // Tapping the remote view toggles the controls, but only while the service reports
            // video. Showing them restarts the 10-second hide timer, clearing any earlier queued
            // message first.
            mRemoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MediaService.getInstance() != null && MediaService.getInstance().isVideo()) {
                        //显示或隐藏 上下bar
                        if (rl_type_3.getVisibility() == View.VISIBLE) {//隐藏
                            rl_type_3.setVisibility(View.GONE);
                            v_shadow_top.setVisibility(View.GONE);
                            v_shadow_bottom.setVisibility(View.GONE);
                            iv_minimize.setVisibility(View.GONE);
                        } else {
                            rl_type_3.setVisibility(View.VISIBLE);
                            iv_minimize.setVisibility(View.VISIBLE);
                            v_shadow_top.setVisibility(View.VISIBLE);
                            v_shadow_bottom.setVisibility(View.VISIBLE);
                            mHandler.removeMessages(1);
                            mHandler.sendEmptyMessageDelayed(1, 10000);
                        }
                    }

                }
            });
            // The preview is visible only when both sides have video on. The own-video flag alone
            // chooses between the video controls and the voice row.
            if (MediaService.getInstance() != null) {
                if (MediaService.getInstance().videoMySwitch && MediaService.getInstance().videoYouSwitch) {//开启视频
                    if (mLocalView.getVisibility() != View.VISIBLE) {
                        mLocalView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mLocalView.getVisibility() != View.INVISIBLE) {
                        mLocalView.setVisibility(View.INVISIBLE);
                    }
                }
                if (MediaService.getInstance().videoMySwitch) {//开启视频
                    ll_video_switch.setVisibility(View.VISIBLE);
                    ll_switch_camera.setVisibility(View.VISIBLE);
                    rl_voice.setVisibility(View.GONE);
                } else {//关闭视频
                    ll_video_switch.setVisibility(View.GONE);
                    ll_switch_camera.setVisibility(View.GONE);
                    rl_voice.setVisibility(View.VISIBLE);
                }
            }
        } else {//语音通话
            // The voice branch shows the background and voice header and hides the preview. The
            // mute button mirrors the service, and reads as unmuted when there is no service.
            iv_bg.setVisibility(View.VISIBLE);
            ll_head_2.setVisibility(View.VISIBLE);
            mLocalView.setVisibility(View.INVISIBLE);
            boolean muted = MediaService.getInstance() != null && MediaService.getInstance().mute;
            iv_mute.setBackgroundResource(muted ? R.drawable.btn_videochat_mute_selected : R.drawable.btn_videochat_mute);
            tv_mute_info.setText(muted ? R.string.mute_close : R.string.mute_open);
            ll_video_switch.setVisibility(View.GONE);
            ll_switch_camera.setVisibility(View.GONE);
            rl_voice.setVisibility(View.VISIBLE);
        }


        // In both branches, a value of 0 removes ALIGN_PARENT_BOTTOM, so rl_voice sits above the
        // hang-up button. The handsfree row moves from the right edge to the centre, also above
        // hang-up.
        RelativeLayout.LayoutParams voiceLayoutParams = (RelativeLayout.LayoutParams) rl_voice.getLayoutParams();
        voiceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        voiceLayoutParams.addRule(RelativeLayout.ABOVE, ll_hangup.getId());
        //  调整免提布局
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) ll_handsfree.getLayoutParams();
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        mLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mLayoutParams.addRule(RelativeLayout.ABOVE, ll_hangup.getId());

        // The open-video button and the removal of the pre-answer panels apply to every connected
        // layout, video or voice.
        ll_video_switch_open.setVisibility(View.VISIBLE);//视频开关打开


        ll_head_1.setVisibility(View.GONE);
        tv_connect_content2.setVisibility(View.GONE);
        ll_type_1.setVisibility(View.GONE);
        rl_type_2.setVisibility(View.GONE);
    }


    private void jinyin() {
        try {
            // Re-reads the singleton, because the field may still be null if the service was
            // started after initData ran.
            mediaService = MediaService.getInstance();
            if (mediaService != null) {
                // The flag is flipped on the service, and enableAudio receives its inverse: muting
                // passes false. Any exception, such as from a missing P2pMedia, is caught and
                // printed.
                if (mediaService.mute) {//取消静音
                    mediaService.mute = false;
                    iv_mute.setBackgroundResource(R.drawable.btn_videochat_mute);
                    tv_mute_info.setText(R.string.mute_open);
                } else {//点击静音
                    mediaService.mute = true;
                    iv_mute.setBackgroundResource(R.drawable.btn_videochat_mute_selected);
                    tv_mute_info.setText(R.string.mute_close);
                }
                MediaService.mMedia.enableAudio(!mediaService.mute, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The icon and text change immediately. The audio routing runs on
     * PhoneApplication.executorMain and reads speakerphoneOn when it runs, so a quick second
     * toggle may be the one applied.
     */
    private void mianti() {
        try {
            // If the AudioManager lookup returns null, nothing happens at all, neither the icon
            // change nor the route change.
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                Timber.e("扬声器");
                if (speakerphoneOn) {
                    iv_handsfree.setBackgroundResource(R.drawable.btn_videochat_handsfree_selected);
                    tv_handsfree_info.setText(R.string.speaker_open);
                    Timber.e("扬声器已开");
                } else {
                    iv_handsfree.setBackgroundResource(R.drawable.btn_videochat_handsfree);
                    tv_handsfree_info.setText(R.string.speaker_close);
                    Timber.e("扬声器已关");
                }
                PhoneApplication.executorMain.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (speakerphoneOn) {
                            // True selects AudioUtils.changeToSpeaker and false selects
                            // AudioUtils.choiceAudioModelWithin, both run off the UI thread on
                            // executorMain.
                            AudioUtils.changeToSpeaker(activity);
                        } else {
                            AudioUtils.choiceAudioModelWithin(activity);

                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMedia() {
        // Starts camera capture on the shared P2pMedia; initData calls it for video calls only.
        MediaService.mMedia.startCapture();
    }

    /**
     * Sends the action this screen's receiver listens for, with msg and handletype only. linestate
     * is never set here, so a code 2 sent through this helper is read as "connecting".
     */
    public static void sendBroadcast(int type, String body, Context context) {
        Intent intent = new Intent();
        intent.setAction("com.raldera.okhelp.ui.media.MediaActivity.MediaBroadReciever");
        intent.putExtra("msg", body);
        intent.putExtra("handletype", type);
        context.sendBroadcast(intent);
    }

    private void delayFinish() {
        // Posts finish() 2000 ms later through PhoneApplication instead of closing at once;
        // broadcasts are still handled during that window.
        PhoneApplication.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }


    /**
     * Created with no Looper argument during field initialisation, so it is bound to the main
     * thread that constructs the activity. Message 1 hides the in-call controls, but only while
     * the service exists and reports video.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Timber.e("mHandler ===mRemoteView2");
            if (what == 1 && MediaService.getInstance() != null && MediaService.getInstance().isVideo()) {
                rl_type_3.setVisibility(View.GONE);
                iv_minimize.setVisibility(View.GONE);
                v_shadow_top.setVisibility(View.GONE);
                v_shadow_bottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 切换本地视频流
     */
    private void videoSwitch() {
        // openVideo runs first so mediaType and the layout match the service before the stream
        // changes.
        openVideo();
        Timber.e("videoSwitch:" + MediaService.getInstance().videoMySwitch + "  mSwitchView:" + MediaService.mMedia.isSwitchView());
        // The renderer swap depends on the peer. With peer video on, the views are made unswapped;
        // with it off, they are made swapped. Example: own video on, peer off, isSwitchView false,
        // so switchView() is called and the views end up swapped.
        if (MediaService.getInstance().videoMySwitch) {//开始发送视频
            //选择哪个surfaceview显示远端视频
            mRemoteView.setVisibility(View.VISIBLE);
            MediaService.mMedia.startCapture();
            MediaService.mMedia.enableVideo(true, 2);
            iv_video_witch.setImageResource(R.drawable.icon_videochat_video_witch_open);
            if (MediaService.getInstance().videoYouSwitch) {
                if (MediaService.mMedia.isSwitchView()) {
                    MediaService.mMedia.switchView();
                }
            } else {
                if (!MediaService.mMedia.isSwitchView()) {
                    MediaService.mMedia.switchView();
                }
            }

        } else {
            // Turning own video off undoes any swap, stops the camera and disables sending video.
            if (MediaService.mMedia.isSwitchView()) {
                MediaService.mMedia.switchView();
            }
            MediaService.mMedia.stopCapture();
            MediaService.mMedia.enableVideo(false, 2);
            iv_video_witch.setImageResource(R.drawable.icon_videochat_video_witch_close);
        }

    }

    /**
     * Reacts to the peer turning video on or off. It toasts the change and applies the same swap
     * rule as videoSwitch, keyed on videoYouSwitch alone.
     */
    public void switchRemote() {
        openVideo();
        Timber.e("videoSwitch:" + MediaService.getInstance().videoYouSwitch);
        if (MediaService.getInstance().videoYouSwitch) {//对方开启视频
            UIUtils.toastById(R.string.other_open_video);
            if (MediaService.mMedia.isSwitchView()) {
                MediaService.mMedia.switchView();
            }
        } else {//对方关闭视频
            UIUtils.toastById(R.string.other_close_video);
            if (!MediaService.mMedia.isSwitchView()) {
                MediaService.mMedia.switchView();
            }
        }
    }


    /**
     * 按服务当前的视频状态刷新通话类型和界面
     */
    private void openVideo() {
        // Does nothing without a service. If mediaType disagrees with isVideo(), the service value
        // wins and the full in-call layout is rebuilt; otherwise only the preview and control
        // visibility are refreshed.
        if (MediaService.getInstance() != null) {
            Timber.e("mediaType:" + mediaType);
            Timber.e("openVideo:videoMySwitch" + MediaService.getInstance().videoMySwitch + " videoYouSwitch" + MediaService.getInstance().videoYouSwitch);
            if (mediaType != (MediaService.getInstance().isVideo() ? 0 : 1)) {//是否处于视频服务
                Timber.e("mediaType:" + mediaType);
                mediaType = MediaService.getInstance().isVideo() ? 0 : 1;
                // Becoming video forces the speaker (mianti 1) if it was off, and unmutes if
                // muted. Example: mediaType 1, isVideo true, so mediaType becomes 0 and an
                // earpiece route switches to speaker.
                if (mediaType == 0) {//切换成视频
                    if (!speakerphoneOn) {//免提
                        MediaService.getInstance().mianti = 1;
                        speakerphoneOn = true;
                        mianti();
                    }

                    if (MediaService.getInstance().mute) {
                        mediaService.mute = false;
                        iv_mute.setBackgroundResource(R.drawable.btn_videochat_mute);
                        tv_mute_info.setText(R.string.mute_open);
                        MediaService.mMedia.enableAudio(true);
                    }
                }
                Timber.e("mediaTyp2e:" + mediaType);
                agreeView();
            } else {
                if (MediaService.getInstance() != null) {
                    if (MediaService.getInstance().videoMySwitch && MediaService.getInstance().videoYouSwitch) {//开启视频
                        if (mLocalView.getVisibility() != View.VISIBLE) {
                            mLocalView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mLocalView.getVisibility() != View.INVISIBLE) {
                            mLocalView.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (MediaService.getInstance().videoMySwitch) {//开启视频
                        ll_video_switch.setVisibility(View.VISIBLE);
                        ll_switch_camera.setVisibility(View.VISIBLE);
                        rl_voice.setVisibility(View.GONE);
                    } else {//关闭视频
                        ll_video_switch.setVisibility(View.GONE);
                        ll_switch_camera.setVisibility(View.GONE);
                        rl_voice.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {

        // Detaches this screen's renderers from the static P2pMedia, so it does not keep
        // referencing views of a destroyed activity.
        if (mediaService != null) {
            if (mediaService.mMedia != null) {
                //p2p释放View！
                MediaService.mMedia.setLocalView(null);
                MediaService.mMedia.setRemoteView(null);
            }

        }

        if (MediaService.getInstance() != null) {
            // Counterpart of removeMediaWindow in init: the service recreates its media window
            // once this screen goes away.
            MediaService.getInstance().createMediaWindow();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
        /*注销广播*/
        if (mediaBroadReciever != null) {
            // The receiver is unregistered only if init got far enough to create it.
            unregisterReceiver(mediaBroadReciever);
        }

    }

    /**
     * The back key is ignored; the screen leaves only through cancel, refuse, hang-up, minimize or
     * a closing broadcast.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * 是否存在悬浮窗权限
     */
    private boolean isFukuangPermission() {
        // Returns true when there is no service, below Android 6, or when overlay permission is
        // already granted. It returns false only when it has just shown the permission dialog.
        if (MediaService.getInstance() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    DialogUtils.createConfirm(activity, R.string.get_frame_permission, R.string.get_frame_permission_info, R.string.cancel, R.string.setting, new DialogOnClickListener() {
                        @Override
                        public void sure() {
                            // The settings page is chosen by device brand. vivo opens app details;
                            // meizu tries its own security intent and falls back to the overlay
                            // settings page; oppo on API 22 opens app details; everything else
                            // opens the standard overlay page with request code 103.
                            String manufacturer = Build.BRAND.toLowerCase();
                            if (manufacturer.startsWith("vivo")) {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", PhoneApplication.getInstance().getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            } else if (manufacturer.startsWith("meizu")) {
                                // 魅族的特殊处理
                                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.putExtra("packageName", getPackageName());
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                    localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    activity.startActivityForResult(localIntent, 103);
                                }
                            } else if (manufacturer.startsWith("oppo") && Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", PhoneApplication.getInstance().getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);

                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                PermissionUtil.tryJumpToPermissonPage(activity);
                            } else {
                                Intent localIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                localIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivityForResult(localIntent, 103);
                            }
                        }

                        @Override
                        public void cancel() {
                        }
                    });

                    // The dialog is asynchronous, so minimize does not close the screen this time;
                    // once permission is granted, a second tap closes it.
                    return false;

                }
                return true;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


}

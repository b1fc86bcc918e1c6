/*
 * Shows an incoming-call overlay across the top of the screen through WindowManager, held as a
 * lazily created singleton. createMediaWindow builds the view only while no window is attached. It
 * fills avatar, name and invitation text from the call Intent, makes sure MediaService is started
 * and the shared P2pMedia exists, then wires three click targets. Closing quits the media session
 * and broadcasts a hang-up, while accepting or tapping the body opens the call Intent as an
 * activity. closeMediaWindow detaches the view and drops the singleton, so the next getInstance
 * builds a fresh object.
 */
package com.raldera.okhelp.ui.media.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.raldera.frame.glide.GlideApp;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.ui.media.service.MediaService;
import com.raldera.okhelp.ui.media.utils.MediaObserver;

import org.webrtc.P2pMedia;

/**
 * @description 视频 音频接通 toper展示
 */
public class FloatWindow
{
    /**
     * Non-null exactly while the overlay view is attached; every method uses it as the shown flag.
     */
    private WindowManager windowManager;

    private ConstraintLayout toucherLayout;
    private RelativeLayout rl_1;


    private ImageView iv_agree;

    private WindowManager.LayoutParams params;

    /**
     * 屏幕的宽度
     */
    private int windowWidth = 0;

    private long clickCount = 0;

    /**
     * Cleared by closeMediaWindow, so a closed window is never reused.
     */
    private static FloatWindow window;

    private String[] dotText = new String[]{" . "," . . "," . . ."};

    /**
     * Kept so the click handlers and mediaSwitch act on the current call's Intent.
     */
    private Intent intent;

    private TextView tv_content;

    /**
     * Returns the same instance until closeMediaWindow sets it back to null.
     */
    public static FloatWindow getInstance()
    {
        if (window == null)
        {
            window = new FloatWindow();
        }
        return window;
    }

    /**
     * If the window is already shown, only the stored intent is replaced and mediaMsg cleared; the
     * views keep the first call's name, avatar and text.
     */
    public void createMediaWindow(Context context, final Intent intent, final int type) {
        this.intent = intent;
        PhoneApplication.getInstance().mediaMsg = null;
        if (windowManager == null) {
            //取得WindowManager
            params = new WindowManager.LayoutParams();
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            //取得窗口属性
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            final float density = metrics.density;
            windowWidth = metrics.widthPixels;

            params.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input keeps going to whatever app is underneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            //设置窗口的重心位置，在左顶部
            params.gravity = Gravity.LEFT | Gravity.TOP;

            // The default constructor leaves width at MATCH_PARENT, so the overlay spans the
            // screen at 115 dp high, e.g. 345 px at density 3.
            params.height = (int) (115 * density);
            windowWidth = windowWidth - params.width;
            //设置窗口的X和Y轴
            params.x = 0;
            params.y = 0;

            toucherLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.window_media_top, null);
            // The view is attached before its children are looked up and filled; changes made
            // afterwards still show in the attached window.
            windowManager.addView(toucherLayout, params);

            toucherLayout.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);

            ImageView iv_head = toucherLayout.findViewById(R.id.iv_head);
            TextView tv_name = toucherLayout.findViewById(R.id.tv_name);

            tv_content = toucherLayout.findViewById(R.id.tv_content);
            ImageView iv_close = toucherLayout.findViewById(R.id.iv_close);
            iv_agree = toucherLayout.findViewById(R.id.iv_agree);

            // Type 1 shows the video invitation and video accept icon; any other value is treated
            // as voice.
            if (type == 1) { //视频
                tv_content.setText(R.string.invitation_video);
                iv_agree.setImageResource(R.drawable.btn_videochat_videoreception_click);
            }else {// 语音
                tv_content.setText(R.string.invitation_voice);
                iv_agree.setImageResource(R.drawable.btn_videochat_voicereception_s);
            }
            GlideApp.loadHeadImage(intent.getStringExtra("profile_photo"), iv_head);
            tv_name.setText(intent.getStringExtra("nickname"));

            // Starts the service with the call's extras when no instance exists yet.
            if (MediaService.getInstance()==null)
            {
                Intent service = new Intent();
                service.setClass(PhoneApplication.getInstance(), MediaService.class);
                service.putExtras(intent.getExtras());
                PhoneApplication.getInstance().startService(service);
            }

            if (MediaService.mMedia == null)
            {
                // startService is asynchronous, so getInstance may still return null here; the
                // observer re-fetches the service in its callbacks.
                MediaService.mMedia = new P2pMedia(PhoneApplication.getInstance(), new MediaObserver(MediaService.getInstance(),1));
            }

            // Declining quits the P2P session if there is one, broadcasts handletype 3 and removes
            // the overlay.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MediaService.mMedia != null)
                    {
                        MediaService.mMedia.quit();
                    }
                    MediaService.sendBroadcast(0, 3, PhoneApplication.getInstance());
                    closeMediaWindow();
                }
            });

            // Accepting removes the overlay first, then launches the call activity with isOpen set
            // to true.
            iv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMediaWindow();
                    intent.putExtra("isOpen",true);
                    PhoneApplication.getInstance().startActivity(intent);
                }
            });

            // Tapping the body opens the same activity without adding isOpen.
            toucherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeMediaWindow();
                    PhoneApplication.getInstance().startActivity(intent);
                }
            });


        }
    }

    /**
     * A repeated call skips the removal and only clears the singleton.
     */
    public void closeMediaWindow() {
        if (windowManager != null) {
            //移除悬浮窗口
            windowManager.removeView(toucherLayout);
            windowManager = null;
        }
        window = null;
    }


    /**
     * Does nothing unless the overlay is shown. The update is posted to the view's queue so it
     * runs on the UI thread, and mediaType 1 is set on the stored intent so an activity opened
     * later sees the switch to voice.
     */
    public void mediaSwitch() {
        if (windowManager != null && tv_content != null) {
            tv_content.post(new Runnable() {
                @Override
                public void run() {
                    intent.putExtra("mediaType",1);
                    tv_content.setText(R.string.invitation_voice);
                    iv_agree.setImageResource(R.drawable.btn_videochat_voicereception_s);
                }
            });
        }
    }
}

/*
 * Turns P2pApi callbacks into app reactions: broadcasts, toasts and state changes on the
 * MediaService singleton. Callbacks that touch the service fetch it again through
 * MediaService.getInstance() and null-check it before use. Broadcasts go to two receiver actions,
 * one for the media service and one for the media activity, and each carries a handletype code
 * that tells the receiver what happened. Toast-only callbacks such as network or peer audio
 * changes need no service.
 */
package com.raldera.okhelp.ui.media.utils;

import android.content.Intent;
import android.util.Log;

import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.UIUtils;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.ui.media.entity.MediaNotifyEntity;
import com.raldera.okhelp.ui.media.service.MediaService;

import org.webrtc.P2pApi;

import timber.log.Timber;

public class MediaObserver implements P2pApi.Observer {
    private static final String TAG = "MediaActivity";
    private int type = 0;
    private MediaService mediaService;

    public MediaObserver(MediaService service, int type){
        mediaService = service;
        this.type = type;
    }

    /**
     * Close code 1 broadcasts handletype 4 with the service's uid. Code 2 sends handletype 5 with
     * type 1 to the service receiver. Any other code is only logged.
     */
    @Override
    public void OnClose(int c) {
        Log.i(TAG, "Observer.onClose " + c);
        // Both codes refresh the stored service before it is used.
        if (c == 1) {
            mediaService = MediaService.getInstance();
            if (mediaService != null)
                MediaService.sendBroadcast(mediaService.uid, 4, mediaService);
        }else if (c == 2) {// type=1挂断状态
            mediaService = MediaService.getInstance();
            if (mediaService != null) {
                Intent intent = new Intent();
                intent.setAction("com.raldera.okhelp.ui.service.MediaService.MediaServiceBroadReciever");
                intent.putExtra("handletype", 5);
                intent.putExtra("type",1);
                mediaService.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void OnLogin(int i, long serial) {
        Log.i(TAG, "Observer.OnLogin " + i);
    }

    @Override
    public void OnRequest(int i) {
        Log.i(TAG, "Observer.onRequest " + i);
    }

    @Override
    public void OnAccept(int i) {
        Log.i(TAG, "Observer.onAccept " + i);
    }

    @Override
    public void OnVerified(boolean verified, boolean network) {
        Log.i(TAG, "OnVerified:" + verified+"  ");
    }

    /**
     * Signals the activity that the line is connected (handletype 2, linestate 1) and enables
     * audio. Video is enabled only if videoMySwitch is set, and then the ringing alarm stops. Any
     * exception is swallowed, so a failure here silently skips the remaining steps.
     */
    @Override
    public void OnJoin(int i) {
        Log.i(TAG, "OnJoin:" + i+"  ");
        //通知接听
        try {
            Intent intent = new Intent();
            intent.setAction("com.raldera.okhelp.ui.media.MediaActivity.MediaBroadReciever");
            intent.putExtra("handletype", 2);
            intent.putExtra("linestate", 1);
            PhoneApplication.getInstance().sendBroadcast(intent);
            mediaService = MediaService.getInstance();
            // Runs before the service null check, so it relies only on the static mMedia.
            MediaService.mMedia.enableAudio(true);
            if (mediaService != null)
            {

                if (mediaService.videoMySwitch)
                    MediaService.mMedia.enableVideo(true);
                mediaService.stopAlarm();
            }


        } catch (Exception e) {
        }
    }

    /**
     * Resets minute and second and sets watchTimer, so call timing restarts from zero at each chat
     * start.
     */
    @Override
    public void OnChatStart(int i) {
        mediaService = MediaService.getInstance();
        if (mediaService != null)
        {
            mediaService.minute = 0;
            mediaService.second = 0;
            mediaService.watchTimer = true;
        }
        Timber.e("OnChatStart:"+i);
    }

    @Override
    public void OnNetStat(int i) {
        // Codes 1 and 3 mean our own network is poor, code 2 means the peer's, and any other code
        // is ignored.
        if (i == 1||i == 3) {//我的网络情况
            UIUtils.toastById(R.string.we_net_bad);
        } else if (i == 2) {//对方网络情况
            UIUtils.toastById(R.string.other_net_bad);
        }
    }

    /**
     * Peer media start acts only when count is positive. Video broadcasts handletype 41 with
     * isOpen true; audio only shows a toast.
     */
    @Override
    public void NotifyMediaStart(boolean video, int count) {
        Log.i(TAG,"Observer.NotifyMediaStart "+(video?"video":"audio")+"  "+count);
        if(video)//开打
        {
            if(count>0) {
                Intent intent = new Intent();
                intent.setAction("com.raldera.okhelp.ui.service.MediaService.MediaServiceBroadReciever");
                intent.putExtra("handletype", 41);
                intent.putExtra("isOpen",true);
                PhoneApplication.getInstance().sendBroadcast(intent);
            }
        }
        else
        {
            if(count>0)
                UIUtils.toastById(R.string.other_open_voice);
        }
    }

    public void NotifyMediaStart(boolean video) {

    }

    public void NotifyMediaStop(boolean video) {

    }

    /**
     * Unlike start, a video stop broadcasts handletype 41 with isOpen false whatever the count;
     * the audio toast still needs count above zero.
     */
    @Override
    public void NotifyMediaStop(boolean video, int count) {
        Log.i(TAG,"Observer.NotifyMediaStop "+(video?"video":"audio"));
        if(video)//关闭视频
        {
            Intent intent = new Intent();
            intent.setAction("com.raldera.okhelp.ui.service.MediaService.MediaServiceBroadReciever");
            intent.putExtra("handletype", 41);
            intent.putExtra("isOpen",false);
            PhoneApplication.getInstance().sendBroadcast(intent);
        }
        else
        {
            if(count>0)
                UIUtils.toastById(R.string.other_close_voice);
        }
    }

    /**
     * Tells the activity the first frame has arrived, using handletype 40.
     */
    @Override
    public void OnFirstFrame() {
        Intent intent = new Intent();
        intent.setAction("com.raldera.okhelp.ui.media.MediaActivity.MediaBroadReciever");
        intent.putExtra("handletype", 40);
        PhoneApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void OnNotify(String text) {
        Log.i(TAG, "OnNotify"+ text);
        // Gson leaves a missing int field at 0, so both {"type":0} and {} take the timer branch
        // below.
        MediaNotifyEntity entity = StringUtils.buildGson().fromJson(text,MediaNotifyEntity.class);
        if (entity.type == 0) {  //服务器发来的计时器（主动的） 对方拨打 是否能保持正常通话 与服务器的余额 网络等有关
            // A type 0 server timer message is passed to the service as handletype 31.
            Intent intent = new Intent();
            intent.setAction("com.raldera.okhelp.ui.service.MediaService.MediaServiceBroadReciever");
            intent.putExtra("handletype",31);
            PhoneApplication.getInstance().sendBroadcast(intent);
        }else {
            switch (entity.type) {
                case 0:
                    break;
            }
        }
    }

    /**
     * Shows the toast for error types 1 to 3, then broadcasts handletype 20 with uid 0 for every
     * type, including unknown ones.
     */
    public void observerError(int type)
    {
        Log.i(TAG,"Observer.observerError"+type);
        if(type==1)//未知错误
            UIUtils.toastById(R.string.unknown_error);
        else if(type==2)//被呼叫方已经在通话中
            UIUtils.toastById(R.string.other_call_ing);
        else if(type==3)//被取消呼叫
            UIUtils.toastById(R.string.other_cancel);
        MediaService.sendBroadcast(0,20,PhoneApplication.getInstance());
    }
}

/*
 * Lazily created shared helper for media messages and the broadcasts that follow them. The short
 * createMsg overload stamps the current time in milliseconds and passes every other argument, in
 * the same order, to the full overload. sendBroadcast sends two implicit broadcasts: one with type
 * "1" and the friend's uid, fid and type, and one with type "add2" and, when present, the message
 * entity.
 */
package com.raldera.okhelp.http;

import android.content.Context;
import android.content.Intent;

import com.raldera.okhelp.db.entity.FriendEntity;
import com.raldera.okhelp.db.entity.MsgEntity;
import com.raldera.okhelp.db.greendao.DaoSession;

import org.solsalin.inface.UDPCallback;

/**
 * 音视频
 */

public class MediaHttp {

    public static MediaHttp mediaHttp;

    public static MediaHttp getInstance(){
        if(mediaHttp == null){
            mediaHttp = new MediaHttp();
        }
        return mediaHttp;
    }

    public void createMsg(long uid, long fid, int type, String param,
                          String content, int msgState, int readState,
                          int msgsource, FriendEntity friendEntity, DaoSession daoSession, Context context) {
        long time = System.currentTimeMillis();
        createMsg(uid,fid,time,type,param,content,msgState,readState,msgsource,friendEntity,daoSession,context);
    }
    
    public void createMsg(long uid, long fid, long time, int type, String param, String content, int msgState,
                          int readState, int msgsource, FriendEntity friendEntity, DaoSession daoSession, final Context context){
    }



    public void sendBroadcast(MsgEntity media,FriendEntity friendEntity,Context context){
        Intent intent = new Intent();
        intent.setAction("com.raldera.okhelp.ui.CenterActivity.CenterBroadcast");
        intent.putExtra("type", "1");
        // friendEntity must not be null, since its uid, fid and type are read unconditionally.
        intent.putExtra("uid",friendEntity.getUid());
        intent.putExtra("fid",friendEntity.getFid());
        intent.putExtra("ftype",friendEntity.getType());
        context.sendBroadcast(intent);

        Intent broadcast = new Intent();
        broadcast.setAction("com.raldera.okhelp.ui.msg.SendMsgActivity.SendMsgBroadReciever");
        broadcast.putExtra("type", "add2");
        // Receivers must allow msgEntity to be absent, since it is only added for a non-null
        // media.
        if (media != null) {
            broadcast.putExtra("msgEntity", media);
        }
        context.sendBroadcast(broadcast);
    }

    public void sendRequestVideo(final long mid, final long fid, int handle, int type, String record, String avatar, UDPCallback callback){
    }
}

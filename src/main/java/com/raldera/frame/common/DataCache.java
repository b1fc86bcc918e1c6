/*
 * Keeps in-memory lists of conversation previews and contacts for the current user, backed by
 * greenDAO tables reached through PhoneApplication's DaoSession. Lookups scan the list first and
 * fall back to a database query. Writes update or insert the database row and put newly created
 * previews at the front of msgViewList. Most of them then send a MAIN_BROADCAST intent with type
 * 3, the preview type as "ftype" and the id as "fid", so the message screen can refresh that
 * entry. Every lookup is scoped to ValueUtils.getUid(), so rows belonging to other users are
 * ignored.
 */
package com.raldera.frame.common;

import android.content.Intent;
import android.util.Log;

import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.db.entity.FriendEntity;
import com.raldera.okhelp.db.entity.MsgViewEntity;
import com.raldera.okhelp.db.greendao.FriendEntityDao;
import com.raldera.okhelp.db.greendao.MsgViewEntityDao;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single shared instance is created lazily by get() and kept in the public static field. The
 * lists are CopyOnWriteArrayList, so iterating them while another thread adds does not throw.
 */
public class DataCache {
    public static DataCache dataCache;
    //会话预览
    public CopyOnWriteArrayList<MsgViewEntity> msgViewList = new CopyOnWriteArrayList<>();
    //联系人
    public CopyOnWriteArrayList<FriendEntity> friendList = new CopyOnWriteArrayList<>();

    public static DataCache get() {
        if (dataCache == null) {
            dataCache = new DataCache();
        }
        return dataCache;
    }


    //根据用户id获取会话预览
    public MsgViewEntity getMsgView(long fid, int type) {
        // Matches on uid, fid and type together. A row found only in the database is returned but
        // not added to msgViewList, so later calls query the database again. Returns null when
        // neither the list nor the table has a match.
        long uid = ValueUtils.getUid();
        try {
            for (MsgViewEntity msgView : msgViewList) {
                if (msgView.getUid() == uid && msgView.getFid() == fid && msgView.getType() == type) {
                    return msgView;
                }
            }
        } catch (Exception e) {
            // Any exception during the scan is only logged, and the method then falls through to
            // the database query.
            e.printStackTrace();
            Log.e("getMsgView1", "异常");
        }
        return PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().queryBuilder()
                .where(MsgViewEntityDao.Properties.Uid.eq(uid), MsgViewEntityDao.Properties.Fid.eq(fid), MsgViewEntityDao.Properties.Type.eq(type)).limit(1).unique();
    }

    //根据用户id获取联系人
    public FriendEntity getFriendEntity(long fid) {
        long uid = ValueUtils.getUid();
        try {
            for (FriendEntity friend : friendList) {
                if (friend.getUid() == uid && friend.getFid() == fid) {
                    return friend;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getFriendEntity", "异常2");
        }
        FriendEntity entity = PhoneApplication.getInstance().getDaoSession().getFriendEntityDao().queryBuilder()
                .where(FriendEntityDao.Properties.Uid.eq(uid), FriendEntityDao.Properties.Fid.eq(fid)).limit(1).unique();
        // When no contact exists, a placeholder is built but not saved, with the id as its
        // nickname: fid 1024 gives "1024". Callers therefore always get a non-null entity.
        if (entity == null) {
            entity = new FriendEntity();
            entity.setUid(ValueUtils.getUid());
            entity.setFid(fid);
            entity.setNickName("" + fid);
        }
        return entity;
    }


    public MsgViewEntity addMsgUnview(long fid, String content, String guid, int unview, long time) {
        // Shorthand for a one-to-one preview. It looks up the contact by id, uses state 0, leaves
        // the input status unchanged (-1) and does not treat the call as a recall.
        return addMsgUnview(getFriendEntity(fid), content, guid, 0, -1, unview, time, false);
    }

    public MsgViewEntity addMsgUnview(FriendEntity friendEntity, String content, String guid, int atMe, long time, boolean recall) {
        return addMsgUnview(friendEntity, content, guid, atMe, -1, 0, time, recall);
    }

    //保存会话
    public MsgViewEntity addMsgUnview(FriendEntity friendEntity, String content, String guid, int atMe, long time) {
        return addMsgUnview(friendEntity, content, guid, atMe, -1, 0, time, false);
    }


    //保存会话
    public MsgViewEntity addMsgUnview(FriendEntity friendEntity, String content, String guid, int atMe, int input, int unview, long time, boolean recall) {
        // Only type 0 previews are read or created here. The unview passed in is added to the
        // stored count, and input -1 means keep the current input status.
        MsgViewEntity msgViewEntity = getMsgView(friendEntity.getFid(), 0);
        if (msgViewEntity != null) {
            msgViewEntity.setName(friendEntity.getNickName());
            // State 3 keeps its content unless recall is true.
            if (msgViewEntity.getState() != 3 || recall) {
                msgViewEntity.setContent(content);
            }
            msgViewEntity.setTime(time);
            // Counts accumulate: a stored 2 plus unview 1 becomes 3.
            msgViewEntity.setUnview(msgViewEntity.getUnview() + unview);
            msgViewEntity.setGuid(guid);
            // The condition parses as (state != 3 && state != 2) || recall, so states 2 and 3
            // survive unless this is a recall. For example, with stored state 2 and recall false,
            // the content is replaced but the state stays 2.
            if (msgViewEntity.getState() != 3 && msgViewEntity.getState() != 2 || recall) {
                msgViewEntity.setState(atMe);
            }
            if (input != -1) {
                msgViewEntity.setInput_status(input);
            }
            PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().update(msgViewEntity);
        } else {
            msgViewEntity = new MsgViewEntity();
            msgViewEntity.setUid(ValueUtils.getUid());
            msgViewEntity.setFid(friendEntity.getFid());
            msgViewEntity.setAvatarUrl(friendEntity.getImage());
            msgViewEntity.setName("" + friendEntity.getNickName());
            msgViewEntity.setContent(content);
            msgViewEntity.setTime(time);
            msgViewEntity.setUnview(unview);
            msgViewEntity.setGuid(guid);
            msgViewEntity.setState(atMe);
            msgViewEntity.setType(0);
            if (input != -1) {
                msgViewEntity.setInput_status(input);
            }
            PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().insert(msgViewEntity);
            // New previews are inserted at index 0 of msgViewList, while existing entries are
            // changed in place and keep their position.
            msgViewList.add(0, msgViewEntity);
        }
        // The broadcast is sent after the database write, so a receiver that reads the cache or
        // the table sees the new values.
        Intent intent = new Intent();
        intent.setAction(ContentValue.MAIN_BROADCAST);
        intent.putExtra("type", 3);
        intent.putExtra("ftype", 0);
        intent.putExtra("fid", friendEntity.getFid());
        PhoneApplication.getInstance().sendBroadcast(intent);
        return msgViewEntity;
    }

    public MsgViewEntity addMsgUnview(String name, String avatarUrl, String content, long id, int type, int unview, long time) {

        // Handles any preview type, with the name and avatar given directly instead of taken from
        // a contact, and always overwrites both.
        MsgViewEntity msgViewEntity = getMsgView(id, type);
        if (msgViewEntity != null) {
            msgViewEntity.setName(name);
            // Content is replaced only when it is non-empty and the stored state is not 3. Unlike
            // the method above, there is no recall override.
            if (msgViewEntity.getState() != 3 && StringUtils.isNotEmpty(content)) {
                msgViewEntity.setContent(content);
            }
            msgViewEntity.setAvatarUrl(avatarUrl);
            // A time of 0 means no time was given: an existing preview keeps its time, and a new
            // one gets the current clock.
            if (time != 0) {
                msgViewEntity.setTime(time);
            }
            // Type 0 adds to the unread count, while other types overwrite it: a stored 5 with
            // unview 2 becomes 7 for type 0 but 2 otherwise.
            if (type == 0) {
               msgViewEntity.setUnview(msgViewEntity.getUnview() + unview);
            } else {
                msgViewEntity.setUnview(unview);
            }
            PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().update(msgViewEntity);
        } else {
            msgViewEntity = new MsgViewEntity();
            msgViewEntity.setUid(ValueUtils.getUid());
            msgViewEntity.setFid(id);
            msgViewEntity.setAvatarUrl(avatarUrl);
            msgViewEntity.setName(name);
            msgViewEntity.setContent(content);
            if (time == 0) {
                msgViewEntity.setTime(System.currentTimeMillis());
            } else {
                msgViewEntity.setTime(time);
            }
            msgViewEntity.setUnview(unview);
            msgViewEntity.setType(type);
            PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().insert(msgViewEntity);
            msgViewList.add(0, msgViewEntity);
        }
        Intent intent = new Intent();
        intent.setAction(ContentValue.MAIN_BROADCAST);
        intent.putExtra("type", 3);
        intent.putExtra("ftype", type);
        intent.putExtra("fid", id);
        PhoneApplication.getInstance().sendBroadcast(intent);
        return msgViewEntity;
    }


    /**
     * Sets the unread count to an absolute value and notifies the message screen. Nothing happens
     * if no preview matches.
     */
    public void updateMsgUnview(long fid, int unview, int type) {
        MsgViewEntity msgViewEntity = getMsgView(fid, type);
        if (msgViewEntity != null) {
            msgViewEntity.setUnview(unview);
            PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().update(msgViewEntity);
            Intent intent = new Intent();
            intent.setAction(ContentValue.MAIN_BROADCAST);
            intent.putExtra("type", 3);
            intent.putExtra("ftype", type);
            intent.putExtra("fid", fid);
            PhoneApplication.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Unlike updateMsgUnview, a count of 0 or less is ignored, though the row is still written
     * back unchanged. No broadcast is sent.
     */
    public void updateUnViewByFid(long fid, int unview, int type) {
        MsgViewEntity msgViewEntity = getMsgView(fid, type);
        if (msgViewEntity != null) {
            if (unview > 0) {
                msgViewEntity.setUnview(unview);
            }
            PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().update(msgViewEntity);
        }
    }

    /**
     * Overwrites the state with no checks, so the states 2 and 3 that addMsgUnview protects can be
     * changed here.
     */
    public void updateMsgState(long fid, int state, int type) {
        MsgViewEntity msgViewEntity = getMsgView(fid, type);
        if (msgViewEntity != null) {
            msgViewEntity.setState(state);
            PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().update(msgViewEntity);
            Intent intent = new Intent();
            intent.setAction(ContentValue.MAIN_BROADCAST);
            intent.putExtra("type", 3);
            intent.putExtra("ftype", type);
            intent.putExtra("fid", fid);
            PhoneApplication.getInstance().sendBroadcast(intent);
        }
    }

}

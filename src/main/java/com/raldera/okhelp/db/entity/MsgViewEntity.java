/*
 * Plain data holder persisted through MsgViewEntityDao, which DaoSession pairs with this class. It
 * has no logic: the twelve-argument constructor takes values in field order, from id to
 * input_status, and every field has a plain getter and setter. Any rule about these values
 * therefore lives in the code that fills them.
 */
package com.raldera.okhelp.db.entity;

/**
 * Preview row of the notice tab: one per conversation or notice type.
 */
public class MsgViewEntity {

    /**
     * Boxed Long, so an instance not yet stored can carry a null id; all the other numeric fields
     * are primitives and default to 0.
     */
    private Long id;
    private long uid;
    private long fid;
    private int type;
    private String name;
    private String avatarUrl;
    private String content;
    private long time;
    /**
     * An int counter kept exactly as set; nothing here raises or clears it, so callers must keep
     * it in step with the messages.
     */
    private int unview;
    private String guid;
    private int state;
    /**
     * Keeps its underscored name, so the accessors are getInput_status and setInput_status.
     */
    private int input_status;

    public MsgViewEntity() {
    }

    public MsgViewEntity(Long id, long uid, long fid, int type, String name, String avatarUrl, String content, long time, int unview, String guid, int state, int input_status) {
        this.id = id;
        this.uid = uid;
        this.fid = fid;
        this.type = type;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.content = content;
        this.time = time;
        this.unview = unview;
        this.guid = guid;
        this.state = state;
        this.input_status = input_status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getUnview() {
        return unview;
    }

    public void setUnview(int unview) {
        this.unview = unview;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getInput_status() {
        return input_status;
    }

    public void setInput_status(int input_status) {
        this.input_status = input_status;
    }
}

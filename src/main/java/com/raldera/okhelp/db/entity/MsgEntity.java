/*
 * Plain data holder for one MSG_ENTITY row, built by MsgEntityDao.readEntity through the
 * twelve-argument constructor, whose parameter order must match that DAO's column order. Being
 * Serializable, a whole message can be written with Java serialization, and every field is a
 * primitive, a String or a boxed Long, so none of them blocks that. No serialVersionUID is
 * declared, so Java derives one from the class structure, and changing the fields changes it.
 */
package com.raldera.okhelp.db.entity;

import java.io.Serializable;

/**
 * One chat message received on the push channel.
 */
public class MsgEntity implements Serializable {

    /**
     * Null until MsgEntityDao inserts the row; the insert then writes the generated id back here.
     */
    private Long id;
    private long uid;
    private long fid;
    private long srcId;
    private long msgid;
    /**
     * guid, content and remark are the only fields stored as nullable TEXT; the other primitives
     * map to NOT NULL INTEGER columns, so an unset one is stored as 0.
     */
    private String guid;
    private int type;
    private String content;
    private String remark;
    private long time;
    private long version;
    private int success;

    public MsgEntity() {
    }

    public MsgEntity(Long id, long uid, long fid, long srcId, long msgid, String guid, int type, String content, String remark, long time, long version, int success) {
        this.id = id;
        this.uid = uid;
        this.fid = fid;
        this.srcId = srcId;
        this.msgid = msgid;
        this.guid = guid;
        this.type = type;
        this.content = content;
        this.remark = remark;
        this.time = time;
        this.version = version;
        this.success = success;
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

    public long getSrcId() {
        return srcId;
    }

    public void setSrcId(long srcId) {
        this.srcId = srcId;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}

/*
 * Plain data holder persisted through MsgSystemEntityDao, which DaoSession registers for this
 * class. The all-argument constructor takes values in field order, and the setters allow updates
 * in place. Unlike MsgEntity it is not Serializable, so it cannot go through Java serialization as
 * it stands.
 */
package com.raldera.okhelp.db.entity;

/**
 * One system notice received on the push channel.
 */
public class MsgSystemEntity {

    /**
     * The only boxed numeric field, so an instance that has not been stored can be told apart by a
     * null id.
     */
    private Long id;
    private long uid;
    private long msgId;
    private int tplId;
    private long msgType;
    private long time;
    private int read;
    /**
     * Both text payloads are kept as raw Strings; nothing in this class parses them.
     */
    private String tpl_data;
    private String link_data;
    private long version;

    public MsgSystemEntity() {
    }

    public MsgSystemEntity(Long id, long uid, long msgId, int tplId, long msgType, long time, int read, String tpl_data, String link_data, long version) {
        this.id = id;
        this.uid = uid;
        this.msgId = msgId;
        this.tplId = tplId;
        this.msgType = msgType;
        this.time = time;
        this.read = read;
        this.tpl_data = tpl_data;
        this.link_data = link_data;
        this.version = version;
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

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getTplId() {
        return tplId;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

    public long getMsgType() {
        return msgType;
    }

    public void setMsgType(long msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getTpl_data() {
        return tpl_data;
    }

    public void setTpl_data(String tpl_data) {
        this.tpl_data = tpl_data;
    }

    public String getLink_data() {
        return link_data;
    }

    public void setLink_data(String link_data) {
        this.link_data = link_data;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}

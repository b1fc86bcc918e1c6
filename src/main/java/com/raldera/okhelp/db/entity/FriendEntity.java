/*
 * Plain data holder for one FRIEND_ENTITY row, filled and read by FriendEntityDao. The
 * all-argument constructor takes its values in column order, and the setters let the DAO refresh
 * an existing instance in place.
 */
package com.raldera.okhelp.db.entity;

/**
 * A contact the user talks with.
 */
public class FriendEntity {

    /**
     * Boxed so it can be null before insert; FriendEntityDao then leaves it unbound and stores the
     * generated row id here.
     */
    private Long id;
    private long uid;
    private long fid;
    /**
     * May be null, as may image, because both columns are nullable TEXT.
     */
    private String nickName;
    private String image;
    private int type;

    public FriendEntity() {
    }

    public FriendEntity(Long id, long uid, long fid, String nickName, String image, int type) {
        this.id = id;
        this.uid = uid;
        this.fid = fid;
        this.nickName = nickName;
        this.image = image;
        this.type = type;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

/*
 * Plain data holder for a key, a String value and a long num tied to a user_id, persisted through
 * ValueEntityDao as paired in DaoSession; it has no logic of its own.
 */
package com.raldera.okhelp.db.entity;

/**
 * Key/value row kept per user.
 */
public class ValueEntity {

    /**
     * Null until the row is stored, unlike the primitive user_id and num, which default to 0.
     */
    private Long id;
    private long user_id;
    private String key;
    private String value;
    private long num;

    public ValueEntity() {
    }

    public ValueEntity(Long id, long user_id, String key, String value, long num) {
        this.id = id;
        this.user_id = user_id;
        this.key = key;
        this.value = value;
        this.num = num;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }
}

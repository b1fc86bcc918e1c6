/*
 * Plain data holder for the user record, persisted through UserEntityDao as DaoSession pairs them.
 * It is Serializable, so a copy can be written with Java serialization. No serialVersionUID is
 * declared, so Java derives one from the class shape, and adding or removing a field stops older
 * serialized forms from being read back.
 */
package com.raldera.okhelp.db.entity;

import java.io.Serializable;

/**
 * Signed-in user as the server sends it; one row is stored while logged in.
 */
public class UserEntity implements Serializable {

    /**
     * Boxed row key, null until the record is stored; it is distinct from user_id, which is a
     * primitive long and reads 0 when unset.
     */
    private Long id;
    private long user_id;
    private String session_id;
    private String phone;
    private String nickname;
    private String profile_photo;
    /**
     * An int, and nothing here limits its range.
     */
    private int sex;
    /**
     * Kept as a String rather than a number, so any arithmetic on it needs parsing by the caller,
     * and the text is stored unchanged.
     */
    private String balance;
    private String fee_description;

    public UserEntity() {
    }

    public UserEntity(Long id, long user_id, String session_id, String phone, String nickname, String profile_photo, int sex, String balance, String fee_description) {
        this.id = id;
        this.user_id = user_id;
        this.session_id = session_id;
        this.phone = phone;
        this.nickname = nickname;
        this.profile_photo = profile_photo;
        this.sex = sex;
        this.balance = balance;
        this.fee_description = fee_description;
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

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFee_description() {
        return fee_description;
    }

    public void setFee_description(String fee_description) {
        this.fee_description = fee_description;
    }
}

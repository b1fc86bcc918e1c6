/*
 * Flat holder for one complaint: record, interpreter and user ids, content, handling note, rates,
 * state and profile fields.
 */
package com.raldera.okhelp.db.model;

public class UserComplaintEntity {

    public String duration;

    public String nickname;

    public String deal_note;

    public long record_id;

    public long interpreter_id;

    public long user_id;

    public long create_time;

    public String content;

    public long u_time;

    public String user_rate_money;

    public String user_rate;

    public int complaint_state;

    public String profile_photo;


}

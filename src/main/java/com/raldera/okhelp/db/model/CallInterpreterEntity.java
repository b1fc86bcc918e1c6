/*
 * Result of a call-interpreter request; CallUdp picks its dialog from error_type.
 */
package com.raldera.okhelp.db.model;

public class CallInterpreterEntity{

    public long record_id;
    public long room_id;
    public String service;
    public int error_type;

    /** 余额 */
    public String balance;

    /** 分钟 */
    public int minute;

}

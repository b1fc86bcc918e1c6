/*
 * Data returned by CallUdp.sendRequestVideo: time, record, room and service.
 */
package com.raldera.okhelp.db.model;

public class RequestVideoEntity {

    public long time;

    public long record_id;

    public long room_id;

    public String service;

}

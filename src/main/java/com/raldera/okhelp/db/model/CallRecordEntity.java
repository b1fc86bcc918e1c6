/*
 * Plain fields for one call record, parsed as page items by the call record list request, and
 * Serializable.
 */
package com.raldera.okhelp.db.model;

import java.io.Serializable;

public class CallRecordEntity implements Serializable {


    public long interpreter_id;

    public double total_charge;

    public String duration;

    public long record_id;

    public long create_time;

    public String nickname;

    public String profile_photo;

}

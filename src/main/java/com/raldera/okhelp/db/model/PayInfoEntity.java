/*
 * Plain holder for payment data: state and ids as numbers, signing and order parameters as
 * strings.
 */
package com.raldera.okhelp.db.model;

public class PayInfoEntity {

    public int pay_state;

    public long pay_id;

    public long tm_id;

    public String appid;

    public String partnerid;

    public String prepayid;

    public String timestamp;

    public String noncestr;

    public String sign;

    public String aliParams;

    public String orderStr;

}

/*
 * Each constant is a path relative to the server's base address, grouped as user, call, pay and
 * public. Changing a value changes the path requested wherever that constant is used.
 */
package com.raldera.frame.retrofit;

/**
 * Names of the server's methods, one per request the app sends.
 */
public class Method {
    public static final String smsCode = "user/smsCode";
    public static final String mobileLogin = "user/mobileLogin";
    public static final String userQuit = "user/quit";
    public static final String getUserInfo = "user/getUserInfo";
    public static final String setUserInfo = "user/setUserInfo";
    public static final String userExperience = "user/experience";
    public static final String userCreateComplaint = "user/createComplaint";
    /**
     * Maps to user/complaintList, a user path rather than a call path.
     */
    public static final String userComplaintCallRecordList = "user/complaintList";
    public static final String getCallRecordList = "call/recordList";
    public static final String callInterpreter = "call/callInterpreter";
    public static final String checkUserBalance = "call/checkUserBalance";
    public static final String sendRequestVideo = "call/sendRequestVideo";
    public static final String createAppPayOrder = "pay/createAppPayOrder";
    public static final String userRechargeList = "pay/rechargeList";
    public static final String getNewVersion = "public/newVersion";
}

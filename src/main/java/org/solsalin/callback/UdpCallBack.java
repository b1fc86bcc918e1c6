/*
 * Hands a finished UDP request on to its caller on the UI thread. ReqUdp keeps a listener and,
 * optionally, a progress dialog for each request guid. cmdInterface uses the guid to find both. It
 * then parses the response into the listener's type and chooses success, sign-out or failure from
 * the transport status irs and the result code.
 */
package org.solsalin.callback;

import android.app.AlertDialog;

import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.UIUtils;
import com.raldera.frame.retrofit.entity.HttpResult;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.udp.LoginUdp;

import org.solsalin.inface.RetrofitListener;
import org.solsalin.udp.ReqUdp;

import timber.log.Timber;

/**
 * UDP请求结果回调分发
 */

public class UdpCallBack {
    public static UdpCallBack udpCallBack;
    /**
     * Creates the instance lazily on the first call. The field and constructor are public, so
     * other code can still make or replace instances.
     */
    public static UdpCallBack getInstance(){
        if(udpCallBack ==null){
            udpCallBack = new UdpCallBack();
        }
        return udpCallBack;
    }
    public UdpCallBack(){

    }
    public void cmdInterface(long guid, int irs, String strRes){
        // Listener callbacks, dialog cleanup and toasts all run inside this Runnable on the UI
        // thread, not on the thread that delivered the reply.
        PhoneApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetrofitListener retrofitListener = ReqUdp.getBackMap(guid);
                AlertDialog progressDialog = ReqUdp.dialogMap.get(guid);
                // If no listener is registered for the guid, the reply is dropped and no callback
                // or toast happens.
                if(retrofitListener != null) {
                    if (irs == 0) {
                        Timber.e("请求成功:"+guid+":"+strRes);
                        // The raw JSON is parsed into the listener's declared type, then kept on
                        // the result via setJson.
                        HttpResult result = StringUtils.fromJsonToJava(strRes,retrofitListener.type);
                        result.setJson(strRes);
                        // The dialog is cleared, and the error toast can appear, only when a
                        // dialog was registered for this guid. An error toast also needs a
                        // non-zero code and isShow still true.
                        if (progressDialog != null) {
                            ReqUdp.deleteDialogMap(guid,true);

                            //失败提示
                            if (result.getCode() != 0&&retrofitListener.isShow)
                                UIUtils.toastByText(result.getMsg());
                        }
                        // 请求成功
                        if (result.getCode() == 0){
                            retrofitListener.onSuccess(result);
                        }else if (result.getCode() == 110111){//110111：退出登录
                            // A 110111 code signs the user out and calls neither onSuccess nor
                            // onFailure.
                            LoginUdp.get().signOut(null);
                        }else{
                            // Every other non-zero code calls both onFailure overloads, first the
                            // message-only one and then the one with the code.
                            retrofitListener.onFailure(result.getMsg());
                            retrofitListener.onFailure(result.getCode(),result.getMsg());
                        }
                    } else {
                        // 网络请求失败
                        Timber.e("请求失败:"+guid+":网络请求失败，请重试code:"+irs);
                        // irs != 0 is a transport failure. Both onFailure overloads get a fixed
                        // message, and the second also gets irs as its code.
                        if (progressDialog != null) {
                            ReqUdp.deleteDialogMap(guid,true);
                            //失败提示
                            if(retrofitListener.isShow)
                                UIUtils.toastById(R.string.netexc);
                        }
                        retrofitListener.onFailure("网络请求失败，请重试");
                        retrofitListener.onFailure(irs, "网络请求失败，请重试");
                    }
                }
            }
        });
    }
}

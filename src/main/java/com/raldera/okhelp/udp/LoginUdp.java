/*
 * Runs the account flows over ReqUdp: requesting an SMS code, logging in with a phone and code,
 * and logging out. A successful login goes to updateUser. It makes the new user the only stored
 * UserEntity, sets it on PhoneApplication, re-initialises ReqUdp with it, starts the IMUdp login,
 * saves the uid preference and broadcasts to MainActivity. signOut reverses that state: it clears
 * the ReqUdp maps, logs the IM client out, zeroes the uid and seller_id preferences, removes the
 * stored user, resets ReqUdp with null and returns to MainActivity.
 */
package com.raldera.okhelp.udp;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.retrofit.Method;
import com.raldera.frame.retrofit.entity.HttpResult;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.ui.MainActivity;
import com.google.gson.reflect.TypeToken;

import org.solsalin.inface.RetrofitListener;
import org.solsalin.udp.IMUdp;
import org.solsalin.udp.ReqUdp;
import org.solsalin.util.RequestParams;

import timber.log.Timber;

/**
 * 帐户服务运营库
 */
public class LoginUdp{

    private static LoginUdp udp;

    /**
     * 当前对象放回
     * @return 服务访问类
     */
    public static LoginUdp get(){
        if(udp == null){
            udp = new LoginUdp();
        }
        return udp;
    }

    /**
     * 发送验证码
     * @param activity   上下文
     * @param httpCallBack   回调监听
     */
    public void smsCode( String phone, String country,final Activity activity, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("country", country);
        ReqUdp.lksudprequest(params, Method.smsCode, activity, new TypeToken<HttpResult>() {
        }.getType(), new RetrofitListener<HttpResult>() {
            @Override
            public void onSuccess(HttpResult entity) {
                String msg;
                // env must not be null, since equals is called on it; when it is "test", the
                // response data is put in front of the message text, otherwise only the message is
                // passed on.
                if (PhoneApplication.getInstance().env.equals("test")) {
                    msg = entity.getData() + entity.getMsg();
                } else {
                    msg = entity.getMsg();
                }
                httpCallBack.onSuccess(msg);
            }

            @Override
            public void onFailure(String error) {
                httpCallBack.onFailure(error);
            }
        });
    }

    public void userApp(final String phone, String code, final Activity activity, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("verification_code", code);
        ReqUdp.lksudprequest(params, Method.mobileLogin, activity, new TypeToken<HttpResult<UserEntity>>() {
        }.getType(), new RetrofitListener<HttpResult<UserEntity>>() {
            @Override
            public void onSuccess(HttpResult<UserEntity> item) {
                // onSuccess gets an empty string and runs before updateUser, so the caller is
                // called back before the user is stored and the IM login starts.
                httpCallBack.onSuccess("");
                updateUser(item.getData(), activity);
            }

            @Override
            public void onFailure(String error) {
                // The caller receives an empty string, not the error text.
                httpCallBack.onFailure("");
            }
        });
    }

    public void updateUser(UserEntity userEntity, Activity activity) {
        // deleteAll before insert leaves the new user as the only row in that table.
        PhoneApplication.getInstance().getDaoSession().getUserEntityDao().deleteAll();
        PhoneApplication.getInstance().getDaoSession().insert(userEntity);
        PhoneApplication.getInstance().setUserEntity(userEntity);
        ReqUdp.initReq(userEntity);
        IMUdp.get().udpLogin();
        ValueUtils.setPrefsLong("uid",userEntity.getUser_id());
        Intent hostIntent = new Intent();
        hostIntent.setAction("com.raldera.okhelp.ui.MainActivity.MainBroadcast");
        // type is an int here, while MediaHttp's broadcasts put a String type, so receivers must
        // read it with the matching getter.
        hostIntent.putExtra("type", 1);
        PhoneApplication.getInstance().sendBroadcast(hostIntent);
    }


    // user/quit
    public void userQuit(final Activity activity, final HttpCallBack httpCallBack) {
        ReqUdp.lksudprequest(new RequestParams(), Method.userQuit, activity, new TypeToken<HttpResult>() {
        }.getType(), new RetrofitListener<HttpResult>() {
            @Override
            public void onSuccess(HttpResult item) {
                // Local sign-out runs only after the server accepts the quit request, and
                // httpCallBack is not called on that path.
                signOut(activity);
            }

            @Override
            public void onFailure(String error) {
                httpCallBack.onSuccess(error);
            }
        });
    }


    // 切换  | 清空数据
    public void signOut(final Activity activity) {
        signOut(activity,"");
    }


    // 切换  | 清空数据
    public void signOut(final Activity activity,String error) {
        Timber.e("退出登录");
        quit(activity);
        ReqUdp.backMap.clear();
        ReqUdp.dialogMap.clear();
        // logout is only called when an IM client exists.
        if(IMUdp.get().client != null)
        IMUdp.get().client.logout();
        ValueUtils.setPrefsLong("uid",0);
        ValueUtils.setPrefsLong("seller_id", 0);
        PhoneApplication.getInstance().setUserEntity(null);
        PhoneApplication.getInstance().getDaoSession().getUserEntityDao().deleteAll();
        ReqUdp.initReq(null);
        PhoneApplication.getInstance().destroyActivity();
        // Without an activity, MainActivity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK (API 11 and later) and CLEAR_TOP remove the old
        // stack, and outLoginMsg and outMsg carry the logout flag and error text.
        if (activity == null) {
            Intent intent = new Intent(PhoneApplication.getInstance(), MainActivity.class);
            intent.putExtra("outLoginMsg", true);
            intent.putExtra("outMsg", error);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PhoneApplication.getInstance().startActivity(intent);
        } else {
            // From an activity a plain intent is used, without the logout extras.
            activity.startActivity(new Intent(PhoneApplication.getInstance(), MainActivity.class));
        }
    }


    public void quit(Activity activity) {
        // Acts only when the devid preference is non-empty, logging the application's regid.
        if (StringUtils.isNotEmpty(ValueUtils.getPrefsString("devid"))) {
            Timber.e("devRegister  regid:" + PhoneApplication.getInstance().regid);
            RequestParams params = new RequestParams();
        }
    }
}

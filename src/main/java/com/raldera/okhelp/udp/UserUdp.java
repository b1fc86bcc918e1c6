/*
 * Wraps the user-account server calls: reading the profile, changing one profile field, filing a
 * complaint and listing past complaints. Every call goes through ReqUdp.lksudprequest with a Gson
 * type for the response envelope. The two profile calls also update PhoneApplication's cached
 * UserEntity and its database row to match the server. They then broadcast type 2 on the
 * MainActivity.MainBroadcast action, which makes MainActivity reload its my fragment.
 */
package com.raldera.okhelp.udp;

import android.app.Activity;
import android.content.Intent;

import com.raldera.frame.common.UIUtils;
import com.raldera.frame.retrofit.Method;
import com.raldera.frame.retrofit.entity.HttpResult;
import com.raldera.frame.retrofit.entity.PageEntity;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.entity.UserEntity;
import com.raldera.okhelp.db.model.UserComplaintEntity;
import com.google.gson.reflect.TypeToken;

import org.solsalin.inface.RetrofitListener;
import org.solsalin.udp.ReqUdp;
import org.solsalin.util.RequestParams;

public class UserUdp {

    private static UserUdp udp;

    public static UserUdp get() {
        if (udp == null) {
            udp = new UserUdp();
        }
        return udp;
    }


    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        RequestParams params = new RequestParams();
        RetrofitListener listener = new RetrofitListener<HttpResult<UserEntity>>() {
            @Override
            public void onSuccess(HttpResult<UserEntity> httpResult) {
                UserEntity user = httpResult.getData();
                UserEntity userEntity = PhoneApplication.getInstance().getUserEntity();
                // The fresh record takes id, session id and phone from the cached user before
                // replacing it, so these three values come from the local copy, not from the
                // response.
                user.setId(userEntity.getId());
                user.setSession_id(userEntity.getSession_id());
                user.setPhone(userEntity.getPhone());
                /* 刷新数据库 */
                PhoneApplication.getInstance().getDaoSession().update(user);
                // The database row is updated before the cached user is swapped and the refresh
                // broadcast is sent.
                PhoneApplication.getInstance().setUserEntity(user);
                Intent intent = new Intent();
                intent.setAction("com.raldera.okhelp.ui.MainActivity.MainBroadcast");
                intent.putExtra("type", 2);
                PhoneApplication.getInstance().sendBroadcast(intent);
            }

            // Failures are dropped silently: no caller is told, and the cached user stays as it
            // was.
            @Override
            public void onFailure(String s) {

            }
        };

        ReqUdp.lksudprequest(params, Method.getUserInfo, new TypeToken<HttpResult<UserEntity>>() {
        }.getType(), listener);
    }

    /**
     * 修改用户信息
     */
    public void setUserInfo(final String name, final String value, final Activity activity, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        // Exactly one field is sent, with name as the parameter key; for example, name "sex" and
        // value "1" send sex=1.
        params.addQueryStringParameter(name, value);
        RetrofitListener listener = new RetrofitListener<HttpResult>() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                UserEntity userEntity = PhoneApplication.getInstance().getUserEntity();
                // Only nickname, profile_photo and sex are copied into the cached user. Any other
                // name is still sent to the server and still triggers the database update and the
                // broadcast, but the local value stays unchanged.
                if (name.equals("nickname")) {
                    userEntity.setNickname(value);
                } else if (name.equals("profile_photo")) {
                    userEntity.setProfile_photo(value);
                } else if (name.equals("sex")) {
                    // For sex the value must be an integer string; anything else makes
                    // Integer.valueOf throw inside this success handler.
                    userEntity.setSex(Integer.valueOf(value));
                }

                PhoneApplication.getInstance().getDaoSession().update(userEntity);
                // The caller is told of success before the refresh broadcast is sent.
                httpCallBack.onSuccess("");
                Intent intent = new Intent();
                intent.setAction("com.raldera.okhelp.ui.MainActivity.MainBroadcast");
                intent.putExtra("type", 2);
                PhoneApplication.getInstance().sendBroadcast(intent);

            }

            @Override
            public void onFailure(String s) {
                httpCallBack.onFailure(s);
            }
        };
        ReqUdp.lksudprequest(params, Method.setUserInfo, activity, new TypeToken<HttpResult>() {
        }.getType(), listener);
    }


    /**
     * 投诉
     *
     * @param id
     * @param content
     * @param activity
     * @param httpCallBack
     */
    public void userCreateComplaint(long id, String content, final Activity activity, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("record_id", id);
        params.addQueryStringParameter("content", content);
        RetrofitListener listener = new RetrofitListener<HttpResult>() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // The success toast is shown here, before the empty-string success reaches the
                // caller.
                UIUtils.toastById(R.string.投诉成功);
                httpCallBack.onSuccess("");
            }

            @Override
            public void onFailure(String s) {
                httpCallBack.onFailure(s);
            }
        };
        ReqUdp.lksudprequest(params, Method.userCreateComplaint, activity, new TypeToken<HttpResult>() {
        }.getType(), listener);
    }


    /**
     * 用户投诉记录
     *
     * @param current
     * @param rowCount
     * @param httpCallBack
     */
    public long userComplaintCallRecordList(int current, int rowCount, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("current", current);
        params.addQueryStringParameter("rowCount", rowCount);


        RetrofitListener listener = new RetrofitListener<HttpResult<PageEntity<UserComplaintEntity>>>() {
            @Override
            public void onSuccess(HttpResult<PageEntity<UserComplaintEntity>> httpResult) {
                httpCallBack.onSuccess(httpResult.getData());
            }

            @Override
            public void onFailure(String s) {
                httpCallBack.onFailure(s);
            }
        };
        // current and rowCount are sent as given, in the same paging form as the recharge list.
        // The returned request id can be registered with addHttp for cancellation.
        return ReqUdp.lksudprequest(params, Method.userComplaintCallRecordList, new TypeToken<HttpResult<PageEntity<UserComplaintEntity>>>() {
        }.getType(), listener);
    }


}

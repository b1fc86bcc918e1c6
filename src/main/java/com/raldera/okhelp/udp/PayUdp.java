/*
 * Wraps two payment calls to the server: creating a recharge order that is then paid through
 * AliPay, and fetching a page of recharge history. Each call builds query parameters, hands them
 * to ReqUdp.lksudprequest with the expected Gson response type, and passes the outcome to the
 * caller's HttpCallBack. The order call passes the activity to both the request and AliPay. The
 * history call passes no activity and returns the request id.
 */
package com.raldera.okhelp.udp;

import android.app.Activity;

import com.raldera.frame.alipay.AliPay;
import com.raldera.frame.alipay.InterFace.PayCallbackInterFace;
import com.raldera.frame.retrofit.Method;
import com.raldera.frame.retrofit.entity.HttpResult;
import com.raldera.frame.retrofit.entity.PageEntity;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.db.model.PayInfoEntity;
import com.raldera.okhelp.db.model.RechargeEntity;
import com.google.gson.reflect.TypeToken;

import org.solsalin.inface.RetrofitListener;
import org.solsalin.udp.ReqUdp;
import org.solsalin.util.RequestParams;

public class PayUdp {

    private static PayUdp udp;

    public static PayUdp get() {
        if (udp == null) {
            udp = new PayUdp();
        }
        return udp;
    }

    /**
     * 充值
     *
     * @param amount
     * @param pay_type
     * @param httpCallBack
     */
    public void createAppPayOrder(String amount, final int pay_type, final Activity activity, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("amount", amount);
        params.addQueryStringParameter("pay_type", pay_type);


        RetrofitListener listener = new RetrofitListener<HttpResult<PayInfoEntity>>() {
            @Override
            public void onSuccess(HttpResult<PayInfoEntity> httpResult) {
                PayInfoEntity entity = httpResult.getData();
                // The payment result callback is stored in the static
                // PhoneApplication.payCallbackInterFace before pay() starts, so only the latest
                // order's callback is held and a second order overwrites the first. Success
                // reports an empty string to the caller, and failure reports a fixed failure
                // message.
                PhoneApplication.payCallbackInterFace = new PayCallbackInterFace() {
                    @Override
                    public void success() {
                        super.success();
                        httpCallBack.onSuccess("");
                    }

                    @Override
                    public void fail() {
                        httpCallBack.onFailure("支付失败");
                    }
                };

                AliPay pay = new AliPay(activity);
                // orderStr from the server response is handed to AliPay unchanged.
                pay.pay(entity.orderStr);
            }

            @Override
            public void onFailure(String s) {
                httpCallBack.onFailure(s);
            }
        };
        ReqUdp.lksudprequest(params, Method.createAppPayOrder, activity, new TypeToken<HttpResult<PayInfoEntity>>() {
        }.getType(), listener);
    }


    /**
     * 充值明细
     *
     * @param current
     * @param rowCount
     * @param httpCallBack
     */
    public long userRechargeList(int current, int rowCount, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("current", current);
        params.addQueryStringParameter("rowCount", rowCount);


        RetrofitListener listener = new RetrofitListener<HttpResult<PageEntity<RechargeEntity>>>() {
            @Override
            public void onSuccess(HttpResult<PageEntity<RechargeEntity>> httpResult) {
                httpCallBack.onSuccess(httpResult.getData());
            }

            @Override
            public void onFailure(String s) {
                httpCallBack.onFailure(s);
            }
        };
        // The returned long is the request id. A screen can keep it with addHttp so the request is
        // cancelled when that screen is destroyed.
        return ReqUdp.lksudprequest(params, Method.userRechargeList, new TypeToken<HttpResult<PageEntity<RechargeEntity>>>() {
        }.getType(), listener);
    }

}

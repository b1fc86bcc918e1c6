/*
 * Sends call-related requests through ReqUdp.lksudprequest. Each method fills a RequestParams with
 * query parameters, names a Method constant and supplies a Gson TypeToken for the expected
 * HttpResult, then passes the response data or the error to the caller's HttpCallBack. get lazily
 * creates one shared instance. In callInterpreter, the reply's error_type can bring up a recharge
 * dialog in place of success; the dialog opens FeeChargeActivity or re-sends the call with
 * keep_call 1. userExperience also shows a toast and stores a preference flag after success.
 */
package com.raldera.okhelp.udp;

import android.app.Activity;
import android.content.Intent;

import com.raldera.frame.common.UIUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.dialog.DialogUtils;
import com.raldera.frame.retrofit.Method;
import com.raldera.frame.retrofit.entity.HttpResult;
import com.raldera.frame.retrofit.entity.PageEntity;
import com.raldera.listener.DialogOnClickListener;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.model.CallInterpreterEntity;
import com.raldera.okhelp.db.model.CallRecordEntity;
import com.raldera.okhelp.db.model.RequestVideoEntity;
import com.raldera.okhelp.ui.charge.FeeChargeActivity;
import com.google.gson.reflect.TypeToken;

import org.solsalin.inface.RetrofitListener;
import org.solsalin.udp.ReqUdp;
import org.solsalin.util.RequestParams;

public class CallUdp{

    private static CallUdp udp;

    public static CallUdp get(){
        if(udp == null){
            udp = new CallUdp();
        }
        return udp;
    }

    /**
     * Returns the long that lksudprequest returns; the callback receives a PageEntity of
     * CallRecordEntity items, not the HttpResult wrapper.
     */
    public long getCallRecordList(int current, int rowCount, int status, long interpreter_id,
                                  final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("current", current);
        params.addQueryStringParameter("rowCount", rowCount);
        // status and interpreter_id are optional filters, sent only when above 0:
        // getCallRecordList(1, 20, 0, 0, cb) sends just current=1 and rowCount=20, and status 1
        // adds is_complaint=1.
        if (status > 0) {
            params.addQueryStringParameter("is_complaint", status);
        }
        if (interpreter_id > 0) {
            params.addQueryStringParameter("interpreter_id", interpreter_id);
        }
        // The anonymous TypeToken subclass keeps the full generic type at runtime, which Gson
        // needs to build the nested PageEntity of CallRecordEntity.
        return ReqUdp.lksudprequest(params, Method.getCallRecordList, new TypeToken<HttpResult<PageEntity<CallRecordEntity>>>() {
        }.getType(), new RetrofitListener<HttpResult<PageEntity<CallRecordEntity>>>() {
            @Override
            public void onSuccess(HttpResult<PageEntity<CallRecordEntity>> entity) {
                httpCallBack.onSuccess(entity.getData());
            }

            @Override
            public void onFailure(String error) {
                httpCallBack.onFailure(error);
            }
        });
    }

    /**
     * from, to, activity and httpCallBack are final because the dialog callbacks read them after
     * this method returns.
     */
    public void callInterpreter(final String from, final String to, final int keep, long interpreter_id,
                                final Activity activity, final HttpCallBack httpCallBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", from);
        params.addQueryStringParameter("to", to);
        params.addQueryStringParameter("keep_call", keep);
        // Omitted when 0 or below; the call re-sent from the dialog passes 0, so it carries no
        // interpreter_id.
        if (interpreter_id > 0) {
            params.addQueryStringParameter("interpreter_id", interpreter_id);
        }

        ReqUdp.lksudprequest(params, Method.callInterpreter, activity, new TypeToken<HttpResult<CallInterpreterEntity>>() {
        }.getType(), new RetrofitListener<HttpResult<CallInterpreterEntity>>() {
            @Override
            public void onSuccess(HttpResult<CallInterpreterEntity> entity) {
                final CallInterpreterEntity item = entity.getData();
                // error_type picks the outcome: 1 and 2 show a dialog without calling httpCallBack
                // at that point, and any other value reports the data as success. item is read
                // without a null check, so the reply must carry data.
                if (item.error_type == 1) {
                    // For error_type 1, cancel does nothing and sure opens FeeChargeActivity, so
                    // httpCallBack is never called for this request.
                    DialogUtils.createConfirm(activity,R.string.expense_tip,R.string.balance_insufficient_message
                            ,R.string.cancel,R.string.immediately_recharge,new DialogOnClickListener(){
                                @Override
                                public void sure() {
                                    Intent intent = new Intent(activity, FeeChargeActivity.class);
                                    activity.startActivity(intent);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                } else if (item.error_type == 2) {
                    String message = activity.getResources().getString(R.string.balance_insufficient_remind);
                    // The string resource's placeholders must take balance, a String, and then
                    // minute, an int, in that order.
                    message = String.format(message, item.balance, item.minute);
                    DialogUtils.createConfirm(activity, R.string.expense_tip, message, R.string.next_recharge,
                            R.string.immediately_recharge, new DialogOnClickListener(){
                                @Override
                                public void sure() {
                                    Intent intent = new Intent(activity, FeeChargeActivity.class);
                                    activity.startActivity(intent);
                                }

                                @Override
                                public void cancel() {
                                    // cancel re-sends the call with keep_call 1 and no
                                    // interpreter_id, reporting to the same httpCallBack; if that
                                    // reply again has error_type 2, this dialog appears again.
                                    callInterpreter(from, to, 1, 0, activity, httpCallBack);
                                }
                            });
                } else {
                    httpCallBack.onSuccess(entity.getData());
                }
            }

            @Override
            public void onFailure(String error) {
                httpCallBack.onFailure(error);
            }
        });
    }



    public void checkUserBalance(String inter_phone,String phone,int duration, Activity activity,final HttpCallBack httpCallBack){
        RequestParams params = new RequestParams();
        ReqUdp.lksudprequest( params, Method.checkUserBalance,
                activity, new TypeToken<HttpResult>() {
                }.getType(), new RetrofitListener<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult base) {

                        // With the raw HttpResult type, getData is passed on without a declared
                        // element type.
                        httpCallBack.onSuccess(base.getData());
                    }

                    @Override
                    public void onFailure(String error) {

                    }

                    @Override
                    public void onFailure(int code, String error) {
                        // Every failure arrives here with its code and reaches the caller's
                        // onFailure.
                        httpCallBack.onFailure(error);
                    }
                });
    }

    public void userExperience( Activity activity,final HttpCallBack httpCallBack){
        RequestParams params = new RequestParams();
        ReqUdp.lksudprequest(params, Method.userExperience, activity,
                new TypeToken<HttpResult>() {
                }.getType(), new RetrofitListener<HttpResult>() {
                    @Override
                    public void onSuccess(HttpResult base) {
                        // The caller's onSuccess runs before the toast and before FreeExperience
                        // is stored as 1.
                        httpCallBack.onSuccess(base.getData());
                        UIUtils.toastByText("领取成功");
                        ValueUtils.setPrefsLong("FreeExperience", 1);
                    }

                    @Override
                    public void onFailure(String error) {
                        httpCallBack.onFailure(error);
                    }
                });
    }

    public void sendRequestVideo(long record_id, long uid,long toid, final int handletype, final int mediaType, final HttpCallBack httpCallBack){
        RequestParams params = new RequestParams();
        // Every argument becomes a query parameter under its own name, except uid, which is sent
        // as id.
        params.addQueryStringParameter("record_id",record_id);
        params.addQueryStringParameter("id",uid);
        params.addQueryStringParameter("toid",toid);
        params.addQueryStringParameter("handletype",handletype);
        // client_type is always 2.
        params.addQueryStringParameter("client_type",2);
        params.addQueryStringParameter("mediaType",mediaType);
        ReqUdp.lksudprequest(params, Method.sendRequestVideo, new TypeToken<HttpResult<RequestVideoEntity>>() {
        }.getType(), new RetrofitListener<HttpResult<RequestVideoEntity>>() {
            @Override
            public void onSuccess(HttpResult<RequestVideoEntity> base) {
                // The callback receives the parsed RequestVideoEntity.
                httpCallBack.onSuccess(base.getData());
            }

            @Override
            public void onFailure(String error) {
                httpCallBack.onFailure(error);
            }
        });
    }
}

/*
 * Lets the user file a complaint about one call with the interpreter from the incoming
 * CallRecordEntity. On open it fetches that interpreter's call records and preselects the first
 * one returned. The selector row opens CallRecordSelectActivity with request code 1, and
 * onActivityResult replaces the selection with the chosen call. updateCallRecord shows the call's
 * time and duration and stores record_id, which the submit button sends with the typed reason
 * through userCreateComplaint. A successful submission closes the screen via leftClick.
 */
package com.raldera.okhelp.ui.translate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.raldera.frame.common.DateUtil
import com.raldera.frame.common.StringUtils
import com.raldera.frame.common.UIUtils
import com.raldera.frame.retrofit.entity.PageEntity
import com.raldera.listener.HttpCallBack
import com.raldera.okhelp.R
import com.raldera.okhelp.db.model.CallRecordEntity
import com.raldera.okhelp.udp.CallUdp
import com.raldera.okhelp.udp.UserUdp
import com.raldera.okhelp.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_complaint.*

class ComplaintActivity : BaseActivity() {

    var callRecordEntity: CallRecordEntity? = null
    // Id of the selected call. It stays 0 until updateCallRecord runs, and 0 blocks submission.
    var record_id: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint)
        initial()
        initRequest()
    }

    override fun init() {
        setTitle("")
        callRecordEntity = intent.getSerializableExtra("CallRecordEntity") as CallRecordEntity?
    }

    override fun initView() {

        // callRecordEntity must be present in the intent; otherwise the !! here throws.
        tv_name.text = getString(R.string.当前投诉的翻译) + ":" +callRecordEntity!!.nickname
    }

    override fun initListener() {

        ll_call_select.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent = Intent(activity, CallRecordSelectActivity::class.java)
                intent.putExtra("CallRecordEntity", callRecordEntity)
                startActivityForResult(intent, 1)
            }
        })

        tv_call.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Submission needs both a selected call and a non-empty reason. If either is
                // missing, the same select-call toast appears.
                if (record_id == 0L || et_reason.length()==0){
                    UIUtils.toastById(R.string.选择通话)
                    return
                }

                UserUdp.get().userCreateComplaint(
                    record_id, et_reason.text.toString(), activity,
                    object : HttpCallBack<String?>() {
                        override fun onSuccess(responseInfo: String?) {
                            leftClick()
                        }

                        override fun onFailure(msg: String) {

                        }
                    })
            }
        })
    }

    override fun initRequest() {
        requestLoading()
        // The request uses the inherited current page and the same filter as the selector screen.
        // Only the first record of the result is used.
        val guid = CallUdp.get().getCallRecordList(
            current, rowCount, 1, callRecordEntity!!.interpreter_id,
            object : HttpCallBack<PageEntity<CallRecordEntity>?>() {
                override fun onSuccess(responseInfo: PageEntity<CallRecordEntity>?) {
                    requestSuccess()
                    // A null or empty page leaves record_id at 0, so the user must pick a call
                    // before submitting.
                    if (responseInfo!=null && responseInfo.list.size>0){
                        var data = responseInfo.list.get(0)
                        updateCallRecord(data!!)
                    }
                }

                override fun onFailure(msg: String) {
                    requestFail(msg)
                }
            })
        addHttp(guid)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the selector started with request code 1 is applied. A
        // cancelled pick keeps the earlier selection.
        if (resultCode == Activity.RESULT_OK && requestCode == 1){
            val callRecordEntity = data!!.getSerializableExtra("CallRecordEntity")
            updateCallRecord(callRecordEntity as CallRecordEntity)
        }
    }

    fun updateCallRecord(callRecordEntity: CallRecordEntity){
        // create_time is treated as seconds and scaled to milliseconds. For example, 1,000 becomes
        // 1,000,000 before it is formatted as month, day, hour and minute.
        tv_time.text = DateUtil.longToString("M月d日 HH:mm", callRecordEntity.create_time * 1000)
        val duration = activity!!.resources.getString(R.string.通话xx)
        // The string resource is a format pattern, and the raw duration value fills it.
        tv_duration.text = String.format(duration, callRecordEntity.duration)
        record_id = callRecordEntity.record_id
    }

    override fun leftClick() {
        super.leftClick()
        // The keyboard is hidden after the base back handling, and this also happens when a
        // successful submission closes the screen.
        StringUtils.hideSystemKeyBoard(activity)
    }

    override fun initData() {

    }

}

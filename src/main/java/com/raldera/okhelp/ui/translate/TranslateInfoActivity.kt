/*
 * Shows one call record passed in the "CallRecordEntity" extra: photo, nickname, start time,
 * duration and charge. init reads the extra into callRecordEntity, which must be set before
 * initView runs. The complaint button forwards the same record under the same key to
 * ComplaintActivity.
 */
package com.raldera.okhelp.ui.translate

import android.content.Intent
import android.os.Bundle

import com.raldera.frame.common.DateUtil
import com.raldera.frame.common.FontCache
import com.raldera.frame.common.StringUtils
import com.raldera.frame.glide.GlideApp
import com.raldera.okhelp.R
import com.raldera.okhelp.db.model.CallRecordEntity
import com.raldera.okhelp.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_translate_info.*

/**
 * Details of one call record, opened from the home list with the "CallRecordEntity" extra, with a
 * button that files a complaint about it.
 */
class TranslateInfoActivity : BaseActivity() {

    var callRecordEntity: CallRecordEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate_info)
        initial()
    }

    override fun init() {
        setTitle(R.string.call_detail)
        callRecordEntity = intent.getSerializableExtra("CallRecordEntity") as CallRecordEntity?
    }

    override fun initView() {
        // A missing extra leaves callRecordEntity null, and !! turns that into a
        // NullPointerException here.
        val entity = callRecordEntity!!
        GlideApp.loadHeadImage(entity.profile_photo, iv_head)
        tv_name.text = entity.nickname
        // create_time is taken as seconds and scaled to milliseconds, e.g. 1600000000 becomes
        // 1600000000000, before formatting as year.month.day hour:minute.
        tv_time.text = DateUtil.longToString("yyyy.MM.dd HH:mm", entity.create_time * 1000)
        tv_duration.text = String.format(resources.getString(R.string.通话xx), entity.duration)
        FontCache.setTextFont(tv_charge)
        // The font is applied before the text is set. The text is the formatted total_charge with
        // a unit string resource appended.
        tv_charge.text = StringUtils.getPrice(entity.total_charge) + getString(R.string.元)
    }

    override fun initListener() {
        tv_complaint.setOnClickListener {
            val intent = Intent(activity, ComplaintActivity::class.java)
            intent.putExtra("CallRecordEntity", callRecordEntity)
            startActivity(intent)
        }
    }
}

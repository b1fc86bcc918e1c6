/*
 * Binds each call record to an item_translate_call row, showing when it was created and, through a
 * formatted string resource, how long it lasted.
 */
package com.raldera.okhelp.ui.translate.adapter

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raldera.frame.common.DateUtil
import com.raldera.okhelp.R
import com.raldera.okhelp.db.model.CallRecordEntity

class TranslateCallAdapter(activity: Activity, data: List<CallRecordEntity>) :
    BaseQuickAdapter<CallRecordEntity, BaseViewHolder>(
        R.layout.item_translate_call,
        data as MutableList<CallRecordEntity>
    ) {
    var activity: Activity? = activity

    override fun convert(holder: BaseViewHolder, entity: CallRecordEntity) {
        // create_time is multiplied by 1000, so it is treated as seconds and passed on as
        // milliseconds.
        holder.getView<TextView>(R.id.tvDate).text =
            DateUtil.longToString("M月d日 HH:mm", entity.create_time * 1000)
        // The duration value fills the placeholder in the string resource.
        holder.getView<TextView>(R.id.tvDuration).text =
            String.format(activity!!.resources.getString(R.string.通话xx), entity.duration)
    }
}

/*
 * Binds each UserComplaintEntity to an item_complaint row: the other party's name, the call's time
 * and duration, the complaint text, its state and the handling note. The list passed in is cast to
 * MutableList for the base adapter, so it must be mutable at runtime, like the ArrayList that
 * ComplaintListActivity passes.
 */
package com.raldera.okhelp.ui.translate.adapter

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raldera.frame.common.DateUtil
import com.raldera.frame.common.StringUtils
import com.raldera.okhelp.R
import com.raldera.okhelp.db.model.UserComplaintEntity

class ComplaintAdapter(activity: Activity, data: List<UserComplaintEntity>) :
    BaseQuickAdapter<UserComplaintEntity, BaseViewHolder>(
        R.layout.item_complaint,
        data as MutableList<UserComplaintEntity>
    ) {
    var activity: Activity? = activity

    /**
     * complaint_state 0 is pending; any other state is handled, with deal_note as the answer.
     */
    override fun convert(holder: BaseViewHolder, entity: UserComplaintEntity) {
        val resources = activity!!.resources
        holder.getView<TextView>(R.id.tv_name).text =
            String.format(resources.getString(R.string.to_talk), entity.nickname)
        holder.getView<TextView>(R.id.tv_time).text =
            DateUtil.longToString("yyyy.MM.dd HH:mm", entity.create_time * 1000) + "  " +
                    String.format(resources.getString(R.string.通话xx), entity.duration)
        holder.getView<TextView>(R.id.tv_content).text = entity.content
        holder.getView<TextView>(R.id.tv_state).setText(
            if (entity.complaint_state == 0) R.string.complaint_pending else R.string.complaint_done)
        val tvDealNote = holder.getView<TextView>(R.id.tv_deal_note)
        tvDealNote.text = entity.deal_note
        // GONE when deal_note is empty, so rows without a note leave no blank space.
        tvDealNote.visibility = if (StringUtils.isNotEmpty(entity.deal_note)) View.VISIBLE else View.GONE
    }
}

/*
 * Binds each RechargeEntity to an item_recharge row. The icon URL is loaded into a circular image,
 * and the payment type text, amount and creation time are shown exactly as stored, with no
 * formatting.
 */
package com.raldera.okhelp.ui.charge.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.raldera.frame.common.FontCache
import com.raldera.frame.glide.GlideApp
import com.raldera.okhelp.R
import com.raldera.okhelp.db.model.RechargeEntity

/**
 * The incoming list is cast to MutableList before it is passed to the base adapter.
 */
class RechargeAdapter(var activity: Activity, data: List<RechargeEntity>):BaseQuickAdapter<RechargeEntity, BaseViewHolder>(R.layout.item_recharge, data as MutableList<RechargeEntity>) {

    override fun convert(holder: BaseViewHolder, entity: RechargeEntity) {
        val iv_head = holder.getView<ImageView>(R.id.iv_head)
        val tv_pay_type_str = holder.getView<TextView>(R.id.tv_pay_type_str)
        val tv_amount = holder.getView<TextView>(R.id.tv_amount)
        val tv_data = holder.getView<TextView>(R.id.tv_data)
        // The font is applied on every bind rather than once, since a holder's views can be reused
        // for other rows.
        FontCache.setTextFont(tv_amount)
        GlideApp.loadCircleImage(entity.recharge_icon,iv_head)
        tv_pay_type_str.text = entity.pay_type_str
        tv_amount.text = entity.amount
        tv_data.text = entity.create_time
    }
}

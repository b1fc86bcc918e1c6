/*
 * Binds each call record to one item_call_record row. It loads the avatar, fills the to_talk
 * template with the nickname, shows the total charge as a price in the custom font, fills the
 * duration template and formats the creation time. The activity is kept only to read those string
 * templates.
 */
package com.raldera.okhelp.ui.main.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldera.frame.common.DateUtil;
import com.raldera.frame.common.FontCache;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.glide.GlideApp;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.model.CallRecordEntity;

import java.util.List;

public class CallRecordAdapter extends BaseQuickAdapter<CallRecordEntity, BaseViewHolder> {

    private Activity activity;

    public CallRecordAdapter(Activity activity, List<CallRecordEntity> data) {
        super(R.layout.item_call_record, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallRecordEntity item) {
        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvBalance = helper.getView(R.id.tv_balance);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvTime = helper.getView(R.id.tv_time);

        GlideApp.loadHeadImage(item.profile_photo, ivHead);

        String nickname = String.format(activity.getResources().getString(R.string.to_talk), item.nickname);
        FontCache.setTextFont(tvBalance);
        tvName.setText(nickname);
        tvBalance.setText(StringUtils.getPrice(item.total_charge));
        tvContent.setText(String.format(activity.getResources().getString(R.string.通话xx),item.duration));
        // The 1000L literal makes the product a long, so create_time is read as seconds and turned
        // into milliseconds without int overflow, e.g. 1700000000 becomes 1700000000000.
        tvTime.setText(DateUtil.longToString("yyyy.MM.dd HH:mm",item.create_time*1000L));
    }
}

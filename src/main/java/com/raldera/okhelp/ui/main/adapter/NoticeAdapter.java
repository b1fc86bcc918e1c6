package com.raldera.okhelp.ui.main.adapter;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldera.frame.common.DateUtil;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.entity.MsgViewEntity;

import java.util.List;

/**
 * Renders MsgViewEntity rows with the item_notice layout.
 */
public class NoticeAdapter extends BaseQuickAdapter<MsgViewEntity, BaseViewHolder> {

    public NoticeAdapter(List<MsgViewEntity> data) {
        super(R.layout.item_notice, data);
    }

    /**
     * content is rendered as HTML, and a null content becomes empty text rather than being passed
     * to Html.fromHtml.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgViewEntity item) {
        TextView tvUnview = helper.getView(R.id.tv_unview);
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_content, item.getContent() == null ? "" : Html.fromHtml(item.getContent()));
        // time is formatted with the pattern yyyy.MM.dd HH:mm.
        helper.setText(R.id.tv_time, DateUtil.longToString("yyyy.MM.dd HH:mm", item.getTime()));
        tvUnview.setText(String.valueOf(item.getUnview()));
        // The badge is shown only for an unview above 0; at 0 it is GONE, so it takes no space.
        tvUnview.setVisibility(item.getUnview() > 0 ? View.VISIBLE : View.GONE);
    }
}

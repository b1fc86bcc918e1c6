/*
 * Shows preset recharge amounts, each formatted by StringUtils.getPrice with the R.string.元 text
 * appended, and enables only the label at the selected position.
 */
package com.raldera.okhelp.ui.charge.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldera.frame.common.StringUtils;
import com.raldera.okhelp.R;

import java.util.List;

public class FeeChargeAdapter extends BaseQuickAdapter<Double, BaseViewHolder> {

    /**
     * Position of the highlighted amount; -1 matches no row, so every label is disabled. Callers
     * redraw with notifyDataSetChanged after setSelect.
     */
    public int select = -1;

    private Activity activity;

    public FeeChargeAdapter(Activity activity, List<Double> list) {
        super(R.layout.item_fee_charge, list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, Double item) {
        TextView tv_balance = helper.getView(R.id.tv_balance);
        tv_balance.setText(StringUtils.getPrice(item.doubleValue()) + activity.getString(R.string.元));

        // Uses the holder's current layout position, so reused holders take the state of the row
        // they now show.
        if (select == helper.getLayoutPosition()) {
            tv_balance.setEnabled(true);
        } else {
            tv_balance.setEnabled(false);
        }
    }

    public void setSelect(int i) {
        select = i;
    }
}

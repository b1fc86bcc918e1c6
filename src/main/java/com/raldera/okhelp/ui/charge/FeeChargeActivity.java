/*
 * Screen for recharging a balance, where the user types an amount or taps one of six preset
 * amounts in a three-column grid. The confirm button then sends a pay-order request for that
 * amount. The typed field and the grid stay in step through the adapter's selection: any text
 * change clears the highlight, and a tap writes the amount into the field and then highlights it.
 * On a successful order the screen closes, user info is reloaded and a success screen opens.
 */
package com.raldera.okhelp.ui.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldera.frame.common.CheckUtils;
import com.raldera.frame.common.DensityUtil;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.UIUtils;
import com.raldera.frame.view.decoration.GridSpacingItemDecoration;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.udp.PayUdp;
import com.raldera.okhelp.udp.UserUdp;
import com.raldera.okhelp.ui.BaseActivity;
import com.raldera.okhelp.ui.charge.adapter.FeeChargeAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeeChargeActivity extends BaseActivity {

    @BindView(R.id.rv_list)
    public RecyclerView rv_list;
    @BindView(R.id.et_balance)
    EditText et_balance;
    @BindView(R.id.tv_confirm)
    TextView tv_confirm;
    FeeChargeAdapter adapter;
    /**
     * Preset amounts, filled once in initView and handed to the adapter, which reads them by
     * position.
     */
    private List<Double> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_charge);
        initial();
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        et_balance.setFocusable(true);
        et_balance.setFocusableInTouchMode(true);
        et_balance.requestFocus();
        // Shows the keyboard after a delay of 500 passed to runOnUiThreadDelay, not at once,
        // following the focus request above.
        PhoneApplication.getInstance().runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                StringUtils.showSystemKeyBoard(et_balance);
            }
        }, 500);
        setTitle(R.string.free_recharge);
        list.add(100.00);
        list.add(200.00);
        list.add(300.00);
        list.add(500.00);
        list.add(800.00);
        list.add(1000.00);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(layoutManager);

        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration(3, DensityUtil.dip2px(activity, 5), false);
        rv_list.addItemDecoration(spacingItemDecoration);
        adapter = new FeeChargeAdapter(activity, list);
        rv_list.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        et_balance.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged and read in afterTextChanged of the same edit; it is true when
            // three or more characters follow the last dot.
            boolean deleteLastChar;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    //判断字符长度
                    deleteLastChar = s.length() - s.toString().lastIndexOf(".") >= 4;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the setText calls below and in the item click, so
                // the preset highlight is dropped each time.
                adapter.setSelect(-1);
                adapter.notifyDataSetChanged();
                if (editable.length() > 0) {
                    //是否输入3位小数
                    if (deleteLastChar) {
                        // Drops the last character; setText re-enters this watcher, which keeps
                        // trimming until at most two digits follow the dot.
                        et_balance.setText(editable.toString().substring(0, editable.toString().length() - 1));
                        et_balance.setSelection(et_balance.getText().length());
                    }
                    if (editable.toString().startsWith(".")) {
                        // A leading dot gets a zero in front, so ".5" becomes "0.5", and the
                        // cursor is put back at the end of the new text.
                        et_balance.setText("0" + editable);
                        et_balance.setSelection(et_balance.getText().length());
                    }
                }

            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter<?, ?> adapterL, final View view, int position) {
                Double item = (Double) adapterL.getItem(position);
                et_balance.setText(StringUtils.getPrice(item.doubleValue()));
                et_balance.setSelection(et_balance.length());
                // The selection must be set after setText, because setText runs afterTextChanged,
                // which resets it to -1; in the other order no preset would stay highlighted.
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkPrice returns zero or less, the order is not sent and the user is
                // prompted to enter an amount.
                double price = CheckUtils.checkPrice(et_balance.getText().toString());
                if (price <= 0) {
                    UIUtils.toastById(R.string.input_recharge_amount);
                    return;
                }
                PayUdp.get().createAppPayOrder(StringUtils.getPrice(price),2, activity, new HttpCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        // leftClick hides the keyboard and finishes this screen before the success
                        // screen starts, so leaving that screen does not return here.
                        leftClick();
                        UserUdp.get().getUserInfo();
                        Intent intent = new Intent(activity, FeeChargeSuccessActivity.class);
                        startActivity(intent);

                    }

                    @Override
                    public void onFailure(String err) {

                    }
                });
            }
        });
    }

    @Override
    public void leftClick() {
        StringUtils.closeHideSoftInput(et_balance);
        finish();
    }

}

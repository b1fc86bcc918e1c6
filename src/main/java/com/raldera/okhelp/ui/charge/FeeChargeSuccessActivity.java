/*
 * Confirmation screen opened after a successful recharge; its only behaviour is a finish button
 * that closes it.
 */
package com.raldera.okhelp.ui.charge;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raldera.okhelp.R;
import com.raldera.okhelp.ui.BaseActivity;

public class FeeChargeSuccessActivity extends BaseActivity {

    @BindView(R.id.tv_finish)
    TextView tv_finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_charge_success);
        initial();
    }

    @Override
    public void init() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whatever screen lies below, since the recharge screen
                // finished itself before opening this one.
                FeeChargeSuccessActivity.this.finish();
            }
        });
    }
}

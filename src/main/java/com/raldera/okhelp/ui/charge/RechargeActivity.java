/*
 * Shows the user's recharge records in a list, fetched from PayUdp.userRechargeList in pages of
 * rowCount rows. A pull-to-refresh asks for page 1 again and a load-more asks for the page after
 * current. Each successful reply sets current to the page it answered and passes the rows to
 * RequestUtitls.updateData along with the shared list and adapter. A failure goes to
 * RequestUtitls.requestFail with a retry that reloads page 1.
 */
package com.raldera.okhelp.ui.charge;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldera.frame.common.RecyclerUtils;
import com.raldera.frame.common.RequestUtitls;
import com.raldera.frame.retrofit.entity.PageEntity;
import com.raldera.frame.view.smartrefresh.PreRefreshLayout;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.model.RechargeEntity;
import com.raldera.okhelp.udp.PayUdp;
import com.raldera.okhelp.ui.BaseActivity;
import com.raldera.okhelp.ui.charge.adapter.RechargeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's recharge records, page by page.
 */
public class RechargeActivity extends BaseActivity {

    RecyclerView rv_list;
    PreRefreshLayout refreshLayout;
    RechargeAdapter adapter;
    /**
     * The adapter is built on this list and the same object is passed to RequestUtitls, so it is
     * shared rather than replaced.
     */
    private List<RechargeEntity> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refresh_list);
        initial();
        initRequest(1);
    }

    @Override
    public void init() {
        setTitle(R.string.recharge_record);
    }

    @Override
    public void initView() {
        rv_list = findViewById(R.id.rv_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more starts switched off here.
        refreshLayout.setEnableLoadMore(false);
        rv_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new RechargeAdapter(activity, list);
        rv_list.setAdapter(adapter);
        RequestUtitls.requestLoading(adapter, activity);
        RequestUtitls.preloading(current, rowCount, rv_list, refreshLayout);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(layout -> initRequest(1));
        // current changes only on success, so after a failed load-more the next attempt asks for
        // the same page again.
        refreshLayout.setOnLoadMoreListener(layout -> initRequest(current + 1));
    }

    public void initRequest(final int currentPage) {
        // Tracked requests are cleared before the new one is registered with addHttp.
        clearHttpList();
        addHttp(PayUdp.get().userRechargeList(currentPage, rowCount, new HttpCallBack<PageEntity<RechargeEntity>>() {
            @Override
            public void onSuccess(PageEntity<RechargeEntity> entity) {
                // current is set from the page this reply answers, so later load-mores continue
                // from it.
                current = currentPage;
                RequestUtitls.updateData(list, entity.getList(), currentPage, rowCount, adapter, refreshLayout, activity, rv_list);
            }

            @Override
            public void onFailure(String error) {
                RequestUtitls.requestFail(error, list.size(), adapter, refreshLayout, activity, new RecyclerUtils.RecyclerCallbackInterFace() {
                    @Override
                    public void retry() {
                        // Retry always restarts from page 1, whichever page failed.
                        initRequest(1);
                    }
                });
            }
        }));
    }
}

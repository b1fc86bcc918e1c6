/*
 * Screens call requestLoading before the first request, then updateData when a page arrives or
 * requestFail when it fails; both of these finish the refresh layout's pull and load-more states.
 * current is the page number and rowCount the page size, and the caller's list is the adapter's
 * rows, changed in place. preloading adds a scroll listener that starts the layout's load-more
 * when the last row comes into view.
 */
package com.raldera.frame.common;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldera.okhelp.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.util.List;

/**
 * Paging of the lists: page 1 replaces the rows, later pages add to them, and load-more stays on
 * only while the last page came back full.
 */
public class RequestUtitls {

    /**
     * The loading view is only seen while the adapter has no rows, since it is set as the empty
     * view.
     */
    public static void requestLoading(BaseQuickAdapter adapter, Activity activity) {
        adapter.setEmptyView(RecyclerUtils.getLoading_view(activity));
    }

    /**
     * Loads the next page once the list is scrolled to its last row while more may come.
     */
    public static void preloading(int current, int rowCount, RecyclerView recyclerView, final SmartRefreshLayout refreshLayout) {
        // Each call adds another listener, so it belongs once per list.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                RecyclerView.Adapter adapter = view.getAdapter();
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                // Grid layouts pass too, as GridLayoutManager extends LinearLayoutManager, and a
                // list without rows never triggers loading.
                if (adapter == null || !(manager instanceof LinearLayoutManager) || adapter.getItemCount() == 0) {
                    return;
                }
                // With 20 rows, showing row 19 counts as the end, since 19 >= 20 - 1.
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                // autoLoadMore does nothing while load-more is off or a load is running.
                if (last >= adapter.getItemCount() - 1 && refreshLayout.getState() == RefreshState.None) {
                    refreshLayout.autoLoadMore(0);
                }
            }
        });
    }

    public static <T> void updateData(List<T> list, List<T> entityList, int current, int rowCount, BaseQuickAdapter adapter,
                                      SmartRefreshLayout refreshLayout, Activity activity, RecyclerView recyclerView) {
        // Uses an empty-view height of 300 dp.
        updateData(list, entityList, current, rowCount, adapter, refreshLayout, activity, recyclerView, 300);
    }

    public static <T> void updateData(List<T> list, List<T> entityList, int current, int rowCount, BaseQuickAdapter adapter,
                                      SmartRefreshLayout refreshLayout, Activity activity, RecyclerView recyclerView, int height) {
        if (current == 1) {
            list.clear();
        }
        // A null page adds nothing but still finishes the layout and turns load-more off.
        if (entityList != null) {
            list.addAll(entityList);
        }
        // Both are finished because the same method answers a pull-to-refresh and a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Example: with rowCount 10, a page of 10 rows keeps load-more on, while 7 rows or null
        // means the last page was reached.
        refreshLayout.setEnableLoadMore(entityList != null && entityList.size() >= rowCount);
        // The empty view is set on every success, so an empty first page shows the placeholder
        // image instead of the loading view.
        adapter.setEmptyView(RecyclerUtils.getEmpty_view(activity, recyclerView, height, R.drawable.icon_placeholder_call_null));
        adapter.notifyDataSetChanged();
    }

    public static void requestFail(String error, int size, BaseQuickAdapter adapter, SmartRefreshLayout refreshLayout,
                                   Activity activity, RecyclerUtils.RecyclerCallbackInterFace callback) {
        // Uses an empty-view height of 300 dp.
        requestFail(error, size, adapter, refreshLayout, 300, activity, callback);
    }

    /**
     * An empty list shows the failed view with its retry; a list with rows keeps them.
     */
    public static void requestFail(String error, int size, BaseQuickAdapter adapter, SmartRefreshLayout refreshLayout,
                                   int height, Activity activity, RecyclerUtils.RecyclerCallbackInterFace callback) {
        // false marks the pull and the load as failed rather than done.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
        // size is the caller's current row count.
        if (size == 0) {
            adapter.setEmptyView(RecyclerUtils.getFailload_view(error, activity, callback));
        }
    }
}

/*
 * Lists the current uid's MsgViewEntity rows from the local database through NoticeAdapter.
 * initData clears the list the adapter was built on, refills it with a query filtered by uid and
 * sorted by time, then id, both descending, and notifies the adapter. It runs once when the view
 * is created and again each time the fragment becomes visible.
 */
package com.raldera.okhelp.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldera.frame.common.RecyclerUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.okhelp.PhoneApplication;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.entity.MsgViewEntity;
import com.raldera.okhelp.db.greendao.MsgViewEntityDao;
import com.raldera.okhelp.ui.BaseFragment;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.main.adapter.NoticeAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice tab: the logged-in user's notice and message previews, newest first. It reloads each time
 * it is shown, so what arrived while it was hidden appears.
 */
public class NoticeFragment extends BaseFragment {
    @BindView(R.id.statusBarView)
    View statusBarView;

    RecyclerView rv_list;

    MainActivity activity;

    private List<MsgViewEntity> list = new ArrayList<>();
    NoticeAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is MainActivity; the activity is then
        // used as the context for the layout manager and the empty view.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        ButterKnife.bind(this, view);
        // The spacer takes the status bar's height so the list starts below it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new NoticeAdapter(list);
        rv_list.setAdapter(adapter);
        initData();
        return view;
    }

    @Override
    public void initData() {
        // Cleared and refilled in place because the adapter holds this same list object; replacing
        // it would leave the adapter showing the old one.
        list.clear();
        long uid = ValueUtils.getUid();
        // With uid 0 or below nothing is queried, the list stays empty and the empty view shows.
        if (uid > 0) {
            // Rows with equal time come out higher id first; for two rows at time 1000 with ids 7
            // and 9, 9 is listed before 7.
            list.addAll(PhoneApplication.getInstance().getDaoSession().getMsgViewEntityDao().queryBuilder()
                    .where(MsgViewEntityDao.Properties.Uid.eq(uid)).orderDesc(MsgViewEntityDao.Properties.Time, MsgViewEntityDao.Properties.Id).list());
        }
        adapter.setEmptyView(RecyclerUtils.getEmpty_view(activity, rv_list, 300, R.drawable.icon_placeholder_call_null));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only on becoming visible, so hiding the tab runs no query.
        if (!hidden) {
            initData();
        }
    }
}

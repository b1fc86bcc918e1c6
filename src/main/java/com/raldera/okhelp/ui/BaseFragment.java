/*
 * Base fragment that loads data lazily: initData runs only once the activity is created and the
 * fragment is visible, and by default only the first time. Registered request ids are cancelled on
 * destroy and whenever initRequest runs.
 */
package com.raldera.okhelp.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.solsalin.udp.ReqUdp;

public abstract class BaseFragment extends Fragment {

    protected boolean isVisibleToUser;
    /* 标志位 标志已经初始化完成 */
    protected boolean isViewInitiated;
    /* 标志 填充数据 */
    protected boolean isDataInitiated;

    protected List<Long> httpList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }


    public void initRequest() {
        clearHttpList();

    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        // Both onActivityCreated and setUserVisibleHint call this, so whichever of the two arrives
        // last triggers the load. For example, if the fragment is visible, its view is ready and
        // nothing has loaded yet, initData runs; any later call needs forceUpdate set to true.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            isDataInitiated = true;
            initData();
            return true;
        }
        return false;
    }


    public abstract void initData();

    public void addHttp(Long id) {
        httpList.add(id);
    }

    public void clearHttpList() {
        for (long guid : httpList) {
            // Ids are cancelled as int, so only their low 32 bits are used.
            ReqUdp.getReqClient().cancel((int) guid);
        }
        httpList.clear();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        clearHttpList();

    }


}

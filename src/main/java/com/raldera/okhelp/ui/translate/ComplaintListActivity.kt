/*
 * Lists the user's complaints a page of rowCount at a time through
 * UserUdp.userComplaintCallRecordList. Pull-to-refresh asks for page 1 and load-more for current +
 * 1. RequestUtitls merges each arriving page into list and drives the adapter and refresh layout.
 * On failure it gets the list size and a retry that starts again from page 1.
 */
package com.raldera.okhelp.ui.translate

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.raldera.frame.common.RecyclerUtils
import com.raldera.frame.common.RequestUtitls
import com.raldera.frame.retrofit.entity.PageEntity
import com.raldera.listener.HttpCallBack
import com.raldera.okhelp.R
import com.raldera.okhelp.db.model.UserComplaintEntity
import com.raldera.okhelp.udp.UserUdp
import com.raldera.okhelp.ui.BaseActivity
import com.raldera.okhelp.ui.translate.adapter.ComplaintAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_refresh_list.*

/**
 * The user's complaints, page by page.
 */
class ComplaintListActivity : BaseActivity() {

    var list: List<UserComplaintEntity> = ArrayList<UserComplaintEntity>()
    var adapter: ComplaintAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refresh_list)
        initial()
        // The first page is requested right after the layout is set, so the list fills without a
        // pull.
        initRequest(1)
    }

    override fun init() {
        setTitle(R.string.complaint_record)
    }

    override fun initView() {
        refreshLayout.setEnableLoadMore(false)
        rv_list.setLayoutManager(LinearLayoutManager(activity, RecyclerView.VERTICAL, false))
        adapter = ComplaintAdapter(activity, list)
        rv_list.setAdapter(adapter)
        RequestUtitls.requestLoading(adapter, activity)
        RequestUtitls.preloading(current, rowCount, rv_list, refreshLayout)
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                initRequest(1)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                initRequest(current + 1)
            }
        })
    }

    fun initRequest(currentPage: Int) {
        clearHttpList()
        val guid = UserUdp.get().userComplaintCallRecordList(currentPage, rowCount,
            object : HttpCallBack<PageEntity<UserComplaintEntity>?>() {
                override fun onSuccess(responseInfo: PageEntity<UserComplaintEntity>?) {
                    if (responseInfo != null) {
                        // current moves only when a non-null page arrives. For example, with
                        // current 2 a load-more asks for page 3, and only its reply sets current
                        // to 3; after a failure or a null page the next load-more asks for 3
                        // again.
                        current = currentPage
                        RequestUtitls.updateData(list, responseInfo.list, currentPage, rowCount, adapter, refreshLayout, activity, rv_list)
                    }
                }

                override fun onFailure(msg: String) {
                    RequestUtitls.requestFail(msg, list.size, adapter, refreshLayout, activity,
                        object : RecyclerUtils.RecyclerCallbackInterFace() {
                            override fun retry() {
                                // Retry reloads from page 1, not from the page that failed.
                                initRequest(1)
                            }
                        })
                }
            })
        addHttp(guid)
    }
}

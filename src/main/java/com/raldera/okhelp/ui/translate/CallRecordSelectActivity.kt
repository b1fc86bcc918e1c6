/*
 * Shows a paged list of past call records for the interpreter named in the incoming
 * CallRecordEntity, and hands the tapped record back to the caller. onCreate sets up the screen
 * and loads page 1 through initRequest, which asks CallUdp for one page and passes the result to
 * updateData. updateData records the page number in current and lets RequestUtitls merge the rows
 * into the shared list. Pull-to-refresh reloads page 1, load-more asks for current + 1, and a
 * failure offers a retry that also restarts at page 1.
 */
package com.raldera.okhelp.ui.translate

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.raldera.frame.common.RecyclerUtils
import com.raldera.frame.common.RequestUtitls
import com.raldera.frame.retrofit.entity.PageEntity
import com.raldera.listener.HttpCallBack
import com.raldera.okhelp.R
import com.raldera.okhelp.db.model.CallRecordEntity
import com.raldera.okhelp.udp.CallUdp
import com.raldera.okhelp.ui.BaseActivity
import com.raldera.okhelp.ui.translate.adapter.TranslateCallAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_call_record_select.*

class CallRecordSelectActivity : BaseActivity() {

    // This is the adapter's backing list, and RequestUtitls.updateData receives it with each page.
    // Its size is also passed to the failure handler.
    var list:List<CallRecordEntity> = ArrayList<CallRecordEntity>()
    var adapter:TranslateCallAdapter? = null
    // Only interpreter_id is read from this record, to choose whose calls are listed. It must
    // arrive in the intent, because initRequest dereferences it with !!.
    var callRecordEntity: CallRecordEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_record_select)
        initial()
        // Loads the first page. If callRecordEntity is still null at this point, initRequest
        // throws.
        initRequest(1)
    }

    override fun init() {
        setTitle(R.string.选择通话)
        callRecordEntity = intent.getSerializableExtra("CallRecordEntity") as CallRecordEntity?
    }

    override fun initView() {
        // Load-more starts disabled, so onLoadMore below fires only if something turns it back on.
        refreshLayout.setEnableLoadMore(false)
        var layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_list.setLayoutManager(layoutManager)
        adapter = TranslateCallAdapter(activity, list)
        rv_list.setAdapter(adapter)
        RequestUtitls.requestLoading(adapter, activity)
        RequestUtitls.preloading(current, rowCount, rv_list, refreshLayout)
    }

    override fun initListener() {
        // The tapped record goes back under the same "CallRecordEntity" key that ComplaintActivity
        // reads in onActivityResult. It is returned with RESULT_OK, and then this screen closes.
        adapter!!.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                var callRecordEntity =  adapter.getItem(position) as CallRecordEntity
                var intent = Intent()
                intent.putExtra("CallRecordEntity", callRecordEntity)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                initRequest(1)
            }
        })
        refreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                initRequest(current + 1)
            }
        })
    }

    fun initRequest(currentPage: Int){
        clearHttpList()
        // The arguments are the page, the page size, a fixed 1 and the interpreter id. The
        // returned guid is registered with addHttp below.
        val guid = CallUdp.get().getCallRecordList(
            currentPage, rowCount, 1, callRecordEntity!!.interpreter_id,
            object : HttpCallBack<PageEntity<CallRecordEntity>?>() {
                override fun onSuccess(responseInfo: PageEntity<CallRecordEntity>?) {
                    // A null page is ignored, so neither the list nor current changes.
                    if (responseInfo != null) {
                        updateData(responseInfo.list, currentPage)
                    }
                }

                override fun onFailure(msg: String) {
                    // The number of rows already shown is passed along, and the retry callback
                    // reloads from page 1 rather than the failed page.
                    RequestUtitls.requestFail(msg, list.size, adapter, refreshLayout,activity,
                        object :RecyclerUtils.RecyclerCallbackInterFace(){
                            override fun retry() {
                                initRequest(1)
                            }
                        })
                }
            })
        addHttp(guid)
    }

    fun updateData(mlist: List<CallRecordEntity>?,currentPage: Int){
        // current moves only when a page succeeds. For example, after page 2 loads, current is 2
        // and load-more asks for 3. If page 3 fails, current stays 2, so the next load-more asks
        // for page 3 again.
        this.current = currentPage
        RequestUtitls.updateData(list, mlist, currentPage, rowCount, adapter, refreshLayout, activity, rv_list)
    }

    override fun initData() {

    }

}

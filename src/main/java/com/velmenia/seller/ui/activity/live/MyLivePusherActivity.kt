/*
 * Loads the seller's own live rooms from the live "/mine" endpoint, ten per page, into a
 * refreshable list, and opens the pusher screen for a tapped room. Paging state lives in page and
 * dataList. Page 1 clears the list and shows a loading view, later pages append, and the adapter
 * gets the whole list after each response. Pull-to-refresh, an OK return from the pusher screen
 * and a reload after an error restart at page 1, while load-more asks for the next page.
 */
package com.velmenia.seller.ui.activity.live

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velmenia.seller.R
import com.velmenia.seller.bean.live.LiveMineBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.ui.adapter.MyLivePusherAdapter
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.DialogUtils
import com.velmenia.seller.util.IntentCodes
import com.velmenia.seller.util.OkGoUtil

/**
 * 我的直播间
 */
class MyLivePusherActivity : BaseActivity() {
    private var myLivePusherAdapter: MyLivePusherAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Last page requested; initNetworkLivePusher overwrites it on every call, so load-more
     * continues from the most recently fetched page.
     */
    private var page = 1
    /**
     * Rows from all fetched pages; click positions index into it, so it must stay in step with the
     * adapter's list.
     */
    private val dataList = ArrayList<LiveMineBean.Data>()

    override fun getLayoutResId(): Int {
        return R.layout.refresh_standard_list
    }

    override fun initView() {
        super.initView()
        val tvTitle = findViewById<TextView>(R.id.tv_title_content)
        tvTitle.setText(R.string.my_live_pusher)

        refreshLayout = findViewById(R.id.refresh_layout)
        val rvRefreshLayoutList = findViewById<RecyclerView>(R.id.rv_refresh_layout_list)
        myLivePusherAdapter = MyLivePusherAdapter()
        // Load-more pre-increments page, e.g. after page 2 has loaded, the next call requests page
        // 3.
        initBaseQuickAdapter(rvRefreshLayoutList, myLivePusherAdapter) { initNetworkLivePusher(++page) }
        initNetworkLivePusher(1)
    }

    override fun initListener() {
        super.initListener()
        refreshLayout?.setOnRefreshListener { initNetworkLivePusher(1) }
        myLivePusherAdapter?.onClickListener = View.OnClickListener {
            val intent = Intent(it.context, LivePusherActivity::class.java)
            // The clicked view's key_A tag is read as an Int position into dataList, and that row
            // is passed under "BEAN".
            intent.putExtra("BEAN", dataList[it.getTag(R.id.key_A) as Int])
            startActivityForResult(intent, IntentCodes.LIVE_PUSHER_CODE)
        }
    }

    private fun initNetworkLivePusher(page: Int) {
        // Inside the callbacks below, page means this call's parameter, not the field.
        this.page = page
        if (page == 1) {
            dataList.clear()
            myLivePusherAdapter?.setEmptyView(emptyLoadingView())
            myLivePusherAdapter?.setList(dataList)
        }
        val map = HashMap<String, String>()
        map["page"] = page.toString()
        map["size"] = "10"
        map["relayType"] = "10"
        OkGoUtil.getInstance().get(this, Constant.URL_LIVE + "/mine", map, object : OkGoUtil.OnOkGoListener {
            override fun onSuccess(context: Context, body: String) {
                refreshLayout!!.finishRefresh()
                // Both the refresh and load-more indicators are stopped, whichever of them started
                // the request.
                myLivePusherAdapter?.loadMoreModule?.loadMoreComplete()
                val liveMineBean = JSON.parseObject(body, LiveMineBean::class.java)
                if (200 == liveMineBean.recode) {
                    dataList.addAll(liveMineBean.dataList)
                    myLivePusherAdapter?.setList(dataList)
                    // Once the requested page reaches totalPage, load-more is ended, e.g. loading
                    // page 3 of 3 stops further requests.
                    if (page >= liveMineBean.totalPage) {
                        myLivePusherAdapter?.loadMoreModule?.loadMoreEnd(false)
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, getString(R.string.delivery_stop), liveMineBean.msg, getString(R.string.i_see), null)
                }
                // Also reached after an error code, so an empty list swaps the loading view for a
                // hint view.
                if (dataList.isEmpty()) {
                    myLivePusherAdapter?.setEmptyView(
                        emptySearchView(
                            -1,
                            "请使用电脑版卖家中心创建直播"
                        )
                    )
                }
            }

            override fun onError(emptyNetworkView: View) {
                refreshLayout!!.finishRefresh()
                // A failure drops every loaded row so that the network error view shows.
                dataList.clear()
                myLivePusherAdapter?.setEmptyView(emptyNetworkView)
                myLivePusherAdapter?.setList(dataList)
            }

            override fun onReload() {
                // After a failure emptied the list, a reload starts it over from page 1.
                initNetworkLivePusher(if (dataList.isEmpty()) 1 else page)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the pusher screen reloads from page 1; any other result leaves the
        // list as it is.
        if (IntentCodes.LIVE_PUSHER_CODE == requestCode && RESULT_OK == resultCode) {
            initNetworkLivePusher(1)
        }
    }
}

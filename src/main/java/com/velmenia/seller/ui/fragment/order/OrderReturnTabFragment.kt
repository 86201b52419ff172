/*
 * Lists return orders of one status, given as orderType through the constructor, and opens the
 * detail screen for a tapped one. Paging uses a timestamp cursor and not a page number: each
 * successful response stores the last row's createTimeStamp, and requests after page 1 send it
 * back. Page 1 clears dataList and sends no cursor, while later pages append to it.
 * orderScreenBean supplies the date range and an optional agentPayFlag filter.
 */
package com.velmenia.seller.ui.fragment.order

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.alibaba.fastjson.JSON
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.OrderReturnListBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.ui.activity.order.OrderDetailActivity
import com.velmenia.seller.ui.adapter.OrderReturnAdapter
import com.velmenia.seller.ui.fragment.BaseTabFragment
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.DialogUtils
import com.velmenia.seller.util.OkGoUtil
import com.velmenia.seller.util.Tools
import java.math.BigDecimal
import java.util.HashMap

class OrderReturnTabFragment : BaseTabFragment {
    constructor(orderType: String) : super(orderType)
    /**
     * Nullable and reached through ?., so calls on it do nothing if initView has not built it yet.
     */
    var adapter: OrderReturnAdapter? = null
    /**
     * Rows on screen, in order; item click positions index into this list.
     */
    var dataList: ArrayList<OrderReturnListBean.Data> = arrayListOf()


    override fun initView(view: View) {
        super.initView(view)
        adapter = OrderReturnAdapter()
        // Handles clicks on a view inside a row; the return order code is read from that view's
        // R.id.key_A tag.
        adapter?.onClickListener = View.OnClickListener {
            val currentClickTime = SystemClock.elapsedRealtime()
            // Uses the same 1000 ms guard as the item listener and shares lastClickTime with it.
            if (currentClickTime - lastClickTime > 1000) {
                lastClickTime = currentClickTime
                val intent = Intent(it.context, OrderDetailActivity::class.java)
                intent.putExtra("FRAGMENT_FLAG", "OP_MC_RETURN_ORDERS")
                intent.putExtra("ORDER_CODE", it.getTag(R.id.key_A).toString())
                startActivity(intent)
            }
        }
        initBaseQuickAdapter(rvRefreshLayoutList, adapter) {
            pageNo++
            initNetworkOrders(pageNo)
        }
        initNetworkOrders(1)
    }

    override fun initListener(view: View) {
        super.initListener(view)

        adapter?.setOnItemClickListener { _, itemView, position ->
            val currentClickTime = SystemClock.elapsedRealtime()
            if (currentClickTime - lastClickTime > 1000) {
                lastClickTime = currentClickTime
                val intent = Intent(itemView.context, OrderDetailActivity::class.java)
                intent.putExtra("FRAGMENT_FLAG", "OP_MC_RETURN_ORDERS")
                intent.putExtra("ORDER_CODE", dataList[position].returnOrderCode)
                startActivity(intent)
            }
        }
    }

    override fun initNetworkOrders(pageNo: Int) {
        super.initNetworkOrders(pageNo)
        if (1 == pageNo) {
            dataList.clear()
            adapter?.setEmptyView(emptyLoadingView())
            adapter?.setList(dataList)
        }
        val params = HashMap<String, String>()
        params["size"] = "10"
        params["startDate"] = orderScreenBean.beginDate//订单退货创建时间（开始）
        params["endDate"] = orderScreenBean.endDate//订单退货创建时间（结束）
        // The cursor is sent only when it is positive and the page is not the first. A refresh
        // from page 1 therefore starts from the beginning, even though the old cursor is still
        // stored.
        if (createTimeStamp > BigDecimal.ZERO && pageNo > 1) {
            params["createTimeStamp"] = createTimeStamp.toString()//下单时间，第一次不传，翻页时传上一页最后一个订单的下单时间戳
        }
        val agentPayFlag = orderScreenBean.agentPayFlag
        // The filter is added only when Tools.isEmpty reports the flag as not empty; otherwise it
        // is left off.
        if (!Tools.isEmpty(agentPayFlag)) {
            params["agentPayFlag"] = agentPayFlag
        }
        // orderType is fixed at construction and selects the return status that this tab shows.
        params["returnOrderStatus"] = orderType//退货单状态
        OkGoUtil.getInstance().get(activity as BaseActivity?, Constant.URL_RETURN_ORDER, params, object : OkGoUtil.OnOkGoListener {
            override fun onSuccess(context: Context, data: String) {
                refreshLayout.finishRefresh()
                adapter?.loadMoreModule?.loadMoreComplete()
                val dataBean = JSON.parseObject(data, OrderReturnListBean::class.java)
                if (200 == dataBean.recode) {
                    val orders = dataBean.returnOrders
                    // An empty page leaves the previous cursor unchanged.
                    if (orders.isNotEmpty()) {
                        createTimeStamp = orders[orders.size - 1].createTimeStamp//下单时间，第一次不传，翻页时传上一页最后一个订单的下单时间戳
                    }
                    if (1 == pageNo) {
                        dataList = orders
                    } else {
                        dataList.addAll(orders)
                    }
                    adapter?.setList(dataList)
                    // Compares the reported total with the page size, not with the loaded count. A
                    // total of 8 gives 10 >= 8, so load-more ends after the first page; a total of
                    // 30 leaves it open.
                    if (10 >= dataBean.total) {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", dataBean.msg, "", null)
                }
                // Covers both an empty result and a failed response on the first page by showing
                // the empty-search view.
                if (dataList.isEmpty()) {
                    adapter?.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.internal_empty)))
                }
            }

            override fun onError(emptyNetworkView: View) {
                refreshLayout.finishRefresh()
                // A network error clears every loaded row, not only the failed page, and shows the
                // supplied network-error view.
                dataList.clear()
                adapter?.setEmptyView(emptyNetworkView)
                adapter?.setList(dataList)
            }

            override fun onReload() {
                // Retries the same page. For pages after 1, the stored createTimeStamp cursor is
                // reused; after a failure emptied the list it starts again from page 1.
                initNetworkOrders(if (dataList.isEmpty()) 1 else pageNo)
            }
        })
    }
}

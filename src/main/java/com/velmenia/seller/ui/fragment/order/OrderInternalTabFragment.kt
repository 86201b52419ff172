/*
 * Shows a paged list of internal orders fetched from the server and opens the order detail screen
 * for a tapped one. initView builds the adapter, ties load-more to the next page request and
 * fetches page 1. initNetworkOrders sends the date range from orderScreenBean, and its callback
 * either replaces or appends rows. orderBeans must match what the adapter last received, because
 * item taps index into it; pageNo and lastClickTime are inherited and shared by these callbacks.
 */
package com.velmenia.seller.ui.fragment.order

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.View
import com.alibaba.fastjson.JSON
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.OrderInternalListBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.ui.activity.order.OrderDetailActivity
import com.velmenia.seller.ui.adapter.OrderInternalAdapter
import com.velmenia.seller.ui.fragment.BaseTabFragment
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.DialogUtils
import com.velmenia.seller.util.OkGoUtil
import java.util.HashMap

/**
 *    desc   : 内部订单
 */
class OrderInternalTabFragment : BaseTabFragment("") {
    /**
     * Created in initView, and later calls dereference it with !!, so initView must run before
     * initListener or any request callback.
     */
    private var orderInternalAdapter: OrderInternalAdapter? = null
    /**
     * Rows already loaded, in display order; adapter item positions index straight into this list.
     */
    private var orderBeans: ArrayList<OrderInternalListBean.Data> = arrayListOf()

    override fun initView(view: View) {
        super.initView(view)
        orderInternalAdapter = OrderInternalAdapter()
        // Handles clicks on a view inside a row; the order code is read from that view's
        // R.id.key_A tag.
        orderInternalAdapter!!.onClickListener = View.OnClickListener {
            val currentClickTime = SystemClock.elapsedRealtime()
            // Shares lastClickTime with the item click listener, so two taps less than 1000 ms
            // apart, on either target, open only one detail screen.
            if (currentClickTime - lastClickTime > 1000) {
                lastClickTime = currentClickTime
                val intent = Intent(it.context, OrderDetailActivity::class.java)
                intent.putExtra("FRAGMENT_FLAG", "OP_MC_INNER_ORDER")
                intent.putExtra("ORDER_CODE", it.getTag(R.id.key_A).toString())
                startActivity(intent)
            }
        }
        // The load-more callback increments the inherited page counter before requesting, e.g.
        // after page 2 has loaded the next scroll asks for page 3.
        initBaseQuickAdapter(rvRefreshLayoutList, orderInternalAdapter) {
            pageNo++
            initNetworkOrders(pageNo)
        }
        initNetworkOrders(1)
    }

    override fun initListener(view: View) {
        super.initListener(view)
        orderInternalAdapter!!.setOnItemClickListener { _, itemView, position ->
            val currentClickTime = SystemClock.elapsedRealtime()
            if (currentClickTime - lastClickTime > 1000) {
                lastClickTime = currentClickTime
                val bean = orderBeans[position]
                val intent = Intent()
                intent.setClass(itemView.context, OrderDetailActivity::class.java)
                intent.putExtra("FRAGMENT_FLAG", "OP_MC_INNER_ORDER")
                intent.putExtra("ORDER_CODE", bean.innerOrderCode)
                startActivity(intent)
            }
        }
    }

    override fun initNetworkOrders(pageNo: Int) {
        super.initNetworkOrders(pageNo)
        // A first-page request clears the old rows and shows a loading view until the response
        // arrives.
        if (1 == pageNo) {
            orderBeans.clear()
            orderInternalAdapter!!.setEmptyView(emptyLoadingView())
            orderInternalAdapter!!.setList(orderBeans)
        }
        val params = HashMap<String, String>()
        params["page"] = pageNo.toString() //页号
        params["size"] = "10"  //每页件数
        params["startCreateTime"] = orderScreenBean.beginDate//订单创建时间（开始）
        params["endCreateTime"] = orderScreenBean.endDate//订单创建时间（结束）
        OkGoUtil.getInstance().get(
            activity as BaseActivity?,
            Constant.URL_INTERNAL_ORDER,
            params,
            object : OkGoUtil.OnOkGoListener {
                override fun onSuccess(context: Context, data: String) {
                    refreshLayout.finishRefresh()
                    orderInternalAdapter!!.loadMoreModule.loadMoreComplete()
                    val orderListBean = JSON.parseObject(data, OrderInternalListBean::class.java)
                    // The body is parsed a second time as a plain JSON object only to read the
                    // error message in the else branch.
                    val jsonObject = JSON.parseObject(data)
                    if (200 == orderListBean.recode) {
                        if (1 == pageNo) {
                            // Page 1 replaces the list object with the parsed one, and later pages
                            // append to that new list.
                            orderBeans = orderListBean.innerOrders
                        } else {
                            orderBeans.addAll(orderListBean.innerOrders)
                        }
                        orderInternalAdapter!!.setList(orderBeans)
                        // With 10 rows per page and a total of 25, the counts after each page are
                        // 10, 20 and 25; only the third reaches the total and turns off load-more.
                        if (orderBeans.size >= orderListBean.total) {
                            orderInternalAdapter!!.loadMoreModule.loadMoreEnd()
                        }
                    } else {
                        val tipMsg = jsonObject.getString("msg")
                        DialogUtils.getInstance().showTipsDialog(context, "", tipMsg, "", null)
                    }
                    // Runs after both branches, so an empty result or a failed first page shows
                    // the empty-search view.
                    if (orderBeans.isEmpty()) {
                        orderInternalAdapter!!.setEmptyView(
                            emptySearchView(
                                R.mipmap.order_empty,
                                getString(R.string.internal_empty)
                            )
                        )
                    }
                }

                override fun onError(emptyNetworkView: View) {
                    refreshLayout.finishRefresh()
                    // A network error drops every loaded row, not only the failed page, and shows
                    // the supplied network-error view.
                    orderBeans.clear()
                    orderInternalAdapter!!.setEmptyView(emptyNetworkView)
                    orderInternalAdapter!!.setList(orderBeans)
                }

                override fun onReload() {
                    // Retries with the page number this request was built for; after a failure
                    // emptied the list it starts again from page 1.
                    initNetworkOrders(if (orderBeans.isEmpty()) 1 else pageNo)
                }
            })
    }
}

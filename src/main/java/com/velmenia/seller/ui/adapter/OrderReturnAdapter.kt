/*
 * Lists return orders: convert fills each row's return code, status name, agent-pay flag and a
 * count-and-total line, then initMiddle fills the product area. Exactly one product uses a
 * name-and-image layout, and any other count uses a nested image grid backed by a DataAdapter
 * created on each bind. Taps on grid cells reach the outer onClickListener with the return order
 * code attached as a tag.
 */
package com.velmenia.seller.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.OrderReturnListBean
import com.velmenia.seller.util.Tools
import java.math.BigDecimal

/*
*退货订单
* */
class OrderReturnAdapter : BaseQuickAdapter<OrderReturnListBean.Data, BaseViewHolder>(R.layout.item_orders), LoadMoreModule  {

    /**
     * Read at tap time; while it is null, grid taps are ignored.
     */
    var   onClickListener: View.OnClickListener? = null


   /**
    * The agent-pay flag shows only when agentPayFlag equals 1. The total counts every returned
    * product, not the capped grid, and rounds returnAmount half-up to two places, so 12.345 prints
    * as ¥12.35 and 12 as ¥12.00.
    */
   override fun convert(holder: BaseViewHolder, item: OrderReturnListBean.Data) {

        holder.setText(R.id.tv_item_orders_code,"退货单号："+item.returnOrderCode)
        holder.setText(R.id.tv_item_orders_status_name,item.returnOrderStatusName)

        //判断采购方式
        holder.setGone(R.id.tv_item_orders_whole_agent_pay_flag, 1 != item.agentPayFlag)
        //商品信息
        initMiddle(holder,item.returnOrderProducts)

        //合计价格
        holder.setText(R.id.tv_item_orders_left_total_price,"共"+item.returnOrderProducts.size+"种商品"+"   总计(含物流费)： ¥"+item.returnAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString())

    }

    private fun initMiddle(helper: BaseViewHolder, item: List<OrderReturnListBean.Data.ReturnOrderProduct>) {

        val ll = helper.getView<View>(R.id.ll_item_orders)
        val rv = helper.getView<RecyclerView>(R.id.rv_item_orders)

        item.let {
            when{
                // Only exactly one product gets the single layout; an empty list shows an empty
                // grid.
                item.size == 1 -> {

                    ll.visibility = View.VISIBLE
                    rv.visibility = View.GONE

                    val iv = helper.getView<ImageView>(R.id.iv_item_orders_product_picture)
                    val data = item[0]
                    helper.setText(R.id.tv_item_orders_product_name,data.productName)//商品名称
                    helper.getView<View>(R.id.tv_item_orders_product_price).visibility = View.GONE
                    helper.getView<View>(R.id.tv_item_orders_product_code).visibility = View.GONE

                    Tools.initGlide(context, data.productUrl, iv, R.mipmap.no_picture)

                }
                else -> {

                    ll.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                    val localList = mutableListOf<OrderReturnListBean.Data.ReturnOrderProduct>()

                    // Past 10 products the grid keeps the first 10 and appends a marker whose
                    // productUrl is "-1", so 14 products become 11 cells.
                    if (item.size > 10){
                        for (index in 0 until 10){
                            localList.add(item[index])
                        }
                        val marker = OrderReturnListBean.Data.ReturnOrderProduct()
                        marker.productUrl = "-1"
                        localList.add(marker)
                    }else{
                        localList.addAll(item)
                    }
                    // A fresh adapter per bind keeps recycled rows from showing another order's
                    // products or reading a stale list in the click handler.
                    val dataAdapter = DataAdapter()
                    dataAdapter.setList(localList)
                    rv.adapter = dataAdapter

                    dataAdapter.setOnItemClickListener { _, view, position ->

                        if (onClickListener != null){
                            // The position indexes the original list. The marker cell at position
                            // 10 reads item[10], which exists because the list then has more than
                            // 10 entries.
                            view.setTag(R.id.key_A,item[position].returnOrderCode)
                            onClickListener!!.onClick(view)
                        }
                    }
                }
            }
        }

    }

    class DataAdapter : BaseQuickAdapter<OrderReturnListBean.Data.ReturnOrderProduct, BaseViewHolder>(R.layout.item_image_standard) {

        override fun convert(holder: BaseViewHolder, item: OrderReturnListBean.Data.ReturnOrderProduct) {

            val tv = holder.getView<TextView>(R.id.tv_text_standard)
            val iv = holder.getView<ImageView>(R.id.iv_picture_standard)

            // The "-1" url marks the overflow cell: text is shown and no image is loaded.
            if ("-1" == item.productUrl){
                tv.visibility = View.VISIBLE
                iv.visibility = View.GONE
            }else{
                tv.visibility = View.GONE
                iv.visibility = View.VISIBLE
                Tools.initGlide(context, item.productUrl, iv, R.mipmap.no_picture)
            }
        }

    }
}

/*
 * Lists internal orders: convert fills each row's order code, a fixed status and a count-and-total
 * line, then initMiddle fills the product area. Exactly one product uses a name-and-image layout,
 * and any other count uses a nested image grid backed by a DataAdapter created on each bind. Taps
 * on grid cells reach the outer onClickListener with the product's order code attached as a tag.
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
import com.velmenia.seller.bean.order.OrderInternalListBean
import com.velmenia.seller.util.Tools

/*
*内部订单
* */
class OrderInternalAdapter : BaseQuickAdapter<OrderInternalListBean.Data, BaseViewHolder>(R.layout.item_orders), LoadMoreModule  {

    /**
     * Read at tap time; while it is null, grid taps are ignored.
     */
    var   onClickListener: View.OnClickListener? = null


   override fun convert(holder: BaseViewHolder, item: OrderInternalListBean.Data) {


        holder.setText(R.id.tv_item_orders_code,"订单："+item.innerOrderCode)
        // The status text is constant and does not depend on the item.
        holder.setText(R.id.tv_item_orders_status_name,"已完成")

        //商品信息

        initMiddle(holder,item.innerOrderDetails)

        // The count uses the full detail list, not the capped grid: 14 products and an amount of
        // 12.50 read 共14种商品 and ¥12.50. toPlainString avoids exponent notation but does not round.
        holder.setText(R.id.tv_item_orders_left_total_price,"共"+item.innerOrderDetails.size+"种商品"+"   总计(含物流费)： ¥"+item.orderTotalAmount.toPlainString())

    }

    private fun initMiddle(helper: BaseViewHolder, item: List<OrderInternalListBean.Data.InnerOrderDetail>) {

        val ll = helper.getView<View>(R.id.ll_item_orders)
        val rv = helper.getView<RecyclerView>(R.id.rv_item_orders)

        item.let {
            when{
                // An empty list falls to the else branch and shows an empty grid.
                item.size == 1 -> {

                    ll.visibility = View.VISIBLE
                    rv.visibility = View.GONE

                    val iv = helper.getView<ImageView>(R.id.iv_item_orders_product_picture)
                    val product = item[0]
                    helper.setText(R.id.tv_item_orders_product_name,product.productName)//商品名称
                    helper.getView<View>(R.id.tv_item_orders_product_price).visibility = View.GONE
                    helper.getView<View>(R.id.tv_item_orders_product_code).visibility = View.GONE

                    Tools.initGlide(context, product.productUrl, iv, R.mipmap.no_picture)

                }
                else -> {

                    ll.visibility = View.GONE
                    rv.visibility = View.VISIBLE
                    val localList = mutableListOf<OrderInternalListBean.Data.InnerOrderDetail>()

                    // More than 10 products shows the first 10 plus a marker whose productUrl is
                    // "-1", which DataAdapter draws as a text cell, so 14 products become 11
                    // cells.
                    if (item.size > 10){
                        for (index in 0 until 10){
                            localList.add(item[index])
                        }
                        val marker = OrderInternalListBean.Data.InnerOrderDetail()
                        marker.productUrl = "-1"
                        localList.add(marker)
                    }else{
                        localList.addAll(item)
                    }

                    // A new adapter replaces the previous one on every bind, so recycled rows
                    // never keep another order's products or listener.
                    val adapter = DataAdapter()
                    adapter.setList(localList)

                    rv.adapter = adapter
                    adapter.setOnItemClickListener { _, view, position ->
                        if (onClickListener != null) {
                            // The position indexes the original list. The marker sits at position
                            // 10, which maps to item[10], present because the list is longer than
                            // 10.
                            view.setTag(R.id.key_A, item[position].innerOrderCode)
                            onClickListener!!.onClick(view)
                        }
                    }
                }
            }
        }

    }

    class DataAdapter : BaseQuickAdapter<OrderInternalListBean.Data.InnerOrderDetail, BaseViewHolder>(R.layout.item_image_standard) {

        override fun convert(holder: BaseViewHolder, item: OrderInternalListBean.Data.InnerOrderDetail) {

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

/*
 * Binds order detail tabs into rows showing the tab content and status name, a red dot, and a
 * background that marks the clicked tab.
 */
package com.velmenia.seller.ui.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.OrderDetailTabBean

class OrderDetailTabAdapter : BaseQuickAdapter<OrderDetailTabBean, BaseViewHolder>(R.layout.item_order_detail_tab), LoadMoreModule  {

   override fun convert(holder: BaseViewHolder, item: OrderDetailTabBean) {
       holder.setText(R.id.tv_item_order_detail_tab_name,item.content)
       holder.setText(R.id.tv_item_order_detail_tab_status_name,item.orderStatusName)
       // The red dot is visible only when status equals 20 and gone for every other value.
       holder.setGone(R.id.tv_item_order_detail_tab_red_dot,20 != item.status)
       // White background for the tab whose isClick is true, gray_f1 for the rest.
       holder.getView<View>(R.id.fl_item_order_detail_top).setBackgroundColor(ContextCompat.getColor(context,if (item.isClick){R.color.white}else{R.color.gray_f1}))
    }

}

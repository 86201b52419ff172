/*
 * Binds order-close options into rows showing each option's name, with an image view whose
 * selected state mirrors the item's isSelect flag.
 */
package com.velmenia.seller.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.OrderCloseBean

class OrderCloseAdapter : BaseQuickAdapter<OrderCloseBean, BaseViewHolder>(R.layout.item_order_close), LoadMoreModule  {

   override fun convert(holder: BaseViewHolder, item: OrderCloseBean) {
        holder.setText(R.id.tv_item_order_close, item.name)
        // Nothing here changes isSelect, so the view only changes when the item is rebound after
        // the flag is set.
        holder.getView<View>(R.id.iv_item_order_close).isSelected = item.isSelect
    }

}

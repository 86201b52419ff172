/*
 * Binds tab entries as popup chips, orange with white text when isClick is true and gray with
 * black otherwise, forwarding taps to one shared listener.
 */
package com.velmenia.seller.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.order.OrderDetailTabBean

open class OrderDetailTabPupAdapter : BaseQuickAdapter<OrderDetailTabBean, BaseViewHolder>(R.layout.item_order_state_more) {

    var onClickListener: View.OnClickListener? = null

   override fun convert(holder: BaseViewHolder, item: OrderDetailTabBean) {

       val view = holder.getView<TextView>(R.id.tv_item_pop_order_state_more_name)
        view.setBackgroundResource(if (item.isClick){R.drawable.bg_corner_orange_shape_5dp}else{R.drawable.bg_corner_gray_shape_5dp})
        view.setTextColor(ContextCompat.getColor(context,if (item.isClick){R.color.white}else{R.color.black_33}))
        view.text = item.content
        // The position under key_A tells the shared listener which entry its received view belongs
        // to.
        view.setTag(R.id.key_A, holder.adapterPosition)
        // onClickListener is read at tap time; while it is null, taps do nothing.
        view.setOnClickListener { onClickListener?.onClick(it) }
    }
}

/*
 * Binds each nullable string into a single text row and picks a ripple background by position:
 * rounded top for the first row, rounded bottom for the last row and plain for every other row.
 */
package com.velmenia.seller.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R

class DialogBottomAdapter(
    data: MutableList<String?>?
) : BaseQuickAdapter<String?, BaseViewHolder>(R.layout.item_text_standard, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: String?) {
        val text = holder.getView<TextView>(R.id.tv_item_text)
        text.text = item
        // The when stops at the first match, so with a single item position 0 takes the
        // top-rounded background and never the bottom one.
        when (holder.layoutPosition) {
            0 -> text.setBackgroundResource(R.drawable.bg_click_white_corner_top_ripple)
            data.size - 1 -> text.setBackgroundResource(R.drawable.bg_click_white_corner_bottom_ripple)
            else -> text.setBackgroundResource(R.drawable.bg_click_white_ripple)
        }
    }
}

/*
 * Shows a list of plain strings, one per row in the content text view, with load-more support from
 * LoadMoreModule. The list passed in is handed to the base adapter as its data.
 */
package com.velmenia.seller.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R

class SearchAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_standard_line, data), LoadMoreModule  {


     override fun convert(holder: BaseViewHolder, item: String) {
       holder.setText(R.id.tv_item_text_standard_line_content,item)
    }
}

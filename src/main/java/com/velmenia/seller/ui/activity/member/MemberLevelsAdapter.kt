/*
 * Binds each member level to a row that shows its value as the name, with the indicator image
 * visible only while isSelect is true; the list passed in is the adapter's data from the start.
 */
package com.velmenia.seller.ui.activity.member

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.member.MemberLevelBean

class MemberLevelsAdapter(itemList: MutableList<MemberLevelBean>) :
    BaseQuickAdapter<MemberLevelBean, BaseViewHolder>(R.layout.item_member_select, itemList), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, bean: MemberLevelBean) {
        holder.setText(R.id.tv_item_member_select_name, bean.value)
        holder.setVisible(R.id.iv_item_member_select_is_show, bean.isSelect)
    }
}

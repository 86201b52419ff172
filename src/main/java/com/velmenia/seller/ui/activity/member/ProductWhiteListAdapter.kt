/*
 * Binds a product whitelist row: restriction code, a status word taken from the status code,
 * restriction name, remark, and a chosen marker. The marker comes from customerInRestrict, the
 * same field the marketing screen toggles and counts.
 */
package com.velmenia.seller.ui.activity.member

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.member.WhiteListItemBean

class ProductWhiteListAdapter :
    BaseQuickAdapter<WhiteListItemBean, BaseViewHolder>(R.layout.item_member_whitelist, null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: WhiteListItemBean) {
        holder.setText(R.id.tv_item_member_left_top, item.restrictCode)

        // Status "10" shows as 停用 and "20" as 启用. Any other value shows no status.
        if ("10" == item.status) {
            holder.setText(R.id.tv_item_member_left_bottom, "停用")
        } else if ("20" == item.status) {
            holder.setText(R.id.tv_item_member_left_bottom, "启用")
        } else {
            // Setting blank text, rather than skipping the call, clears any status a reused row
            // may still show.
            holder.setText(R.id.tv_item_member_left_bottom, "")
        }
        holder.setText(R.id.tv_item_member_name, item.restrictName)
        holder.setText(R.id.tv_item_member_tips, item.remark)

        val view = holder.getView<View>(R.id.iv_item_member_promotion_chosen)
        // customerInRestrict 1 marks the row chosen; 0 or any other value leaves it unchosen.
        if (item.customerInRestrict == 1) {
            view.isSelected = true
        } else {
            view.isSelected = false
        }
    }
}

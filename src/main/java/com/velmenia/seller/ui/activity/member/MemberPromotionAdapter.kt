/*
 * Binds a promotion row in the shared marketing item layout: status, label, name, type name, time
 * range, and a chosen marker whose selected state mirrors item.select.
 */
package com.velmenia.seller.ui.activity.member

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.PromotionBean
import com.velmenia.seller.util.Tools

class MemberPromotionAdapter :
    BaseQuickAdapter<PromotionBean, BaseViewHolder>(R.layout.item_member_marketing, null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PromotionBean) {
        holder.setText(R.id.tv_item_member_left_top, item.promotionStatusName)
        holder.setText(R.id.tv_item_member_label, item.promotionLabel)
        holder.setText(R.id.tv_item_member_tips, item.promotionName)
        holder.setText(R.id.tv_item_member_left_bottom, item.promotionTypeName)
        val start = item.startTime
        val end = item.endTime
        // The range is shown as start~end only when both ends are non-empty. If one end is
        // missing, the field is blanked, which also clears text left on a reused row.
        var time = ""
        if (!Tools.isEmpty(start) && !Tools.isEmpty(end)) {
            time = "$start~$end"
        }
        holder.setText(R.id.tv_item_member_time, time)
        holder.getView<View>(R.id.iv_item_member_promotion_chosen).isSelected = item.select
    }
}

/*
 * Binds a package row in the shared marketing item layout: status name, a fixed label, the package
 * name, a time range, and a chosen marker driven by item.select.
 */
package com.velmenia.seller.ui.activity.member

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.PackageBean
import com.velmenia.seller.util.Tools

class MemberPackageAdapter :
    BaseQuickAdapter<PackageBean, BaseViewHolder>(R.layout.item_member_marketing, null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PackageBean) {
        holder.setText(R.id.tv_item_member_left_top,item.packageStatusName)
        holder.setText(R.id.tv_item_member_label, "套装")
        holder.setText(R.id.tv_item_member_tips,item.packageName)
        val start = item.startTime
        val end = item.endTime
        // The range reads start~end only when both times are non-empty. Otherwise the text is set
        // blank, so a reused row keeps no earlier range.
        var time = ""
        if (!Tools.isEmpty(start) && !Tools.isEmpty(end)) {
            time = "$start~$end"
        }
        holder.setText(R.id.tv_item_member_time, time)
        holder.getView<View>(R.id.iv_item_member_promotion_chosen).isSelected = item.select
    }
}

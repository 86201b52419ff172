/*
 * Fills one coupon row from a CouponBean. The status, type, name and obtain-type texts go straight
 * into their views, and the validity period is built only when both ends are present. The chosen
 * marker's selected state follows bean.select.
 */
package com.velmenia.seller.ui.activity.member

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.CouponBean
import com.velmenia.seller.util.Tools

/**
 * 优惠券
 */
class MemberCouponAdapter : BaseQuickAdapter<CouponBean, BaseViewHolder>(R.layout.item_member_marketing, null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, bean: CouponBean) {
        holder.setText(R.id.tv_item_member_left_top, bean.statusName)
        holder.setText(R.id.tv_item_member_label, bean.couponTypeName)
        holder.setText(R.id.tv_item_member_tips, bean.couponName)
        holder.setText(R.id.tv_item_member_left_bottom, bean.obtainTypeName)
        val startTime = bean.startTime
        val endTime = bean.endTime
        // If either bound is missing, the label is empty; otherwise the two are joined with "~",
        // e.g. start A and end B show "A~B".
        val time = if (Tools.isEmpty(startTime) || Tools.isEmpty(endTime)) "" else "$startTime~$endTime"
        holder.setText(R.id.tv_item_member_time, time)
        holder.getView<View>(R.id.iv_item_member_promotion_chosen).isSelected = bean.select
    }
}

/*
 * Binds each price strategy row to its name and shows the check mark only on items whose isSelect
 * is true.
 */
package com.velmenia.seller.ui.activity.member

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velmenia.seller.R
import com.velmenia.seller.bean.PriceStrategyBean

class MemberPriceStrategiesAdapter :
    BaseQuickAdapter<PriceStrategyBean.PriceStrategyItemBean, BaseViewHolder>(R.layout.item_member_select, null),
    LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: PriceStrategyBean.PriceStrategyItemBean) {
        holder.setText(R.id.tv_item_member_select_name, item.priceStrategyName)
        // The check mark is hidden again for unselected items, so reused rows do not keep an old
        // mark.
        holder.setVisible(R.id.iv_item_member_select_is_show, item.isSelect)
    }
}

/*
 * Turns each freight rule into one sentence giving the order amount threshold and the delivery fee
 * that applies.
 */
package com.velmenia.seller.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.FreightConfigsBean;

import java.math.BigDecimal;
import java.util.List;

public class OrderLogisticsExplainAdapter extends BaseQuickAdapter<FreightConfigsBean, BaseViewHolder> implements LoadMoreModule {

    public OrderLogisticsExplainAdapter(List<FreightConfigsBean> data) {
        super(R.layout.item_order_logistics_explain, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FreightConfigsBean item) {
        BigDecimal orderAmount = item.getOrderAmount();
        StringBuilder builder = new StringBuilder();
        // A zero threshold uses ">" and any other uses "≥": amount 0 with cost 5 reads
        // 每单消费>0元，订单配送费5元, and amount 99 reads 每单消费≥99元.
        builder.append("每单消费").append(orderAmount.doubleValue() == 0 ? ">" : "≥")
                .append(orderAmount.toPlainString()).append("元，订单配送费").append(item.getDeliveryCost().toPlainString())
                .append("元");
        holder.setText(R.id.tv_item_order_logistics_explain, builder.toString());
    }
}

/*
 * Lists supplier products whose delivery is being stopped, each with code, copy button and name,
 * then one of two detail blocks chosen by the adapter-wide isOrdinaryOrder flag: an outbound order
 * code with a highlighted quantity to reduce, or received, stored and difference counts. convert
 * reads the flag at bind time, so rows already bound keep their block until they are bound again.
 */
package com.velmenia.seller.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.CheckStopDeliveryBean;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.MediumBoldTextView;

import java.math.BigDecimal;
import java.util.List;

public class OrderDeliveryStopAdapter extends BaseQuickAdapter<CheckStopDeliveryBean.SupplierProductBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * False by default, which selects the direct block.
     */
    private boolean isOrdinaryOrder;

    public void setOrdinaryOrder(boolean isOrdinaryOrder) {
        this.isOrdinaryOrder = isOrdinaryOrder;
    }

    public OrderDeliveryStopAdapter(List<CheckStopDeliveryBean.SupplierProductBean> data) {
        super(R.layout.item_order_delivery_stop, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, CheckStopDeliveryBean.SupplierProductBean item) {
        // The lambda captures this code, and each bind replaces the copy listener, so a recycled
        // view copies its current item's code.
        String code = item.getSupplierProductCode();
        //基础
        holder.setText(R.id.tv_item_order_delivery_stop_supplier_product_code, item.getSupplierProductCode());
        holder.getView(R.id.tv_item_order_delivery_stop_copy).setOnClickListener(v -> Tools.copyText(v.getContext(), code));
        holder.setText(R.id.tv_item_order_delivery_stop_product_name, item.getProductName());
        //差异不同
        View ordinary = holder.getView(R.id.ll_item_order_delivery_stop_ordinary);
        View direct = holder.getView(R.id.ll_item_order_delivery_stop_direct);
        //普通订单
        if (isOrdinaryOrder) {
            // Both visibilities are set in each branch because rows are recycled; exactly one
            // block shows per row.
            ordinary.setVisibility(View.VISIBLE);
            direct.setVisibility(View.GONE);
            ordinaryOrder(holder,item);
        } else {
            ordinary.setVisibility(View.GONE);
            direct.setVisibility(View.VISIBLE);
            directOrder(holder,item);
        }
    }


    /**
     * 直发平台
     */
    private void directOrder(BaseViewHolder holder, CheckStopDeliveryBean.SupplierProductBean item){
        holder.setText(R.id.tv_item_order_delivery_stop_receiving_order_number, item.getTotalQuantity());
        holder.setText(R.id.tv_item_order_delivery_stop_warehousing_number, item.getQuantity());
        holder.setText(R.id.tv_item_order_delivery_stop_difference, item.getNotQuantity());

    }
    /**
     * 普通订单
     */
    private void ordinaryOrder(BaseViewHolder holder, CheckStopDeliveryBean.SupplierProductBean item){
        String code = item.getOutBoundOrderCode();
        //出库单号
        TextView outBand = holder.getView(R.id.tv_item_order_delivery_stop_out_bound_order_code);
        outBand.setText(code);
        holder.getView(R.id.tv_item_order_delivery_stop_out_bound_order_code_copy).setOnClickListener(v -> Tools.copyText(v.getContext(), code));

        //总数量
        MediumBoldTextView number = holder.getView(R.id.tv_item_order_delivery_stop_total_number);
        // The quantity becomes a BigDecimal so trailing zeros can be stripped and printed without
        // exponent: "12.500" shows 12.5, and "100" stays 100 rather than 1E+2.
        BigDecimal quantity = new BigDecimal(item.getQuantity());
        SpannableStringBuilder builder = new SpannableStringBuilder("需减少总数量：" + quantity.stripTrailingZeros().toPlainString());
        // Colouring starts at index 7, the length of the seven-character prefix, so only the
        // number turns orange.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),R.color.orange)),7,builder.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        number.setText(builder);
    }
}

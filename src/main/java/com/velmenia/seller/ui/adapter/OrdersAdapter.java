/*
 * Binds each store purchase order to one item_orders row in a list that supports load-more paging.
 * convert runs four steps per row: the header with order code, status colour and badges; the
 * middle with either one product block or a nested picture list; the amount lines; and the action
 * buttons. Each step sets its views to both visible and gone states, because holders are recycled
 * and would otherwise keep the last order's state. Taps go out through OrdersAdapterListener,
 * mostly with the order data carried as view tags set during binding.
 */
package com.velmenia.seller.ui.adapter;

import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.PaymentBean;
import com.velmenia.seller.bean.RefundOrderInfoBean;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.StoreOrderListDTOBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrdersAdapter extends BaseQuickAdapter<StoreOrderListDTOBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Receives row actions and may be null; the close, quote and picture-list taps check for null
     * before calling it.
     */
    private OrdersAdapterListener ordersAdapterListener;
    /**
     * One field is shared by every row's picture list, so a tap accepted in any row blocks taps in
     * all rows for the next 1000 ms of elapsedRealtime.
     */
    private long lastClickTime = 0;

    public OrdersAdapter(List<StoreOrderListDTOBean> data) {
        super(R.layout.item_orders, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StoreOrderListDTOBean bean) {
        initTop(holder, bean);
        initMiddle(holder, bean);
        initBottom(holder, bean);
        initBottomListener(holder, bean);
    }

    /**
     * Statuses 0 and 40 get the hint colour and never show the stop-delivery badge; the other two
     * badges can appear only for status 20.
     */
    private void initTop(BaseViewHolder holder, StoreOrderListDTOBean datasBean) {
        TextView orderCode = holder.getView(R.id.tv_item_orders_code);
        TextView orderStatusName = holder.getView(R.id.tv_item_orders_status_name);
        TextView wholeDeliverGoodsFlag = holder.getView(R.id.tv_item_orders_whole_deliver_goods_flag);
        TextView wholeAgentPayFlag = holder.getView(R.id.tv_item_orders_whole_agent_pay_flag);
        final View applyStopDeliverGoodsFlag = holder.getView(R.id.tv_item_orders_apply_stop_deliver_goods_flag);

        orderCode.setText("订单：" + datasBean.getStorePurchaseOrderCode());
        // Converted to text so that every status check below compares against string literals.
        final String orderStatus = String.valueOf(datasBean.getOrderStatus());
        if ("0".equals(orderStatus) || "40".equals(orderStatus)) {
            orderStatusName.setTextColor(ContextCompat.getColor(getContext(), R.color.text_hint));
        } else {
            orderStatusName.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
        }
        orderStatusName.setText(datasBean.getOrderStatusName());

        //是否申请终止发货
        wholeDeliverGoodsFlag.setVisibility(View.GONE);
        applyStopDeliverGoodsFlag.setVisibility(View.GONE);
        wholeAgentPayFlag.setVisibility(View.GONE);
        if (!"40".equals(orderStatus) && !"0".equals(orderStatus) && "1".equals(datasBean.getApplyStopDelivery()))
            applyStopDeliverGoodsFlag.setVisibility(View.VISIBLE);
        //部分发货，全部发货
        if ("20".equals(orderStatus)) {
            wholeDeliverGoodsFlag.setVisibility(View.VISIBLE);
            // A positive remainder picks the partial-shipment label, zero picks the all-shipped
            // label and a negative value picks the third label.
            int remainDeliveryQuantity = datasBean.getRemainDeliveryQuantity();
            String content = remainDeliveryQuantity > 0 ? "部分发货" : (remainDeliveryQuantity == 0 ? "全部已发" : "全部未发");
            wholeDeliverGoodsFlag.setText(content);

            // The flag kept comes from the first payment whose pay method is "20", or from the
            // last payment if none matches; with an empty list it stays "" and the badge stays
            // hidden.
            final List<PaymentBean> payments = datasBean.getPayments();
            String agentPayFlag = "";
            for (PaymentBean payment : payments) {
                agentPayFlag = payment.getAgentPayFlag();
                if ("20".equals(payment.getPayMethod())) break;
            }
            if ("1".equals(agentPayFlag)) wholeAgentPayFlag.setVisibility(View.VISIBLE);
        }
    }

    private void initMiddle(BaseViewHolder holder, StoreOrderListDTOBean datasBean) {
        View standAlone = holder.getView(R.id.ll_item_orders);
        RecyclerView rv  = holder.getView(R.id.rv_item_orders);
        List<StoreOrderDetailsBean> storeOrderDetails = datasBean.getStoreOrderDetails();
        // With no details, both the picture block and the list are hidden.
        if (!storeOrderDetails.isEmpty()) {
            int size = storeOrderDetails.size();
            // Exactly one detail fills the standalone block, while two or more go to the nested
            // RecyclerView.
            if (size == 1) {
                StoreOrderDetailsBean orderDetailsBean = storeOrderDetails.get(0);
                //显示图片
                standAlone.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                ImageView picture = holder.getView(R.id.iv_item_orders_product_picture);
                TextView productName = holder.getView(R.id.tv_item_orders_product_name);
                TextView orderPrice = holder.getView(R.id.tv_item_orders_product_price);
                TextView productCode = holder.getView(R.id.tv_item_orders_product_code);

                Tools.initGlide(getContext(), orderDetailsBean.getPicturePath(), picture, R.mipmap.no_picture);
                productName.setText(orderDetailsBean.getProductName());
                productCode.setText(getContext().getString(R.string.product_code) + orderDetailsBean.getProductCode());

                BigDecimal originalPrice = orderDetailsBean.getOriginalPrice();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getContext().getString(R.string.order_price_tips));
                // A zero or negative original price shows the face_discuss text instead of an
                // amount; a price of 12.50 with unit "kg" yields the tips text, the money text,
                // then "12.50/kg".
                if (originalPrice.doubleValue() <= 0) {
                    stringBuilder.append(getContext().getString(R.string.face_discuss)).append("/").append(orderDetailsBean.getMeasureUnit());
                } else {
                    stringBuilder.append(getContext().getString(R.string.money)).append(originalPrice.toPlainString()).append("/").append(orderDetailsBean.getMeasureUnit());
                }
                orderPrice.setText(stringBuilder.toString());
            } else {
                //显示recyclerview
                standAlone.setVisibility(View.GONE);
                rv.setVisibility(View.VISIBLE);

                // The nested list is capped at ten products. With 13 details it holds the first 10
                // plus one otherwise empty bean whose picture path is "-1", 11 entries in all.
                List<StoreOrderDetailsBean> list = new ArrayList<>();
                if (storeOrderDetails.size() > 10) {
                    for (int i = 0; i < 10; i++) list.add(storeOrderDetails.get(i));
                    StoreOrderDetailsBean bean = new StoreOrderDetailsBean();
                    bean.setPicturePath("-1");
                    list.add(bean);
                } else {
                    list.addAll(storeOrderDetails);
                }
                // A new adapter is built on each bind, so the nested list always shows this row's
                // order and not a recycled one.
                OrderPictureAdapter adapter = new OrderPictureAdapter();
                adapter.setList(list);
                rv.setAdapter(adapter);
                // A tap on any picture reports the whole order's code, not the tapped product.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    //防止快速重复点击
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    if (elapsedRealtime - lastClickTime > 1000) {
                        lastClickTime = elapsedRealtime;
                        if (null != ordersAdapterListener)
                            ordersAdapterListener.onClick(datasBean.getStorePurchaseOrderCode());
                    }
                });
            }
        } else {
            standAlone.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the total line and the two amount lines under it from the order's price bean.
     */
    private void initBottom(BaseViewHolder holder, StoreOrderListDTOBean datasBean) {

        //顶部
        TextView leftTotalPrice = holder.getView(R.id.tv_item_orders_left_total_price);
        //底部
        TextView leftIssuedAmount = holder.getView(R.id.tv_item_orders_left_issued_amount);
        TextView leftUnissuedAmount = holder.getView(R.id.tv_item_orders_left_unissued_amount);

        final String orderStatus = String.valueOf(datasBean.getOrderStatus());
        final OrderPricesBean orderPrices = datasBean.getOrderPrices();
        final BigDecimal paidAmount = orderPrices.getPaidAmount();
        final BigDecimal unpaidAmount = orderPrices.getUnpaidAmount();

        //顶部总价相关
        holder.setText(R.id.tv_item_orders_left_total_price, "共" + datasBean.getStoreOrderDetails().size() + "种商品   总计(含物流费)：");
        //是否信息差
        boolean gap = false;
        // One detail priced at exactly zero is enough to replace the total with the face_discuss
        // text.
        for (StoreOrderDetailsBean bean : datasBean.getStoreOrderDetails())
            if (bean.getPrice().doubleValue() == 0) {
                gap = true;
                break;
            }

        final String content = "共" + datasBean.getStoreOrderDetails().size() + "种商品   总计(含物流费)：";
        final String logisticsPriceType = datasBean.getLogisticsPriceType();

        // Otherwise the total is goods price plus logistics price, so 100.00 and 8.50 give 108.50;
        // a logisticsPriceType of "0" also forces the face_discuss text.
        if (!"0".equals(logisticsPriceType) && !gap) {
            leftTotalPrice.setText(content + getContext().getString(R.string.money) + orderPrices.getGoodsPrice().add(orderPrices.getLogisticsPrice()).toPlainString());
        } else {
            leftTotalPrice.setText(content + getContext().getString(R.string.face_discuss));
        }

        //隐藏底部右边所有，按实际状态显示
        leftIssuedAmount.setVisibility(View.GONE);
        leftUnissuedAmount.setVisibility(View.GONE);
        if ("14".equals(orderStatus) || "16".equals(orderStatus) || "0".equals(orderStatus)) {
            //已付：，未付：
            if (paidAmount != null && unpaidAmount != null) {
                leftIssuedAmount.setVisibility(View.VISIBLE);
                leftUnissuedAmount.setVisibility(View.VISIBLE);

                leftIssuedAmount.setText("已付：" + getContext().getString(R.string.money) + paidAmount.toPlainString());
                leftUnissuedAmount.setText("未付：" + getContext().getString(R.string.money) + unpaidAmount.toPlainString());
            }
        } else {
            //已发：，未发：
            leftIssuedAmount.setVisibility(View.VISIBLE);
            leftUnissuedAmount.setVisibility(View.VISIBLE);

            // For all other statuses the lines show shipped and unshipped value. The exception is
            // status 40 with a non-empty refund status, where the second line shows the refund
            // price instead.
            leftIssuedAmount.setText(getContext().getString(R.string.order_issued_amount) + getContext().getString(R.string.money) + orderPrices.getDriverGoodsPrice().toPlainString());

            final RefundOrderInfoBean orderInfo = datasBean.getRefundOrderInfo();
            if ("40".equals(orderStatus) && !Tools.isEmpty(orderInfo.getRefundStatus())) {
                leftUnissuedAmount.setText("退款金额：" + getContext().getString(R.string.money) + orderInfo.getRefundPrice().toPlainString());
            } else {
                leftUnissuedAmount.setText(getContext().getString(R.string.order_unissued_amount) + getContext().getString(R.string.money) + orderPrices.getNeverDriverGoodsPrice().toPlainString());
            }
        }
    }

    /**
     * Shows each action button only when its condition holds, and hides the whole bottom bar when
     * no button is shown.
     */
    private void initBottomListener(BaseViewHolder holder, StoreOrderListDTOBean datasBean) {

        final View deliveryStopBtn = holder.getView(R.id.tv_item_orders_delivery_stop_click);
        final View deliveryRefuseStopBtn = holder.getView(R.id.tv_item_orders_delivery_refuse_stop_click);
        final View orderCloseBtn = holder.getView(R.id.tv_item_orders_close_click);
        final View immediatelyQuotedPrice = holder.getView(R.id.tv_item_orders_immediately_quoted_price);

        final View bottom = holder.getView(R.id.ll_item_orders_bottom);

        final String orderStatus = String.valueOf(datasBean.getOrderStatus());
        final OrderPricesBean orderPrices = datasBean.getOrderPrices();
        final BigDecimal paidAmount = orderPrices.getPaidAmount();
        boolean show = false;

        //终止发货相关
        if ("20".equals(orderStatus) || (paidAmount != null && paidAmount.doubleValue() > 0)) {
            //是否有未发货部分
            if (orderPrices.getNeverDriverGoodsPrice().doubleValue() > 0) {
                show = true;
                deliveryStopBtn.setVisibility(View.VISIBLE);
                // The customer code goes in the key_A tag, and the listener receives both the
                // button and the full order.
                deliveryStopBtn.setTag(R.id.key_A, datasBean.getCustomerCode());
                deliveryStopBtn.setOnClickListener(v -> ordersAdapterListener.deliveryStop((TextView) v, datasBean));
            } else {
                deliveryStopBtn.setVisibility(View.GONE);
            }

            //拒绝终止发货申请
            if ("1".equals(datasBean.getApplyStopDelivery())) {
                show = true;
                deliveryRefuseStopBtn.setVisibility(View.VISIBLE);
                deliveryRefuseStopBtn.setTag(R.id.key_A, datasBean.getStorePurchaseOrderCode());
                // The button is disabled while the dialog is open, so a second tap cannot open
                // another dialog. The dialog callback re-enables it and calls refuseStop only for
                // index 1.
                deliveryRefuseStopBtn.setOnClickListener(v -> {
                    v.setEnabled(false);
                    // The order code is read back from the tag set at bind time.
                    final String purchaseOrderCode = String.valueOf(v.getTag(R.id.key_A));
                    DialogUtils.getInstance().showTipsDialog(
                            v.getContext(), "拒绝终止申请"
                            , "拒绝订单（" + purchaseOrderCode + "）终止发货申请。"
                            , "取消", "拒绝申请"
                            , i -> {
                                v.setEnabled(true);
                                if (1 == i)
                                    ordersAdapterListener.refuseStop(purchaseOrderCode);
                            });
                });
            } else {
                deliveryRefuseStopBtn.setVisibility(View.GONE);
            }
        } else {
            deliveryRefuseStopBtn.setVisibility(View.GONE);
            deliveryStopBtn.setVisibility(View.GONE);
        }

        //立即报价
        if ("14".equals(orderStatus)) {
            show = true;
            immediatelyQuotedPrice.setVisibility(View.VISIBLE);
        } else {
            immediatelyQuotedPrice.setVisibility(View.GONE);
        }

        //订单关闭
        if ("14".equals(orderStatus) || "16".equals(orderStatus)) {
            if (paidAmount == null || paidAmount.doubleValue() <= 0) {
                show = true;
                orderCloseBtn.setVisibility(View.VISIBLE);
            } else {
                orderCloseBtn.setVisibility(View.GONE);
            }
        } else {
            orderCloseBtn.setVisibility(View.GONE);
        }

        // show is true when at least one action button became visible.
        bottom.setVisibility(show ? View.VISIBLE : View.GONE);

        //监听设置
        orderCloseBtn.setTag(R.id.key_A, datasBean.getStorePurchaseOrderCode());
        orderCloseBtn.setTag(R.id.key_B, orderStatus);
        immediatelyQuotedPrice.setTag(R.id.key_D, datasBean.getCustomerCode());
        orderCloseBtn.setOnClickListener(v -> {
            if (null != ordersAdapterListener)
                ordersAdapterListener.orderClose(v);
        });
        immediatelyQuotedPrice.setTag(R.id.key_A, datasBean.getStorePurchaseOrderCode());
        // key_B carries a fixed path string next to the order code, status and customer code.
        immediatelyQuotedPrice.setTag(R.id.key_B, "/agency/storeOrder/orderList/all");
        immediatelyQuotedPrice.setTag(R.id.key_C, orderStatus);
        immediatelyQuotedPrice.setTag(R.id.key_D, datasBean.getCustomerCode());
        immediatelyQuotedPrice.setOnClickListener(v -> {
            if (null != ordersAdapterListener)
                ordersAdapterListener.immediatelyQuotedPrice(v);
        });
    }

    /**
     * Every click handler reads this field when it fires, so a new listener takes effect on later
     * taps without rebinding.
     */
    public void setOrdersAdapterListener(OrdersAdapterListener ordersAdapterListener) {
        this.ordersAdapterListener = ordersAdapterListener;
    }

    /**
     * Row callbacks: stop delivery, refuse a stop request, close, quote, and a tap on the picture
     * list that passes the order code.
     */
    public interface OrdersAdapterListener {
        void deliveryStop(TextView deliveryStopBtn, StoreOrderListDTOBean datasBean);
        void refuseStop(String purchaseOrderCode);
        void orderClose(View v);
        void immediatelyQuotedPrice(View v);
        void onClick(String code);
    }

}

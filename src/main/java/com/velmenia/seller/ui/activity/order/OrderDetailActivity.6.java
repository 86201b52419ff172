package com.velmenia.seller.ui.activity.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.CashOnDeliveryDTOBean;
import com.velmenia.seller.bean.LogisticsDTOBean;
import com.velmenia.seller.bean.PaymentDTOBean;
import com.velmenia.seller.bean.StoreOrderCloseInfoDTOBean;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.delivery.DeliveryDetailBean;
import com.velmenia.seller.bean.order.GroupBookBean;
import com.velmenia.seller.bean.order.OrderDetailBean;
import com.velmenia.seller.bean.order.OrderDetailModularItemBean;
import com.velmenia.seller.bean.order.OrderDetailRefundBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.bean.order.OrderTimesBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.Tools;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Seller-side detail screen that fills one status header and one list of price rows, either from
 * an order or from a delivery note.
 */
public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.tv_orders_apply_stop_deliver_goods_flag)
    TextView tvOrdersApplyStopDeliverGoodsFlag;
    private String couponCode;
    private String orderCode;
    private int ticketNum;
    private ImageView ivOrderDetailStatePicture;
    private TextView tvOrderDetailStateExplain;
    private TextView tvOrderDetailStateName;
    private TextView tvOrderDetailStateTime;
    private LinearLayout llOrderDetailPriceModular;
    /**
     * Both init methods append to this list, and the rows are shown in the order they are added.
     */
    private final List<OrderDetailModularItemBean> priceList = new ArrayList<>();
    private TextView tvOrderDetailQuotedPrice;
    private EditText etOrderDetailModularLogistics;
    private TextView payFinal;
    /**
     * Subtracted from the live quote to show the final payment in payFinal.
     */
    private BigDecimal payB = BigDecimal.ZERO;
    private GroupBookBean groupBookBean;

    /**
     * Builds the order header and all price rows, then renders them. The status codes are compared
     * as text.
     */
    private void initOrder(OrderDetailBean.Data storeOrderDTO) {

        // Converted to String so the literal comparisons below work whatever type the status has.
        String orderStatus = String.valueOf(storeOrderDTO.getOrderStatus());
        OrderTimesBean orderTimes = storeOrderDTO.getOrderTimes();

        OrderPricesBean orderPrices = storeOrderDTO.getOrderPrices();
        StoreOrderCloseInfoDTOBean closeInfo = storeOrderDTO.getStoreOrderCloseInfoDTO();
        CashOnDeliveryDTOBean cashOnDeliveryDTO = storeOrderDTO.getCashOnDeliveryDTO();
        PaymentDTOBean paymentDTO = storeOrderDTO.getPaymentDTO();

        LogisticsDTOBean logistics = storeOrderDTO.getLogisticsDTO();

        // 构建顶部状态栏
        ivOrderDetailStatePicture.setImageResource("40".equals(orderStatus)
                ? R.drawable.ic_round_succeed_green_24dp
                : "0".equals(orderStatus)
                ? R.drawable.ic_round_close_red_24dp
                : R.drawable.ic_round_remind_blue_24dp);
        tvOrderDetailStateExplain.setText(R.string.order_status);
        tvOrderDetailStateName.setText(storeOrderDTO.getOrderStatusName());
        // "40" shows the finish time, "0" shows the closing text, and every other status gets a
        // hint or countdown.
        if ("40".equals(orderStatus)) {
            tvOrderDetailStateTime.setText("本订单于" + orderTimes.getFinishTime() + "已完成交易。");
        } else if ("0".equals(orderStatus)) {
            // Without close info, the time text is left unchanged.
            if (closeInfo != null) {
                String closeTime = closeInfo.getCloseTime();
                String applyTime = closeInfo.getApplyTime();
                String closeReason = closeInfo.getCloseReason();
                String applyReason = closeInfo.getApplyReason();
                // The apply time and reason take precedence over the close time and reason
                // whenever they are set.
                tvOrderDetailStateTime.setText("本订单于"
                        + (Tools.isEmpty(applyTime) ? closeTime : applyTime)
                        + "已关闭交易。\n(关闭原因：" + (Tools.isEmpty(applyReason) ? closeReason : applyReason) + ")");
            }
        } else {
            // 申请终止发货标识
            if ("1".equals(storeOrderDTO.getApplyStopDelivery())) {
                tvOrdersApplyStopDeliverGoodsFlag.setVisibility(View.VISIBLE);
                tvOrdersApplyStopDeliverGoodsFlag.setText("申请终止发货");
            }

            if ("20".equals(orderStatus)) {
                tvOrderDetailStateTime.setText("请尽快安排发货；请耐心等待买家确认收货。");
            } else {
                String payTime = "";
                // Uses the first group-buy payment with method "10" and status "20" whose
                // final-payment window has not opened yet. The comparison uses the server
                // timestamp, not the device clock.
                if (groupBookBean != null) {
                    // 查找尚未开始的尾款支付时间
                    for (GroupBookBean.GroupBookPayBean groupBookPay : groupBookBean.getGroupBookPays()) {
                        String paymentStatus = groupBookPay.getPaymentStatus();
                        if ("10".equals(groupBookPay.getPayMethod()) && "20".equals(paymentStatus)) {
                            long systemTimeStamp = groupBookBean.getSystemTimeStamp();
                            GroupBookBean.GroupBookCycleBean groupBookCycle = groupBookBean.getGroupBookCycle();
                            if (groupBookCycle != null && systemTimeStamp < groupBookCycle.getFinalPayStartTimeStamp()) {
                                payTime = groupBookCycle.getFinalPayStartTime();
                                break;
                            }
                        }
                    }
                }
                // Without such a window, the countdown runs from the to-pay close timestamp
                // instead.
                if (!Tools.isEmpty(payTime)) {
                    tvOrderDetailStateTime.setText(payTime + "开始支付尾款。");
                } else {
                    initOrderTimeStamp(orderStatus, orderTimes.getToPayCloseTimeStamp());
                }
            }
        }


        // 构建价格信息模板
        boolean priceIsReady = true; // 是否没有“待报价”商品
        List<StoreOrderDetailsBean> storeOrderDetails = storeOrderDTO.getStoreOrderDetails();
        // Any line with an original price of zero means the order still awaits a quote. Comparing
        // doubleValue treats 0 and 0.00 alike, which BigDecimal.equals would not.
        for (StoreOrderDetailsBean storeOrderDetail : storeOrderDetails) {
            if (0 == storeOrderDetail.getOriginalPrice().doubleValue()) {
                priceIsReady = false;
                break;
            }
        }
        // 拼团已支付金额
        BigDecimal extraPrice = BigDecimal.ZERO;
        // Sums paid group-buy amounts with status "20" for methods "10" and "20", e.g. 30.00 +
        // 70.00 = 100.00.
        if (groupBookBean != null) {
            for (GroupBookBean.GroupBookPayBean groupBookPay : groupBookBean.getGroupBookPays()) {
                String payMethod = groupBookPay.getPayMethod();
                String paymentStatus = groupBookPay.getPaymentStatus();

                if ("10".equals(payMethod) && "20".equals(paymentStatus)) {
                    extraPrice = extraPrice.add(groupBookPay.getAmount());
                } else if ("20".equals(payMethod) && "20".equals(paymentStatus)) {
                    extraPrice = extraPrice.add(groupBookPay.getAmount());
                }
            }
        }
        // Only statuses "14" and "16" get an editable logistics fee and hide the shipped,
        // unshipped and points amounts.
        boolean forShipping = "14".equals(orderStatus) || "16".equals(orderStatus);

        //  商品合计
        priceList.add(new OrderDetailModularItemBean(
                "商品合计",
                priceIsReady ? getString(R.string.money) + orderPrices.getOriginalTotalPrice().toPlainString() : getString(R.string.face_discuss)
        ));
        // 物流费贴士展示
        String logisticsPriceType = storeOrderDTO.getLogisticsPriceType();
        // The fee is editable only while no group-buy amount has been paid. Otherwise a fixed,
        // 2-place fee row is used.
        if (forShipping && extraPrice.doubleValue() == 0) {
            // The fee shows empty when the price type is "0" or the goods still await a quote.
            OrderDetailModularItemBean logistics2 = new OrderDetailModularItemBean(
                    "物流费",
                    "0".equals(logisticsPriceType) || !priceIsReady ? "" : orderPrices.getLogisticsPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()
            );
            // The explanation tip appears only for logistics type "10". Its click handler is
            // attached only when there are freight configs, and the list must be non-null. The
            // view is disabled on click to block repeated taps.
            if ("10".equals(logistics.getLogisticsType())) {
                logistics2.setTips("配送费说明");
                logistics2.setTipsImage(R.drawable.ic_question_24dp);
                if (cashOnDeliveryDTO != null) {
                    List freightConfigs = cashOnDeliveryDTO.getFreightConfigs();
                    if (!freightConfigs.isEmpty()) {
                        logistics2.setOnTipsClickListener(v -> {
                            v.setEnabled(false);
                            showLogisticsExplainDialog(freightConfigs, v);
                        });
                    }
                }
            }
            // 设置物流费输入框
            logistics2.setWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d(TAG, "onTextChanged: " + s);
                    String sequence = s.toString();
                    // 处理首位输入
                    if (sequence.length() == 2 && sequence.charAt(0) == '0' && !sequence.contains(".")) {
                        etOrderDetailModularLogistics.setText(sequence.substring(1));
                        etOrderDetailModularLogistics.setSelection(etOrderDetailModularLogistics.length());
                        return;
                    } else if (sequence.length() == 1 && sequence.charAt(0) == '.') {
                        etOrderDetailModularLogistics.setText("");
                        return;
                    }
                    BigDecimal logisticsPrice = logistics.getLogisticsPrice();
                    BigDecimal logistic;
                    // 设置新物流费
                    if (Tools.isEmpty(s)) {
                        logistic = BigDecimal.ZERO;
                    } else {
                        // The field must hold digits with at most one dot. Any other text makes
                        // this constructor throw NumberFormatException.
                        logistic = new BigDecimal(s.toString());
                    }
                    // BigDecimal.equals also compares scale, so "5" and "5.00" count as different
                    // and the bean is updated.
                    if (!logistic.equals(logisticsPrice)) {
                        logistics.setLogisticsPrice(logistic);
                    }
                    // 计算新的报价总额
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    BigDecimal totalOriginalPrice = BigDecimal.ZERO;
                    List<StoreOrderDetailsBean> data = storeOrderDTO.getStoreOrderDetails();
                    // Quote is the sum of number × orderQuantity, e.g. 2×10 + 3×5 = 35, and with a
                    // fee of 8 it becomes 43. A line with a null or negative number, or a zero
                    // number without a product code, resets the total to 0.00 and stops the loop.
                    for (StoreOrderDetailsBean bean : data) {
                        BigDecimal originalPrice = bean.getOriginalPrice();
                        BigDecimal orderQuantity = bean.getOrderQuantity();
                        totalOriginalPrice = totalOriginalPrice.add(originalPrice.multiply(orderQuantity));
                        BigDecimal number = bean.getNumber();
                        if (number != null && (number.doubleValue() > 0 ||
                                (!Tools.isEmpty(bean.getProductCode()) && number.doubleValue() == 0))) {
                            totalPrice = totalPrice.add(number.multiply(orderQuantity));
                        } else {
                            totalPrice = new BigDecimal("0.00");
                            break;
                        }
                    }
                    BigDecimal quotedPrice;
                    // A zero goods total leaves the fee out, so the quote stays at zero and reads
                    // as face_discuss.
                    if (totalPrice.doubleValue() == 0) {
                        quotedPrice = new BigDecimal(0);
                    } else {
                        quotedPrice = totalPrice.add(logistic);
                    }
                    tvOrderDetailQuotedPrice.setText(
                            Tools.isEmpty(s) || (0 >= quotedPrice.doubleValue())
                                    ? getString(R.string.face_discuss)
                                    : getString(R.string.money) + Tools.decimalFormat(quotedPrice.toPlainString())
                    );
                    // The final payment is the quote minus payB, rounded half-up to 2 places, e.g.
                    // 43 − 10.005 = 32.995 → 33.00.
                    if (payFinal != null && groupBookBean != null) {
                        payFinal.setText("支付尾款：￥"
                                + quotedPrice.subtract(payB).setScale(2, RoundingMode.HALF_UP)
                        );
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            priceList.add(logistics2);
        } else {
            priceList.add(new OrderDetailModularItemBean("物流费", getString(R.string.money) + orderPrices.getLogisticsPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()));
        }
        // 商品优惠
        priceList.add(new OrderDetailModularItemBean(
                getString(R.string.order_product_promotion),
                getString(R.string.minus_money) + orderPrices.getDiscountPreferentialPrice().toPlainString()
        ));
        // 构造优惠券价格项
        OrderDetailModularItemBean coupon = new OrderDetailModularItemBean(
                "券优惠",
                getString(R.string.minus_money) + orderPrices.getCouponPreferentialPrice().toPlainString()
        );
        coupon.setTipsImage(R.drawable.ic_info_gray_16dp);
        coupon.setTips("查看");
        // The button is disabled while the dialog is open and is enabled again only when the
        // callback reports which == 1.
        coupon.setOnTipsClickListener(v -> {
            v.setEnabled(false);
            DialogUtils.getInstance().showTipsDialog(v.getContext(), "优惠券",
                    Tools.isEmpty(couponCode) ? "未使用优惠券" : "使用了优惠券\n" + couponCode + "（" + ticketNum + " 张）", "关闭",
                    which -> {
                        if (1 == which) {
                            v.setEnabled(true);
                        }
                    });
        });
        priceList.add(coupon);

        priceList.add(new OrderDetailModularItemBean(
                "金豆抵扣",
                getString(R.string.minus_money) + orderPrices.getGoldBeanPreferentialPrice().toPlainString()
        ));
        // 订单总价
        OrderDetailModularItemBean totalAmount = new OrderDetailModularItemBean(
                getString(R.string.order_total_price),
                !"0".equals(logisticsPriceType) && priceIsReady ? getString(R.string.money) + orderPrices.getOrderTotalPrice().setScale(2, RoundingMode.HALF_UP).toPlainString() : getString(R.string.face_discuss)
        );
        // The total reads face_discuss when the logistics price type is "0" or any item still
        // awaits a quote.
        totalAmount.setContentColor(R.color.orange);
        priceList.add(totalAmount);
        // 支付金额
        boolean isPaidOff = "10".equals(paymentDTO.getPaymentStatus()) && extraPrice.doubleValue() == 0;
        // Payment types "50" and "70" count as agent pay.
        boolean agentPay = "50".equals(paymentDTO.getPaymentType()) || "70".equals(paymentDTO.getPaymentType());
        // Shows "-" for agent pay, or when the payment status is "10" with no group-buy payment;
        // closed orders show ¥ 0.00 instead. Otherwise the group-buy sum is shown when positive,
        // else the order's pay total.
        OrderDetailModularItemBean actualPrice = new OrderDetailModularItemBean(
                "支付金额",
                agentPay || isPaidOff
                        ? ("0".equals(orderStatus) ? " ¥ 0.00" : "-")
                        : getString(R.string.money) + (extraPrice.doubleValue() > 0 ? extraPrice : orderPrices.getPayTotalprice()).toPlainString()
        );
        // The pay-detail button is offered for orders outside group buying, or group-buy orders
        // that already have payments.
        if (extraPrice.doubleValue() > 0 || null == groupBookBean) {
            actualPrice.setButtonName(getString(R.string.pay_detail));
            actualPrice.setOnButtonClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), OrderPayActivity.class);
                intent.putExtra("BEAN", storeOrderDTO.toString());
                intent.putExtra("ORDER_CODE", orderCode);
                v.getContext().startActivity(intent);
            });
        }
        priceList.add(actualPrice);
        priceList.add(new OrderDetailModularItemBean(
                "已发货款",
                forShipping ? "-" : getString(R.string.money) + orderPrices.getDriverGoodsPrice().toPlainString()
        ));
        priceList.add(new OrderDetailModularItemBean(
                "未发货款",
                forShipping ? "-" : getString(R.string.money) + orderPrices.getNeverDriverGoodsPrice().toPlainString()
        ));
        // 退款金额
        boolean showRefund = ("40".equals(orderStatus) || "0".equals(orderStatus)) && !agentPay;
        // Refund is shown only for finished or closed orders that are not agent pay. Missing
        // refund info reads 0.00.
        OrderDetailRefundBean refundOrderInfo = storeOrderDTO.getRefundOrderInfo();
        OrderDetailModularItemBean refund = new OrderDetailModularItemBean(
                "退款金额",
                showRefund
                        ? getString(R.string.money) + (null != refundOrderInfo ? refundOrderInfo.getRefundPrice().toPlainString() : "0.00")
                        : "-"
        );
        // The button needs a refund code, which is passed under the ORDER_CODE key. The payment
        // bean is attached only when agentPayFlag is 1.
        if (null != refundOrderInfo && !Tools.isEmpty(refundOrderInfo.getRefundCode())) {
            refund.setButtonName("退款明细");
            refund.setOnButtonClickListener(v -> {
                Intent intent = new Intent(v.getContext(), OrderRefundActivity.class);
                intent.putExtra("ORDER_CODE", refundOrderInfo.getRefundCode());
                if (1 == paymentDTO.getAgentPayFlag()) {
                    intent.putExtra("BEAN", paymentDTO.toString());
                }
                startActivity(intent);
            });
        }
        priceList.add(refund);
        OrderDetailModularItemBean points = new OrderDetailModularItemBean(
                "已获得积分",
                forShipping ? "-" : getString(R.string.money) + orderPrices.getOrderPoint().toPlainString()
        );
        points.setShowImage(true);
        priceList.add(points);
        priceList.add(new OrderDetailModularItemBean(
                "已获得金豆",
                orderPrices.getOrderGoldBean().toPlainString()
        ));
        priceList.add(new OrderDetailModularItemBean(
                "应退使用金豆",
                orderPrices.getReturnGoldBean().toPlainString()
        ));
        // 刷新UI
        initModularLayout(priceList, llOrderDetailPriceModular);
    }

    /**
     * Same header and price rows, built from a delivery note. Status "40" gets the success icon
     * and "50" the closed icon.
     */
    private void initDelivery(DeliveryDetailBean.Data delivery) {
        String deliveryStatus = delivery.getDeliveryStatus();

        //设置发货单状态
        ivOrderDetailStatePicture.setImageResource("40".equals(deliveryStatus)
                ? R.drawable.ic_round_succeed_green_24dp
                : "50".equals(deliveryStatus)
                ? R.drawable.ic_round_close_red_24dp
                : R.drawable.ic_round_remind_blue_24dp);
        tvOrderDetailStateExplain.setText(R.string.delivery_status);
        // deliveryStatus must not be null, because a switch on a null String throws
        // NullPointerException. Any status not listed falls through to the closed text.
        switch (deliveryStatus) {
            case "20":
                tvOrderDetailStateTime.setText("请尽快选择配送方式及安排发货。");
                break;
            case "30":
                // Status "30" counts down using the confirm-receive time and the apply-close time.
                initDeliveryTimeStamp(delivery.getConfirmReceiveTime(), delivery.getApplyCloseTime());
                break;
            case "40":
                // Receive type "10" means the customer confirmed receipt; any other type means the
                // merchant delivered.
                String flag = "10".equals(delivery.getReceiveType()) ? "客户已确认收货。" : "商家已派件成功。";
                tvOrderDetailStateTime.setText("本发货单于" + delivery.getReceiveTime() + flag);
                break;
            default:
                tvOrderDetailStateTime.setText("本发货单于" + delivery.getCloseTime() + "已关闭。");
                break;
        }
        tvOrderDetailStateName.setText(delivery.getDeliveryStatusName());

        //商品合计
        BigDecimal originalTotalPrice = delivery.getOriginalTotalPrice().setScale(2, RoundingMode.HALF_UP);
        priceList.add(new OrderDetailModularItemBean(
                "商品合计",
                getString(R.string.money) + originalTotalPrice.toPlainString()
        ));

        //商品优惠
        BigDecimal preferentialTotalPrice = delivery.getPreferentialTotalPrice().setScale(2, RoundingMode.HALF_UP);
        priceList.add(new OrderDetailModularItemBean(
                "商品优惠",
                getString(R.string.minus_money) + preferentialTotalPrice.toPlainString()
        ));

        //券优惠
        OrderDetailModularItemBean coupon = new OrderDetailModularItemBean(
                "券优惠",
                getString(R.string.minus_money) + delivery.getCouponPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()
        );
        coupon.setTipsImage(R.drawable.ic_info_gray_16dp);
        coupon.setTips("查看");
        // The tip stays disabled until the dialog reports which == 1.
        coupon.setOnTipsClickListener(v -> {
            v.setEnabled(false);
            DialogUtils.getInstance().showTipsDialog(v.getContext(), "优惠券",
                    Tools.isEmpty(couponCode) ? "未使用优惠券" : "使用了优惠券\n" + couponCode + "（" + ticketNum + " 张）", "关闭",
                    which -> {
                        if (1 == which) {
                            v.setEnabled(true);
                        }
                    });
        });
        priceList.add(coupon);

        //金豆抵扣
        priceList.add(new OrderDetailModularItemBean(
                "金豆抵扣",
                getString(R.string.minus_money) + delivery.getCouponPrice().toPlainString()
        ));

        //折让
        priceList.add(new OrderDetailModularItemBean(
                "折让",
                getString(R.string.minus_money) + delivery.getAllowanceAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()
        ));

        //发货单总价
        OrderDetailModularItemBean totalAmount = new OrderDetailModularItemBean(
                "发货单总价",
                getString(R.string.money) + delivery.getTotalPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()
        );
        totalAmount.setContentColor(R.color.orange);
        priceList.add(totalAmount);

        //已获得积分
        priceList.add(new OrderDetailModularItemBean(
                "已获得积分",
                delivery.getPoints().toPlainString()
        ));

        //已获得金豆
        priceList.add(new OrderDetailModularItemBean(
                "已获得金豆",
                delivery.getGoldBean()
        ));

        // 刷新UI
        initModularLayout(priceList, llOrderDetailPriceModular);
    }
}

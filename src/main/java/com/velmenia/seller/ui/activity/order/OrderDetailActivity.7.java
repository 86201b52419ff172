package com.velmenia.seller.ui.activity.order;

import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.AgentPayCustomerBean;
import com.velmenia.seller.bean.LogisticsDTOBean;
import com.velmenia.seller.bean.PaymentDTOBean;
import com.velmenia.seller.bean.StoreOrderCloseInfoDTOBean;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.delivery.DeliveryDetailBean;
import com.velmenia.seller.bean.delivery.DeliveryOrdersBean;
import com.velmenia.seller.bean.order.GroupBookBean;
import com.velmenia.seller.bean.order.OrderAgentPayJsonBean;
import com.velmenia.seller.bean.order.OrderDetailBean;
import com.velmenia.seller.bean.order.OrderDetailModularItemBean;
import com.velmenia.seller.bean.order.OrderDetailRefundBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.bean.order.OrderTimesBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.DialogBottomAdapter;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.dialog.OrderAgentPayDialog;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Holds the most recently created bottom dialog so that an item click can dismiss it.
     */
    private AlertDialog bottomDialog = null;

    private LinearLayout llOrderDetailMessageModular;
    private LinearLayout llOrderDetailTimeModular;
    private final List<OrderDetailModularItemBean> timeList = new ArrayList<>();

    private TextView tvOrderDetailCustomerName;
    private TextView tvOrderDetailConsignorOrConsigneeNameLeft;
    private TextView tvOrderDetailConsignorOrConsigneeNameRight;
    private TextView tvOrderDetailConsignorNameConsignorPhone;
    private TextView tvOrderDetailConsigneeAddressOrCarNumberLeft;
    private TextView tvOrderDetailConsigneeAddressOrCarNumberRight;
    private TextView tvOrderDetailConsignorAddress;
    private TextView tvOrderDetailShortName;
    private TextView tvOrderDetailExpectedDeliveryTime;
    private TextView tvOrderDetailSellerMemoEdit;
    private TextView tvOrderDetailSellerMemo;
    private TextView tvOrderDetailSellerMemoTime;
    private TextView tvOrderDetailMemo;

    private View llOrderDetailSupportedTimeShow;
    private View llOrderDetailWarehouseShow;
    private GroupBookBean groupBookBean;

    /**
     * 订单 == 主要信息 ==
     */
    private void initOrderBasicMessage(OrderDetailBean.Data data) {
        OrderPricesBean orderPrices = data.getOrderPrices();
        PaymentDTOBean paymentDTO = data.getPaymentDTO();
        LogisticsDTOBean logisticsDTO = data.getLogisticsDTO();
        List<DeliveryOrdersBean> deliveryOrders = data.getDeliveryOrders();

        // Set when any line item has a zero original price. Comparing through doubleValue treats 0
        // and 0.00 alike, which BigDecimal.equals would not.
        boolean b = false;
        for (StoreOrderDetailsBean storeOrderDetail : data.getStoreOrderDetails()) {
            BigDecimal originalPrice = storeOrderDetail.getOriginalPrice();
            if (originalPrice.doubleValue() == 0) {
                b = true;
                break;
            }
        }

        // Either a logistics price type of "0" or any zero-priced item makes the total show the
        // face-discuss label instead of an amount.
        boolean isFaceDiscuss = "0".equals(data.getLogisticsPriceType()) || b;
        List<OrderDetailModularItemBean> messageList = new ArrayList<>();
        String storePurchaseOrderCode = data.getStorePurchaseOrderCode();
        OrderDetailModularItemBean bean1 = new OrderDetailModularItemBean(getString(R.string.order_code)
                , storePurchaseOrderCode);
        if (!Tools.isEmpty(storePurchaseOrderCode)) {
            bean1.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), storePurchaseOrderCode));
        }

        messageList.add(bean1);

        String storeOrderCode = data.getStoreOrderCode();
        OrderDetailModularItemBean bean2 = new OrderDetailModularItemBean("店单编号：", isEmpty(storeOrderCode));
        if (!Tools.isEmpty(storeOrderCode)) {
            bean2.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), storeOrderCode));
        }
        messageList.add(bean2);

        String storeOrderTime = data.getStoreOrderTime();
        OrderDetailModularItemBean bean3 = new OrderDetailModularItemBean("店单生成：", isEmpty(storeOrderTime));
        messageList.add(bean3);

        // The ternary evaluates only the chosen branch, so orderPrices is read only when a real
        // amount is shown.
        String orderTotal = isFaceDiscuss ? getString(R.string.face_discuss) : getString(R.string.money) + orderPrices.getOrderTotalPrice().toPlainString();

        messageList.add(new OrderDetailModularItemBean(getString(R.string.order_total),
                orderTotal));
        GroupBookBean.GroupBookPayBean deposit = null;
        GroupBookBean.GroupBookPayBean balance = null;
        String payModeStr = getString(R.string.pay_mode);
        String depositTypeName = "-";
        if (groupBookBean != null) {
            List<GroupBookBean.GroupBookPayBean> groupBookPays = groupBookBean.getGroupBookPays();
            // Pay method "10" is the deposit and "20" is the balance. If several entries share a
            // method, the last one wins.
            for (GroupBookBean.GroupBookPayBean groupBookPay : groupBookPays) {
                String payMethod = groupBookPay.getPayMethod();
                if ("10".equals(payMethod)) {
                    String paymentStatus = groupBookPay.getPaymentStatus();
                    if ("20".equals(paymentStatus)) {
                        depositTypeName = groupBookPay.getPaymentTypeName();
                    }
                    // The deposit is recorded whatever its payment status. Its type name is only
                    // taken when the status is "20"; otherwise the row keeps "-".
                    deposit = groupBookPay;
                } else if ("20".equals(payMethod)) {
                    String paymentStatus = groupBookPay.getPaymentStatus();
                    if ("20".equals(paymentStatus)) {
                        // The balance is recorded only when paid (status "20"), so an unpaid
                        // balance adds no row.
                        balance = groupBookPay;
                    }
                }
            }
        }

        // Any deposit entry, paid or not, relabels the payment row and replaces the payment type
        // name.
        if (deposit != null) {
            payModeStr = "订金支付：";
        }

        OrderDetailModularItemBean bean4 = new OrderDetailModularItemBean(payModeStr,
                deposit == null ? paymentDTO.getPaymentTypeName() : depositTypeName);
        // When a deposit exists, every agent-pay field comes from the deposit entry, even if the
        // flag was set on paymentDTO. agentPayCustomer is only read when there is no deposit.
        if (1 == paymentDTO.getAgentPayFlag() || (deposit != null && 1 == deposit.getAgentPayFlag())) {
            // The agent-pay details are captured once here; the dialog shows this snapshot, not
            // live data.
            OrderAgentPayJsonBean orderPaymentInfoDTO = new OrderAgentPayJsonBean();
            AgentPayCustomerBean agentPayCustomer = paymentDTO.getAgentPayCustomer();
            orderPaymentInfoDTO.setTelephone(deposit != null ? deposit.getPayCustomerPhone() : agentPayCustomer.getTelephone());
            orderPaymentInfoDTO.setCustomerName(deposit != null ? deposit.getPayCustomerName() : agentPayCustomer.getCustomerName());
            orderPaymentInfoDTO.setCustomerCode(deposit != null ? deposit.getPayCustomerCode() : agentPayCustomer.getCustomerCode());
            orderPaymentInfoDTO.setAgentPayOrderCode(deposit != null ? deposit.getAgentPayOrderCode() : paymentDTO.getAgentPayOrderCode());
            orderPaymentInfoDTO.setPayTime(deposit != null ? deposit.getPayTime() : data.getOrderTimes().getPayTime());
            orderPaymentInfoDTO.setPaymentTypeName(deposit != null ? deposit.getPaymentTypeName() : paymentDTO.getPaymentTypeName());
            orderPaymentInfoDTO.setOrderPrice(deposit != null ? deposit.getAmount() : paymentDTO.getPayTotalPrice());

            bean4.setOnAgentPayFlagClickListener(v ->
                    new OrderAgentPayDialog(this, orderPaymentInfoDTO).show());
        }
        messageList.add(bean4);
        if (balance != null) {
            OrderDetailModularItemBean payModeBean = new OrderDetailModularItemBean("尾款支付：",
                    balance.getPaymentTypeName());
            if (1 == balance.getAgentPayFlag()) {
                OrderAgentPayJsonBean orderPaymentInfoDTO = new OrderAgentPayJsonBean();
                orderPaymentInfoDTO.setTelephone(balance.getPayCustomerPhone());
                orderPaymentInfoDTO.setCustomerName(balance.getPayCustomerName());
                orderPaymentInfoDTO.setAgentPayOrderCode(balance.getAgentPayOrderCode());
                orderPaymentInfoDTO.setPayTime(balance.getPayTime());
                orderPaymentInfoDTO.setPaymentTypeName(balance.getPaymentTypeName());
                orderPaymentInfoDTO.setOrderPrice(balance.getAmount());
                orderPaymentInfoDTO.setCustomerCode(balance.getPayCustomerCode());
                payModeBean.setOnAgentPayFlagClickListener(v ->
                        new OrderAgentPayDialog(this, orderPaymentInfoDTO).show());
            }
            messageList.add(payModeBean);
        }

        OrderDetailModularItemBean logisticsModels = new OrderDetailModularItemBean(getString(R.string.logistics_mode), logisticsDTO.getLogisticsTypeName());
        messageList.add(logisticsModels);


        String orderType;
        // A group-book order takes priority over the order type code. Any code other than "10" or
        // "20", including null, is shown as 代发订单.
        if (groupBookBean != null) {
            orderType = "拼团订单（" + groupBookBean.getBookStatusName() + " " + data.getActivityCode() + "）";
        } else if ("10".equals(data.getOrderType())) {
            orderType = "普通订单";
        } else if ("20".equals(data.getOrderType())) {
            orderType = "直发订单";
        } else {
            orderType = "代发订单";
        }
        messageList.add(new OrderDetailModularItemBean("订单类型：", orderType));
        messageList.add(new OrderDetailModularItemBean(getString(R.string.order_form_mode), data.getAppType()));

        OrderDetailBean.Data.SalesmanData salesmanData = data.getDistributionSalesman();
        if (salesmanData != null) {
            messageList.add(new OrderDetailModularItemBean("外部分销：",
                    salesmanData.getCustomerCode() + "(" + salesmanData.getCustomerName() + "/" + salesmanData.getTelephone() + ")"));
        }
        // Codes are joined with ",\n", and the click handler below splits on that same separator.
        // Change both together. For example, codes A and B become "A,\nB", and the dialog then
        // shows two entries.
        if (!deliveryOrders.isEmpty()) {
            String deliveryOrderCodes = "";
            for (DeliveryOrdersBean deliveryOrders1 : deliveryOrders) {
                // An empty or null code leaves the accumulator empty, so the next code starts the
                // string without a separator.
                if (Tools.isEmpty(deliveryOrderCodes)) {
                    deliveryOrderCodes = deliveryOrders1.getDeliveryOrderCode();
                } else {
                    deliveryOrderCodes = deliveryOrderCodes + ",\n" + deliveryOrders1.getDeliveryOrderCode();
                }
            }
            OrderDetailModularItemBean bean = new OrderDetailModularItemBean(getString(R.string.ship_code)
                    , deliveryOrderCodes);
            if (!Tools.isEmpty(deliveryOrderCodes)) {
                String finalDeliveryOrderCodes = deliveryOrderCodes;
                bean.setOnButtonClickListener(view -> {
                    // A comma appears only when two or more codes were joined, so a single code is
                    // copied directly without opening the dialog.
                    if (finalDeliveryOrderCodes.contains(",")) {
                        List<String> details = new ArrayList<>(Arrays.asList(finalDeliveryOrderCodes.split(",\n")));
                        for (int i = 0; i <details.size();i++){
                            // Each entry is prefixed with the copy label. The click handler strips
                            // exactly that label's length to recover the raw code, so both places
                            // must use the same string.
                            details.set(i,getString(R.string.copy)+  details.get(i));
                        }
                        DialogBottomAdapter dialogBottomAdapter = new DialogBottomAdapter(details);

                        dialogBottomAdapter.setOnItemClickListener((adapter, view1, position) -> {
                            String itemData = details.get(position);
                            Tools.copyOrderNumber(getApplicationContext(), itemData.substring(getString(R.string.copy).length()));
                            // The bottomDialog field is assigned after this listener is
                            // registered. It is read at click time, so it refers to the dialog
                            // created just below.
                            if (bottomDialog!=null)
                            bottomDialog.dismiss();
                        });
                        bottomDialog = DialogUtils.getInstance().createBottomDialog(this, details, dialogBottomAdapter);
                    } else {
                        Tools.copyOrderNumber(getApplicationContext(), finalDeliveryOrderCodes);
                    }
                });
            }
            messageList.add(bean);
        }

        OrderDetailRefundBean refundOrderInfo = data.getRefundOrderInfo();
        // The refund row is always added, showing "-" when there is no refund info.
        String s = refundOrderInfo != null ? isEmpty(refundOrderInfo.getRefundCode()) : "-";
        messageList.add(new OrderDetailModularItemBean("退款单号：", s));

        initMessageModularLayout(messageList, llOrderDetailMessageModular);
    }

    /**
     * 发货单 == 主要信息 ==
     */
    private void initDeliveryBasicMessage(DeliveryDetailBean.Data data) {
        List<OrderDetailModularItemBean> messages = new ArrayList<>();
        String deliveryOrderCode = data.getDeliveryOrderCode();
        OrderDetailModularItemBean bean1 = new OrderDetailModularItemBean(getString(R.string.delivery_code)
                , deliveryOrderCode);
        if (!Tools.isEmpty(deliveryOrderCode)) {
            bean1.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), deliveryOrderCode));
        }
        messages.add(bean1);

        BigDecimal deliveryTotalPrice = data.getTotalPrice();
        // Rounds the total to two decimals half-up. For example, 12.345 becomes 12.35 and 12.3
        // becomes 12.30.
        BigDecimal scale = deliveryTotalPrice.setScale(2,RoundingMode.HALF_UP);
        messages.add(new OrderDetailModularItemBean(getString(R.string.delivery_total),
                getString(R.string.money) + scale.toPlainString()));

        String outBoundOrderCode = data.getOutBoundOrderCode();
        OrderDetailModularItemBean bean = new OrderDetailModularItemBean("关联出库单号：", isEmpty(outBoundOrderCode));
        if (!Tools.isEmpty(outBoundOrderCode)) {
            bean.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), outBoundOrderCode));
        }
        messages.add(bean);
        String logisticsType = data.getLogisticsType();
        String payLogisticsType = data.getPayLogisticsType();
        // Delivery status "20" shows "-" for the logistics mode here and for the delivery memo at
        // the end.
        messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_mode),
                "20".equals(data.getDeliveryStatus()) ? "-" : isEmpty(data.getLogisticsTypeName())));

        // The carrier block is skipped for delivery status "20" (compared case-insensitively) or
        // when either logistics type is "40".
        if (!("20".equalsIgnoreCase(data.getDeliveryStatus()) || "40".equals(logisticsType) || "40".equals(payLogisticsType))) {

            // Type "20" shows the company and tracking code. Every other type shows the car,
            // driver name and driver phone.
            if ("20".equals(logisticsType)) {
                messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_company),
                        isEmpty(data.getLogisticsCompany())));

                String logisticsCode = data.getLogisticsCode();
                OrderDetailModularItemBean bean2 = new OrderDetailModularItemBean(getString(R.string.logistics_code),
                        isEmpty(logisticsCode));
                if (!Tools.isEmpty(logisticsCode)) {
                    bean2.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), logisticsCode));
                }
                messages.add(bean2);
            } else {
                messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_car), isEmpty(data.getCarNumber())));
                messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_driver_name), isEmpty(data.getDriverName())));
                messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_driver_phone), isEmpty(data.getDriverPhone())));
            }
        }
        messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_delivery_memo),
                "20".equals(data.getDeliveryStatus()) ? "-" : isEmpty(data.getLogisticsMemo())));
        initMessageModularLayout(messages, llOrderDetailMessageModular);
    }

    private void initHideMessage() {
        llOrderDetailSupportedTimeShow.setVisibility(View.GONE);
        llOrderDetailWarehouseShow.setVisibility(View.GONE);
    }

    /**
     * 订单 == 收发货信息、备注与时间节点 ==
     */
    private void initOrderShipMessage(OrderDetailBean.Data data) {
        // Both optional blocks are hidden first, so only logistics type "40" turns them back on.
        // Other types never leave them visible from an earlier call.
        initHideMessage();
        LogisticsDTOBean logisticsDTO = data.getLogisticsDTO();
        String orderStatus = String.valueOf(data.getOrderStatus());
        OrderTimesBean orderTimes = data.getOrderTimes();
        StoreOrderCloseInfoDTOBean storeOrderCloseInfoDTO = data.getStoreOrderCloseInfoDTO();
        boolean isCancelRefund = "14".equals(orderStatus);
        boolean isWaitSure = "16".equals(orderStatus);
        String customerMemoName = data.getCustomerMemoName();
        tvOrderDetailCustomerName.setText(isEmpty(data.getCustomerName())
                + (Tools.isEmpty(customerMemoName) ? "" : "(" + customerMemoName + ")"));

        // Type "40" swaps the labels to consignor details and car number, and shows the expected
        // delivery time and warehouse. The consignee name row below is set for every type.
        if ("40".equals(logisticsDTO.getLogisticsType())) {
            tvOrderDetailConsignorOrConsigneeNameLeft.setText(R.string.consignor_message);
            tvOrderDetailConsigneeAddressOrCarNumberLeft.setText(R.string.car_number);
            tvOrderDetailConsigneeAddressOrCarNumberRight.setText(isEmpty(logisticsDTO.getCarNumber()));
            llOrderDetailSupportedTimeShow.setVisibility(View.VISIBLE);
            tvOrderDetailExpectedDeliveryTime.setText(isEmpty(orderTimes.getExpectedDeliveryTime()));
            llOrderDetailWarehouseShow.setVisibility(View.VISIBLE);
            String supportedTime = logisticsDTO.getSupportedTime();
            tvOrderDetailShortName.setText(logisticsDTO.getShortName() + (Tools.isEmpty(supportedTime) ? "" : "(" + supportedTime + ")"));
            tvOrderDetailConsignorNameConsignorPhone.setText(logisticsDTO.getConsignorName() + "，" + logisticsDTO.getConsignorPhone());
            tvOrderDetailConsignorAddress.setText(logisticsDTO.getConsignorAddress());
        } else {
            tvOrderDetailConsignorOrConsigneeNameLeft.setText(R.string.consignee_message);
            tvOrderDetailConsigneeAddressOrCarNumberLeft.setText(R.string.delivery_address);
            tvOrderDetailConsigneeAddressOrCarNumberRight.setText(logisticsDTO.getConsigneeAddress());
        }
        tvOrderDetailConsignorOrConsigneeNameRight.setText(logisticsDTO.getConsigneeName() + "，" + logisticsDTO.getConsigneePhone());

        tvOrderDetailMemo.setText(isEmpty(data.getMemo()));

        if (Tools.isEmpty(data.getSellerMemo())) {
            tvOrderDetailSellerMemo.setVisibility(View.GONE);
            tvOrderDetailSellerMemoEdit.setVisibility(View.VISIBLE);
        } else {
            tvOrderDetailSellerMemo.setVisibility(View.VISIBLE);
            tvOrderDetailSellerMemo.setText(data.getSellerMemo());
        }

        if (Tools.isEmpty(data.getSellerMemoTime())) {
            tvOrderDetailSellerMemoTime.setVisibility(View.GONE);
        } else {
            tvOrderDetailSellerMemoTime.setVisibility(View.VISIBLE);
            tvOrderDetailSellerMemoTime.setText("（最近更新 " + data.getSellerMemoTime() + "）");
        }

        // This block runs after the memo visibility above and overrides it. For statuses 40, 0, 14
        // and 16 the edit entry is hidden and the memo is always shown. For all other statuses the
        // edit entry is always visible.
        if ("40".equals(orderStatus) || "0".equals(orderStatus) || "14".equals(orderStatus) || "16".equals(orderStatus)) {
            tvOrderDetailSellerMemoEdit.setVisibility(View.GONE);
            tvOrderDetailSellerMemo.setVisibility(View.VISIBLE);
            tvOrderDetailSellerMemo.setText(isEmpty(data.getSellerMemo()));
        } else {
            tvOrderDetailSellerMemoEdit.setVisibility(View.VISIBLE);
        }

        // timeList is a field and is only appended to here, so each call adds to whatever the list
        // already holds.
        timeList.add(new OrderDetailModularItemBean("下单时间", orderTimes.getCreateDateTime()));
        if (groupBookBean != null) {
            List<GroupBookBean.GroupBookPayBean> groupBookPays = groupBookBean.getGroupBookPays();
            String froursTime = "";
            String backTime = "";
            // Only paid entries (status "20") give a time. If several paid entries share a method,
            // the last one wins.
            for (GroupBookBean.GroupBookPayBean groupBookPay : groupBookPays) {
                String payMethod = groupBookPay.getPayMethod();
                String paymentStatus = groupBookPay.getPaymentStatus();
                if ("10".equals(payMethod)) {
                    if ("20".equals(paymentStatus)) {
                        froursTime = groupBookPay.getPayTime();
                    }
                } else if ("20".equals(payMethod)) {
                    if ("20".equals(paymentStatus)) {
                        backTime = groupBookPay.getPayTime();
                    }
                }
            }
            if (!Tools.isEmpty(froursTime)) {
                timeList.add(new OrderDetailModularItemBean("订金支付时间：", froursTime));
            }
            if (!Tools.isEmpty(backTime)) {
                timeList.add(new OrderDetailModularItemBean("尾款支付时间：", backTime));
            }
        }

        // Statuses 14 and 16 suppress the payment, finish, stop-delivery and close rows.
        if (!isCancelRefund && !isWaitSure) {
            if (!Tools.isEmpty(orderTimes.getPayTime())) {
                OrderDetailModularItemBean orderDetailModularItemBean = new OrderDetailModularItemBean("支付时间",
                        orderTimes.getPayTime());
                timeList.add(orderDetailModularItemBean);
            }
            if ("40".equals(orderStatus)) {
                timeList.add(new OrderDetailModularItemBean("完成时间", orderTimes.getFinishTime()));
            }

            String applyStopDeliveryTime = orderTimes.getApplyStopDeliveryTime();
            String applyStopDelivery = data.getApplyStopDelivery();
            // An applyStopDelivery value of "0" adds no row. "1" is tagged 已申请, and any other
            // value, including null, is tagged 已拒绝, provided a time is present.
            if (!"0".equals(applyStopDelivery) && !Tools.isEmpty(applyStopDeliveryTime)) {
                OrderDetailModularItemBean bean = new OrderDetailModularItemBean("申请终止", applyStopDeliveryTime);
                bean.setTips("1".equals(applyStopDelivery) ? "已申请" : "已拒绝");
                timeList.add(bean);
            }

            // For status "0", the apply time is preferred, falling back to the close time when it
            // is empty.
            if ("0".equals(orderStatus)) {
                String orderTimesCloseTime = storeOrderCloseInfoDTO.getCloseTime();
                String closeTime = storeOrderCloseInfoDTO.getApplyTime();
                timeList.add(new OrderDetailModularItemBean(getString(R.string.close_time)
                        , Tools.isEmpty(closeTime) ? orderTimesCloseTime : closeTime));
            }
        }
        initModularLayout(timeList, llOrderDetailTimeModular);
    }

}

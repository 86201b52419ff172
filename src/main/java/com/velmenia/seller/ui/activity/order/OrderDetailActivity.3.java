package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.AgentPayCustomerBean;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.order.OrderAgentPayJsonBean;
import com.velmenia.seller.bean.order.OrderDetailModularItemBean;
import com.velmenia.seller.bean.order.OrderDetailReturnBean;
import com.velmenia.seller.bean.order.OrderInternalDetailBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.EditInputFilter;
import com.velmenia.seller.widget.dialog.OrderAgentPayDialog;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Order detail screen. The methods here fill state, message, goods, time and price modules into
 * LinearLayouts and send seller memo updates.
 */
public class OrderDetailActivity extends BaseActivity {

    private LinearLayout empty;
    private EditText etOrderDetailModularLogistics;
    private boolean isShowMore;
    private ImageView ivOrderDetailStatePicture;
    private LinearLayout llOrderDetailMessageModular;
    private LinearLayout llOrderDetailPriceModular;
    private LinearLayout llOrderDetailProductList;
    private LinearLayout llOrderDetailTimeModular;
    private String orderCode;
    private TextView tvOrderDetailConsigneeAddressOrCarNumberRight;
    private TextView tvOrderDetailConsignorOrConsigneeNameRight;
    private TextView tvOrderDetailCustomerName;
    private TextView tvOrderDetailGoodsTotal;
    private TextView tvOrderDetailMemo;
    private TextView tvOrderDetailQuotedPrice;
    private TextView tvOrderDetailSellerMemo;
    private TextView tvOrderDetailStateExplain;
    private TextView tvOrderDetailStateName;
    private TextView tvOrderDetailStateTime;

    private final List<OrderDetailModularItemBean> messageList = new ArrayList<>();
    private final List<OrderDetailModularItemBean> priceList = new ArrayList<>();
    private final List<OrderDetailModularItemBean> timeList = new ArrayList<>();

    /**
     * Loads the return order for orderCode and fills the state header, message, goods, time and
     * price modules from it.
     */
    private void initNetworkReturnOrderDetail() {
        OkGoUtil.getInstance().get(this, Constant.URL_RETURN_ORDER + "/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                // The empty view is hidden on every successful response, before the code is
                // checked. The failure branch shows it again.
                empty.setVisibility(View.GONE);

                OrderDetailReturnBean returnBean = JSON.parseObject(data, OrderDetailReturnBean.class);
                OrderDetailReturnBean.Data returnOrder = returnBean.getReturnOrder();
                // Both a 200 code and a non-null return order are required. Otherwise the empty
                // view is shown and the server message appears in a tips dialog.
                if (200 == returnBean.getRecode() && returnOrder != null) {
                    tvOrderDetailStateExplain.setText("退货单状态：");
                    String returnOrderStatus = returnOrder.getReturnOrderStatus();
                    if ("50".equals(returnOrderStatus)) {
                        ivOrderDetailStatePicture.setImageResource(R.drawable.ic_round_close_red_24dp);
                        tvOrderDetailStateName.setTextColor(ContextCompat.getColor(context, R.color.red));
                        tvOrderDetailStateTime.setText("本退货单于 " + returnOrder.getCloseTime() + " 已关闭。\n拒绝原因：" + returnOrder.getCloseReason());
                    } else if ("40".equals(returnOrderStatus)) {
                        ivOrderDetailStatePicture.setImageResource(R.drawable.ic_round_succeed_green_24dp);
                        tvOrderDetailStateName.setTextColor(ContextCompat.getColor(context, R.color.green));
                        tvOrderDetailStateTime.setText("本退货单于 " + returnOrder.getFinishedTime() + " 已完成交易。");
                    } else {
                        ivOrderDetailStatePicture.setImageResource(R.drawable.ic_round_remind_blue_24dp);
                        tvOrderDetailStateName.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        // Any status other than 50 or 40 counts as pending. 10 and 20 each get
                        // their own waiting text, and every other code gets the refund text.
                        tvOrderDetailStateTime.setText("请耐心等待商家" + (returnOrderStatus.equals("10") ? "确认退货退款申请。" : returnOrderStatus.equals("20") ? "取货，确认商品退货折旧价并审核。" : "操作退款。"));
                    }
                    tvOrderDetailStateName.setText(returnOrder.getReturnOrderStatusName());

                    // The module lists are reused fields and are cleared before each fill, so a
                    // reload does not append duplicate rows.
                    messageList.clear();
                    String returnOrderCode = returnOrder.getReturnOrderCode();
                    // The copy button is attached only when the code is non-empty, so an empty
                    // code row has no button.
                    OrderDetailModularItemBean returnCode = new OrderDetailModularItemBean("退货单编号：", isEmpty(returnOrderCode));
                    if (!Tools.isEmpty(returnOrderCode)) {
                        returnCode.setOnButtonClickListener(v -> Tools.copyOrderNumber(v.getContext(), returnOrderCode));
                    }
                    messageList.add(returnCode);
                    // Amounts are rounded half-up to two places. For example, 12.345 becomes 12.35
                    // and 7 becomes 7.00.
                    messageList.add(new OrderDetailModularItemBean("退货单总价：", getString(R.string.money) + returnOrder.getReturnAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                    OrderDetailModularItemBean payType = new OrderDetailModularItemBean("支付方式：", returnOrder.getPayType());
                    // Agent-pay flag 1 attaches a dialog listener to the payment row. That
                    // listener is what makes the message layout show the agent-pay views for this
                    // row.
                    if (1 == returnOrder.getAgentPayFlag()) {
                        AgentPayCustomerBean agentRefundCustomer = returnOrder.getAgentRefundCustomer();
                        OrderAgentPayJsonBean orderAgentPayJsonBean = new OrderAgentPayJsonBean();
                        orderAgentPayJsonBean.setCustomerName(agentRefundCustomer.getCustomerName());
                        orderAgentPayJsonBean.setTelephone(agentRefundCustomer.getTelephone());
                        orderAgentPayJsonBean.setCustomerCode(agentRefundCustomer.getCustomerCode());
                        orderAgentPayJsonBean.setRefundCode(returnOrder.getRefundCode());
                        payType.setOnAgentPayFlagClickListener(v -> new OrderAgentPayDialog(OrderDetailActivity.this, orderAgentPayJsonBean).show());
                    }
                    messageList.add(payType);
                    String relReturnOrderCode = returnOrder.getRelReturnOrderCode();
                    OrderDetailModularItemBean relReturnOrder = new OrderDetailModularItemBean("关联退货单：", isEmpty(relReturnOrderCode));
                    if (!Tools.isEmpty(relReturnOrderCode)) {
                        relReturnOrder.setOnButtonClickListener(v -> Tools.copyOrderNumber(v.getContext(), relReturnOrderCode));
                    }
                    messageList.add(relReturnOrder);
                    String deliveryOrderCode = returnOrder.getDeliveryOrderCode();
                    OrderDetailModularItemBean relDeliveryOrder = new OrderDetailModularItemBean("关联发货单：", isEmpty(deliveryOrderCode));
                    if (!Tools.isEmpty(deliveryOrderCode)) {
                        relDeliveryOrder.setOnButtonClickListener(v -> Tools.copyOrderNumber(v.getContext(), deliveryOrderCode));
                    }
                    messageList.add(relDeliveryOrder);
                    String relOutbondOrderCode = returnOrder.getRelOutbondOrderCode();
                    OrderDetailModularItemBean relOutbondOrder = new OrderDetailModularItemBean("关联出库单：", isEmpty(relOutbondOrderCode));
                    if (!Tools.isEmpty(relOutbondOrderCode)) {
                        relOutbondOrder.setOnButtonClickListener(v -> Tools.copyOrderNumber(v.getContext(), relOutbondOrderCode));
                    }
                    messageList.add(relOutbondOrder);
                    initMessageModularLayout(messageList, llOrderDetailMessageModular);

                    tvOrderDetailCustomerName.setText(returnOrder.getCustomerName());
                    tvOrderDetailConsignorOrConsigneeNameRight.setText(returnOrder.getCustomerName() + "，" + returnOrder.getReturnOrderPhone());
                    tvOrderDetailConsigneeAddressOrCarNumberRight.setText(returnOrder.getReturnOrderAddress());
                    tvOrderDetailMemo.setText(isEmpty(returnOrder.getMemo()));
                    tvOrderDetailSellerMemo.setText(isEmpty(returnOrder.getSellerMemo()));
                    // This is set before the return goods are built. It is the same flag the
                    // internal goods toggle reads and flips.
                    isShowMore = true;
                    initReturnOrderGoods(returnOrder.getReturnOrderProducts(), returnOrderStatus);

                    timeList.clear();
                    timeList.add(new OrderDetailModularItemBean("申请时间", isEmpty(returnOrder.getCreateTime())));
                    // Time rows accumulate by status. For example, 30 lists apply, confirm and
                    // check times, while 50 lists only apply and close times.
                    if ("20".equals(returnOrderStatus) || "30".equals(returnOrderStatus) || "40".equals(returnOrderStatus)) {
                        timeList.add(new OrderDetailModularItemBean("确认时间", isEmpty(returnOrder.getConfirmTime())));
                    }
                    if ("30".equals(returnOrderStatus) || "40".equals(returnOrderStatus)) {
                        timeList.add(new OrderDetailModularItemBean("审核时间", isEmpty(returnOrder.getCheckTime())));
                    }
                    if ("40".equals(returnOrderStatus)) {
                        timeList.add(new OrderDetailModularItemBean("完成时间", isEmpty(returnOrder.getFinishedTime())));
                    }
                    if ("50".equals(returnOrderStatus)) {
                        timeList.add(new OrderDetailModularItemBean("关闭时间", isEmpty(returnOrder.getCloseTime())));
                    }
                    initModularLayout(timeList, llOrderDetailTimeModular);

                    priceList.clear();
                    priceList.add(new OrderDetailModularItemBean("商品合计", getString(R.string.money) + returnOrder.getReturnProductAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                    // Logistics cost is prefixed with the minus-money string because it is
                    // deducted from the goods total.
                    priceList.add(new OrderDetailModularItemBean("物流费", getString(R.string.minus_money) + returnOrder.getLogisticsAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                    OrderDetailModularItemBean total = new OrderDetailModularItemBean("退货单总价", getString(R.string.money) + returnOrder.getReturnAmount().setScale(2, RoundingMode.HALF_UP).toPlainString());
                    total.setContentColor(R.color.orange);
                    priceList.add(total);
                    String refundCode = returnOrder.getRefundCode();
                    // Without a refund code, the amount reads "-" and the row gets no
                    // refund-detail button.
                    String refundPrice = !Tools.isEmpty(refundCode) ? (getString(R.string.money) + returnOrder.getRefundPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()) : "-";
                    OrderDetailModularItemBean refundMoneyDetail = new OrderDetailModularItemBean("退款金额", refundPrice);
                    if (!Tools.isEmpty(refundCode)) {
                        refundMoneyDetail.setButtonName("退款明细");
                        refundMoneyDetail.setOnButtonClickListener(v -> {
                            Intent intent = new Intent(v.getContext(), OrderRefundActivity.class);
                            intent.putExtra("ORDER_CODE", refundCode);
                            if (1 == returnOrder.getAgentPayFlag()) {
                                // The agent refund customer is passed as its toString text under
                                // "BEAN", only when the agent-pay flag is 1.
                                intent.putExtra("BEAN", returnOrder.getAgentRefundCustomer().toString());
                            }
                            startActivity(intent);
                        });
                    }
                    priceList.add(refundMoneyDetail);
                    // Returned points are shown with the minus-sign view and the row image turned
                    // on.
                    OrderDetailModularItemBean returnPoint = new OrderDetailModularItemBean("退还积分", returnOrder.getPoints().toString());
                    returnPoint.setShowMinusSign(true);
                    returnPoint.setShowImage(true);
                    priceList.add(returnPoint);
                    initModularLayout(priceList, llOrderDetailPriceModular);
                } else {
                    emptyView(empty, emptySearchView());

                    DialogUtils.getInstance().showTipsDialog(context, "", returnBean.getMsg(), "", null);
                }
            }

            @Override
            public void onError(View error) {
                emptyView(empty, error);
            }

            @Override
            public void onReload() {
                // Retry issues the same return-order request again for the current orderCode.
                initNetworkReturnOrderDetail();
            }
        });
    }

    /**
     * Sends the seller memo for the current order as a PATCH and shows loading until the response
     * arrives.
     */
    private void initNetworkSellerMemo(String remark) {
        showLoading();
        // the memo is serialized so quotes and backslashes in it cannot break the JSON body
        OkGoUtil.getInstance().patch(this, Constant.URL_ORDERS + "/" + orderCode + "/sellerMemo", "{\"sellerMemo\":" + JSON.toJSONString(remark) + "}", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                empty.setVisibility(View.GONE);

                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                // On code 200 the data is reloaded through initNetworkTab and RESULT_OK is set for
                // the caller. The toast shows the server message whether or not the update
                // succeeded.
                if (200 == baseBean.getRecode()) {
                    initNetworkTab();
                    setResult(RESULT_OK);
                }
                Toast.makeText(context.getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(View error) {
                emptyView(empty, error);
            }

            @Override
            public void onReload() {
                // Retry resends the same memo text.
                initNetworkSellerMemo(remark);
            }
        });
    }

    /**
     * 初始化模块
     */
    private void initModularLayout(List<OrderDetailModularItemBean> list, LinearLayout layout) {
        // Existing rows are removed first, so rebuilding the same layout replaces its rows instead
        // of adding to them.
        layout.removeAllViews();
        for (OrderDetailModularItemBean bean : list) {
            View view = View.inflate(this, R.layout.item_order_detail_modular, null);
            TextView name = view.findViewById(R.id.tv_item_order_detail_modular_name);
            TextView content = view.findViewById(R.id.tv_item_order_detail_modular_content);
            TextView tips = view.findViewById(R.id.tv_item_order_detail_modular_tips);
            ImageView tipsImage = view.findViewById(R.id.iv_item_order_detail_modular_tips);
            TextView button = view.findViewById(R.id.tv_item_order_detail_modular_button);

            String itemName = bean.getName();
            // Keeps the content views of the goods-total and quoted-price rows so they can be
            // reached later. When several layouts are built, the last matching row wins.
            if ("商品合计".equals(itemName)) {
                tvOrderDetailGoodsTotal = content;
            } else if (getString(R.string.order_total_price).equals(itemName)) {
                tvOrderDetailQuotedPrice = content;
            }
            name.setText(itemName);

            String itemTips = bean.getTips();
            if (!Tools.isEmpty(itemTips)) {
                tips.setText(itemTips);
            }
            int itemTipsImage = bean.getTipsImage();
            if (0 != itemTipsImage) {
                tipsImage.setVisibility(View.VISIBLE);
                tipsImage.setImageResource(itemTipsImage);
            } else {
                tipsImage.setVisibility(View.GONE);
            }
            View.OnClickListener onTipsClickListener = bean.getOnTipsClickListener();
            if (null != onTipsClickListener) {
                tips.setOnClickListener(onTipsClickListener);
            }
            View.OnClickListener onButtonClickListener = bean.getOnButtonClickListener();
            if (null != onButtonClickListener) {
                button.setVisibility(View.VISIBLE);
                button.setText(bean.getButtonName());
                button.setOnClickListener(onButtonClickListener);
            } else {
                button.setVisibility(View.GONE);
            }

            TextWatcher watcher = bean.getWatcher();
            String itemContent = bean.getContent();
            // Rows with a watcher show an editable field with the input filter instead of plain
            // content text. The field reference is overwritten by the last such row built.
            if (null != watcher) {
                content.setText("");
                etOrderDetailModularLogistics = view.findViewById(R.id.et_order_detail_modular_logistics);
                etOrderDetailModularLogistics.setText(itemContent);
                InputFilter[] filters = {new EditInputFilter()};
                etOrderDetailModularLogistics.setFilters(filters);
                etOrderDetailModularLogistics.setVisibility(View.VISIBLE);
                etOrderDetailModularLogistics.addTextChangedListener(watcher);
            } else {
                content.setText(itemContent);
                // A color of 0 means none was set, so the layout's default text color is kept.
                if (bean.getContentColor() > 0) {
                    content.setTextColor(ContextCompat.getColor(view.getContext(), bean.getContentColor()));
                }
            }

            view.findViewById(R.id.iv_item_order_detail_layout).setVisibility(bean.getShowImage() ? View.VISIBLE : View.GONE);

            View minusSign = view.findViewById(R.id.tv_item_order_detail_modular_minus_sign);
            minusSign.setVisibility(bean.getShowMinusSign() ? View.VISIBLE : View.GONE);

            layout.addView(view);
        }
    }

    /**
     * Builds message rows with an optional copy-style button and optional agent-pay views. Name
     * and content are always shown.
     */
    private void initMessageModularLayout(List<OrderDetailModularItemBean> list, LinearLayout layout) {
        // Existing rows are cleared for the same reason: repeated loads would otherwise stack
        // duplicate message rows.
        layout.removeAllViews();
        for (OrderDetailModularItemBean bean : list) {
            View view = View.inflate(this, R.layout.item_order_detail_modular_message, null);
            TextView name = view.findViewById(R.id.tv_item_order_detail_modular_message_name);
            TextView content = view.findViewById(R.id.tv_item_order_detail_modular_message_content);
            TextView button = view.findViewById(R.id.tv_item_order_detail_modular_message_button);
            View agentPayFlag = view.findViewById(R.id.tv_item_order_detail_modular_message_flag);
            View agentPayFlag2 = view.findViewById(R.id.tv_item_order_detail_modular_message_right_button);

            name.setVisibility(View.VISIBLE);
            name.setText(bean.getName());

            content.setText(bean.getContent());

            View.OnClickListener onButtonClickListener = bean.getOnButtonClickListener();
            if (null != onButtonClickListener) {
                button.setVisibility(View.VISIBLE);
                button.setText(bean.getButtonName());
                button.setOnClickListener(onButtonClickListener);
            } else {
                button.setVisibility(View.GONE);
            }

            // Both agent-pay views start hidden. Only a row with an agent-pay listener shows them,
            // and only the right button receives the click.
            agentPayFlag.setVisibility(View.GONE);
            agentPayFlag2.setVisibility(View.GONE);
            View.OnClickListener onAgentPayFlagClickListener = bean.getOnAgentPayFlagClickListener();
            if (null != onAgentPayFlagClickListener) {
                agentPayFlag.setVisibility(View.VISIBLE);
                agentPayFlag2.setVisibility(View.VISIBLE);
                agentPayFlag2.setOnClickListener(onAgentPayFlagClickListener);
            }

            layout.addView(view);
        }
    }

    /**
     * 初始化内部订单商品，超过3种时可展开或收起
     */
    private void initInternalOrderGoods(List<OrderInternalDetailBean.Data.Data_2> list) {
        // Clears the product list before adding rows and the footer, since the toggle calls this
        // method again on the same list.
        llOrderDetailProductList.removeAllViews();

        BigDecimal totalCount = new BigDecimal(0);
        // A quantity that makes add throw ends the sum early. The footer then shows the total of
        // the items before it, not the full count.
        try {
            for (OrderInternalDetailBean.Data.Data_2 data2 : list) {
                totalCount = totalCount.add(data2.getQuantity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With more than three kinds of goods and the list collapsed, only the first three rows
        // are built. For example, 5 kinds shows 3 rows, and expanding shows all 5.
        if (list.size() > 3 && !isShowMore) {
            List<OrderInternalDetailBean.Data.Data_2> abbreviationData = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                abbreviationData.add(list.get(i));
            }
            initInternalOrderItem(abbreviationData);
        } else {
            initInternalOrderItem(list);
        }

        // The expand/collapse footer appears only when there are more than three kinds. Lists of
        // three or fewer never get a toggle.
        if (list.size() > 3) {
            View view = View.inflate(this, R.layout.item_text_standard_line, null);
            TextView tvItemTextStandardLineContent = view.findViewById(R.id.tv_item_text_standard_line_content);
            tvItemTextStandardLineContent.setSelected(false);
            tvItemTextStandardLineContent.setGravity(Gravity.CENTER);
            // Example: with 5 kinds whose quantities sum to 12 while expanded, the footer reads
            // "收起更多商品 5种商品共12件". toPlainString keeps the count out of exponent form.
            tvItemTextStandardLineContent.setText((isShowMore ? "收起更多商品 " : "查看更多商品 ") + list.size() + "种商品共" + totalCount.toPlainString() + "件");
            // The click flips the shared flag and rebuilds the whole list through this method.
            // That rebuild relies on removeAllViews above to clear the old rows and footer.
            tvItemTextStandardLineContent.setOnClickListener(v -> {
                isShowMore = !isShowMore;
                initInternalOrderGoods(list);
            });
            llOrderDetailProductList.addView(view);
        }
    }
}

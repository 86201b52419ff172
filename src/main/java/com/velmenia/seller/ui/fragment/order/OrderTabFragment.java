/*
 * Shows one status tab of a seller's order list, loaded ten at a time from the orders endpoint,
 * and handles the actions started from each row. Row taps open detail or close screens for a
 * result. Stopping delivery runs a check request, then a confirm dialog, then a delete request,
 * while rejecting a stop request sends a put request. Paging uses the inherited pageNo together
 * with a createTimeStamp cursor taken from the last loaded order. A successful action reloads page
 * 1 and notifies the listener, and a network error empties the list and shows an error view whose
 * reload repeats the same request.
 */
package com.velmenia.seller.ui.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.CheckStopDeliveryBean;
import com.velmenia.seller.bean.PaymentBean;
import com.velmenia.seller.bean.StoreOrderListDTOBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.bean.order.OrdersBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.order.OrderCloseActivity;
import com.velmenia.seller.ui.activity.order.OrderDeliveryStopActivity;
import com.velmenia.seller.ui.activity.order.OrderDetailActivity;
import com.velmenia.seller.ui.adapter.OrdersAdapter;
import com.velmenia.seller.ui.fragment.BaseTabFragment;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderTabFragment extends BaseTabFragment {

    /**
     * Backs the adapter. A successful page-1 response replaces this reference with the response
     * list, later pages are appended to it, and an error in any request clears it.
     */
    private List<StoreOrderListDTOBean> ordersBeans = new ArrayList<>();

    private OrdersAdapter ordersAdapter;

    /**
     * The type string goes to the base class. The list request reads it back through
     * getOrderType() and sends it as the orderStatus filter, leaving it out when empty.
     */
    public OrderTabFragment(String type) {
        super(type);
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        ordersAdapter = new OrdersAdapter(ordersBeans);
        ordersAdapter.setOrdersAdapterListener(new OrdersAdapter.OrdersAdapterListener() {
            @Override
            public void orderClose(View view) {
                // The pressed view is kept in itemView and disabled so a second tap cannot start
                // the close screen twice.
                itemView = view;
                view.setEnabled(false);

                Intent intent = new Intent(getActivity(), OrderCloseActivity.class);
                // The order data comes from tags on the pressed view. String.valueOf turns a
                // missing tag into the text "null" rather than null.
                intent.putExtra("ORDER_CODE", String.valueOf(view.getTag(R.id.key_A)));
                intent.putExtra("ORDER_STATUS", String.valueOf(view.getTag(R.id.key_B)));
                intent.putExtra("CUSTOMER_CODE", String.valueOf(view.getTag(R.id.key_D)));
                intent.putExtra("REFERER", "orderList");
                startActivityForResult(intent, IntentCodes.ORDER_CLOSE_REQUEST_CODE);
            }

            @Override
            public void immediatelyQuotedPrice(View view) {
                itemView = view;
                view.setEnabled(false);

                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("ORDER_CODE", String.valueOf(view.getTag(R.id.key_A)));
                // Unlike a plain row tap, which sends a fixed path, this passes the key_B tag as
                // FRAGMENT_FLAG.
                intent.putExtra("FRAGMENT_FLAG", String.valueOf(view.getTag(R.id.key_B)));
                startActivityForResult(intent, IntentCodes.ORDER_IMMEDIATELY_QUOTED_PRICE_REQUEST_CODE);
            }

            @Override
            public void deliveryStop(TextView textView, StoreOrderListDTOBean bean) {
                // Stays disabled until the check request answers; both onSuccess and onError of
                // that request enable it again.
                textView.setEnabled(false);
                itemView = textView;
                String orderCode = bean.getStorePurchaseOrderCode();

                //是否退款
                boolean refund = true;

                //取支付方式为20的支付记录的支付类型，没有则取最后一条
                String paymentType = "";
                // Takes the payment type of the first record whose method is "20", otherwise of
                // the last record. For example, with methods 10, 20, 10 and types 30, 50, 40, the
                // loop stops at the second record, so the type is "50" and no refund is offered.
                // With no payments the type stays empty.
                for (PaymentBean paymentsBean : bean.getPayments()) {
                    paymentType = paymentsBean.getPaymentType();
                    if ("20".equals(paymentsBean.getPayMethod())) {
                        break;
                    }
                }
                String payStatus = bean.getBookStatus();

                //支付类型为50、70，或预订状态不为空且不是10、20时，不生成退款单
                if ("50".equals(paymentType) || "70".equals(paymentType)) {
                    refund = false;
                } else if (!Tools.isEmpty(payStatus) && !"10".equals(payStatus) && !"20".equals(payStatus)) {
                    refund = false;
                }

                OrderPricesBean ordersPricesBean = bean.getOrderPrices();
                BigDecimal noShipsPrice = ordersPricesBean.getNeverDriverGoodsPrice();
                String refundString = "订单（" + orderCode + "）将终止发货，";
                // A positive driver-goods price takes the "completed" wording with a refund of the
                // never-driver price. A zero price takes the "closed" wording instead.
                if (ordersPricesBean.getDriverGoodsPrice().doubleValue() > 0) {
                    refundString = refundString +
                            "订单状态将变为已完成。" +
                            (refund ? "将会生成退款单，退款金额为" + getString(R.string.money) + (noShipsPrice) + "，" : "") +
                            "确认后将无法修改。";
                } else {
                    refundString = refundString +
                            "订单状态将变为已关闭" +
                            (refund ? "。将会生成退款单，退款金额为" + getString(R.string.money) +
                                    (!Tools.isEmpty(payStatus) ? ordersPricesBean.getPaidAmount() : noShipsPrice) : "") +
                            "，确认后将无法修改。";
                }

                // The message is built before any request, so the same text reaches the confirm
                // dialog or the stop-delivery screen unchanged.
                initNetworkOrderCheckStopDelivery(textView, refundString, orderCode);
            }

            @Override
            public void refuseStop(String orderCode) {
                initNetworkRejectStopDelivery(orderCode);
            }

            @Override
            public void onClick(String orderCode) {
                Intent intent = new Intent();
                intent.setClass(requireActivity(), OrderDetailActivity.class);
                intent.putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all");
                intent.putExtra("ORDER_CODE", orderCode);
                startActivityForResult(intent, IntentCodes.ORDER_DETAILS_REQUEST_CODE);
            }
        });
        // The load-more callback increments the inherited pageNo before requesting, so that field
        // always holds the last page asked for.
        initBaseQuickAdapter(rvRefreshLayoutList, ordersAdapter, () -> initNetworkOrders(++pageNo));

        // The first load happens here, once the adapter exists.
        initNetworkOrders(1);
    }

    @Override
    public void initListener(View view) {
        super.initListener(view);
        ordersAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // Taps less than 1000 ms after the last accepted tap are dropped. lastClickTime moves
            // only when a tap is accepted, and elapsedRealtime is not affected by changes to the
            // wall clock.
            long time = SystemClock.elapsedRealtime();
            if (time - lastClickTime > 1000) {
                StoreOrderListDTOBean bean = ordersBeans.get(position);
                lastClickTime = time;

                Context context = view1.getContext();
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all");
                intent.putExtra("ORDER_CODE", bean.getStorePurchaseOrderCode());
                startActivityForResult(intent, IntentCodes.ORDER_DETAILS_REQUEST_CODE);
            }
        });
    }

    @Override
    public void initNetworkOrders(int pageNo) {
        super.initNetworkOrders(pageNo);

        //第一页时清空列表并显示加载中
        if (1 == pageNo && ordersAdapter != null) {
            ordersBeans.clear();
            ordersAdapter.setEmptyView(emptyLoadingView());
            ordersAdapter.setList(ordersBeans);
        }

        HashMap<String, String> params = new HashMap<>();
        if (!Tools.isEmpty(getOrderType()))
            params.put("orderStatus", getOrderType());
        // The page size of 10 matches the total check made when the response arrives.
        params.put("size", String.valueOf(10));
        if (!Tools.isEmpty(keyword))
            params.put("keyword", keyword);

        // Later pages are fetched by cursor: after page 1 returns ten orders whose last one has
        // timestamp T, the page-2 request carries createTimeStamp=T. Page 1 never sends it, so a
        // refresh starts from the newest orders.
        if (createTimeStamp.doubleValue() > 0 && pageNo > 1) {
            params.put("createTimeStamp", createTimeStamp.toString());
        }

        // Each screening filter is sent only when it is non-empty, so an unset filter leaves that
        // field out of the query.
        if (orderScreenBean != null) {
            String applyStopDelivery = orderScreenBean.getApplyStopDelivery();
            if (!Tools.isEmpty(applyStopDelivery))
                params.put("applyStopDelivery", applyStopDelivery);

            String shipment = orderScreenBean.getShipment();
            if (!Tools.isEmpty(shipment))
                params.put("shipment", shipment);

            String paymentType = orderScreenBean.getPaymentType();
            if (!Tools.isEmpty(paymentType))
                params.put("paymentType", paymentType);

            String agentPayFlag = orderScreenBean.getAgentPayFlag();
            if (!Tools.isEmpty(agentPayFlag))
                params.put("agentPayFlag", agentPayFlag);

            String logisticsType = orderScreenBean.getLogisticsType();
            if (!Tools.isEmpty(logisticsType))
                params.put("logisticsType", logisticsType);

            String refundStatus = orderScreenBean.getRefundStatus();
            if (!Tools.isEmpty(refundStatus))
                params.put("refundStatus", refundStatus);

            String beginDate = orderScreenBean.getBeginDate();
            if (!Tools.isEmpty(beginDate))
                params.put("beginDate", beginDate);

            String endDate = orderScreenBean.getEndDate();
            if (!Tools.isEmpty(endDate))
                params.put("endDate", endDate);

            String orderType = orderScreenBean.getOrderType();
            if (!Tools.isEmpty(orderType))
                params.put("orderType", orderType);

            String paymentSituation = orderScreenBean.getPaymentSituation();
            if (!Tools.isEmpty(paymentSituation))
                params.put("paymentSituation", paymentSituation);
        }

        OkGoUtil.getInstance().get((BaseActivity) getActivity(), Constant.URL_ORDERS, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String json) {
                // The refresh and load-more indicators are stopped before the body is parsed, so
                // they also stop when the response code is not 200.
                refreshLayout.finishRefresh();
                ordersAdapter.getLoadMoreModule().loadMoreComplete();

                OrdersBean ordersBean = JSON.parseObject(json, OrdersBean.class);
                if (200 == ordersBean.getRecode()) {
                    List<StoreOrderListDTOBean> datas = ordersBean.getDatalist();

                    // The cursor moves to the last order of this page. An empty page leaves it
                    // unchanged.
                    if (!datas.isEmpty()) createTimeStamp = datas.get(datas.size() - 1).getCreateTimeStamp();

                    if (pageNo == 1) {
                        // Page 1 swaps in the response list itself, so later pages append to the
                        // list the adapter was given.
                        ordersBeans = datas;
                    } else {
                        ordersBeans.addAll(datas);
                    }
                    ordersAdapter.setList(ordersBeans);

                    // Paging stops only when the server total is 10 or less. Larger totals keep
                    // load-more enabled.
                    if (10 >= ordersBean.getTotal()) {
                        ordersAdapter.getLoadMoreModule().loadMoreEnd();
                    }

                    // The loading placeholder set for page 1 is replaced by the empty-orders
                    // picture only when nothing was returned.
                    if (ordersBeans.isEmpty())
                        ordersAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.order_empty)));
                }
            }

            @Override
            public void onError(View view) {
                refreshLayout.finishRefresh();
                // A failed page empties the whole list, which is why onReload falls back to page
                // 1.
                ordersBeans.clear();
                ordersAdapter.setEmptyView(view);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                // Retries the page this request was made for; after a failure emptied the list
                // it starts again from page 1, so the earlier pages come back too.
                initNetworkOrders(ordersBeans.isEmpty() ? 1 : pageNo);
            }
        });
    }

    //订单终止发货
    private void orderStopDelivery(TextView textView, String refundString, String orderCode) {
        // Any answer to the dialog enables the button again, and only a which value of 1 goes on
        // to the delete request.
        DialogUtils.getInstance().showTipsDialog(textView.getContext(),
                getString(R.string.delivery_stop),
                refundString,
                "", "",
                which -> {
                    textView.setEnabled(true);
                    if (1 == which) {
                        initNetworkOrderStopDelivery(textView, orderCode);
                    }
                });
    }

    private void initNetworkOrderStopDelivery(TextView textView, String orderCode) {
        showLoading();
        // The stop is sent as a DELETE request to the order's stopDelivery path, with the order
        // code placed in the URL.
        OkGoUtil.getInstance().delete((BaseActivity) getActivity(), Constant.URL_ORDERS + "/" + orderCode + "/stopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String json) {
                hideLoading();

                BaseBean bean = JSON.parseObject(json, BaseBean.class);
                int recode = bean.getRecode();
                // A code of 510 is handled like 200, opening the same dialog and refresh path but
                // showing the server message instead of the success text.
                if (200 == recode || 510 == recode) {
                    DialogUtils.getInstance().showTipsDialog(context,
                            getString(R.string.delivery_stop),
                            200 == recode ? "终止发货成功" : bean.getMsg(),
                            "", which -> {
                                if (1 == which) {
                                    // The listener is told to refresh before this tab reloads from
                                    // page 1, which also resets the paging cursor.
                                    if (listener != null) listener.onRefresh();
                                    initNetworkOrders(1);
                                }
                            });
                } else
                    DialogUtils.getInstance().showTipsDialog(context,
                            getString(R.string.delivery_stop),
                            bean.getMsg(),
                            getString(R.string.confirm), null);
            }

            @Override
            public void onError(View view) {
                hideLoading();
                // Even though this is an action request, a network failure empties the order list
                // and shows the error view there.
                ordersBeans.clear();
                ordersAdapter.setEmptyView(view);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                initNetworkOrderStopDelivery(textView, orderCode);
            }
        });
    }

    private void initNetworkOrderCheckStopDelivery(TextView textView, String refundString, String orderCode) {
        showLoading();

        OkGoUtil.getInstance().get((BaseActivity) getActivity(), Constant.URL_ORDERS + "/" + orderCode + "/checkStopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String json) {
                // The stop button is enabled again as soon as the check answers, whatever the
                // code.
                textView.setEnabled(true);
                hideLoading();

                CheckStopDeliveryBean bean = JSON.parseObject(json, CheckStopDeliveryBean.class);

                int recode = bean.getRecode();
                if (200 == recode) {
                    orderStopDelivery(textView, refundString, orderCode);
                } else if (6002 == recode || 6003 == recode) {
                    List<CheckStopDeliveryBean.SupplierProductBean> supplierProductDTOList = bean.getSupplierProducts();
                    if (supplierProductDTOList != null && !supplierProductDTOList.isEmpty()) {
                        Intent intent = new Intent(context, OrderDeliveryStopActivity.class);
                        // The product list is passed as its toString() text, and the response code
                        // goes along as TYPE.
                        intent.putExtra("BEAN", supplierProductDTOList.toString());
                        intent.putExtra("ORDER_CODE", orderCode);
                        intent.putExtra("SEND_ORDER_CODE", bean.getSendOrderCode());
                        intent.putExtra("TYPE", recode);
                        intent.putExtra("CONTENT", refundString);
                        startActivityForResult(intent, IntentCodes.ORDER_DELIVERY_STOP_REQUEST_CODE);
                    } else {
                        orderStopDelivery(textView, refundString, orderCode);
                    }
                } else DialogUtils.getInstance().showTipsDialog(context,
                        "终止发货",
                        bean.getMsg(),
                        "关闭", null);
            }

            @Override
            public void onError(View view) {
                textView.setEnabled(true);
                hideLoading();
                ordersBeans.clear();
                ordersAdapter.setEmptyView(view);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                initNetworkOrderCheckStopDelivery(textView, refundString, orderCode);
            }
        });
    }

    //拒绝终止发货
    private void initNetworkRejectStopDelivery(String orderCode) {
        showLoading();
        // The rejection is a PUT request to the order's rejectStopDelivery path.
        OkGoUtil.getInstance().put((BaseActivity) getActivity(), Constant.URL_ORDERS + "/" + orderCode + "/rejectStopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String json) {
                hideLoading();

                BaseBean bean = JSON.parseObject(json, BaseBean.class);
                // Success and failure open the same dialog, and only the text differs. A which
                // value of 1 reloads the list either way.
                boolean result = 200 == bean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context,
                        "拒绝终止申请",
                        result ? "拒绝订单（" + orderCode + "）终止发货申请成功。" : bean.getMsg(),
                        "",
                        which -> {
                            if (1 == which) {
                                if (listener != null) listener.onRefresh();
                                initNetworkOrders(1);
                            }
                        });
            }

            @Override
            public void onError(View view) {
                hideLoading();
                ordersBeans.clear();
                ordersAdapter.setEmptyView(view);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                initNetworkRejectStopDelivery(orderCode);
            }
        });
    }
}

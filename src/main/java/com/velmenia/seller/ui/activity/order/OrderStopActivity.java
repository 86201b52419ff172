/*
 * Shows the orders whose stores asked to stop delivery, loaded 10 per page from the orders
 * endpoint with applyStopDelivery set to 1, and lets the seller reject a request or stop delivery.
 * Stopping runs as a chain. The adapter's deliveryStop callback builds the confirmation text from
 * the order's payments and prices. A check request then opens either a confirmation dialog or
 * OrderDeliveryStopActivity with supplier products, and only confirming the dialog sends the
 * delete request. All requests share pageNo and ordersBeans: each completed action, and any
 * RESULT_OK from a started screen, reloads from page 1.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.CheckStopDeliveryBean;
import com.velmenia.seller.bean.PaymentBean;
import com.velmenia.seller.bean.StoreOrderListDTOBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.bean.order.OrdersBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.OrdersAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 订单停止发货界面
 * </pre>
 */
public class OrderStopActivity extends BaseActivity {

    /**
     * Created once in initView over ordersBeans; each later load hands the current list to it
     * again through setList.
     */
    private OrdersAdapter ordersAdapter;
    /**
     * Page last requested, starting at 1; the load-more callback increments it before requesting,
     * and every action that reloads resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Rows on screen: replaced by the server's list on a page-1 success, appended to for later
     * pages, and cleared by any request error.
     */
    private List<StoreOrderListDTOBean> ordersBeans = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.refresh_standard_list;
    }

    @Override
    public void initView() {
        super.initView();
        TextView tvTitleContent = findViewById(R.id.tv_title_content);
        RecyclerView rvRefreshLayout = findViewById(R.id.rv_refresh_layout_list);
        tvTitleContent.setText(R.string.application_stop_delivery);
        ordersAdapter = new OrdersAdapter(ordersBeans);
        ordersAdapter.setOrdersAdapterListener(new OrdersAdapter.OrdersAdapterListener() {
            @Override
            public void immediatelyQuotedPrice(View view) {
                //暂未用到该方法
            }

            @Override
            public void orderClose(View view) {
                //暂未用到该方法
            }

            @Override
            public void deliveryStop(TextView view, StoreOrderListDTOBean bean) {
                Log.d(TAG, "deliveryStop: " + bean.toString());
                String orderCode = bean.getStorePurchaseOrderCode();
                String paymentType = "";
                List<PaymentBean> paymentBeans = bean.getPayments();
                // Keeps the type of the first payment whose payMethod is "20"; if none matches,
                // the last payment's type remains, and with no payments it stays "". Example:
                // [type 50 method 10, type 30 method 20] gives "30".
                for (PaymentBean paymentBean : paymentBeans) {
                    paymentType = paymentBean.getPaymentType();
                    if ("20".equals(paymentBean.getPayMethod())) {
                        break;
                    }
                }
                //是否有赔付金额退款
                String bookStatus = bean.getBookStatus();
                // Refund wording is added only when paymentType is neither "50" nor "70" and
                // bookStatus is empty, "10" or "20". Example: type "30" with empty status gives
                // true; type "50" gives false whatever the status.
                boolean isRefundPremium = !"50".equals(paymentType) && !"70".equals(paymentType) && (Tools.isEmpty(bookStatus) || "10".equals(bookStatus) || "20".equals(bookStatus));
                OrderPricesBean orderPricesBean = bean.getOrderPrices();
                //赔付金额
                BigDecimal neverDriverGoodsPrice = orderPricesBean.getNeverDriverGoodsPrice();
                //如果大于0就表示已经指派了车次
                String content;
                // A positive driver goods price picks the "completed" text, refunding
                // neverDriverGoodsPrice. Otherwise the "closed" text refunds paidAmount when
                // bookStatus is non-empty, else neverDriverGoodsPrice. Example: price 0 and status
                // "10" quote paidAmount.
                if (orderPricesBean.getDriverGoodsPrice().doubleValue() > 0) {
                    content = "订单（" + orderCode + "）将终止发货，订单状态将变为已完成。" +
                            (isRefundPremium ? "将会生成退款单，退款金额为" + getString(R.string.money) + neverDriverGoodsPrice + "，" : "") +
                            "确认后将无法修改。";
                } else {
                    content = "订单（" + orderCode + "）将终止发货，订单状态将变为已关闭" +
                            (isRefundPremium ? "。将会生成退款单，退款金额为" + getString(R.string.money) + (!Tools.isEmpty(bookStatus) ? orderPricesBean.getPaidAmount() : neverDriverGoodsPrice) : "") +
                            "，确认后将无法修改。";
                }
                // Nothing is sent yet; the text travels through the check request into the
                // confirmation dialog or into OrderDeliveryStopActivity.
                initNetworkOrderCheckStopDelivery(view, content, bean.getStorePurchaseOrderCode());
            }

            @Override
            public void refuseStop(String orderCode) {
                // Rejection goes straight to the PUT request with no confirmation dialog first.
                initNetworkRejectStopDelivery(orderCode);
            }

            @Override
            public void onClick(String orderCode) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), OrderDetailActivity.class);
                intent.putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all");
                intent.putExtra("ORDER_CODE", orderCode);
                // Started for result so that RESULT_OK from the details screen reloads page 1 in
                // onActivityResult.
                startActivityForResult(intent, IntentCodes.ORDER_DETAILS_REQUEST_CODE);
            }
        });
        // Load-more uses pre-increment, so pages 2, 3 and so on follow the initial page-1 load on
        // the next line.
        initBaseQuickAdapter(rvRefreshLayout, ordersAdapter, () -> initNetworkOrderStopDelivery(++pageNo));
        initNetworkOrderStopDelivery(pageNo);
    }

    @Override
    public void initListener() {
        super.initListener();
        //设置RecyclerView子条目点击事件
        ordersAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps less than 1000 ms after the last accepted tap are ignored; elapsedRealtime is
            // unaffected by wall-clock changes.
            long nowTime = SystemClock.elapsedRealtime();
            if ((nowTime - lastClickTime) > 1000L) {
                StoreOrderListDTOBean bean = ordersBeans.get(position);
                lastClickTime = nowTime;
                Context context = view.getContext();
                Intent intent = new Intent();
                intent.setClass(context, OrderDetailActivity.class);
                intent.putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all");
                intent.putExtra("ORDER_CODE", bean.getStorePurchaseOrderCode());
                // Opened with plain startActivity, so coming back from details opened this way
                // does not reload the list.
                context.startActivity(intent);
            }
        });
    }

    /**
     * 获取申请终止发货的订单
     *
     * @param pn 页数
     */
    private void initNetworkOrderStopDelivery(int pn) {
        // A page-1 load clears rows and shows the loading view before the request, so a refresh
        // never shows stale rows.
        if (1 == pn) {
            ordersBeans.clear();
            ordersAdapter.setEmptyView(emptyLoadingView());
            ordersAdapter.setList(ordersBeans);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pn));
        // Page size is fixed at 10; the end check below compares the accumulated row count with
        // the server's total, not page numbers.
        map.put("size", String.valueOf(10));
        map.put("applyStopDelivery", "1");
        OkGoUtil.getInstance().get(this, Constant.URL_ORDERS, map, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                // Called before the recode check so the load-more footer stops even when recode is
                // not 200; the rows are then left unchanged.
                ordersAdapter.getLoadMoreModule().loadMoreComplete();
                OrdersBean ordersBean = JSON.parseObject(data, OrdersBean.class);
                if (200 == ordersBean.getRecode()) {
                    List<StoreOrderListDTOBean> beans = ordersBean.getDatalist();
                    if (pn == 1) {
                        ordersBeans = beans;
                    } else {
                        ordersBeans.addAll(beans);
                    }
                    ordersAdapter.setList(ordersBeans);
                    // Example: total 23 stops further loading once pages give 10 + 10 + 3 = 23
                    // rows.
                    if (ordersBeans.size() >= ordersBean.getTotal()) {
                        ordersAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                    // The empty-result view replaces the loading view only when there are no rows
                    // at all.
                    if (ordersBeans.isEmpty()) {
                        ordersAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.order_empty)));
                    }
                }
            }

            @Override
            public void onError(View errView) {
                // A failed load clears all rows, even earlier pages, and shows the error view, so a
                // retry starts again from page 1.
                ordersBeans.clear();
                ordersAdapter.setEmptyView(errView);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                // With rows still present, the retry requests pageNo as it stands instead of page
                // 1.
                if (ordersBeans.isEmpty()) {
                    pageNo = 1;
                }
                initNetworkOrderStopDelivery(pageNo);
            }
        });
    }

    /**
     * 门店订单主动终止发货
     */
    private void orderStopDelivery(TextView view, String content, String orderCode) {
        DialogUtils.getInstance().showTipsDialog(
                view.getContext(),
                getString(R.string.delivery_stop),
                content,
                "", "",
                (which) -> {
                    // Only which == 1 sends the stop request; any other value does nothing here.
                    if (1 == which) {
                        initNetworkOrderStopDelivery(view, orderCode);
                    }
                }
        );
    }

    /**
     * 门店订单主动终止发货
     *
     * @param orderCode 订单编号
     */
    private void initNetworkOrderStopDelivery(TextView view, String orderCode) {
        // Every callback below hides the loading view before anything else.
        showLoading();
        OkGoUtil.getInstance().delete(this, Constant.URL_ORDERS + "/" + orderCode + "/stopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                BaseBean bean = JSON.parseObject(data, BaseBean.class);
                int recode = bean.getRecode();
                // Code 510 reloads like success but shows the server's message in place of the
                // fixed success text; any other code shows the message with a single "i_see"
                // button and no reload.
                if (200 == recode || 510 == recode) {
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            getString(R.string.delivery_stop),
                            200 == recode ? "终止发货成功" : bean.getMsg(),
                            "",
                            (which) -> {
                                if (1 == which) {
                                    pageNo = 1;
                                    initNetworkOrderStopDelivery(pageNo);
                                }
                            }
                    );
                } else {
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            getString(R.string.delivery_stop),
                            bean.getMsg(),
                            getString(R.string.i_see),
                            null
                    );
                }
            }

            @Override
            public void onError(View errView) {
                hideLoading();
                // A failed stop request also wipes the whole list and puts the error view in its
                // place.
                ordersBeans.clear();
                ordersAdapter.setEmptyView(errView);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                // Retries the same DELETE for the same order code.
                initNetworkOrderStopDelivery(view, orderCode);
            }
        });
    }

    /**
     * 校验订单能否终止发货
     *
     * @param orderCode 订单编号
     */
    private void initNetworkOrderCheckStopDelivery(TextView view, String content, String orderCode) {
        // Checks on the server whether the order can be stopped before any confirmation is shown.
        showLoading();
        OkGoUtil.getInstance().get(this, Constant.URL_ORDERS + "/" + orderCode + "/checkStopDelivery", new OkGoUtil.OnOkGoListener() {

            @Override
            public void onError(View errView) {
                hideLoading();
                ordersBeans.clear();
                ordersAdapter.setEmptyView(errView);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                initNetworkOrderCheckStopDelivery(view, content, orderCode);
            }

            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                CheckStopDeliveryBean bean = JSON.parseObject(data, CheckStopDeliveryBean.class);
                int recode = bean.getRecode();
                // Code 200 goes straight to the confirmation dialog.
                if (200 == recode) {
                    orderStopDelivery(view, content, orderCode);
                } else if (6002 == recode || 6003 == recode) {
                    // Codes 6002 and 6003 open OrderDeliveryStopActivity only when supplier
                    // products are present; a null or empty list falls back to the dialog.
                    List<CheckStopDeliveryBean.SupplierProductBean> supplierProductBeans = bean.getSupplierProducts();
                    if (null != supplierProductBeans && !supplierProductBeans.isEmpty()) {
                        Intent intent = new Intent(context, OrderDeliveryStopActivity.class);
                        // The products travel as the list's toString() text, so the extra's format
                        // follows SupplierProductBean.toString().
                        intent.putExtra("BEAN", supplierProductBeans.toString());
                        intent.putExtra("ORDER_CODE", orderCode);
                        intent.putExtra("CONTENT", content);
                        intent.putExtra("SEND_ORDER_CODE", bean.getSendOrderCode());
                        // The recode itself is passed as TYPE so the next screen can tell 6002
                        // from 6003.
                        intent.putExtra("TYPE", recode);
                        startActivityForResult(intent, IntentCodes.ORDER_DELIVERY_STOP_REQUEST_CODE);
                    } else {
                        orderStopDelivery(view, content, orderCode);
                    }
                } else {
                    // Any other code shows the server message with a close button only; the order
                    // stays as it was.
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            "终止发货",
                            bean.getMsg(),
                            "关闭",
                            null
                    );
                }
            }
        });
    }

    /**
     * 拒绝门店终止发货申请
     */
    private void initNetworkRejectStopDelivery(String orderCode) {
        showLoading();
        // A dialog appears on both success and failure, and which == 1 reloads page 1 in either
        // case.
        OkGoUtil.getInstance().put(this, Constant.URL_ORDERS + "/" + orderCode + "/rejectStopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                BaseBean bean = JSON.parseObject(data, BaseBean.class);
                boolean isSuccess = 200 == bean.getRecode();
                DialogUtils.getInstance().showTipsDialog(
                        context,
                        "拒绝终止申请",
                        isSuccess ? "拒绝订单（" + orderCode + "）终止发货申请成功。" : bean.getMsg(),
                        "",
                        (which) -> {
                            if (1 == which) {
                                pageNo = 1;
                                initNetworkOrderStopDelivery(pageNo);
                            }
                        }
                );
            }

            @Override
            public void onError(View errView) {
                hideLoading();
                ordersBeans.clear();
                ordersAdapter.setEmptyView(errView);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                // Retries the same PUT for the same order code.
                initNetworkRejectStopDelivery(orderCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any request code with RESULT_OK reloads page 1; cancelled results leave the list as it
        // is.
        if (RESULT_OK == resultCode) {
            pageNo = 1;
            initNetworkOrderStopDelivery(pageNo);
        }
    }
}

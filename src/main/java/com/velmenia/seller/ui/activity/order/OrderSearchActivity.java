/*
 * Searches one of four order lists (store orders, delivery orders, internal orders or return
 * orders), chosen by the FRAGMENT_FLAG extra, and keeps a separate history of past search words
 * for each. initView picks the kind, loads that kind's history from spUser and shows it through
 * searchAdapter. A word submitted from the keyboard, the title button or a history row goes to
 * searchStoreGoods, which records it and swaps the RecyclerView to a new adapter for the kind.
 * Each kind's paged loader appends to its own list field and shares pageNo. Row actions call the
 * server and reload page one after a confirmed result; focusing the search box brings the history
 * list back.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.CheckStopDeliveryBean;
import com.velmenia.seller.bean.PaymentBean;
import com.velmenia.seller.bean.StoreOrderListDTOBean;
import com.velmenia.seller.bean.delivery.DeliveryBean;
import com.velmenia.seller.bean.order.OrderInternalListBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.bean.order.OrderReturnListBean;
import com.velmenia.seller.bean.order.OrdersBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.DeliveryAdapter;
import com.velmenia.seller.ui.adapter.OrderInternalAdapter;
import com.velmenia.seller.ui.adapter.OrderReturnAdapter;
import com.velmenia.seller.ui.adapter.OrdersAdapter;
import com.velmenia.seller.ui.adapter.SearchAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initListener dereferences searchAdapter and tvTitleRight, so it must run after initView has
 * assigned them. Only one kind is active per screen, so the per-kind adapters and lists are never
 * filled side by side.
 */
public class OrderSearchActivity extends BaseActivity {
    /**
     * Page the active loader last requested. Every loader writes its argument here, and the
     * load-more callbacks pre-increment it, so a load-more after page 2 asks for page 3.
     */
    private int pageNo = 1;
    private EditText etTitleSearch;
    private TextView tvTitleRight;
    private RecyclerView rvOrderSearch;
    private OrdersAdapter ordersAdapter;
    private DeliveryAdapter deliveryAdapter;
    private OrderInternalAdapter orderInternalAdapter;
    private OrderReturnAdapter orderReturnAdapter;
    private SearchAdapter searchAdapter;

    /**
     * After initView this holds one of the four values the switch in searchStoreGoods handles, or
     * any other value passed in. With any other value a search only records the word and loads
     * nothing.
     */
    private String orderFlag;
    /**
     * True while the history header and footer are attached to searchAdapter. It keeps
     * addSearchHeaderFooter from adding them twice and is reset each time both are removed.
     */
    private boolean isAddSearch;
    private View headerView, footerView;
    /**
     * History words, newest first. They are stored as one string joined by the app_name string.
     * initView replaces this list object when saved history exists, so the adapter is handed the
     * new list with setList.
     */
    private List<String> searchList = new ArrayList<>();

    /**
     * Cursor for store-order paging: the create time stamp of the last held row. It starts at zero
     * and is sent only for pages after the first.
     */
    private BigDecimal createTimeStamp = BigDecimal.ZERO;
    /**
     * Rows of each kind's current result. Each loader clears its list on page one and appends on
     * later pages, and the adapters are given these same lists through setList.
     */
    private final List<DeliveryBean.DeliveryList> deliveryBeans = new ArrayList<>();
    private final List<StoreOrderListDTOBean> ordersBeans = new ArrayList<>();
    private final List<OrderInternalListBean.Data> internalOrderBeans = new ArrayList<>();
    private final List<OrderReturnListBean.Data> orderReturnBeans = new ArrayList<>();

    /**
     * Sets up the title search box and the history list for the kind named by the intent extra.
     */
    @Override
    public void initView() {
        super.initView();
        SmartRefreshLayout srlRefresh = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is turned off; paging on this screen goes only through the adapters'
        // load-more modules.
        srlRefresh.setEnableRefresh(false);
        etTitleSearch = findViewById(R.id.et_title_search);
        tvTitleRight = findViewById(R.id.tv_title_right);
        tvTitleRight.setVisibility(View.VISIBLE);
        rvOrderSearch = findViewById(R.id.rv_refresh_layout_list);

        Intent intent = getIntent();
        // The extra must be present: the startsWith call on the next line dereferences orderFlag.
        orderFlag = intent.getStringExtra("FRAGMENT_FLAG");
        // The quote, payment and ship tiles pass their own store-order list; the search covers
        // all store orders either way.
        if (orderFlag.startsWith("/agency/storeOrder/orderList/")) orderFlag = "/agency/storeOrder/orderList/all";

        // Each of the three named flags gets its own hint. Every other flag, including the
        // store-order list, gets the general hint.
        etTitleSearch.setHint(orderFlag.equals("OP_MC_INNER_ORDER") ? "订单号/商品信息" :
                orderFlag.equals("OP_MC_RETURN_ORDERS") ? "退货单/关联退货单号/发货单/出库单/商品信息" :
                        orderFlag.equals("/agency/deliveryOrder/list") ? "搜索全部发货单" : "搜索全部订单");
        etTitleSearch.setVisibility(View.VISIBLE);
        tvTitleRight.setText(R.string.search);

//        初始化历史记录
        String key = orderFlag.equals("OP_MC_INNER_ORDER") ? "INTERNAL_SEARCH_CONTENT" :
                orderFlag.equals("OP_MC_RETURN_ORDERS") ? "RETURN_SEARCH_CONTENT" :
                        orderFlag.equals("/agency/deliveryOrder/list") ? "DELIVERY_SEARCH_CONTENT" : "ORDER_SEARCH_CONTENT";
        // The same three-way test on orderFlag picks the spUser key here, in the clear-history
        // handler and in searchStoreGoods. All three chains have to stay in step, or one kind
        // would read history under one key and write it under another.
        String search = spUser.getString(key, "");
        searchAdapter = new SearchAdapter(searchList);
        if (!Tools.isEmpty(search)) {
            // split takes a regular expression, so the app_name string is read as a pattern. A
            // saved value of a + app_name + b splits back into [a, b].
            String[] splits = search.split(getString(R.string.app_name));
            searchList = new ArrayList<>(Arrays.asList(splits));
            searchAdapter.setList(searchList);
            // Header and footer are attached only when saved history exists. With no history, the
            // empty view below shows instead.
            addSearchHeaderFooter();
        }
        // The history list passes no load-more callback, and loadMoreEnd(true) then ends loading
        // without showing an end footer.
        initBaseQuickAdapter(rvOrderSearch, searchAdapter, null);
        searchAdapter.getLoadMoreModule().loadMoreEnd(true);
        // The empty text follows the same flag test as the hint, so each kind shows its own empty
        // message.
        searchAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(orderFlag.equals("OP_MC_INNER_ORDER") ? R.string.internal_empty :
                orderFlag.equals("OP_MC_RETURN_ORDERS") ? R.string.return_empty :
                        orderFlag.equals("/agency/deliveryOrder/list") ? R.string.delivery_empty : R.string.order_empty)));
    }

    /**
     * Attaches the history header, plus a footer whose button asks before clearing all history.
     * Because of the isAddSearch guard, repeated calls such as one on every focus gain add nothing
     * more.
     */
    private void addSearchHeaderFooter() {
        if (!isAddSearch) {
            isAddSearch = true;
            headerView = View.inflate(this, R.layout.item_search_order_header, null);
            searchAdapter.addHeaderView(headerView);
            footerView = View.inflate(this, R.layout.item_search_order_footer, null);
            footerView.findViewById(R.id.tv_item_search_order_footer).setOnClickListener(v ->
                    DialogUtils.getInstance().showTipsDialog(v.getContext(), "", getString(R.string.tips_delete), "", "", flag -> {
                        // Only a flag of 1 from the tips dialog clears anything. The history is
                        // emptied in memory and in spUser, and header and footer are removed so
                        // the empty view takes over.
                        if (flag == 1) {
                            searchList.clear();
                            String key = orderFlag.equals("OP_MC_INNER_ORDER") ? "INTERNAL_SEARCH_CONTENT" :
                                    orderFlag.equals("OP_MC_RETURN_ORDERS") ? "RETURN_SEARCH_CONTENT" :
                                            orderFlag.equals("/agency/deliveryOrder/list") ? "DELIVERY_SEARCH_CONTENT" : "ORDER_SEARCH_CONTENT";
                            // An empty string makes initView treat the history as absent next
                            // time.
                            spUser.edit().putString(key, "").apply();
                            if (footerView != null) {
                                searchAdapter.removeFooterView(footerView);
                                footerView = null;
                            }
                            if (headerView != null) {
                                searchAdapter.removeHeaderView(headerView);
                                headerView = null;
                            }
                            // Reset so the next focus gain attaches a fresh header and footer.
                            isAddSearch = false;
                            searchAdapter.setList(searchList);
                        }
                    }));
            searchAdapter.addFooterView(footerView);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(tvTitleRight);
        // A tapped history row reruns that word through searchStoreGoods, the same path as a typed
        // search.
        searchAdapter.setOnItemClickListener((adapter, view, position) ->
                searchStoreGoods(view, searchList.get(position)));
        // Both the keyboard search action and the title button refuse blank input with a toast.
        // This path tests the raw text, while onClick tests the trimmed text.
        etTitleSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!Tools.isEmpty(v.getText().toString())) {
                    searchStoreGoods(v, v.getText().toString());
                } else {
                    Toast.makeText(v.getContext(), R.string.search_empty, Toast.LENGTH_SHORT).show();
                }
            }
            // Returning false leaves the editor action to its default handling as well.
            return false;
        });
        // Gaining focus puts the history adapter back on the RecyclerView, replacing whatever
        // result adapter a search set, and refreshes it with the current searchList.
        etTitleSearch.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        addSearchHeaderFooter();
                        if (searchAdapter != null) {
                            searchAdapter.setList(searchList);
                            searchAdapter.getLoadMoreModule().loadMoreEnd(true);
                            rvOrderSearch.setAdapter(searchAdapter);
                        }
                    }
                }
        );
    }

    /**
     * Only the title-right button is handled here; it submits the box text as the search word.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_title_right) {
            if (!Tools.isEmpty(etTitleSearch.getText().toString().trim())) {
                searchStoreGoods(v, etTitleSearch.getText().toString());
            } else {
                Toast.makeText(v.getContext(), R.string.search_empty, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Records the word in history if it is new, then builds a fresh adapter for the current kind
     * and loads page one. The loaders read the query back from etTitleSearch, which is why the
     * word is written into the box first; a tapped history word becomes the query this way.
     */
    private void searchStoreGoods(View v, String name) {
        Tools.hideKeyboard(v.getContext(), v.getWindowToken());
        if (!Tools.isEmpty(name)) {
            // Clearing focus means a later tap on the box raises a new focus change, and that
            // change brings the history list back.
            etTitleSearch.clearFocus();
            etTitleSearch.setText(name);
            // An existing word is not moved to the front. Only a new word is inserted at index 0
            // and triggers a save.
            boolean isNew = true;
            for (String s : searchList) {
                if (s.equals(name)) {
                    isNew = false;
                    break;
                }
            }
            if (isNew) {
                searchList.add(0, name);
                // With history [b, a] and new word c, the list becomes [c, b, a] and is saved as c
                // + app_name + b + app_name + a.
                String search = "";
                for (String item : searchList) {
                    if (Tools.isEmpty(search)) {
                        search = item;
                    } else {
                        search += getString(R.string.app_name) + item;
                    }
                }
                String key = orderFlag.equals("OP_MC_INNER_ORDER") ? "INTERNAL_SEARCH_CONTENT" :
                        orderFlag.equals("OP_MC_RETURN_ORDERS") ? "RETURN_SEARCH_CONTENT" :
                                orderFlag.equals("/agency/deliveryOrder/list") ? "DELIVERY_SEARCH_CONTENT" : "ORDER_SEARCH_CONTENT";
                spUser.edit().putString(key, search).apply();

                // Header and footer are dropped and isAddSearch is reset, so the next focus gain
                // rebuilds them around the updated list.
                if (footerView != null) {
                    searchAdapter.removeFooterView(footerView);
                    footerView = null;
                }
                if (headerView != null) {
                    searchAdapter.removeHeaderView(headerView);
                    headerView = null;
                }
                isAddSearch = false;
            }
        }

        Log.d(TAG, "searchStoreGoods: " + orderFlag);
        // Every search creates a new adapter for the kind and binds it to the RecyclerView. Row
        // taps are debounced through lastClickTime: a tap within 1000 ms of the last accepted tap
        // is ignored.
        switch (orderFlag) {
            case "OP_MC_INNER_ORDER":
                orderInternalAdapter = new OrderInternalAdapter();
                orderInternalAdapter.setOnClickListener(v1 -> {
                    if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent();
                        intent.setClass(v1.getContext(), OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "OP_MC_INNER_ORDER");
                        // The order code is read from the key_A tag of the tapped view.
                        intent.putExtra("ORDER_CODE", String.valueOf(v1.getTag(R.id.key_A)));
                        startActivity(intent);
                    }
                });
                orderInternalAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        OrderInternalListBean.Data data = internalOrderBeans.get(position);
                        Intent intent = new Intent();
                        intent.setClass(view.getContext(), OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "OP_MC_INNER_ORDER");
                        intent.putExtra("ORDER_CODE", data.getInnerOrderCode());
                        startActivity(intent);
                    }
                });
                // The load-more callback pre-increments pageNo, so after page 1 it requests page
                // 2. pageNo is set to 1 before the first request.
                initBaseQuickAdapter(rvOrderSearch, orderInternalAdapter, () ->
                        initNetworkOrderInternal(++pageNo));
                pageNo = 1;
                initNetworkOrderInternal(pageNo);
                break;
            case "/agency/storeOrder/orderList/all":
                // The adapter is built over ordersBeans, the same list initNetworkOrders fills.
                ordersAdapter = new OrdersAdapter(ordersBeans);
                ordersAdapter.setOrdersAdapterListener(new OrdersAdapter.OrdersAdapterListener() {
                    // Opens the close screen with codes read from the key_A, key_B and key_D tags.
                    // A RESULT_OK return reloads page one in onActivityResult.
                    @Override
                    public void orderClose(View tv) {
                        Intent intent = new Intent(tv.getContext(), OrderCloseActivity.class);
                        intent.putExtra("ORDER_CODE", String.valueOf(tv.getTag(R.id.key_A)));
                        intent.putExtra("ORDER_STATUS", String.valueOf(tv.getTag(R.id.key_B)));
                        intent.putExtra("CUSTOMER_CODE", String.valueOf(tv.getTag(R.id.key_D)));
                        intent.putExtra("REFERER", "orderList");
                        startActivityForResult(intent, IntentCodes.ORDER_CLOSE_REQUEST_CODE);
                    }

                    // The FRAGMENT_FLAG for the detail screen comes from the key_B tag, while the
                    // other detail launches here pass a fixed flag.
                    @Override
                    public void immediatelyQuotedPrice(View tv) {
                        Intent intent = new Intent(tv.getContext(), OrderDetailActivity.class);
                        intent.putExtra("ORDER_CODE", String.valueOf(tv.getTag(R.id.key_A)));
                        intent.putExtra("FRAGMENT_FLAG", String.valueOf(tv.getTag(R.id.key_B)));
                        startActivity(intent);
                    }


                    // Builds the confirmation text first, then asks the server whether delivery
                    // may be stopped. The text is shown only after that check.
                    @Override
                    public void deliveryStop(TextView tv, StoreOrderListDTOBean bean) {
                        String code = bean.getStorePurchaseOrderCode();
                        String payType = "";
                        // payType ends as the type of the first payment whose pay method is "20",
                        // or of the last payment when none match. With no payments it stays empty.
                        for (PaymentBean payment : bean.getPayments()) {
                            payType = payment.getPaymentType();
                            if ("20".equals(payment.getPayMethod())) {
                                break;
                            }
                        }
                        String paidStatus = bean.getBookStatus();
                        boolean enablePaid = true;
                        // The refund sentence is left out when payType is "50" or "70", or when a
                        // book status is set and is neither "10" nor "20". A missing book status
                        // keeps the sentence.
                        if ("50".equals(payType) || "70".equals(payType) || (!Tools.isEmpty(paidStatus) && !"10".equals(paidStatus) && !"20".equals(paidStatus))) {
                            enablePaid = false;
                        }
                        OrderPricesBean prices = bean.getOrderPrices();
                        BigDecimal neverDriverGoodsPrice = prices.getNeverDriverGoodsPrice();
                        // The flag picks between the two texts. The first always quotes the
                        // never-driver goods price. The second quotes that price when the book
                        // status is empty, and the paid amount otherwise.
                        boolean hasDriverGoods = prices.getDriverGoodsPrice().doubleValue() > 0;
                        String info = hasDriverGoods ? "订单（" + code + "）将终止发货，订单状态将变为已完成。" + (enablePaid ? "将会生成退款单，退款金额为" + getString(R.string.money) + neverDriverGoodsPrice + "，" : "") + "确认后将无法修改。" :
                                "订单（" + code + "）将终止发货，订单状态将变为已关闭" + (enablePaid ? "。将会生成退款单，退款金额为" + getString(R.string.money) + (Tools.isEmpty(paidStatus) ? neverDriverGoodsPrice : prices.getPaidAmount()) : "") + "，确认后将无法修改。";
                        initNetworkOrderCheckStopDelivery(tv, info, bean.getStorePurchaseOrderCode());
                    }

                    // Sends the reject-stop request for the order code the adapter passes.
                    @Override
                    public void refuseStop(String orderCode) {
                        initNetworkRejectStopDelivery(orderCode);
                    }

                    // Opened for a result, so a RESULT_OK return reloads page one.
                    @Override
                    public void onClick(String orderCode) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all");
                        intent.putExtra("ORDER_CODE", orderCode);
                        startActivityForResult(intent, IntentCodes.ORDER_DETAILS_REQUEST_CODE);
                    }
                });
                // Uses the same 1000 ms debounce. The detail screen is started with a plain
                // startActivity, so no result reload follows, and the context comes from the view
                // given to searchStoreGoods.
                ordersAdapter.setOnItemClickListener((adapter, view, position) -> {
                    long currentTime = SystemClock.elapsedRealtime();
                    if (currentTime - lastClickTime > 1000) {
                        StoreOrderListDTOBean bean = ordersBeans.get(position);
                        lastClickTime = currentTime;
                        Context context = v.getContext();
                        Intent intent = new Intent();
                        intent.setClass(context, OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all");
                        intent.putExtra("ORDER_CODE", bean.getStorePurchaseOrderCode());
                        context.startActivity(intent);
                    }
                });
                // initNetworkOrders sets pageNo from its argument, so calling it with 1 starts
                // paging afresh.
                initBaseQuickAdapter(rvOrderSearch, ordersAdapter, () -> initNetworkOrders(++pageNo));
                initNetworkOrders(1);
                break;
            case "OP_MC_RETURN_ORDERS":
                orderReturnAdapter = new OrderReturnAdapter();
                orderReturnAdapter.setOnClickListener(v1 -> {
                    if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(v1.getContext(), OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "OP_MC_RETURN_ORDERS");
                        // The return order code is the key_A tag turned into a string.
                        intent.putExtra("ORDER_CODE", v1.getTag(R.id.key_A).toString());
                        startActivity(intent);
                    }
                });

                orderReturnAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(view.getContext(), OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "OP_MC_RETURN_ORDERS");
                        intent.putExtra("ORDER_CODE", orderReturnBeans.get(position).getReturnOrderCode());
                        startActivity(intent);
                    }
                });
                // Same load-more wiring as the internal kind. The loader sets pageNo itself for
                // page one.
                initBaseQuickAdapter(rvOrderSearch, orderReturnAdapter, () ->
                        initNetworkOrdersReturn(++pageNo));
                initNetworkOrdersReturn(1);
                break;
            case "/agency/deliveryOrder/list":
                deliveryAdapter = new DeliveryAdapter(deliveryBeans);
                deliveryAdapter.setOnDeliveryListener(new DeliveryAdapter.OnDeliveryListener() {
                    // Deletes the delivery order. customerCode is only carried along for a retry.
                    @Override
                    public void delete(String customerCode, String deliveryCode) {
                        initNetworkDeliveryDelete(customerCode, deliveryCode);
                    }

                    @Override
                    public void deliveryClose(String deliveryOrderCode) {
                        initNetworkDeliveryClose(deliveryOrderCode);
                    }

                    @Override
                    public void refuseClose(String deliveryOrderCode) {
                        initNetworkDeliveryRefuse(deliveryOrderCode);
                    }

                    @Override
                    public void onClick(String orderCode) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "/agency/deliveryOrder/list");
                        intent.putExtra("ORDER_CODE", orderCode);
                        startActivityForResult(intent, IntentCodes.ORDER_DETAILS_REQUEST_CODE);
                    }
                });
                // Same debounce as the other kinds. The detail screen is started without a result,
                // so no reload follows this path.
                deliveryAdapter.setOnItemClickListener((adapter, view, position) -> {
                    if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                        lastClickTime = SystemClock.elapsedRealtime();
                        DeliveryBean.DeliveryList deliveryBean = deliveryBeans.get(position);
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), OrderDetailActivity.class);
                        intent.putExtra("FRAGMENT_FLAG", "/agency/deliveryOrder/list");
                        intent.putExtra("ORDER_CODE", deliveryBean.getDeliveryOrderCode());
                        startActivity(intent);
                    }
                });
                // pageNo is reset before the first load; later pages come from the pre-increment
                // in the callback.
                initBaseQuickAdapter(rvOrderSearch, deliveryAdapter, () -> initNetworkDelivery(++pageNo));
                pageNo = 1;
                initNetworkDelivery(pageNo);
                break;
        }
    }

    /**
     * Loads one page of ten return orders that match the trimmed box text. Page one clears the
     * held rows and shows a loading view first; later pages append. Paging ends once the held
     * count reaches the server total: with a total of 23, it ends after page three brings the
     * count to 23.
     */
    public void initNetworkOrdersReturn(int pageIndex) {
        pageNo = pageIndex;
        if (1 == pageIndex) {
            orderReturnBeans.clear();
            orderReturnAdapter.setEmptyView(emptyLoadingView());
            orderReturnAdapter.setList(orderReturnBeans);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(10));
        // The keyword is always sent, even when it trims to blank.
        params.put("keyword", etTitleSearch.getText().toString().trim());
        OkGoUtil.getInstance().get(this, Constant.URL_RETURN_ORDER, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                // Loading is marked complete before parsing, so the load-more state is released
                // whatever recode comes back.
                orderReturnAdapter.getLoadMoreModule().loadMoreComplete();
                OrderReturnListBean returnBeans = JSON.parseObject(data, OrderReturnListBean.class);
                // Any recode other than 200 keeps the held rows and shows the server message in a
                // dialog.
                if (200 == returnBeans.getRecode()) {
                    orderReturnBeans.addAll(returnBeans.getReturnOrders());
                    orderReturnAdapter.setList(orderReturnBeans);
                    if (orderReturnBeans.size() >= returnBeans.getTotal()) {
                        orderReturnAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", returnBeans.getMsg(), "", null);
                }
                // The empty view is set last. An empty first page, or an error recode with nothing
                // held, then shows the empty message in place of the loading view.
                if (orderReturnBeans.isEmpty()) {
                    orderReturnAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.return_empty)));
                }
            }

            @Override
            public void onError(View view) {
                // A network error drops every held row, even when the error came on a later page,
                // so a retry then starts again from page one.
                orderReturnBeans.clear();
                orderReturnAdapter.setEmptyView(view);
                orderReturnAdapter.setList(orderReturnBeans);
            }

            @Override
            public void onReload() {
                initNetworkOrdersReturn(orderReturnBeans.isEmpty() ? 1 : pageIndex);
            }
        });
    }

    /**
     * Pages the same way as the return loader: ten rows per page, ending when the held count
     * reaches the total. The query goes out untrimmed as innerOrderCode.
     */
    public void initNetworkOrderInternal(int pageIndex) {
        pageNo = pageIndex;
        if (1 == pageIndex) {
            internalOrderBeans.clear();
            orderInternalAdapter.setEmptyView(emptyLoadingView());
            orderInternalAdapter.setList(internalOrderBeans);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(10));
        params.put("innerOrderCode", etTitleSearch.getText().toString());
        OkGoUtil.getInstance().get(this, Constant.URL_INTERNAL_ORDER, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                orderInternalAdapter.getLoadMoreModule().loadMoreComplete();
                OrderInternalListBean orderInternalList = JSON.parseObject(data, OrderInternalListBean.class);
                if (200 == orderInternalList.getRecode()) {
                    internalOrderBeans.addAll(orderInternalList.getInnerOrders());
                    orderInternalAdapter.setList(internalOrderBeans);
                    if (internalOrderBeans.size() >= orderInternalList.getTotal()) {
                        orderInternalAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", orderInternalList.getMsg(), "", null);
                }
                if (internalOrderBeans.isEmpty()) {
                    orderInternalAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.internal_empty)));
                }
            }

            @Override
            public void onError(View view) {
                internalOrderBeans.clear();
                orderInternalAdapter.setEmptyView(view);
                orderInternalAdapter.setList(internalOrderBeans);
            }

            @Override
            public void onReload() {
                initNetworkOrderInternal(internalOrderBeans.isEmpty() ? 1 : pageIndex);
            }
        });
    }

    /**
     * Ten delivery orders per page. The page ends paging when the held count reaches the server
     * total.
     */
    public void initNetworkDelivery(int pageIndex) {
        pageNo = pageIndex;
        if (1 == pageIndex) {
            deliveryBeans.clear();
            deliveryAdapter.setEmptyView(emptyLoadingView());
            deliveryAdapter.setList(deliveryBeans);
        }
        HashMap<String, String> params = new HashMap<>(3);
        params.put("page", String.valueOf(pageIndex));
        params.put("size", String.valueOf(10));
        String search = etTitleSearch.getText().toString().trim();
        // A blank box sends no keyword parameter at all.
        if (!Tools.isEmpty(search)) {
            params.put("keyword", search);
        }
        OkGoUtil.getInstance().get(this, Constant.URL_DELIVERY_ORDERS, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                deliveryAdapter.getLoadMoreModule().loadMoreComplete();
                DeliveryBean deliveryOrders = JSON.parseObject(data, DeliveryBean.class);
                if (200 == deliveryOrders.getRecode()) {
                    deliveryBeans.addAll(deliveryOrders.getDatalist());
                    deliveryAdapter.setList(deliveryBeans);
                    if (deliveryBeans.size() >= deliveryOrders.getTotal()) {
                        deliveryAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", deliveryOrders.getMsg(), "", null);
                }
                if (deliveryBeans.isEmpty()) {
                    deliveryAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.delivery_empty)));
                }
            }

            @Override
            public void onError(View view) {
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(view);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                initNetworkDelivery(deliveryBeans.isEmpty() ? 1 : pageIndex);
            }
        });
    }

    /**
     * Sends the one delivery code as a JSON array in the delete body. customerCode is used only
     * when the call is retried.
     */
    private void initNetworkDeliveryDelete(String customerCode, String deliveryCode) {
        JSONArray array = new JSONArray();
        array.add(deliveryCode);
        showLoading();
        OkGoUtil.getInstance().delete(this, Constant.URL_DELIVERY_DELETE, array.toJSONString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                boolean isSuccess = 200 == baseBean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "删除发货单", isSuccess ? "删除成功" : baseBean.getMsg(), "", flag -> {
                    if (isSuccess && 1 == flag) {
                        // pageNo = 1 assigns and passes 1 in one expression. The reload runs only
                        // on a 200 recode with a dialog flag of 1.
                        initNetworkDelivery(pageNo = 1);
                    }
                });
            }

            @Override
            public void onError(View view) {
                hideLoading();
                // The rows are cleared and the adapter is given the emptied list, so the error
                // view takes their place.
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(view);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                initNetworkDeliveryDelete(customerCode, deliveryCode);
            }
        });
    }

    /**
     * Posts to URL_DELIVERY_ORDERS/code/refuse. Page one reloads only on a 200 recode with a
     * dialog flag of 1; otherwise the server message is shown and nothing reloads.
     */
    private void initNetworkDeliveryRefuse(String deliveryOrderCode) {
        showLoading();
        OkGoUtil.getInstance().post(this, Constant.URL_DELIVERY_ORDERS + "/" + deliveryOrderCode + "/refuse", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                boolean isSuccess = 200 == baseBean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "拒绝关闭申请", isSuccess ? "拒绝关闭发货单（" + deliveryOrderCode + "）申请成功。" : baseBean.getMsg(), "", flag -> {
                    if (isSuccess && 1 == flag) {
                        initNetworkDelivery(1);
                    }
                });
            }

            @Override
            public void onError(View view) {
                hideLoading();
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(view);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                initNetworkDeliveryRefuse(deliveryOrderCode);
            }
        });
    }

    /**
     * Posts to URL_DELIVERY_ORDERS/code/close, with the same success-only reload after a flag of 1
     * as the refuse call.
     */
    private void initNetworkDeliveryClose(String deliveryOrderCode) {
        showLoading();
        OkGoUtil.getInstance().post(this, Constant.URL_DELIVERY_ORDERS + "/" + deliveryOrderCode + "/close", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                boolean isSuccess = 200 == baseBean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "关闭发货单", isSuccess ? "发货单（" + deliveryOrderCode + "）已关闭" : baseBean.getMsg(), "", flag -> {
                    if (isSuccess && 1 == flag) {
                        initNetworkDelivery(1);
                    }
                });
            }

            @Override
            public void onError(View view) {
                hideLoading();
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(view);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                initNetworkDeliveryClose(deliveryOrderCode);
            }
        });
    }

    /**
     * Store orders page by cursor instead of page number: no page parameter is sent. After page
     * one, the createTimeStamp of the last held row is sent. Page one never sends it, so a cursor
     * left from an earlier search does no harm.
     */
    public void initNetworkOrders(int pageIndex) {
        pageNo = pageIndex;
        if (1 == pageIndex) {
            ordersBeans.clear();
            ordersAdapter.setEmptyView(emptyLoadingView());
            ordersAdapter.setList(ordersBeans);
        }
        HashMap<String, String> params = new HashMap<>(3);
        params.put("size", String.valueOf(10));
        // The zero start value fails the greater-than-zero test and is never sent.
        if (createTimeStamp.doubleValue() > 0 && pageIndex > 1) {
            params.put("createTimeStamp", createTimeStamp.toString());
        }
        String search = etTitleSearch.getText().toString().trim();
        if (!Tools.isEmpty(search)) {
            params.put("keyword", search);
        }
        OkGoUtil.getInstance().get(this, Constant.URL_ORDERS, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                ordersAdapter.getLoadMoreModule().loadMoreComplete();
                OrdersBean orders = JSON.parseObject(data, OrdersBean.class);
                if (200 == orders.getRecode()) {
                    ordersBeans.addAll(orders.getDatalist());
                    // The cursor is read from the last row once this page is appended, so the
                    // next page starts after it.
                    if (!ordersBeans.isEmpty()) {
                        createTimeStamp = ordersBeans.get(ordersBeans.size() - 1).getCreateTimeStamp();
                    }
                    ordersAdapter.setList(ordersBeans);
                    // Paging ends after this page when the server total is 10 or less. For
                    // example, a total of 8 ends after page one, while with a total of 25
                    // load-more stays open.
                    if (10 >= orders.getTotal()) {
                        ordersAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", orders.getMsg(), "", null);
                }

                // An empty result after this page replaces the loading view with the order-empty
                // message.
                if (ordersBeans.isEmpty()) {
                    ordersAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.order_empty)));
                }
            }

            @Override
            public void onError(View view) {
                ordersBeans.clear();
                ordersAdapter.setEmptyView(view);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                initNetworkOrders(ordersBeans.isEmpty() ? 1 : pageIndex);
            }
        });
    }

    /**
     * Shows the prepared text under the delivery_stop title. Only a flag of 1 sends the stop
     * request.
     */
    private void orderStopDelivery(TextView tv, String content, String orderCode) {
        DialogUtils.getInstance().showTipsDialog(tv.getContext(), getString(R.string.delivery_stop), content, "", "", flag -> {
            if (1 == flag) {
                initNetworkOrderStopDelivery(tv, orderCode);
            }
        });
    }

    /**
     * Sends a DELETE to URL_ORDERS/code/stopDelivery. Recode 200 shows a fixed success text and
     * 510 shows the server message; both reload page one after a flag of 1. Any other recode shows
     * the message with an i_see button and no reload.
     */
    private void initNetworkOrderStopDelivery(TextView tv, String orderCode) {
        showLoading();
        OkGoUtil.getInstance().delete(this, Constant.URL_ORDERS + "/" + orderCode + "/stopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                int recode = baseBean.getRecode();
                if (200 == recode || 510 == recode) {
                    DialogUtils.getInstance().showTipsDialog(context, getString(R.string.delivery_stop), 200 == recode ? "终止发货成功" : baseBean.getMsg(), "", flag -> {
                        if (1 == flag) {
                            initNetworkOrders(1);
                        }
                    });
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, getString(R.string.delivery_stop), baseBean.getMsg(), getString(R.string.i_see), null);
                }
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
                initNetworkOrderStopDelivery(tv, orderCode);
            }
        });
    }


    /**
     * 终止发货前检查是否有阻止终止发货的商品
     */
    private void initNetworkOrderCheckStopDelivery(TextView tv, String refundString, String orderCode) {
        // Recode 200 goes straight to the confirm dialog. Recodes 6002 and 6003 open
        // OrderDeliveryStopActivity when supplier products are returned, and fall back to the
        // confirm dialog when none are. Any other recode shows the server message.
        showLoading();
        OkGoUtil.getInstance().get(this, Constant.URL_ORDERS + "/" + orderCode + "/checkStopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onError(View view) {
                hideLoading();
                ordersBeans.clear();
                ordersAdapter.setEmptyView(view);
                ordersAdapter.setList(ordersBeans);
            }

            @Override
            public void onReload() {
                initNetworkOrderCheckStopDelivery(tv, refundString, orderCode);
            }

            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                CheckStopDeliveryBean checkBean = JSON.parseObject(data, CheckStopDeliveryBean.class);
                int recode = checkBean.getRecode();
                switch (recode) {
                    case 200:
                        orderStopDelivery(tv, refundString, orderCode);
                        break;
                    case 6002:
                    case 6003:
                        List<CheckStopDeliveryBean.SupplierProductBean> products = checkBean.getSupplierProducts();
                        if (products != null && !products.isEmpty()) {
                            Intent intent = new Intent(context, OrderDeliveryStopActivity.class);
                            // The product list is passed as its toString() text, with the recode
                            // passed as TYPE alongside the send order code.
                            intent.putExtra("BEAN", products.toString());
                            intent.putExtra("ORDER_CODE", orderCode);
                            intent.putExtra("CONTENT", refundString);
                            intent.putExtra("SEND_ORDER_CODE", checkBean.getSendOrderCode());
                            intent.putExtra("TYPE", recode);
                            // A RESULT_OK return from this screen reloads store orders from page
                            // one in onActivityResult.
                            startActivityForResult(intent, IntentCodes.ORDER_DELIVERY_STOP_REQUEST_CODE);
                        } else {
                            orderStopDelivery(tv, refundString, orderCode);
                        }
                        break;
                    default:
                        DialogUtils.getInstance().showTipsDialog(context, "终止发货", checkBean.getMsg(), "关闭", null);
                        break;
                }
            }
        });
    }

    /**
     * 拒绝终止发货
     */
    private void initNetworkRejectStopDelivery(String orderCode) {
        // Sends a PUT to URL_ORDERS/code/rejectStopDelivery. Unlike the delivery actions, page one
        // reloads after a flag of 1 whatever the recode was.
        showLoading();
        OkGoUtil.getInstance().put(this, Constant.URL_ORDERS + "/" + orderCode + "/rejectStopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                boolean isSuccess = 200 == baseBean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "拒绝终止申请", isSuccess ? "拒绝订单（" + orderCode + "）终止发货申请成功。" : baseBean.getMsg(), "", flag -> {
                    if (1 == flag) {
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

    /**
     * Any RESULT_OK return, whatever the request code, reloads page one for the delivery and
     * store-order kinds. The internal and return kinds are not reloaded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (orderFlag.equals("/agency/deliveryOrder/list")) {
                pageNo = 1;
                initNetworkDelivery(pageNo);
            } else if (orderFlag.equals("/agency/storeOrder/orderList/all")) {
                initNetworkOrders(1);
            }
        }
    }

    /**
     * The layout must supply the refresh_layout, rv_refresh_layout_list and title views that
     * initView looks up.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.refresh_standard_list;
    }
}

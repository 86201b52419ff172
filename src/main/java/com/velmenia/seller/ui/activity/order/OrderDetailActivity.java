package com.velmenia.seller.ui.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.TabBean;
import com.velmenia.seller.bean.UserDataBean;
import com.velmenia.seller.bean.order.GroupBookBean;
import com.velmenia.seller.bean.order.OrderDetailBean;
import com.velmenia.seller.bean.order.OrderDetailModularItemBean;
import com.velmenia.seller.bean.order.OrderDetailTabBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.OrderDetailTabAdapter;
import com.velmenia.seller.ui.adapter.OrderDetailTabPupAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.widget.SingleGridView;
import com.velmenia.seller.widget.dialog.EditDialog;
import com.velmenia.seller.widget.dialog.OrderLogisticsExplainDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    private final List<OrderDetailModularItemBean> messageList = new ArrayList<>();
    private final List<OrderDetailModularItemBean> priceList = new ArrayList<>();
    private final List<OrderDetailModularItemBean> timeList = new ArrayList<>();
    private final List<OrderDetailTabBean> tabList = new ArrayList<>();
    private UserDataBean.Data user;
    private List<StoreOrderDetailsBean> storeOrderDetails;
    private String orderFlag;
    private String orderStatus;
    private String consumerCode;
    private String couponCode;
    private String pictureUrl;
    private String orderType;
    private String orderCode;
    private String ticketCode;
    private GroupBookBean groupBookBean;
    private AlertDialog bottomDialog;
    private CountDownTimer countDownTimer;
    private AlertDialog captureDialog;
    private BigDecimal payB = BigDecimal.ZERO;
    private int ticketNum;
    private boolean isShowMore;
    private EditDialog edOrderDetailSellerMemoEdit;
    private OrderLogisticsExplainDialog orderLogisticsExplainDialog;

    private LinearLayout empty;
    private ImageView ivOrderDetailStatePicture;
    private TextView tvOrderDetailStateName;
    private TextView tvOrderDetailStateTime;
    private TextView tvOrderDetailCustomerName;
    private TextView tvOrderDetailConsignorNameConsignorPhone;
    private TextView tvOrderDetailConsigneeAddressOrCarNumberRight;
    private TextView tvOrderDetailMemo;
    private TextView tvOrderDetailQuotedPrice;
    private TextView tvOrderDetailExpectedDeliveryTime;
    private TextView tvOrderDetailSellerMemo;
    private TextView tvOrderDetailSellerMemoEdit;
    private TextView tvOrderDetailSellerMemoTime;
    private TextView tvOrderDetailShortName;
    private TextView tvOrderDetailGoodsTotal;
    private TextView tvOrderDetailInnerCustomerName;
    private TextView tvOrderDetailInnerCustomerCode;
    private TextView tvOrderDetailConsignorOrConsigneeNameLeft;
    private TextView tvOrderDetailConsignorOrConsigneeNameRight;
    private TextView tvOrderDetailConsigneeAddressOrCarNumberLeft;
    private TextView tvOrderDetailConsignorAddress;
    private TextView tvOrderDetailStateExplain;
    private LinearLayout llOrderDetailProductList;
    private RecyclerView rvOrderDetailTab;
    private SingleGridView sgvOrderDetailPictureUpload;
    private EditText etOrderDetailModularLogistics;
    private LinearLayout llOrderDetailMessageModular;
    private LinearLayout llOrderDetailPriceModular;
    private LinearLayout llOrderDetailTimeModular;
    private LinearLayout llOrderDetailGroupBookModular;
    private View llOrderDetailTab;
    private View llOrderDetailSupportedTimeShow;
    private View llOrderDetailWarehouseShow;
    private View llOrderDetailDeliveryVoucher;
    private TextView payFinal;

    @BindView(R.id.tv_orders_apply_stop_deliver_goods_flag)
    TextView tvOrdersApplyStopDeliverGoodsFlag;
    @BindView(R.id.tv_order_detail_bottom_refuse_close)
    TextView tvOrderDetailBottomRefuseClose;                    //拒绝接单
    @BindView(R.id.tv_order_detail_bottom_immediately_ship)
    TextView tvOrderDetailBottomImmediatelyShip;                //立即配货
    @BindView(R.id.tv_order_detail_bottom_close)
    TextView tvOrderDetailBottomClose;                          //关闭订单
    @BindView(R.id.tv_order_detail_bottom_again_access)
    TextView tvOrderDetailBottomAgainAccess;                    //重新获取
    @BindView(R.id.tv_order_detail_bottom_generate_ship_order)
    TextView tvOrderDetailBottomGenerateShipOrder;              //生成发货单
    @BindView(R.id.tv_order_detail_bottom_immediately_quoted_price)
    TextView tvOrderDetailBottomImmediatelyQuotedPrice;         //填写报价单
    @BindView(R.id.tv_order_detail_bottom_delivery_stop)
    TextView tvOrderDetailBottomDeliveryStop;                   //终止配送
    @BindView(R.id.tv_order_detail_bottom_delivery_delete)
    TextView tvOrderDetailBottomDeliveryDelete;                 //删除订单

    @Override
    public void initView() {
        super.initView();

        // FRAGMENT_FLAG selects both the title and which detail request initOnRefresh sends.
        orderFlag = getIntent().getStringExtra("FRAGMENT_FLAG");
        // Falls back to an empty string when no user data is stored.
        user = JSON.parseObject(spUser.getString("USER_DATA", ""), UserDataBean.Data.class);
        empty = findViewById(R.id.empty);
        ivOrderDetailStatePicture = findViewById(R.id.iv_order_detail_state_picture);
        tvOrderDetailStateExplain = findViewById(R.id.tv_order_detail_state_explain);
        tvOrderDetailStateName = findViewById(R.id.tv_order_detail_state_name);
        tvOrderDetailStateTime = findViewById(R.id.tv_order_detail_state_time);
        tvOrderDetailCustomerName = findViewById(R.id.tv_order_detail_customer_name);
        tvOrderDetailConsignorOrConsigneeNameLeft = findViewById(R.id.tv_order_detail_consignor_or_consignee_name_left);
        tvOrderDetailConsignorOrConsigneeNameRight = findViewById(R.id.tv_order_detail_consignor_or_consignee_name_right);
        tvOrderDetailConsigneeAddressOrCarNumberLeft = findViewById(R.id.tv_order_detail_consignee_address_or_car_number_left);
        tvOrderDetailConsigneeAddressOrCarNumberRight = findViewById(R.id.tv_order_detail_consignee_address_or_car_number_right);
        llOrderDetailSupportedTimeShow = findViewById(R.id.ll_order_detail_supported_time_show);
        tvOrderDetailExpectedDeliveryTime = findViewById(R.id.tv_order_detail_expected_delivery_time);
        tvOrderDetailMemo = findViewById(R.id.tv_order_detail_memo);
        tvOrderDetailSellerMemo = findViewById(R.id.tv_order_detail_sellermemo);
        tvOrderDetailSellerMemoTime = findViewById(R.id.tv_order_detail_sellermemotime);
        tvOrderDetailSellerMemoEdit = findViewById(R.id.tv_order_detail_sellermemoedit);
        tvOrderDetailSellerMemoEdit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        llOrderDetailWarehouseShow = findViewById(R.id.ll_order_detail_warehouse_show);
        tvOrderDetailShortName = findViewById(R.id.tv_order_detail_short_name);
        tvOrderDetailConsignorNameConsignorPhone = findViewById(R.id.tv_order_detail_consignor_name_consignor_phone);
        tvOrderDetailConsignorAddress = findViewById(R.id.tv_order_detail_consignor_address);
        llOrderDetailTab = findViewById(R.id.ll_order_detail_tab);
        rvOrderDetailTab = findViewById(R.id.rv_order_detail_tab);
        tvOrderDetailInnerCustomerName = findViewById(R.id.tv_order_detail_inner_customer_name);
        tvOrderDetailInnerCustomerCode = findViewById(R.id.tv_order_detail_inner_customer_code);
        llOrderDetailProductList = findViewById(R.id.ll_order_detail_product_list);
        llOrderDetailMessageModular = findViewById(R.id.ll_order_detail_message_modular);
        llOrderDetailPriceModular = findViewById(R.id.ll_order_detail_price_modular);
        llOrderDetailTimeModular = findViewById(R.id.ll_order_detail_time_modular);
        llOrderDetailGroupBookModular = findViewById(R.id.ll_order_detail_group_book_modular);
        llOrderDetailDeliveryVoucher = findViewById(R.id.ll_order_detail_delivery_voucher);
        sgvOrderDetailPictureUpload = findViewById(R.id.sgv_order_detail_picture_upload);
        TextView tvTitleContent = findViewById(R.id.tv_title_content);
        tvTitleContent.setText("OP_MC_INNER_ORDER".equals(orderFlag) ? "成交订单详情" : getString(R.string.order_detail));
        orderCode = getIntent().getStringExtra("ORDER_CODE");

        // The inner-customer rows are only made visible here; for every other flag they keep their
        // layout visibility.
        if ("OP_MC_INNER_ORDER".equals(orderFlag)) {
            findViewById(R.id.ll_order_detail_inner_customer_name).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_order_detail_inner_customer_code).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        //顶部tab更多点击
        findViewById(R.id.iv_order_detail_tab_more).setOnClickListener(view -> popTabMore(view));
        //编辑卖家备注
        tvOrderDetailSellerMemoEdit.setOnClickListener(view -> sellerMemoEdit(view));
    }

    /**
     * Disables the "more" button until the dialog is dismissed, so repeated taps cannot stack
     * several tab pop-ups.
     */
    private void popTabMore(View view) {
        view.setEnabled(false);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog_tips).create();
        // The dialog is shown before its window is configured below; the width, gravity and
        // content view are applied to the window of the dialog already on screen.
        dialog.show();
        //消失监听
        dialog.setOnDismissListener(d -> view.setEnabled(true));

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full screen width, pinned to the top by the gravity set below, so the pop-up drops
            // down over the tab strip.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(View.inflate(this, R.layout.dialog_order_state_more, null), params);
            window.setGravity(Gravity.TOP);

            RecyclerView rv_dialog_order_state = window.findViewById(R.id.rv_dialog_order_state);
            View fl_dialog_order_state_more = window.findViewById(R.id.fl_dialog_order_state_more);

            fl_dialog_order_state_more.setOnClickListener(v -> dialog.dismiss());

            OrderDetailTabPupAdapter topTabPupAdapter = new OrderDetailTabPupAdapter();
            // The adapter stores each item's index under the key_A tag; that index is passed on as
            // the tab position.
            topTabPupAdapter.setOnClickListener(v -> {
                initClickTopTab((Integer) v.getTag(R.id.key_A));
                dialog.dismiss();
            });
            // Shares the activity's tabList rather than a copy, so it shows the same tabs as the
            // strip.
            topTabPupAdapter.setList(tabList);
            rv_dialog_order_state.setAdapter(topTabPupAdapter);
        }
    }
    /**
     * 编辑卖家备注
     */
    private void sellerMemoEdit(View view) {
        // The edit dialog is built once and reused on later taps.
        if (edOrderDetailSellerMemoEdit == null) {
            edOrderDetailSellerMemoEdit =new EditDialog(OrderDetailActivity.this,  "更换收货地址", "", (type, editUser) -> {
                // Only type 1 submits. Text longer than 200 characters shows a toast and leaves
                // the dialog open for correction.
                if (type == 1) {
                    String editTrim = editUser.getText().toString();
                    if (editTrim.length() > 200) {
                        Toast.makeText(getApplicationContext(), "不能大于200个字符", Toast.LENGTH_SHORT).show();
                    } else {
                        edOrderDetailSellerMemoEdit.dismiss();
                        initNetworkSellerMemo(editTrim);
                    }
                }
            });
        }
        edOrderDetailSellerMemoEdit.show();
    }

    /**
     * Reloads everything for the current orderFlag/orderCode. All four lists are cleared first so
     * a reload never appends to stale entries.
     */
    private void initNetworkTab() {
        tabList.clear();
        messageList.clear();
        priceList.clear();
        timeList.clear();
        emptyLoadingView(empty);
        // Inner-customer orders have no tab request. The detail loads directly and tabList stays
        // empty.
        if ("OP_MC_INNER_ORDER".equals(orderFlag)) {//内部客户订单
            initOnRefresh();
        } else {
            // The tab request is keyed by the current orderCode, which after a tab switch may be a
            // delivery or return code.
            OkGoUtil.getInstance().get(this, Constant.URL_ORDERS + "/" + orderCode + "/tab", new OkGoUtil.OnOkGoListener() {
                @Override
                public void onSuccess(Context context, String result) {
                    TabBean tab = JSON.parseObject(result, TabBean.class);
                    // A recode of 200 means success; any other value only shows the server message
                    // and loads no detail.
                    if (200 == tab.getRecode()) {
                        TabBean.OrderTabData orderTabData = tab.getOrder();
                        if (orderTabData != null) {
                            OrderDetailTabBean orderTab = new OrderDetailTabBean("订单信息",
                                    orderTabData.getOrderStatusName()
                                    , orderTabData.getOrderCode(), "/agency/storeOrder/orderList/all");

                            // Each tab's last argument is the orderFlag value initOnRefresh
                            // dispatches on. The order tab is selected only when the flag is the
                            // order list; its code is not compared.
                            orderTab.setClick("/agency/storeOrder/orderList/all".equals(orderFlag));
                            tabList.add(orderTab);
                        }
                        // Delivery and return tabs are numbered from 1 in server order, e.g. the
                        // second delivery becomes "发货单2".
                        int deliveryIndex = 1;
                        for (TabBean.DeliveryTabData deliveryTabData : tab.getDeliveryOrders()) {
                            OrderDetailTabBean deliveryTab = new OrderDetailTabBean(
                                    "发货单" + deliveryIndex,
                                    deliveryTabData.getDeliveryStatusName(),
                                    deliveryTabData.getDeliveryOrderCode(),
                                    "/agency/deliveryOrder/list");
                            // A delivery tab is selected only when both the flag and its code
                            // match the current order code.
                            deliveryTab.setClick("/agency/deliveryOrder/list".equals(orderFlag)
                                    && deliveryTabData.getDeliveryOrderCode().equals(orderCode));
                            tabList.add(deliveryTab);
                            deliveryIndex++;
                        }
                        int returnIndex = 1;
                        for (TabBean.ReturnTabData returnTabData : tab.getReturnOrders()) {
                            OrderDetailTabBean returnTab = new OrderDetailTabBean("退货单" + returnIndex,
                                    returnTabData.getReturnOrderStatusName(),
                                    returnTabData.getReturnOrderCode(), "OP_MC_RETURN_ORDERS");
                            returnTab.setClick("OP_MC_RETURN_ORDERS".equals(orderFlag)
                                    && returnTabData.getReturnOrderCode().equals(orderCode));
                            tabList.add(returnTab);
                            returnIndex++;
                        }

                        // The tab strip is built before the detail request starts, so it appears
                        // while the detail is still loading.
                        initTabView();
                        initOnRefresh();
                    } else {
                        DialogUtils.getInstance().showTipsDialog(context, "", tab.getMsg(), "", null);
                    }
                }

                @Override
                public void onError(View view) {
                    DialogUtils.getInstance().showTipsDialog(view.getContext(), "",
                            getString(R.string.no_data_error), "", "重新刷新",
                            type -> {
                                if (1 == type) {
                                    onReload();
                                }
                            });
                }

                @Override
                public void onReload() {
                    initNetworkTab();
                }
            });
        }
    }

    /**
     * Clears the group-buy state and hides the sections that only some detail types fill, so
     * nothing from the previously viewed tab stays visible.
     */
    private void initOnRefresh() {
        groupBookBean = null;
        llOrderDetailDeliveryVoucher.setVisibility(View.GONE);
        llOrderDetailGroupBookModular.setVisibility(View.GONE);
        tvOrdersApplyStopDeliverGoodsFlag.setVisibility(View.GONE);
        // orderFlag picks the detail loader. An unrecognised flag loads nothing.
        if ("/agency/storeOrder/orderList/all".equals(orderFlag)) {//订单
            initNetworkOrderDetail();
        } else if ("/agency/deliveryOrder/list".equals(orderFlag)) {//订单发货单
            initNetworkDeliveryDetail();
        } else if ("OP_MC_INNER_ORDER".equals(orderFlag)) {
            initNetworkInternalOrderDetail();
        } else if ("OP_MC_RETURN_ORDERS".equals(orderFlag)) {//退货单
            initNetworkReturnOrderDetail();
        }
    }

    /**
     * A new adapter is created on every call. The strip scrolls to the first selected tab and
     * stops there. With no tabs it is hidden.
     */
    private void initTabView() {
        if (!tabList.isEmpty()) {
            llOrderDetailTab.setVisibility(View.VISIBLE);
            OrderDetailTabAdapter topTabAdapter = new OrderDetailTabAdapter();
            topTabAdapter.setOnItemClickListener((adapter, view, position) -> initClickTopTab(position));
            rvOrderDetailTab.setAdapter(topTabAdapter);
            topTabAdapter.setList(tabList);

            int clickTab = 0;
            for (OrderDetailTabBean tab : tabList) {
                if (tab.isClick()) {
                    rvOrderDetailTab.scrollToPosition(clickTab);
                    return;
                }
                clickTab++;
            }
        } else {
            llOrderDetailTab.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one tab is marked selected before the strip is rebuilt, so the highlight moves at
     * once, before the network reload.
     */
    private void initClickTopTab(int position) {
        for (OrderDetailTabBean tab : tabList) {
            tab.setClick(false);
        }
        OrderDetailTabBean orderDetailTab = tabList.get(position);
        orderDetailTab.setClick(true);

        // The flag is switched before initTabView and the code before initNetworkTab. The reload
        // reads both fields, so they must be set first.
        orderFlag = orderDetailTab.getOrderFlag();
        initTabView();

        orderCode = orderDetailTab.getOrderCode();
        // The reload clears tabList and rebuilds it from the server, so the selection made here is
        // replaced by the one computed from the new flag and code.
        initNetworkTab();
    }

    private void initNetworkOrderDetail() {
        // Cancels any countdown from the previous load so two timers never update the state time
        // together.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        OkGoUtil.getInstance().get(this, Constant.URL_ORDERS + "/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                empty.setVisibility(View.GONE);
                OrderDetailBean orderDetailBean = JSON.parseObject(result, OrderDetailBean.class);
                if (200 == orderDetailBean.getRecode()) {
                    OrderDetailBean.Data storeOrderDTO = orderDetailBean.getStoreOrderDTO();
                    if (storeOrderDTO != null) {
                        storeOrderDetails = storeOrderDTO.getStoreOrderDetails();
                        //订单状态
                        orderStatus = String.valueOf(storeOrderDTO.getOrderStatus());
                        //客户编码
                        consumerCode = storeOrderDTO.getConsumerCode();
                        //订单编码
                        orderCode = storeOrderDTO.getStorePurchaseOrderCode();
                        //订单类型
                        orderType = storeOrderDTO.getOrderType();
                        //拼团情况
                        groupBookBean = storeOrderDTO.getGroupBook();
                        //优惠券情况
                        OrderDetailBean.Data.CouponDataBean couponData = storeOrderDTO.getCouponData();
                        if (couponData != null) {
                            couponCode = couponData.getCouponCode();
                            ticketNum = couponData.getTicketNum();
                        }

                        // The product list is reset to its collapsed state on every load before
                        // initProduct runs.
                        isShowMore = false;
                        //初始化商品
                        initProduct(storeOrderDTO.getStoreOrderDetails(), String.valueOf(storeOrderDTO.getOrderStatus()), false);
                        //初始化订单送货信息
                        initOrderShipMessage(storeOrderDTO);
                        //初始化订单底部按钮
                        initOrderButton(storeOrderDTO);
                        //初始化订单整体相关
                        initOrder(storeOrderDTO);
                        //订单基础信息
                        initOrderBasicMessage(storeOrderDTO);
                        //初始化拼团
                        if (groupBookBean != null) {
                            initGroupBook(storeOrderDTO);
                        }
                    }
                } else {
                    // A failed recode is treated as the order being unavailable: acknowledging the
                    // dialog returns RESULT_OK and closes the screen.
                    DialogUtils.getInstance().showTipsDialog(context, "", orderDetailBean.getMsg(), "我知道了", type -> {
                        if (1 == type) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onError(View view) {
                // A network failure shows the empty view, whose retry path calls onReload and
                // repeats only this detail request.
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkOrderDetail();
            }
        });
    }

}

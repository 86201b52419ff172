/*
 * Shows one order, delivery order, inner order or return order to the seller and lets the seller
 * act on it. Each onResume calls initNetworkTab, which fetches the related tabs (inner orders have
 * none) and then lets initOnRefresh pick one loader by orderFlag. The loaders fill priceList,
 * timeList and for some pages messageList, and render them through initModularLayout or
 * initMessageModularLayout. Bottom buttons are rebuilt per status and open dialogs, requests or
 * other pages; onActivityResult re-enables the button that launched each page. Quote entry,
 * countdowns and voucher upload keep their state in fields such as countDownTimer,
 * tvOrderDetailQuotedPrice, depositAmount and pictureUrl.
 */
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
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.widget.SingleGridView;
import com.velmenia.seller.widget.dialog.EditDialog;
import com.velmenia.seller.widget.dialog.OrderLogisticsExplainDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.velmenia.seller.bean.AgentPayCustomerBean;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.CashOnDeliveryDTOBean;
import com.velmenia.seller.bean.CheckStopDeliveryBean;
import com.velmenia.seller.bean.FreightConfigsBean;
import com.velmenia.seller.bean.LogisticsDTOBean;
import com.velmenia.seller.bean.PaymentDTOBean;
import com.velmenia.seller.bean.QuotePriceJsonBean;
import com.velmenia.seller.bean.StoreOrderCloseInfoDTOBean;
import com.velmenia.seller.bean.UnitBean;
import com.velmenia.seller.bean.UploadBean;
import com.velmenia.seller.bean.delivery.DeliveryDetailBean;
import com.velmenia.seller.bean.delivery.DeliveryDoorJsonBean;
import com.velmenia.seller.bean.delivery.DeliveryOrdersBean;
import com.velmenia.seller.bean.order.OrderAgentPayJsonBean;
import com.velmenia.seller.bean.order.OrderDetailProductIntegerBean;
import com.velmenia.seller.bean.order.OrderDetailRefundBean;
import com.velmenia.seller.bean.order.OrderDetailReturnBean;
import com.velmenia.seller.bean.order.OrderInternalDetailBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.bean.order.OrderTimesBean;
import com.velmenia.seller.ui.activity.MaxImageActivity;
import com.velmenia.seller.ui.adapter.DialogBottomAdapter;
import com.velmenia.seller.ui.adapter.PictureUploadAdapter;
import com.velmenia.seller.util.GlideEngine;
import com.velmenia.seller.util.TimeUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.EditInputFilter;
import com.velmenia.seller.widget.dialog.OrderAgentPayDialog;
import java.io.File;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The document on screen is identified by the pair orderFlag and orderCode. Changing either one
 * and then calling initNetworkTab switches the whole page to another document, because every
 * loader and every request URL reads these two fields.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * 订单信息
     */
    private final List<OrderDetailModularItemBean> messageList = new ArrayList<>();
    /**
     * 支付信息
     */
    private final List<OrderDetailModularItemBean> priceList = new ArrayList<>();
    /**
     * 时间信息
     */
    /**
     * 订单时间(下单时间、预约提货、确认收货、关闭时间)
     */
    private final List<OrderDetailModularItemBean> timeList = new ArrayList<>();
    /**
     * Holds one entry per related document: the order first, then delivery orders numbered from 1,
     * then return orders. Entries are marked clicked when they match orderFlag, and for delivery
     * and return tabs also orderCode. A list position is the index that initClickTopTab expects.
     */
    private final List<OrderDetailTabBean> tabList = new ArrayList<>();
    /**
     * Parsed from the stored USER_DATA preference. It supplies the shop type and the authority
     * list that initOrderButton and initNetworkDeliveryDelete check.
     */
    private UserDataBean.Data user;
    /**
     * Holds the products of the last order load. orderQuotePrice reads the number of each product
     * and sends it as that product's quoted price.
     */
    private List<StoreOrderDetailsBean> storeOrderDetails;
    /**
     * Starts as the FRAGMENT_FLAG extra and is replaced by a tab's flag in initClickTopTab.
     * initOnRefresh compares it against four fixed strings to choose the loader, and
     * initNetworkTab compares it to decide which tabs are highlighted.
     */
    private String orderFlag;
    private String orderStatus;
    /**
     * Taken from the loaded order and passed as CUSTOMER_CODE when a delivery order is generated.
     */
    private String consumerCode;
    /**
     * Decides whether product rows show the coupon-price line and whether the offer field can be
     * edited. It is also the text shown in the coupon tip dialog.
     */
    private String couponCode;
    /**
     * Holds the path of the photo picked in onActivityResult. It is the source for compression and
     * the file that is uploaded when compression fails.
     */
    private String pictureUrl;
    /**
     * Set by the order loader. A value of "30" shows the replace-send mark on every product row.
     */
    private String orderType;
    /**
     * Holds the code of the document on screen and is used in every request URL. After an order
     * load it is replaced by the server's purchase order code.
     */
    private String orderCode;
    /**
     * initItemProduct overwrites it with each row's non-empty ticket code, so the last such row
     * wins. It is forwarded when a delivery order is generated.
     */
    private String ticketCode;
    /**
     * Cleared in initOnRefresh before each load, and set again only by the order loader. Product
     * rows, price rows, time rows and bottom buttons all branch on whether it is null.
     */
    private GroupBookBean groupBookBean;
    /**
     * Keeps the bottom dialog that lists the delivery codes to copy, so that an item click can
     * dismiss it.
     */
    private AlertDialog bottomDialog;
    /**
     * 计时器
     */
    private CountDownTimer countDownTimer;
    /**
     * Keeps the camera/album chooser for voucher upload, so that initEasyPhotos can dismiss it
     * after a choice.
     */
    private AlertDialog captureDialog;
    /**
     * Holds the amount of the last deposit record seen by initGroupBook. The logistics watcher
     * subtracts it from the live quote, and initGroupBook subtracts it from the order total when
     * no final-payment text was set.
     */
    private BigDecimal depositAmount = BigDecimal.ZERO;
    /**
     * The ticket count shown next to couponCode in the coupon tip dialog.
     */
    private int ticketNum;
    /**
     * Chooses whether product lists show every row or only the first three. It is shared by the
     * three product list builders; the order and delivery loaders reset it to false, and the
     * return loader sets it to true.
     */
    private boolean isShowMore;
    /**
     * Created on the first edit tap and reused for every later tap.
     */
    private EditDialog edOrderDetailSellerMemoEdit;
    /**
     * Created on the first tap on the fee tip and reused afterwards.
     */
    private OrderLogisticsExplainDialog orderLogisticsExplainDialog;

    /**
     * Container given to emptyLoadingView and emptyView. Loaders hide it once a response arrives.
     */
    private LinearLayout empty;
    private ImageView ivOrderDetailStatePicture;
    private TextView tvOrderDetailStateName;
    private TextView tvOrderDetailStateTime;
    private TextView tvOrderDetailCustomerName;
    private TextView tvOrderDetailConsignorNameConsignorPhone;
    private TextView tvOrderDetailConsigneeAddressOrCarNumberRight;
    private TextView tvOrderDetailMemo;
    /**
     * Content view of the order-total-price row. initModularLayout assigns it, and both quote
     * watchers rewrite its text while the seller types.
     */
    private TextView tvOrderDetailQuotedPrice;
    private TextView tvOrderDetailExpectedDeliveryTime;
    private TextView tvOrderDetailSellerMemo;
    private TextView tvOrderDetailSellerMemoEdit;
    private TextView tvOrderDetailSellerMemoTime;
    private TextView tvOrderDetailShortName;
    /**
     * Content view of the 商品合计 row. initModularLayout assigns it, and the offer watcher rewrites
     * it with the live quoted product total.
     */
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
    /**
     * Input of the last price row that carries a watcher. The quote button and the offer watcher
     * read the logistics fee from it.
     */
    private EditText etOrderDetailModularLogistics;
    private LinearLayout llOrderDetailMessageModular;
    private LinearLayout llOrderDetailPriceModular;
    private LinearLayout llOrderDetailTimeModular;
    private LinearLayout llOrderDetailGroupBookModular;
    private View llOrderDetailTab;
    private View llOrderDetailSupportedTimeShow;
    private View llOrderDetailWarehouseShow;
    private View llOrderDetailDeliveryVoucher;
    /**
     * Final-payment text of the group-buy progress. It is looked up in initGroupBook, so it stays
     * null until a group-buy order has been shown; the logistics watcher checks for that.
     */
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

        orderFlag = getIntent().getStringExtra("FRAGMENT_FLAG");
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
        // Paint.setFlags replaces the paint's whole flag set, so only the underline flag is left
        // on the edit link.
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
        // Inner orders get their own title; every other flag uses the order_detail string.
        tvTitleContent.setText("OP_MC_INNER_ORDER".equals(orderFlag) ? "成交订单详情" : getString(R.string.order_detail));
        orderCode = getIntent().getStringExtra("ORDER_CODE");

        // Only inner orders show the two inner-customer rows; the inner loader fills them.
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
     * Shows every tab in a full-width dialog anchored at the top of the screen. The anchor view
     * stays disabled until the dialog is dismissed, so a second tap cannot stack dialogs.
     */
    private void popTabMore(View view) {
        view.setEnabled(false);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog_tips).create();
        dialog.show();
        //消失监听
        dialog.setOnDismissListener(d -> view.setEnabled(true));

        // Sizing, content and listeners are set only when the dialog has a window. Without one,
        // the dialog is shown empty and can still be dismissed.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = getResources().getDisplayMetrics().widthPixels;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setContentView(View.inflate(this, R.layout.dialog_order_state_more, null), params);
            window.setGravity(Gravity.TOP);

            RecyclerView rv_dialog_order_state = window.findViewById(R.id.rv_dialog_order_state);
            View fl_dialog_order_state_more = window.findViewById(R.id.fl_dialog_order_state_more);

            // A tap on the outer frame closes the dialog, and the dismiss listener re-enables the
            // anchor.
            fl_dialog_order_state_more.setOnClickListener(v -> dialog.dismiss());

            OrderDetailTabPupAdapter topTabPupAdapter = new OrderDetailTabPupAdapter();
            // The Integer in tag key_A is used as the index into tabList, the same index the strip
            // adapter passes to initClickTopTab.
            topTabPupAdapter.setOnClickListener(v -> {
                initClickTopTab((Integer) v.getTag(R.id.key_A));
                dialog.dismiss();
            });
            // The adapter gets the same tabList instance that initClickTopTab changes.
            topTabPupAdapter.setList(tabList);
            rv_dialog_order_state.setAdapter(topTabPupAdapter);
        }
    }
    /**
     * 编辑卖家备注
     */
    private void sellerMemoEdit(View view) {
        // The dialog is built once and reused. Its callback sends the memo through
        // initNetworkSellerMemo, which reads the current orderCode at send time.
        if (edOrderDetailSellerMemoEdit == null) {
            edOrderDetailSellerMemoEdit =new EditDialog(OrderDetailActivity.this,  "编辑卖家备注", "", (type, editText) -> {
                // Only callback type 1 submits. A memo longer than 200 characters keeps the dialog
                // open and shows a toast; for example, 201 characters are refused and 200 are
                // sent.
                if (type == 1) {
                    String memo = editText.getText().toString();
                    if (memo.length() > 200) {
                        Toast.makeText(getApplicationContext(), "不能大于200个字符", Toast.LENGTH_SHORT).show();
                    } else {
                        edOrderDetailSellerMemoEdit.dismiss();
                        initNetworkSellerMemo(memo);
                    }
                }
            });
        }
        edOrderDetailSellerMemoEdit.show();
    }

    /**
     * Starts every load and reload. It clears the tab list and the three row lists so rows never
     * pile up across loads, then shows the loading state. Inner orders go straight to
     * initOnRefresh; every other flag fetches the tabs first, so the detail loader runs only after
     * the strip is rebuilt.
     */
    private void initNetworkTab() {
        tabList.clear();
        messageList.clear();
        priceList.clear();
        timeList.clear();
        emptyLoadingView(empty);
        if ("OP_MC_INNER_ORDER".equals(orderFlag)) {//内部客户订单
            initOnRefresh();
        } else {
            // The tab data is requested for the current orderCode, so after a tab switch the tabs
            // come from the new document's code.
            OkGoUtil.getInstance().get(this, Constant.URL_ORDERS + "/" + orderCode + "/tab", new OkGoUtil.OnOkGoListener() {
                @Override
                public void onSuccess(Context context, String result) {
                    TabBean tab = JSON.parseObject(result, TabBean.class);
                    // 200 is the only success code. Any other code shows the server message, and
                    // no detail is loaded.
                    if (200 == tab.getRecode()) {
                        TabBean.OrderTabData orderTabData = tab.getOrder();
                        if (orderTabData != null) {
                            OrderDetailTabBean orderTab = new OrderDetailTabBean("订单信息",
                                    orderTabData.getOrderStatusName()
                                    , orderTabData.getOrderCode(), "/agency/storeOrder/orderList/all");

                            // The order tab is highlighted when the flag is the order-list path.
                            // Its code is not compared because there is only one order tab.
                            orderTab.setClick("/agency/storeOrder/orderList/all".equals(orderFlag));
                            tabList.add(orderTab);
                        }
                        // Delivery tabs are named 发货单1, 发货单2 and so on, in the server's order. One
                        // is highlighted only when the flag is the delivery path and its code
                        // equals orderCode. For example, with deliveries D1 and D2 and orderCode
                        // D2, 发货单2 is highlighted.
                        int deliveryIndex = 1;
                        for (TabBean.DeliveryTabData deliveryTabData : tab.getDeliveryOrders()) {
                            OrderDetailTabBean deliveryTab = new OrderDetailTabBean(
                                    "发货单" + deliveryIndex,
                                    deliveryTabData.getDeliveryStatusName(),
                                    deliveryTabData.getDeliveryOrderCode(),
                                    "/agency/deliveryOrder/list");
                            deliveryTab.setClick("/agency/deliveryOrder/list".equals(orderFlag)
                                    && deliveryTabData.getDeliveryOrderCode().equals(orderCode));
                            tabList.add(deliveryTab);
                            deliveryIndex++;
                        }
                        // Return tabs follow the same rule with the return flag: they are numbered
                        // from 1 and highlighted only when the code matches orderCode.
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

                        // The strip is drawn before the detail request goes out, so the highlight
                        // is visible while the detail loads.
                        initTabView();
                        initOnRefresh();
                    } else {
                        DialogUtils.getInstance().showTipsDialog(context, "", tab.getMsg(), "", null);
                    }
                }

                @Override
                public void onError(View view) {
                    // The retry button only triggers onReload, which repeats the whole tab fetch.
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
     * Resets the state that belongs to one document, then dispatches. groupBookBean is cleared
     * because only the order loader sets it again, and the voucher, group-buy and stop-flag
     * sections are hidden so a previous page's sections do not stay on screen. A flag that matches
     * none of the four branches loads nothing.
     */
    private void initOnRefresh() {
        groupBookBean = null;
        llOrderDetailDeliveryVoucher.setVisibility(View.GONE);
        llOrderDetailGroupBookModular.setVisibility(View.GONE);
        tvOrdersApplyStopDeliverGoodsFlag.setVisibility(View.GONE);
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
     * Rebuilds the strip adapter from tabList each time. An empty list hides the strip.
     */
    private void initTabView() {
        if (!tabList.isEmpty()) {
            llOrderDetailTab.setVisibility(View.VISIBLE);
            OrderDetailTabAdapter topTabAdapter = new OrderDetailTabAdapter();
            topTabAdapter.setOnItemClickListener((adapter, view, position) -> initClickTopTab(position));
            rvOrderDetailTab.setAdapter(topTabAdapter);
            topTabAdapter.setList(tabList);

            // Scrolls to the first clicked tab and returns there; for example, a clicked third tab
            // scrolls to position 2. If no tab is clicked, the strip stays where it is.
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
     * Marks only the chosen tab and redraws the strip. It then points orderFlag and orderCode at
     * that tab's document and reloads everything through initNetworkTab, which rebuilds tabList
     * from the server. position must be a valid index into tabList.
     */
    private void initClickTopTab(int position) {
        for (OrderDetailTabBean tab : tabList) {
            tab.setClick(false);
        }
        OrderDetailTabBean orderDetailTab = tabList.get(position);
        orderDetailTab.setClick(true);

        // The flag changes before the redraw, but only the highlight depends on it here. The code
        // changes just before the reload that uses it.
        orderFlag = orderDetailTab.getOrderFlag();
        initTabView();

        orderCode = orderDetailTab.getOrderCode();
        initNetworkTab();
    }

    private void initNetworkOrderDetail() {
        // An old countdown would otherwise keep writing over the banner of the order that is about
        // to load.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        OkGoUtil.getInstance().get(this, Constant.URL_ORDERS + "/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                // The empty view is hidden as soon as any response arrives, including an error
                // code.
                empty.setVisibility(View.GONE);
                OrderDetailBean orderDetailBean = JSON.parseObject(result, OrderDetailBean.class);
                if (200 == orderDetailBean.getRecode()) {
                    OrderDetailBean.Data storeOrderDTO = orderDetailBean.getStoreOrderDTO();
                    if (storeOrderDTO != null) {
                        // Kept in a field so that orderQuotePrice can later build the quote from
                        // the same products.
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
                        // The coupon fields are written only when the order carries coupon data.
                        if (couponData != null) {
                            couponCode = couponData.getCouponCode();
                            ticketNum = couponData.getTicketNum();
                        }

                        // Each load starts with a collapsed product list. groupBookBean and
                        // couponCode are set above this line because initItemProduct reads both
                        // while it draws rows, and initOrder reads groupBookBean when it builds
                        // the price rows.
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
                            // Runs last. It assigns payFinal and depositAmount, which the
                            // logistics watcher built in initOrder reads only later, when the
                            // seller edits the fee.
                            initGroupBook(storeOrderDTO);
                        }
                    }
                } else {
                    // Any non-200 code shows the message. Confirming closes the page with
                    // RESULT_OK so the calling list refreshes.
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
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                // A retry repeats only this request, without going through initNetworkTab.
                initNetworkOrderDetail();
            }
        });
    }

    /**
     * @description 获取配送单详情
     */
    private void initNetworkDeliveryDetail() {
        // 关闭计时器
        if (null != countDownTimer) {
            // Stops the previous countdown so it cannot overwrite the delivery banner while this
            // request runs.
            countDownTimer.cancel();
        }
        Map<String, String> params = new HashMap<>(1);
        // customerType is sent with the fixed value the code sets.
        params.put("customerType", "101");
        OkGoUtil.getInstance().get(this, Constant.URL_DELIVERY_ORDERS + "/" + orderCode, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                empty.setVisibility(View.GONE);
                DeliveryDetailBean deliveryDetailBean = JSON.parseObject(data, DeliveryDetailBean.class);
                if (200 == deliveryDetailBean.getRecode()) {
                    DeliveryDetailBean.Data deliveryOrderDetailVo = deliveryDetailBean.getDeliveryOrderDetailVO();
                    if (null != deliveryOrderDetailVo) {
                        // The coupon fields are replaced only when this delivery has a coupon
                        // code; otherwise they keep their earlier values.
                        if (!Tools.isEmpty(deliveryOrderDetailVo.getCouponCode())) {
                            couponCode = deliveryOrderDetailVo.getCouponCode();
                            ticketNum = deliveryOrderDetailVo.getTicketNum();
                        }
                        // Starts collapsed. Passing true makes initProduct total the delivery's
                        // string quantities and draw the rows in delivery mode.
                        isShowMore = false;
                        // 配送单信息
                        initProduct(deliveryOrderDetailVo.getStoreOrderDetails(), deliveryOrderDetailVo.getDeliveryStatus(), true);
                        initDeliveryBasicMessage(deliveryOrderDetailVo);
                        initDeliveryShipMessage(deliveryOrderDetailVo);
                        initDelivery(deliveryOrderDetailVo);
                        initDeliveryButton(deliveryOrderDetailVo);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                        // The voucher section is shown only here; initOnRefresh hides it for every
                        // other page.
                        llOrderDetailDeliveryVoucher.setVisibility(View.VISIBLE);
                        // 获取凭证列表
                        ArrayList<DeliveryDetailBean.Voucher> voucherList = deliveryOrderDetailVo.getVoucherVOs();
                        // 如果不足5张，添加一张空凭证用于上传
                        if (voucherList.size() < 5) {
                            // A blank Voucher, one without an imageId, is added as the upload slot
                            // while there are fewer than five. For example, three vouchers give
                            // four grid cells with the last one as the slot, and five vouchers
                            // give no slot.
                            voucherList.add(new DeliveryDetailBean.Voucher());
                        }
                        PictureUploadAdapter pictureUploadAdapter = new PictureUploadAdapter(context, voucherList);
                        sgvOrderDetailPictureUpload.setOnItemClickListener((parent, view, position, id) -> {
                            // A cell with an imageId opens the viewer with its URL, delivery code
                            // and id. A cell without one, which is the upload slot, opens the
                            // camera/album chooser.
                            DeliveryDetailBean.Voucher voucher = voucherList.get(position);
                            if (!Tools.isEmpty(voucher.getImageId())) {
                                // 查看大图
                                Intent intent = new Intent(view.getContext(), MaxImageActivity.class);
                                intent.putExtra("URL", voucher.getImageUrl());
                                intent.putExtra("DELIVERY_CODE", deliveryOrderDetailVo.getDeliveryOrderCode());
                                intent.putExtra("ID", voucher.getImageId());
                                startActivity(intent);
                            } else {
                                // 上传凭证
                                List<String> stringList = new ArrayList<>();
                                stringList.add("拍照");
                                stringList.add("从相册中选择");
                                DialogBottomAdapter dialogBottomAdapter = new DialogBottomAdapter(stringList);
                                // The item position is passed straight to initEasyPhotos: 0 for
                                // camera and 1 for album, in the order the list was built.
                                dialogBottomAdapter.setOnItemClickListener((parent1, view1, position1) -> {
                                    initEasyPhotos(position1);
                                });
                                captureDialog = DialogUtils.getInstance().createBottomDialog(context, stringList, dialogBottomAdapter);
                            }
                        });
                        sgvOrderDetailPictureUpload.setAdapter(pictureUploadAdapter);
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", deliveryDetailBean.getMsg(), "我知道了", which -> {
                        if (1 == which) {
                            // 刷新上个页面
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onError(View view) {
                // After the error tip, the page reloads through initNetworkTab rather than
                // repeating only this request.
                DialogUtils.getInstance().showTipsDialog(view.getContext(), getString(R.string.no_data_error), i -> {
                    // 重新加载
                    initNetworkTab();
                });
            }

            @Override
            public void onReload() {
                initNetworkDeliveryDetail();
            }
        });
    }

    /**
     * @description 查看订单凭证数量
     */
    private void initNetworkCountVoucher() {
        // 显示加载弹窗
        showLoading();
        // Asks the server how many vouchers exist before compressing, since the grid may be out of
        // date. The loading dialog stays up through count, compress, upload and register, and each
        // branch that ends the chain hides it.
        OkGoUtil.getInstance().get(this, Constant.URL_DELIVERY_ORDERS + "/countVoucher/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                JSONObject object = JSON.parseObject(data);
                String msg = object.getString("msg");
                if (200 == object.getInteger("recode")) {
                    // 小于5张才能压缩上传
                    if (object.getInteger("voucherCount") < 5) {
                        // With fewer than five vouchers the chain continues while the loading
                        // dialog is still shown.
                        initCompress();
                    } else {
                        // With five or more, the loading dialog is hidden and the dialog's button
                        // refreshes the page instead of uploading.
                        hideLoading();
                        DialogUtils.getInstance().showTipsDialog(context, "", "最多上传5张凭证！", "刷新", i -> initNetworkTab());
                    }
                } else {
                    // 隐藏加载弹窗
                    hideLoading();
                    // A failed count check shows the server message, and the page reloads once the
                    // dialog is closed.
                    DialogUtils.getInstance().showTipsDialog(context, msg, i -> initNetworkTab());
                }
            }

            @Override
            public void onError(View view) {
                hideLoading();
                DialogUtils.getInstance().showTipsDialog(view.getContext(), getString(R.string.no_data_error), i -> {
                    // 重新加载
                    initNetworkTab();
                });
            }

            @Override
            public void onReload() {
                initNetworkCountVoucher();
            }
        });
    }

    /**
     * @description 凭证图片上传
     */
    private void initNetworkUpload(File file) {
        // file is the compressed image, or null when compression failed; in that case the original
        // file at pictureUrl is sent. It is posted under the field name uploadFile with no extra
        // parameters.
        OkGoUtil.getInstance().post(this, Constant.URL_UPLOAD, new HashMap<>(), "uploadFile", (file != null) ? file : new File(pictureUrl), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                UploadBean uploadBean = JSON.parseObject(data, UploadBean.class);
                if (200 == uploadBean.getRecode()) {
                    // A successful upload returns imageId and imageUrl, which are then registered
                    // on the delivery order.
                    requestUploadVoucher(uploadBean.getImageId(), uploadBean.getImageUrl());
                } else {
                    // 隐藏加载弹窗
                    hideLoading();
                    DialogUtils.getInstance().showTipsDialog(context, uploadBean.getMsg(), null);
                }
            }

            @Override
            public void onError(View view) {
                hideLoading();
                DialogUtils.getInstance().showTipsDialog(view.getContext(), OrderDetailActivity.this.getString(R.string.no_data_error), i -> initNetworkTab());
            }

            @Override
            public void onReload() {
                // A retry resends the same file.
                initNetworkUpload(file);
            }
        });
    }

    /**
     * @param imageId  imageId
     * @param imageUrl imageUrl
     * @description 上传凭证
     */
    private void requestUploadVoucher(String imageId, String imageUrl) {
        // The grid that starts this chain exists only on delivery pages, where orderCode is the
        // delivery order code.
        JSONObject object = new JSONObject();
        object.put("deliveryOrderCode", orderCode);
        object.put("imageId", imageId);
        object.put("imageUrl", imageUrl);
        OkGoUtil.getInstance().post(this, Constant.URL_DELIVERY_ORDERS + "/uploadVoucher", object.toJSONString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                // 隐藏加载弹窗
                hideLoading();
                BaseBean bean = JSON.parseObject(data, BaseBean.class);
                boolean isSuccess = 200 == bean.getRecode();
                // Both outcomes show a dialog and reload, so the grid always matches the server
                // afterwards.
                DialogUtils.getInstance().showTipsDialog(context, "", isSuccess ? "上传成功" : bean.getMsg(), "", null);
                // 重新加载数据
                initNetworkTab();
            }

            @Override
            public void onError(View view) {
                hideLoading();
                DialogUtils.getInstance().showTipsDialog(view.getContext(), OrderDetailActivity.this.getString(R.string.no_data_error), i -> initNetworkTab());
            }

            @Override
            public void onReload() {
                requestUploadVoucher(imageId, imageUrl);
            }
        });
    }

    /**
     * @description 压缩上传的图片
     */
    private void initCompress() {
        // Compresses pictureUrl with Luban into the app's output directory. Files under the 100 KB
        // ignore threshold are left as they are, and paths rejected by the filter (empty ones, or
        // ones ending in .gif in any letter case) are not compressed.
        Luban.with(this)
                .load(pictureUrl)
                .ignoreBy(100)
                .setTargetDir(Tools.getOutPutMediaDir(this))
                .filter(path -> !(Tools.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d(TAG, "onSuccess: " + file);
                        Log.d(TAG, "onSuccess: " + file.length());
                        // runOnUiThread starts the upload on the main thread, whichever thread the
                        // compression callback runs on.
                        runOnUiThread(() -> initNetworkUpload(file));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onSuccess: " + e);
                        // 压缩失败，直接上传
                        runOnUiThread(() -> initNetworkUpload(null));
                    }
                }).launch();
    }

    /*-----------------------------------------------------站内单-----------------------------------------------------*/

    /**
     * @description 查看站内单详情
     */
    private void initNetworkInternalOrderDetail() {
        // Inner orders always get the green icon and the completed text with their finish time;
        // there is no status branching.
        OkGoUtil.getInstance().get(this, Constant.URL_INTERNAL_ORDER + "/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                // The empty view is hidden on any response, before the code is checked.
                empty.setVisibility(View.GONE);
                OrderInternalDetailBean orderInternalDetailBean = JSON.parseObject(data, OrderInternalDetailBean.class);
                if (200 == orderInternalDetailBean.getRecode()) {
                    OrderInternalDetailBean.Data orderInfo = orderInternalDetailBean.getInnerOrder();
                    if (null != orderInfo) {
                        ivOrderDetailStatePicture.setImageResource(R.drawable.ic_round_succeed_green_24dp);
                        tvOrderDetailStateName.setText(orderInfo.getOrderStatus());
                        tvOrderDetailStateTime.setText("本订单于" + orderInfo.getOrderFinishTime() + "已完成交易。");
                        // 订单信息
                        String innerOrderCode = orderInfo.getInnerOrderCode();
                        // isEmpty turns a missing code into "-". The copy button is attached only
                        // to real codes, because initMessageModularLayout shows a button only when
                        // a listener is set.
                        OrderDetailModularItemBean innerOrderCodeItem = new OrderDetailModularItemBean(getString(R.string.order_code), isEmpty(innerOrderCode));
                        if (!Tools.isEmpty(innerOrderCode)) {
                            innerOrderCodeItem.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), innerOrderCode));
                        }
                        messageList.add(innerOrderCodeItem);
                        String outBoundOrderCode = orderInfo.getOutBoundOrderCode();
                        OrderDetailModularItemBean outBoundOrderCodeItem = new OrderDetailModularItemBean(getString(R.string.bill_code), isEmpty(outBoundOrderCode));
                        if (!Tools.isEmpty(outBoundOrderCode)) {
                            outBoundOrderCodeItem.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), outBoundOrderCode));
                        }
                        messageList.add(outBoundOrderCodeItem);
                        // The order total in the message rows is not rounded, while the same
                        // amount in the price rows below is rounded to 2 places.
                        messageList.add(new OrderDetailModularItemBean(getString(R.string.order_total), getString(R.string.money) + orderInfo.getOrderTotalAmount().toPlainString()));
                        // 支付方式
                        messageList.add(new OrderDetailModularItemBean(getString(R.string.pay_mode), orderInfo.getPaymentType()));
                        messageList.add(new OrderDetailModularItemBean(getString(R.string.logistics_mode), orderInfo.getLogisticsType()));
                        messageList.add(new OrderDetailModularItemBean(getString(R.string.order_form_mode), orderInfo.getOrderType()));
                        initMessageModularLayout(messageList, llOrderDetailMessageModular);
                        // 基本信息
                        tvOrderDetailInnerCustomerName.setText(orderInfo.getInnerCustomerName());
                        tvOrderDetailInnerCustomerCode.setText(orderInfo.getInnerCustomerCode());
                        tvOrderDetailCustomerName.setText(orderInfo.getCustomerName());
                        // 收货人
                        tvOrderDetailConsignorOrConsigneeNameRight.setText(orderInfo.getConsigneeName() + "，" + orderInfo.getConsigneePhone());
                        // 收货地址
                        tvOrderDetailConsigneeAddressOrCarNumberRight.setText(orderInfo.getConsigneeAddress());
                        // 订单备注
                        tvOrderDetailMemo.setText(isEmpty(orderInfo.getMemo()));
                        // 卖家备注
                        if (Tools.isEmpty(orderInfo.getSellerMemo())) {
                            tvOrderDetailSellerMemo.setVisibility(View.GONE);
                        } else {
                            tvOrderDetailSellerMemo.setVisibility(View.VISIBLE);
                            tvOrderDetailSellerMemo.setText(orderInfo.getSellerMemo());
                        }
                        // 商品信息
                        initInternalOrderGoods(orderInfo.getInnerOrderDetails());
                        // 支付信息
                        priceList.add(new OrderDetailModularItemBean("商品合计", getString(R.string.money) + orderInfo.getProductTotalAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        priceList.add(new OrderDetailModularItemBean("物流费", getString(R.string.money) + orderInfo.getLogisticsAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        priceList.add(new OrderDetailModularItemBean(getString(R.string.order_total_price), getString(R.string.money) + orderInfo.getOrderTotalAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        // The paid and shipped amounts both reuse the product total, and the
                        // unshipped and refund amounts are fixed at 0.00. Amounts are rounded
                        // half-up to 2 places; for example, 12.345 becomes 12.35.
                        priceList.add(new OrderDetailModularItemBean("支付金额", getString(R.string.money) + orderInfo.getProductTotalAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        priceList.add(new OrderDetailModularItemBean("已发货款", getString(R.string.money) + orderInfo.getProductTotalAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        priceList.add(new OrderDetailModularItemBean("未发货款", getString(R.string.money) + " 0.00"));
                        priceList.add(new OrderDetailModularItemBean("退款金额", getString(R.string.money) + " 0.00"));
                        initModularLayout(priceList, llOrderDetailPriceModular);
                        // 时间信息
                        timeList.add(new OrderDetailModularItemBean("下单时间", orderInfo.getOrderCreateTime()));
                        // The closing-time row shows the same finish time as the banner.
                        timeList.add(new OrderDetailModularItemBean("关闭时间", orderInfo.getOrderFinishTime()));
                        initModularLayout(timeList, llOrderDetailTimeModular);
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", orderInternalDetailBean.getMsg(), "", null);
                }
            }

            @Override
            public void onError(View view) {
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkInternalOrderDetail();
            }
        });

    }

    private void initNetworkReturnOrderDetail() {
        // A countdown of the tab shown before would otherwise write over the return status.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Loads a return order. Its status string chooses the banner, the number of time rows, and
        // whether product rows show actual prices.
        OkGoUtil.getInstance().get(this, Constant.URL_RETURN_ORDER + "/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                empty.setVisibility(View.GONE);

                OrderDetailReturnBean returnBean = JSON.parseObject(data, OrderDetailReturnBean.class);
                OrderDetailReturnBean.Data returnOrder = returnBean.getReturnOrder();
                // The rows are built only when the code is 200 and the return order is present;
                // otherwise the empty view and the server message are shown.
                if (200 == returnBean.getRecode() && returnOrder != null) {
                    tvOrderDetailStateExplain.setText("退货单状态：");
                    String returnOrderStatus = returnOrder.getReturnOrderStatus();
                    // Status "50" gets red with the close time and reason, and "40" gets green
                    // with the finish time. Any other status gets blue with a waiting text: "10"
                    // asks to confirm the request, "20" asks for pickup and checking, and anything
                    // else asks for the refund.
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
                        tvOrderDetailStateTime.setText("请耐心等待商家" + (returnOrderStatus.equals("10") ? "确认退货退款申请。" : returnOrderStatus.equals("20") ? "取货，确认商品退货折旧价并审核。" : "操作退款。"));
                    }
                    tvOrderDetailStateName.setText(returnOrder.getReturnOrderStatusName());

                    // The lists are cleared here as well, because onReload re-enters this method
                    // directly without passing through initNetworkTab.
                    messageList.clear();
                    String returnOrderCode = returnOrder.getReturnOrderCode();
                    OrderDetailModularItemBean returnCode = new OrderDetailModularItemBean("退货单编号：", isEmpty(returnOrderCode));
                    if (!Tools.isEmpty(returnOrderCode)) {
                        returnCode.setOnButtonClickListener(v -> Tools.copyOrderNumber(v.getContext(), returnOrderCode));
                    }
                    messageList.add(returnCode);
                    messageList.add(new OrderDetailModularItemBean("退货单总价：", getString(R.string.money) + returnOrder.getReturnAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                    OrderDetailModularItemBean payType = new OrderDetailModularItemBean("支付方式：", returnOrder.getPayType());
                    // With agent-pay flag 1, the pay-type row gets a flag whose button opens a
                    // dialog with the refund customer and the refund code.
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
                    // Return products start expanded, unlike orders and deliveries.
                    isShowMore = true;
                    initReturnOrderGoods(returnOrder.getReturnOrderProducts(), returnOrderStatus);

                    timeList.clear();
                    // The time rows grow with the status: "20" adds confirm; "30" adds confirm and
                    // check; "40" adds confirm, check and finish; "50" adds close only. For
                    // example, "30" gives 申请时间, 确认时间 and 审核时间.
                    timeList.add(new OrderDetailModularItemBean("申请时间", isEmpty(returnOrder.getCreateTime())));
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
                    // The logistics fee is shown with the minus_money prefix.
                    priceList.add(new OrderDetailModularItemBean("物流费", getString(R.string.minus_money) + returnOrder.getLogisticsAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                    OrderDetailModularItemBean total = new OrderDetailModularItemBean("退货单总价", getString(R.string.money) + returnOrder.getReturnAmount().setScale(2, RoundingMode.HALF_UP).toPlainString());
                    // A color resource is stored here; initModularLayout applies any value above
                    // 0.
                    total.setContentColor(R.color.orange);
                    priceList.add(total);
                    String refundCode = returnOrder.getRefundCode();
                    // Without a refund code, the amount reads "-" and no detail button is added.
                    String refundPrice = !Tools.isEmpty(refundCode) ? (getString(R.string.money) + returnOrder.getRefundPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()) : "-";
                    OrderDetailModularItemBean refundMoneyDetail = new OrderDetailModularItemBean("退款金额", refundPrice);
                    if (!Tools.isEmpty(refundCode)) {
                        refundMoneyDetail.setButtonName("退款明细");
                        refundMoneyDetail.setOnButtonClickListener(v -> {
                            Intent intent = new Intent(v.getContext(), OrderRefundActivity.class);
                            intent.putExtra("ORDER_CODE", refundCode);
                            if (1 == returnOrder.getAgentPayFlag()) {
                                // For agent-pay returns, the refund page also receives the refund
                                // customer as text.
                                intent.putExtra("BEAN", returnOrder.getAgentRefundCustomer().toString());
                            }
                            startActivity(intent);
                        });
                    }
                    priceList.add(refundMoneyDetail);
                    // The returned points row shows both a minus sign and the row image.
                    OrderDetailModularItemBean returnPoint = new OrderDetailModularItemBean("退还积分", returnOrder.getPoints().toString());
                    returnPoint.setShowMinusSign(true);
                    returnPoint.setShowImage(true);
                    priceList.add(returnPoint);
                    initModularLayout(priceList, llOrderDetailPriceModular);
                } else {
                    // A failed code or a missing return order shows the search-style empty view
                    // along with the server message.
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
                initNetworkReturnOrderDetail();
            }
        });
    }

    private void initNetworkSellerMemo(String remark) {
        // Sends the memo with PATCH. On success the page reloads and RESULT_OK is set; the server
        // message is shown as a toast either way.
        showLoading();
        // the memo is serialized so quotes and backslashes in it cannot break the JSON body
        OkGoUtil.getInstance().patch(this, Constant.URL_ORDERS + "/" + orderCode + "/sellerMemo", "{\"sellerMemo\":" + JSON.toJSONString(remark) + "}", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                // Hidden on any response, so an earlier error view does not stay on screen.
                empty.setVisibility(View.GONE);

                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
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
                initNetworkSellerMemo(remark);
            }
        });
    }

    /**
     * 初始化模块
     */
    private void initModularLayout(List<OrderDetailModularItemBean> list, LinearLayout layout) {
        // Rebuilds the layout from scratch on every call, with one inflated row per bean in list
        // order.
        layout.removeAllViews();
        for (OrderDetailModularItemBean bean : list) {
            View view = View.inflate(this, R.layout.item_order_detail_modular, null);
            TextView name = view.findViewById(R.id.tv_item_order_detail_modular_name);
            TextView content = view.findViewById(R.id.tv_item_order_detail_modular_content);
            TextView tips = view.findViewById(R.id.tv_item_order_detail_modular_tips);
            ImageView tipsImage = view.findViewById(R.id.iv_item_order_detail_modular_tips);
            TextView button = view.findViewById(R.id.tv_item_order_detail_modular_button);

            String itemName = bean.getName();
            // Captures the content views of the 商品合计 row and the order-total row, so the quote
            // watchers can rewrite them later. If several rows share a name, the last one wins.
            if ("商品合计".equals(itemName)) {
                tvOrderDetailGoodsTotal = content;
            } else if (getString(R.string.order_total_price).equals(itemName)) {
                tvOrderDetailQuotedPrice = content;
            }
            name.setText(itemName);

            String itemTips = bean.getTips();
            // Tip text is set only when it is non-empty; otherwise the layout's own tip text
            // stays.
            if (!Tools.isEmpty(itemTips)) {
                tips.setText(itemTips);
            }
            int itemTipsImage = bean.getTipsImage();
            // 0 means no tip image, and the icon is hidden.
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
            // The row button is shown only when a listener is present, with the bean's button
            // name.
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
            // A row with a watcher becomes an input: the content text is blanked, the EditText is
            // filled with the content and made visible, and then the watcher is added. Adding it
            // after setText keeps the initial fill from running the watcher. The field keeps the
            // input of the last such row.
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
                // Content colors are resource ids. 0 means unset and keeps the layout's color.
                if (bean.getContentColor() > 0) {
                    content.setTextColor(ContextCompat.getColor(view.getContext(), bean.getContentColor()));
                }
            }

            // The row image and the minus sign are each turned on or off per bean flag.
            view.findViewById(R.id.iv_item_order_detail_layout).setVisibility(bean.getShowImage() ? View.VISIBLE : View.GONE);

            View minusSign = view.findViewById(R.id.tv_item_order_detail_modular_minus_sign);
            minusSign.setVisibility(bean.getShowMinusSign() ? View.VISIBLE : View.GONE);

            layout.addView(view);
        }
    }

    /**
     * Works like initModularLayout for message rows. Each row has an optional copy-style button
     * and an agent-pay flag with its own button; both agent-pay views are hidden unless the bean
     * carries an agent-pay listener.
     */
    private void initMessageModularLayout(List<OrderDetailModularItemBean> list, LinearLayout layout) {
        layout.removeAllViews();
        for (OrderDetailModularItemBean bean : list) {
            View view = View.inflate(this, R.layout.item_order_detail_modular_message, null);
            TextView name = view.findViewById(R.id.tv_item_order_detail_modular_message_name);
            TextView content = view.findViewById(R.id.tv_item_order_detail_modular_message_content);
            TextView button = view.findViewById(R.id.tv_item_order_detail_modular_message_button);
            View agentPayFlag = view.findViewById(R.id.tv_item_order_detail_modular_message_flag);
            View agentPayButton = view.findViewById(R.id.tv_item_order_detail_modular_message_right_button);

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

            // Both agent-pay views are reset to hidden on every row before the check below.
            agentPayFlag.setVisibility(View.GONE);
            agentPayButton.setVisibility(View.GONE);
            View.OnClickListener onAgentPayFlagClickListener = bean.getOnAgentPayFlagClickListener();
            if (null != onAgentPayFlagClickListener) {
                agentPayFlag.setVisibility(View.VISIBLE);
                agentPayButton.setVisibility(View.VISIBLE);
                agentPayButton.setOnClickListener(onAgentPayFlagClickListener);
            }

            layout.addView(view);
        }
    }

    /**
     * 初始化内部订单商品，超过3种时可展开或收起
     */
    private void initInternalOrderGoods(List<OrderInternalDetailBean.Data.InnerOrderDetail> list) {
        // Rebuilds the inner product list. It shows the first three rows when collapsed and there
        // are more than three, and all rows otherwise. A toggle line follows whenever there are
        // more than three.
        llOrderDetailProductList.removeAllViews();

        BigDecimal totalCount = new BigDecimal(0);
        // Adds up the quantities for the toggle text. An exception, such as one from a null
        // quantity, is logged, and the sum reached so far is kept.
        try {
            for (OrderInternalDetailBean.Data.InnerOrderDetail data2 : list) {
                totalCount = totalCount.add(data2.getQuantity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For example, four products collapsed show rows 1 to 3. Three or fewer never show the
        // toggle.
        if (list.size() > 3 && !isShowMore) {
            List<OrderInternalDetailBean.Data.InnerOrderDetail> abbreviationData = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                abbreviationData.add(list.get(i));
            }
            initInternalOrderItem(abbreviationData);
        } else {
            initInternalOrderItem(list);
        }

        if (list.size() > 3) {
            View view = View.inflate(this, R.layout.item_text_standard_line, null);
            TextView tvItemTextStandardLineContent = view.findViewById(R.id.tv_item_text_standard_line_content);
            tvItemTextStandardLineContent.setSelected(false);
            tvItemTextStandardLineContent.setGravity(Gravity.CENTER);
            // For example, 5 products totalling 12 read "查看更多商品 5种商品共12件" while collapsed.
            tvItemTextStandardLineContent.setText((isShowMore ? "收起更多商品 " : "查看更多商品 ") + list.size() + "种商品共" + totalCount.toPlainString() + "件");
            // The toggle flips the shared isShowMore and redraws from the same list.
            tvItemTextStandardLineContent.setOnClickListener(v -> {
                isShowMore = !isShowMore;
                initInternalOrderGoods(list);
            });
            llOrderDetailProductList.addView(view);
        }
    }

    private void initReturnOrderGoods(List<OrderDetailReturnBean.Data.ReturnOrderProduct> list, String state) {
        // Follows the same pattern for return products but totals their actual quantities. The
        // state is passed down so each row can decide whether to show the actual values.
        llOrderDetailProductList.removeAllViews();
        BigDecimal bigDecimal = new BigDecimal(0);
        try {
            for (OrderDetailReturnBean.Data.ReturnOrderProduct xProduct : list) {
                bigDecimal = bigDecimal.add(xProduct.getActualQuantity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.size() > 3 && !isShowMore) {
            List<OrderDetailReturnBean.Data.ReturnOrderProduct> dBeanList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                dBeanList.add(list.get(i));
            }
            for (OrderDetailReturnBean.Data.ReturnOrderProduct dBean : dBeanList) {
                llOrderDetailProductList.addView(initReturnOrderItem(dBean, state));
            }
        } else {
            for (OrderDetailReturnBean.Data.ReturnOrderProduct dBean : list) {
                llOrderDetailProductList.addView(initReturnOrderItem(dBean, state));
            }
        }
        if (list.size() > 3) {
            View showMore = View.inflate(this, R.layout.item_text_standard_line, null);
            TextView text = showMore.findViewById(R.id.tv_item_text_standard_line_content);
            text.setSelected(false);
            text.setGravity(Gravity.CENTER);
            text.setText((isShowMore ? "收起更多商品 " : "查看更多商品 ") + list.size() + "种商品共" + bigDecimal.toPlainString() + "件");
            text.setOnClickListener(view -> {
                isShowMore = !isShowMore;
                initReturnOrderGoods(list, state);
            });
            llOrderDetailProductList.addView(showMore);
        }
    }

    /**
     * Builds one return product row. It always shows the applied price and quantity, shows the
     * actual price and quantity unless the state is "10", and shows a points line when the point
     * value is positive.
     */
    private View initReturnOrderItem(OrderDetailReturnBean.Data.ReturnOrderProduct xProduct, String state) {
        View view = View.inflate(this, R.layout.item_order_detail_product, null);
        TextView name = view.findViewById(R.id.tv_item_order_detail_product_name);
        TextView code = view.findViewById(R.id.tv_item_order_detail_product_code_or_company);
        TextView applyPriceTips = view.findViewById(R.id.tv_item_order_detail_product_price_tips);
        TextView applyPrice = view.findViewById(R.id.tv_item_order_detail_product_price);
        TextView applyQuantityTips = view.findViewById(R.id.tv_item_order_detail_product_place_number_tips);
        TextView applyQuantity = view.findViewById(R.id.tv_item_order_detail_product_place_number);
        TextView point = view.findViewById(R.id.tv_item_order_detail_product_score);
        View actualLayout = view.findViewById(R.id.ll_item_order_detail_product_return);
        TextView actualPrice = view.findViewById(R.id.tv_item_order_detail_product_return_price);
        TextView actualQuantity = view.findViewById(R.id.tv_item_order_detail_product_return_place_number);

        Tools.initGlide(view.getContext(), xProduct.getProductUrl(), view.findViewById(R.id.iv_item_order_detail_product_picture));
        name.setText(xProduct.getProductName());
        code.setText("商品编号：" + xProduct.getProductCode());

        applyPriceTips.setText("申请价：");
        applyQuantityTips.setText("申请数量：");

        // setScale(2) makes sure the price has a decimal point, so the enlarged span runs from
        // after the money prefix up to that point. For example, a reference price of 12.5 becomes
        // money+"12.50/"+unit, with money+"12.50" in orange and "12" enlarged 1.2 times.
        String applyPriceStr = getString(R.string.money) + (xProduct.getReferencePrice().setScale(2, RoundingMode.HALF_UP).toPlainString());
        SpannableString applySpannable = new SpannableString(applyPriceStr + "/" + xProduct.getMeasureUnit());
        //字体颜色
        applySpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.orange)), 0, applyPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        applySpannable.setSpan(new RelativeSizeSpan(1.2f), getString(R.string.money).length(), applyPriceStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        applyPrice.setText(applySpannable);
        applyQuantity.setText(xProduct.getApplyQuantity() + xProduct.getMeasureUnit());

        // Any state other than "10" shows the actual price and quantity, formatted the same way.
        if (!"10".equals(state)) {
            actualLayout.setVisibility(View.VISIBLE);
            String actualPriceStr = getString(R.string.money) + (xProduct.getActualPrice().setScale(2, RoundingMode.HALF_UP).toPlainString());
            SpannableString spannable = new SpannableString(actualPriceStr + "/" + xProduct.getMeasureUnit());
            //字体颜色
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.orange)), 0, actualPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //字体大小
            spannable.setSpan(new RelativeSizeSpan(1.2f), getString(R.string.money).length(), actualPriceStr.indexOf("."), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actualPrice.setText(spannable);
            actualQuantity.setText(xProduct.getActualQuantity() + xProduct.getMeasureUnit());
        } else {
            actualLayout.setVisibility(View.GONE);
        }

        // intValue truncates, so a point value below 1, such as 0.5, counts as 0 and hides the
        // line.
        if (xProduct.getProductPoint().intValue() > 0) {
            point.setVisibility(View.VISIBLE);
            point.setText("每 " + xProduct.getMeasureUnit() + " 需退还" + xProduct.getProductPoint() + "积分");
        } else {
            point.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sends the seller's quote: the logistics fee, plus each product's code and its entered number
     * as the price. Success reloads the page and sets RESULT_OK. The quote button, disabled by its
     * click handler, is enabled again on both success and error.
     */
    private void orderQuotePrice(BigDecimal logisticsPrice) {
        showLoading();
        String url = Constant.URL_ORDERS + "/" + orderCode + "/quotePrice";
        QuotePriceJsonBean bean = new QuotePriceJsonBean();
        bean.setStorePurchaseOrderCode(orderCode);
        bean.setLogisticsPrice(logisticsPrice);
        List<QuotePriceJsonBean.StoreOrderDetailBean> beanList = new ArrayList<>();
        for (StoreOrderDetailsBean data : storeOrderDetails) {
            QuotePriceJsonBean.StoreOrderDetailBean detailBean = new QuotePriceJsonBean.StoreOrderDetailBean();
            // number holds what the offer fields wrote; initItemProduct first seeds it with the
            // product's current price.
            detailBean.setPrice(data.getNumber());
            detailBean.setProductCode(data.getProductCode());
            beanList.add(detailBean);
        }
        bean.setStoreOrderDetails(beanList);
        OkGoUtil.getInstance().patch(this, url, bean.toString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                tvOrderDetailBottomImmediatelyQuotedPrice.setEnabled(true);
                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (200 == bean.getRecode()) {
                    initNetworkTab();
                    setResult(RESULT_OK);
                }
                Toast.makeText(context.getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(View view) {
                tvOrderDetailBottomImmediatelyQuotedPrice.setEnabled(true);
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                // A retry resends with the same logistics price and rebuilds the detail list
                // from the current storeOrderDetails.
                orderQuotePrice(logisticsPrice);
            }
        });
    }

    private void orderStopDelivery(String message, String orderCode) {
        // Asks for confirmation using the prepared message. Only choice 1 sends the stop request.
        DialogUtils.getInstance().showTipsDialog(this,
                getString(R.string.delivery_stop),
                message,
                "",
                "",
                choice -> {
                    if (1 == choice) {
                        initNetworkOrderStopDelivery(orderCode);
                    }
                });
    }

    private void initNetworkOrderStopDelivery(String orderCode) {
        showLoading();
        // Sends DELETE to stopDelivery for the given code, which may differ from the page's
        // orderCode field.
        String url = Constant.URL_ORDERS + "/" + orderCode + "/stopDelivery";
        OkGoUtil.getInstance().delete(this, url, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                int recode = bean.getRecode();
                // Codes 200 and 510 show a dialog whose confirm reloads the page and sets
                // RESULT_OK. 200 shows a fixed success text and 510 shows the server message. Any
                // other code only shows the message.
                if (200 == recode || 510 == recode) {
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            getString(R.string.delivery_stop),
                            200 == recode ? "终止发货成功" : bean.getMsg(),
                            "",
                            choice -> {
                                if (1 == choice) {
                                    initNetworkTab();
                                    setResult(RESULT_OK);
                                }
                            });
                } else {
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            getString(R.string.delivery_stop),
                            bean.getMsg(),
                            getString(R.string.i_see),
                            null);
                }
            }

            @Override
            public void onError(View view) {
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkOrderStopDelivery(orderCode);
            }
        });
    }

    private void initNetworkSendOrder2SAP(String orderCode) {
        // Uses its own loading dialog handle, which is dismissed on both outcomes. The result text
        // includes the order code, and nothing is reloaded afterwards.
        AlertDialog alertDialog = DialogUtils.getInstance().showLoadingDialog(this, "正在接入，请稍等。");
        String url = Constant.URL_ORDERS + "/" + orderCode + "/sendOrder2SAP";
        OkGoUtil.getInstance().post(this, url, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                alertDialog.dismiss();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                if (200 == bean.getRecode()) {
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            getString(R.string.again_access),
                            "订单（" + orderCode + "）接入成功。",
                            getString(R.string.i_see),
                            null);
                } else {
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            getString(R.string.again_access),
                            "订单（" + orderCode + "）接入失败。\n请及时联系商城客服。",
                            getString(R.string.i_see),
                            null);
                }
            }

            @Override
            public void onError(View view) {
                alertDialog.dismiss();
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkSendOrder2SAP(orderCode);
            }
        });
    }

    /**
     * 订单 - 终止发货 - 检查
     */
    private void initNetworkOrderCheckStopDelivery(String message, String orderCode) {
        // Checks whether stopping is allowed before asking the seller to confirm.
        showLoading();
        String url = Constant.URL_ORDERS + "/" + orderCode + "/checkStopDelivery";
        OkGoUtil.getInstance().get(this, url, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                hideLoading();
                empty.setVisibility(View.GONE);
                CheckStopDeliveryBean bean = JSON.parseObject(result, CheckStopDeliveryBean.class);
                int recode = bean.getRecode();
                // 200 goes straight to the confirm dialog. 6002 or 6003 with supplier products
                // opens OrderDeliveryStopActivity for a result, passing the products, the message,
                // the code as TYPE and the send-order code; without products it falls back to the
                // confirm dialog. Any other code shows the server message.
                if (200 != recode) {
                    if (6002 == recode || 6003 == recode) {
                        List<CheckStopDeliveryBean.SupplierProductBean> beans = bean.getSupplierProducts();
                        if (null != beans && !beans.isEmpty()) {
                            Intent intent = new Intent(context, OrderDeliveryStopActivity.class);
                            intent.putExtra("BEAN", beans.toString());
                            intent.putExtra("ORDER_CODE", orderCode);
                            intent.putExtra("CONTENT", message);
                            intent.putExtra("TYPE", recode);
                            intent.putExtra("SEND_ORDER_CODE", bean.getSendOrderCode());
                            startActivityForResult(intent, IntentCodes.ORDER_DELIVERY_STOP_REQUEST_CODE);
                        } else {
                            orderStopDelivery(message, orderCode);
                        }
                    } else {
                        DialogUtils.getInstance().showTipsDialog(context, "终止发货", bean.getMsg(), "关闭", null);
                    }
                } else {
                    orderStopDelivery(message, orderCode);
                }
            }

            @Override
            public void onError(View view) {
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkOrderCheckStopDelivery(message, orderCode);
            }
        });
    }

    /**
     * Adds one row per inner product: its product and material codes, an orange price per sale
     * unit, an orange quantity, and an unrounded subtotal of price times quantity. For example,
     * 2.50 × 4 gives money+"10.00".
     */
    private void initInternalOrderItem(List<OrderInternalDetailBean.Data.InnerOrderDetail> list) {
        for (OrderInternalDetailBean.Data.InnerOrderDetail data : list) {
            View view = View.inflate(this, R.layout.item_order_detail_product, null);
            ImageView iv = view.findViewById(R.id.iv_item_order_detail_product_picture);
            TextView name = view.findViewById(R.id.tv_item_order_detail_product_name);
            TextView code = view.findViewById(R.id.tv_item_order_detail_product_code_or_company);
            TextView price = view.findViewById(R.id.tv_item_order_detail_product_price);
            TextView number = view.findViewById(R.id.tv_item_order_detail_product_place_number);
            view.findViewById(R.id.ll_item_order_detail_product_subtotal).setVisibility(View.VISIBLE);
            TextView subtotal = view.findViewById(R.id.tv_item_order_detail_product_subtotal);
            subtotal.setVisibility(View.VISIBLE);

            Tools.initGlide(this, data.getProductUrl(), iv, -1);
            name.setText(data.getProductName());
            code.setText("商品编号：" + isEmpty(data.getProductCode()) + "\n物料编号：" + isEmpty(data.getSupplierProductCode()));

            ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
            String priceStr = getString(R.string.money) + data.getPrice().toPlainString();
            SpannableString priceSpannable = new SpannableString(priceStr + " /" + data.getSaleUnit());
            priceSpannable.setSpan(span, 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(priceSpannable);

            BigDecimal quantity = data.getQuantity();
            SpannableString spannableString = new SpannableString(quantity + " " + data.getSaleUnit());
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), 0, quantity.toPlainString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            number.setText(spannableString);

            BigDecimal subtotalAmount = data.getPrice().multiply(data.getQuantity());
            subtotal.setText(getString(R.string.money) + subtotalAmount.toPlainString());
            llOrderDetailProductList.addView(view);
        }
    }

    private void initProduct(List<StoreOrderDetailsBean> storeOrderDetails, String state, boolean isApply) {
        // Shared by order and delivery pages. isApply chooses the quantity used for the toggle
        // total: the delivery's string quantity or the order quantity. Collapsing and the toggle
        // line work as in initInternalOrderGoods, and initItemProduct draws the rows with isApply
        // as isDelivery.
        llOrderDetailProductList.removeAllViews();
        BigDecimal bigDecimal = BigDecimal.ZERO;
        try {
            for (StoreOrderDetailsBean xProduct : storeOrderDetails) {
                // A non-numeric string quantity throws while parsing; the exception is caught and
                // logged, and the total so far is kept.
                bigDecimal = bigDecimal.add(isApply ? new BigDecimal(xProduct.getQuantity()) : xProduct.getOrderQuantity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<StoreOrderDetailsBean> dBeanList = new ArrayList<>();
        if (storeOrderDetails.size() > 3 && !isShowMore) {
            for (int i = 0; i < 3; i++) {
                dBeanList.add(storeOrderDetails.get(i));
            }
        } else {
            dBeanList.addAll(storeOrderDetails);
        }
        initItemProduct(dBeanList, state, isApply);
        if (storeOrderDetails.size() > 3) {
            View showMore = View.inflate(this, R.layout.item_text_standard_line, null);
            TextView text = showMore.findViewById(R.id.tv_item_text_standard_line_content);
            text.setSelected(false);
            text.setGravity(Gravity.CENTER);
            text.setText((isShowMore ? "收起更多商品 " : "查看更多商品 ") + storeOrderDetails.size() + "种商品共" + bigDecimal.toPlainString() + "件");
            text.setOnClickListener(view -> {
                isShowMore = !isShowMore;
                initProduct(storeOrderDetails, state, isApply);
            });
            llOrderDetailProductList.addView(showMore);
        }
    }

    /**
     * Draws one product row per bean. The price area depends on isDelivery, on the units list, and
     * on whether orderStatus is "14" or "16", which turns the row into a quote editor. The
     * expanded state is kept on the bean through isOpen, so redraws leave each row open or closed
     * as it was.
     */
    private void initItemProduct(List<StoreOrderDetailsBean> orderDetailList, String orderStatus, boolean isDelivery) {
        for (StoreOrderDetailsBean bean : orderDetailList) {
            View inflate = View.inflate(this, R.layout.item_order_detail_product, null);
            ImageView ivItemOrderDetailProductPicture = inflate.findViewById(R.id.iv_item_order_detail_product_picture);
            TextView tvItemOrderDetailProductName = inflate.findViewById(R.id.tv_item_order_detail_product_name);
            TextView tvItemOrderDetailProductCodeOrCompany = inflate.findViewById(R.id.tv_item_order_detail_product_code_or_company);
            TextView tvItemOrderDetailProductScore = inflate.findViewById(R.id.tv_item_order_detail_product_score);
            TextView tvItemOrderDetailProductGold = inflate.findViewById(R.id.tv_item_order_detail_product_gold);
            TextView tvItemOrderDetailProductPriceTips = inflate.findViewById(R.id.tv_item_order_detail_product_price_tips);
            TextView tvItemOrderDetailProductPlaceNumberTips = inflate.findViewById(R.id.tv_item_order_detail_product_place_number_tips);
            TextView tvItemOrderDetailProductPrice = inflate.findViewById(R.id.tv_item_order_detail_product_price);
            TextView tvItemOrderDetailProductPlaceNumber = inflate.findViewById(R.id.tv_item_order_detail_product_place_number);
            View llItemOrderDetailProductPackUnit = inflate.findViewById(R.id.ll_item_order_detail_product_pack_unit);
            TextView tvItemOrderDetailProductPackUnit = inflate.findViewById(R.id.tv_item_order_detail_product_pack_unit);
            View llItemOrderDetailProductPurchaseNumber = inflate.findViewById(R.id.ll_item_order_detail_product_purchase_number);
            TextView tvItemOrderDetailProductPurchaseNumber = inflate.findViewById(R.id.tv_item_order_detail_product_purchase_number);
            View llItemOrderDetailProductSubtotal = inflate.findViewById(R.id.ll_item_order_detail_product_subtotal);
            TextView tvItemOrderDetailProductSubtotal = inflate.findViewById(R.id.tv_item_order_detail_product_subtotal);
            TextView tvItemOrderDetailProductShow = inflate.findViewById(R.id.tv_item_order_detail_product_show);
            TextView tvItemOrderDetailProductAlreadyIssuedNumber = inflate.findViewById(R.id.tv_item_order_detail_product_already_issued_number);
            TextView tvItemOrderDetailProductUnissuedNumber = inflate.findViewById(R.id.tv_item_order_detail_product_unissued_number);
            TextView tvItemOrderDetailProductOfferShow = inflate.findViewById(R.id.tv_item_order_detail_product_offer_show);
            EditText etItemOrderDetailProductOffer = inflate.findViewById(R.id.et_item_order_detail_product_offer);
            View llItemOrderDetailProductCouponFrontPriceShow = inflate.findViewById(R.id.ll_item_order_detail_product_coupon_front_price_show);
            TextView tvItemOrderDetailProductCouponFrontPrice = inflate.findViewById(R.id.tv_item_order_detail_product_coupon_front_price);
            View llItemOrderDetailProductGoldShow = inflate.findViewById(R.id.ll_item_order_detail_product_gold_show);
            TextView tvItemOrderDetailGoldPrice = inflate.findViewById(R.id.tv_item_order_detail_gold_price);
            View llItemOrderDetailProductFinalPriceShow = inflate.findViewById(R.id.ll_item_order_detail_product_final_price_show);
            TextView tvItemOrderDetailProductFinalPrice = inflate.findViewById(R.id.tv_item_order_detail_product_final_price);
            View tvItemOrderDetailProductCouponIcon = inflate.findViewById(R.id.tv_item_order_detail_product_coupon_icon);
            TextView tvItemOrderDetailProductOverStockDesc = inflate.findViewById(R.id.tv_item_order_detail_product_over_stock_desc);
            View tvItemOrderDetailProductReplaceSend = inflate.findViewById(R.id.tv_item_order_detail_product_replace_send);
            View llItemOrderDetailProductGroupBook = inflate.findViewById(R.id.ll_item_order_detail_product_group_book);
            View llItemOrderDetailProductAveragePrice = inflate.findViewById(R.id.ll_item_order_detail_product_average_price);
            TextView tvItemOrderDetailProductAveragePrice = inflate.findViewById(R.id.tv_item_order_detail_product_average_price);
            View llItemOrderDetailProductTranslateRate = inflate.findViewById(R.id.ll_item_order_detail_product_translate_rate);
            TextView tvItemOrderDetailProductTranslateRate = inflate.findViewById(R.id.tv_item_order_detail_product_translate_rate);
            int orangeColor = ContextCompat.getColor(this, R.color.orange);
            BigDecimal originalPrice = bean.getOriginalPrice();
            String unit = bean.getMeasureUnit();
            // Group-buy prices are shown only for group-buy orders
            if (groupBookBean != null) {
                String groupBookUnit = groupBookBean.getUnit();
                TextView tvItemOrderDetailBookPrice = inflate.findViewById(R.id.tv_item_order_detail_book_price);
                TextView tvItemOrderDetailProductFinalBookPrice = inflate.findViewById(R.id.tv_item_order_detail_product_final_book_price);
                // Group-buy rows show the booking price and the final price per group-buy unit,
                // both formatted through Tools.amountSize in orange.
                tvItemOrderDetailBookPrice.setText(Tools.amountSize(getString(R.string.money) + groupBookBean.getBookPrice() + "/" + groupBookUnit, orangeColor));
                tvItemOrderDetailProductFinalBookPrice.setText(Tools.amountSize(getString(R.string.money) + groupBookBean.getFinalPrice() + "/" + groupBookUnit, orangeColor));
            }
            tvItemOrderDetailProductAveragePrice.setText(Tools.amountSize(getString(R.string.money) + originalPrice + "/" + unit, orangeColor));
            String overStockDesc = bean.getOverStockDesc();
            // The overstock note appears only on order pages, and only when the text is non-empty.
            tvItemOrderDetailProductOverStockDesc.setVisibility(!Tools.isEmpty(overStockDesc) && !isDelivery ? View.VISIBLE : View.GONE);
            tvItemOrderDetailProductOverStockDesc.setText(overStockDesc);
            String preferentialPrice = getString(R.string.money) + bean.getPreferentialPrice();
            SpannableString preferentialSpannableString = new SpannableString(preferentialPrice + " /" + unit);
            preferentialSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, preferentialPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemOrderDetailProductCouponFrontPrice.setText(preferentialSpannableString);
            BigDecimal price = bean.getPrice();
            String priceStr = getString(R.string.money) + price;
            SpannableString priceSpannableString = new SpannableString(priceStr + " /" + unit);
            priceSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemOrderDetailProductFinalPrice.setText(priceSpannableString);
            // The last row with a ticket code decides ticketCode; this row also shows the coupon
            // icon.
            if (!Tools.isEmpty(bean.getTicketCode())) {
                ticketCode = bean.getTicketCode();
                tvItemOrderDetailProductCouponIcon.setVisibility(View.VISIBLE);
            } else {
                tvItemOrderDetailProductCouponIcon.setVisibility(View.GONE);
            }
            // The coupon front-price line depends on the page-level couponCode, not on the row.
            if (!Tools.isEmpty(couponCode)) {
                llItemOrderDetailProductCouponFrontPriceShow.setVisibility(View.VISIBLE);
            } else {
                llItemOrderDetailProductCouponFrontPriceShow.setVisibility(View.GONE);
            }
            Tools.initGlide(inflate.getContext(), bean.getPicturePath(), ivItemOrderDetailProductPicture, -1);
            tvItemOrderDetailProductName.setText(bean.getProductName());
            tvItemOrderDetailProductCodeOrCompany.setText("\u4ea7\u54c1\u7f16\u53f7\uff1a" + bean.getProductCode());
            int productPoint = bean.getProductPoint().intValue();
            // The quoted-price-point flag takes precedence over the numeric points text.
            if (bean.isQuotedPricePoint()) {
                tvItemOrderDetailProductScore.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductScore.setText("\u62a5\u4ef7\u540e\u53ef\u67e5\u770b\u79ef\u5206");
            } else if (productPoint > 0) {
                tvItemOrderDetailProductScore.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductScore.setText("\u6bcf" + bean.getMeasureUnit() + "\u53ef\u83b7\u5f97" + productPoint + "\u79ef\u5206");
            } else {
                tvItemOrderDetailProductScore.setVisibility(View.GONE);
            }
            BigDecimal goldBeanBigDecimal = bean.getGoldBean();
            if (goldBeanBigDecimal.doubleValue() > 0) {
                tvItemOrderDetailProductGold.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductGold.setText("\u6bcf [" + bean.getMeasureUnit() + "] \u53ef\u83b7\u5f97" + goldBeanBigDecimal.toPlainString() + "\u91d1\u8c46");
            } else {
                tvItemOrderDetailProductGold.setVisibility(View.GONE);
            }
            BigDecimal couponPrice = bean.getCouponPrice();
            // The gold price line appears only when the coupon price and the used gold bean amount
            // are both positive and the order is not a group-buy.
            if (couponPrice.doubleValue() > 0 && groupBookBean == null && bean.getUseGoldBeanAmount().doubleValue() > 0) {
                llItemOrderDetailProductGoldShow.setVisibility(View.VISIBLE);
                String couponStr = getString(R.string.money) + couponPrice;
                SpannableString coupponSpannableString = new SpannableString(couponStr + " /" + unit);
                coupponSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, couponStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvItemOrderDetailGoldPrice.setText(coupponSpannableString);
            } else {
                llItemOrderDetailProductGoldShow.setVisibility(View.GONE);
            }
            tvItemOrderDetailProductReplaceSend.setVisibility("30".equals(orderType) ? View.VISIBLE : View.GONE);
            String promotionCode = bean.getPromotionCode();
            String realQuantity = "";
            SpannableString orderPriceSpannableString = null;
            StringBuilder translateRate = new StringBuilder();
            // Delivery rows show the delivery's string quantity with the digits in orange, and no
            // show/hide link.
            if (isDelivery) {
                tvItemOrderDetailProductPriceTips.setText(R.string.delivery_price_tips);
                tvItemOrderDetailProductPlaceNumberTips.setText(R.string.delivery_number_tips);
                tvItemOrderDetailProductShow.setVisibility(View.GONE);
                realQuantity = bean.getQuantity();
                SpannableString realQuantitySpannableString = new SpannableString(realQuantity + " " + bean.getMeasureUnit());
                realQuantitySpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, realQuantity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvItemOrderDetailProductPlaceNumber.setText(realQuantitySpannableString);
            } else {
                tvItemOrderDetailProductPriceTips.setText(R.string.order_price_tips);
                tvItemOrderDetailProductPlaceNumberTips.setText(R.string.order_number_tips);
                tvItemOrderDetailProductShow.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductShow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // Order rows start from the order quantity. The unit breakdown below replaces the
                // quantity text when units exist.
                realQuantity = String.valueOf(bean.getOrderQuantity());
                List<UnitBean> unitList = bean.getUnits();
                // Builds three texts from the units. For example, units 箱 (qty 2, price 10, rate
                // 12) and 件 (qty 3, price 2, no rate) with measure unit 件 give "2箱+3件" with orange
                // at [0,1) and [3,4); money+"10/箱；"+money+"2/件" with each money amount in orange;
                // and "12件/箱".
                if (!unitList.isEmpty()) {
                    // Highlight ranges for the quantity and price texts of every unit
                    List<OrderDetailProductIntegerBean> quantityParamList = new ArrayList<>();
                    StringBuilder quantityStrBuilder = new StringBuilder();
                    List<OrderDetailProductIntegerBean> priceParamList = new ArrayList<>();
                    StringBuilder priceStrBuilder = new StringBuilder();
                    UnitBean unitBean;
                    String orderQty;
                    String unitName;
                    BigDecimal unitPrice;
                    BigDecimal rate;
                    for (int i = 0; i < unitList.size(); i++) {
                        unitBean = unitList.get(i);
                        unitName = unitBean.getUnit();
                        orderQty = unitBean.getQuantity();
                        unitPrice = unitBean.getPrice();
                        rate = unitBean.getTranslateRate();
                        String orderQuantityStr = orderQty + unitName + (i == unitList.size() - 1 ? "" : "+");
                        quantityStrBuilder.append(orderQuantityStr);
                        // start is where the piece just appended begins, found with indexOf. end
                        // covers only the quantity digits, so the unit name keeps the normal
                        // color.
                        int start = quantityStrBuilder.indexOf(orderQuantityStr);
                        int end = start + orderQty.length();
                        quantityParamList.add(new OrderDetailProductIntegerBean(start, end));
                        String unitPriceStr = getString(R.string.money) + unitPrice;
                        // A unit with price 0 adds no price part and no span.
                        if (unitPrice.doubleValue() > 0) {
                            String unitPriceItemStr = unitPriceStr + "/" + unitName + (i == unitList.size() - 1 ? "" : "\uff1b");
                            priceStrBuilder.append(unitPriceItemStr);
                            start = priceStrBuilder.indexOf(unitPriceItemStr);
                            end = start + unitPriceStr.length();
                            priceParamList.add(new OrderDetailProductIntegerBean(start, end));
                        }
                        // A null rate adds nothing. Every part after the first is preceded by a
                        // full-width semicolon.
                        if (rate != null) {
                            translateRate.append(Tools.isEmpty(translateRate.toString()) ? "" : "\uff1b");
                            translateRate.append(rate + unit + "/" + unitName);
                        }
                    }
                    SpannableString orderQuantitySpannableString = new SpannableString(quantityStrBuilder);
                    for (OrderDetailProductIntegerBean param : quantityParamList) {
                        orderQuantitySpannableString.setSpan(new ForegroundColorSpan(orangeColor), param.getStart(), param.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The per-unit price text is used only when at least one unit had a positive
                    // price; otherwise the fallback below shows the original price.
                    if (!priceParamList.isEmpty()) {
                        orderPriceSpannableString = new SpannableString(priceStrBuilder);
                        for (OrderDetailProductIntegerBean param : priceParamList) {
                            orderPriceSpannableString.setSpan(new ForegroundColorSpan(orangeColor), param.getStart(), param.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    tvItemOrderDetailProductPlaceNumber.setText(orderQuantitySpannableString);
                    tvItemOrderDetailProductTranslateRate.setText(translateRate);
                }
            }
            if (orderPriceSpannableString != null) {
                tvItemOrderDetailProductPrice.setText(orderPriceSpannableString);
            } else {
                // With no unit prices, a zero original price without a promotion code shows
                // face_discuss; any other case shows money plus the original price.
                String originalPriceStr = (originalPrice.doubleValue() == 0 && Tools.isEmpty(promotionCode)) ? getString(R.string.face_discuss) : getString(R.string.money) + originalPrice;
                SpannableString originalPriceSpannableString = new SpannableString(originalPriceStr + " /" + unit);
                originalPriceSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, originalPriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvItemOrderDetailProductPrice.setText(originalPriceSpannableString);
            }
            String packingUnit = bean.getPackingUnit();
            tvItemOrderDetailProductPackUnit.setText(packingUnit);
            SpannableString purchaseSpannableString = new SpannableString(realQuantity + bean.getMeasureUnit());
            purchaseSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, realQuantity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemOrderDetailProductPurchaseNumber.setText(purchaseSpannableString);
            // The subtotal is the original price times the quantity, rounded half-up to 2 places,
            // using the delivery's string quantity or the order quantity. For example, 1.005 × 3 =
            // 3.015 becomes 3.02. A zero original price shows face_discuss.
            String subtotalStr = originalPrice.doubleValue() == 0.00 ? getString(R.string.face_discuss) : getString(R.string.money) +
                    (isDelivery ? originalPrice.multiply(new BigDecimal(bean.getQuantity())).setScale(2, RoundingMode.HALF_UP) : originalPrice.multiply(bean.getOrderQuantity()).setScale(2, RoundingMode.HALF_UP));
            tvItemOrderDetailProductSubtotal.setText(subtotalStr);
            // Delivery rows always show the packing unit. Order rows show or hide the detail lines
            // according to bean.isOpen.
            if (isDelivery) {
                llItemOrderDetailProductPackUnit.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductPackUnit.setVisibility(View.VISIBLE);
            } else if (bean.isOpen()) {
                llItemOrderDetailProductPackUnit.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductPackUnit.setVisibility(View.VISIBLE);
                llItemOrderDetailProductPurchaseNumber.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductPurchaseNumber.setVisibility(View.VISIBLE);
                llItemOrderDetailProductAveragePrice.setVisibility(View.VISIBLE);
                llItemOrderDetailProductSubtotal.setVisibility(View.VISIBLE);
                llItemOrderDetailProductTranslateRate.setVisibility(View.VISIBLE);
                if (groupBookBean != null) {
                    llItemOrderDetailProductGroupBook.setVisibility(View.VISIBLE);
                }
                tvItemOrderDetailProductShow.setText(R.string.retract_detail);
            } else {
                llItemOrderDetailProductPackUnit.setVisibility(View.GONE);
                tvItemOrderDetailProductPackUnit.setVisibility(View.GONE);
                llItemOrderDetailProductPurchaseNumber.setVisibility(View.GONE);
                tvItemOrderDetailProductPurchaseNumber.setVisibility(View.GONE);
                llItemOrderDetailProductAveragePrice.setVisibility(View.GONE);
                llItemOrderDetailProductSubtotal.setVisibility(View.GONE);
                llItemOrderDetailProductTranslateRate.setVisibility(View.GONE);
                llItemOrderDetailProductGroupBook.setVisibility(View.GONE);
                tvItemOrderDetailProductShow.setText(R.string.open_detail);
            }
            // Toggles the expanded detail rows of this product
            tvItemOrderDetailProductShow.setOnClickListener(view -> {
                // The flag is stored on the bean first, so a later redraw, such as one from the
                // show-more toggle, opens the row the same way.
                bean.setOpen(!bean.isOpen());
                if (bean.isOpen()) {
                    llItemOrderDetailProductPackUnit.setVisibility(View.VISIBLE);
                    tvItemOrderDetailProductPackUnit.setVisibility(View.VISIBLE);
                    llItemOrderDetailProductPurchaseNumber.setVisibility(View.VISIBLE);
                    tvItemOrderDetailProductPurchaseNumber.setVisibility(View.VISIBLE);
                    llItemOrderDetailProductSubtotal.setVisibility(View.VISIBLE);
                    llItemOrderDetailProductAveragePrice.setVisibility(View.VISIBLE);
                    llItemOrderDetailProductTranslateRate.setVisibility(View.VISIBLE);
                    if (groupBookBean != null) {
                        llItemOrderDetailProductGroupBook.setVisibility(View.VISIBLE);
                    }
                    tvItemOrderDetailProductShow.setText(R.string.retract_detail);
                } else {
                    llItemOrderDetailProductPackUnit.setVisibility(View.GONE);
                    tvItemOrderDetailProductPackUnit.setVisibility(View.GONE);
                    llItemOrderDetailProductPurchaseNumber.setVisibility(View.GONE);
                    tvItemOrderDetailProductPurchaseNumber.setVisibility(View.GONE);
                    llItemOrderDetailProductSubtotal.setVisibility(View.GONE);
                    llItemOrderDetailProductAveragePrice.setVisibility(View.GONE);
                    llItemOrderDetailProductTranslateRate.setVisibility(View.GONE);
                    llItemOrderDetailProductGroupBook.setVisibility(View.GONE);
                    tvItemOrderDetailProductShow.setText(R.string.open_detail);
                }
            });
            // Orders in status "14" or "16" let the seller enter a quoted unit price
            if (!isDelivery && ("14".equals(orderStatus) || "16".equals(orderStatus))) {
                // Quote mode hides the final price, the coupon price and the issued counts. number
                // is seeded with the current price so that an untouched product still has a value
                // when the quote button checks it.
                llItemOrderDetailProductFinalPriceShow.setVisibility(View.GONE);
                llItemOrderDetailProductCouponFrontPriceShow.setVisibility(View.GONE);
                tvItemOrderDetailProductAlreadyIssuedNumber.setVisibility(View.GONE);
                tvItemOrderDetailProductUnissuedNumber.setVisibility(View.GONE);
                bean.setNumber(price);
                // Group-buy orders show no offer field at all.
                if (groupBookBean == null) {
                    etItemOrderDetailProductOffer.setVisibility(View.VISIBLE);
                    tvItemOrderDetailProductOfferShow.setVisibility(View.VISIBLE);
                    // The field starts as "0" for a zero price with a promotion code, as the price
                    // when it is non-zero, and empty otherwise.
                    etItemOrderDetailProductOffer.setText(price.doubleValue() == 0 && !Tools.isEmpty(promotionCode) ? "0" : price.doubleValue() != 0 ? price.toPlainString() : "");
                    // The field can be edited only with no coupon, no gold bean use, and no
                    // zero-priced promotion item. Other rows stay read-only with the darker
                    // outline.
                    if (Tools.isEmpty(couponCode) && !(bean.getUseGoldBeanAmount().doubleValue() > 0) && (price.doubleValue() != 0 || Tools.isEmpty(promotionCode))) {
                        etItemOrderDetailProductOffer.setEnabled(true);
                        etItemOrderDetailProductOffer.setBackgroundResource(R.drawable.bg_corner_gray_hollow_shape);
                        etItemOrderDetailProductOffer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        etItemOrderDetailProductOffer.setFilters(new InputFilter[]{new EditInputFilter(4)});
                        // The watcher is added after setText, so filling the field does not run
                        // it.
                        etItemOrderDetailProductOffer.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                Log.d(TAG, "onTextChanged: " + s);
                                String str = s.toString();
                                // Drop a leading zero and reject a lone decimal point
                                if (str.length() == 2 && str.charAt(0) == '0' && !str.contains(".")) {
                                    // setText re-enters this watcher with the corrected text, and
                                    // that pass does the calculation; the return ends the pass
                                    // that still has the old text. For example, "05" becomes "5",
                                    // and a lone "." is cleared.
                                    etItemOrderDetailProductOffer.setText(str.substring(1));
                                    etItemOrderDetailProductOffer.setSelection(etItemOrderDetailProductOffer.length());
                                    return;
                                } else if (str.length() == 1 && str.charAt(0) == '.') {
                                    etItemOrderDetailProductOffer.setText("");
                                    return;
                                }
                                // The entered price goes into bean.number. Empty text counts as
                                // zero, and an unchanged value is not written again.
                                BigDecimal initPrice = bean.getNumber();
                                BigDecimal newPrice = BigDecimal.ZERO;
                                if (!Tools.isEmpty(s)) {
                                    newPrice = new BigDecimal(str);
                                }
                                if (!newPrice.equals(initPrice)) {
                                    bean.setNumber(newPrice);
                                }
                                // Total of the quoted prices; zero as soon as one product is not quoted yet
                                BigDecimal quotedProductTotal = BigDecimal.ZERO;
                                BigDecimal productTotal = BigDecimal.ZERO;
                                // The product total adds up original price times order quantity.
                                // The quoted total adds up number times order quantity while each
                                // product qualifies; for example, numbers 2.5 and 4 with
                                // quantities 10 and 3 give 25 + 12 = 37.
                                for (StoreOrderDetailsBean productBean : orderDetailList) {
                                    productTotal = productTotal.add(productBean.getOriginalPrice().multiply(productBean.getOrderQuantity()));
                                    BigDecimal number = productBean.getNumber();
                                    if ((number != null && number.doubleValue() > 0) || (!Tools.isEmpty(productBean.getProductCode()) && productBean.getNumber().doubleValue() == 0)) {
                                        quotedProductTotal = quotedProductTotal.add(productBean.getNumber().multiply(productBean.getOrderQuantity()));
                                    } else {
                                        // A product that does not qualify resets the quoted total
                                        // to zero and ends the loop, so the totals show
                                        // face_discuss.
                                        quotedProductTotal = BigDecimal.ZERO;
                                        break;
                                    }
                                }
                                // Empty input or a zero quoted total shows face_discuss in the
                                // goods-total row.
                                tvOrderDetailGoodsTotal.setText(Tools.isEmpty(s) || 0 == quotedProductTotal.doubleValue() ? getString(R.string.face_discuss) : getString(R.string.money) + Tools.decimalFormat(quotedProductTotal.toPlainString()));
                                // The fee comes from the logistics input. In quote mode without a
                                // group-buy, initOrder always builds that input row, so the field
                                // is set before the seller can type.
                                String adjustment = etOrderDetailModularLogistics.getText().toString();
                                BigDecimal quotedAmountTotal;
                                // An empty logistics fee or a zero quoted total gives zero, which the next
                                // line shows as face_discuss, as it does any negative total.
                                if (Tools.isEmpty(adjustment) || quotedProductTotal.doubleValue() == 0) {
                                    quotedAmountTotal = new BigDecimal(0);
                                } else {
                                    // For example, a quoted total of 37 and a fee of "6" give 43
                                    // as the order total.
                                    quotedAmountTotal = quotedProductTotal.add(new BigDecimal(adjustment));
                                }
                                tvOrderDetailQuotedPrice.setText(0 >= quotedAmountTotal.doubleValue() ? getString(R.string.face_discuss) : getString(R.string.money) + Tools.decimalFormat(quotedAmountTotal.toPlainString()));
                                // The row's price shows the offer rounded half-up to 2 places, or
                                // face_discuss when it is zero.
                                String offerPrice = newPrice.doubleValue() == 0 ? getString(R.string.face_discuss) : (getString(R.string.money) + newPrice.setScale(2, RoundingMode.HALF_UP).toPlainString());
                                SpannableString offerPriceSpannableString = new SpannableString(offerPrice + " /" + bean.getMeasureUnit());
                                offerPriceSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, offerPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvItemOrderDetailProductPrice.setText(offerPriceSpannableString);
                                // The row's subtotal is the offer times the order quantity,
                                // rounded to 2 places. It shows face_discuss only when the summed
                                // original total is zero.
                                String subtotal = productTotal.doubleValue() == 0.00 ? getString(R.string.face_discuss) : (getString(R.string.money) + newPrice.multiply(bean.getOrderQuantity()).setScale(2, RoundingMode.HALF_UP));
                                tvItemOrderDetailProductSubtotal.setText(subtotal);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else {
                        // Read-only offers keep their text and use the darker outline.
                        etItemOrderDetailProductOffer.setEnabled(false);
                        etItemOrderDetailProductOffer.setBackgroundResource(R.drawable.bg_corner_gray90_hollow_shape);
                    }
                }
            } else {
                // Outside quote mode the final price is shown, and the issued counts below apply
                // to order pages only.
                llItemOrderDetailProductFinalPriceShow.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductAlreadyIssuedNumber.setVisibility(View.GONE);
                tvItemOrderDetailProductOfferShow.setVisibility(View.GONE);
                if (isDelivery) {
                    tvItemOrderDetailProductUnissuedNumber.setVisibility(View.GONE);
                } else {
                    // For example, ordered 10 and delivered 4 show 4 issued and 6 unissued.
                    BigDecimal completeNumber = bean.getRealDeliveryQuantity();
                    BigDecimal orderQty = bean.getOrderQuantity();
                    tvItemOrderDetailProductUnissuedNumber.setVisibility(View.VISIBLE);
                    String companyIssuedStr = getString(R.string.already_issued);
                    String deliveryQuantityStr = String.valueOf(completeNumber);
                    SpannableString issuedSpannableString = new SpannableString(companyIssuedStr + completeNumber + bean.getMeasureUnit());
                    // The spans start after each prefix string and run for the length of the
                    // number's text, so only the number turns orange.
                    issuedSpannableString.setSpan(new ForegroundColorSpan(orangeColor), companyIssuedStr.length(), companyIssuedStr.length() + deliveryQuantityStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvItemOrderDetailProductAlreadyIssuedNumber.setVisibility(View.VISIBLE);
                    tvItemOrderDetailProductAlreadyIssuedNumber.setText(issuedSpannableString);
                    String unissuedStr = getString(R.string.place_unissued);
                    String unissuedQuantity = orderQty.subtract(completeNumber).toPlainString();
                    SpannableString unissuedSpannableString = new SpannableString(unissuedStr + unissuedQuantity + bean.getMeasureUnit());
                    unissuedSpannableString.setSpan(new ForegroundColorSpan(orangeColor), unissuedStr.length(), unissuedStr.length() + unissuedQuantity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvItemOrderDetailProductUnissuedNumber.setText(unissuedSpannableString);
                }
            }
            llOrderDetailProductList.addView(inflate);
        }
    }

    /**
     * Builds the status banner and the price rows of an order page. The banner depends on the
     * status; the price rows depend on whether every product has a price, on what the group-buy
     * payments have already collected, and on quote mode.
     */
    private void initOrder(OrderDetailBean.Data storeOrderDTO) {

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
        // Status "40" shows the finish time. Status "0" shows the close time and reason,
        // preferring the apply time and apply reason when they are present.
        if ("40".equals(orderStatus)) {
            tvOrderDetailStateTime.setText("本订单于" + orderTimes.getFinishTime() + "已完成交易。");
        } else if ("0".equals(orderStatus)) {
            if (closeInfo != null) {
                String closeTime = closeInfo.getCloseTime();
                String applyTime = closeInfo.getApplyTime();
                String closeReason = closeInfo.getCloseReason();
                String applyReason = closeInfo.getApplyReason();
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

            // Status "20" gets a fixed text. Other statuses fall through to the group-buy check
            // and then to the countdown.
            if ("20".equals(orderStatus)) {
                tvOrderDetailStateTime.setText("请尽快安排发货；请耐心等待买家确认收货。");
            } else {
                String payTime = "";
                // For a group-buy order with a paid deposit, a final-payment start that is still
                // in the future by server time replaces the countdown. For example, a system stamp
                // of 1000 and a start stamp of 5000 show the start-time text.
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
                if (!Tools.isEmpty(payTime)) {
                    tvOrderDetailStateTime.setText(payTime + "开始支付尾款。");
                } else {
                    // Otherwise the to-pay countdown runs from the server's stamp.
                    initOrderTimeStamp(orderStatus, orderTimes.getToPayCloseTimeStamp());
                }
            }
        }


        // 构建价格信息模板
        boolean priceIsReady = true; // 是否没有“待报价”商品
        // A single product with original price 0 makes the product total and the order total read
        // face_discuss.
        List<StoreOrderDetailsBean> storeOrderDetails = storeOrderDTO.getStoreOrderDetails();
        for (StoreOrderDetailsBean storeOrderDetail : storeOrderDetails) {
            if (0 == storeOrderDetail.getOriginalPrice().doubleValue()) {
                priceIsReady = false;
                break;
            }
        }
        // 拼团已支付金额
        BigDecimal extraPrice = BigDecimal.ZERO;
        // extraPrice adds up group-buy payments that are completed (status "20"), both deposits
        // ("10") and finals ("20"). For example, a paid deposit of 20 and a paid final of 80 give
        // 100.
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
        // Statuses "14" and "16" mean quote mode, as in initItemProduct and initOrderButton.
        boolean forShipping = "14".equals(orderStatus) || "16".equals(orderStatus);

        //  商品合计
        priceList.add(new OrderDetailModularItemBean(
                "商品合计",
                priceIsReady ? getString(R.string.money) + orderPrices.getOriginalTotalPrice().toPlainString() : getString(R.string.face_discuss)
        ));
        // 物流费贴士展示
        String logisticsPriceType = storeOrderDTO.getLogisticsPriceType();
        // In quote mode with nothing paid, the fee row becomes an input. It starts empty when
        // logisticsPriceType is "0" or a product is unpriced, and otherwise holds the current fee
        // rounded to 2 places.
        if (forShipping && extraPrice.doubleValue() == 0) {
            OrderDetailModularItemBean logisticsFee = new OrderDetailModularItemBean(
                    "物流费",
                    "0".equals(logisticsPriceType) || !priceIsReady ? "" : orderPrices.getLogisticsPrice().setScale(2, RoundingMode.HALF_UP).toPlainString()
            );
            // Logistics type "10" adds a help tip. It can be tapped only when freight configs
            // exist, and it stays disabled until the explain dialog closes.
            if ("10".equals(logistics.getLogisticsType())) {
                logisticsFee.setTips("配送费说明");
                logisticsFee.setTipsImage(R.drawable.ic_question_24dp);
                if (cashOnDeliveryDTO != null) {
                    List freightConfigs = cashOnDeliveryDTO.getFreightConfigs();
                    if (!freightConfigs.isEmpty()) {
                        logisticsFee.setOnTipsClickListener(v -> {
                            v.setEnabled(false);
                            showLogisticsExplainDialog(freightConfigs, v);
                        });
                    }
                }
            }
            // 设置物流费输入框
            logisticsFee.setWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.d(TAG, "onTextChanged: " + s);
                    String sequence = s.toString();
                    // 处理首位输入
                    if (sequence.length() == 2 && sequence.charAt(0) == '0' && !sequence.contains(".")) {
                        // Handles a leading zero and a lone point the same way as the offer
                        // watcher; setText re-enters with the corrected text.
                        etOrderDetailModularLogistics.setText(sequence.substring(1));
                        etOrderDetailModularLogistics.setSelection(etOrderDetailModularLogistics.length());
                        return;
                    } else if (sequence.length() == 1 && sequence.charAt(0) == '.') {
                        etOrderDetailModularLogistics.setText("");
                        return;
                    }
                    // The typed fee is stored on the logistics object. Empty text counts as zero.
                    BigDecimal logisticsPrice = logistics.getLogisticsPrice();
                    BigDecimal logistic;
                    // 设置新物流费
                    if (Tools.isEmpty(s)) {
                        logistic = BigDecimal.ZERO;
                    } else {
                        logistic = new BigDecimal(s.toString());
                    }
                    if (!logistic.equals(logisticsPrice)) {
                        logistics.setLogisticsPrice(logistic);
                    }
                    // 计算新的报价总额
                    BigDecimal totalPrice = BigDecimal.ZERO;
                    BigDecimal totalOriginalPrice = BigDecimal.ZERO;
                    // Recomputes the quote over all of the order's products. Any product without a
                    // qualifying number resets the total to 0.00, so the quote shows face_discuss
                    // until every product is quoted.
                    List<StoreOrderDetailsBean> data = storeOrderDTO.getStoreOrderDetails();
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
                    // For example, 37 plus a fee of 6 gives 43. A zero product total stays zero
                    // whatever the fee.
                    if (totalPrice.doubleValue() == 0) {
                        quotedPrice = new BigDecimal(0);
                    } else {
                        quotedPrice = totalPrice.add(logistic);
                    }
                    // An empty fee, or a total of zero or less, shows face_discuss.
                    tvOrderDetailQuotedPrice.setText(
                            Tools.isEmpty(s) || (0 >= quotedPrice.doubleValue())
                                    ? getString(R.string.face_discuss)
                                    : getString(R.string.money) + Tools.decimalFormat(quotedPrice.toPlainString())
                    );
                    // The final payment is the quote minus depositAmount, rounded half-up to 2 places, e.g.
                    // 43 − 10.005 = 32.995 → 33.00.
                    if (payFinal != null && groupBookBean != null) {
                        payFinal.setText("支付尾款：￥"
                                + quotedPrice.subtract(depositAmount).setScale(2, RoundingMode.HALF_UP)
                        );
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            priceList.add(logisticsFee);
        } else {
            // Outside quote mode, or once a group-buy payment exists, the fee is a plain row
            // rounded to 2 places.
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
        // The tip opens a dialog with the coupon code and ticket count, or a no-coupon text. The
        // tip stays disabled until the dialog reports choice 1.
        coupon.setTipsImage(R.drawable.ic_info_gray_16dp);
        coupon.setTips("查看");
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
        // The order-total row is orange. initModularLayout also stores its content view in
        // tvOrderDetailQuotedPrice.
        totalAmount.setContentColor(R.color.orange);
        priceList.add(totalAmount);
        // 支付金额
        boolean isPaidOff = "10".equals(paymentDTO.getPaymentStatus()) && extraPrice.doubleValue() == 0;
        boolean agentPay = "50".equals(paymentDTO.getPaymentType()) || "70".equals(paymentDTO.getPaymentType());
        OrderDetailModularItemBean actualPrice = new OrderDetailModularItemBean(
                "支付金额",
                agentPay || isPaidOff
                        ? ("0".equals(orderStatus) ? " ¥ 0.00" : "-")
                        : getString(R.string.money) + (extraPrice.doubleValue() > 0 ? extraPrice : orderPrices.getPayTotalprice()).toPlainString()
        );
        // Orders without a group-buy, and group-buy orders with a completed payment, get the
        // pay-detail button.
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
        // In quote mode the shipped and unshipped amounts read "-".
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
        // The refund amount appears only for statuses "40" and "0" without agent pay, as 0.00 when
        // there is no refund info. The detail button depends only on a refund code being present.
        OrderDetailRefundBean refundOrderInfo = storeOrderDTO.getRefundOrderInfo();
        OrderDetailModularItemBean refund = new OrderDetailModularItemBean(
                "退款金额",
                showRefund
                        ? getString(R.string.money) + (null != refundOrderInfo ? refundOrderInfo.getRefundPrice().toPlainString() : "0.00")
                        : "-"
        );
        if (null != refundOrderInfo && !Tools.isEmpty(refundOrderInfo.getRefundCode())) {
            refund.setButtonName("退款明细");
            refund.setOnButtonClickListener(v -> {
                Intent intent = new Intent(v.getContext(), OrderRefundActivity.class);
                intent.putExtra("ORDER_CODE", refundOrderInfo.getRefundCode());
                // Agent-paid orders also pass the payment data to the refund page.
                if (1 == paymentDTO.getAgentPayFlag()) {
                    intent.putExtra("BEAN", paymentDTO.toString());
                }
                startActivity(intent);
            });
        }
        priceList.add(refund);
        // Points read "-" in quote mode; the row shows its image in every case.
        OrderDetailModularItemBean points = new OrderDetailModularItemBean(
                "已获得积分",
                forShipping ? "-" : orderPrices.getOrderPoint().toPlainString()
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

    private void initDelivery(DeliveryDetailBean.Data delivery) {
        // Builds the banner and the price rows of a delivery page. Unlike orders, no face_discuss
        // is used, and most amounts are rounded half-up to 2 places.
        String deliveryStatus = delivery.getDeliveryStatus();

        //设置发货单状态
        ivOrderDetailStatePicture.setImageResource("40".equals(deliveryStatus)
                ? R.drawable.ic_round_succeed_green_24dp
                : "50".equals(deliveryStatus)
                ? R.drawable.ic_round_close_red_24dp
                : R.drawable.ic_round_remind_blue_24dp);
        tvOrderDetailStateExplain.setText(R.string.delivery_status);
        // Status "20" asks for delivery to be arranged, and "30" runs the receive countdown. "40"
        // shows the receive time, with customer-confirmed wording for receive type "10" and
        // merchant-delivered wording otherwise. Any other status shows the close time.
        switch (deliveryStatus) {
            case "20":
                tvOrderDetailStateTime.setText("请尽快选择配送方式及安排发货。");
                break;
            case "30":
                // Status "30" counts down using the confirm-receive time and the logistics type.
                initDeliveryTimeStamp(delivery.getConfirmReceiveTime(), delivery.getLogisticsType());
                break;
            case "40":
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
        // Opens the same coupon dialog as order pages, with the same disable-until-choice-1 rule.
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
                getString(R.string.minus_money) + delivery.getGoldBeanDeductionPrice().toPlainString()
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

    /**
     * 订单 == 主要信息 ==
     */
    private void initOrderBasicMessage(OrderDetailBean.Data data) {
        // Builds the message rows of an order page into a local list that shadows the messageList
        // field, so the field stays unchanged.
        OrderPricesBean orderPrices = data.getOrderPrices();
        PaymentDTOBean paymentDTO = data.getPaymentDTO();
        LogisticsDTOBean logisticsDTO = data.getLogisticsDTO();
        List<DeliveryOrdersBean> deliveryOrders = data.getDeliveryOrders();

        boolean awaitsQuote = false;
        for (StoreOrderDetailsBean storeOrderDetail : data.getStoreOrderDetails()) {
            BigDecimal originalPrice = storeOrderDetail.getOriginalPrice();
            if (originalPrice.doubleValue() == 0) {
                awaitsQuote = true;
                break;
            }
        }

        // The order total reads face_discuss when logisticsPriceType is "0" or any product is
        // still waiting for a quote.
        boolean isFaceDiscuss = "0".equals(data.getLogisticsPriceType()) || awaitsQuote;
        List<OrderDetailModularItemBean> messageList = new ArrayList<>();
        String storePurchaseOrderCode = data.getStorePurchaseOrderCode();
        OrderDetailModularItemBean orderCodeBean = new OrderDetailModularItemBean(getString(R.string.order_code)
                , storePurchaseOrderCode);
        if (!Tools.isEmpty(storePurchaseOrderCode)) {
            orderCodeBean.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), storePurchaseOrderCode));
        }

        messageList.add(orderCodeBean);

        String storeOrderCode = data.getStoreOrderCode();
        OrderDetailModularItemBean storeOrderCodeBean = new OrderDetailModularItemBean("店单编号：", isEmpty(storeOrderCode));
        if (!Tools.isEmpty(storeOrderCode)) {
            storeOrderCodeBean.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), storeOrderCode));
        }
        messageList.add(storeOrderCodeBean);

        String storeOrderTime = data.getStoreOrderTime();
        messageList.add(new OrderDetailModularItemBean("店单生成：", isEmpty(storeOrderTime)));

        String orderTotal = isFaceDiscuss ? getString(R.string.face_discuss) : getString(R.string.money) + orderPrices.getOrderTotalPrice().toPlainString();

        messageList.add(new OrderDetailModularItemBean(getString(R.string.order_total),
                orderTotal));
        GroupBookBean.GroupBookPayBean deposit = null;
        GroupBookBean.GroupBookPayBean balance = null;
        String payModeStr = getString(R.string.pay_mode);
        String depositTypeName = "-";
        // Scans the group-buy payments. deposit becomes the last deposit record, paid or not, and
        // its type name is used only when it is paid. balance becomes the last completed
        // final-payment record.
        if (groupBookBean != null) {
            List<GroupBookBean.GroupBookPayBean> groupBookPays = groupBookBean.getGroupBookPays();
            for (GroupBookBean.GroupBookPayBean groupBookPay : groupBookPays) {
                String payMethod = groupBookPay.getPayMethod();
                if ("10".equals(payMethod)) {
                    String paymentStatus = groupBookPay.getPaymentStatus();
                    if ("20".equals(paymentStatus)) {
                        depositTypeName = groupBookPay.getPaymentTypeName();
                    }
                    deposit = groupBookPay;
                } else if ("20".equals(payMethod)) {
                    String paymentStatus = groupBookPay.getPaymentStatus();
                    if ("20".equals(paymentStatus)) {
                        balance = groupBookPay;
                    }
                }
            }
        }

        // Any deposit record changes the label to 订金支付 and shows the deposit's type name, or "-"
        // while it is unpaid.
        if (deposit != null) {
            payModeStr = "订金支付：";
        }

        OrderDetailModularItemBean paymentBean = new OrderDetailModularItemBean(payModeStr,
                deposit == null ? paymentDTO.getPaymentTypeName() : depositTypeName);
        // The agent-pay dialog shows the deposit payer's data when a deposit record exists, and
        // the order's agent-pay customer otherwise.
        if (1 == paymentDTO.getAgentPayFlag() || (deposit != null && 1 == deposit.getAgentPayFlag())) {
            OrderAgentPayJsonBean orderPaymentInfoDTO = new OrderAgentPayJsonBean();
            AgentPayCustomerBean agentPayCustomer = paymentDTO.getAgentPayCustomer();
            orderPaymentInfoDTO.setTelephone(deposit != null ? deposit.getPayCustomerPhone() : agentPayCustomer.getTelephone());
            orderPaymentInfoDTO.setCustomerName(deposit != null ? deposit.getPayCustomerName() : agentPayCustomer.getCustomerName());
            orderPaymentInfoDTO.setCustomerCode(deposit != null ? deposit.getPayCustomerCode() : agentPayCustomer.getCustomerCode());
            orderPaymentInfoDTO.setAgentPayOrderCode(deposit != null ? deposit.getAgentPayOrderCode() : paymentDTO.getAgentPayOrderCode());
            orderPaymentInfoDTO.setPayTime(deposit != null ? deposit.getPayTime() : data.getOrderTimes().getPayTime());
            orderPaymentInfoDTO.setPaymentTypeName(deposit != null ? deposit.getPaymentTypeName() : paymentDTO.getPaymentTypeName());
            orderPaymentInfoDTO.setOrderPrice(deposit != null ? deposit.getAmount() : paymentDTO.getPayTotalPrice());

            paymentBean.setOnAgentPayFlagClickListener(v ->
                    new OrderAgentPayDialog(this, orderPaymentInfoDTO).show());
        }
        messageList.add(paymentBean);
        // A completed final payment adds its own row, with an agent-pay dialog when that record
        // carries agent-pay flag 1.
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
        // A group-buy order shows its status name and activity code. Otherwise "10" is 普通订单, "20"
        // is 直发订单, and anything else is 代发订单.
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
        // Delivery codes are joined with ",\n". For example, D1 and D2 become "D1,\nD2", shown on
        // two lines.
        if (!deliveryOrders.isEmpty()) {
            String deliveryOrderCodes = "";
            for (DeliveryOrdersBean deliveryOrder : deliveryOrders) {
                if (Tools.isEmpty(deliveryOrderCodes)) {
                    deliveryOrderCodes = deliveryOrder.getDeliveryOrderCode();
                } else {
                    deliveryOrderCodes = deliveryOrderCodes + ",\n" + deliveryOrder.getDeliveryOrderCode();
                }
            }
            OrderDetailModularItemBean bean = new OrderDetailModularItemBean(getString(R.string.ship_code)
                    , deliveryOrderCodes);
            if (!Tools.isEmpty(deliveryOrderCodes)) {
                String finalDeliveryOrderCodes = deliveryOrderCodes;
                bean.setOnButtonClickListener(view -> {
                    // With several codes, the button opens a bottom list whose items are the copy
                    // label followed by a code; the label is cut off again before copying. A
                    // single code is copied directly.
                    if (finalDeliveryOrderCodes.contains(",")) {
                        List<String> details = new ArrayList<>(Arrays.asList(finalDeliveryOrderCodes.split(",\n")));
                        for (int i = 0; i <details.size();i++){
                            details.set(i,getString(R.string.copy)+  details.get(i));
                        }
                        DialogBottomAdapter dialogBottomAdapter = new DialogBottomAdapter(details);

                        dialogBottomAdapter.setOnItemClickListener((adapter, view1, position) -> {
                            String itemData = details.get(position);
                            Tools.copyOrderNumber(getApplicationContext(), itemData.substring(getString(R.string.copy).length()));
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
        // "-" when there is no refund info, and isEmpty also gives "-" for an empty refund code.
        String refundCode = refundOrderInfo != null ? isEmpty(refundOrderInfo.getRefundCode()) : "-";
        messageList.add(new OrderDetailModularItemBean("退款单号：", refundCode));

        initMessageModularLayout(messageList, llOrderDetailMessageModular);
    }

    /**
     * 发货单 == 主要信息 ==
     */
    private void initDeliveryBasicMessage(DeliveryDetailBean.Data data) {
        // Builds the message rows of a delivery page. The logistics mode and the memo read "-"
        // while the status is "20".
        List<OrderDetailModularItemBean> messages = new ArrayList<>();
        String deliveryOrderCode = data.getDeliveryOrderCode();
        OrderDetailModularItemBean deliveryCodeBean = new OrderDetailModularItemBean(getString(R.string.delivery_code)
                , deliveryOrderCode);
        if (!Tools.isEmpty(deliveryOrderCode)) {
            deliveryCodeBean.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), deliveryOrderCode));
        }
        messages.add(deliveryCodeBean);

        BigDecimal deliveryTotalPrice = data.getTotalPrice();
        BigDecimal roundedTotalPrice = deliveryTotalPrice.setScale(2,RoundingMode.HALF_UP);
        messages.add(new OrderDetailModularItemBean(getString(R.string.delivery_total),
                getString(R.string.money) + roundedTotalPrice.toPlainString()));

        String outBoundOrderCode = data.getOutBoundOrderCode();
        OrderDetailModularItemBean bean = new OrderDetailModularItemBean("关联出库单号：", isEmpty(outBoundOrderCode));
        if (!Tools.isEmpty(outBoundOrderCode)) {
            bean.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), outBoundOrderCode));
        }
        messages.add(bean);
        String logisticsType = data.getLogisticsType();
        String payLogisticsType = data.getPayLogisticsType();
        messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_mode),
                "20".equals(data.getDeliveryStatus()) ? "-" : isEmpty(data.getLogisticsTypeName())));

        // Logistics details are skipped for status "20" and for pickup ("40" in either logistics
        // field). Type "20" shows the company and a copyable tracking code; any other type shows
        // the car, the driver and the driver's phone.
        if (!("20".equalsIgnoreCase(data.getDeliveryStatus()) || "40".equals(logisticsType) || "40".equals(payLogisticsType))) {

            if ("20".equals(logisticsType)) {
                messages.add(new OrderDetailModularItemBean(getString(R.string.logistics_company),
                        isEmpty(data.getLogisticsCompany())));

                String logisticsCode = data.getLogisticsCode();
                OrderDetailModularItemBean logisticsCodeBean = new OrderDetailModularItemBean(getString(R.string.logistics_code),
                        isEmpty(logisticsCode));
                if (!Tools.isEmpty(logisticsCode)) {
                    logisticsCodeBean.setOnButtonClickListener(view -> Tools.copyOrderNumber(view.getContext(), logisticsCode));
                }
                messages.add(logisticsCodeBean);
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
        // Hides the pickup-only rows; both ship-message methods call this first and show them
        // again only for pickup.
        llOrderDetailSupportedTimeShow.setVisibility(View.GONE);
        llOrderDetailWarehouseShow.setVisibility(View.GONE);
    }

    /**
     * 订单 == 收发货信息、备注与时间节点 ==
     */
    private void initOrderShipMessage(OrderDetailBean.Data data) {
        // Fills the customer, address, memo and time rows of an order page. Time rows go into the
        // shared timeList.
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

        // Logistics type "40" shows the consignor labels, the car number, the expected pickup time
        // and the warehouse. Any other type shows the consignee labels and the delivery address.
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

        // An empty seller memo is hidden and the edit link is shown; the status check below
        // overrides both.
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

        // Statuses "40", "0", "14" and "16" lock the memo: the edit link is hidden, and the memo
        // or "-" is shown.
        if ("40".equals(orderStatus) || "0".equals(orderStatus) || "14".equals(orderStatus) || "16".equals(orderStatus)) {
            tvOrderDetailSellerMemoEdit.setVisibility(View.GONE);
            tvOrderDetailSellerMemo.setVisibility(View.VISIBLE);
            tvOrderDetailSellerMemo.setText(isEmpty(data.getSellerMemo()));
        } else {
            tvOrderDetailSellerMemoEdit.setVisibility(View.VISIBLE);
        }

        timeList.add(new OrderDetailModularItemBean("下单时间", orderTimes.getCreateDateTime()));
        // Group-buy orders add deposit and final-payment times, each taken from the last completed
        // record of its kind.
        if (groupBookBean != null) {
            List<GroupBookBean.GroupBookPayBean> groupBookPays = groupBookBean.getGroupBookPays();
            String depositTime = "";
            String backTime = "";
            for (GroupBookBean.GroupBookPayBean groupBookPay : groupBookPays) {
                String payMethod = groupBookPay.getPayMethod();
                String paymentStatus = groupBookPay.getPaymentStatus();
                if ("10".equals(payMethod)) {
                    if ("20".equals(paymentStatus)) {
                        depositTime = groupBookPay.getPayTime();
                    }
                } else if ("20".equals(payMethod)) {
                    if ("20".equals(paymentStatus)) {
                        backTime = groupBookPay.getPayTime();
                    }
                }
            }
            if (!Tools.isEmpty(depositTime)) {
                timeList.add(new OrderDetailModularItemBean("订金支付时间：", depositTime));
            }
            if (!Tools.isEmpty(backTime)) {
                timeList.add(new OrderDetailModularItemBean("尾款支付时间：", backTime));
            }
        }

        // Quote-mode statuses get only the creation time and any group-buy times. Other statuses
        // add the pay time, the finish time for "40", the stop application, and the close time for
        // "0".
        if (!isCancelRefund && !isWaitSure) {
            if (!Tools.isEmpty(orderTimes.getPayTime())) {
                timeList.add(new OrderDetailModularItemBean("支付时间", orderTimes.getPayTime()));
            }
            if ("40".equals(orderStatus)) {
                timeList.add(new OrderDetailModularItemBean("完成时间", orderTimes.getFinishTime()));
            }

            String applyStopDeliveryTime = orderTimes.getApplyStopDeliveryTime();
            String applyStopDelivery = data.getApplyStopDelivery();
            // An applyStopDelivery other than "0", together with a time, adds a row tipped 已申请 for
            // "1" and 已拒绝 for any other value.
            if (!"0".equals(applyStopDelivery) && !Tools.isEmpty(applyStopDeliveryTime)) {
                OrderDetailModularItemBean bean = new OrderDetailModularItemBean("申请终止", applyStopDeliveryTime);
                bean.setTips("1".equals(applyStopDelivery) ? "已申请" : "已拒绝");
                timeList.add(bean);
            }

            if ("0".equals(orderStatus)) {
                String closeTime = storeOrderCloseInfoDTO.getCloseTime();
                // The close row prefers the apply time to the close time, as the banner in
                // initOrder does.
                String applyTime = storeOrderCloseInfoDTO.getApplyTime();
                timeList.add(new OrderDetailModularItemBean(getString(R.string.close_time)
                        , Tools.isEmpty(applyTime) ? closeTime : applyTime));
            }
        }
        initModularLayout(timeList, llOrderDetailTimeModular);
    }


    @SuppressLint("SetTextI18n")
    private void initDeliveryShipMessage(DeliveryDetailBean.Data response) {
        // Fills the customer, address, memo and time rows of a delivery page. The seller memo is
        // always read-only here.
        initHideMessage();

        String customerMemoName = response.getCustomerMemoName();//买家昵称

        tvOrderDetailCustomerName.setText(isEmpty(response.getCustomerName()) + (Tools.isEmpty(customerMemoName) ? "" : "(" + customerMemoName + ")"));//买家名称 + 昵称


        //提货方式（10.快递，20.达达配送，30.商家配送，40.上门自提，50.顺丰配送）
        //付款物流方式（20.商家免费配送(达达),30.包邮,40.到付,50.商家自配,60.顺丰寄付）
        if ("40".equals(response.getLogisticsType()) || "40".equals(response.getPayLogisticsType())) {
            tvOrderDetailConsignorOrConsigneeNameLeft.setText(R.string.consignor_message);//发货人信息
            tvOrderDetailConsigneeAddressOrCarNumberLeft.setText(R.string.car_number);//车牌号
            tvOrderDetailConsigneeAddressOrCarNumberRight.setText(isEmpty(response.getCarNumber()));//车牌号
            llOrderDetailSupportedTimeShow.setVisibility(View.VISIBLE);//提货时间展示
            tvOrderDetailExpectedDeliveryTime.setText(isEmpty(response.getExpectedDeliveryTime()));//（预约）提货时间
            llOrderDetailWarehouseShow.setVisibility(View.VISIBLE);//仓库名称
            String warehouseSupportedTime = response.getSupportedTime();
            tvOrderDetailShortName.setText(response.getShortName() + (Tools.isEmpty(warehouseSupportedTime) ? "" : "(" + warehouseSupportedTime + ")"));//仓库简称（仓库提货时间）
            tvOrderDetailConsignorNameConsignorPhone.setText(response.getConsignorName() + "，" + response.getConsignorPhone());//发货人（姓名，电话）
            tvOrderDetailConsignorAddress.setText(response.getConsignorAddress());//发货人（地址）

        } else {
            tvOrderDetailConsignorOrConsigneeNameLeft.setText(R.string.consignee_message);//收货人信息
            tvOrderDetailConsigneeAddressOrCarNumberLeft.setText(R.string.delivery_address);//配送地址
            tvOrderDetailConsigneeAddressOrCarNumberRight.setText(response.getConsigneeAddress());//配送地址
            llOrderDetailSupportedTimeShow.setVisibility(View.GONE);//提货时间展示
            llOrderDetailWarehouseShow.setVisibility(View.GONE);//仓库名称
        }
        tvOrderDetailConsignorOrConsigneeNameRight.setText(response.getConsigneeName() + "，" + response.getConsigneePhone());//收货人（姓名，电话）
        tvOrderDetailMemo.setText(isEmpty(response.getOrderMemo()));//买家留言

        /*
         * 15.待发货，20.已拒绝，30.待提货，40.已收货，50.已关闭
         */
        tvOrderDetailSellerMemoTime.setVisibility(View.GONE);//卖家留言最新修改时间
        tvOrderDetailSellerMemoEdit.setVisibility(View.GONE);//编辑按钮


        tvOrderDetailSellerMemo.setVisibility(View.VISIBLE);//卖家留言是否可见
        tvOrderDetailSellerMemo.setText(isEmpty(response.getSellerMemo()));//卖家留言

        // Status "20" gets no time rows. Otherwise pickup deliveries label the rows 备货 and 提货, and
        // other deliveries 发货 and 收货; the second row appears only for status "40".
        String deliveryStatus = response.getDeliveryStatus();
        if (!"20".equals(deliveryStatus)) {
            if ("40".equals(response.getLogisticsType()) || "40".equals(response.getPayLogisticsType())) {
                timeList.add(new OrderDetailModularItemBean("备货时间", response.getDeliveryTime()));//(自提)备货时间 或者 发货时间
                if ("40".equals(response.getDeliveryStatus())) {
                    timeList.add(new OrderDetailModularItemBean("提货时间", response.getReceiveTime()));//预约提货时间 或者 收货时间
                }
            } else {
                timeList.add(new OrderDetailModularItemBean("发货时间", response.getDeliveryTime()));//发货时间
                if ("40".equals(response.getDeliveryStatus())) {
                    timeList.add(new OrderDetailModularItemBean("收货时间", response.getReceiveTime()));//预约提货时间 或者 收货时间
                }
            }

            //申请关闭时间
            String applyCloseTime = response.getApplyCloseTime();
            int closeStatus = response.getCloseStatus();//关闭状态（0.默认，10.已申请，20.已拒绝）
            if (closeStatus != 0 && !Tools.isEmpty(applyCloseTime)) {
                OrderDetailModularItemBean orderDetailModularItemBean = new OrderDetailModularItemBean("申请关闭", applyCloseTime);//申请关闭
                orderDetailModularItemBean.setTips(10 == closeStatus ? "已申请" : "已拒绝");//已申请、已拒绝
                timeList.add(orderDetailModularItemBean);
            }

            // Status "50" adds the close time after the optional close-application row.
            if ("50".equals(deliveryStatus)) {
                timeList.add(new OrderDetailModularItemBean("关闭时间", response.getCloseTime()));//关闭时间
            }

        }

        initModularLayout(timeList, llOrderDetailTimeModular);
    }


    /**
     * 预定订单进度展示
     */
    @SuppressLint("ResourceType")
    private void initGroupBook(OrderDetailBean.Data response) {
        // Paints a five-stage group-buy progress: deposit, stocking, final payment, delivery and
        // receipt. Everything starts grey, then the dots and lines up to the reached stage turn
        // orange, and the texts of the current stage are highlighted.
        llOrderDetailGroupBookModular.setVisibility(View.VISIBLE);

        //支付环节布局
        View view_group_book_pay_line = findViewById(R.id.ll_item_order_detail_group_book_line_1);//支付环节下一个环节的线条  || 前一节点的线条下半截
        TextView tv_group_book_pay_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_1);//支付环节名称
        TextView tv_group_book_pay_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_1);//支付环节发生时间
        TextView tv_group_book_pay_deposit = findViewById(R.id.tv_item_order_detail_group_book_pay_deposit);//支付订金
        /**
         * 备货环节
         */
        View view_group_book_stock_circular = findViewById(R.id.view_item_order_detail_group_book_circular_2);//备货环节图标
        View ll_group_book_stock_line_top = findViewById(R.id.ll_item_order_detail_group_book_line_top_2);//备货环节线条上半截
        View ll_group_book_stock_line_bottom = findViewById(R.id.ll_item_order_detail_group_book_line_bottom_2);//备货环节线条下半截
        TextView tv_group_book_stock_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_2);//备货环节名称
        TextView tv_group_book_stock_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_2);//备货环节发生时间
        /**
         * 待支付尾款环节
         */
        View view_group_book_wait_pay_final_circular = findViewById(R.id.view_item_order_detail_group_book_circular_3);//尾款支付环节图标
        View ll_group_book_wait_pay_final_line_top = findViewById(R.id.ll_item_order_detail_group_book_line_top_3);//尾款支付环节线条上半截
        View ll_group_book_wait_pay_final_line_bottom = findViewById(R.id.ll_item_order_detail_group_book_line_bottom_3);//尾款支付环节线条下半截
        TextView tv_group_book_wait_pay_final_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_3);//待支付尾款环节名称
        TextView tv_group_book_wait_pay_final_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_3);//待支付尾款环节发生时间
        payFinal = findViewById(R.id.tv_item_order_detail_group_book_pay_final);//尾款支付金额
        /**
         * 发货环节
         */
        View view_group_book_delivery_circular = findViewById(R.id.view_item_order_detail_group_book_circular_4);//发货环节图标
        View ll_group_book_delivery_line_top = findViewById(R.id.ll_item_order_detail_group_book_line_top_4);//发货环节线条上半截
        View ll_group_book_delivery_line_bottom = findViewById(R.id.ll_item_order_detail_group_book_line_bottom_4);//发货环节线条下半截
        TextView tv_group_book_delivery_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_4);//发货环节名称
        TextView tv_group_book_delivery_stage_time = findViewById(R.id.tv_item_order_detail_group_book_time_4);//发货环节发生时间
        /**
         * 收货环节
         */
        View view_group_book_receive_circular = findViewById(R.id.view_item_order_detail_group_book_circular_5);//收货环节图标
        View view_group_book_receive_line = findViewById(R.id.ll_item_order_detail_group_book_line_5);//收货环节线条
        TextView tv_group_book_receive_stage_name = findViewById(R.id.tv_item_order_detail_group_book_name_5);//收货环节名称（仅显示名称，不显示时间）


        //先统一设为灰色（未到达的环节）
        setBackgroundResource(R.drawable.bg_corner_gray_shape_25dp, view_group_book_stock_circular, view_group_book_wait_pay_final_circular, view_group_book_delivery_circular, view_group_book_receive_circular);
        setBackgroundResource(R.color.gray_f1, view_group_book_pay_line, ll_group_book_stock_line_top, ll_group_book_stock_line_bottom, ll_group_book_wait_pay_final_line_top, ll_group_book_wait_pay_final_line_bottom, ll_group_book_delivery_line_top, ll_group_book_delivery_line_bottom, view_group_book_receive_line);
        setTextColor(R.color.black_99, tv_group_book_pay_stage_name, tv_group_book_stock_stage_name, tv_group_book_wait_pay_final_stage_name, tv_group_book_delivery_stage_name, tv_group_book_receive_stage_name,
                tv_group_book_pay_stage_time, tv_group_book_stock_stage_time, tv_group_book_wait_pay_final_stage_time, tv_group_book_delivery_stage_time, tv_group_book_pay_deposit, payFinal);

        if (groupBookBean != null) {

            // Progress compares the server time carried in the group-buy data with the cycle
            // timestamps; the device clock is not used.
            long systemTime = this.groupBookBean.getSystemTimeStamp();//系统时间
            GroupBookBean.GroupBookCycleBean groupCycleBean = groupBookBean.getGroupBookCycle();//订单预定周期

            String payDepositTime = "";//支付订金时间
            String payFinalTime = "";//支付尾款时间
            String payFinalTimeStamp = "";//支付尾款时间戳
            // depositAmount and the final-payment text come from the amounts of the last deposit
            // and final records. Pay times come only from completed records.
            for (GroupBookBean.GroupBookPayBean bean : groupBookBean.getGroupBookPays()) {//订单支付记录
                Log.d(TAG, "initGroupBook: " + bean.toString());
                String payMethod = bean.getPayMethod();//支付方式
                String paymentStatus = bean.getPaymentStatus();//支付状态
                if ("10".equals(payMethod)) {//10.订金，20.尾款
                    depositAmount = bean.getAmount();//支付金额
                    tv_group_book_pay_deposit.setText("支付订金：￥" + depositAmount.setScale(2, RoundingMode.HALF_UP));//设置支付订金
                    if ("20".equals(paymentStatus)) {//支付状态（10.待支付，20.已完成）
                        payDepositTime = bean.getPayTime();
                    }
                } else if ("20".equals(payMethod)) {
                    payFinal.setText("支付尾款：￥" + bean.getAmount().setScale(2, RoundingMode.HALF_UP));//设置尾款支付金额
                    if ("20".equals(paymentStatus)) {
                        payFinalTime = bean.getPayTime();
                        // After final payment, the delivery start shown is the payment stamp plus
                        // one second, formatted by TimeUtil.longToMinute.
                        payFinalTimeStamp = TimeUtil.longToMinute(bean.getPayTimeStamp() + 1000, "yyyy-MM-dd HH:mm:ss");//转化
                    }
                }
            }

            if (groupCycleBean != null) {
                // Before a payment is made, its stage shows the allowed window as start至end;
                // afterwards it shows the actual pay time.
                tv_group_book_pay_stage_time.setText(Tools.isEmpty(payDepositTime) ? (groupCycleBean.getStartTime() + "至" + groupCycleBean.getEndTime()) : payDepositTime);//支付订金时间
                tv_group_book_stock_stage_time.setText(groupCycleBean.getStockStartTime() + "至" + groupCycleBean.getStockEndTime());//备货周期
                tv_group_book_wait_pay_final_stage_time.setText(Tools.isEmpty(payFinalTime) ? (groupCycleBean.getFinalPayStartTime() + "至" + groupCycleBean.getFinalPayEndTime()) : payFinalTime);//支付尾款时间
                tv_group_book_delivery_stage_time.setText((Tools.isEmpty(payFinalTimeStamp) ? groupCycleBean.getDeliveryStartTime() : payFinalTimeStamp) + "至" + groupCycleBean.getDeliveryEndTime());//发货周期

                //系统时间晚于支付订金结束时间（完了代表已经支付订金了）
                if (systemTime > groupCycleBean.getEndTimeStamp()) {
                    // For example, with the server time past the deposit end and the stocking end
                    // but the final payment unpaid, lines and dots up to the final-payment stage
                    // turn orange, and that stage's name, time and amount are highlighted.
                    view_group_book_pay_line.setBackgroundResource(R.color.orange);
                    ll_group_book_stock_line_top.setBackgroundResource(R.color.orange);
                    view_group_book_stock_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);

                    //系统时间晚于备货环节结束时间（完了代表备货环节完成了）
                    if (systemTime > groupCycleBean.getStockEndTimeStamp()) {
                        ll_group_book_stock_line_bottom.setBackgroundResource(R.color.orange);
                        ll_group_book_wait_pay_final_line_top.setBackgroundResource(R.color.orange);
                        view_group_book_wait_pay_final_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);

                        //判断尾款是否完成（完成后payFinalTime才会有值）
                        if (!Tools.isEmpty(payFinalTime)) {
                            ll_group_book_wait_pay_final_line_bottom.setBackgroundResource(R.color.orange);
                            ll_group_book_delivery_line_top.setBackgroundResource(R.color.orange);
                            view_group_book_delivery_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);

                            //判断是否收货（40:已收货（已完成））
                            if (40 == response.getOrderStatus()) {
                                // Order status 40 completes the receipt stage; any other status
                                // leaves the delivery stage as the current one.
                                view_group_book_receive_line.setBackgroundResource(R.color.orange);
                                view_group_book_receive_circular.setBackgroundResource(R.drawable.bg_corner_orange_shape_25dp);
                                setTextColor(R.color.orange, tv_group_book_receive_stage_name);
                            } else {
                                setTextColor(R.color.orange, tv_group_book_delivery_stage_name, tv_group_book_delivery_stage_time);
                            }

                        } else {
                            setTextColor(R.color.orange, tv_group_book_wait_pay_final_stage_name, tv_group_book_wait_pay_final_stage_time, payFinal);
                        }

                    } else {
                        setTextColor(R.color.orange, tv_group_book_stock_stage_name, tv_group_book_stock_stage_time);
                    }

                } else {
                    setTextColor(R.color.orange, tv_group_book_pay_stage_name, tv_group_book_pay_stage_time, tv_group_book_pay_deposit);
                }
            }
            // When no final-payment record set this text, the amount is the order total minus the
            // deposit. For example, 100.00 − 20.00 gives "支付尾款：￥80.00". depositAmount stays ZERO when no
            // deposit record was seen, and the full total is then shown.
            if (Tools.isEmpty(payFinal.getText())) {//没有尾款支付记录
                //尾款金额 = 订单总金额 - 订金
                OrderPricesBean orderPrices = response.getOrderPrices();//订单金额
                payFinal.setText("支付尾款：￥" + orderPrices.getOrderTotalPrice().subtract(depositAmount).setScale(2, RoundingMode.HALF_UP));
            }
        }
    }


    /**
     * This takes any background resource id, whether drawable or color.
     */
    private void setBackgroundResource(int resId, View... views) {
        for (View view : views) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * color is a resource id, resolved for this activity on each call.
     */
    private void setTextColor(int color, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTextColor(ContextCompat.getColor(OrderDetailActivity.this, color));
        }
    }


    /**
     * 状态倒计时
     *
     * @param orderStatus         订单状态
     * @param countDownTimerStamp 倒计时时间戳
     */
    @SuppressWarnings("ConstantConditions")
    private void initOrderTimeStamp(String orderStatus, long countDownTimerStamp) {
        // As in initDeliveryTimeStamp, the previous timer is cancelled first so that two timers
        // never write to tvOrderDetailStateTime at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // A stamp of zero or less starts no timer and leaves the banner text unchanged.
        if (countDownTimerStamp > 0) {
            final Calendar calendar = Calendar.getInstance();
            // Reading the remaining milliseconds as a UTC date splits them into day, hour, minute
            // and second. Day of month starts at 1, hence day − 1. For example, 90 061 000 ms is 2
            // Jan 01:01:01 and reads 1天01时01分01秒; under one day, no 天 part appears.
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            String supplyInstructions;
            // Statuses "14" and "16" add their timeout hint, and other statuses add nothing after
            // the countdown.
            switch (orderStatus) {
                case "14":
                    supplyInstructions = "<font color='#999999'>来订单报价，处理超时订单将自动关闭。</font>";
                    break;
                case "16":
                    supplyInstructions = "<font color='#999999'>来支付，处理超时订单将自动关闭。</font>";
                    break;
                default:
                    supplyInstructions = "";
            }
            // Ticks every second, rewriting the banner with HTML-colored text.
            countDownTimer = new CountDownTimer(countDownTimerStamp, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    calendar.setTimeInMillis(millisUntilFinished);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int min = calendar.get(Calendar.MINUTE);
                    int sec = calendar.get(Calendar.SECOND);
                    String countDownTime = "<font color='#FF7300'>" + ((day - 1) > 0 ? ((day - 1) + "天") : "") + (hour < 10 ? "0" : "") + hour + "时" +
                            (min < 10 ? "0" : "") + min + "分" +
                            (sec < 10 ? "0" : "") + sec + "秒</font>";
                    Spanned spanned = Html.fromHtml("<font color='#999999'>买家还有</font>" + countDownTime +
                            supplyInstructions);
                    tvOrderDetailStateTime.setText(spanned);

                }

                @Override
                public void onFinish() {
                    // When time runs out, the page reloads two seconds later so the new status
                    // from the server is shown.
                    new Handler().postDelayed(OrderDetailActivity.this::initNetworkTab, 2000);
                }
            };
            countDownTimer.start();
        }
    }


    /**
     * 发货倒计时
     *
     * @param countDownTimerStamp 倒计时时间戳
     * @param logisticsType       物流方式
     */
    @SuppressLint("SetTextI18n")
    private void initDeliveryTimeStamp(long countDownTimerStamp, String logisticsType) {

        // Cancels first, so that only one timer writes the banner.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        //40.上门自提，50.顺丰配送
        boolean isPickup = "40".equals(logisticsType);

        // Pickup wording applies when the logistics type is "40". A stamp of zero or less shows
        // the fixed arrange-delivery text instead of a countdown.
        if (countDownTimerStamp > 0) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+0"));

            String buyerLeft = "<font color='#999999'>" + (isPickup ? "请及时提醒买家自提，" : "") + "买家还有</font>";

            String deliveryInstructions = "<font color='#999999'>来" + (isPickup ? "上门自提" : "确认收货") + "，处理超时发货单将自动确认收货。</font>";

            countDownTimer = new CountDownTimer(countDownTimerStamp, 1000) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    calendar.setTimeInMillis(millisUntilFinished);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    int min = calendar.get(Calendar.MINUTE);
                    int sec = calendar.get(Calendar.SECOND);

                    String countDownTime = "<font color='#FF7300'>" +
                            ((day - 1) > 0 ? ((day - 1) + "天") : "") +
                            (hour < 10 ? "0" : "") + hour + "时" +
                            (min < 10 ? "0" : "") + min + "分" +
                            (sec < 10 ? "0" : "") + sec + "秒</font>";

                    Spanned spanned = Html.fromHtml(buyerLeft +
                            countDownTime +
                            deliveryInstructions);
                    tvOrderDetailStateTime.setText(spanned);

                }

                @Override
                public void onFinish() {
                    // Reloads two seconds after the end, as the order countdown does.
                    new Handler().postDelayed(OrderDetailActivity.this::initNetworkTab, 2000);
                }
            };
            countDownTimer.start();
        } else {
            tvOrderDetailStateTime.setText("请尽快安排发货；请耐心等待买家确认收货。");
        }
    }


    /**
     * 物流说明显示
     *
     * @param logisticsConfigs 物流信息列表
     */
    @SuppressLint("CheckResult")
    private void showLogisticsExplainDialog(List<FreightConfigsBean> logisticsConfigs, View button) {
        // Built on the first call with that call's configs and reused afterwards. The dismiss
        // listener is replaced on each call, so the button passed now is the one re-enabled.
        if (orderLogisticsExplainDialog == null) {
            orderLogisticsExplainDialog = new OrderLogisticsExplainDialog(OrderDetailActivity.this, logisticsConfigs);
        }
        orderLogisticsExplainDialog.setOnDismissListener((dialog) -> button.setEnabled(true));
        orderLogisticsExplainDialog.show();
    }


    /**
     * 判断返回内容是否为空，为空时返回 "-"
     *
     * @param s 判断值
     */
    private String isEmpty(String s) {
        return Tools.isEmpty(s) ? "-" : s;
    }

    /**
     * 底部按钮隐藏
     */
    private void hideBottomButton() {
        // Every status starts with all bottom buttons hidden; the two button builders then show
        // only what applies.
        tvOrderDetailBottomClose.setVisibility(View.GONE);
        tvOrderDetailBottomImmediatelyQuotedPrice.setVisibility(View.GONE);
        tvOrderDetailBottomAgainAccess.setVisibility(View.GONE);
        tvOrderDetailBottomRefuseClose.setVisibility(View.GONE);
        tvOrderDetailBottomDeliveryStop.setVisibility(View.GONE);
        tvOrderDetailBottomGenerateShipOrder.setVisibility(View.GONE);
        tvOrderDetailBottomDeliveryDelete.setVisibility(View.GONE);
        tvOrderDetailBottomImmediatelyShip.setVisibility(View.GONE);


    }

    private void initOrderButton(OrderDetailBean.Data data) {
        // Decides the bottom buttons of an order page. Orders in status "0" or "40" get none.
        // Quote mode gets quote and close. Other statuses with unshipped quantity get shop-type
        // actions and stop-delivery, and status "20" with a stop application also gets refuse.
        hideBottomButton();
        boolean canQuote = true;
        // For a group-buy order, the first deposit record decides: quoting is allowed only while
        // it is unpaid ("10").
        if (groupBookBean != null) {
            List<GroupBookBean.GroupBookPayBean> groupBookPays = groupBookBean.getGroupBookPays();
            for (GroupBookBean.GroupBookPayBean groupBookPayBean : groupBookPays) {
                if ("10".equals(groupBookPayBean.getPayMethod())) {
                    canQuote = "10".equals(groupBookPayBean.getPaymentStatus());
                    break;
                }
            }
        }
        String orderStatus = String.valueOf(data.getOrderStatus());
        if ("40".equals(orderStatus) || "0".equals(orderStatus)) {
            return;
        }
        List<StoreOrderDetailsBean> storeOrderDetails = data.getStoreOrderDetails();

        if (("14".equals(orderStatus) || "16".equals(orderStatus)) && canQuote) {
            //报价（1.确保数量 2.确保运费），关闭订单 ;
            tvOrderDetailBottomImmediatelyQuotedPrice.setVisibility(View.VISIBLE);
            tvOrderDetailBottomImmediatelyQuotedPrice.setOnClickListener(view -> {
                //确保数量;
                view.setEnabled(false);
                boolean no_fill_in = false;
                // Every product needs a number. A single null stops with a tip and re-enables the
                // button.
                for (StoreOrderDetailsBean storeOrderDetailsBean : storeOrderDetails) {
                    if (storeOrderDetailsBean.getNumber() == null) {
                        no_fill_in = true;
                        break;
                    }
                }
                if (no_fill_in) {
                    DialogUtils.getInstance().showTipsDialog(view.getContext(), "", "请填写商品报价", "", getString(R.string.i_see), i -> view.setEnabled(true));
                    return;
                }
                for (StoreOrderDetailsBean storeOrderDetailsBean : storeOrderDetails) {
                    String code = storeOrderDetailsBean.getPromotionCode();
                    BigDecimal bigDecimal = storeOrderDetailsBean.getPrice();
                    double number = storeOrderDetailsBean.getNumber().doubleValue();
                    // Numbers outside 0.0001 to 999999.99 are refused, except for zero-priced
                    // items with a promotion code. For example, number 0 with price 0 and a
                    // promotion code passes, while number 0 with price 5 is refused.
                    if (number < 0.0001 || number > 999999.99) {
                        if ((bigDecimal.doubleValue() != 0) || Tools.isEmpty(code)) {
                            Toast.makeText(getApplicationContext(), "请输入0.0001至999999.99内的数值", Toast.LENGTH_LONG).show();
                            view.setEnabled(true);
                            return;
                        }
                    }

                }
                String price = "";
                if (etOrderDetailModularLogistics != null) {
                    price = etOrderDetailModularLogistics.getText().toString();
                }
                Log.d(TAG, "initOrderButton: " + price);
                // The fee is read from the logistics input and is required. A non-empty text is
                // parsed with new BigDecimal and sent with the quote.
                if (Tools.isEmpty(price)) {
                    DialogUtils.getInstance().showTipsDialog(view.getContext(), "", "请先填写好物流费用", getString(R.string.i_see), i -> view.setEnabled(true));
                } else {
                    orderQuotePrice(new BigDecimal(price));
                }
            });
            tvOrderDetailBottomClose.setVisibility(View.VISIBLE);
            // The tags carry the code, status and customer for the close page. onActivityResult
            // re-enables the button afterwards.
            tvOrderDetailBottomClose.setTag(R.id.key_A, data.getStorePurchaseOrderCode());
            tvOrderDetailBottomClose.setTag(R.id.key_B, data.getOrderStatus());
            tvOrderDetailBottomClose.setTag(R.id.key_C, data.getConsumerCode());
            tvOrderDetailBottomClose.setOnClickListener(view -> {
                view.setEnabled(false);
                Intent intent = new Intent(view.getContext(), OrderCloseActivity.class);
                intent.putExtra("ORDER_CODE", String.valueOf(view.getTag(R.id.key_A)));
                intent.putExtra("ORDER_STATUS", String.valueOf(view.getTag(R.id.key_B)));
                intent.putExtra("CUSTOMER_CODE", String.valueOf(view.getTag(R.id.key_C)));
                intent.putExtra("REFERER", "orderPage");
                startActivityForResult(intent, IntentCodes.ORDER_CLOSE_REQUEST_CODE);
            });

        } else {

            //未发货数量合计;
            BigDecimal realNumber = BigDecimal.ZERO;
            // The unshipped total adds up ordered minus delivered quantity. For example, (10 − 4)
            // + (5 − 5) = 6, so the actions are shown; an unshipped total of zero shows none.
            for (StoreOrderDetailsBean detailsBean : storeOrderDetails) {
                BigDecimal orderQuantity = detailsBean.getOrderQuantity();
                BigDecimal realDeliveryQuantity = detailsBean.getRealDeliveryQuantity();
                realNumber = realNumber.add(orderQuantity.subtract(realDeliveryQuantity));
            }
            if (realNumber.doubleValue() > 0) {
                // Shop type "10" gets the re-access button unless getErpIsRequst returns "20".
                // Shop type "30" gets the generate-delivery button when valueNum is a positive
                // integer and the user has the delivery-list authority.
                switch (user.getShopType()) {
                    case "10":
                        if (!"20".equals(data.getErpIsRequst())) {
                            tvOrderDetailBottomAgainAccess.setVisibility(View.VISIBLE);
                            tvOrderDetailBottomAgainAccess.setOnClickListener(view -> initNetworkSendOrder2SAP(data.getStorePurchaseOrderCode()));
                        }
                        break;
                    case "30":
                        String valueNum = data.getValueNum();
                        List<String> authorities = user.getAuthorities();
                        if (!Tools.isEmpty(valueNum) && Integer.parseInt(valueNum) > 0 && authorities.contains("/agency/deliveryOrder/list")) {
                            tvOrderDetailBottomGenerateShipOrder.setVisibility(View.VISIBLE);
                            tvOrderDetailBottomGenerateShipOrder.setOnClickListener(view -> {
                                view.setEnabled(false);
                                Intent intent = new Intent(view.getContext(), OrderGenerateDeliveryActivity.class);
                                intent.putExtra("ORDER_CODE", orderCode);
                                intent.putExtra("CUSTOMER_CODE", consumerCode);
                                intent.putExtra("COUPON_CODE", couponCode);
                                intent.putExtra("TICKET_CODE", ticketCode);
                                startActivityForResult(intent, IntentCodes.ORDER_GENERATE_SHIP_ORDER_REQUEST_CODE);
                            });
                        }
                        break;
                    default:
                        break;
                }

                tvOrderDetailBottomDeliveryStop.setVisibility(View.VISIBLE);
                tvOrderDetailBottomDeliveryStop.setOnClickListener(view -> {
                    OrderPricesBean orderPrices = data.getOrderPrices();
                    BigDecimal price = orderPrices.getNeverDriverGoodsPrice();//未发货商品总额;
                    PaymentDTOBean paymentDTO = data.getPaymentDTO();
                    //货到付款时，不需要退款;
                    boolean needsRefund = !"50".equals(paymentDTO.getPaymentType()) && !"70".equals(paymentDTO.getPaymentType())
                            && (null == groupBookBean || "10".equals(groupBookBean.getBookStatus()) || "20".equals(groupBookBean.getBookStatus()));
                    // needsRefund means no agent pay (type "50" or "70") and either no group-buy
                    // or a book status of "10" or "20".
                    String msg = "";
                    // If anything has shipped, the order becomes completed and the refund is the
                    // unshipped amount. If nothing has shipped, it becomes closed and the refund
                    // is the paid deposit for group-buy orders, and the unshipped amount
                    // otherwise. For example, with nothing shipped and 50 unshipped:
                    // "订单（X）将终止发货，订单状态将变为已关闭。将会生成退款单，退款金额为"+money+"50，确认后将无法修改。"
                    if (orderPrices.getDriverGoodsPrice().doubleValue() > 0) {
                        msg = "订单（" + orderCode + "）将终止发货，订单状态将变为已完成。" + (needsRefund ? "将会生成退款单，退款金额为" + getString(R.string.money) + price + "，" : "") + "确认后将无法修改。";
                    } else {
                        if (needsRefund) {
                            //且什么都没发;
                            BigDecimal amount = null;
                            if (groupBookBean != null) {
                                List<GroupBookBean.GroupBookPayBean> groupBookPays = groupBookBean.getGroupBookPays();
                                for (GroupBookBean.GroupBookPayBean groupBookPay : groupBookPays) {
                                    if ("10".equals(groupBookPay.getPayMethod()) && "20".equals(groupBookPay.getPaymentStatus())) {
                                        amount = groupBookPay.getAmount();
                                        break;
                                    }
                                }
                            }
                            msg = "。将会生成退款单，退款金额为" + getString(R.string.money) + ((amount != null) ? amount : price);
                        }
                        msg = "订单（" + orderCode + "）将终止发货，订单状态将变为已关闭" + msg + "，确认后将无法修改。";
                    }

                    // The stop goes through the server check before the seller is asked to
                    // confirm.
                    initNetworkOrderCheckStopDelivery(msg, data.getStorePurchaseOrderCode());

                });
            }

        }

        // Only status "20" with a stop application ("1") gets the refuse button, which confirms
        // before sending.
        if ("20".equals(orderStatus) && "1".equals(data.getApplyStopDelivery())) {
            String finalPurchaseOrderNumber = data.getStorePurchaseOrderCode();
            //申请终止发货,拒绝终止申请;
            tvOrderDetailBottomRefuseClose.setVisibility(View.VISIBLE);
            tvOrderDetailBottomRefuseClose.setOnClickListener(view -> {
                view.setEnabled(false);
                DialogUtils.getInstance().showTipsDialog(view.getContext(), "拒绝终止申请", "拒绝订单（" + finalPurchaseOrderNumber + "）终止发货申请。", "", "拒绝申请", i -> {
                    view.setEnabled(true);
                    if (1 == i) {
                        //确定拒绝;
                        initNetworkRejectStopDelivery(finalPurchaseOrderNumber);
                    }
                });
            });
        }

    }

    private void initNetworkRejectStopDelivery(String purchaseOrderNumber) {
        //  /orders/{storePurchaseOrderCode}/rejectStopDelivery
        showLoading();
        // Sends the refusal with PUT. A dialog shows the success text or the server message, and
        // its confirm sets RESULT_OK and reloads the page.
        OkGoUtil.getInstance().put(this, Constant.URL_ORDERS + "/" + purchaseOrderNumber + "/rejectStopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String responseBody) {
                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(responseBody, BaseBean.class);
                boolean success = 200 == bean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "拒绝终止申请", success ? "拒绝订单（" + purchaseOrderNumber + "）终止发货申请成功。" : bean.getMsg(), "", i -> {
                    if (1 == i) {
                        setResult(RESULT_OK);
                        initNetworkTab();
                    }
                });
            }

            @Override
            public void onError(View view) {
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkRejectStopDelivery(purchaseOrderNumber);
            }
        });
    }


    private void initDeliveryButton(DeliveryDetailBean.Data data) {
        // Only status "20" has buttons on a delivery page: delete and ship.
        hideBottomButton();
        String deliveryCode = data.getDeliveryOrderCode();

        if ("20".equals(data.getDeliveryStatus())) {
            //待发货
            tvOrderDetailBottomDeliveryDelete.setVisibility(View.VISIBLE);
            tvOrderDetailBottomDeliveryDelete.setOnClickListener(view -> {
                view.setEnabled(false);
                DialogUtils.getInstance().showTipsDialog(view.getContext(), "删除发货单", "确认删除发货单（" + deliveryCode + "）？删除后将无法恢复", "", "", i -> {
                    view.setEnabled(true);
                    if (i == 1) {
                        initNetworkDeliveryDelete(deliveryCode);
                    }
                });
            });
            tvOrderDetailBottomImmediatelyShip.setVisibility(View.VISIBLE);
            tvOrderDetailBottomImmediatelyShip.setOnClickListener(view -> {
                view.setEnabled(false);
                // Pay logistics type "40" opens the pickup page with the warehouse and consignor
                // data as BEAN and TYPE "40". Any other type opens immediate delivery with the
                // order, customer, district and delivery codes.
                if ("40".equals(data.getPayLogisticsType())) {
                    DeliveryDoorJsonBean deliveryDoorJsonBean = new DeliveryDoorJsonBean();
                    deliveryDoorJsonBean.setDeliveryOrderCode(deliveryCode);
                    deliveryDoorJsonBean.setShortName(data.getShortName());
                    deliveryDoorJsonBean.setConsignorName(data.getConsignorName());
                    deliveryDoorJsonBean.setConsignorPhone(data.getConsignorPhone());
                    deliveryDoorJsonBean.setSupportedTime(data.getSupportedTime());
                    deliveryDoorJsonBean.setConsignorAddress(data.getConsignorAddress());
                    Intent intent = new Intent(view.getContext(), OrderFreeVehicleDistributionActivity.class);
                    intent.putExtra("CUSTOMER_CODE", data.getConsumerCode());
                    intent.putExtra("BEAN", deliveryDoorJsonBean.toString());
                    intent.putExtra("TYPE", "40");
                    startActivityForResult(intent, IntentCodes.ORDER_IMMEDIATELY_DELIVERY_REQUEST_CODE);
                    return;
                }
                Intent intent = new Intent(view.getContext(), OrderImmediatelyDeliveryActivity.class);

                intent.putExtra("ORDER_CODE", data.getOrderCode());
                intent.putExtra("CUSTOMER_CODE", data.getConsumerCode());
                intent.putExtra("DISTRICT_CODE", data.getDistinctCode());
                intent.putExtra("DELIVERY_CODE", data.getDeliveryOrderCode());
                intent.putExtra("CUSTOMER_CODE", data.getConsumerCode());
                startActivityForResult(intent, IntentCodes.ORDER_IMMEDIATELY_DELIVERY_REQUEST_CODE);
            });
        }

    }

    private void initNetworkDeliveryDelete(String deliveryCode) {
        showLoading();
        // The body is a JSON array holding one delivery code.
        JSONArray deliveryCodes = new JSONArray();
        deliveryCodes.add(deliveryCode);
        OkGoUtil.getInstance().delete(this, Constant.URL_DELIVERY_DELETE, deliveryCodes.toJSONString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String responseBody) {

                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(responseBody, BaseBean.class);
                // On success RESULT_OK is set. Users with the order-list authority stay on the
                // page and reload; others leave the page.
                if (200 == bean.getRecode()) {
                    //删除成功;
                    List<String> authorities = user.getAuthorities();
                    setResult(RESULT_OK);
                    if (authorities.contains("/agency/storeOrder/orderList/all")) {
                        initNetworkTab();
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(), bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View view) {
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkDeliveryDelete(deliveryCode);
            }
        });

    }

    private void initEasyPhotos(int type) {
        // The index follows the chooser list: 0 opens the camera and 1 opens the album for a
        // single pick. Both return to onActivityResult with IMAGE_CAPTURE_REQUEST_CODE.
        captureDialog.dismiss();
        if (type == 0) {
            EasyPhotos.createCamera(this).setFileProviderAuthority("com.velmenia.seller.FileProvider").start(IntentCodes.IMAGE_CAPTURE_REQUEST_CODE);
        } else if (type == 1) {
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance()).setFileProviderAuthority("com.velmenia.seller.FileProvider").start(IntentCodes.IMAGE_CAPTURE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Re-enables the button that launched each request, whatever the result code.
        switch (requestCode) {

            case IntentCodes.ORDER_CLOSE_REQUEST_CODE:
                tvOrderDetailBottomClose.setEnabled(true);
                break;
            case IntentCodes.ORDER_DELIVERY_STOP_REQUEST_CODE:
                tvOrderDetailBottomDeliveryStop.setEnabled(true);
                break;
            case IntentCodes.ORDER_GENERATE_SHIP_ORDER_REQUEST_CODE:
                tvOrderDetailBottomGenerateShipOrder.setEnabled(true);
                break;
            case IntentCodes.ORDER_IMMEDIATELY_DELIVERY_REQUEST_CODE:
                tvOrderDetailBottomImmediatelyShip.setEnabled(true);
                break;
            default:
                break;

        }

        // The first picked photo's path becomes pictureUrl and starts the voucher chain. An empty
        // result or no data does nothing.
        if (IntentCodes.IMAGE_CAPTURE_REQUEST_CODE == requestCode) {
            if (null != data) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

                if (null != resultPhotos && !resultPhotos.isEmpty()) {
                    pictureUrl = resultPhotos.get(0).path;
                    initNetworkCountVoucher();
                }
            }
        } else {
            // Any other request that returns RESULT_OK passes RESULT_OK on to the caller; the page
            // reloads once in onResume, which follows.
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from any launched page shows fresh server data.
        initNetworkTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick touches the views of a destroyed page and no
        // onFinish reload is posted.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

}

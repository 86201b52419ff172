/*
 * Lets a seller choose how many units of each product in an order to ship and submits them as a
 * delivery order. initView reads the order, customer and coupon codes from the intent, and
 * initGenerateDelivery fetches the order's product rows. When that succeeds, each row's shipping
 * number is seeded from its remaining quantity, total() computes the money summary, and
 * initGenerateDeliveryList inflates the rows. Each row's EditText writes back into the shared
 * beans list and reruns total(), which also enables or disables the submit button. Submitting
 * posts the rows that have a positive number as JSON, and on success the screen returns RESULT_OK
 * and finishes.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.graphics.Paint;
import android.os.IBinder;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.GenerateDeliveryOrderJsonBean;
import com.velmenia.seller.bean.GenerateDeliveryProductInfoBean;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.UnitBean;
import com.velmenia.seller.bean.order.OrderDetailProductIntegerBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.ClearEditText;
import com.velmenia.seller.widget.dialog.OrderDeliveryExplainDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderGenerateDeliveryActivity extends BaseActivity {

    /**
     * Shows the loading view and the error/retry view for both requests, and is hidden again
     * whenever a response arrives.
     */
    private LinearLayout empty;
    private TextView tvTitleRight;
    private ClearEditText etGenerateDelivery;
    private LinearLayout llGenerateDelivery;
    private TextView tvGenerateDeliveryProductTotal;
    private TextView tvGenerateDeliveryTotal;
    private TextView tvGenerateDeliverySubmit;
    /**
     * Replaced wholesale by the server's list on a successful fetch. Each element's number field
     * holds the count the user wants to ship, and total() and generateDelivery both read it from
     * here.
     */
    private List<StoreOrderDetailsBean> beans = new ArrayList<>();
    /**
     * Kept as a field so the collapsed or expanded choice survives each rebuild of the product
     * list.
     */
    private boolean isShowMore;
    /**
     * Created lazily on the first help-icon click and reused after that.
     */
    private OrderDeliveryExplainDialog orderDeliveryExplainDialog;
    private String orderCode;
    private String customerCode;
    private TextView tvGenerateDeliveryProductPreferentialTotal;
    private TextView tvGenerateDeliveryProductCouponDiscount;
    /**
     * Both coupon fields come from the intent and are used only to build the text of the coupon
     * tips dialog.
     */
    private String couponCode;
    private String ticketCode;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_generate_delivery;
    }

    @Override
    public void initView() {
        super.initView();
        empty = findViewById(R.id.empty);
        TextView tvTitle = findViewById(R.id.tv_title_content);
        tvTitleRight = findViewById(R.id.tv_title_right);
        // The right title view is turned into the help icon. onClick opens the explanation dialog
        // when it is tapped.
        tvTitleRight.setVisibility(View.VISIBLE);
        etGenerateDelivery = findViewById(R.id.et_generate_delivery);
        llGenerateDelivery = findViewById(R.id.ll_generate_delivery);
        tvGenerateDeliveryProductTotal = findViewById(R.id.tv_generate_delivery_product_total);
        tvGenerateDeliveryTotal = findViewById(R.id.tv_generate_delivery_total);
        tvGenerateDeliverySubmit = findViewById(R.id.tv_generate_delivery_submit);
        tvGenerateDeliveryProductPreferentialTotal = findViewById(R.id.tv_generate_delivery_product_preferential_total);
        tvGenerateDeliveryProductCouponDiscount = findViewById(R.id.tv_generate_delivery_product_coupon_discount);
        couponCode = getIntent().getStringExtra("COUPON_CODE");
        ticketCode = getIntent().getStringExtra("TICKET_CODE");
        tvTitle.setText(R.string.generate_ship_order);
        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_question_24dp), null, null, null);
        // orderCode must be read before initGenerateDelivery runs, because the request parameters
        // are built from it.
        orderCode = getIntent().getStringExtra("ORDER_CODE");
        customerCode = getIntent().getStringExtra("CUSTOMER_CODE");
        initGenerateDelivery();
    }

    @Override
    public void initListener() {
        super.initListener();
        // onClick below handles both of these ids.
        setOnClickListener(new View[]{tvTitleRight, tvGenerateDeliverySubmit});
        View tvGenerateDeliveryProductCouponCodeCheck = findViewById(R.id.tv_generate_delivery_product_coupon_code_check);
        tvGenerateDeliveryProductCouponCodeCheck.setOnClickListener(v -> {
            // Disabling the view keeps repeated taps from stacking dialogs. It is enabled again
            // only when the dialog callback reports action 1.
            v.setEnabled(false);
            DialogUtils.getInstance().showTipsDialog(v.getContext(), "优惠券", !Tools.isEmpty(couponCode) ? "使用了优惠券\n" + couponCode + "（" + ticketCode + "）" : "未使用优惠券", "关闭", action -> {
                if (1 == action) {
                    v.setEnabled(true);
                }
            });
        });
    }

    /**
     * Shows the loading state, then GETs the product rows for orderCode. onError shows a retry
     * view, and onReload calls this method again, so a retry repeats the whole fetch.
     */
    private void initGenerateDelivery() {
        emptyLoadingView(empty);
        Map<String, String> params = new HashMap<>();
        params.put("orderCode", orderCode);
        OkGoUtil.getInstance().get(this, Constant.URL_GENERATE_DELIVERY_ORDER_PRODUCT_INFO, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String body) {
                empty.setVisibility(View.GONE);
                GenerateDeliveryProductInfoBean generateDeliveryProductInfoBean = JSON.parseObject(body, GenerateDeliveryProductInfoBean.class);
                // Any code other than 200 only shows the message. In that case beans stays empty
                // and no product rows or totals are built.
                if (200 == generateDeliveryProductInfoBean.getRecode()) {
                    // This list may be null, which is why initDeliveryProduct checks for it before
                    // doing anything.
                    beans = generateDeliveryProductInfoBean.getProductInfos();
                    initDeliveryProduct();
                } else {
                    Toast.makeText(context.getApplicationContext(), generateDeliveryProductInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View requestAgainView) {
                emptyView(empty, requestAgainView);
            }

            @Override
            public void onReload() {
                initGenerateDelivery();
            }
        });
    }

    /**
     * Seeds every row's shipping number from its quantity string, so by default each row ships its
     * full remaining amount. The summary and the list are built only after that seeding, because
     * both read number.
     */
    private void initDeliveryProduct() {
        if (null != beans) {
            tvGenerateDeliverySubmit.setSelected(true);
            for (StoreOrderDetailsBean orderDetail : beans) {
                // The quantity arrives as a string. For example, "12" becomes a BigDecimal of 12
                // and is also shown in the row's EditText.
                orderDetail.setNumber(new BigDecimal(orderDetail.getQuantity()));
            }
            total();
            initGenerateDeliveryList();
        }
    }

    /**
     * Recomputes the four displayed totals from every row's current number. Example: originalPrice
     * 10, preferentialPrice 8, price 7, number 3 gives a discount of (10-8)*3=6, a coupon amount
     * of (8-7)*3=3, and a gross of 30. The payable share is then 30-6-3=21, which is always price
     * times number.
     */
    private void total() {
        Log.d(TAG, "changeOfferNumber: " + beans.toString());
        BigDecimal productTotal = new BigDecimal("0.00");
        BigDecimal quantityTotal = new BigDecimal("0.00");
        BigDecimal productPreferentialTotal = new BigDecimal("0.00");
        BigDecimal payableTotal = new BigDecimal("0.00");
        BigDecimal productCouponDiscountTotal = new BigDecimal("0.00");

        for (StoreOrderDetailsBean orderDetail : beans) {
            BigDecimal quantity = orderDetail.getNumber();
            BigDecimal originalPrice = orderDetail.getOriginalPrice();
            BigDecimal price = orderDetail.getPrice();
            BigDecimal preferentialPrice = orderDetail.getPreferentialPrice();

            //购买数量
            quantityTotal = quantityTotal.add(quantity);
            //商品优惠金额
            BigDecimal productPreferential = originalPrice.subtract(preferentialPrice).multiply(quantity);
            //商品优惠券单抵扣金额
            BigDecimal productCouponDiscount = preferentialPrice.subtract(price).multiply(quantity);
            //商品总额
            BigDecimal quantityPrice = quantity.multiply(originalPrice);

            //商品金额（原价）
            productTotal = productTotal.add(quantityPrice);
            //商品优惠金额
            productPreferentialTotal = productPreferentialTotal.add(productPreferential);
            //商品优惠券抵扣总金额
            productCouponDiscountTotal = productCouponDiscountTotal.add(productCouponDiscount);
            //应付金额
            payableTotal = payableTotal.add(quantityPrice.subtract(productPreferential).subtract(productCouponDiscount));
        }
        // The gross total rounds HALF_UP, while the discount, payable and coupon totals round UP
        // (away from zero). So 1.231 shows as 1.23 in the first and as 1.24 in the others.
        tvGenerateDeliveryProductTotal.setText(getString(R.string.money) + productTotal.setScale(2, RoundingMode.HALF_UP).toPlainString());
        tvGenerateDeliveryProductPreferentialTotal.setText(getString(R.string.minus_money) + productPreferentialTotal.setScale(2, RoundingMode.UP).toPlainString());
        tvGenerateDeliveryTotal.setText(getString(R.string.money) + payableTotal.setScale(2, RoundingMode.UP).toPlainString());
        tvGenerateDeliveryProductCouponDiscount.setText(getString(R.string.minus_money) + productCouponDiscountTotal.setScale(2, RoundingMode.UP).toPlainString());

        // The button is usable only when the summed shipping numbers are positive. An emptied
        // field counts as 0, so clearing every row disables submit.
        if (quantityTotal.doubleValue() > 0) {
            tvGenerateDeliverySubmit.setSelected(true);
            tvGenerateDeliverySubmit.setEnabled(true);
        } else {
            tvGenerateDeliverySubmit.setSelected(false);
            tvGenerateDeliverySubmit.setEnabled(false);
        }
    }


    /**
     * Rebuilds every row view from scratch. Each new row takes its EditText value and its expanded
     * state from the bean, so the user's edits survive a collapse or expand.
     */
    private void initGenerateDeliveryList() {
        llGenerateDelivery.removeAllViews();
        //折叠时最多展示3种商品
        int more = Math.min(3, beans.size());
        // Example: with 5 rows, the collapsed list shows the first 3 and the expanded list shows
        // all 5. The toggle line appears in both cases.
        if (isShowMore) {
            more = beans.size();
        }
        for (int i = 0; i < more; i++) {
            StoreOrderDetailsBean storeOrderDetailsBean = beans.get(i);
            Log.d(TAG, "initGenerateDeliveryList: " + storeOrderDetailsBean.getNumber());
            View view = View.inflate(this, R.layout.item_order_detail_product, null);
            initProduct(view, storeOrderDetailsBean);
            llGenerateDelivery.addView(view);
        }
        //大于3种商品（展示“查看更多商品”“收起更多商品”）
        if (beans.size() > 3) {
            //计算所有商品数量
            BigDecimal count = new BigDecimal(0);
            for (StoreOrderDetailsBean orderDetailBean : beans) {
                count = count.add(orderDetailBean.getOrderQuantity());
            }

            View verticalView = View.inflate(this, R.layout.item_text_standard_line, null);
            TextView tvSeeMore = verticalView.findViewById(R.id.tv_item_text_standard_line_content);
            //设置集体样式
            tvSeeMore.setSelected(false);
            tvSeeMore.setGravity(Gravity.CENTER);
            String seeMore = (isShowMore ? "收起更多" : "查看更多") + "商品 " + beans.size() + "种商品共" + count.toPlainString() + "件";
            tvSeeMore.setText(seeMore);
            tvSeeMore.setOnClickListener(v -> {
                // Flipping the flag and rebuilding replaces all row views, including this toggle
                // line.
                isShowMore = !isShowMore;
                initGenerateDeliveryList();
            });
            llGenerateDelivery.addView(verticalView);
        }
    }

    /**
     * Binds one product row. The lambdas and the TextWatcher capture this bean, so edits write to
     * the same object held in beans.
     */
    private void initProduct(View view, StoreOrderDetailsBean storeOrderDetailsBean) {
        //商品图片
        ImageView ivOrderProductPicture = view.findViewById(R.id.iv_item_order_detail_product_picture);
        View tvOrderProductCouponIcon = view.findViewById(R.id.tv_item_order_detail_product_coupon_icon);
        //商品名称
        TextView tvOrderProductName = view.findViewById(R.id.tv_item_order_detail_product_name);
        //商品编码
        TextView tvOrderProductCodeOrCompany = view.findViewById(R.id.tv_item_order_detail_product_code_or_company);
        TextView tvOrderProductScore = view.findViewById(R.id.tv_item_order_detail_product_score);
        //商品价格
        TextView tvOrderProductPrice = view.findViewById(R.id.tv_item_order_detail_product_price);
        //商品各单位数量
        TextView tvOrderProductPlaceNumber = view.findViewById(R.id.tv_item_order_detail_product_place_number);
        View llOrderProductPackUnit = view.findViewById(R.id.ll_item_order_detail_product_pack_unit);
        //包装单位
        TextView tvOrderProductPackUnit = view.findViewById(R.id.tv_item_order_detail_product_pack_unit);
        View llOrderProductPurchaseNumber = view.findViewById(R.id.ll_item_order_detail_product_purchase_number);
        //商品购买数量
        TextView tvOrderProductPurchaseNumber = view.findViewById(R.id.tv_item_order_detail_product_purchase_number);
        View llOrderProductSubtotal = view.findViewById(R.id.ll_item_order_detail_product_subtotal);
        //商品小计
        TextView tvOrderProductSubtotal = view.findViewById(R.id.tv_item_order_detail_product_subtotal);
        //显示每个商品的详情
        TextView tvOrderProductShow = view.findViewById(R.id.tv_item_order_detail_product_show);
        //发货数量标签
        TextView tvItemOrderDetailProductOfferShow = view.findViewById(R.id.tv_item_order_detail_product_offer_show);
        //发货数量
        EditText etItemOrderDetailProductDeliveryNumber = view.findViewById(R.id.et_item_order_detail_product_delivery_number);
        //剩余数量
        TextView tvItemOrderDetailProductAlreadyIssuedNumber = view.findViewById(R.id.tv_item_order_detail_product_already_issued_number);

        // 已使用优惠券
        if (!Tools.isEmpty(storeOrderDetailsBean.getTicketCode())) {
            tvOrderProductCouponIcon.setVisibility(View.VISIBLE);
        } else {
            tvOrderProductCouponIcon.setVisibility(View.GONE);
        }
        //显示商品图片
        Tools.initGlide(view.getContext(), storeOrderDetailsBean.getPicturePath(), ivOrderProductPicture, -1);
        //商品名称
        tvOrderProductName.setText(storeOrderDetailsBean.getProductName());
        //商品编码
        String codeOrCompany = "产品编号：" + storeOrderDetailsBean.getProductCode();
        tvOrderProductCodeOrCompany.setText(codeOrCompany);
        //商品积分
        int point = storeOrderDetailsBean.getProductPoint().intValue();
        if (point > 0) {
            tvOrderProductScore.setVisibility(View.VISIBLE);
            tvOrderProductScore.setText("每" + storeOrderDetailsBean.getMeasureUnit() + "可获得" + point + "积分");
        } else {
            tvOrderProductScore.setVisibility(View.GONE);
        }
        //处理商品价格
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange));
        BigDecimal originalPrice = storeOrderDetailsBean.getOriginalPrice();
        String minMoney;
        // A zero original price shows the face_discuss string instead of an amount. The subtotal
        // below uses the same rule.
        if (originalPrice.doubleValue() == 0) {
            minMoney = getString(R.string.face_discuss);
        } else {
            minMoney = getString(R.string.money) + originalPrice.toPlainString();
        }
        SpannableString spannablePrice = new SpannableString(minMoney + " /" + storeOrderDetailsBean.getMeasureUnit());
        // Only the price part is coloured orange; the " /unit" suffix keeps the default colour.
        spannablePrice.setSpan(orangeSpan, 0, minMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderProductPrice.setText(spannablePrice);
        //拼接各单位数量，数量部分标橙色
        List<UnitBean> units = storeOrderDetailsBean.getUnits();
        // When units is null, the per-unit quantity view keeps whatever text the layout gives it.
        if (null != units) {
            List<OrderDetailProductIntegerBean> orderDetailProductIntegerBeans = new ArrayList<>();
            StringBuilder builder = new StringBuilder();
            // Joins each unit as quantity plus unit, separated by "+", and records where each
            // quantity sits so it can be coloured. Example: ("2","box") then ("3","pc") builds
            // "2box+3pc", with spans 0–1 and 5–6. Each start is found by searching the builder for
            // the piece just appended.
            for (int j = 0; j < units.size(); j++) {
                UnitBean unitOffersBean = units.get(j);
                String unit = unitOffersBean.getUnit();
                String quantity = unitOffersBean.getQuantity();
                String unitQuantity;
                if (j == units.size() - 1) {
                    unitQuantity = quantity + unit;
                } else {
                    unitQuantity = quantity + unit + "+";
                }
                builder.append(unitQuantity);
                int start = builder.indexOf(unitQuantity);
                int end = start + quantity.length();
                OrderDetailProductIntegerBean productIntegerBean = new OrderDetailProductIntegerBean(start, end);
                orderDetailProductIntegerBeans.add(productIntegerBean);
            }
            SpannableString placeNumberSpannable = new SpannableString(builder);
            for (OrderDetailProductIntegerBean productIntegerBean : orderDetailProductIntegerBeans) {
                ForegroundColorSpan placeNumberSpan = new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.orange));
                placeNumberSpannable.setSpan(placeNumberSpan, productIntegerBean.getStart(), productIntegerBean.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvOrderProductPlaceNumber.setText(placeNumberSpannable);
        }
        //商品包装
        tvOrderProductPackUnit.setText(storeOrderDetailsBean.getPackingUnit());

        //商品购买数量
        String number = String.valueOf(storeOrderDetailsBean.getOrderQuantity());
        String purchaseNumber = number + storeOrderDetailsBean.getMeasureUnit();
        SpannableString purchaseNumberSpannable = new SpannableString(purchaseNumber);
        purchaseNumberSpannable.setSpan(orangeSpan, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOrderProductPurchaseNumber.setText(purchaseNumberSpannable);

        String subtotalMoney;
        if (originalPrice.doubleValue() == 0) {
            subtotalMoney = getString(R.string.face_discuss);
        } else {
            // Example: an original price of 1.255 times an ordered quantity of 3 is 3.765, shown
            // as 3.77 after HALF_UP to two places.
            subtotalMoney = getString(R.string.money) + originalPrice.multiply(storeOrderDetailsBean.getOrderQuantity()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        }
        //小计
        tvOrderProductSubtotal.setText(subtotalMoney);
        //设置商品详情为下划线
        tvOrderProductShow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvOrderProductShow.setVisibility(View.VISIBLE);
        // The open flag lives on the bean, so the expanded or collapsed state is restored when
        // initGenerateDeliveryList rebuilds the row.
        if (storeOrderDetailsBean.isOpen()) {
            //显示商品详情
            llOrderProductPackUnit.setVisibility(View.VISIBLE);
            tvOrderProductPackUnit.setVisibility(View.VISIBLE);
            llOrderProductPurchaseNumber.setVisibility(View.VISIBLE);
            tvOrderProductPurchaseNumber.setVisibility(View.VISIBLE);
            llOrderProductSubtotal.setVisibility(View.VISIBLE);
            tvOrderProductSubtotal.setVisibility(View.VISIBLE);
            tvOrderProductShow.setText(R.string.retract_detail);
        } else {
            //隐藏商品详情
            llOrderProductPackUnit.setVisibility(View.GONE);
            tvOrderProductPackUnit.setVisibility(View.GONE);
            llOrderProductPurchaseNumber.setVisibility(View.GONE);
            tvOrderProductPurchaseNumber.setVisibility(View.GONE);
            llOrderProductSubtotal.setVisibility(View.GONE);
            tvOrderProductSubtotal.setVisibility(View.GONE);
            tvOrderProductShow.setText(R.string.open_detail);
        }
        // The click flips the bean's flag and applies the same visibility rules as the initial
        // binding, without rebuilding the list.
        tvOrderProductShow.setOnClickListener(v -> {
            storeOrderDetailsBean.setOpen(!storeOrderDetailsBean.isOpen());
            if (storeOrderDetailsBean.isOpen()) {
                //显示商品详情
                llOrderProductPackUnit.setVisibility(View.VISIBLE);
                tvOrderProductPackUnit.setVisibility(View.VISIBLE);
                llOrderProductPurchaseNumber.setVisibility(View.VISIBLE);
                tvOrderProductPurchaseNumber.setVisibility(View.VISIBLE);
                llOrderProductSubtotal.setVisibility(View.VISIBLE);
                tvOrderProductSubtotal.setVisibility(View.VISIBLE);
                tvOrderProductShow.setText(R.string.retract_detail);
            } else {
                //隐藏商品详情
                llOrderProductPackUnit.setVisibility(View.GONE);
                tvOrderProductPackUnit.setVisibility(View.GONE);
                llOrderProductPurchaseNumber.setVisibility(View.GONE);
                tvOrderProductPurchaseNumber.setVisibility(View.GONE);
                llOrderProductSubtotal.setVisibility(View.GONE);
                tvOrderProductSubtotal.setVisibility(View.GONE);
                tvOrderProductShow.setText(R.string.open_detail);
            }
        });

        String text = getString(R.string.surplus_number);
        String surplusQuantity = storeOrderDetailsBean.getQuantity();
        SpannableString surplusSpannable = new SpannableString(text + surplusQuantity + storeOrderDetailsBean.getMeasureUnit());
        // The orange span starts right after the label text and covers only the remaining
        // quantity's characters.
        surplusSpannable.setSpan(orangeSpan, text.length(), text.length() + surplusQuantity.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvItemOrderDetailProductAlreadyIssuedNumber.setVisibility(View.VISIBLE);
        tvItemOrderDetailProductAlreadyIssuedNumber.setText(surplusSpannable);
        tvItemOrderDetailProductOfferShow.setVisibility(View.VISIBLE);
        tvItemOrderDetailProductOfferShow.setText("发货数量：");
        etItemOrderDetailProductDeliveryNumber.setVisibility(View.VISIBLE);
        // The field is filled before the TextWatcher is attached, so this initial value does not
        // trigger onTextChanged or a recomputation.
        etItemOrderDetailProductDeliveryNumber.setText(storeOrderDetailsBean.getNumber().toPlainString());
        //发货数量改变监听
        etItemOrderDetailProductDeliveryNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入超过剩余数量时取剩余数量
                boolean exceedsSurplus = false;
                if (!Tools.isEmpty(s)) {
                    // Whatever is typed above the remaining surplusQuantity is replaced by it. For
                    // example, with 5 remaining, typing 8 stores 5 and rewrites the field to "5".
                    // An empty field counts as 0 and is left empty rather than being rewritten.
                    int inputNumber = Integer.parseInt(s.toString());
                    int surplusNumber = Integer.parseInt(surplusQuantity);
                    exceedsSurplus = inputNumber > surplusNumber;
                }
                BigDecimal offerNumber;
                // An empty field becomes 0. An input with no known remaining quantity is taken as
                // typed. An input that exceeds the remaining quantity is replaced by it.
                if (Tools.isEmpty(s)) {
                    offerNumber = new BigDecimal(0);
                } else {
                    if (Tools.isEmpty(surplusQuantity)) {
                        offerNumber = new BigDecimal(s.toString());
                    } else {
                        if (exceedsSurplus) {
                            offerNumber = new BigDecimal(surplusQuantity);
                        } else {
                            offerNumber = new BigDecimal(s.toString());
                        }
                    }
                }
                Log.d(TAG, "onTextChanged: " + offerNumber);
                // This guard stops the rewrite below from looping. After setText("5"), the
                // callback runs again with "5", finds that 5 already equals both the stored number
                // and the text, and does nothing. An empty field still passes, because "" differs
                // from "0".
                if (!offerNumber.equals(storeOrderDetailsBean.getNumber()) || !offerNumber.toPlainString().equals(s.toString())) {
                    //发货数量
                    storeOrderDetailsBean.setNumber(offerNumber);
                    // The field is rewritten only when the input was capped, so an empty field
                    // stays empty even though 0 is stored.
                    if (!Tools.isEmpty(surplusQuantity) && !Tools.isEmpty(s) && exceedsSurplus) {
                        etItemOrderDetailProductDeliveryNumber.setText(offerNumber.toPlainString());
                        // Moves the cursor to the end of the rewritten value so that typing can
                        // continue naturally.
                        etItemOrderDetailProductDeliveryNumber.setSelection(offerNumber.toPlainString().length());
                    }
                    //重新计算合计
                    total();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                // The dialog is built only once; later clicks show the same instance again.
                if (null == orderDeliveryExplainDialog) {
                    orderDeliveryExplainDialog = new OrderDeliveryExplainDialog(this, "生成发货单将按您的商品数量分配，发货单总价等于商品合计金额。");
                }
                orderDeliveryExplainDialog.show();
                break;
            case R.id.tv_generate_delivery_submit:
                generateDelivery();
                break;
        }
    }

    /**
     * The optional delivery order code may be empty. Otherwise it must consist only of letters,
     * digits, hyphens or underscores: "AB-12_x" passes, while "AB 12" stops here with a toast and
     * sends nothing.
     */
    private void generateDelivery() {
        //发货单编号（可为空）可以是数字、英文字母、中划线、下划线
        String deliveryOrderCode = etGenerateDelivery.getText().toString();
        if (!Tools.isEmpty(deliveryOrderCode) && !deliveryOrderCode.matches("^[a-zA-Z0-9-_]+$")) {
            Toast.makeText(getApplicationContext(), "请输入数字英文加中划线加下划线组合内容，限制30字", Toast.LENGTH_LONG).show();
            return;
        }
        GenerateDeliveryOrderJsonBean generateDeliveryOrderJsonBean = new GenerateDeliveryOrderJsonBean();
        generateDeliveryOrderJsonBean.setOrderCode(orderCode);
        generateDeliveryOrderJsonBean.setOutBoundOrderCode(deliveryOrderCode);
        ArrayList<GenerateDeliveryOrderJsonBean.ProductInFos> lists = new ArrayList<>();
        for (StoreOrderDetailsBean orderDetailBean : beans) {
            GenerateDeliveryOrderJsonBean.ProductInFos productInFos = new GenerateDeliveryOrderJsonBean.ProductInFos();
            // intValue truncates the number, and only rows with a positive value are sent. Numbers
            // of 2, 0 and 4 produce two product entries.
            int productOfferNumber = orderDetailBean.getNumber().intValue();
            if (productOfferNumber > 0) {
                productInFos.setProductCode(orderDetailBean.getProductCode());
                productInFos.setQuantity(productOfferNumber);
                lists.add(productInFos);
            }
        }
        // When every row is 0, a toast is shown and no request is made.
        if (lists.isEmpty()) {
            Toast.makeText(getApplicationContext(), "发货单数量为空", Toast.LENGTH_SHORT).show();
            return;
        }
        generateDeliveryOrderJsonBean.setProductInfos(lists);
        // The bean's toString output is what gets posted as the request body.
        String json = generateDeliveryOrderJsonBean.toString();
        //loading
        showLoading();
        OkGoUtil.getInstance().post(this, Constant.URL_GENERATE_DELIVERY_ORDER, json, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String body) {
                // The loading indicator shown before the post is removed once a response body
                // arrives, before the body is parsed.
                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean baseBean = JSON.parseObject(body, BaseBean.class);
                if (200 == baseBean.getRecode()) {
                    // RESULT_OK tells the starting screen that a delivery order was created, and
                    // finish closes this one.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context.getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View requestAgainView) {
                emptyView(empty, requestAgainView);
            }

            @Override
            public void onReload() {
                // A retry re-reads the code field and the current row numbers, so it posts
                // whatever state the screen is in at that moment.
                generateDelivery();
            }
        });
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside its
     * on-screen rectangle. The comparisons are strict, so a touch exactly on an edge counts as
     * outside. Example: a field at left 100 with width 200 has right 300, so a touch at x=350 or
     * x=100 returns true. A null or non-EditText view returns false.
     */
    private boolean isShouldHideKeyboard(View view, MotionEvent motionEvent) {
        boolean isEditText = view instanceof EditText;
        if (isEditText) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Leaving the delivery code field re-runs the same format check used on submit. Here
            // it only warns, and the text is left as entered.
            switch (view.getId()) {
                case R.id.et_generate_delivery:
                    //发货单编号（可为空）可以是数字、英文字母、中划线、下划线
                    String deliveryOrderCode = etGenerateDelivery.getText().toString();
                    if (!Tools.isEmpty(deliveryOrderCode)) {
                        if (!deliveryOrderCode.matches("^[a-zA-Z0-9-_]+$")) {
                            Toast.makeText(getApplicationContext(), "请输入数字英文加中划线加下划线组合内容，限制30字", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
            }
            //清除焦点
            view.clearFocus();
            return !(motionEvent.getX() > left) || !(motionEvent.getX() < right)
                    || !(motionEvent.getY() > top) || !(motionEvent.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is inspected. The event is always passed to super afterward, so normal
        // touch handling continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // getCurrentFocus can return null. isShouldHideKeyboard then returns false, because
            // instanceof fails, so getWindowToken is never called on null.
            View view = getCurrentFocus();
            if (isShouldHideKeyboard(view, event)) {
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A null token is skipped. HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless
     * it was explicitly forced open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}

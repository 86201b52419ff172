package com.velmenia.seller.ui.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.CheckStopDeliveryBean;
import com.velmenia.seller.bean.QuotePriceJsonBean;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.order.OrderDetailReturnBean;
import com.velmenia.seller.bean.order.OrderInternalDetailBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {

    private LinearLayout empty;
    private boolean isShowMore;
    private LinearLayout llOrderDetailProductList;
    private String orderCode;

    @BindView(R.id.tv_order_detail_bottom_immediately_quoted_price)
    TextView tvOrderDetailBottomImmediatelyQuotedPrice;

    private List<StoreOrderDetailsBean> storeOrderDetails;

    private void initReturnOrderGoods(List<OrderDetailReturnBean.Data.Data_2> list, String state) {
        // Each toggle redraws by calling this method again, so the old rows must be removed first
        // or they would be added twice.
        llOrderDetailProductList.removeAllViews();
        BigDecimal bigDecimal = new BigDecimal(0);
        // If an item throws, for example on a missing quantity, summing stops there. The label
        // then shows the partial total instead of failing the whole list.
        try {
            for (OrderDetailReturnBean.Data.Data_2 xProduct : list) {
                bigDecimal = bigDecimal.add(xProduct.getActualQuantity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With more than three items and the list collapsed, only the first three are drawn. The
        // label below still counts every item.
        if (list.size() > 3 && !isShowMore) {
            List<OrderDetailReturnBean.Data.Data_2> dBeanList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                dBeanList.add(list.get(i));
            }
            for (OrderDetailReturnBean.Data.Data_2 dBean : dBeanList) {
                llOrderDetailProductList.addView(initReturnOrderItem(dBean, state));
            }
        } else {
            for (OrderDetailReturnBean.Data.Data_2 dBean : list) {
                llOrderDetailProductList.addView(initReturnOrderItem(dBean, state));
            }
        }
        if (list.size() > 3) {
            View showMore = View.inflate(this, R.layout.item_text_standard_line, null);
            TextView text = showMore.findViewById(R.id.tv_item_text_standard_line_content);
            text.setSelected(false);
            text.setGravity(Gravity.CENTER);
            text.setText((isShowMore ? "收起更多商品 " : "查看更多商品 ") + list.size() + "种商品共" + bigDecimal.toPlainString() + "件");
            // The listener holds the same list and state, so flipping isShowMore and redrawing
            // only changes how many rows are shown.
            text.setOnClickListener(view -> {
                isShowMore = !isShowMore;
                initReturnOrderGoods(list, state);
            });
            llOrderDetailProductList.addView(showMore);
        }
    }

    private View initReturnOrderItem(OrderDetailReturnBean.Data.Data_2 xProduct, String state) {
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

        Tools.initGlide(view.getContext(), xProduct.getProductUrl(), (ImageView) view.findViewById(R.id.iv_item_order_detail_product_picture));
        name.setText(xProduct.getProductName());
        code.setText("商品编号：" + xProduct.getProductCode());

        applyPriceTips.setText("申请价：");
        applyQuantityTips.setText("申请数量：");

        String apply_1 = getString(R.string.money) + (xProduct.getReferencePrice().setScale(2, RoundingMode.HALF_UP).toPlainString());
        SpannableString spannable_2 = new SpannableString(apply_1 + "/" + xProduct.getMeasureUnit());
        //字体颜色
        spannable_2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.orange)), 0, apply_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //字体大小
        spannable_2.setSpan(new RelativeSizeSpan(1.2f), getString(R.string.money).length(), apply_1.indexOf("."), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        applyPrice.setText(spannable_2);
        applyQuantity.setText(xProduct.getApplyQuantity() + xProduct.getMeasureUnit());

        // Any state other than "10" shows the row with the actual price and quantity. For "10"
        // that row is hidden.
        if (!"10".equals(state)) {
            actualLayout.setVisibility(View.VISIBLE);
            String a = getString(R.string.money) + (xProduct.getActualPrice().setScale(2, RoundingMode.HALF_UP).toPlainString());
            SpannableString spannable = new SpannableString(a + "/" + xProduct.getMeasureUnit());
            //字体颜色
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.orange)), 0, a.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //字体大小
            spannable.setSpan(new RelativeSizeSpan(1.2f), getString(R.string.money).length(), a.indexOf("."), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            actualPrice.setText(spannable);
            actualQuantity.setText(xProduct.getActualQuantity() + xProduct.getMeasureUnit());
        } else {
            actualLayout.setVisibility(View.GONE);
        }

        // intValue() drops the fraction, so a point value such as 0.5 counts as 0 and hides the
        // row.
        if (xProduct.getProductPoint().intValue() > 0) {
            point.setVisibility(View.VISIBLE);
            point.setText("每 " + xProduct.getMeasureUnit() + " 需退还" + xProduct.getProductPoint() + "积分");
        } else {
            point.setVisibility(View.GONE);
        }
        return view;
    }

    private void orderQuotePrice(BigDecimal b) {
        showLoading();
        // The order code appears both in the path and in the body through
        // setStorePurchaseOrderCode.
        String url = Constant.URL_ORDERS + "/" + orderCode + "/quotePrice";
        QuotePriceJsonBean bean = new QuotePriceJsonBean();
        bean.setStorePurchaseOrderCode(orderCode);
        bean.setLogisticsPrice(b);
        List<QuotePriceJsonBean.StoreOrderDetailBean> beanList = new ArrayList<>();
        for (StoreOrderDetailsBean data : storeOrderDetails) {
            QuotePriceJsonBean.StoreOrderDetailBean detailBean = new QuotePriceJsonBean.StoreOrderDetailBean();
            detailBean.setPrice(data.getNumber());
            detailBean.setProductCode(data.getProductCode());
            beanList.add(detailBean);
        }
        bean.setStoreOrderDetails(beanList);
        OkGoUtil.getInstance().patch(this, url, bean.toString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                // The quote button is re-enabled on both success and error, so the user can try
                // again.
                tvOrderDetailBottomImmediatelyQuotedPrice.setEnabled(true);
                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                // Only 200 refreshes the tabs and marks the result as changed. The server message
                // is shown as a toast whatever the code.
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
                // A retry resends with the same logistics price b and rebuilds the detail list
                // from the current storeOrderDetails.
                orderQuotePrice(b);
            }
        });
    }

    private void orderStopDelivery(String s, String orderCode) {
        DialogUtils.getInstance().showTipsDialog(this,
                getString(R.string.delivery_stop),
                s,
                "",
                "",
                choice -> {
                    // Only choice 1 sends the stop request. Any other choice just closes the
                    // dialog.
                    if (1 == choice) {
                        initNetworkOrderStopDelivery(orderCode);
                    }
                });
    }

    private void initNetworkOrderStopDelivery(String orderCode) {
        showLoading();
        String url = Constant.URL_ORDERS + "/" + orderCode + "/stopDelivery";
        OkGoUtil.getInstance().delete(this, url, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(result, BaseBean.class);
                int recode = bean.getRecode();
                // 510 is handled like 200. The user sees the server message instead of the success
                // text, and confirming still refreshes the tabs and sets RESULT_OK.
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
        // This uses its own dialog instead of showLoading(), so both onSuccess and onError must
        // dismiss it.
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
                            getString(R.string.i_see),
                            "订单（" + orderCode + "）接入成功。",
                            null);
                } else {
                    DialogUtils.getInstance().showTipsDialog(
                            context,
                            getString(R.string.again_access),
                            getString(R.string.i_see),
                            "订单（" + orderCode + "）接入失败。\n请及时联系商城客服。",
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
    private void initNetworkOrderCheckStopDelivery(String string, String orderCode) {
        showLoading();
        String url = Constant.URL_ORDERS + "/" + orderCode + "/checkStopDelivery";
        OkGoUtil.getInstance().get(this, url, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                hideLoading();
                empty.setVisibility(View.GONE);
                CheckStopDeliveryBean bean = JSON.parseObject(result, CheckStopDeliveryBean.class);
                int recode = bean.getRecode();
                if (200 != recode) {
                    // 6002 and 6003 with a non-empty product list open the stop screen, and its
                    // result comes back under request code 104. A null or empty list falls back to
                    // the plain confirmation dialog.
                    if (6002 == recode || 6003 == recode) {
                        List<CheckStopDeliveryBean.SupplierProductBean> beans = bean.getSupplierProducts();
                        if (null != beans && !beans.isEmpty()) {
                            Intent intent = new Intent(context, OrderDeliveryStopActivity.class);
                            // The product list travels as its toString() form, so the receiving
                            // screen must read that text format.
                            intent.putExtra("BEAN", beans.toString());
                            intent.putExtra("ORDER_CODE", orderCode);
                            intent.putExtra("CONTENT", string);
                            intent.putExtra("TYPE", recode);
                            intent.putExtra("SEND_ORDER_CODE", bean.getSendOrderCode());
                            startActivityForResult(intent, 104);
                        } else {
                            orderStopDelivery(string, orderCode);
                        }
                    } else {
                        // Any other non-200 code only shows the server message, with no way to go
                        // on to the stop request.
                        DialogUtils.getInstance().showTipsDialog(context, "终止发货", bean.getMsg(), "关闭", null);
                    }
                } else {
                    orderStopDelivery(string, orderCode);
                }
            }

            @Override
            public void onError(View view) {
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkOrderCheckStopDelivery(string, orderCode);
            }
        });
    }

    /**
     * Appends to the product list without clearing it, so the caller decides whether old rows
     * stay.
     */
    private void initInternalOrderItem(List<OrderInternalDetailBean.Data.Data_2> list) {
        for (OrderInternalDetailBean.Data.Data_2 data : list) {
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
            // The price is shown at whatever scale it arrives with; it is not rounded to two
            // places as in the return rows.
            String a = getString(R.string.money) + data.getPrice().toPlainString();
            SpannableString spannable_2 = new SpannableString(a + " /" + data.getSaleUnit());
            spannable_2.setSpan(span, 0, a.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            price.setText(spannable_2);

            BigDecimal q = data.getQuantity();
            SpannableString spannableString = new SpannableString(q + " " + data.getSaleUnit());
            // The colour span ends at the length of the plain-string quantity, so only the number
            // is tinted and the unit is not.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange)), 0, q.toPlainString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            number.setText(spannableString);

            // The subtotal is unrounded, and its scale is the sum of both scales: 2.5 × 1.20 gives
            // 3.000.
            BigDecimal s = data.getPrice().multiply(data.getQuantity());
            subtotal.setText(getString(R.string.money) + s.toPlainString());
            llOrderDetailProductList.addView(view);
        }
    }

    private void initProduct(List<StoreOrderDetailsBean> storeOrderDetails, String state, boolean isApply) {
        // Redrawn on every toggle, so clearing first keeps rows from stacking up.
        llOrderDetailProductList.removeAllViews();
        BigDecimal bigDecimal = BigDecimal.ZERO;
        try {
            for (StoreOrderDetailsBean xProduct : storeOrderDetails) {
                // isApply picks which quantity is summed. The applied quantity is wrapped in a new
                // BigDecimal, and a failure there is caught like any other, leaving a partial
                // total.
                bigDecimal = bigDecimal.add(isApply ? new BigDecimal(xProduct.getQuantity()) : xProduct.getOrderQuantity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<StoreOrderDetailsBean> dBeanList = new ArrayList<>();
        // Same rule as the return list: collapse to the first three unless expanded, with the
        // toggle row added only when there are more than three items.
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

}

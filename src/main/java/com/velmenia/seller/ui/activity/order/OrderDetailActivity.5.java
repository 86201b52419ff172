package com.velmenia.seller.ui.activity.order;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.UnitBean;
import com.velmenia.seller.bean.order.GroupBookBean;
import com.velmenia.seller.bean.order.OrderDetailProductIntegerBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.EditInputFilter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity {
    private String orderType;
    private String couponCode;
    private String ticketCode;
    private TextView tvOrderDetailGoodsTotal;
    private TextView tvOrderDetailQuotedPrice;
    private GroupBookBean groupBookBean;
    private LinearLayout llOrderDetailProductList;

    /**
     * Adds one inflated row per product to llOrderDetailProductList without clearing it first, so
     * an empty list adds nothing. getOriginalPrice, getPrice, getProductPoint, getGoldBean,
     * getCouponPrice and getUseGoldBeanAmount are dereferenced unchecked and must be non-null.
     * getUnits must be non-null when isDelivery is false.
     */
    private void initItemProduct(List<StoreOrderDetailsBean> orderDetailList, String orderStatus, boolean isDelivery) {
        for (StoreOrderDetailsBean bean : orderDetailList) {
            View inflate = View.inflate(this, R.layout.item_order_detail_product, null);
            ImageView ivItemOrderDetailProductPicture = inflate.findViewById(R.id.iv_item_order_detail_product_picture);
            TextView tvItemOrderDetailProductName = inflate.findViewById(R.id.tv_item_order_detail_product_name);
            TextView tvItemOrderDetailProductCodeOrCompany = inflate.findViewById(R.id.tv_item_order_detail_product_code_or_company);
            TextView tvItemOrderDetailProductScore = inflate.findViewById(R.id.tv_item_order_detail_product_score);
            TextView tvItemOrderDetailProductGold = inflate.findViewById(R.id.tv_item_order_detail_product_gold);
            TextView tvItemOrderDetailProductPriceTips1 = inflate.findViewById(R.id.tv_item_order_detail_product_price_tips);
            TextView tvItemOrderDetailProductPlaceNumberTips1 = inflate.findViewById(R.id.tv_item_order_detail_product_place_number_tips);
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
                tvItemOrderDetailBookPrice.setText(Tools.amountSize(getString(R.string.money) + groupBookBean.getBookPrice() + "/" + groupBookUnit, orangeColor));
                tvItemOrderDetailProductFinalBookPrice.setText(Tools.amountSize(getString(R.string.money) + groupBookBean.getFinalPrice() + "/" + groupBookUnit, orangeColor));
            }
            tvItemOrderDetailProductAveragePrice.setText(Tools.amountSize(getString(R.string.money) + originalPrice + "/" + unit, orangeColor));
            String overStockDesc = bean.getOverStockDesc();
            tvItemOrderDetailProductOverStockDesc.setVisibility(!Tools.isEmpty(overStockDesc) && !isDelivery ? View.VISIBLE : View.GONE);
            tvItemOrderDetailProductOverStockDesc.setText(overStockDesc);
            String preferentialPrice = getString(R.string.money) + bean.getPreferentialPrice();
            SpannableString preferentialSpannableString = new SpannableString(preferentialPrice + " /" + unit);
            // The span covers the money text only, not the " /unit" suffix.
            preferentialSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, preferentialPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemOrderDetailProductCouponFrontPrice.setText(preferentialSpannableString);
            BigDecimal price = bean.getPrice();
            String priceStr = getString(R.string.money) + price;
            SpannableString priceSpannableString = new SpannableString(priceStr + " /" + unit);
            priceSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemOrderDetailProductFinalPrice.setText(priceSpannableString);
            if (!Tools.isEmpty(bean.getTicketCode())) {
                // Each product with a ticket code overwrites the field, so after the loop it holds
                // the last such code.
                ticketCode = bean.getTicketCode();
                tvItemOrderDetailProductCouponIcon.setVisibility(View.VISIBLE);
            } else {
                tvItemOrderDetailProductCouponIcon.setVisibility(View.GONE);
            }
            // couponCode is order-wide, so every row shows or hides the coupon-front price the
            // same way.
            if (!Tools.isEmpty(couponCode)) {
                llItemOrderDetailProductCouponFrontPriceShow.setVisibility(View.VISIBLE);
            } else {
                llItemOrderDetailProductCouponFrontPriceShow.setVisibility(View.GONE);
            }
            Tools.initGlide(inflate.getContext(), bean.getPicturePath(), ivItemOrderDetailProductPicture, -1);
            tvItemOrderDetailProductName.setText(bean.getProductName());
            tvItemOrderDetailProductCodeOrCompany.setText("\u4ea7\u54c1\u7f16\u53f7\uff1a" + bean.getProductCode());
            // intValue drops any fraction of the point value before the zero test and the display.
            int productPoint = bean.getProductPoint().intValue();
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
            // The gold-price row needs a positive coupon price, a non-group-buy order and a
            // positive gold-bean amount used.
            if (couponPrice.doubleValue() > 0 && groupBookBean == null && bean.getUseGoldBeanAmount().doubleValue() > 0) {
                llItemOrderDetailProductGoldShow.setVisibility(View.VISIBLE);
                String couponStr = getString(R.string.money) + couponPrice;
                SpannableString coupponSpannableString = new SpannableString(couponStr + " /" + unit);
                coupponSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, couponStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvItemOrderDetailGoldPrice.setText(coupponSpannableString);
            } else {
                llItemOrderDetailProductGoldShow.setVisibility(View.GONE);
            }
            // Only orderType "30" shows the replace-send marker.
            tvItemOrderDetailProductReplaceSend.setVisibility("30".equals(orderType) ? View.VISIBLE : View.GONE);
            String promotionCode = bean.getPromotionCode();
            String realQuantity = "";
            SpannableString orderPriceSpannableString = null;
            StringBuilder translateRate = new StringBuilder();
            // Delivery rows take the quantity string from getQuantity(), other rows take
            // getOrderQuantity(). realQuantity feeds the purchase-number text below.
            if (isDelivery) {
                tvItemOrderDetailProductPriceTips1.setText(R.string.delivery_price_tips);
                tvItemOrderDetailProductPlaceNumberTips1.setText(R.string.delivery_number_tips);
                tvItemOrderDetailProductShow.setVisibility(View.GONE);
                realQuantity = bean.getQuantity();
                SpannableString realQuantitySpannableString = new SpannableString(realQuantity + " " + bean.getMeasureUnit());
                // Only the quantity is coloured, not the trailing unit.
                realQuantitySpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, realQuantity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvItemOrderDetailProductPlaceNumber.setText(realQuantitySpannableString);
            } else {
                tvItemOrderDetailProductPriceTips1.setText(R.string.order_price_tips);
                tvItemOrderDetailProductPlaceNumberTips1.setText(R.string.order_number_tips);
                tvItemOrderDetailProductShow.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's whole flag set rather than adding the underline to
                // it.
                tvItemOrderDetailProductShow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                realQuantity = String.valueOf(bean.getOrderQuantity());
                List<UnitBean> unitList = bean.getUnits();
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
                        // Spans cover only the quantity digits of each unit item. For units 2 box
                        // and 3 pcs the text is "2box+3pcs", giving spans [0,1) and [5,6). The
                        // last item gets no "+" separator.
                        int start = quantityStrBuilder.indexOf(orderQuantityStr);
                        int end = start + orderQty.length();
                        quantityParamList.add(new OrderDetailProductIntegerBean(start, end));
                        String unitPriceStr = getString(R.string.money) + unitPrice;
                        // Units with a zero or negative price are left out of the price text, so
                        // priceParamList can stay empty.
                        if (unitPrice.doubleValue() > 0) {
                            String unitPriceItemStr = unitPriceStr + "/" + unitName + (i == unitList.size() - 1 ? "" : "\uff1b");
                            priceStrBuilder.append(unitPriceItemStr);
                            start = priceStrBuilder.indexOf(unitPriceItemStr);
                            end = start + unitPriceStr.length();
                            priceParamList.add(new OrderDetailProductIntegerBean(start, end));
                        }
                        if (rate != null) {
                            // Each rate reads as the product's measure unit per unit name, for
                            // example "12box/pcs" style text built from rate, unit and unitName.
                            translateRate.append(rate + unit + "/" + unitName);
                            translateRate.append(Tools.isEmpty(translateRate.toString()) ? "" : "\uff1b");
                        }
                    }
                    SpannableString orderQuantitySpannableString = new SpannableString(quantityStrBuilder);
                    for (OrderDetailProductIntegerBean param : quantityParamList) {
                        orderQuantitySpannableString.setSpan(new ForegroundColorSpan(orangeColor), param.getStart(), param.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // When no unit has a price, orderPriceSpannableString stays null and the price
                    // view falls back to the original price below.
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
            // orderPriceSpannableString is only set for non-delivery rows with at least one priced
            // unit.
            if (orderPriceSpannableString != null) {
                tvItemOrderDetailProductPrice.setText(orderPriceSpannableString);
            } else {
                // A zero original price shows face_discuss only when there is no promotion code;
                // with a promotion code it shows the zero amount.
                String originalPriceStr = (originalPrice.doubleValue() == 0 && Tools.isEmpty(promotionCode)) ? getString(R.string.face_discuss) : getString(R.string.money) + originalPrice;
                SpannableString priceSpannableString1 = new SpannableString(originalPriceStr + " /" + unit);
                priceSpannableString1.setSpan(new ForegroundColorSpan(orangeColor), 0, originalPriceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvItemOrderDetailProductPrice.setText(priceSpannableString1);
            }
            String packingUnit = bean.getPackingUnit();
            tvItemOrderDetailProductPackUnit.setText(packingUnit);
            SpannableString purchaseSpannableString = new SpannableString(realQuantity + bean.getMeasureUnit());
            purchaseSpannableString.setSpan(new ForegroundColorSpan(orangeColor), 0, realQuantity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvItemOrderDetailProductPurchaseNumber.setText(purchaseSpannableString);
            // The subtotal is price times quantity rounded half-up to two places: 1.333 × 3 =
            // 3.999 shows as 4.00. Delivery rows parse getQuantity() with new BigDecimal, which
            // throws NumberFormatException unless the string is numeric. A zero original price
            // shows face_discuss.
            String subtotalStr = originalPrice.doubleValue() == 0.00 ? getString(R.string.face_discuss) : getString(R.string.money) +
                    (isDelivery ? originalPrice.multiply(new BigDecimal(bean.getQuantity())).setScale(2, RoundingMode.HALF_UP) : originalPrice.multiply(bean.getOrderQuantity()).setScale(2, RoundingMode.HALF_UP));
            tvItemOrderDetailProductSubtotal.setText(subtotalStr);
            // Delivery rows always show the packing unit, whatever the open state. Other rows take
            // their expanded state from bean.isOpen(), so a rebuilt row keeps what the user last
            // chose.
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
                // In quote mode the final-price, coupon-front and issued or unissued rows are
                // hidden, whatever the earlier lines set.
                llItemOrderDetailProductFinalPriceShow.setVisibility(View.GONE);
                llItemOrderDetailProductCouponFrontPriceShow.setVisibility(View.GONE);
                tvItemOrderDetailProductAlreadyIssuedNumber.setVisibility(View.GONE);
                tvItemOrderDetailProductUnissuedNumber.setVisibility(View.GONE);
                // Seeds every product's quoted price with its current price, so the totals in the
                // watcher count products the seller has not edited yet.
                bean.setNumber(price);
                // Group-buy orders never get an offer field, so their quoted prices stay at the
                // seeded value.
                if (groupBookBean == null) {
                    etItemOrderDetailProductOffer.setVisibility(View.VISIBLE);
                    tvItemOrderDetailProductOfferShow.setVisibility(View.VISIBLE);
                    // The field is prefilled with "0" for a zero price that has a promotion code,
                    // with the plain price when it is non-zero, and is left empty otherwise.
                    etItemOrderDetailProductOffer.setText(price.doubleValue() == 0 && !Tools.isEmpty(promotionCode) ? "0" : price.doubleValue() != 0 ? price.toPlainString() : "");
                    // The offer is editable only when the order has no coupon code, the product
                    // used no gold beans, and the price is not a zero promotion price. In any
                    // other case the prefilled value stays read-only.
                    if (Tools.isEmpty(couponCode) && !(bean.getUseGoldBeanAmount().doubleValue() > 0) && (price.doubleValue() != 0 || Tools.isEmpty(promotionCode))) {
                        etItemOrderDetailProductOffer.setEnabled(true);
                        etItemOrderDetailProductOffer.setBackgroundResource(R.drawable.bg_corner_gray_hollow_shape);
                        etItemOrderDetailProductOffer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        etItemOrderDetailProductOffer.setFilters(new InputFilter[]{new EditInputFilter(4)});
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
                                    etItemOrderDetailProductOffer.setText(str.substring(1));
                                    etItemOrderDetailProductOffer.setSelection(etItemOrderDetailProductOffer.length());
                                    return;
                                } else if (str.length() == 1 && str.charAt(0) == '.') {
                                    etItemOrderDetailProductOffer.setText("");
                                    return;
                                }
                                BigDecimal initPrice = bean.getNumber();
                                BigDecimal newPrice = BigDecimal.ZERO;
                                if (!Tools.isEmpty(s)) {
                                    newPrice = new BigDecimal(str);
                                }
                                // BigDecimal.equals also compares scale, so "5" and "5.0" count as
                                // different and the value is stored again.
                                if (!newPrice.equals(initPrice)) {
                                    bean.setNumber(newPrice);
                                }
                                // Total of the quoted prices; zero as soon as one product is not quoted yet
                                BigDecimal quotedProductTotal = BigDecimal.ZERO;
                                BigDecimal productTotal = BigDecimal.ZERO;
                                for (StoreOrderDetailsBean productBean : orderDetailList) {
                                    // Because the loop can break early, productTotal only covers
                                    // products up to the first unquoted one. Below it is used only
                                    // as a zero test for the subtotal.
                                    productTotal = productTotal.add(productBean.getOriginalPrice().multiply(productBean.getOrderQuantity()));
                                    BigDecimal number = productBean.getNumber();
                                    // A product counts as quoted when its number is above zero, or
                                    // when it has a product code and its number is zero. The first
                                    // product that fails this resets the total to zero and ends
                                    // the loop.
                                    if ((number != null && number.doubleValue() > 0) || (!Tools.isEmpty(productBean.getProductCode()) && productBean.getNumber().doubleValue() == 0)) {
                                        quotedProductTotal = quotedProductTotal.add(productBean.getNumber().multiply(productBean.getOrderQuantity()));
                                    } else {
                                        quotedProductTotal = BigDecimal.ZERO;
                                        break;
                                    }
                                }
                                tvOrderDetailGoodsTotal.setText(Tools.isEmpty(s) || 0 == quotedProductTotal.doubleValue() ? getString(R.string.face_discuss) : getString(R.string.money) + Tools.decimalFormat(quotedProductTotal.toPlainString()));
                                String adjustment = s.toString();
                                BigDecimal quotedAmountTotal;
                                // An empty field or a zero quoted total gives zero, which the next
                                // line shows as face_discuss, as it does any negative total.
                                if (Tools.isEmpty(adjustment) || quotedProductTotal.doubleValue() == 0) {
                                    quotedAmountTotal = new BigDecimal(0);
                                } else {
                                    quotedAmountTotal = quotedProductTotal.add(new BigDecimal(adjustment));
                                }
                                tvOrderDetailQuotedPrice.setText(0 >= quotedAmountTotal.doubleValue() ? getString(R.string.face_discuss) : getString(R.string.money) + Tools.decimalFormat(quotedAmountTotal.toPlainString()));
                                // The offer is rounded half-up to two places for display only:
                                // 3.456 shows as 3.46. A zero or empty offer shows face_discuss.
                                String offerPrice = newPrice.doubleValue() == 0 ? getString(R.string.face_discuss) : (getString(R.string.money) + newPrice.setScale(2, RoundingMode.HALF_UP).toPlainString());
                                SpannableString priceSpannableString1 = new SpannableString(offerPrice + " /" + bean.getMeasureUnit());
                                priceSpannableString1.setSpan(new ForegroundColorSpan(orangeColor), 0, offerPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvItemOrderDetailProductPrice.setText(priceSpannableString1);
                                String subtotal = productTotal.doubleValue() == 0.00 ? getString(R.string.face_discuss) : (getString(R.string.money) + newPrice.multiply(bean.getOrderQuantity()).setScale(2, RoundingMode.HALF_UP));
                                tvItemOrderDetailProductSubtotal.setText(subtotal);
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    } else {
                        etItemOrderDetailProductOffer.setEnabled(false);
                        etItemOrderDetailProductOffer.setBackgroundResource(R.drawable.bg_corner_gray90_hollow_shape);
                    }
                }
            } else {
                llItemOrderDetailProductFinalPriceShow.setVisibility(View.VISIBLE);
                tvItemOrderDetailProductAlreadyIssuedNumber.setVisibility(View.GONE);
                tvItemOrderDetailProductOfferShow.setVisibility(View.GONE);
                if (isDelivery) {
                    tvItemOrderDetailProductUnissuedNumber.setVisibility(View.GONE);
                } else {
                    BigDecimal completeNumber = bean.getRealDeliveryQuantity();
                    BigDecimal orderQty = bean.getOrderQuantity();
                    tvItemOrderDetailProductUnissuedNumber.setVisibility(View.VISIBLE);
                    String companyIssuedStr = getString(R.string.already_issued);
                    String deliveryQuantityStr = String.valueOf(completeNumber);
                    SpannableString issuedSpannableString = new SpannableString(companyIssuedStr + completeNumber + bean.getMeasureUnit());
                    // The span colours only the number after the label. For a label of length L
                    // and a quantity of "4" it is [L, L+1).
                    issuedSpannableString.setSpan(new ForegroundColorSpan(orangeColor), companyIssuedStr.length(), companyIssuedStr.length() + deliveryQuantityStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This shows the issued row again after the line above hid it; only delivery
                    // rows keep it hidden.
                    tvItemOrderDetailProductAlreadyIssuedNumber.setVisibility(View.VISIBLE);
                    tvItemOrderDetailProductAlreadyIssuedNumber.setText(issuedSpannableString);
                    String unissuedStr = getString(R.string.place_unissued);
                    // unissued = ordered minus really delivered, for example 10 − 4 = 6.
                    // toPlainString keeps the text free of exponent notation.
                    String unissuedQuantity = orderQty.subtract(completeNumber).toPlainString();
                    SpannableString unissuedSpannableString = new SpannableString(unissuedStr + unissuedQuantity + bean.getMeasureUnit());
                    unissuedSpannableString.setSpan(new ForegroundColorSpan(orangeColor), unissuedStr.length(), unissuedStr.length() + unissuedQuantity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvItemOrderDetailProductUnissuedNumber.setText(unissuedSpannableString);
                }
            }
            // Rows are appended in list order.
            llOrderDetailProductList.addView(inflate);
        }
    }
}

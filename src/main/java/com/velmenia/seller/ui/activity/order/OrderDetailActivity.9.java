package com.velmenia.seller.ui.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.PaymentDTOBean;
import com.velmenia.seller.bean.StoreOrderDetailsBean;
import com.velmenia.seller.bean.UserDataBean;
import com.velmenia.seller.bean.delivery.DeliveryDetailBean;
import com.velmenia.seller.bean.delivery.DeliveryDoorJsonBean;
import com.velmenia.seller.bean.order.GroupBookBean;
import com.velmenia.seller.bean.order.OrderDetailBean;
import com.velmenia.seller.bean.order.OrderPricesBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.GlideEngine;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

//订单详情;
public class OrderDetailActivity extends BaseActivity {

    @BindView(R.id.tv_order_detail_bottom_close)
    TextView tvOrderDetailBottomClose;
    @BindView(R.id.tv_order_detail_bottom_immediately_quoted_price)
    TextView tvOrderDetailBottomImmediatelyQuotedPrice;
    @BindView(R.id.tv_order_detail_bottom_again_access)
    TextView tvOrderDetailBottomAgainAccess;
    @BindView(R.id.tv_order_detail_bottom_refuse_close)
    TextView tvOrderDetailBottomRefuseClose;
    @BindView(R.id.tv_order_detail_bottom_delivery_stop)
    TextView tvOrderDetailBottomDeliveryStop;
    @BindView(R.id.tv_order_detail_bottom_generate_ship_order)
    TextView tvOrderDetailBottomGenerateShipOrder;
    @BindView(R.id.tv_order_detail_bottom_delivery_delete)
    TextView tvOrderDetailBottomDeliveryDelete;
    @BindView(R.id.tv_order_detail_bottom_immediately_ship)
    TextView tvOrderDetailBottomImmediatelyShip;

    private LinearLayout empty;

    private AlertDialog captureDialog;

    private EditText etOrderDetailModularLogistics;

    private CountDownTimer countDownTimer;

    private String couponCode,ticketCode;

    private GroupBookBean groupBookBean;

    private String orderCode;

    private String consumerCode;
    private UserDataBean.Data user;

    /**
     * Hides every bottom button first, then shows only those that fit the order status. Statuses
     * "40" and "0" end with no buttons at all.
     */
    private void initOrderButton(OrderDetailBean.Data data) {
        hideBottomButton();
        // Stays true when there is no group book or no pay entry with method "10". In that case
        // quoting is allowed. Otherwise the first method-"10" entry alone decides, and it must
        // have payment status "10".
        boolean all = true;
        if (groupBookBean != null) {
            List<GroupBookBean.GroupBookPayBean> groupBookPays = groupBookBean.getGroupBookPays();
            for (GroupBookBean.GroupBookPayBean groupBookPayBean : groupBookPays) {
                if ("10".equals(groupBookPayBean.getPayMethod())) {
                    all = "10".equals(groupBookPayBean.getPaymentStatus());
                    break;
                }
            }
        }
        String orderStatus = String.valueOf(data.getOrderStatus());
        if ("40".equals(orderStatus) || "0".equals(orderStatus)) {
            return;
        }
        List<StoreOrderDetailsBean> storeOrderDetails = data.getStoreOrderDetails();

        if (("14".equals(orderStatus) || "16".equals(orderStatus)) && all) {
            //报价（1.确保数量 2.确保运费），关闭订单 ;
            tvOrderDetailBottomImmediatelyQuotedPrice.setVisibility(View.VISIBLE);
            tvOrderDetailBottomImmediatelyQuotedPrice.setOnClickListener(view -> {
                //确保数量;
                view.setEnabled(false);
                boolean no_fill_in = false;
                // Any line without a number stops the quote here. The range loop below calls
                // getNumber().doubleValue() and depends on this check running first.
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
                    // An out-of-range quantity is rejected unless the line has a zero price and a
                    // promotion code. For example, a promotional line priced 0 may carry a
                    // quantity of 0. The price must be non-null here.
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
                // Empty freight text shows a tip and re-enables the button. Otherwise the text is
                // parsed as a BigDecimal.
                if (Tools.isEmpty(price)) {
                    DialogUtils.getInstance().showTipsDialog(view.getContext(), "", "请先填写好物流费用", getString(R.string.i_see), i -> view.setEnabled(true));
                } else {
                    orderQuotePrice(new BigDecimal(price));
                }
            });
            tvOrderDetailBottomClose.setVisibility(View.VISIBLE);
            // The codes are stored as view tags and read back in the listener. String.valueOf
            // turns a null tag into the text "null".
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
                // On return, request code 102 re-enables this button.
                startActivityForResult(intent, 102);
            });

        } else {

            //未发货数量合计;
            BigDecimal realNumber = BigDecimal.ZERO;
            // Sums ordered minus actually delivered over all lines. For example, lines of 10−4 and
            // 3−3 give 6 still to ship. A line delivered above its order lowers the total, so 5−7
            // plus 3−0 gives 1.
            for (StoreOrderDetailsBean detailsBean : storeOrderDetails) {
                BigDecimal orderQuantity = detailsBean.getOrderQuantity();
                BigDecimal realDeliveryQuantity = detailsBean.getRealDeliveryQuantity();
                realNumber = realNumber.add(orderQuantity.subtract(realDeliveryQuantity));
            }
            // Shipping-related buttons appear only while some quantity is still unshipped.
            if (realNumber.doubleValue() > 0) {
                // Needs user loaded and a non-null shop type, since switching on a null String
                // throws.
                switch (user.getShopType()) {
                    case "10":
                        // The retry button is hidden once erpIsRequst is "20".
                        if (!"20".equals(data.getErpIsRequst())) {
                            tvOrderDetailBottomAgainAccess.setVisibility(View.VISIBLE);
                            tvOrderDetailBottomAgainAccess.setOnClickListener(view -> initNetworkSendOrder2SAP(data.getStorePurchaseOrderCode()));
                        }
                        break;
                    case "30":
                        String valueNum = data.getValueNum();
                        List<String> authorities = user.getAuthorities();
                        // valueNum must parse as an int. The button also requires the
                        // delivery-order list authority.
                        if (!Tools.isEmpty(valueNum) && Integer.parseInt(valueNum) > 0 && authorities.contains("/agency/deliveryOrder/list")) {
                            tvOrderDetailBottomGenerateShipOrder.setVisibility(View.VISIBLE);
                            tvOrderDetailBottomGenerateShipOrder.setOnClickListener(view -> {
                                view.setEnabled(false);
                                Intent intent = new Intent(view.getContext(), OrderGenerateDeliveryActivity.class);
                                intent.putExtra("ORDER_CODE", orderCode);
                                intent.putExtra("CUSTOMER_CODE", consumerCode);
                                intent.putExtra("COUPON_CODE", couponCode);
                                intent.putExtra("TICKET_CODE", ticketCode);
                                startActivityForResult(intent, 105);
                            });
                        }
                        break;
                    default:
                        break;
                }

                // Shown for every shop type while goods remain unshipped. Request code 104 is what
                // re-enables it on return.
                tvOrderDetailBottomDeliveryStop.setVisibility(View.VISIBLE);
                tvOrderDetailBottomDeliveryStop.setOnClickListener(view -> {
                    OrderPricesBean orderPrices = data.getOrderPrices();
                    BigDecimal price = orderPrices.getNeverDriverGoodsPrice();//未发货商品总额;
                    PaymentDTOBean paymentDTO = data.getPaymentDTO();
                    //货到付款时，不需要退款;
                    boolean b = !"50".equals(paymentDTO.getPaymentType()) && !"70".equals(paymentDTO.getPaymentType())
                            && (null == groupBookBean || "10".equals(groupBookBean.getBookStatus()) || "20".equals(groupBookBean.getBookStatus()));
                    String msg = "";
                    // If some goods were already shipped, the order ends as completed and any
                    // refund is the unshipped goods total. If nothing was shipped, it ends as
                    // closed, and the refund prefers the amount of the first group pay entry with
                    // method "10" and status "20".
                    if (orderPrices.getDriverGoodsPrice().doubleValue() > 0) {
                        msg = "订单（" + orderCode + "）将终止发货，订单状态将变为已完成。" + (b ? "将会生成退款单，退款金额为" + getString(R.string.money) + price + "，" : "") + "确认后将无法修改。";
                    } else {
                        if (b) {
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
                            // Starts with "。" because it is spliced in after "已关闭" as a sentence
                            // of its own.
                            msg = "。将会生成退款单，退款金额为" + getString(R.string.money) + ((amount != null) ? amount : price);
                        }
                        msg = "订单（" + orderCode + "）将终止发货，订单状态将变为已关闭" + msg + "，确认后将无法修改。";
                    }

                    initNetworkOrderCheckStopDelivery(msg, data.getStorePurchaseOrderCode());

                });
            }

        }

        // Checked after the branch above, so the refuse button can appear together with the
        // buttons it set up.
        if ("20".equals(orderStatus) && "1".equals(data.getApplyStopDelivery())) {
            String finalPurchaseOrderNumber = data.getStorePurchaseOrderCode();
            //申请终止发货,拒绝终止申请;
            tvOrderDetailBottomRefuseClose.setVisibility(View.VISIBLE);
            tvOrderDetailBottomRefuseClose.setOnClickListener(view -> {
                view.setEnabled(false);
                // Any dialog choice re-enables the button. Only choice 1 sends the rejection.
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
        // A PUT with the purchase order code in the path.
        OkGoUtil.getInstance().put(this, Constant.URL_ORDERS + "/" + purchaseOrderNumber + "/rejectStopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String responseBody) {
                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(responseBody, BaseBean.class);
                // Only recode 200 counts as success. Otherwise the server message is shown
                // instead.
                boolean success = 200 == bean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "拒绝终止申请", success ? "拒绝订单（" + purchaseOrderNumber + "）终止发货申请成功。" : bean.getMsg(), "", i -> {
                    // Reloads only when the dialog returns 1.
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
                // Retries the same request with the same order code.
                initNetworkRejectStopDelivery(purchaseOrderNumber);
            }
        });
    }


    private void initDeliveryButton(DeliveryDetailBean.Data data) {
        hideBottomButton();
        String deliveryCode = data.getDeliveryOrderCode();

        // Only delivery status "20" gets any buttons.
        if ("20".equals(data.getDeliveryStatus())) {
            //待发货
            tvOrderDetailBottomDeliveryDelete.setVisibility(View.VISIBLE);
            tvOrderDetailBottomDeliveryDelete.setOnClickListener(view -> {
                view.setEnabled(false);
                DialogUtils.getInstance().showTipsDialog(view.getContext(), "删除发货单", "确认删除发货单（" + deliveryCode + "）？删除后将无法恢复", "", "", i -> {
                    if (i == 1) {
                        initNetworkDeliveryDelete(deliveryCode);
                    }
                });
            });
            tvOrderDetailBottomImmediatelyShip.setVisibility(View.VISIBLE);
            tvOrderDetailBottomImmediatelyShip.setOnClickListener(view -> {
                view.setEnabled(false);
                // Logistics type "40" opens the vehicle distribution page with the bean as text.
                // Both routes use request code 106, so the ship button comes back either way.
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
                    startActivityForResult(intent, 106);
                    return;
                }
                Intent intent = new Intent(view.getContext(), OrderImmediatelyDeliveryActivity.class);

                intent.putExtra("ORDER_CODE", data.getOrderCode());
                intent.putExtra("CUSTOMER_CODE", data.getConsumerCode());
                intent.putExtra("DISTRICT_CODE", data.getDistinctCode());
                intent.putExtra("DELIVERY_CODE", data.getDeliveryOrderCode());
                intent.putExtra("CUSTOMER_CODE", data.getConsumerCode());
                startActivityForResult(intent, 106);
            });
        }

    }

    private void initNetworkDeliveryDelete(String deliveryCode) {
        showLoading();
        // The body is a one-element JSON array that holds the delivery code.
        JSONArray reason = new JSONArray();
        reason.add(deliveryCode);
        OkGoUtil.getInstance().delete(this, Constant.URL_DELIVERY_DELETE, reason.toJSONString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String responseBody) {

                hideLoading();
                empty.setVisibility(View.GONE);
                BaseBean bean = JSON.parseObject(responseBody, BaseBean.class);
                if (200 == bean.getRecode()) {
                    //删除成功;
                    List<String> authorities = user.getAuthorities();
                    setResult(RESULT_OK);
                    // Users allowed to see the full order list stay and reload. Others close the
                    // page, with RESULT_OK already set for the caller.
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

    /**
     * Closes the chooser first. Type 0 opens the camera and type 1 the album, and both report back
     * under request code 201.
     */
    private void initEasyPhotos(int type) {
        captureDialog.dismiss();
        if (type == 0) {
            EasyPhotos.createCamera(this).setFileProviderAuthority("com.velmenia.seller.FileProvider").start(201);
        } else if (type == 1) {
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance()).setFileProviderAuthority("com.velmenia.seller.FileProvider").start(201);
        }
    }

    private List<StoreOrderDetailsBean> storeOrderDetails;

    private String pictureUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Each request code maps to the button disabled when it was launched. That button is
        // re-enabled whatever the result.
        switch (requestCode) {

            case 102:
                tvOrderDetailBottomClose.setEnabled(true);
                break;
            case 104:
                tvOrderDetailBottomDeliveryStop.setEnabled(true);
                break;
            case 105:
                tvOrderDetailBottomGenerateShipOrder.setEnabled(true);
                break;
            case 106:
                tvOrderDetailBottomImmediatelyShip.setEnabled(true);
                break;
            default:
                break;

        }

        // The result code is not checked. A cancelled pick is expected to return no data or an
        // empty list, and only the first photo's path is used.
        if (201 == requestCode) {
            if (null != data) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");

                if (null != resultPhotos && !resultPhotos.isEmpty()) {
                    pictureUrl = resultPhotos.get(0).path;
                    initNetworkCountVoucher();
                }
            }
        } else {
            // Any other request that returns RESULT_OK reloads the page and passes RESULT_OK on to
            // the caller.
            if (RESULT_OK == resultCode) {
                initNetworkTab();
                setResult(RESULT_OK);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the order each time the page comes back to the front.
        initNetworkTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick runs after the activity is gone.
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

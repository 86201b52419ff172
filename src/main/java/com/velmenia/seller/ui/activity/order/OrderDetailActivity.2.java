package com.velmenia.seller.ui.activity.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.UploadBean;
import com.velmenia.seller.bean.delivery.DeliveryDetailBean;
import com.velmenia.seller.bean.order.OrderDetailModularItemBean;
import com.velmenia.seller.bean.order.OrderInternalDetailBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.MaxImageActivity;
import com.velmenia.seller.ui.adapter.DialogBottomAdapter;
import com.velmenia.seller.ui.adapter.PictureUploadAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.SingleGridView;

import java.io.File;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @description 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Local path of the chosen voucher image. It must be set before the voucher count check
     * starts, because both compression and the uncompressed fallback read it.
     */
    private String pictureUrl;

    /**
     * 计时器
     */
    private CountDownTimer countDownTimer;

    /**
     * Used in every request path here and as the delivery order code when a voucher is registered.
     */
    private String orderCode;

    private LinearLayout empty;

    private TextView tvOrderDetailCustomerName;
    private TextView tvOrderDetailInnerCustomerName;
    private TextView tvOrderDetailInnerCustomerCode;
    private TextView tvOrderDetailConsignorOrConsigneeNameRight;
    private TextView tvOrderDetailConsigneeAddressOrCarNumberRight;
    private TextView tvOrderDetailMemo;
    private TextView tvOrderDetailSellerMemo;
    private TextView tvOrderDetailStateName;
    private TextView tvOrderDetailStateTime;
    private View llOrderDetailDeliveryVoucher;

    private ImageView ivOrderDetailStatePicture;

    private boolean isShowMore;

    /**
     * Holds the last bottom dialog created for choosing where a voucher image comes from.
     */
    private AlertDialog captureDialog;

    private SingleGridView sgvOrderDetailPictureUpload;

    /**
     * Set only when the delivery detail returns a non-empty coupon code.
     */
    private String couponCode;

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
    private final List<OrderDetailModularItemBean> timeList = new ArrayList<>();

    /**
     * Updated together with couponCode, and only when a coupon code is present.
     */
    private int ticketNum;

    private LinearLayout llOrderDetailMessageModular;
    private LinearLayout llOrderDetailPriceModular;
    private LinearLayout llOrderDetailTimeModular;

    /**
     * @description 获取配送单详情
     */
    private void initNetworkDeliveryDetail() {
        // 关闭计时器
        if (null != countDownTimer) {
            // Cancelling first stops a countdown from an earlier load from running on while the
            // new data loads.
            countDownTimer.cancel();
        }
        Map<String, String> params = new HashMap<>(1);
        params.put("customerType", "101");
        OkGoUtil.getInstance().get(this, Constant.URL_DELIVERY_ORDERS + "/" + orderCode, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                empty.setVisibility(View.GONE);
                DeliveryDetailBean deliveryDetailBean = JSON.parseObject(data, DeliveryDetailBean.class);
                if (200 == deliveryDetailBean.getRecode()) {
                    DeliveryDetailBean.Data deliveryOrderDetailVo = deliveryDetailBean.getDeliveryOrderDetailVO();
                    if (null != deliveryOrderDetailVo) {
                        // couponCode and ticketNum change only when a coupon code is present.
                        // Otherwise they keep their earlier values.
                        if (!Tools.isEmpty(deliveryOrderDetailVo.getCouponCode())) {
                            couponCode = deliveryOrderDetailVo.getCouponCode();
                            ticketNum = deliveryOrderDetailVo.getTicketNum();
                        }
                        // Reset on every load before the product list is built, so a reload does
                        // not keep the previous expanded state.
                        isShowMore = false;
                        // 配送单信息
                        initProduct(deliveryOrderDetailVo.getStoreOrderDetails(), deliveryOrderDetailVo.getDeliveryStatus(), true);
                        initDeliveryBasicMessage(deliveryOrderDetailVo);
                        initDeliveryShipMessage(deliveryOrderDetailVo);
                        initDelivery(deliveryOrderDetailVo);
                        initDeliveryButton(deliveryOrderDetailVo);
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                        llOrderDetailDeliveryVoucher.setVisibility(View.VISIBLE);
                        // 获取凭证列表
                        ArrayList<DeliveryDetailBean.Voucher> voucherList = deliveryOrderDetailVo.getVoucherVOs();
                        // 如果不足5张，添加一张空凭证用于上传
                        if (voucherList.size() < 5) {
                            voucherList.add(new DeliveryDetailBean.Voucher());
                        }
                        PictureUploadAdapter pictureUploadAdapter = new PictureUploadAdapter(context, voucherList);
                        sgvOrderDetailPictureUpload.setOnItemClickListener((parent, view, position, id) -> {
                            // voucherList includes the appended upload slot, so a grid position
                            // maps straight to a list index.
                            DeliveryDetailBean.Voucher voucher = voucherList.get(position);
                            // A voucher with an imageId is already uploaded and opens full screen.
                            // Anything else is treated as the upload slot.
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
                                // position1 is the index in stringList: 0 is take a photo, 1 is
                                // pick from the album. Reordering stringList changes which one
                                // initEasyPhotos gets.
                                dialogBottomAdapter.setOnItemClickListener((parent1, view1, position1) -> {
                                    initEasyPhotos(position1);
                                });
                                captureDialog = DialogUtils.getInstance().createBottomDialog(context, stringList, dialogBottomAdapter);
                            }
                        });
                        sgvOrderDetailPictureUpload.setAdapter(pictureUploadAdapter);
                    }
                } else {
                    // Only choice 1 returns RESULT_OK and closes the page, so the caller
                    // refreshes. Other choices leave the page open.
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
                // A network error reloads through initNetworkTab, but onReload retries only this
                // request.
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
        // The loading dialog stays open through count, compression, file upload and voucher
        // registration. Every branch that stops the chain must call hideLoading, and only the
        // failure branches and the final response do.
        OkGoUtil.getInstance().get(this, Constant.URL_DELIVERY_ORDERS + "/countVoucher/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                JSONObject object = JSON.parseObject(data);
                String msg = object.getString("msg");
                if (200 == object.getInteger("recode")) {
                    // 小于5张才能压缩上传
                    if (object.getInteger("voucherCount") < 5) {
                        initCompress();
                    } else {
                        hideLoading();
                        // At the limit, the loading dialog is closed here because compression
                        // never starts.
                        DialogUtils.getInstance().showTipsDialog(context, "", "最多上传5张凭证！", "刷新", i -> initNetworkTab());
                    }
                } else {
                    // 隐藏加载弹窗
                    hideLoading();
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
        // A null file means compression failed or was skipped, so the original image at pictureUrl
        // is uploaded as is. A retry from onReload resends the same file.
        OkGoUtil.getInstance().post(this, Constant.URL_UPLOAD, new HashMap<>(), "uploadFile", (file != null) ? file : new File(pictureUrl), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                UploadBean uploadBean = JSON.parseObject(data, UploadBean.class);
                if (200 == uploadBean.getRecode()) {
                    // Uploading is done in two steps. The file upload returns an imageId and
                    // imageUrl, and only then is the voucher attached to the delivery order.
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
        JSONObject object = new JSONObject();
        // The same orderCode is used in the request paths and as the delivery order code here.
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
                // The result is shown and the page reloads whether or not the voucher was
                // accepted, so the grid shows what the server holds.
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
        // Luban leaves files under 100 KB as they are. The filter keeps empty paths and GIFs out
        // of compression, so an animated GIF is not flattened.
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
                        // runOnUiThread makes sure the upload and its dialogs start on the UI
                        // thread, whatever thread Luban calls back on.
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
        OkGoUtil.getInstance().get(this, Constant.URL_INTERNAL_ORDER + "/" + orderCode, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                empty.setVisibility(View.GONE);
                OrderInternalDetailBean orderInternalDetailBean = JSON.parseObject(data, OrderInternalDetailBean.class);
                if (200 == orderInternalDetailBean.getRecode()) {
                    OrderInternalDetailBean.Data orderInfo = orderInternalDetailBean.getInnerOrder();
                    if (null != orderInfo) {
                        ivOrderDetailStatePicture.setImageResource(R.drawable.ic_round_succeed_green_24dp);
                        tvOrderDetailStateName.setText(orderInfo.getOrderStatus());
                        // Internal orders always get the success icon and a completed sentence
                        // built from the finish time.
                        tvOrderDetailStateTime.setText("本订单于" + orderInfo.getOrderFinishTime() + "已完成交易。");
                        // 订单信息
                        String innerOrderCode = orderInfo.getInnerOrderCode();
                        OrderDetailModularItemBean innerOrderCodeItem = new OrderDetailModularItemBean(getString(R.string.order_code), isEmpty(innerOrderCode));
                        // The copy button is attached only when there is a code to copy. An empty
                        // code shows the isEmpty fallback text with no action.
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
                        // This total is shown unscaled. The payment section below rounds it to 2
                        // places HALF_UP, e.g. 12.345 becomes 12.35 and 12.3 becomes 12.30.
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
                        priceList.add(new OrderDetailModularItemBean("支付金额", getString(R.string.money) + orderInfo.getProductTotalAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        priceList.add(new OrderDetailModularItemBean("已发货款", getString(R.string.money) + orderInfo.getProductTotalAmount().setScale(2, RoundingMode.HALF_UP).toPlainString()));
                        priceList.add(new OrderDetailModularItemBean("未发货款", getString(R.string.money) + " 0.00"));
                        priceList.add(new OrderDetailModularItemBean("退款金额", getString(R.string.money) + " 0.00"));
                        initModularLayout(priceList, llOrderDetailPriceModular);
                        // 时间信息
                        timeList.add(new OrderDetailModularItemBean("下单时间", orderInfo.getOrderCreateTime()));
                        timeList.add(new OrderDetailModularItemBean("关闭时间", orderInfo.getOrderFinishTime()));
                        initModularLayout(timeList, llOrderDetailTimeModular);
                    }
                } else {
                    DialogUtils.getInstance().showTipsDialog(context, "", orderInternalDetailBean.getMsg(), "", null);
                }
            }

            @Override
            public void onError(View view) {
                // On failure the empty view is shown instead of a dialog, unlike the delivery
                // detail request.
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                initNetworkInternalOrderDetail();
            }
        });

    }
}

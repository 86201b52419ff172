/*
 * Shows the refund details of a delivery order and, for refunds of type "20" that are not in
 * status "20", lets the seller attach a voucher picture and a remark and then confirm the refund.
 * initView reads the order code and calls initNetworkRefundInfo. Its reply fills refundBean and
 * drives initOrderRefund, which rebuilds every row inside llOrderDetailRefund. Tapping the voucher
 * row opens a camera or album chooser, and onActivityResult stores the picked path in pictureUrl
 * and shows it in the voucher views saved earlier. Confirming runs initCompress, which hands the
 * compressed file to initNetworkRefundConfirm; that method posts the file with the remark and
 * reloads the details on success.
 */
package com.velmenia.seller.ui.activity.order;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.RefundBean;
import com.velmenia.seller.bean.RefundItemBean;
import com.velmenia.seller.bean.order.OrderAgentPayJsonBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.MaxImageActivity;
import com.velmenia.seller.ui.adapter.DialogBottomAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.GlideEngine;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.dialog.OrderAgentPayDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class OrderRefundActivity extends BaseActivity {

    /**
     * Refund details from the last refundInfo reply. It stays null until the first reply arrives,
     * and the row builder, click handlers and confirm URL all read it.
     */
    private RefundBean.Data refundBean;

    /**
     * Order code taken from the ORDER_CODE extra. It builds the refundInfo URL and is also passed
     * as the refund code to the agent-pay dialog.
     */
    private String orderCode;
    /**
     * An empty value blocks the confirm button. It is also the file that gets compressed and the
     * fallback that gets uploaded.
     */
    private String pictureUrl;//拍照或本地相册

    /**
     * Camera or album chooser, built on the first voucher tap and reused after that;
     * initEasyPhotos dismisses it.
     */
    private AlertDialog captureDialog;
    private LinearLayout llOrderDetailRefund;
    private TextView tvOrderRefundConfirm;
    /**
     * Latest text of the remark input, updated on every keystroke and sent as the remark param. It
     * stays null if the input is never edited.
     */
    private String remark;
    /**
     * The voucher row's image and text views, saved by initOrderRefund so onActivityResult can
     * swap the text for the picked picture. They point at the row from the most recent rebuild.
     */
    private ImageView ivOrderDetailRefundVoucher;
    private View tvItemOrderDetailRefundVoucher;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_refund;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        super.initView();

        // 订单编号
        orderCode = getIntent().getStringExtra("ORDER_CODE");

        tvOrderRefundConfirm = findViewById(R.id.tv_order_refund_confirm);
        llOrderDetailRefund = findViewById(R.id.ll_order_detail_refund);

        TextView tvTitleContent = findViewById(R.id.tv_title_content);
        tvTitleContent.setText("退款明细");

        initNetworkRefundInfo();
    }

    /**
     * Chooser item 0 opens the camera and item 1 opens the album. Both use the same request code,
     * so onActivityResult handles them the same way, and any other position only closes the
     * dialog.
     */
    private void initEasyPhotos(int position) {
        captureDialog.dismiss();
        if (0 == position) {
            EasyPhotos.createCamera(this)
                    .setFileProviderAuthority("com.velmenia.seller.FileProvider")
                    .start(IntentCodes.IMAGE_CAPTURE_REQUEST_CODE);

        } else if (1 == position) {
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
                    //配置包名,与manifest中定义的provider对应
                    .setFileProviderAuthority("com.velmenia.seller.FileProvider")//必须
                    .start(IntentCodes.IMAGE_CAPTURE_REQUEST_CODE);//请求码与结果码
        }
    }

    /**
     * Luban leaves files under 100 K uncompressed, and the filter passes empty or .gif paths
     * through without compressing them. The callbacks move back to the UI thread before touching
     * views or starting the upload.
     */
    private void initCompress() {
        Luban.with(this)
                .load(pictureUrl)//要压缩的图片
                .ignoreBy(100)//不压缩的阈值，单位为K
                .setTargetDir(Tools.getOutPutMediaDir(this))//缓存压缩图片路径
                .filter(path -> !(Tools.isEmpty(path) || path.toLowerCase().endsWith(".gif")))//过滤器
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // Loading starts here and is hidden only in the upload callbacks, so it
                        // covers both compression and upload.
                        runOnUiThread(() -> showLoading());
                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.d(TAG, "onSuccess: " + file);
                        Log.d(TAG, "onSuccess: " + file.length());
                        runOnUiThread(() -> initNetworkRefundConfirm(file));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onSuccess: " + e);
                        // On a compression error the upload still runs: a null file makes
                        // initNetworkRefundConfirm send the original pictureUrl file.
                        runOnUiThread(() -> initNetworkRefundConfirm(null));
                    }
                }).launch();
    }

    /**
     * Posts the remark plus one file, under the part name uploadFile, to the confirmRefund URL
     * built from refundBean's order code. It needs refundBean loaded and, when file is null, a
     * non-empty pictureUrl.
     */
    private void initNetworkRefundConfirm(File file) {
        Map<String, String> params = new HashMap<>();
        params.put("remark", remark);

        OkGoUtil.getInstance().post(this,
                Constant.URL_DELIVERY_ORDERS + "/" + refundBean.getOrderCode() + "/confirmRefund",
                params,
                "uploadFile",
                file != null ? file : new File(pictureUrl),
                new OkGoUtil.OnOkGoListener() {
                    @Override
                    public void onSuccess(Context context, String result) {
                        hideLoading();

                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);

                        // Only recode 200 counts as success, and reloads the page. Otherwise the
                        // server's message is shown.
                        boolean isSuccess = 200 == baseBean.getRecode();

                        DialogUtils.getInstance().showTipsDialog(context, "",
                                isSuccess ? "上传成功" : baseBean.getMsg(),
                                "", null);
                        if (isSuccess) {
                            // Fetching the refund again rebuilds the rows, so the page reflects
                            // the refund's new state.
                            initNetworkRefundInfo();
                        }
                    }

                    @Override
                    public void onError(View animView) {
                        // Failure only hides loading; no message is shown here.
                        hideLoading();

                    }

                    @Override
                    public void onReload() {
                        // Retries with the same file, so a retry does not compress again.
                        initNetworkRefundConfirm(file);

                    }
                });
    }

    /**
     * Fetches the refund details. Success stores getRefundOrderInfoVO and rebuilds the rows;
     * failure shows a tip dialog whose button at position 1 retries through onReload.
     */
    private void initNetworkRefundInfo() {
        OkGoUtil.getInstance().get(this,
                Constant.URL_ORDERS + "/" + orderCode + "/refundInfo",
                new OkGoUtil.OnOkGoListener() {
                    @Override
                    public void onSuccess(Context context, String result) {
                        RefundBean bean = JSON.parseObject(result, RefundBean.class);
                        refundBean = bean.getRefundOrderInfoVO();
                        initOrderRefund();
                    }

                    @Override
                    public void onError(View animView) {
                        DialogUtils.getInstance().showTipsDialog(animView.getContext(), "",
                                getString(R.string.no_data_error), "", "重新刷新",
                                position -> {
                                    if (1 == position) {
                                        onReload();
                                    }
                                });
                    }

                    @Override
                    public void onReload() {
                        initNetworkRefundInfo();
                    }
                });
    }

    /**
     * Builds a list of RefundItemBean rows and then inflates one view per row. There are six
     * common rows, then an empty-name item that renders as a separator line, then rows that depend
     * on the refund type.
     */
    @SuppressLint("SetTextI18n")
    private void initOrderRefund() {
        List<RefundItemBean> orderRefundList = new ArrayList<>();
        RefundItemBean refundCodeItem = new RefundItemBean("退款单号：", refundBean.getRefundCode());
        refundCodeItem.setShowCopy(true);
        orderRefundList.add(refundCodeItem);
        orderRefundList.add(new RefundItemBean("退款类型：", refundBean.getRefundTypeName()));
        RefundItemBean itemBean = new RefundItemBean("退款状态：", refundBean.getRefundStatusName());
        // The agent-pay reminder appears on the status row only when agentPayFlag is 1.
        itemBean.setShowAgentPay(refundBean.getAgentPayFlag() == 1);
        orderRefundList.add(itemBean);
        orderRefundList.add(new RefundItemBean("退款原因：", refundBean.getRefundReason()));
        // toPlainString keeps BigDecimal out of exponent form, so a value of 1E+2 shows as 100.
        orderRefundList.add(new RefundItemBean("退款金额：", getString(R.string.money) + refundBean.getRefundPrice().toPlainString()));
        orderRefundList.add(new RefundItemBean("创建时间：", refundBean.getCreateTime()));
        orderRefundList.add(new RefundItemBean(""));

        // For refund type "20", status "20" shows the stored voucher and remark as read-only. Any
        // other status shows the confirm button with an empty voucher and an editable remark.
        if ("20".equals(refundBean.getRefundType())) {
            boolean flag = "20".equals(refundBean.getRefundStatus());
            // Hiding first means a rebuild in status "20" never keeps the button from an earlier
            // build.
            tvOrderRefundConfirm.setVisibility(View.GONE);
            if (!flag) {
                tvOrderRefundConfirm.setVisibility(View.VISIBLE);
                tvOrderRefundConfirm.setOnClickListener(v -> {
                    // Only a picked picture is required; the remark may be empty.
                    if (Tools.isEmpty(pictureUrl)) {
                        Toast.makeText(getApplicationContext(), "请上传退款凭证或补充退款信息", Toast.LENGTH_SHORT).show();
                    } else {
                        // The button is deselected while the confirm dialog is open and selected
                        // again after any choice. Only position 1 starts compressing and
                        // uploading.
                        v.setSelected(false);
                        DialogUtils.getInstance().showTipsDialog(v.getContext(), "确认退款",
                                "确认退款后将无法更改。", "",
                                "", position -> {
                                    v.setSelected(true);
                                    if (1 == position) {
                                        initCompress();
                                    }
                                });
                    }

                });
            }

            RefundItemBean refundVoucherBean = new RefundItemBean("退款凭证：", flag ? refundBean.getVoucher() : "");
            refundVoucherBean.setShowVoucher(true);
            orderRefundList.add(refundVoucherBean);

            RefundItemBean refundMsgBean = new RefundItemBean("备注信息：", flag ? refundBean.getRemark() : "");
            refundMsgBean.setShowRemark(true);
            orderRefundList.add(refundMsgBean);
        } else {
            // Trade status "10" replaces the trade fields and the remark with "-". Any other
            // status shows the real values and the stored remark.
            boolean flag = "10".equals(refundBean.getTradeStatus());
            RefundItemBean refundRfidBean = new RefundItemBean("交易单号：", flag ? "-" : refundBean.getTrxid());
            refundRfidBean.setShowCopy(true);
            orderRefundList.add(refundRfidBean);
            orderRefundList.add(new RefundItemBean("交易方式：", flag ? "-" : refundBean.getTradeType()));
            orderRefundList.add(new RefundItemBean("交易金额：", flag ? "-" : getString(R.string.money) + refundBean.getRefundPrice().toPlainString()));
            orderRefundList.add(new RefundItemBean("交易状态：", refundBean.getTradeStatusName()));
            orderRefundList.add(new RefundItemBean("交易时间：", flag ? "-" : refundBean.getTradeTime()));
            orderRefundList.add(new RefundItemBean("备注信息：", !flag ? refundBean.getRemark() : "-"));
        }

        // Clearing first keeps a reload from appending a second set of rows.
        llOrderDetailRefund.removeAllViews();

        for (RefundItemBean bean : orderRefundList) {
            View itemView = View.inflate(this, R.layout.item_order_detail_refund, null);

            /**detail*/
            View llItemOrderDetailRefund = itemView.findViewById(R.id.ll_item_order_detail_refund);
            View view = itemView.findViewById(R.id.view_item_order_detail_refund_line);
            TextView tvItemOrderDetailRefundName = itemView.findViewById(R.id.tv_item_order_detail_refund_name);
            TextView tvItemOrderDetailRefundContent = itemView.findViewById(R.id.tv_item_order_detail_refund_content);
            TextView tvItemOrderDetailRefundCopy = itemView.findViewById(R.id.tv_item_order_detail_refund_copy);
            /**凭证*/
            View flItemOrderDetailRefundVoucher = itemView.findViewById(R.id.fl_item_order_detail_refund_voucher);
            ImageView ivVoucher = itemView.findViewById(R.id.iv_order_detail_refund_voucher);
            View tvVoucher = itemView.findViewById(R.id.tv_item_order_detail_refund_voucher);
            /**备注*/
            View clItemOrderDetailRefundRemarkLayout = itemView.findViewById(R.id.fl_item_order_detail_refund_remark);
            EditText etItemOrderDetailRefundRemark = itemView.findViewById(R.id.et_item_order_detail_refund_remark);
            TextView tvItemOrderDetailRefundRemarkNumber = itemView.findViewById(R.id.tv_item_order_detail_refund_remark_number);
            /**提醒代理支付*/
            View tvItemOrderDetailRefundAgentPayFlag = itemView.findViewById(R.id.tv_item_order_detail_refund_agent_pay_flag);
            View tvItemOrderDetailRefundAgentPayClick = itemView.findViewById(R.id.tv_item_order_detail_refund_agent_pay_click);

            // Every row is inflated fresh, so the agent-pay views start hidden and only a row
            // flagged by the status item shows them.
            tvItemOrderDetailRefundAgentPayFlag.setVisibility(View.GONE);
            tvItemOrderDetailRefundAgentPayClick.setVisibility(View.GONE);
            if (bean.getShowAgentPay()) {
                tvItemOrderDetailRefundAgentPayFlag.setVisibility(View.VISIBLE);
                tvItemOrderDetailRefundAgentPayClick.setVisibility(View.VISIBLE);
                tvItemOrderDetailRefundAgentPayClick.setOnClickListener(v -> {
                    OrderAgentPayJsonBean orderAgentPayJsonBean = new OrderAgentPayJsonBean();
                    orderAgentPayJsonBean.setTelephone(refundBean.getPayCustomerPhone());
                    orderAgentPayJsonBean.setCustomerName(refundBean.getPayCustomerName());
                    orderAgentPayJsonBean.setCustomerCode(refundBean.getPayCustomerCode());
                    // The dialog's refund code is filled with orderCode, the same code used for
                    // the refundInfo request.
                    orderAgentPayJsonBean.setRefundCode(orderCode);
                    OrderAgentPayDialog orderAgentPayDialog = new OrderAgentPayDialog(this, orderAgentPayJsonBean);
                    orderAgentPayDialog.show();
                });
            }

            String name = bean.getName();

            // An empty name marks the separator item: it shows only the line. A named item shows
            // only the detail layout.
            view.setVisibility(!Tools.isEmpty(name) ? View.GONE : View.VISIBLE);
            llItemOrderDetailRefund.setVisibility(!Tools.isEmpty(name) ? View.VISIBLE : View.GONE);

            if (!Tools.isEmpty(name)) {
                tvItemOrderDetailRefundName.setText(name);

                String content = bean.getContent();
                // The content, voucher and remark areas all start hidden, and the branches below
                // show only the one each row needs.
                tvItemOrderDetailRefundContent.setVisibility(View.GONE);
                /**凭证图片（上传功能）*/
                flItemOrderDetailRefundVoucher.setVisibility(View.GONE);
                clItemOrderDetailRefundRemarkLayout.setVisibility(View.GONE);

                if (bean.getShowVoucher()) {
                    // keep the voucher row's views for the picture result
                    ivOrderDetailRefundVoucher = ivVoucher;
                    tvItemOrderDetailRefundVoucher = tvVoucher;
                    // The voucher row's own image and text start hidden; the stored content
                    // decides which of them appears.
                    flItemOrderDetailRefundVoucher.setVisibility(View.VISIBLE);
                    ivOrderDetailRefundVoucher.setVisibility(View.GONE);
                    tvItemOrderDetailRefundVoucher.setVisibility(View.GONE);

                    // A stored voucher URL is displayed as an image. Tapping it opens the
                    // full-screen viewer in status "20" and the picture chooser otherwise.
                    if (!Tools.isEmpty(content)) {
                        ivOrderDetailRefundVoucher.setVisibility(View.VISIBLE);
                        ivOrderDetailRefundVoucher.setOnClickListener(v -> {
                            if ("20".equals(refundBean.getRefundStatus())) {
                                // The image stays disabled until the viewer returns, and
                                // onActivityResult re-enables it, so a second tap cannot open
                                // another viewer.
                                v.setEnabled(false);
                                Intent intent = new Intent(v.getContext(), MaxImageActivity.class);
                                intent.putExtra("URL", content);
                                intent.putExtra("PICTURE_EMPTY", R.mipmap.member_apply_empty);
                                startActivityForResult(intent, IntentCodes.MAX_IMAGE_REQUEST_CODE);

                            } else {
                                // The chooser is built on the first tap and only shown again on
                                // later taps.
                                if (captureDialog == null) {
                                    List<String> list = new ArrayList<>();
                                    list.add("拍照");
                                    list.add("从相册中选择");

                                    DialogBottomAdapter adapter = new DialogBottomAdapter(list);
                                    adapter.setOnItemClickListener((adapter1, view1, position) -> initEasyPhotos(position));

                                    captureDialog = DialogUtils.getInstance().createBottomDialog(v.getContext(), list, adapter);
                                } else {
                                    captureDialog.show();
                                }
                            }

                        });
                        // Loads the stored voucher URL into the image with placeholder argument 0.
                        Tools.initGlide(this, content, ivOrderDetailRefundVoucher, 0);
                    } else {
                        // With no stored voucher, the upload text is shown in place of the image.
                        tvItemOrderDetailRefundVoucher.setVisibility(View.VISIBLE);
                        tvItemOrderDetailRefundVoucher.setOnClickListener(v -> {
                            if (captureDialog == null) {
                                List<String> list = new ArrayList<>();
                                list.add("拍照");
                                list.add("从相册中选择");

                                DialogBottomAdapter adapter = new DialogBottomAdapter(list);
                                adapter.setOnItemClickListener((adapter1, view1, position) -> initEasyPhotos(position));

                                captureDialog = DialogUtils.getInstance().createBottomDialog(v.getContext(), list, adapter);
                            } else {
                                captureDialog.show();
                            }
                        });
                        // A picked photo takes the text's place and picks anew the same way.
                        ivOrderDetailRefundVoucher.setOnClickListener(v -> tvItemOrderDetailRefundVoucher.performClick());
                    }

                } else if (bean.getShowRemark()) {
                    // A stored remark is shown as plain text; otherwise the editable input appears
                    // and its changes feed the remark field.
                    if (!Tools.isEmpty(content)) {
                        tvItemOrderDetailRefundContent.setVisibility(View.VISIBLE);
                        tvItemOrderDetailRefundContent.setText(content);
                    } else {
                        //input
                        clItemOrderDetailRefundRemarkLayout.setVisibility(View.VISIBLE);
                        etItemOrderDetailRefundRemark.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                remark = s.toString();
                                // The counter turns red past 50 characters, so 51 characters is
                                // red and 50 stays black. Its text is the count followed by "/".
                                tvItemOrderDetailRefundRemarkNumber.setTextColor(ContextCompat.getColor(OrderRefundActivity.this, s.length() > 50 ? R.color.red : R.color.black_33));
                                tvItemOrderDetailRefundRemarkNumber.setText(s.length() + "/");
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                            }
                        });
                    }

                } else {
                    // A plain row shows its content. The content is stored in the copy button's
                    // tag so that each button copies its own row's value.
                    tvItemOrderDetailRefundContent.setVisibility(View.VISIBLE);
                    tvItemOrderDetailRefundContent.setText(content);

                    tvItemOrderDetailRefundCopy.setTag(R.id.key_A, content);
                    tvItemOrderDetailRefundCopy.setVisibility(bean.getShowCopy() ? View.VISIBLE : View.GONE);
                    tvItemOrderDetailRefundCopy.setOnClickListener(v -> Tools.copyOrderNumber(v.getContext(), String.valueOf(v.getTag(R.id.key_A))));
                }
            }

            llOrderDetailRefund.addView(itemView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera or album result is handled, and only the first returned photo
        // is used.
        if (RESULT_OK == resultCode && requestCode == IntentCodes.IMAGE_CAPTURE_REQUEST_CODE) {
            if (data != null) {
                //返回地址：Intent putParcelableArrayListExtra("keyOfEasyPhotosResult", result)
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && !resultPhotos.isEmpty()) {

                    pictureUrl = resultPhotos.get(0).path;
                    Log.d(TAG, "onActivityResult: " + pictureUrl);

                    // Swaps the upload text for the picked picture in the saved voucher views,
                    // using member_apply_empty as the placeholder.
                    tvItemOrderDetailRefundVoucher.setVisibility(View.GONE);
                    ivOrderDetailRefundVoucher.setVisibility(View.VISIBLE);
                    Tools.initGlide(this, pictureUrl, ivOrderDetailRefundVoucher, R.mipmap.member_apply_empty);
                }
            }
        }
        // Re-enables the voucher image whenever the full-screen viewer returns, whatever its
        // result code.
        if (IntentCodes.MAX_IMAGE_REQUEST_CODE == requestCode) {
            ivOrderDetailRefundVoucher.setEnabled(true);

        }
    }
}

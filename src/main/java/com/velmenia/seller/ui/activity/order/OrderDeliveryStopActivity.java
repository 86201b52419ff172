/*
 * Shows why delivery of an order must be stopped and sends the stop request when the seller
 * confirms. initView reads the order details and a JSON list of products from the intent. It
 * builds a numbered tips text whose first line depends on the order type, and lists the products
 * when any were passed. Confirming issues a DELETE on the order's stopDelivery URL and reports the
 * outcome in a tips dialog. The screen ends with RESULT_OK only when that dialog reports status 1.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.CheckStopDeliveryBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.OrderDeliveryStopAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliveryStopActivity extends BaseActivity {

    @BindView(R.id.empty)
    LinearLayout empty;
    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;
    @BindView(R.id.tv_order_delivery_stop_tips)
    TextView tvOrderDeliveryStopTips;
    @BindView(R.id.rv_order_delivery_stop)
    RecyclerView rvOrderDeliveryStop;
    @BindView(R.id.tv_order_delivery_stop_confirm)
    TextView tvOrderDeliveryStopConfirm;

    /**
     * Starts empty so the isEmpty check in initView works when no "BEAN" extra is passed.
     */
    private List<CheckStopDeliveryBean.SupplierProductBean> beans = new ArrayList<>();
    private String orderCode;

    @Override
    public void initView() {
        super.initView();
        String content = getIntent().getStringExtra("CONTENT");
        // A missing TYPE extra falls back to 6002. That value selects the first tips wording and
        // sets the adapter's ordinary-order flag.
        int orderType = getIntent().getIntExtra("TYPE", 6002);
        String sendOrderCode = getIntent().getStringExtra("SEND_ORDER_CODE");
        orderCode = getIntent().getStringExtra("ORDER_CODE");
        String orderBean = getIntent().getStringExtra("BEAN");
        if (!Tools.isEmpty(orderBean)) {
            beans = JSON.parseArray(orderBean, CheckStopDeliveryBean.SupplierProductBean.class);
        }
        tvTitleContent.setText(R.string.delivery_stop);
        tvOrderDeliveryStopTips.setText("提示:\n" + (6002 == orderType
                ? "1.请移步至T+调整下列相关单据的商品数量。\n"
                : "1.请移步至直发接单平台，检查直发派单号（" + sendOrderCode + "）SAP订单发货状况、T+采购入库状况。\n") + "2." + content);
        // With no products, the list gets no adapter at all and stays blank.
        if (!beans.isEmpty()) {
            OrderDeliveryStopAdapter orderDeliveryStopAdapter = new OrderDeliveryStopAdapter(beans);
            orderDeliveryStopAdapter.setOrdinaryOrder(6002 == orderType);
            initBaseQuickAdapter(rvOrderDeliveryStop, orderDeliveryStopAdapter, null);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(tvOrderDeliveryStopConfirm);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_order_delivery_stop_confirm) {
            orderStopDelivery();
        }
    }

    private void orderStopDelivery() {
        showLoading();
        OkGoUtil.getInstance().delete(this, Constant.URL_ORDERS + "/" + orderCode + "/stopDelivery", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                hideLoading();
                // Hides any error view left by an earlier failed attempt before showing the
                // result.
                empty.setVisibility(View.GONE);
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                // On recode 200 the dialog shows a success message with an empty button text.
                // Otherwise it shows the server message with the i_see button text.
                DialogUtils.getInstance().showTipsDialog(context,getString(R.string.delivery_stop),200 == baseBean.getRecode() ? "终止发货成功" : baseBean.getMsg(), 200 == baseBean.getRecode() ? "" : getString(R.string.i_see), status -> {
                    if (1 == status){
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

            @Override
            public void onError(View view) {
                // Shows the error view from the callback inside the empty container.
                emptyView(empty,view);
            }

            @Override
            public void onReload() {
                orderStopDelivery();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_delivery_stop;
    }
}

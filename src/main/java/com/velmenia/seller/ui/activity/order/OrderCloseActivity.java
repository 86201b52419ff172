/*
 * Lets the seller pick a reason for refusing and closing an order, optionally add a note, and send
 * the close request. initView reads the order status and code from the intent and fills the
 * adapter with five fixed reasons. The first reason is preselected to match the default
 * closeReason. Tapping a reason updates closeReason, and initNetworkOrder sends it with the
 * trimmed note in the body of a DELETE on the order's URL. The confirm button is disabled while
 * the request runs and re-enabled when it returns, whatever the outcome. A recode of 200 or 510
 * ends the screen with RESULT_OK.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.order.OrderCloseBean;
import com.velmenia.seller.bean.order.OrderCloseJsonBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.OrderCloseAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.OkGoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 拒单关闭
 */
public class OrderCloseActivity extends BaseActivity {

    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;
    @BindView(R.id.rv_order_close)
    RecyclerView rvOrderClose;
    @BindView(R.id.et_order_close_content)
    EditText etOrderCloseContent;
    @BindView(R.id.tv_order_close_edit_number)
    TextView tvOrderCloseEditNumber;
    @BindView(R.id.tv_order_close_confirm)
    TextView tvOrderCloseConfirm;

    private OrderCloseAdapter orderCloseAdapter;
    private String orderStatus;
    private String orderCode;
    private String referer;
    private String customerCode;

    private final List<OrderCloseBean> orderCloseBeans = new ArrayList<>();
    /**
     * Defaults to the first reason's name, matching the entry preselected in initView, so
     * confirming without tapping a reason still submits a value.
     */
    private String closeReason = "主动取消订单";
    private String selectPosition = "0";

    @Override
    public void initView() {
        super.initView();
        orderStatus = getIntent().getStringExtra("ORDER_STATUS");
        orderCode = getIntent().getStringExtra("ORDER_CODE");
        customerCode = getIntent().getStringExtra("CUSTOMER_CODE");
        referer = getIntent().getStringExtra("REFERER");

        // The button starts enabled; confirmNoClick and confirmClick then toggle it around each
        // request.
        tvOrderCloseConfirm.setSelected(true);
        tvOrderCloseConfirm.setEnabled(true);
        tvTitleContent.setText(R.string.order_close);
        orderCloseBeans.add(new OrderCloseBean("主动取消订单",true));
        orderCloseBeans.add(new OrderCloseBean("卖家库存不足", false));
        orderCloseBeans.add(new OrderCloseBean("信息填写错误", false));
        orderCloseBeans.add(new OrderCloseBean("重复订单", false));
        orderCloseBeans.add(new OrderCloseBean("其它", false));
        orderCloseAdapter = new OrderCloseAdapter();
        orderCloseAdapter.setList(orderCloseBeans);
        initBaseQuickAdapter(rvOrderClose, orderCloseAdapter, null);
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(tvOrderCloseConfirm);
        etOrderCloseContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter turns red once the note exceeds 50 characters. For example, 51
                // characters shows "51/" in red, while 50 stays black.
                tvOrderCloseEditNumber.setTextColor(ContextCompat.getColor(OrderCloseActivity.this,s.length() > 50 ? R.color.red : R.color.black_33));
                tvOrderCloseEditNumber.setText(s.length() + "/");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps a single selection: every reason is cleared, the tapped one is marked and the
        // whole list is redrawn. Tapping position 2 sets closeReason to the third reason's name.
        orderCloseAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectPosition = String.valueOf(position);
            for (OrderCloseBean bean : orderCloseBeans) {
                bean.setSelect(false);
            }
            OrderCloseBean bean = orderCloseBeans.get(position);
            bean.setSelect(true);
            closeReason = bean.getName();
            adapter.notifyDataSetChanged();
        });
    }

    private void initNetworkOrder() {
        // Trimming means a note of only spaces is sent as an empty string.
        String content = etOrderCloseContent.getText().toString().trim();
        OrderCloseJsonBean jsonBean = new OrderCloseJsonBean();
        jsonBean.setCloseReason(closeReason);
        jsonBean.setOrderStatus(orderStatus);
        jsonBean.setSellerMemo(content);

        // The order code forms the URL path, and the serialised bean goes as the body of the
        // DELETE.
        OkGoUtil.getInstance().delete(this, Constant.URL_ORDERS + "/" + orderCode,jsonBean.toString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                // Re-enables the button before parsing, so the seller can try again if the server
                // refuses the close.
                confirmClick();
                BaseBean baseBean = JSON.parseObject(data, BaseBean.class);
                int what = baseBean.getRecode();
                // Both 200 and 510 close the screen with RESULT_OK. A 200 shows a fixed completion
                // message, while 510 shows the server's own message.
                if (200 == what || 510 == what) {
                    Toast.makeText(getApplicationContext(), 200 == what ? "处理完成" : baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context.getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View view) {
                // Only the button is restored here; the screen stays open for another try.
                confirmClick();
            }

            @Override
            public void onReload() {
                initNetworkOrder();
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_order_close_confirm) {
            // Disabling the button first stops a second tap from sending a duplicate request while
            // this one is pending.
            confirmNoClick();
            initNetworkOrder();
        } else {
            // Any other view that reaches this handler closes the screen without sending anything.
            finish();
        }
    }

    private void confirmClick() {
        tvOrderCloseConfirm.setSelected(true);
        tvOrderCloseConfirm.setEnabled(true);
        tvOrderCloseConfirm.setText(R.string.complete);
    }

    private void confirmNoClick() {
        tvOrderCloseConfirm.setSelected(false);
        tvOrderCloseConfirm.setEnabled(false);
        tvOrderCloseConfirm.setText(R.string.loading);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_close;
    }
}

/*
 * Shows a list of car delivery entries fetched from the server and returns the tapped one to the
 * calling activity as a result. initView builds the adapter and the list, then requests the data.
 * initListener adds the click handler, so it depends on the adapter created in initView. On
 * success the callback replaces dataList with the server list. If the caller passed an earlier
 * choice in the "BEAN" extra, the callback also marks each entry whose car number, driver name,
 * telephone and area name all equal it. The click handler indexes the same dataList, so positions
 * match the list last handed to the adapter.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.CarDeliveryInfoBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.OrderCarDeliveryInfoAdapter;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 快速选择配送
 */
public class OrderCarDeliveryInfoActivity extends BaseActivity {

    /**
     * Holds the entries currently shown. A successful response replaces it wholesale, so the click
     * handler must read this field rather than keep an earlier reference.
     */
    private List<CarDeliveryInfoBean.Data> dataList = new ArrayList<>();
    private OrderCarDeliveryInfoAdapter orderCarDeliveryInfoAdapter;

    @Override
    public void initView() {
        super.initView();
        TextView tvTitleContent = findViewById(R.id.tv_title_content);
        RecyclerView rvOrderCarDeliveryInfo = findViewById(R.id.rv_refresh_layout_list);
        tvTitleContent.setText("快速选择配送");
        orderCarDeliveryInfoAdapter = new OrderCarDeliveryInfoAdapter();
        rvOrderCarDeliveryInfo.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 5 pixels below every row as a gap. Rect offsets are in pixels, not dp.
                outRect.bottom = 5;
            }
        });
        initBaseQuickAdapter(rvOrderCarDeliveryInfo, orderCarDeliveryInfoAdapter, null);
        initNetworkCarDeliveryInfo();
    }

    @Override
    public void initListener() {
        super.initListener();
        orderCarDeliveryInfoAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            // Uses the same "BEAN" key that the response handler reads to find the preselected
            // entry.
            intent.putExtra("BEAN", dataList.get(position).toString());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void initNetworkCarDeliveryInfo() {
        OkGoUtil.getInstance().get(this, Constant.URL_CAR_DELIVERY_INFO, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                CarDeliveryInfoBean carDeliveryInfoBean = JSON.parseObject(data, CarDeliveryInfoBean.class);
                // Only a recode of 200 counts as success. Any other value shows the server message
                // and leaves the current list untouched.
                if (200 == carDeliveryInfoBean.getRecode()) {
                    dataList = carDeliveryInfoBean.getCarDeliveryInfoDatas();
                    // An absent or empty list shows the empty search view, but setList below still
                    // runs with that value.
                    if (dataList == null || dataList.isEmpty()) {
                        orderCarDeliveryInfoAdapter.setEmptyView(emptySearchView());
                    }else {
                        String beanString = getIntent().getStringExtra("BEAN");
                        if (!Tools.isEmpty(beanString)) {
                            CarDeliveryInfoBean.Data bean = JSON.parseObject(beanString, CarDeliveryInfoBean.Data.class);
                            if (bean != null) {
                                for (CarDeliveryInfoBean.Data item : dataList) {
                                    // All four fields must match. If several entries share the
                                    // same four values, each one is marked; if none match, nothing
                                    // is marked.
                                    if (item.getCarNumber().equals(bean.getCarNumber()) &&
                                            item.getDriverName().equals(bean.getDriverName()) &&
                                            item.getTelephone().equals(bean.getTelephone()) &&
                                            item.getAreaName().equals(bean.getAreaName())) {
                                        item.setSelect(true);
                                    }
                                }
                            }
                        }
                    }
                    orderCarDeliveryInfoAdapter.setList(dataList);
                } else {
                    Toast.makeText(context.getApplicationContext(), carDeliveryInfoBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View view) {
                // A failed request clears the list and shows the error view supplied by the
                // callback in its place.
                dataList.clear();
                orderCarDeliveryInfoAdapter.setEmptyView(view);
                orderCarDeliveryInfoAdapter.setList(dataList);
            }

            @Override
            public void onReload() {
                // Retrying sends the same request again, and its result replaces the list.
                initNetworkCarDeliveryInfo();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.refresh_standard_list;
    }
}

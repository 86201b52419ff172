/*
 * Base for list tabs made of a SmartRefreshLayout that wraps a RecyclerView, inflated from
 * refresh_recycler_view. A pull-to-refresh first notifies the optional tab listener and then
 * reloads page 1 through initNetworkOrders. Here that method only records the page number, so
 * subclasses extend it to fetch data. When a launched activity returns, itemView is enabled again
 * and a RESULT_OK result triggers an automatic refresh.
 */
package com.velmenia.seller.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.order.OrderScreenBean;

import java.math.BigDecimal;

/**
 * 一键下单基础类
 */
public class BaseTabFragment extends BaseFragment {

    /**
     * 刷新
     */
    public SmartRefreshLayout refreshLayout;
    /**
     * list
     */
    public RecyclerView rvRefreshLayoutList;
    /**
     * Page requested last; a pull-to-refresh sets it to 1.
     */
    public int pageNo;
    protected String keyword;

    /**
     * Fixed at construction and returned by getOrderType.
     */
    private final String orderType;
    protected OrderScreenBean orderScreenBean = new OrderScreenBean();

    public BigDecimal createTimeStamp = BigDecimal.ZERO;
    /**
     * Enabled again whenever an activity result comes back.
     */
    public View itemView;
    public OnBaseOrderTabListener listener;

    public BaseTabFragment(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderType() {
        return orderType;
    }

    @Override
    public View getLayoutResId(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refresh_recycler_view, container, false);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        //初始化刷新列表
        refreshLayout = view.findViewById(R.id.refresh_layout);
        rvRefreshLayoutList = view.findViewById(R.id.rv_refresh_layout_list);
    }

    @Override
    public void initListener(View view) {
        super.initListener(view);

        // The listener is told before page 1 is requested.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            if (listener != null) {
                listener.onRefresh();
            }

            initNetworkOrders(1);
        });
    }

    /**
     * 设置订单筛选条件
     */
    public void setOrderScreenBean(OrderScreenBean orderScreenBean) {
        this.orderScreenBean = orderScreenBean;
    }

    /**
     * Only stores the page; overrides are expected to send the request after calling super.
     */
    public void initNetworkOrders(int index) {
        pageNo = index;
    }

    /**
     * 刷新
     */
    public interface OnBaseOrderTabListener {
        void onRefresh();
    }

    public void setOnBaseOrderTabListener(OnBaseOrderTabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (itemView != null) {
            itemView.setEnabled(true);
        }

        // autoRefresh runs the refresh listener set in initListener, so a successful result
        // reloads page 1.
        if (resultCode == Activity.RESULT_OK) {
            refreshLayout.autoRefresh();
        }
    }
}

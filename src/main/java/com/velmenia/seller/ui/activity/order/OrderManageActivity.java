/*
 * Holds two fragments, orders and delivery orders, in one container and switches between them. The
 * current tab is fragmentFlag, a permission path string that comes from the "FRAGMENT_FLAG" extra
 * or from the two top tabs. tabSelection adds each fragment on first use and afterwards only shows
 * or hides it, so each fragment keeps its state. The cached user's authorities decide whether the
 * tab bar or a single title is shown. The search icon opens OrderSearchActivity with the current
 * flag.
 */
package com.velmenia.seller.ui.activity.order;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.UserDataBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.fragment.order.DeliveryFragment;
import com.velmenia.seller.ui.fragment.order.OrderFragment;
import com.velmenia.seller.util.Tools;

import java.util.List;

/**
 * 订单管理
 */
public class OrderManageActivity extends BaseActivity {

    /**
     * 订单 Fragment
     */
    private OrderFragment orderFragment;

    /**
     * 配送单 Fragment
     */
    private DeliveryFragment deliveryFragment;

    /**
     * Only the exact delivery path selects the delivery tab; null or any other value selects
     * orders.
     */
    private String fragmentFlag;

    /**
     * Toolbar passed to each fragment through setDialogView.
     */
    private View llOrderManageToolbar;

    /**
     * Left tab selects orders and right tab selects delivery orders.
     */
    private TextView tvOrderManageTopLeft, tvOrderManageTopRight;

    @Override
    public void initView() {
        super.initView();

        TextView tvOrderManageContent = findViewById(R.id.tv_order_manage_content);
        llOrderManageToolbar = findViewById(R.id.ll_order_manage_toolbar);
        View llOrderManage = findViewById(R.id.ll_order_manage);

        tvOrderManageTopLeft = findViewById(R.id.tv_order_manage_top_left);
        tvOrderManageTopRight = findViewById(R.id.tv_order_manage_top_right);

        // Null when the extra is absent, which opens the orders tab.
        fragmentFlag = getIntent().getStringExtra("FRAGMENT_FLAG");

        Log.d(TAG, "initView: " + fragmentFlag);

        // Must run after the toolbar and tab views are found, because it passes the toolbar to a
        // new fragment and styles both tabs.
        tabSelection();

        // An empty USER_DATA skips the authority check, so neither the tab bar nor a title is made
        // visible here.
        String data = spUser.getString("USER_DATA", "");
        if (!Tools.isEmpty(data)) {
            UserDataBean.Data userData = JSON.parseObject(data, UserDataBean.Data.class);
            List<String> authorities = userData.getAuthorities();

            //判断用户权限: 既有订单管理又有配送单管理时显示切换栏, 否则只显示对应标题
            if (authorities.contains("/agency/deliveryOrder/list") && authorities.contains("/agency/storeOrder/orderList/all")) {
                llOrderManage.setVisibility(View.VISIBLE);
            } else {
                if (authorities.contains("/agency/deliveryOrder/list")) {
                    tvOrderManageContent.setText(R.string.delivery_manage);
                    tvOrderManageContent.setVisibility(View.VISIBLE);
                } else if (authorities.contains("/agency/storeOrder/orderList/all")) {
                    tvOrderManageContent.setText(R.string.order_manage);
                    tvOrderManageContent.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Tab 切换页面
     */
    private void tabSelection() {
        boolean isDelivery = "/agency/deliveryOrder/list".equals(fragmentFlag);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (isDelivery) {
            if (deliveryFragment == null) {
                deliveryFragment = new DeliveryFragment();
                deliveryFragment.setFragmentFlag(fragmentFlag);
                deliveryFragment.setDialogView(llOrderManageToolbar);
                // Each fragment is added only once; later switches only show it or hide it.
                fragmentTransaction.add(R.id.fl_order_manage_content, deliveryFragment);
            } else {
                fragmentTransaction.show(deliveryFragment);
            }
            if (orderFragment != null) {
                fragmentTransaction.hide(orderFragment);
            }
        } else {
            if (orderFragment == null) {
                orderFragment = new OrderFragment();
                orderFragment.setFragmentFlag(fragmentFlag);
                orderFragment.setDialogView(llOrderManageToolbar);
                fragmentTransaction.add(R.id.fl_order_manage_content, orderFragment);
            } else {
                fragmentTransaction.show(orderFragment);
            }
            if (deliveryFragment != null) {
                fragmentTransaction.hide(deliveryFragment);
            }
        }

        // The active tab gets the selected state and orange text, and the other tab gets white
        // text.
        tvOrderManageTopLeft.setSelected(!isDelivery);
        tvOrderManageTopRight.setSelected(isDelivery);

        tvOrderManageTopLeft.setTextColor(ContextCompat.getColor(this, isDelivery ? R.color.white : R.color.orange));
        tvOrderManageTopRight.setTextColor(ContextCompat.getColor(this, isDelivery ? R.color.orange : R.color.white));

        // commitAllowingStateLoss lets the switch go through even after state is saved, though it
        // may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(tvOrderManageTopLeft, tvOrderManageTopRight);

        // The search screen gets the current flag, so it searches the list that is in view.
        findViewById(R.id.iv_order_manage_search).setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), OrderSearchActivity.class);
            intent.putExtra("FRAGMENT_FLAG", fragmentFlag);
            startActivity(intent);
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_order_manage_top_left:
            case R.id.tv_order_manage_top_right:
                // The flag must be updated before tabSelection, which reads it to choose the
                // fragment.
                fragmentFlag = view.getId() == R.id.tv_order_manage_top_right ?
                        "/agency/deliveryOrder/list" : "/agency/storeOrder/orderList/all";
                //Tab 切换选择
                tabSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_order_manage;
    }
}

/*
 * Base for order-list fragments that filter their orders through a dropdown dialog. During
 * initView the fragment flag set by setFragmentFlag is mapped to a tab index, so the flag must be
 * set before the view is created. Tapping the filter button opens OrderScreenDialog, anchored on
 * the view given to setDialogView. Picking a filter stores the chosen bean, keeps the previous
 * index, switches to the chosen order type and asks the listener to reload.
 */
package com.velmenia.seller.ui.fragment;

import android.view.Gravity;
import android.view.View;

import com.velmenia.seller.R;
import com.velmenia.seller.bean.order.OrderScreenBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.widget.dialog.OrderScreenDialog;

import java.math.BigDecimal;

/**
 * 订单管理基础
 */
public abstract class BaseOrderFragment extends BaseFragment {


    /**
     * Becomes true once a filter has been chosen; nothing here resets it.
     */
    public boolean isScreen;

    /**
     * oldFragmentOrderIndex keeps the index from before the last filter choice, and
     * fragmentOrderIndex is the one currently shown.
     */
    protected int oldFragmentOrderIndex, //切换为选择条件 返回值
            fragmentOrderIndex; //默认=0  切换为选择条件 默认值
    protected OrderScreenBean orderScreenBean;

    //筛选
    private View dialogView;
    private String fragmentFlag;

    private OnBaseOrderListener baseOrderListener;

    /**
     * 获取订单类型
     */
    public abstract String getOrderType();

    public interface OnBaseOrderListener {
        void initNetworkOrders();
    }

    /**
     * 订单列表标签索引
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        // Maps known list paths to tab indexes, for example ".../orderList/16" gives 2; any other
        // flag leaves the index as it was.
        switch (fragmentFlag) {
            case "/agency/storeOrder/orderList/14":
                fragmentOrderIndex = 1;
                break;
            case "/agency/storeOrder/orderList/16":
                fragmentOrderIndex = 2;
                break;
            case "/agency/storeOrder/orderList/20":
                fragmentOrderIndex = 3;
                break;
            case "/agency/storeOrder/orderList/40":
                fragmentOrderIndex = 4;
                break;
            case "":
                fragmentOrderIndex = 0;
                break;
            case "/agency/storeOrder/orderList/0":
                fragmentOrderIndex = 5;
                break;
            default:
                break;
        }
    }

    @Override
    public void initListener(View view) {
        // The layout must contain iv_order_manage_screen, or this call throws.
        super.initListener(view);
        //筛选按钮
        view.findViewById(R.id.iv_order_manage_screen).setOnClickListener(this::setOnScreenClickListener);
    }

    /**
     * 筛选选择订单类型选择
     */
    public void setBaseOrderListener(OnBaseOrderListener listener) {
        baseOrderListener = listener;
    }

    /**
     * 筛选按钮点击-选择订单筛选信息
     */
    private void setOnScreenClickListener(View v) {
        // The dialog starts from the current filter bean, which stays null until a filter is
        // chosen unless a subclass sets it.
        OrderScreenDialog orderScreenDialog = new OrderScreenDialog(orderScreenBean);

        //回调之后时间
        orderScreenDialog.setOnOrderScreenListener(selectOrderScreenBean -> {

            orderScreenDialog.dismiss(); // 取消弹框
            isScreen = true;

            orderScreenBean = selectOrderScreenBean;
            // The old index is saved before it is overwritten with the selected order type.
            oldFragmentOrderIndex = fragmentOrderIndex;
            fragmentOrderIndex = selectOrderScreenBean.getSelectOrderType();

            if (baseOrderListener != null) {
                baseOrderListener.initNetworkOrders();
            }
        });
        //筛选效果展示
        orderScreenDialog.setFragmentOrderIndex((BaseActivity) getActivity(), fragmentOrderIndex, getOrderType());
        // Shown below dialogView, so setDialogView must have been called first.
        orderScreenDialog.showAsDropDown(dialogView, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示数量
     */
    protected String number(BigDecimal number) {
        // Uses the integer part of the value: 0 or less gives an empty label, 150 gives "99+", and
        // 5 gives "5".
        if (number.intValue() <= 0) {
            return "";
        }
        return number.intValue() > 99 ? "99+" : number.toPlainString();
    }

    /**
     * 网络请求
     */
    public abstract void initNetworkOrder();

    /**
     * Must be called before the view is created, since initView switches on this value.
     */
    public void setFragmentFlag(String fragmentFlag) {
        this.fragmentFlag = fragmentFlag;
    }

    /**
     * 筛选 定位dialog
     */
    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }
}

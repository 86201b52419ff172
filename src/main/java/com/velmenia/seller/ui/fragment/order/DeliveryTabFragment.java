package com.velmenia.seller.ui.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.BaseBean;
import com.velmenia.seller.bean.delivery.DeliveryBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.activity.order.OrderDetailActivity;
import com.velmenia.seller.ui.adapter.DeliveryAdapter;
import com.velmenia.seller.ui.fragment.BaseTabFragment;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.IntentCodes;
import com.velmenia.seller.util.OkGoUtil;
import com.velmenia.seller.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Desc: 各状态下的发货单标签页
 * @Package: com.velmenia.seller.ui.fragment.order
 */
public class DeliveryTabFragment extends BaseTabFragment {

    private DeliveryAdapter deliveryAdapter;
    private List<DeliveryBean.DeliveryList> deliveryBeans = new ArrayList<>();

    /**
     * 参考类<code>BaseTabFragment</code>
     *
     * @param status
     */
    public DeliveryTabFragment(String status) {
        // status is one of "", "20", "30", "40" or "50", as passed by DeliveryFragment.
        super(status);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The adapter is built around deliveryBeans. Later loads hand it the current list through
        // setList.
        deliveryAdapter = new DeliveryAdapter(deliveryBeans);
        deliveryAdapter.setOnDeliveryListener(new DeliveryAdapter.OnDeliveryListener() {
            @Override
            public void delete(String customerCode, String deliveryCode) {
                initNetworkDeliveryDelete(customerCode, deliveryCode);
            }

            @Override
            public void deliveryClose(String deliveryOrderCode) {
                initNetworkDeliveryClose(deliveryOrderCode);
            }

            @Override
            public void refuseClose(String deliveryOrderCode) {
                initNetworkDeliveryRefuse(deliveryOrderCode);
            }

            @Override
            public void onClick(String deliveryOrderCode) {
                Intent intent = new Intent();
                intent.setClass(requireActivity(), OrderDetailActivity.class);
                intent.putExtra("FRAGMENT_FLAG", "/agency/deliveryOrder/list");
                intent.putExtra("ORDER_CODE", deliveryOrderCode);
                // Both entry points open the detail with request code 109.
                startActivityForResult(intent, IntentCodes.ORDER_DETAILS_REQUEST_CODE);
            }
        });

        // pageNo is incremented before the request, so each load-more asks for the next page.
        initBaseQuickAdapter(rvRefreshLayoutList, deliveryAdapter, () -> initNetworkOrders(++pageNo));
        initNetworkOrders(1);
    }

    @Override
    public void initListener(View rootView) {
        super.initListener(rootView);
        deliveryAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Clicks within 1000 ms of lastClickTime are ignored.
            long time = SystemClock.elapsedRealtime();
            if (time - lastClickTime > 1000) {
                DeliveryBean.DeliveryList deliveryBean = deliveryBeans.get(position);
                lastClickTime = time;
                Intent intent = new Intent();
                intent.setClass(view.getContext(), OrderDetailActivity.class);
                intent.putExtra("FRAGMENT_FLAG", "/agency/deliveryOrder/list");
                intent.putExtra("ORDER_CODE", deliveryBean.getDeliveryOrderCode());
                startActivityForResult(intent, IntentCodes.ORDER_DETAILS_REQUEST_CODE);
            }
        });
    }

    @Override
    public void initNetworkOrders(int pageNo) {
        super.initNetworkOrders(pageNo);
        // Page 1 starts empty with a loading view, so stale rows never show while it loads.
        if (1 == pageNo) {
            deliveryBeans.clear();
            deliveryAdapter.setEmptyView(emptyLoadingView());
            deliveryAdapter.setList(deliveryBeans);
        }
        // 3 is only the initial capacity. Up to six parameters may be added.
        HashMap<String, String> params = new HashMap<>(3);
        params.put("pageSign", getOrderType());
        params.put("size", String.valueOf(10));
        // Later pages are anchored on the createTimeStamp of the last row received. Page 1 never
        // sends it, so it always starts from the top.
        if (createTimeStamp.doubleValue() > 0.0 && pageNo > 1) {
            params.put("createTimeStamp", createTimeStamp.toString());
        }
        // 拼接搜索
        if (!Tools.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // The date range is sent only when both ends are set.
        if (null != orderScreenBean && !Tools.isEmpty(orderScreenBean.getBeginDate()) && !Tools.isEmpty(orderScreenBean.getEndDate())) {
            params.put("beginDate", orderScreenBean.getBeginDate());
            params.put("endDate", orderScreenBean.getEndDate());
        }
        OkGoUtil.getInstance().get(((BaseActivity) getActivity()), Constant.URL_DELIVERY_ORDERS, params, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                refreshLayout.finishRefresh();
                deliveryAdapter.getLoadMoreModule().loadMoreComplete();
                DeliveryBean deliveryBean = JSON.parseObject(result, DeliveryBean.class);
                if (200 == deliveryBean.getRecode()) {
                    List<DeliveryBean.DeliveryList> datalist = deliveryBean.getDatalist();

                    // An empty page keeps the previous cursor.
                    if (!datalist.isEmpty()) {
                        // 获取时间戳
                        DeliveryBean.DeliveryList deliveryList = datalist.get(datalist.size() - 1);
                        createTimeStamp = deliveryList.getCreateTimeStamp();
                    }
                    if (pageNo == 1) {
                        // Page 1 replaces the list object itself, and later pages append to that
                        // new list.
                        deliveryBeans = datalist;
                    } else {
                        deliveryBeans.addAll(datalist);
                    }

                    deliveryAdapter.setList(deliveryBeans);

                    // Load-more is ended only when the server total is 10 or fewer.
                    if (10 >= deliveryBean.getTotal()) {
                        deliveryAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                } else {
                    deliveryBeans.clear();
                    deliveryAdapter.setList(deliveryBeans);
                }

                if (deliveryBeans.isEmpty()) {
                    deliveryAdapter.setEmptyView(emptySearchView(R.mipmap.order_empty, getString(R.string.delivery_empty)));
                }

            }

            @Override
            public void onError(View error) {
                refreshLayout.finishRefresh();
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(error);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                // The retry repeats the same page number; after a failure emptied the list it
                // starts again from page 1, so the earlier pages come back too.
                initNetworkOrders(deliveryBeans.isEmpty() ? 1 : pageNo);
            }
        });
    }

    private void initNetworkDeliveryDelete(String customerCode, String deliveryCode) {
        showLoading();
        // The body is a JSON array holding the single code, e.g. ["D1"].
        JSONArray pk = new JSONArray();
        pk.add(deliveryCode);
        OkGoUtil.getInstance().delete(((BaseActivity) getActivity()), Constant.URL_DELIVERY_DELETE, pk.toJSONString(), new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                boolean isSuccess = 200 == baseBean.getRecode();
                DialogUtils.getInstance().showTipsDialog(getActivity(), "删除发货单",
                        isSuccess ? "删除成功" : baseBean.getMsg(), "", i -> {
                            // Here the refresh follows a confirm (i == 1) whether or not the
                            // delete succeeded.
                            if (1 == i) {
                                if (null != listener) {
                                    listener.onRefresh();
                                }
                                initNetworkOrders(1);
                            }
                        });
            }

            @Override
            public void onError(View error) {
                hideLoading();
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(error);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                // customerCode is not sent and is only carried into the retry.
                initNetworkDeliveryDelete(customerCode, deliveryCode);
            }
        });
    }

    /**
     * 拒绝关闭申请
     */
    private void initNetworkDeliveryRefuse(String deliveryOrderCode) {
        showLoading();
        // The code is appended to the path, e.g. URL_DELIVERY_ORDERS + "/D1/refuse".
        OkGoUtil.getInstance().post((BaseActivity) getActivity(), Constant.URL_DELIVERY_ORDERS + "/" + deliveryOrderCode + "/refuse", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                boolean isSuccess = 200 == baseBean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "拒绝关闭申请",
                        isSuccess ? ("拒绝关闭发货单（" + deliveryOrderCode + "）申请成功。") : baseBean.getMsg(), "", i -> {
                            // The listener refresh and the reload of page 1 run only after success
                            // and a confirm.
                            if (isSuccess && 1 == i) {
                                if (null != listener) {
                                    listener.onRefresh();
                                }
                                initNetworkOrders(1);
                            }
                        });
            }

            @Override
            public void onError(View error) {
                hideLoading();
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(error);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                initNetworkDeliveryRefuse(deliveryOrderCode);
            }
        });
    }

    /**
     * 关闭发货单
     */
    private void initNetworkDeliveryClose(String deliveryOrderCode) {
        showLoading();
        // Same path scheme as refuse, ending in "/close".
        OkGoUtil.getInstance().post((BaseActivity) getActivity(), Constant.URL_DELIVERY_ORDERS + "/" + deliveryOrderCode + "/close", new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                hideLoading();
                BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                boolean isSuccess = 200 == baseBean.getRecode();
                DialogUtils.getInstance().showTipsDialog(context, "关闭发货单",
                        isSuccess ? "发货单（" + deliveryOrderCode + "）已关闭" : baseBean.getMsg(), "", i -> {
                            if (isSuccess && 1 == i) {
                                if (null != listener) {
                                    listener.onRefresh();
                                }
                                initNetworkOrders(1);
                            }
                        });
            }

            @Override
            public void onError(View error) {
                hideLoading();
                deliveryBeans.clear();
                deliveryAdapter.setEmptyView(error);
                deliveryAdapter.setList(deliveryBeans);
            }

            @Override
            public void onReload() {
                initNetworkDeliveryClose(deliveryOrderCode);
            }
        });
    }
}

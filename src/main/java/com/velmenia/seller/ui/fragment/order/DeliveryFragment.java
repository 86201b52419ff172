package com.velmenia.seller.ui.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.delivery.DeliveryCountNumBean;
import com.velmenia.seller.bean.order.OrderScreenBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.fragment.BaseOrderFragment;
import com.velmenia.seller.ui.fragment.BaseTabFragment;
import com.velmenia.seller.util.Constant;
import com.velmenia.seller.util.DateUtil;
import com.velmenia.seller.util.OkGoUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

/**
 * @Desc: 发货管理
 * @Package: com.velmenia.seller.ui.fragment.order
 */
public class DeliveryFragment extends BaseOrderFragment {

    private LinearLayout empty;
    private TabLayout tabDeliveryManage;
    private ViewPager vpDeliveryManageList;

    private final List<SpannableStringBuilder> tabs = new ArrayList<>();
    private final List<BaseTabFragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter fragmentPagerAdapter;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private DeliveryCountNumBean.Data oldCountBean = new DeliveryCountNumBean.Data();

    @Override
    public View getLayoutResId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_manage, container, false);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        empty = rootView.findViewById(R.id.empty);
        tabDeliveryManage = rootView.findViewById(R.id.tab_delivery_manage);
        vpDeliveryManageList = rootView.findViewById(R.id.vp_delivery_manage_list);

        initScreen();

        initFragment();
    }

    /**
     * Resets the filter to the last 30 days, ending today, both as yyyy-MM-dd. It runs on every
     * call, so a custom range is lost whenever this is called again.
     */
    private void initScreen() {
        if (null == orderScreenBean) {
            orderScreenBean = new OrderScreenBean();
        }
        long timestamp = System.currentTimeMillis();
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(timestamp);
        // 往前 30 天
        calendar.add(Calendar.DATE, -30);
        orderScreenBean.setEndDate(DateUtil.getDateTime(timestamp, "yyyy-MM-dd"));
        orderScreenBean.setBeginDate(DateUtil.getDateTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
    }

    @Override
    public void initListener(View rootView) {
        super.initListener(rootView);
        // Every tab gets a blank OrderScreenBean first, so only the current tab keeps the filter.
        // A tab change since the last load refetches the counts, which then load that tab through
        // initDeliveryHandler. Otherwise the current tab reloads page 1 directly.
        setBaseOrderListener(() -> {
            if (!fragments.isEmpty() && fragmentOrderIndex < fragments.size()) {
                for (BaseTabFragment baseTabFragment : fragments) {
                    baseTabFragment.setOrderScreenBean(new OrderScreenBean());
                }
                BaseTabFragment baseTabFragment = fragments.get(fragmentOrderIndex);
                baseTabFragment.setOrderScreenBean(orderScreenBean);
                if (fragmentOrderIndex != oldFragmentOrderIndex) {
                    initNetworkOrder();
                } else {
                    baseTabFragment.initNetworkOrders(1);
                }
            }
        });
    }

    /**
     * 加载每个标签 fragment 页面
     */
    private void initFragment() {
        emptyLoadingView(empty);

        // The list order is the tab order. fragments.get(i) is shown under tabs.get(i) in
        // initDeliveryHandler, so both lists must keep five entries in the same order.
        fragments.clear();
        DeliveryTabFragment allFragment = new DeliveryTabFragment("");
        DeliveryTabFragment waitDeliveryFragment = new DeliveryTabFragment("20");
        DeliveryTabFragment waitReceivingFragment = new DeliveryTabFragment("30");
        DeliveryTabFragment transactionSuccessShipmentFragment = new DeliveryTabFragment("40");
        DeliveryTabFragment closedFragment = new DeliveryTabFragment("50");
        fragments.add(allFragment);
        fragments.add(waitDeliveryFragment);
        fragments.add(waitReceivingFragment);
        fragments.add(transactionSuccessShipmentFragment);
        fragments.add(closedFragment);

        for (BaseTabFragment fragment : fragments) {
            fragment.setOrderScreenBean(orderScreenBean);
            // A refresh inside any tab refetches the counts, so the tab titles stay current.
            fragment.setOnBaseOrderTabListener(this::initNetworkOrder);
        }

        initNetworkOrder();
    }

    /**
     * 发送网络请求，获取发货单数量
     */
    @Override
    public void initNetworkOrder() {
        // Fetches the per-status counts. Every successful fetch ends in initDeliveryHandler, which
        // also loads the current tab's orders.
        OkGoUtil.getInstance().get(((BaseActivity) getActivity()), Constant.URL_DELIVERY_ORDERS_GET_COUNT, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String result) {
                empty.setVisibility(View.GONE);
                DeliveryCountNumBean deliveryCountBean = JSON.parseObject(result, DeliveryCountNumBean.class);
                // On a non-200 code only a toast is shown, and the tabs and pages stay as they
                // were.
                if (200 == (deliveryCountBean.getRecode())) {
                    DeliveryCountNumBean.Data count = deliveryCountBean.getCount();
                    // Throws if the response has no count object.
                    initDeliveryHandler(Objects.requireNonNull(count));
                } else {
                    Toast.makeText(context.getApplicationContext(), deliveryCountBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View error) {
                emptyView(empty, error);
            }

            @Override
            public void onReload() {
                initNetworkOrder();
            }
        });
    }

    /**
     * 根据发货管理状态值的数量展示对应的标签 UI
     *
     * @param countBean 发货管理状态数量实体类
     */
    private void initDeliveryHandler(DeliveryCountNumBean.Data countBean) {
        SpannableStringBuilder allTabs = new SpannableStringBuilder(getString(R.string.all));
        // 待处理
        BigDecimal dealValue = countBean.getDeal();
        BigDecimal deliveriedValue = countBean.getDeliveried();
        BigDecimal affirmValue = countBean.getAffirm();
        BigDecimal closeValue = countBean.getClose();

        // The orange span starts at the label length, so it covers the space and the number. For a
        // 3-character label followed by " 12", it runs from index 3 to 6.
        int noShipStart = getString(R.string.no_ship).length();
        SpannableStringBuilder noShipTabs = new SpannableStringBuilder(getString(R.string.no_ship) + " " + number(dealValue));
        ForegroundColorSpan noShipForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.orange));
        noShipTabs.setSpan(noShipForegroundColorSpan, noShipStart, noShipTabs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        int waitReceivingStart = getString(R.string.wait_receiving_goods).length();
        SpannableStringBuilder waitReceivingTabs = new SpannableStringBuilder(getString(R.string.wait_receiving_goods) + " " + number(deliveriedValue));
        ForegroundColorSpan waitReceivingForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.orange));
        waitReceivingTabs.setSpan(waitReceivingForegroundColorSpan, waitReceivingStart, waitReceivingTabs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        int alreadyReceivingStart = getString(R.string.already_receiving_goods).length();
        SpannableStringBuilder alreadyReceivingTabs = new SpannableStringBuilder(getString(R.string.already_receiving_goods) + " " + number(affirmValue));
        ForegroundColorSpan alreadyReceivingForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.orange));
        alreadyReceivingTabs.setSpan(alreadyReceivingForegroundColorSpan, alreadyReceivingStart, alreadyReceivingTabs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        int closedStart = getString(R.string.closed).length();
        SpannableStringBuilder closedTabs = new SpannableStringBuilder(getString(R.string.closed) + " " + number(closeValue));
        ForegroundColorSpan closedForegroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.orange));
        closedTabs.setSpan(closedForegroundColorSpan, closedStart, closedTabs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Compares against the last applied counts. oldCountBean starts as an empty Data, so the
        // first response is always applied through the tabs.isEmpty() check.
        boolean dealDiff = !dealValue.equals(oldCountBean.getDeal());
        boolean deliveriedDiff = !deliveriedValue.equals(oldCountBean.getDeliveried());
        boolean affirmDiff = !affirmValue.equals(oldCountBean.getAffirm());
        boolean closedDiff = !closeValue.equals(oldCountBean.getClose());

        // Titles and the adapter are rebuilt only on the first call or when some count changed.
        // Otherwise only the current page is reloaded below.
        if (tabs.isEmpty() || dealDiff || deliveriedDiff || affirmDiff || closedDiff) {
            oldCountBean = countBean;
            if (tabs.isEmpty()) {
                tabs.add(allTabs);
                tabs.add(noShipTabs);
                tabs.add(waitReceivingTabs);
                tabs.add(alreadyReceivingTabs);
                tabs.add(closedTabs);

                // Guarded so repeated rebuilds never stack a second listener.
                if (null == onPageChangeListener) {
                    onPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            Log.d(TAG, "onPageSelected: " + position);
                            // A page change not caused by the filter (isScreen false) resets the
                            // date range. The flag is cleared so it applies to one page change
                            // only.
                            if (!isScreen) {
                                initScreen();
                            }
                            isScreen = false;
                            oldFragmentOrderIndex = fragmentOrderIndex;
                            fragmentOrderIndex = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                    vpDeliveryManageList.addOnPageChangeListener(onPageChangeListener);
                }
                // Runs once. Later title changes take effect through setAdapter below.
                tabDeliveryManage.setupWithViewPager(vpDeliveryManageList);
            } else {
                tabs.set(0, allTabs);
                tabs.set(1, noShipTabs);
                tabs.set(2, waitReceivingTabs);
                tabs.set(3, alreadyReceivingTabs);
                tabs.set(4, closedTabs);
            }

            if (null == fragmentPagerAdapter) {
                // Only the visible page is resumed, and neighbouring pages stay started.
                fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return fragments.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int position) {
                        // Titles are the spanned strings, so the counts appear in the tabs.
                        return tabs.get(position);
                    }
                };
            }
            // Setting the adapter again makes the tabs re-read the replaced titles. The code
            // treats the pager as back on page 0, hence the reset of oldFragmentOrderIndex.
            vpDeliveryManageList.setAdapter(fragmentPagerAdapter);
            oldFragmentOrderIndex = 0;
        }
        if (fragmentOrderIndex != oldFragmentOrderIndex) {
            // The pager's default offscreen limit of 1 keeps adjacent pages already created, so
            // their own initView load does not run again. They are therefore loaded here
            // explicitly.
            if (oldFragmentOrderIndex + 1 == fragmentOrderIndex || oldFragmentOrderIndex - 1 == fragmentOrderIndex) {
                fragments.get(fragmentOrderIndex).initNetworkOrders(1);
            }
            // Jumps straight to the wanted page without the scroll animation.
            vpDeliveryManageList.setCurrentItem(fragmentOrderIndex, false);
        } else {
            fragments.get(fragmentOrderIndex).initNetworkOrders(1);
        }

    }

    @Override
    public String getOrderType() {
        // This path is also sent as pageSign and as FRAGMENT_FLAG by the tabs.
        return "/agency/deliveryOrder/list";
    }
}

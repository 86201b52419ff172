/*
 * Shows the seller's orders as six tabs in a ViewPager. Each tab is an OrderTabFragment built with
 * its own status code, and the tab titles carry counts fetched from the server. Setup first runs
 * initScreen, which resets the shared filter bean to its defaults and a 30-day date range, then
 * initFragment, which creates the tabs and requests the counts. Each successful count response
 * goes to initOrderHandler, which rebuilds the titles, wires the pager once, and then switches to
 * or reloads the selected tab. The inherited fragmentOrderIndex and oldFragmentOrderIndex track
 * the selected and previous page across the page listener, the filter callback and the count
 * handler.
 */
package com.velmenia.seller.ui.fragment.order;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.order.OrderCountNumBean;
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
 * 订单模块
 *
 */
public class OrderFragment extends BaseOrderFragment {

    /**
     * Placeholder for the loading and error states; it is hidden once a count response arrives.
     */
    private LinearLayout empty;

    private TabLayout tabOrderManage;

    private ViewPager vpOrderManageList;

    /**
     * Last counts written into the titles. Each new response is compared with these to decide
     * whether titles and adapter need rebuilding.
     */
    private OrderCountNumBean.Data oldCountNumBean = new OrderCountNumBean.Data();

    /**
     * Tab titles by position, parallel to fragments. The adapter reads titles from here, so both
     * lists must keep the same length, six once filled.
     */
    private final List<SpannableStringBuilder> tabs = new ArrayList<>();

    private final List<BaseTabFragment> fragments = new ArrayList<>();

    /**
     * Kept in a field so the listener is created and added only once, although initOrderHandler
     * runs on every count response.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Created once and reused. It is handed to the pager again on every rebuild.
     */
    private FragmentPagerAdapter fragmentPagerAdapter;

    @Override
    public View getLayoutResId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the inflated root view, not a resource id. attachToRoot is false, so the
        // fragment machinery attaches it.
        return inflater.inflate(R.layout.fragment_order_manage, container, false);
    }

    @Override
    public String getOrderType() {
        return "/agency/storeOrder/orderList/all";
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        empty = view.findViewById(R.id.empty);
        tabOrderManage = view.findViewById(R.id.tab_order_manage);
        vpOrderManageList = view.findViewById(R.id.vp_order_manage_list);

        // Order matters: the filter bean must exist before initFragment passes it to every tab.
        initScreen();
        initFragment();
    }

    @Override
    public void initListener(View view) {
        super.initListener(view);

        // Runs when the base class reports a filter action. Nothing happens while the selected
        // index has no matching tab.
        setBaseOrderListener(() -> {
            if (!fragments.isEmpty()) {
                if (fragmentOrderIndex < fragments.size()) {
                    // Each tab first gets a fresh bean holding only the last-30-day range, so
                    // earlier filters don't stay on tabs other than the selected one.
                    for (BaseTabFragment baseTabFragment : fragments) {
                        OrderScreenBean tabScreenBean = new OrderScreenBean();
                        long currentTimeMillis = System.currentTimeMillis();
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTimeInMillis(currentTimeMillis);
                        // DAY_OF_MONTH arithmetic rolls across month and year boundaries. For
                        // example, the 10th minus 30 days, after a 31-day month, gives the 11th of
                        // that month.
                        calendar.add(Calendar.DAY_OF_MONTH, -30);
                        tabScreenBean.setEndDate(DateUtil.getDateTime(currentTimeMillis, "yyyy-MM-dd"));
                        tabScreenBean.setBeginDate(DateUtil.getDateTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
                        baseTabFragment.setOrderScreenBean(tabScreenBean);
                    }
                    // The selected tab alone gets the shared, filtered bean, replacing the default
                    // set in the loop.
                    fragments.get(fragmentOrderIndex).setOrderScreenBean(orderScreenBean);
                    // After a tab change, the counts are refetched and initOrderHandler switches
                    // and loads. Otherwise the current tab just reloads from page 1.
                    if (fragmentOrderIndex != oldFragmentOrderIndex) {
                        initNetworkOrder();
                    }else {
                        fragments.get(fragmentOrderIndex).initNetworkOrders(1);
                    }
                }
            }
        });
    }

    private void initScreen() {
        // Keeps an existing bean and blanks each listed filter field instead of making a new
        // instance. Fields not listed keep their values.
        if (orderScreenBean == null) {
            orderScreenBean = new OrderScreenBean();
        } else {
            orderScreenBean.setApplyStopDelivery("");
            orderScreenBean.setPaymentType("");
            orderScreenBean.setAgentPayFlag("");
            orderScreenBean.setRefundStatus("");
            orderScreenBean.setLogisticsType("");
            orderScreenBean.setShipment("");
            orderScreenBean.setPaymentSituation("");
        }
        // The range ends today and begins 30 days earlier, both formatted as yyyy-MM-dd.
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        orderScreenBean.setEndDate(DateUtil.getDateTime(currentTimeMillis, "yyyy-MM-dd"));
        orderScreenBean.setBeginDate(DateUtil.getDateTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
    }

    private void initFragment() {
        emptyLoadingView(empty);
        fragments.clear();
        // Tab order must match the title order in initOrderHandler. The first tab, titled with
        // R.string.all, gets an empty code.
        fragments.add(new OrderTabFragment(""));
        fragments.add(new OrderTabFragment("14"));
        fragments.add(new OrderTabFragment("16"));
        fragments.add(new OrderTabFragment("20"));
        fragments.add(new OrderTabFragment("40"));
        fragments.add(new OrderTabFragment("0"));
        for (BaseTabFragment baseTabFragment : fragments) {
            baseTabFragment.setOrderScreenBean(orderScreenBean);
            // Every tab can call back into initNetworkOrder to refresh the counts and titles.
            baseTabFragment.setOnBaseOrderTabListener(this::initNetworkOrder);
        }
        // The first page load also goes through here: the count response reaches initOrderHandler,
        // which loads the selected tab.
        initNetworkOrder();
    }

    @Override
    public void initNetworkOrder() {
        OkGoUtil.getInstance().get((BaseActivity) getActivity(), Constant.URL_ORDERS_COUNT, new OkGoUtil.OnOkGoListener() {
            @Override
            public void onSuccess(Context context, String data) {
                empty.setVisibility(View.GONE);
                OrderCountNumBean orderCountNumBean = JSON.parseObject(data, OrderCountNumBean.class);
                // Only recode 200 updates the tabs, and requireNonNull throws if such a response
                // has no count data. Any other code shows the server message and leaves the tabs
                // unchanged.
                if (200 == orderCountNumBean.getRecode()) {
                    initOrderHandler(Objects.requireNonNull(orderCountNumBean.getCountNum()));
                } else {
                    Toast.makeText(context.getApplicationContext(), orderCountNumBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(View view) {
                // Shows the error state. Its reload action comes back through onReload.
                emptyView(empty, view);
            }

            @Override
            public void onReload() {
                // Shows loading again and repeats the same request.
                emptyLoadingView(empty);
                initNetworkOrder();
            }
        });
    }

    private void initOrderHandler(OrderCountNumBean.Data countNumBean) {
        BigDecimal quotePriceCount = countNumBean.getQuotePrice();
        BigDecimal toPayCount = countNumBean.getToPay();
        BigDecimal dealCount = countNumBean.getDeal();
        SpannableStringBuilder all = new SpannableStringBuilder(getString(R.string.all));
        // The colour span starts right after the label and runs to the end, covering the space and
        // the number. For a 4-character label and a count of 12, the text has 7 characters and the
        // span covers 4 to 7.
        int quotedPriceStart = getString(R.string.quoted_price).length();
        SpannableStringBuilder quotedPrice = new SpannableStringBuilder(getString(R.string.quoted_price) + " " + number(quotePriceCount));
        quotedPrice.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.orange)), quotedPriceStart,
                quotedPrice.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int paymentStart = getString(R.string.payment).length();
        SpannableStringBuilder payment = new SpannableStringBuilder(getString(R.string.payment) + " " + number(countNumBean.getToPay()));
        payment.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.orange)), paymentStart,
                payment.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        int shipStart = getString(R.string.ship).length();
        SpannableStringBuilder ship = new SpannableStringBuilder(getString(R.string.ship) + " " + number(countNumBean.getDeal()));
        ship.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.orange)), shipStart,
                ship.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableStringBuilder completed = new SpannableStringBuilder(getString(R.string.completed));
        SpannableStringBuilder closed = new SpannableStringBuilder(getString(R.string.closed));

        // BigDecimal.equals also compares scale, so 5 and 5.0 count as a change. equals(null) is
        // false, so a missing old value also counts as a change.
        boolean quotePriceCountChange = !quotePriceCount.equals(oldCountNumBean.getQuotePrice());
        boolean toPayCountChange = !toPayCount.equals(oldCountNumBean.getToPay());
        boolean dealCountChange = !dealCount.equals(oldCountNumBean.getDeal());

        // Titles and adapter are rebuilt only on the first response or when one of the three
        // counts changed.
        if (tabs.isEmpty() || quotePriceCountChange || toPayCountChange || dealCountChange) {
            oldCountNumBean = countNumBean;
            if (tabs.isEmpty()) {
                tabs.add(all);
                tabs.add(quotedPrice);
                tabs.add(payment);
                tabs.add(ship);
                tabs.add(completed);
                tabs.add(closed);

                // The null check keeps a rebuilt pager from getting a second listener.
                if (onPageChangeListener == null) {
                    onPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            Log.d(TAG, "onPageSelected: "+position);
                            // A page change resets the filter unless isScreen is set. The flag is
                            // cleared, so it protects only one selection.
                            if (!isScreen) {
                                initScreen();
                            }
                            isScreen = false;
                            // The previous index is kept so the filter callback can tell a tab
                            // change from a reload of the same tab.
                            oldFragmentOrderIndex = fragmentOrderIndex;
                            fragmentOrderIndex = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                    vpOrderManageList.addOnPageChangeListener(onPageChangeListener);
                }
                // Called only on the first fill. Later title changes appear when the adapter is
                // set again below.
                tabOrderManage.setupWithViewPager(vpOrderManageList);
            } else {
                // Replacing in place keeps the list at six entries, matching fragments.
                tabs.set(0, all);
                tabs.set(1, quotedPrice);
                tabs.set(2, payment);
                tabs.set(3, ship);
                tabs.set(4, completed);
                tabs.set(5, closed);
            }

            if (fragmentPagerAdapter == null) {
                // With this behaviour only the shown page reaches the resumed state.
                fragmentPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    @NonNull
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return fragments.size();
                    }

                    @Nullable
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return tabs.get(position);
                    }
                };
            }
            vpOrderManageList.setAdapter(fragmentPagerAdapter);
            // The pager is treated as back on its first page after setAdapter, so the check below
            // moves to fragmentOrderIndex when that is not 0.
            oldFragmentOrderIndex = 0;
        }

        // Example: from tab 2 to tab 3, tab 3 loads page 1 here and the pager switches. From tab 0
        // to tab 4, only the switch is issued here.
        if (fragmentOrderIndex != oldFragmentOrderIndex) {
            //两次请求的差值只有为1 才需要请求两个页面的数据
            if (oldFragmentOrderIndex+1 == fragmentOrderIndex || oldFragmentOrderIndex-1 == fragmentOrderIndex) {
                fragments.get(fragmentOrderIndex).initNetworkOrders(1);
            }
            vpOrderManageList.setCurrentItem(fragmentOrderIndex,false);
        } else {
            // The same tab is still selected, so it just reloads from page 1.
            fragments.get(fragmentOrderIndex).initNetworkOrders(1);
        }

    }

}

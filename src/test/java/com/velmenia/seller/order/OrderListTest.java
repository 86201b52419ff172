/*
 * Tests the store-order tabs of the order manager. Its static helpers are shared with the other
 * order tests. They reach a tab's RecyclerView through the fragment the pager adapter gives, and
 * read the codes it shows. They also read tab titles, and log in before opening the manager on a
 * given flag. The tests cover the counts, a refresh, paging, a failed page and opening a detail.
 */
package com.velmenia.seller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;
import com.velmenia.seller.ui.fragment.BaseTabFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Job 1: the store-order status tabs with their counts, lists, paging, refresh and rows. */
public class OrderListTest extends OrderTestBase {

    /** The list of the pager's tab at this position; null while the tabs are not built. */
    static RecyclerView list(Activity activity, int pagerId, int position) {
        ViewPager pager = activity.findViewById(pagerId);
        // The pager has no adapter until the tabs are built, so waits can poll before then without
        // throwing.
        if (pager.getAdapter() == null) return null;
        return ((BaseTabFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position)).rvRefreshLayoutList;
    }

    /** The codes the tab lists; none while it is not built. */
    static List<String> shown(Activity activity, int pagerId, int position) {
        RecyclerView list = list(activity, pagerId, position);
        // Gives an empty list while the tab or its adapter is missing, so a wait condition stays
        // false instead of throwing.
        return list == null || list.getAdapter() == null ? List.of() : codes(list);
    }

    static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a tab without text into the string null rather than failing.
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    static OrderManageActivity openOrders(OrderTestBase test, String flag) {
        // Logs in first, so the manager's requests carry a stored login.
        storeLogin();
        return test.launchLaidOut(OrderManageActivity.class,
                new Intent(context(), OrderManageActivity.class).putExtra("FRAGMENT_FLAG", flag));
    }

    @Test
    public void tabsCountOrdersListPageRefreshAndOpenTheDetail() {
        OrderManageActivity activity = openOrders(this, "/agency/storeOrder/orderList/14");
        TabLayout tabs = activity.findViewById(R.id.tab_order_manage);
        // The flag ending in 14 opens with tab 1, 待报价, selected; the wait needs both that
        // selection and its two rows.
        await(() -> tabs.getSelectedTabPosition() == 1 && shown(activity, R.id.vp_order_manage_list, 1).size() == 2);
        assertEquals(List.of("全部", "待报价 2", "待付款 1", "待发货 5", "已完成", "已关闭"), titles(tabs));
        RecyclerView toQuote = list(activity, R.id.vp_order_manage_list, 1);
        assertEquals(List.of("SO240001", "SO240002"), codes(toQuote));
        assertTrue(texts(toQuote).contains("订单：SO240001"));

        // A pull to refresh shows what changed on the server, in the list and in the counts.
        order("SO240002").put("orderStatus", 16);
        ((SmartRefreshLayout) list(activity, R.id.vp_order_manage_list, 1).getParent()).autoRefresh();
        // Moving SO240002 to status 16 shifts it from 待报价 to 待付款, so that count goes from 1 to 2
        // and the to-quote list keeps only SO240001.
        await(() -> titles(tabs).get(2).equals("待付款 2")
                && shown(activity, R.id.vp_order_manage_list, 1).equals(List.of("SO240001")));

        // All orders of the last 30 days: ten, and the rest when scrolled to the end.
        tabs.getTabAt(0).select();
        RecyclerView all = list(activity, R.id.vp_order_manage_list, 0);
        await(() -> codes(all).size() == 10);
        // Position 9 is the last of the first ten rows; reaching it loads the next page, which
        // adds two rows for a total of 12.
        all.scrollToPosition(9);
        await(() -> codes(all).size() == 12);
        // The last page ends load-more: its total counts the rows after the cursor.
        await(() -> ((BaseQuickAdapter<?, ?>) all.getAdapter()).getLoadMoreModule().getLoadMoreStatus() == LoadMoreStatus.End);
        // No row is loaded twice, and SO240012 is not among the twelve.
        assertEquals(12, new HashSet<>(codes(all)).size());
        assertFalse(codes(all).contains("SO240012"));

        pass(1100);
        row(all, "SO240003").performClick();
        // The detail is expected to open with the all flag and the tapped order's code.
        assertOpensDetail(activity, "/agency/storeOrder/orderList/all", "SO240003");
    }

    @Test
    public void reloadAfterAFailedSecondPageBringsBackTheFirst() {
        OrderManageActivity activity = openOrders(this, "/agency/storeOrder/orderList/all");
        await(() -> shown(activity, R.id.vp_order_manage_list, 0).size() == 10);
        RecyclerView all = list(activity, R.id.vp_order_manage_list, 0);
        // Without network the second page fails, and the list gives way to the retry view.
        failNextPageAndReload(all);
        // After the reload the first page of ten is back, SO240001 included, rather than the page
        // that failed.
        await(() -> codes(all).size() == 10 && codes(all).contains("SO240001"));
    }
}

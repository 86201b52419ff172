/*
 * Tests BaseOrderManageActivity, which builds its tabs and pages from the FRAGMENT_FLAG extra:
 * return orders, internal orders, store orders, delivery notes, and a plain layout with no flag.
 * open logs in and launches through launchLaidOut, so list answers arrive after the first layout.
 * The tests check tab titles, page counts, row codes per tab and the filter popup, and that
 * tapping a row opens the detail screen with the flag and the code.
 */
package com.velmenia.seller.order;

import static com.velmenia.seller.order.OrderListTest.list;
import static com.velmenia.seller.order.OrderListTest.shown;
import static com.velmenia.seller.order.OrderListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.order.BaseOrderManageActivity;

import org.junit.Test;

import java.util.List;

/** Job 4: return orders and internal orders in BaseOrderManageActivity; rows open their detail. */
public class ReturnAndInternalListTest extends OrderTestBase {

    private BaseOrderManageActivity open(String flag) {
        // Logs in again on every call, including the three calls within the flags test.
        storeLogin();
        return launchLaidOut(BaseOrderManageActivity.class,
                new Intent(context(), BaseOrderManageActivity.class).putExtra("FRAGMENT_FLAG", flag));
    }

    @Test
    public void returnOrdersInSixTabsWithFilterAndDetail() {
        BaseOrderManageActivity activity = open("OP_MC_RETURN_ORDERS");
        TabLayout tabs = activity.findViewById(R.id.tab_base_order_manage);
        // Return order tabs carry no count suffix, so the titles are checked at once without
        // waiting.
        assertEquals(List.of("全部", "待确认", "待审核", "待退款", "已完成", "已关闭"), titles(tabs));
        await(() -> shown(activity, R.id.vp_base_order_manage_list, 0).size() == 3);
        assertEquals(List.of("RO240001", "RO240002", "RO240003"), shown(activity, R.id.vp_base_order_manage_list, 0));

        // Selecting tab 1 loads that page's list, so its rows are awaited separately.
        tabs.getTabAt(1).select();
        await(() -> shown(activity, R.id.vp_base_order_manage_list, 1).equals(List.of("RO240001")));

        // Over all dates the closed tab finds the older order.
        activity.findViewById(R.id.iv_order_manage_screen).performClick();
        idle();
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // State 6 takes the list to the closed tab, position 5, on confirm, and date choice 0
        // widens the range so the older RO240005 is included.
        popup.findViewById(R.id.tv_dialog_order_screen_state_6).performClick();
        popup.findViewById(R.id.tv_dialog_order_screen_date_0).performClick();
        popup.findViewById(R.id.tv_dialog_order_screen_confirm).performClick();
        await(() -> tabs.getSelectedTabPosition() == 5
                && shown(activity, R.id.vp_base_order_manage_list, 5).equals(List.of("RO240005")));

        // Waits past the one-second double-tap guard before tapping the row.
        pass(1100);
        row(list(activity, R.id.vp_base_order_manage_list, 5), "RO240005").performClick();
        assertOpensDetail(activity, "OP_MC_RETURN_ORDERS", "RO240005");

        // Reset clears the refund-to choice, and the lists take the reset filter.
        activity.findViewById(R.id.iv_order_manage_screen).performClick();
        idle();
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag_2).performClick();
        popup.findViewById(R.id.tv_dialog_order_screen_reset).performClick();
        // Reset moves the refund-to group back to entry 0.
        assertTrue(popup.findViewById(R.id.tv_dialog_order_screen_agent_pay_flag_0).isSelected());
        popup.findViewById(R.id.tv_dialog_order_screen_confirm).performClick();
        // Confirming the reset filter also brings the list back to the all tab, position 0, with
        // its 3 rows.
        await(() -> tabs.getSelectedTabPosition() == 0 && shown(activity, R.id.vp_base_order_manage_list, 0).size() == 3);
    }

    @Test
    public void storeDeliveryAndPlainFlagsShowOnePagePerTab() {
        BaseOrderManageActivity store = open("/agency/storeOrder/orderList/all");
        // Counts arrive after the tabs are built, so the titles with counts are awaited. Tabs that
        // have no count show the bare title.
        await(() -> titles(store.findViewById(R.id.tab_base_order_manage))
                .equals(List.of("全部", "待报价 2", "待付款 1", "待发货 5", "已完成", "已关闭")));
        // The ViewPager has one page per tab.
        assertEquals(6, ((ViewPager) store.findViewById(R.id.vp_base_order_manage_list)).getAdapter().getCount());

        BaseOrderManageActivity delivery = open("/agency/deliveryOrder/list");
        await(() -> titles(delivery.findViewById(R.id.tab_base_order_manage))
                .equals(List.of("全部", "未发货 2", "待收货 2", "已收货 3", "已关闭")));
        assertEquals(5, ((ViewPager) delivery.findViewById(R.id.vp_base_order_manage_list)).getAdapter().getCount());

        // A null flag gives the three-tab layout with no counts, so its titles are read without
        // waiting.
        BaseOrderManageActivity plain = open(null);
        assertEquals(List.of("全部", "已完成", "已关闭"), titles(plain.findViewById(R.id.tab_base_order_manage)));
        assertEquals(3, ((ViewPager) plain.findViewById(R.id.vp_base_order_manage_list)).getAdapter().getCount());
    }

    @Test
    public void internalOrdersListAndOpenTheirDetail() {
        BaseOrderManageActivity activity = open("OP_MC_INNER_ORDER");
        TabLayout tabs = activity.findViewById(R.id.tab_base_order_manage);
        // Internal orders get only two tabs.
        assertEquals(List.of("全部", "已完成"), titles(tabs));
        await(() -> shown(activity, R.id.vp_base_order_manage_list, 0).size() == 2);
        assertEquals(List.of("IO240001", "IO240002"), shown(activity, R.id.vp_base_order_manage_list, 0));

        pass(1100);
        row(list(activity, R.id.vp_base_order_manage_list, 0), "IO240002").performClick();
        assertOpensDetail(activity, "OP_MC_INNER_ORDER", "IO240002");
    }
}

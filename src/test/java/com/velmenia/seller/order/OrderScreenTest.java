/*
 * Drives the order manage screen's filter popup. openFilter clicks the filter icon, runs the
 * looper and takes the newest popup window the application shadow recorded, and tap clicks one
 * popup view by id and then idles. The single test runs each filter step on the same activity, so
 * each step starts from whatever filter the previous confirm left in place. The expected codes and
 * counts depend on the backend's seeded store orders.
 */
package com.velmenia.seller.order;

import static com.velmenia.seller.order.OrderListTest.list;
import static com.velmenia.seller.order.OrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;

import org.junit.Test;

import java.util.List;

/** Job 3: the filter popup narrows the list after confirm, and reset clears it. */
public class OrderScreenTest extends OrderTestBase {

    /**
     * Asserts the popup is showing before returning its content view, so a click that opened
     * nothing fails here and not in a later findViewById on a stale popup.
     */
    private static View openFilter(OrderManageActivity activity) {
        activity.findViewById(R.id.iv_order_manage_screen).performClick();
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /**
     * Idles after each click so the popup's selection state is updated before the next tap or
     * assertion reads it.
     */
    private static void tap(View popup, int id) {
        popup.findViewById(id).performClick();
        idle();
    }

    @Test
    public void filtersNarrowTheListAndResetClearsThem() {
        OrderManageActivity activity = OrderListTest.openOrders(this, "/agency/storeOrder/orderList/all");
        TabLayout tabs = activity.findViewById(R.id.tab_order_manage);
        // Waits for the all tab's first page of 10 before filtering, so later waits see the
        // filtered reload and not the initial load.
        await(() -> shown(activity, R.id.vp_order_manage_list, 0).size() == 10);

        // State "to ship", pay mode 90, over 180 days: the to-ship tab shows just that order.
        View popup = openFilter(activity);
        tap(popup, R.id.tv_dialog_order_screen_state_4);
        tap(popup, R.id.tv_dialog_order_screen_pay_mode_3);
        tap(popup, R.id.tv_dialog_order_screen_date_3);
        tap(popup, R.id.tv_dialog_order_screen_confirm);
        // Confirm moves to the tab that matches the chosen state, which is position 3 for state 4,
        // so the wait checks both the selected tab and that tab's rows.
        await(() -> tabs.getSelectedTabPosition() == 3
                && shown(activity, R.id.vp_order_manage_list, 3).equals(List.of("SO240005")));

        // A choice closed without confirm leaves the list's filter as it was.
        popup = openFilter(activity);
        tap(popup, R.id.tv_dialog_order_screen_pay_mode_1);
        tap(popup, R.id.iv_dialog_order_screen);
        ((SmartRefreshLayout) list(activity, R.id.vp_order_manage_list, 3).getParent()).autoRefresh();
        settle();
        assertEquals(List.of("SO240005"), shown(activity, R.id.vp_order_manage_list, 3));

        // State "all", pay mode 50, the 180 days kept; then reset gives back the last 30 days.
        popup = openFilter(activity);
        // No date is tapped here, so the over-180-days choice from the first confirm stays in
        // effect.
        tap(popup, R.id.tv_dialog_order_screen_state_1);
        tap(popup, R.id.tv_dialog_order_screen_pay_mode_1);
        tap(popup, R.id.tv_dialog_order_screen_confirm);
        await(() -> tabs.getSelectedTabPosition() == 0
                && shown(activity, R.id.vp_order_manage_list, 0).equals(List.of("SO240013", "SO240012")));

        // Reset keeps the chosen state and clears every other group.
        popup = openFilter(activity);
        tap(popup, R.id.tv_dialog_order_screen_state_4);
        tap(popup, R.id.tv_dialog_order_payment_situation_1);
        tap(popup, R.id.tv_dialog_order_screen_reset);
        // Reset leaves the state group on entry 4 but moves the payment group back to entry 0.
        assertTrue(popup.findViewById(R.id.tv_dialog_order_screen_state_4).isSelected());
        assertTrue(popup.findViewById(R.id.tv_dialog_order_payment_situation_0).isSelected());
        tap(popup, R.id.tv_dialog_order_screen_confirm);
        // After reset the to-ship tab matches 5 orders, against the single SO240005 that the
        // narrower filter gave.
        await(() -> tabs.getSelectedTabPosition() == 3 && shown(activity, R.id.vp_order_manage_list, 3).size() == 5);
    }
}

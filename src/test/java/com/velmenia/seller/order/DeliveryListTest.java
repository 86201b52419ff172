/*
 * Opens the order manager on the delivery-note tabs after logging in, then checks the tab titles
 * and the unshipped list. It opens a note's detail from its row, then deletes that note through
 * two dialogs. Finally it checks the count, the list and the backend state. The list helpers are
 * shared with OrderListTest.
 */
package com.velmenia.seller.order;

import static com.velmenia.seller.order.OrderListTest.list;
import static com.velmenia.seller.order.OrderListTest.shown;
import static com.velmenia.seller.order.OrderListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;

import org.junit.Test;

import java.util.List;

/** Job 2: the delivery-note tabs with their counts and lists; deleting an unshipped note. */
public class DeliveryListTest extends OrderTestBase {

    @Test
    public void tabsCountNotesListThemAndDeleteRemovesOne() {
        OrderManageActivity activity = OrderListTest.openOrders(this, "/agency/deliveryOrder/list");
        TabLayout tabs = activity.findViewById(R.id.tab_delivery_manage);
        // The all tab at position 0 lists seven notes once the tabs are built and loaded.
        await(() -> shown(activity, R.id.vp_delivery_manage_list, 0).size() == 7);
        assertEquals(List.of("全部", "未发货 2", "待收货 2", "已收货 3", "已关闭 1"), titles(tabs));

        tabs.getTabAt(1).select();
        await(() -> shown(activity, R.id.vp_delivery_manage_list, 1).size() == 2);
        RecyclerView unshipped = list(activity, R.id.vp_delivery_manage_list, 1);
        assertEquals(List.of("DO240002", "DO240003"), codes(unshipped));
        pass(1100);
        row(unshipped, "DO240002").performClick();
        assertOpensDetail(activity, "/agency/deliveryOrder/list", "DO240002");

        tapInRow(unshipped, "DO240002", R.id.tv_item_orders_delete_deliver_goods_click);
        confirm(awaitDialog("确认删除发货单（DO240002）？"));
        confirm(awaitDialog("删除成功"));
        // After the deletion both the tab title and the list update: 未发货 2 becomes 未发货 1, and only
        // DO240003 remains.
        await(() -> titles(tabs).get(1).equals("未发货 1")
                && shown(activity, R.id.vp_delivery_manage_list, 1).equals(List.of("DO240003")));
        // The whole delivery part of the backend state no longer mentions the deleted code.
        assertFalse(backend.state.getJSONObject("delivery").toJSONString().contains("DO240002"));
    }
}

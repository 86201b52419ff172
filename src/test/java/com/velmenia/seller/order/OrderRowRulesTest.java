/*
 * Checks what rows show and offer by order state in the all-orders list. It also checks what a
 * failed row action leaves on four lists: the to-ship tab, the delivery notes, the stop requests
 * and the search results. Each failure runs offline. Afterwards the list must show only the
 * network error, with no row left from before the action.
 */
package com.velmenia.seller.order;

import static com.velmenia.seller.order.OrderListTest.list;
import static com.velmenia.seller.order.OrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;
import com.velmenia.seller.ui.activity.order.OrderSearchActivity;
import com.velmenia.seller.ui.activity.order.OrderStopActivity;

import org.junit.Test;

import java.util.function.Supplier;

/** What a row shows and offers for its order's state, and what a failed row action leaves. */
public class OrderRowRulesTest extends OrderTestBase {

    private static String text(View row, int id) {
        // Trims the collected text so surrounding line breaks do not spoil exact matches.
        return texts(row.findViewById(id)).trim();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowTotalsFlagsAndActionsByOrderState() {
        OrderManageActivity orders = OrderListTest.openOrders(this, "/agency/storeOrder/orderList/all");
        await(() -> shown(orders, R.id.vp_order_manage_list, 0).size() == 10);
        RecyclerView all = list(orders, R.id.vp_order_manage_list, 0);

        // Waiting for a quote, with a price still open: the total is "面议"; quote and close offered.
        View toQuote = row(all, "SO240001");
        assertEquals("共2种商品   总计(含物流费)：面议", text(toQuote, R.id.tv_item_orders_left_total_price));
        assertEquals(View.VISIBLE, visibility(toQuote, R.id.tv_item_orders_immediately_quoted_price));
        assertEquals(View.VISIBLE, visibility(toQuote, R.id.tv_item_orders_close_click));
        assertEquals(View.GONE, visibility(toQuote, R.id.tv_item_orders_delivery_stop_click));

        // A to-pay order shows a priced total after ¥ and no quote action.
        View toPay = row(all, "SO240003");
        assertTrue(text(toPay, R.id.tv_item_orders_left_total_price).startsWith("共2种商品   总计(含物流费)：¥"));
        assertEquals(View.GONE, visibility(toPay, R.id.tv_item_orders_immediately_quoted_price));

        // Paid and waiting to ship, with a stop request: flagged, and both answers offered.
        View asked = row(all, "SO240004");
        assertEquals(View.VISIBLE, visibility(asked, R.id.tv_item_orders_apply_stop_deliver_goods_flag));
        // SO240004 has shipped nothing and is flagged 全部未发; SO240005 has shipped some and is
        // flagged 部分发货.
        assertEquals("全部未发", text(asked, R.id.tv_item_orders_whole_deliver_goods_flag));
        assertEquals(View.VISIBLE, visibility(asked, R.id.tv_item_orders_delivery_stop_click));
        assertEquals(View.VISIBLE, visibility(asked, R.id.tv_item_orders_delivery_refuse_stop_click));
        // While a stop is asked, closing the order is not offered.
        assertEquals(View.GONE, visibility(asked, R.id.tv_item_orders_close_click));

        View partly = row(all, "SO240005");
        assertEquals("部分发货", text(partly, R.id.tv_item_orders_whole_deliver_goods_flag));
    }

    /** Taps, then waits until the list shows the network error in place of its rows. */
    private static void failOffline(RecyclerView list, Runnable action) {
        // Only the action and the wait for the error run offline; the checks afterwards run with
        // the network back.
        offline(() -> {
            action.run();
            await(() -> texts(list).contains("网络连接失败"));
        });
        // A further 50 ms pass before the checks, so a late redraw of old rows would be caught.
        pass(50);
        // Neither codes nor the row labels remain, so the error took the place of the rows rather
        // than sitting beside them.
        assertTrue(codes(list).isEmpty());
        assertFalse(texts(list).contains("号："));
        assertFalse(texts(list).contains("订单："));
    }

    @Test
    public void aFailedRowActionLeavesNoStaleRows() {
        // The flag ending in 20 opens the to-ship tab at position 3, which holds five orders.
        OrderManageActivity orders = OrderListTest.openOrders(this, "/agency/storeOrder/orderList/20");
        await(() -> shown(orders, R.id.vp_order_manage_list, 3).size() == 5);
        RecyclerView toShip = list(orders, R.id.vp_order_manage_list, 3);
        failOffline(toShip, () -> {
            // Refusing the stop on SO240004 asks for confirmation, which is accepted so the
            // request goes out while offline.
            tapInRow(toShip, "SO240004", R.id.tv_item_orders_delivery_refuse_stop_click);
            confirm(latestDialog());
        });

        OrderManageActivity notes = OrderListTest.openOrders(this, "/agency/deliveryOrder/list");
        await(() -> shown(notes, R.id.vp_delivery_manage_list, 0).size() == 7);
        RecyclerView allNotes = list(notes, R.id.vp_delivery_manage_list, 0);
        failOffline(allNotes, () -> {
            // Deleting note DO240003 from the all-notes tab, again confirmed.
            tapInRow(allNotes, "DO240003", R.id.tv_item_orders_delete_deliver_goods_click);
            confirm(latestDialog());
        });

        // The stop-request screen lists the two orders with a pending stop; here the stop tap
        // alone sends the request, with no confirm dialog.
        OrderStopActivity stop = launch(OrderStopActivity.class, new Intent(context(), OrderStopActivity.class));
        RecyclerView asked = stop.findViewById(R.id.rv_refresh_layout_list);
        await(() -> codes(asked).size() == 2);
        failOffline(asked, () -> tapInRow(asked, "SO240004", R.id.tv_item_orders_delivery_stop_click));

        OrderSearchActivity search = launch(OrderSearchActivity.class,
                new Intent(context(), OrderSearchActivity.class).putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all"));
        ((EditText) search.findViewById(R.id.et_title_search)).setText("SO24000");
        search.findViewById(R.id.tv_title_right).performClick();
        RecyclerView found = search.findViewById(R.id.rv_refresh_layout_list);
        await(() -> codes(found).size() == 9);
        failOffline(found, () -> {
            // Refusing a stop from the search results must leave that list as clean as the others.
            tapInRow(found, "SO240005", R.id.tv_item_orders_delivery_refuse_stop_click);
            confirm(latestDialog());
        });
    }
}

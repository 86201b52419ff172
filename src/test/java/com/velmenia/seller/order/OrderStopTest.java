/*
 * Tests the handling of stop-delivery requests. The stop-request screen lists orders whose stop
 * was applied for. Its row buttons either stop an order, which after two confirm dialogs closes it
 * on the backend and creates a refund, or refuse the request, or open the stop-products screen
 * when a delivery note is still pending. The same row buttons are exercised from the store order
 * tabs and from search, and a failed second page is retried. assertOpensStopProducts is static and
 * package-private, so other tests in the package can check that products screen's intent with it.
 */
package com.velmenia.seller.order;

import static com.velmenia.seller.order.OrderListTest.list;
import static com.velmenia.seller.order.OrderListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;
import com.velmenia.seller.ui.activity.order.OrderSearchActivity;
import com.velmenia.seller.ui.activity.order.OrderStopActivity;
import com.velmenia.stub.Backend;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

/** Job 6: stop-delivery requests; stopping and refusing change the order on the server and in the list. */
public class OrderStopTest extends OrderTestBase {

    /**
     * Takes the next started activity, which consumes it. The TYPE extra reads as 0 when it is
     * absent, so a missing type fails any nonzero expectation.
     */
    static void assertOpensStopProducts(Activity from, String code, int type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals("com.velmenia.seller.ui.activity.order.OrderDeliveryStopActivity", next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("ORDER_CODE"));
        assertEquals(type, next.getIntExtra("TYPE", 0));
        // BEAN carries the order as a string, checked only for the presence of productCode.
        assertTrue(next.getStringExtra("BEAN").contains("productCode"));
    }

    @Test
    public void stopAndRefuseTheRequestedOrders() {
        storeLogin();
        OrderStopActivity activity = launch(OrderStopActivity.class,
                new Intent(context(), OrderStopActivity.class).putExtra("FRAGMENT_FLAG", "/agency/deliveryOrder/stopDelivery"));
        RecyclerView list = activity.findViewById(R.id.rv_refresh_layout_list);
        // Only SO240004 and SO240005 start with a stop request in the seeded data.
        await(() -> codes(list).equals(List.of("SO240004", "SO240005")));
        assertEquals("申请终止发货", ((TextView) activity.findViewById(R.id.tv_title_content)).getText().toString());

        tapInRow(list, "SO240004", R.id.tv_item_orders_delivery_stop_click);
        Dialog announce = awaitDialog("订单（SO240004）将终止发货，订单状态将变为已关闭。将会生成退款单，退款金额为¥");
        // Pulls the amount that follows the yen sign out of the dialog's texts. (?s) lets .* cross
        // newlines, so the whole text collapses to just the number.
        String announced = texts(announce.getWindow().getDecorView()).replaceAll("(?s).*退款金额为¥([0-9.]+).*", "$1");
        confirm(announce);
        confirm(awaitDialog("终止发货成功"));
        await(() -> codes(list).equals(List.of("SO240005")));
        assertEquals("0", order("SO240004").getString("orderStatus"));
        // the refund created is the amount announced
        JSONObject refund = Backend.find(backend.state.getJSONObject("orders").getJSONArray("refunds"), "orderCode", "SO240004");
        // Uses compareTo rather than equals, so 12.5 and 12.50 count as the same amount.
        assertEquals(0, new BigDecimal(announced).compareTo(refund.getBigDecimal("refundPrice")));

        // SO240005 waits on an unshipped delivery note: its products are shown first.
        tapInRow(list, "SO240005", R.id.tv_item_orders_delivery_stop_click);
        // The products screen opens only after a request completes, so the test waits for it with
        // peek, which leaves the intent for the assertion to take.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertOpensStopProducts(activity, "SO240005", 6002);

        tapInRow(list, "SO240005", R.id.tv_item_orders_delivery_refuse_stop_click);
        confirm(awaitDialog("拒绝订单（SO240005）终止发货申请。"));
        confirm(awaitDialog("拒绝订单（SO240005）终止发货申请成功。"));
        // Refusing removes the last request from the list and sets applyStopDelivery to 2 on the
        // backend.
        await(() -> codes(list).isEmpty());
        assertEquals("2", order("SO240005").getString("applyStopDelivery"));
    }

    @Test
    public void theSameRowActionsWorkInTheOrderTabsAndInSearch() {
        // Flag 20 opens the orders screen, and tab 3 there holds 5 rows, including SO240004 and
        // SO240006.
        OrderManageActivity orders = OrderListTest.openOrders(this, "/agency/storeOrder/orderList/20");
        await(() -> shown(orders, R.id.vp_order_manage_list, 3).size() == 5);
        tapInRow(list(orders, R.id.vp_order_manage_list, 3), "SO240004", R.id.tv_item_orders_delivery_refuse_stop_click);
        confirm(awaitDialog("拒绝订单（SO240004）终止发货申请。"));
        confirm(awaitDialog("拒绝订单（SO240004）终止发货申请成功。"));
        await(() -> "2".equals(order("SO240004").getString("applyStopDelivery")));
        settle(); // the counts and the tab reload again
        tapInRow(list(orders, R.id.vp_order_manage_list, 3), "SO240006", R.id.tv_item_orders_delivery_stop_click);
        await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertOpensStopProducts(orders, "SO240006", 6003);

        // Unpaid cash on delivery: stopped without a refund (510), and the row shows it closed.
        OrderSearchActivity search = launch(OrderSearchActivity.class,
                new Intent(context(), OrderSearchActivity.class).putExtra("FRAGMENT_FLAG", "/agency/storeOrder/orderList/all"));
        ((EditText) search.findViewById(R.id.et_title_search)).setText("SO240013");
        search.findViewById(R.id.tv_title_right).performClick();
        RecyclerView results = search.findViewById(R.id.rv_refresh_layout_list);
        await(() -> codes(results).equals(List.of("SO240013")));
        tapInRow(results, "SO240013", R.id.tv_item_orders_delivery_stop_click);
        confirm(awaitDialog("订单（SO240013）将终止发货，订单状态将变为已关闭，确认后将无法修改。"));
        confirm(awaitDialog("终止发货成功，该订单未在线付款，无需退款"));
        // In search results the row stays and only its status text changes, unlike the stop list,
        // where a stopped order leaves.
        await(() -> texts(results).contains("已关闭"));
        assertEquals("0", order("SO240013").getString("orderStatus"));
    }

    @Test
    public void aFailedLaterPageGivesBackTheEarlierRowsOnRetry() {
        storeLogin();
        // Marks every store order as requesting a stop, so the stop list has 13 rows: a page of
        // 10, then a page of 3.
        for (Object o : backend.state.getJSONObject("orders").getJSONArray("storeOrders")) ((JSONObject) o).put("applyStopDelivery", "1");
        // Launched without a FRAGMENT_FLAG, unlike the first test.
        OrderStopActivity activity = launch(OrderStopActivity.class, new Intent(context(), OrderStopActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv_refresh_layout_list);
        await(() -> codes(list).size() == 10);
        List<String> firstPage = codes(list);
        failNextPageAndReload(list);
        await(() -> codes(list).equals(firstPage));
        list.scrollToPosition(9);
        await(() -> codes(list).size() == 13);
    }
}

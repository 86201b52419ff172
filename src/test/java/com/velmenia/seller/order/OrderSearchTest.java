/*
 * Tests OrderSearchActivity for the store, delivery, return and internal kinds, which the
 * FRAGMENT_FLAG extra selects. open launches the screen for one flag. search types a keyword, taps
 * the title's right button and returns the screen's single list, which a freshly opened store
 * search fills with its history instead. The tests check that each kind keeps its own last term in
 * user preferences, that paging goes past the first 10 rows without repeats, and that a failed
 * later page can be retried.
 */
package com.velmenia.seller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;
import com.velmenia.seller.ui.activity.order.OrderSearchActivity;
import com.velmenia.stub.Backend;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

/** Job 5: search by keyword in each list kind, paging, and the history kept per kind. */
public class OrderSearchTest extends OrderTestBase {

    private OrderSearchActivity open(String flag) {
        return launch(OrderSearchActivity.class, new Intent(context(), OrderSearchActivity.class).putExtra("FRAGMENT_FLAG", flag));
    }

    /**
     * Returns the list right after the click. Results arrive later, so callers await on it.
     */
    private static RecyclerView search(OrderSearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_title_search)).setText(keyword);
        activity.findViewById(R.id.tv_title_right).performClick();
        idle();
        return activity.findViewById(R.id.rv_refresh_layout_list);
    }

    @Test
    public void eachKindFindsByKeywordAndKeepsItsOwnHistory() {
        storeLogin();
        // Each entry holds a flag, a keyword and the one code that keyword should find.
        String[][] kinds = {
                {"/agency/storeOrder/orderList/all", "温州", "SO240006"},
                {"/agency/deliveryOrder/list", "温州", "DO240003"},
                {"OP_MC_RETURN_ORDERS", "RO240003", "RO240003"},
                {"OP_MC_INNER_ORDER", "IO240002", "IO240002"}};
        for (String[] kind : kinds) {
            RecyclerView results = search(open(kind[0]), kind[1]);
            await(() -> codes(results).equals(List.of(kind[2])));
        }
        // Only the latest term per kind is checked. The store search stores its term under
        // ORDER_SEARCH_CONTENT and the internal search under INTERNAL_SEARCH_CONTENT.
        assertEquals("温州", userPrefs().getString("ORDER_SEARCH_CONTENT", ""));
        assertEquals("IO240002", userPrefs().getString("INTERNAL_SEARCH_CONTENT", ""));

        // The store-order history lists its terms, newest first; a term runs its search again.
        search(open("/agency/storeOrder/orderList/all"), "杭州");
        OrderSearchActivity again = open("/agency/storeOrder/orderList/all");
        RecyclerView history = again.findViewById(R.id.rv_refresh_layout_list);
        // A short pass of looper time lets the history rows lay out before their texts are read.
        pass(50);
        // (?s) lets the pattern cross the newlines between texts. The expected order is the
        // header, the newest term, the older term, then the clear entry.
        assertTrue(texts(history).matches("(?s)搜索历史\n杭州\n温州\n清空搜索历史\n"));
        // Waits past the screen's one-second double-tap guard before tapping the history term. The
        // same wait comes before the row tap below.
        pass(1100);
        history.findContainingItemView(findText(history, "温州")).performClick();
        idle();
        await(() -> codes(history).equals(List.of("SO240006")));
        pass(1100);
        row(history, "SO240006").performClick();
        assertOpensDetail(again, "/agency/storeOrder/orderList/all", "SO240006");

        // Clearing empties only this kind's history.
        OrderSearchActivity cleared = open("/agency/storeOrder/orderList/all");
        click(cleared.findViewById(R.id.rv_refresh_layout_list), "清空搜索历史");
        confirm(latestDialog());
        assertEquals("", userPrefs().getString("ORDER_SEARCH_CONTENT", ""));
        assertFalse(texts(cleared.findViewById(R.id.rv_refresh_layout_list)).contains("温州"));
        // Clearing the store history leaves the delivery kind's stored term in place.
        assertEquals("温州", userPrefs().getString("DELIVERY_SEARCH_CONTENT", ""));
    }

    @Test
    public void storeSearchFromTheToQuoteTilePagesOnWithoutRepeats() {
        // The orders screen opens with flag 14. The keyword matches 13 orders, so scrolling to row
        // 9 fetches one more page of 3.
        OrderManageActivity orders = OrderListTest.openOrders(this, "/agency/storeOrder/orderList/14");
        orders.findViewById(R.id.iv_order_manage_search).performClick();
        RecyclerView results = search((OrderSearchActivity) follow(orders), "SO2400");
        await(() -> codes(results).size() == 10);
        results.scrollToPosition(9);
        await(() -> codes(results).size() >= 13);
        // The extra 500 ms gives any repeated load-more time to fire, so the exact-size checks
        // would catch a second fetch of the last page.
        pass(500);
        assertEquals(13, codes(results).size());
        // A set of the same size as the list proves that no row was added twice.
        assertEquals(13, new HashSet<>(codes(results)).size());
    }

    @Test
    public void aFailedLaterPageGivesBackTheEarlierRowsOnRetry() {
        storeLogin();
        JSONArray returns = backend.state.getJSONObject("orders").getJSONArray("returnOrders");
        // Adds seven copies of the fifth return order, coded RO240006 to RO240012, each created a
        // day earlier than the last. For i = 6 the timestamp is -3283200000 - 518400000 =
        // -3801600000. Together with the 5 seeded orders, the keyword then matches 12 rows: a full
        // first page of 10 and a second page of 2.
        for (int i = 6; i <= 12; i++) {
            JSONObject more = Backend.copy(returns.getJSONObject(4));
            more.put("returnOrderCode", String.format("RO2400%02d", i));
            more.put("createTimeStamp", -3283200000L - i * 86400000L);
            returns.add(more);
        }
        RecyclerView results = search(open("OP_MC_RETURN_ORDERS"), "RO2400");
        await(() -> codes(results).size() == 10);
        List<String> firstPage = codes(results);
        // After the next page fails and the list reloads, the same first 10 rows must return in
        // the same order before paging is tried again.
        failNextPageAndReload(results);
        await(() -> codes(results).equals(firstPage));
        results.scrollToPosition(9);
        await(() -> codes(results).size() == 12);
    }
}

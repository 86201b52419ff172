/*
 * Robolectric tests of MainActivity's bottom tabs and Home tab, driven through the backend's
 * shared JSON state. Each test first rewrites that state (store orders, inner orders, members, the
 * seller01 user), then calls storeLogin(), and only then launches the screen with home(), so the
 * first server answers already carry the seeded data. The clock is moved with the main looper
 * (pass, idle) to reach back-press windows and tap debounces. Tiles are found by their visible
 * text, tapped, and checked through the next started intent and its FRAGMENT_FLAG extra.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmenia.seller.ui.activity.MainActivity;
import com.velmenia.seller.ui.activity.RuleActivity;
import com.velmenia.seller.ui.activity.live.MyLivePusherActivity;
import com.velmenia.seller.ui.activity.member.MemberManageActivity;
import com.velmenia.seller.ui.activity.my.AccountNumberSettingActivity;
import com.velmenia.seller.ui.activity.order.BaseOrderManageActivity;
import com.velmenia.seller.ui.activity.order.OrderManageActivity;
import com.velmenia.seller.ui.activity.order.OrderStopActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;

/** MainActivity's tabs and the Home tab. */
public class HomeTest extends AppTestBase {

    /**
     * Milliseconds in a day, used to backdate createTimeStamp; for example, now - 2 * DAY is an
     * order placed two days ago.
     */
    private static final long DAY = 24L * 3600 * 1000;

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void indicatorSwitchesHomeAndMyAndBackTwiceWithin3sLeaves() {
        // The login has to be stored before launch, because MainActivity reads it while it builds
        // its tabs.
        storeLogin();
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.vp_main_content);
        click(main.findViewById(R.id.ai_main), "我的");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.tv_my_about_us_click).isShown());
        click(main.findViewById(R.id.ai_main), "首页");
        assertEquals(0, pager.getCurrentItem());

        // Five seconds pass before the first press, so that press falls outside the 3 s window and
        // only shows the toast; the second press, 2 s later, is inside the window and finishes the
        // activity.
        pass(Duration.ofSeconds(5));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        pass(Duration.ofSeconds(2));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsShopFiguresAndItsSwitchesAndRefreshChangeThem() {
        // One time base for every seeded order keeps the today, yesterday and two-days-ago buckets
        // consistent during the run.
        long now = System.currentTimeMillis();
        // The seven-day figures sum both orders: 12345.60 + 500.00 = 12845.60, which is over 10000
        // and so shows as ¥1.28 with the 万元 unit, with a count of 2.
        storeOrders(order(20, "12345.60", now), order(20, "500.00", now - 2 * DAY));
        innerOrders(inner("800.00", now - DAY));
        storeLogin();
        MainActivity main = home();
        assertEquals("维尔美尼亚旗舰店", text(main, R.id.tv_home_custom_name));
        // The order from two days ago falls into the month figure only when that day is still in
        // the current month; early in a month it belongs to the previous month and the figure is
        // ¥0.00.
        boolean sameMonth = LocalDate.now().minusDays(2).getMonth() == LocalDate.now().getMonth();
        // the month figure runs to yesterday (截止昨天): today's order is not in it
        assertFigures(main, sameMonth ? "¥500.00" : "¥0.00", "元", "¥1.28", "万元", "2");
        assertEquals("7天内订单金额", text(main, R.id.tv_fragment_home_order_amount_tips));

        main.findViewById(R.id.tv_fragment_home_switch_data).performClick();
        idle();
        click(latestDialog().getWindow().getDecorView(), "当天数据");
        // On the day switch only today's 12345.60 order counts: ¥1.23 in 万元 and one order.
        assertEquals("当天订单金额", text(main, R.id.tv_fragment_home_order_amount_tips));
        assertEquals("¥1.23", text(main, R.id.tv_home_seven_day_order_amount));
        assertEquals("1", text(main, R.id.tv_home_seven_day_order_number));

        // pull to refresh asks the server again
        storeOrdersAdd(order(20, "1000.00", now));
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        // Adding 1000.00 today makes today's total 13345.60, which shows as ¥1.33; the wait has to
        // poll because the refresh answer arrives asynchronously.
        await(() -> "¥1.33".equals(text(main, R.id.tv_home_seven_day_order_amount)));
        assertEquals("2", text(main, R.id.tv_home_seven_day_order_number));

        // the inner-order side shows yesterday's figures and hides the day switch
        main.findViewById(R.id.tv_fragment_home_top_right).performClick();
        // The inner side sums the single 800.00 inner order from yesterday; it is under 10000, so
        // it keeps the 元 unit.
        assertEquals("昨天订单金额", text(main, R.id.tv_fragment_home_order_amount_tips));
        assertEquals("¥800.00", text(main, R.id.tv_home_seven_day_order_amount));
        assertEquals("元", text(main, R.id.tv_home_seven_day_order_amount_company));
        assertEquals("1", text(main, R.id.tv_home_seven_day_order_number));
        assertEquals(View.GONE, main.findViewById(R.id.tv_fragment_home_switch_data).getVisibility());

        // The eye toggle masks the month figure and the order count and stores true under
        // IS_HOME_SHOW_MONTH, which a later launch reads back.
        main.findViewById(R.id.iv_home_sales_this_month_is_show).performClick();
        assertEquals("¥******", text(main, R.id.tv_home_sales_this_month));
        assertEquals("***", text(main, R.id.tv_home_seven_day_order_number));
        assertTrue(userPrefs().getBoolean("IS_HOME_SHOW_MONTH", false));
    }

    @Test
    public void shopTipsShowCountsAndEachTileOpensItsScreen() {
        // The status numbers map to tiles only as the assertions below show: two status-14 orders
        // give 2, one status-16 order gives 1, three status-20 orders give 3, and the status-40
        // order counts in no tile.
        long now = System.currentTimeMillis();
        storeOrders(order(14, "10", now), order(14, "10", now), order(16, "10", now),
                order(20, "10", now), order(20, "10", now), order(20, "10", now), order(40, "10", now));
        // Index 3 is the first status-20 order, so the stop-delivery tile counts exactly one.
        storeOrders().getJSONObject(3).put("applyStopDelivery", "1");
        // Four members with status "10" give the 4 on the pending-member tile; the "20" member is
        // not counted.
        members("10", "10", "10", "10", "20");
        storeLogin();
        MainActivity main = home();
        GridView tips = main.findViewById(R.id.gv_home_shop_goods_tips);
        // The tip grid fills after the counts arrive, so the wait is for all five tiles.
        await(() -> tips.getChildCount() == 5);

        assertTile(main, tips, R.string.wait_examine_member, "4", MemberManageActivity.class, "OP_MC_MEMBER");
        assertTile(main, tips, R.string.quoted_price, "2", OrderManageActivity.class, "/agency/storeOrder/orderList/14");
        assertTile(main, tips, R.string.payment, "1", OrderManageActivity.class, "/agency/storeOrder/orderList/16");
        assertTile(main, tips, R.string.ship, "3", OrderManageActivity.class, "/agency/storeOrder/orderList/20");
        assertTile(main, tips, R.string.application_stop_delivery, "1", OrderStopActivity.class, "/agency/deliveryOrder/stopDelivery");
    }

    @Test
    public void commonFunctionTilesFollowAuthoritiesAndOpenTheirScreens() {
        storeLogin();
        MainActivity main = home();
        GridView functions = main.findViewById(R.id.gv_home_common_functions);
        // All six tiles appear only with the default seller01 authorities, which include member,
        // inner-order, delivery and live access.
        await(() -> functions.getChildCount() == 6);
        assertTile(main, functions, R.string.member_manage, null, MemberManageActivity.class, "");
        assertTile(main, functions, R.string.order_manage, null, OrderManageActivity.class, "/agency/storeOrder/orderList/all");
        assertTile(main, functions, R.string.delivery_manage, null, OrderManageActivity.class, "/agency/deliveryOrder/list");
        assertTile(main, functions, R.string.return_manage, null, BaseOrderManageActivity.class, "OP_MC_RETURN_ORDERS");
        assertTile(main, functions, R.string.internal_order, null, BaseOrderManageActivity.class, "OP_MC_INNER_ORDER");
        assertTile(main, functions, R.string.my_live_pusher, null, MyLivePusherActivity.class, "");

        main.findViewById(R.id.iv_home_setting).performClick();
        assertEquals(AccountNumberSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.bt_home_qualifications_click).performClick();
        assertEquals(RuleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // with fewer authorities only their tiles remain, and without inner order or live no tab row
        JSONArray authorities = user().getJSONArray("authorities");
        // This edits the backend's user in place, so only the next home() launch, which logs in
        // again and fetches the user afresh, sees the reduced authorities.
        authorities.removeAll(Arrays.asList("OP_MC_MEMBER", "OP_MC_LIVE", "OP_MC_INNER_ORDER", "/agency/deliveryOrder/list"));
        MainActivity other = home();
        GridView fewer = other.findViewById(R.id.gv_home_common_functions);
        await(() -> fewer.getChildCount() == 2);
        assertEquals("订单管理\n退货管理\n", texts(fewer));
        // With both the inner-order and the live authority removed, the top switch row is hidden,
        // and the pending-member tip goes with OP_MC_MEMBER.
        assertEquals(View.GONE, other.findViewById(R.id.ll_fragment_home_top_show).getVisibility());
        GridView tips = other.findViewById(R.id.gv_home_shop_goods_tips);
        assertNull(findText(tips, context().getString(R.string.wait_examine_member)));
    }

    // ---- rules and branches --------------------------------------------------------------------

    @Test
    public void amountsTurnToWanYuanOnlyAbove10000() {
        // Both orders are dated today, so the month figure, which runs up to yesterday, stays
        // ¥0.00.
        long now = System.currentTimeMillis();
        storeOrders(order(20, "6000.00", now), order(20, "4000.00", now));
        storeLogin();
        MainActivity main = home();
        // 6000.00 + 4000.00 is exactly 10000.00 and still shows in 元, so the switch to 万元 needs a
        // total strictly above 10000.
        assertFigures(main, "¥0.00", "元", "¥10000.00", "元", "2");

        storeOrdersAdd(order(20, "0.01", now));
        ((SmartRefreshLayout) main.findViewById(R.id.refresh_layout)).autoRefresh();
        await(() -> "3".equals(text(main, R.id.tv_home_seven_day_order_number)));
        // 10000.01 is above the limit and shows as ¥1.00 万元; the fraction past two places is
        // dropped from the display.
        assertFigures(main, "¥0.00", "元", "¥1.00", "万元", "3");
    }

    @Test
    public void failedIndexAnswerKeepsTheFiguresForTheDaySwitch() {
        // A single order today is seeded so that the day switch has a known figure (¥1.23, one
        // order) to keep.
        storeOrders(order(20, "12345.60", System.currentTimeMillis()));
        storeLogin();
        MainActivity main = home();
        // Every request in the block gets an HTTP 200 whose body carries recode 500; the app shows
        // msg as a toast, and the figures loaded earlier must survive it.
        answering(200, "{\"recode\":500,\"msg\":\"系统繁忙\"}", () -> {
            controllerOf(main).pause().resume(); // the index is asked again on resume
            settle();
        });
        assertEquals("系统繁忙", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_fragment_home_switch_data).performClick();
        idle();
        click(latestDialog().getWindow().getDecorView(), "当天数据");
        assertEquals("¥1.23", text(main, R.id.tv_home_seven_day_order_amount));
        assertEquals("1", text(main, R.id.tv_home_seven_day_order_number));
    }

    @Test
    public void shopNotApprovedShowsOnlyTheAuthorityEmptyPanel() {
        // A checkStatus of "10" together with no authorities puts the Home tab into its
        // not-approved state.
        user().put("checkStatus", "10");
        user().put("authorities", new JSONArray());
        storeLogin();
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home_authority_empty).getVisibility());
        // Every data panel, including the loading view R.id.empty, must be hidden, so that the
        // authority panel is the only thing left.
        for (int id : new int[]{R.id.ll_home_shop_amount_is_show, R.id.ll_home_shop_goods_tips_is_show,
                R.id.ll_home_common_functions_tips_is_show, R.id.ll_home_role_child, R.id.empty}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void amountMaskIsKeptInPreferences() {
        // commit() writes synchronously, so the preference is in place before MainActivity reads
        // it at launch.
        userPrefs().edit().putBoolean("IS_HOME_SHOW_MONTH", true).commit();
        storeLogin();
        MainActivity main = home();
        // Masking is applied once the index answer is shown, so the test waits rather than
        // asserting right after launch.
        await(() -> "¥******".equals(text(main, R.id.tv_home_seven_day_order_amount)));
        assertEquals("¥******", text(main, R.id.tv_home_sales_this_month));

        main.findViewById(R.id.iv_home_sales_this_month_is_show).performClick();
        assertFalse(userPrefs().getBoolean("IS_HOME_SHOW_MONTH", true));
        assertFalse(text(main, R.id.tv_home_seven_day_order_amount).contains("*"));
    }

    @Test
    public void backAgainAfter3sOnlyWarnsAgain() {
        storeLogin();
        MainActivity main = home();
        // The first press comes at 5 s and the second 3.1 s later, outside the 3 s window, so it
        // only warns again; the third press is back inside the window and finishes.
        pass(Duration.ofSeconds(5));
        main.onBackPressed();
        pass(Duration.ofMillis(3100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private MainActivity home() {
        // A launch counts as loaded once the shop name is filled and the R.id.empty loading view
        // is gone; the tests assume both have happened before they read any figure.
        MainActivity main = launch(MainActivity.class);
        await(() -> !text(main, R.id.tv_home_custom_name).isEmpty()
                && main.findViewById(R.id.empty).getVisibility() == View.GONE);
        return main;
    }

    private static void pass(Duration duration) {
        // idleFor moves the main looper's clock forward and runs every task that falls due within
        // the duration.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The arguments follow the on-screen order: the month amount and its unit, the seven-day
     * amount and its unit, then the order count.
     */
    private static void assertFigures(MainActivity main, String month, String monthUnit, String amount, String unit, String count) {
        assertEquals(month, text(main, R.id.tv_home_sales_this_month));
        assertEquals(monthUnit, text(main, R.id.tv_home_sales_this_month_company));
        assertEquals(amount, text(main, R.id.tv_home_seven_day_order_amount));
        assertEquals(unit, text(main, R.id.tv_home_seven_day_order_amount_company));
        assertEquals(count, text(main, R.id.tv_home_seven_day_order_number));
    }

    /** The tile shows its count (or none) and a tap opens its screen with its FRAGMENT_FLAG. */
    private static void assertTile(MainActivity main, GridView grid, int name, String count, Class<?> screen, String flag) {
        // A tile is matched by the text of its string resource; the loop does not stop early, so
        // if several children match, the last one wins.
        View tile = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (findText(grid.getChildAt(i), context().getString(name)) != null) tile = grid.getChildAt(i);
        }
        if (tile == null) throw new AssertionError("no tile " + context().getString(name) + " in " + texts(grid));
        TextView number = tile.findViewById(R.id.tv_item_home_function_number);
        // A null count means the badge has to be GONE; otherwise it must be VISIBLE and show
        // exactly that text.
        assertEquals(count == null ? View.GONE : View.VISIBLE, number.getVisibility());
        if (count != null) assertEquals(count, number.getText().toString());
        int position = grid.indexOfChild(tile);
        pass(Duration.ofMillis(1100)); // taps within a second of the last are ignored
        // performItemClick goes through the grid's item listener, the same path a real tap takes.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(flag, started.getStringExtra("FRAGMENT_FLAG"));
    }

    private static JSONObject user() {
        // This returns the live JSON object in the backend's state, so edits made through it
        // change later server answers.
        JSONArray accounts = backend.state.getJSONObject("account").getJSONArray("accounts");
        return com.velmenia.stub.Backend.find(accounts, "account", "seller01").getJSONObject("user");
    }

    private static JSONArray storeOrders() {
        return backend.state.getJSONObject("orders").getJSONArray("storeOrders");
    }

    private static void storeOrders(JSONObject... orders) {
        // The list is cleared and refilled in place, because other code keeps the same JSONArray.
        storeOrders().clear();
        storeOrders().addAll(Arrays.asList(orders));
    }

    private static void storeOrdersAdd(JSONObject order) {
        storeOrders().add(order);
    }

    private static JSONObject order(int status, String total, long created) {
        JSONObject prices = new JSONObject();
        // BigDecimal keeps the amounts exact, so sums such as 10000.00 + 0.01 do not drift.
        prices.put("orderTotalPrice", new java.math.BigDecimal(total));
        JSONObject order = new JSONObject();
        order.put("orderStatus", status);
        order.put("createTimeStamp", created);
        order.put("orderPrices", prices);
        // Every order starts with applyStopDelivery "0", so only an order changed explicitly
        // counts toward the stop-delivery tile.
        order.put("applyStopDelivery", "0");
        return order;
    }

    private static void innerOrders(JSONObject... orders) {
        // Inner orders carry orderTotalAmount, whereas store orders carry
        // orderPrices.orderTotalPrice.
        JSONArray inner = backend.state.getJSONObject("orders").getJSONArray("internalOrders");
        inner.clear();
        inner.addAll(Arrays.asList(orders));
    }

    private static JSONObject inner(String total, long created) {
        JSONObject order = new JSONObject();
        order.put("orderTotalAmount", new java.math.BigDecimal(total));
        order.put("createTimeStamp", created);
        return order;
    }

    private static void members(String... applyCheckStatus) {
        JSONArray members = backend.state.getJSONObject("members").getJSONArray("members");
        members.clear();
        for (String status : applyCheckStatus) {
            JSONObject member = new JSONObject();
            member.put("applyCheckStatus", status);
            members.add(member);
        }
    }
}

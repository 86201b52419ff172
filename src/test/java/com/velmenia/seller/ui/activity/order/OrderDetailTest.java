/*
 * Drives the seller's order detail screen through Robolectric against a backend whose JSON state
 * the tests read and change directly. Each test opens the screen with open(), which stores the
 * chosen seller's user data and then launches with a list flag and an order code. It then taps
 * views, dialogs and tabs and checks both the shown text and the backend state. The small helpers
 * find views by text or id, count voucher cells, read the clipboard and capture the activities
 * started for a result. Because answers come back asynchronously, every step that triggers a
 * request waits on a visible change before it asserts.
 */
package com.velmenia.seller.ui.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huantansheng.easyphotos.ui.AlbumActivity;
import com.huantansheng.easyphotos.ui.CameraActivity;
import com.velmenia.seller.AppTestBase;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.MaxImageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** OrderDetailActivity in its four modes, against the backend stand-in. */
public class OrderDetailTest extends AppTestBase {

    /**
     * The list endpoints double as the FRAGMENT_FLAG value: ORDERS opens a store order, DELIVERY
     * opens a delivery note, and the internal-order test passes its own flag.
     */
    private static final String ORDERS = "/agency/storeOrder/orderList/all";
    private static final String DELIVERY = "/agency/deliveryOrder/list";

    /** Opens the detail as the lists do (FRAGMENT_FLAG, ORDER_CODE), for a seller whose user data is stored. */
    private OrderDetailActivity open(String account, String flag, String code) {
        // Logging in comes first, then the matching account's "user" JSON is written to USER_DATA
        // with commit(), so it is on disk before the activity is created. If no account matches,
        // nothing is written and the prefs keep whatever was there.
        storeLogin();
        JSONArray accounts = backend.state.getJSONObject("account").getJSONArray("accounts");
        for (int i = 0; i < accounts.size(); i++) {
            if (account.equals(accounts.getJSONObject(i).getString("account"))) {
                userPrefs().edit().putString("USER_DATA", accounts.getJSONObject(i).getString("user")).commit();
            }
        }
        Intent intent = new Intent(context(), OrderDetailActivity.class).putExtra("FRAGMENT_FLAG", flag).putExtra("ORDER_CODE", code);
        OrderDetailActivity detail = launch(OrderDetailActivity.class, intent);
        // A non-empty state name is the sign that the first detail answer has been applied, so
        // callers can assert on a loaded screen.
        await(() -> text(detail, R.id.tv_order_detail_state_name).length() > 0);
        return detail;
    }

    private OrderDetailActivity open(String flag, String code) {
        // seller01 is the default account; tests pass seller02 where another shop type's buttons
        // or flows are expected.
        return open("seller01", flag, code);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        return latestDialog().getWindow().getDecorView();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static JSONObject order(String code) {
        // Returns the live object inside the backend state, so a test can change an order before
        // an action and read it afterwards to see what the server stored.
        return find(backend.state.getJSONObject("orders").getJSONArray("storeOrders"), "storePurchaseOrderCode", code);
    }

    private static JSONObject note(String code) {
        return find(backend.state.getJSONObject("delivery").getJSONArray("deliveryOrders"), "deliveryOrderCode", code);
    }

    /**
     * Linear search on the given key; it returns null when no entry matches, which the delete test
     * relies on to prove a note is gone.
     */
    private static JSONObject find(JSONArray list, String key, String code) {
        for (int i = 0; i < list.size(); i++) {
            if (code.equals(list.getJSONObject(i).getString(key))) return list.getJSONObject(i);
        }
        return null;
    }

    /** Taps the RecyclerView row that shows this text. */
    private static void tapRow(View root, String label) {
        // The label must sit inside a RecyclerView item; otherwise the walk up the parents never
        // meets one.
        View view = findText(root, label);
        if (view == null) throw new AssertionError("no row " + label);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** The view with this id in the detail row whose name is given (copy and agent-pay buttons). */
    private static View rowView(View root, String name, int id) {
        // The label and its button share a parent, so searching that parent's subtree finds the
        // row's own button and not one with the same id in another row.
        return ((View) findText(root, name).getParent()).findViewById(id);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so something must already have been copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static ShadowActivity.IntentForResult started(Activity activity) {
        // Takes and removes the next start-for-result entry, so each call sees a different launch;
        // it fails if nothing was started.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        if (next == null) throw new AssertionError("nothing started by " + activity);
        return next;
    }

    private static void tapVoucher(OrderDetailActivity detail, int position) {
        GridView grid = detail.findViewById(R.id.sgv_order_detail_picture_upload);
        // A fresh cell view from the adapter is passed with the position also used as the id,
        // which is enough for the grid's item-click listener to run.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    private static int vouchersShown(OrderDetailActivity detail) {
        // The grid holds the uploaded vouchers plus one extra cell: a note with no vouchers shows
        // 1, after one upload 2, and after two uploads 3.
        return ((GridView) detail.findViewById(R.id.sgv_order_detail_picture_upload)).getAdapter().getCount();
    }

    @Test
    public void opensEachModeAndSwitchesTabs() {
        OrderDetailActivity detail = open(ORDERS, "SO240008");
        String order = texts(root(detail));
        // The tab strip lists the order, its two delivery notes and its return note, each followed
        // by its state, in this order.
        assertTrue(order, order.contains("订单信息\n已完成\n发货单1\n已关闭\n发货单2\n已收货\n退货单1\n待确认"));
        assertEquals("已完成", text(detail, R.id.tv_order_detail_state_name));
        assertTrue(text(detail, R.id.tv_order_detail_state_time).matches("本订单于.+已完成交易。"));
        assertTrue(order, order.contains("有机富士苹果") && order.contains("订单编号：\nSO240008")
                && order.contains("订单总价\n¥341.00") && order.contains("完成时间"));

        tapRow(root(detail), "退货单1");
        // Switching tabs loads the return note asynchronously, so the test waits until the
        // explanation label changes before reading the rest.
        await(() -> "退货单状态：".equals(text(detail, R.id.tv_order_detail_state_explain)));
        assertEquals("待确认", text(detail, R.id.tv_order_detail_state_name));
        assertEquals("请耐心等待商家确认退货退款申请。", text(detail, R.id.tv_order_detail_state_time));
        assertTrue(texts(root(detail)).contains("退货单编号：\nRO240001"));

        tapRow(root(detail), "发货单1");
        await(() -> "已关闭".equals(text(detail, R.id.tv_order_detail_state_name)));
        String delivery = texts(root(detail));
        assertTrue(delivery, delivery.contains("发货单号：\nDO240006") && delivery.contains("发货单总价\n¥32.00"));

        // A second screen in the same test; open() logs in again, and the internal-order flag
        // hides the tab bar.
        OrderDetailActivity inner = open("OP_MC_INNER_ORDER", "IO240001");
        String shown = texts(root(inner));
        assertEquals("成交订单详情", text(inner, R.id.tv_title_content));
        assertTrue(shown, shown.contains("内部客户：\n维尔美尼亚杭州分公司") && shown.contains("订单总价\n¥1910.00"));
        assertFalse(shown(inner, R.id.ll_order_detail_tab));
        // the memo of an internal order is not edited here
        assertFalse(shown(inner, R.id.tv_order_detail_sellermemoedit));
    }

    @Test
    public void editsTheSellerMemo() {
        // SO240004 starts with a memo the refusal test checks, so the edit here has to change it.
        OrderDetailActivity detail = open(ORDERS, "SO240004");
        click(root(detail), "编辑");
        ((EditText) dialog().findViewById(R.id.et_dialog_edit_content)).setText("下周一送货");
        dialog().findViewById(R.id.tv_dialog_edit_confirm).performClick();
        await(() -> "下周一送货".equals(text(detail, R.id.tv_order_detail_sellermemo)));
        // Checked in the backend state as well, so the memo was saved and not only shown.
        assertEquals("下周一送货", order("SO240004").getString("sellerMemo"));
        assertTrue(text(detail, R.id.tv_order_detail_sellermemotime).startsWith("（最近更新 "));
    }

    @Test
    public void quotesThePriceOfAnOrderWaitingForAQuote() {
        OrderDetailActivity detail = open(ORDERS, "SO240001");
        ViewGroup products = detail.findViewById(R.id.ll_order_detail_product_list);
        List<EditText> offers = new ArrayList<>();
        for (int i = 0; i < products.getChildCount(); i++) {
            // Only product rows with an offer field are collected, so rows without one do not
            // shift the indexes.
            EditText offer = products.getChildAt(i).findViewById(R.id.et_item_order_detail_product_offer);
            if (offer != null) offers.add(offer);
        }
        // The first product still needs a price, while the second is already filled with 25.50.
        assertEquals("", offers.get(0).getText().toString());
        assertEquals("25.50", offers.get(1).getText().toString());
        ((EditText) rowView(root(detail), "物流费", R.id.et_order_detail_modular_logistics)).setText("8");
        offers.get(0).setText("60");
        // 60 × 5 + 25.5 × 10 + 8
        assertTrue(texts(root(detail)).contains("商品合计\n¥555.00\n物流费\n配送费说明\n8"));
        assertTrue(texts(root(detail)).contains("订单总价\n¥563.00"));
        detail.findViewById(R.id.tv_order_detail_bottom_immediately_quoted_price).performClick();
        await(() -> "待付款".equals(text(detail, R.id.tv_order_detail_state_name)));
        JSONObject quoted = order("SO240001");
        // Quoting moves the order from status 14, the one the close screen receives, to 16, and
        // the stored total must equal the 563 shown.
        assertEquals(16, quoted.getIntValue("orderStatus"));
        assertEquals(0, quoted.getJSONObject("orderPrices").getBigDecimal("orderTotalPrice").compareTo(new java.math.BigDecimal("563")));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void feeFieldTakesWhatIsTypedOverASelectionAndRefusesASecondPoint() {
        OrderDetailActivity detail = open(ORDERS, "SO240001");
        EditText fee = (EditText) rowView(root(detail), "物流费", R.id.et_order_detail_modular_logistics);
        fee.setText("8.25");
        // Replacing index 3 to 4 of "8.25" with "9" gives "8.29".
        fee.getText().replace(3, 4, "9"); // the last digit selected, 9 typed
        assertEquals("8.29", fee.getText().toString());
        fee.getText().replace(0, 4, "12.5"); // all selected, 12.5 pasted
        assertEquals("12.5", fee.getText().toString());
        // Inserting "0.5" at the end would give "12.50.5", a second point, so the field keeps
        // "12.5".
        fee.getText().replace(4, 4, "0.5");
        assertEquals("12.5", fee.getText().toString());
    }

    @Test
    public void resendsToSapAndShowsTheResult() {
        OrderDetailActivity detail = open(ORDERS, "SO240004");
        detail.findViewById(R.id.tv_order_detail_bottom_again_access).performClick();
        // The result dialog is recognised by its button text, since the answer arrives
        // asynchronously.
        await(() -> findText(dialog(), "我知道了") != null);
        assertEquals("重新接入", ((TextView) dialog().findViewById(R.id.tv_top)).getText().toString());
        assertEquals("订单（SO240004）接入成功。", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("我知道了", ((TextView) dialog().findViewById(R.id.button_right)).getText().toString());
        // erpIsRequst set to "20" in the backend is what marks the order as sent; the button-state
        // test expects no resend button on SO240006.
        assertEquals("20", order("SO240004").getString("erpIsRequst"));
    }

    @Test
    public void refusesAndStopsDeliveryAndDeletesADeliveryNote() {
        OrderDetailActivity detail = open(ORDERS, "SO240004");
        // The stop-delivery flag is visible because this order carries a pending stop request,
        // which the refuse button then answers.
        assertTrue(shown(detail, R.id.tv_orders_apply_stop_deliver_goods_flag));
        detail.findViewById(R.id.tv_order_detail_bottom_refuse_close).performClick();
        click(dialog(), "拒绝申请");
        await(() -> findText(dialog(), "拒绝订单（SO240004）终止发货申请成功。") != null);
        click(dialog(), "确定");
        await(() -> !shown(detail, R.id.tv_order_detail_bottom_refuse_close));
        // The stored applyStopDelivery value changes to "2" once the refusal succeeds.
        assertEquals("2", order("SO240004").getString("applyStopDelivery"));

        detail.findViewById(R.id.tv_order_detail_bottom_delivery_stop).performClick();
        await(() -> findText(dialog(), "取消") != null);
        assertTrue(text(latestDialog(), R.id.tv_content).startsWith("订单（SO240004）将终止发货，订单状态将变为已关闭。将会生成退款单"));
        click(dialog(), "确定");
        await(() -> findText(dialog(), "终止发货成功") != null);
        click(dialog(), "确定");
        await(() -> "已关闭".equals(text(detail, R.id.tv_order_detail_state_name)));
        // Stopping delivery closes the order, which is status 0 in the backend.
        assertEquals(0, order("SO240004").getIntValue("orderStatus"));

        OrderDetailActivity delivery = open(DELIVERY, "DO240002");
        View delete = delivery.findViewById(R.id.tv_order_detail_bottom_delivery_delete);
        delete.performClick();
        click(dialog(), "取消");
        // Cancelling the confirmation leaves the delete button enabled, so it can be pressed
        // again.
        assertTrue(delete.isEnabled());
        delete.performClick();
        assertTrue(findText(dialog(), "确认删除发货单（DO240002）？删除后将无法恢复") != null);
        click(dialog(), "确定");
        // The screen reports RESULT_OK after the delete, and the note no longer exists in the
        // backend.
        await(() -> shadowOf(delivery).getResultCode() == Activity.RESULT_OK);
        assertNull(note("DO240002"));
    }

    @Test
    public void opensTheOperationScreensAndReloadsOnTheirResult() {
        OrderDetailActivity detail = open(ORDERS, "SO240001");
        detail.findViewById(R.id.tv_order_detail_bottom_close).performClick();
        ShadowActivity.IntentForResult close = started(detail);
        assertEquals(OrderCloseActivity.class.getName(), close.intent.getComponent().getClassName());
        assertEquals("SO240001", close.intent.getStringExtra("ORDER_CODE"));
        // The close screen gets the order's current status as a string; SO240001 is at 14 until it
        // is quoted.
        assertEquals("14", close.intent.getStringExtra("ORDER_STATUS"));
        assertEquals("C2001", close.intent.getStringExtra("CUSTOMER_CODE"));
        // what the close screen does on the server, then its RESULT_OK
        order("SO240001").fluentPut("orderStatus", 0).put("storeOrderCloseInfoDTO", new JSONObject()
                .fluentPut("closeReason", "买家不想要了").fluentPut("closeTime", "2026-12-16 09:00:00"));
        // The result is delivered between pause and resume, the same order a device uses, so the
        // reload it causes runs in its real sequence.
        controllerOf(detail).pause();
        shadowOf(detail).receiveResult(close.intent, Activity.RESULT_OK, null);
        controllerOf(detail).resume(); // as on a device, onResume follows the result
        await(() -> "已关闭".equals(text(detail, R.id.tv_order_detail_state_name)));
        assertTrue(text(detail, R.id.tv_order_detail_state_time).contains("买家不想要了"));
        settle(); // one reload: the price rows and the tabs are not doubled
        // Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one
        // counts every occurrence, even one at the very end.
        assertEquals(1, texts(root(detail)).split("订单总价\n", -1).length - 1);
        assertEquals(1, texts(detail.findViewById(R.id.rv_order_detail_tab)).split("订单信息\n", -1).length - 1);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // SO240006 is opened as seller02 because the generate-shipment button only shows for that
        // account's shop type.
        OrderDetailActivity shop30 = open("seller02", ORDERS, "SO240006");
        shop30.findViewById(R.id.tv_order_detail_bottom_generate_ship_order).performClick();
        ShadowActivity.IntentForResult generate = started(shop30);
        assertEquals(OrderGenerateDeliveryActivity.class.getName(), generate.intent.getComponent().getClassName());
        assertEquals(105, generate.requestCode);
        assertEquals("SO240006", generate.intent.getStringExtra("ORDER_CODE"));
        assertEquals("C2003", generate.intent.getStringExtra("CUSTOMER_CODE"));

        OrderDetailActivity note = open(DELIVERY, "DO240002");
        note.findViewById(R.id.tv_order_detail_bottom_immediately_ship).performClick();
        ShadowActivity.IntentForResult ship = started(note);
        assertEquals(OrderImmediatelyDeliveryActivity.class.getName(), ship.intent.getComponent().getClassName());
        // The ship screen receives the note's parent order and the note code together.
        assertEquals("SO240005", ship.intent.getStringExtra("ORDER_CODE"));
        assertEquals("DO240002", ship.intent.getStringExtra("DELIVERY_CODE"));
        // The note is marked as shipped before the result is delivered, so the reload shows the
        // awaiting-receipt state.
        note("DO240002").put("deliveryStatus", "30");
        controllerOf(note).pause();
        shadowOf(note).receiveResult(ship.intent, Activity.RESULT_OK, null);
        controllerOf(note).resume();
        await(() -> "待收货".equals(text(note, R.id.tv_order_detail_state_name)));

        OrderDetailActivity paid = open(ORDERS, "SO240009");
        rowView(root(paid), "支付金额", R.id.tv_item_order_detail_modular_button).performClick();
        Intent pay = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("SO240009", pay.getStringExtra("ORDER_CODE"));
        // BEAN carries the payment record as JSON, so it is parsed to read the payment type name.
        assertEquals("微信支付", JSON.parseObject(pay.getStringExtra("BEAN")).getJSONObject("paymentDTO").getString("paymentTypeName"));
        click(root(paid), "退款明细");
        Intent refund = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderRefundActivity.class.getName(), refund.getComponent().getClassName());
        // The refund screen receives the refund code in ORDER_CODE, not the order code.
        assertEquals("RF240001", refund.getStringExtra("ORDER_CODE"));
    }

    @Test
    public void uploadsShowsAndDeletesDeliveryVouchers() {
        OrderDetailActivity detail = open(DELIVERY, "DO240001");
        // Zero uploaded vouchers, so the only cell is the upload cell, and tapping it opens the
        // picker dialog.
        assertEquals(1, vouchersShown(detail));
        tapVoucher(detail, 0);
        tapRow(dialog(), "拍照");
        Activity camera = follow(detail);
        assertEquals(CameraActivity.class, camera.getClass());
        // The camera's result is handed back to the detail by hand, with the camera's intent,
        // result code and data.
        shadowOf(detail).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        await(() -> note("DO240001").getJSONArray("voucherVOs").size() == 1 && vouchersShown(detail) == 2);
        assertTrue(findText(dialog(), "上传成功") != null);

        // After one upload the upload cell has moved to position 1, and position 0 now holds the
        // voucher.
        tapVoucher(detail, 1);
        tapRow(dialog(), "从相册中选择");
        Activity album = follow(detail);
        assertEquals(AlbumActivity.class, album.getClass());
        GridView pictures = findGrid(root(album));
        // Selects the first picture of the album grid, after which the done button reads 1 of 1.
        pictures.performItemClick(null, 0, 0);
        click(root(album), "完成(1/1)");
        shadowOf(detail).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        await(() -> vouchersShown(detail) == 3);
        JSONArray vouchers = note("DO240001").getJSONArray("voucherVOs");
        assertEquals(2, vouchers.size());

        // Tapping an uploaded voucher opens the image viewer with that voucher's URL instead of
        // the picker.
        tapVoucher(detail, 0);
        Activity image = follow(detail);
        assertEquals(MaxImageActivity.class, image.getClass());
        assertEquals(vouchers.getJSONObject(0).getString("imageUrl"), image.getIntent().getStringExtra("URL"));
        click(root(image), "删除");
        click(dialog(), "删除");
        await(image::isFinishing);
        assertEquals(1, note("DO240001").getJSONArray("voucherVOs").size());
        // A pause and resume reloads the note, so the count drops from 3 to 2 once the viewer has
        // deleted one voucher.
        controllerOf(detail).pause().resume();
        await(() -> vouchersShown(detail) == 2);
    }

    @Test
    public void deletingAVoucherAlreadyGoneShowsWhyAndEndsTheLoading() {
        storeLogin();
        // The viewer is launched alone with an id the backend does not hold, so the delete request
        // fails.
        MaxImageActivity image = launch(MaxImageActivity.class, new Intent(context(), MaxImageActivity.class)
                .putExtra("URL", "").putExtra("DELIVERY_CODE", "DO240001").putExtra("ID", "img-gone"));
        click(root(image), "删除");
        click(dialog(), "删除");
        await(() -> findText(dialog(), "未找到: img-gone") != null);
        // Only the error dialog is still showing, so the loading dialog was dismissed when the
        // request failed, and the viewer stays open.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).count());
        assertFalse(image.isFinishing());
    }

    private static GridView findGrid(View view) {
        // Depth-first search that returns the first GridView found, or null when the tree has
        // none.
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    @Test
    public void showsAgentPayAndLogisticsExplanationsAndCopiesCodes() {
        OrderDetailActivity agent = open(ORDERS, "SO240006");
        click(root(agent), "代付信息");
        String pay = texts(dialog());
        // The agent-pay dialog lists the payer, the amount and the agent-pay number.
        assertTrue(pay, pay.contains("代付人姓名：\n业务员赵六") && pay.contains("代付金额：\n￥688.00") && pay.contains("代付单号：\nAP240006"));

        OrderDetailActivity quote = open(ORDERS, "SO240001");
        click(root(quote), "配送费说明");
        String explain = texts(dialog());
        assertTrue(explain, explain.contains("每单消费≥200.00元，订单配送费10.00元") && explain.contains("每单消费≥500.00元，订单配送费0.00元"));
        click(dialog(), "我知道了");
        // Closing the explanation leaves the fee explanation link enabled, so it can be opened
        // again.
        assertTrue(findText(root(quote), "配送费说明").isEnabled());

        OrderDetailActivity order = open(ORDERS, "SO240005");
        // The copy button in the order number row copies at once, without a dialog.
        rowView(root(order), "订单编号：", R.id.tv_item_order_detail_modular_message_button).performClick();
        assertEquals("SO240005", clipboard());
        rowView(root(order), "发货单号：", R.id.tv_item_order_detail_modular_message_button).performClick();
        idle();
        // The delivery number row opens a dialog first, and the code is copied only from its row.
        tapRow(dialog(), "复制：DO240002");
        assertEquals("DO240002", clipboard());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryCountdownTellsPickupFromDelivery() {
        OrderDetailActivity pickup = open(DELIVERY, "DO240004");
        await(() -> text(pickup, R.id.tv_order_detail_state_time).contains("买家还有"));
        // Pickup notes ask the seller to remind the buyer to collect, while express notes in the
        // next case only count down to receipt.
        assertTrue(text(pickup, R.id.tv_order_detail_state_time).matches("请及时提醒买家自提，买家还有.*秒来上门自提，处理超时发货单将自动确认收货。"));

        OrderDetailActivity express = open(DELIVERY, "DO240001");
        await(() -> text(express, R.id.tv_order_detail_state_time).contains("买家还有"));
        assertTrue(text(express, R.id.tv_order_detail_state_time).matches("买家还有.*秒来确认收货，处理超时发货单将自动确认收货。"));

        OrderDetailActivity quote = open(ORDERS, "SO240001");
        await(() -> text(quote, R.id.tv_order_detail_state_time).contains("买家还有"));
        // A new quote counts down from 6 days, and the hours, minutes and seconds are always two
        // digits.
        assertTrue(text(quote, R.id.tv_order_detail_state_time).matches("买家还有6天\\d\\d时\\d\\d分\\d\\d秒来订单报价，处理超时订单将自动关闭。"));
    }

    /** Waits, without running the main looper, until every HTTP call is answered; the answers wait there. */
    private static void answered() {
        // The OkGo client's OkHttp dispatcher counts the calls that are still running or queued.
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 10 ms with a 10 second limit. The main looper is never run here, so the
        // callbacks for these answers stay queued until the test idles it.
        while (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
            if (System.currentTimeMillis() > end) throw new AssertionError("calls not answered in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void anEarlierCountdownNeverWritesOverTheShownState() {
        // a delivery note counting down, then the return tab of its order
        note("DO240005").fluentPut("deliveryStatus", "30").put("deliveryTime", note("DO240001").get("deliveryTime"));
        OrderDetailActivity delivery = open(DELIVERY, "DO240005");
        await(() -> text(delivery, R.id.tv_order_detail_state_time).contains("买家还有"));
        tapRow(root(delivery), "退货单1");
        await(() -> "退货单状态：".equals(text(delivery, R.id.tv_order_detail_state_explain)));
        // More than a second passes, enough for a countdown that shows seconds to tick, yet the
        // return note's text must stay as it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("请耐心等待商家确认退货退款申请。", text(delivery, R.id.tv_order_detail_state_time));

        // the screen shown again twice before its answers came, each answer with the quote countdown
        OrderDetailActivity quote = open(ORDERS, "SO240001");
        // The backend's monitor is held while the screen is paused and resumed twice, so two
        // rounds of requests are issued before any answer is handled.
        synchronized (backend) {
            controllerOf(quote).pause().resume().pause().resume();
        }
        // Both rounds are answered while their main-thread callbacks still wait to run.
        answered();
        synchronized (backend) {
            idle(); // both tab answers: both detail requests go out
        }
        answered();
        idle();
        // The order is closed only after both earlier rounds have started their countdowns, so the
        // final reload shows a closed order.
        order("SO240001").fluentPut("orderStatus", 0).put("storeOrderCloseInfoDTO", new JSONObject()
                .fluentPut("closeReason", "买家不想要了").fluentPut("closeTime", "2026-12-16 09:00:00"));
        controllerOf(quote).pause().resume();
        await(() -> "已关闭".equals(text(quote, R.id.tv_order_detail_state_name)));
        // After more than a second, the text must still be the closed-trade message and not a tick
        // from an earlier quote countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(text(quote, R.id.tv_order_detail_state_time).contains("已关闭交易"));
    }

    @Test
    public void deliveryNoteShowsItsCouponAndGoldBeanDeductionsApart() {
        // 5 off each of the 4 boxes with the coupon, no gold beans used
        note("DO240001").getJSONArray("storeOrderDetails").getJSONObject(0).put("price", 50);
        OrderDetailActivity delivery = open(DELIVERY, "DO240001");
        String prices = texts(delivery.findViewById(R.id.ll_order_detail_price_modular));
        // With a price of 50, the coupon takes 5 from each of the 4 boxes, 4 × 5 = 20, and the
        // gold-bean line still shows, at zero.
        assertTrue(prices, prices.contains("券优惠\n查看\n-¥20.00\n金豆抵扣\n-¥0.00"));
    }

    @Test
    public void bottomButtonsFollowShopTypeAndState() {
        // seller01's shop shows the resend and stop buttons but not generate-shipment, and
        // seller02 shows the reverse for the same order.
        OrderDetailActivity shop10 = open(ORDERS, "SO240004");
        assertTrue(shown(shop10, R.id.tv_order_detail_bottom_again_access));
        assertFalse(shown(shop10, R.id.tv_order_detail_bottom_generate_ship_order));
        assertTrue(shown(shop10, R.id.tv_order_detail_bottom_delivery_stop));
        OrderDetailActivity shop30 = open("seller02", ORDERS, "SO240004");
        assertFalse(shown(shop30, R.id.tv_order_detail_bottom_again_access));
        assertTrue(shown(shop30, R.id.tv_order_detail_bottom_generate_ship_order));
        // already sent to SAP
        assertFalse(shown(open(ORDERS, "SO240006"), R.id.tv_order_detail_bottom_again_access));
        OrderDetailActivity quote = open(ORDERS, "SO240003");
        // An order waiting for a quote offers quoting and closing, but its memo cannot be edited.
        assertTrue(shown(quote, R.id.tv_order_detail_bottom_immediately_quoted_price) && shown(quote, R.id.tv_order_detail_bottom_close));
        assertFalse(shown(quote, R.id.tv_order_detail_sellermemoedit));
        OrderDetailActivity done = open(ORDERS, "SO240008");
        for (int id : new int[]{R.id.tv_order_detail_bottom_delivery_stop, R.id.tv_order_detail_bottom_close, R.id.tv_order_detail_bottom_again_access}) {
            assertFalse(shown(done, id));
        }
        OrderDetailActivity shipped = open(DELIVERY, "DO240001");
        // A note that is already shipped can neither be deleted nor shipped again.
        assertFalse(shown(shipped, R.id.tv_order_detail_bottom_delivery_delete) || shown(shipped, R.id.tv_order_detail_bottom_immediately_ship));
    }

    @Test
    public void refusesIncompleteInputAndFollowsTheServersAnswer() {
        OrderDetailActivity detail = open(ORDERS, "SO240001");
        View quote = detail.findViewById(R.id.tv_order_detail_bottom_immediately_quoted_price);
        quote.performClick();
        // With the first offer empty the quote is refused with a range toast before any fee check.
        assertEquals("请输入0.0001至999999.99内的数值", ShadowToast.getTextOfLatestToast());
        ((EditText) ((View) detail.findViewById(R.id.ll_order_detail_product_list)).findViewById(R.id.et_item_order_detail_product_offer)).setText("60");
        quote.performClick();
        assertTrue(findText(dialog(), "请先填写好物流费用") != null);
        click(dialog(), "我知道了");
        // After the missing-fee dialog the quote button is enabled again, and the order stays at
        // status 14.
        assertTrue(quote.isEnabled());
        assertEquals(14, order("SO240001").getIntValue("orderStatus"));

        OrderDetailActivity memo = open(ORDERS, "SO240004");
        click(root(memo), "编辑");
        ((EditText) dialog().findViewById(R.id.et_dialog_edit_content)).setText(new String(new char[201]).replace('\0', '长'));
        dialog().findViewById(R.id.tv_dialog_edit_confirm).performClick();
        assertEquals("不能大于200个字符", ShadowToast.getTextOfLatestToast());
        // The edit dialog stays open and the stored memo keeps its earlier text.
        assertTrue(latestDialog().isShowing());
        assertEquals("周末前送达", order("SO240004").getString("sellerMemo"));

        // part of the order waits on an unshipped delivery note: the stop screen lists it
        OrderDetailActivity partly = open(ORDERS, "SO240005");
        partly.findViewById(R.id.tv_order_detail_bottom_delivery_stop).performClick();
        // The stop screen starts only after an answer arrives, so the test waits with peek, which
        // removes nothing, before started() takes the entry.
        await(() -> shadowOf(partly).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult stop = started(partly);
        assertEquals(OrderDeliveryStopActivity.class.getName(), stop.intent.getComponent().getClassName());
        assertEquals(104, stop.requestCode);
        assertEquals(6002, stop.intent.getIntExtra("TYPE", 0));
        assertTrue(stop.intent.getStringExtra("CONTENT").contains("订单状态将变为已完成"));

        // the order left status 20 after it was shown: SAP refuses it
        OrderDetailActivity sap = open(ORDERS, "SO240004");
        // The order changes in the backend after the screen has loaded, so the button is still
        // shown but the resend fails.
        order("SO240004").put("orderStatus", 40);
        sap.findViewById(R.id.tv_order_detail_bottom_again_access).performClick();
        await(() -> findText(dialog(), "订单（SO240004）接入失败。\n请及时联系商城客服。") != null);

        // a pickup note is shipped on the vehicle screen as pickup
        note("DO240003").put("payLogisticsType", "40");
        OrderDetailActivity pickup = open(DELIVERY, "DO240003");
        pickup.findViewById(R.id.tv_order_detail_bottom_immediately_ship).performClick();
        ShadowActivity.IntentForResult ship = started(pickup);
        assertEquals(OrderFreeVehicleDistributionActivity.class.getName(), ship.intent.getComponent().getClassName());
        assertEquals("40", ship.intent.getStringExtra("TYPE"));
        assertEquals("DO240003", JSON.parseObject(ship.intent.getStringExtra("BEAN")).getString("deliveryOrderCode"));
    }
}

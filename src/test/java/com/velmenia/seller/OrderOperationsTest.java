/*
 * Covers the order screens that change backend state: closing an order, stopping its delivery and
 * generating delivery notes. Each test builds the launch intent with the extras the screen reads,
 * acts through views, then checks the result code, toast or dialog, and the records in
 * `backend.state`. The lookups `storeOrder` and `note` read those records directly. Some tests
 * edit the records before acting to mimic changes made elsewhere meanwhile. `tap` and
 * `deliveryNumbers` find views by visible text or by row.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.ui.activity.order.OrderCloseActivity;
import com.velmenia.seller.ui.activity.order.OrderDeliveryStopActivity;
import com.velmenia.seller.ui.activity.order.OrderGenerateDeliveryActivity;
import com.velmenia.seller.widget.dialog.TipsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Closing an order, stopping its delivery and generating delivery notes. */
public class OrderOperationsTest extends AppTestBase {

    /**
     * Throws when the code is missing, because every caller expects a seeded order. A typo fails
     * loudly instead of producing a null record.
     */
    private static JSONObject storeOrder(String code) {
        for (Object o : backend.state.getJSONObject("orders").getJSONArray("storeOrders")) {
            if (code.equals(((JSONObject) o).getString("storePurchaseOrderCode"))) return (JSONObject) o;
        }
        throw new AssertionError(code);
    }

    /**
     * Returns null when no note has the code, so tests can assert that a note was never created.
     */
    private static JSONObject note(String code) {
        for (Object o : backend.state.getJSONObject("delivery").getJSONArray("deliveryOrders")) {
            if (code.equals(((JSONObject) o).getString("deliveryOrderCode"))) return (JSONObject) o;
        }
        return null;
    }

    /** Taps the clickable row or view that shows the text. */
    static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) throw new AssertionError("no visible \"" + text + "\"");
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /**
     * Collects the quantity field of each product row. Children without that field are skipped, so
     * the list holds product rows only.
     */
    private static List<EditText> deliveryNumbers(Activity screen) {
        List<EditText> fields = new ArrayList<>();
        ViewGroup rows = screen.findViewById(R.id.ll_generate_delivery);
        for (int i = 0; i < rows.getChildCount(); i++) {
            EditText field = rows.getChildAt(i).findViewById(R.id.et_item_order_detail_product_delivery_number);
            if (field != null) fields.add(field);
        }
        return fields;
    }

    @Test
    public void closeOrderWithReasonAndMemo() {
        storeLogin();
        // The status, customer code and referer extras are what the close screen sends along with
        // the reason.
        Intent intent = new Intent(context(), OrderCloseActivity.class)
                .putExtra("ORDER_CODE", "SO240001").putExtra("ORDER_STATUS", "14")
                .putExtra("CUSTOMER_CODE", "C2001").putExtra("REFERER", "orderPage");
        OrderCloseActivity screen = launch(OrderCloseActivity.class, intent);
        View root = screen.getWindow().getDecorView();
        tap(root, "重复订单");
        ((EditText) screen.findViewById(R.id.et_order_close_content)).setText("买家要求\"取消\"");
        // The counter shows the memo length: four characters, a quote, two characters and a quote
        // make 8.
        assertEquals("8/", ((TextView) screen.findViewById(R.id.tv_order_close_edit_number)).getText().toString());
        click(root, "完成");
        await(screen::isFinishing);

        // The screen returns RESULT_OK, and the backend records status 0 with the chosen reason
        // and the memo, quotes kept as typed.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("处理完成", ShadowToast.getTextOfLatestToast());
        JSONObject order = storeOrder("SO240001");
        assertEquals("0", order.getString("orderStatus"));
        assertEquals("重复订单", order.getJSONObject("storeOrderCloseInfoDTO").getString("closeReason"));
        assertEquals("买家要求\"取消\"", order.getJSONObject("storeOrderCloseInfoDTO").getString("sellerMemo"));
    }

    @Test
    public void closeRefusedWhenOrderMovedOnStaysOpen() {
        storeLogin();
        // The list still shows "to quote" while the order has been quoted meanwhile.
        storeOrder("SO240002").put("orderStatus", 16);
        Intent intent = new Intent(context(), OrderCloseActivity.class)
                .putExtra("ORDER_CODE", "SO240002").putExtra("ORDER_STATUS", "14").putExtra("CUSTOMER_CODE", "C2002");
        OrderCloseActivity screen = launch(OrderCloseActivity.class, intent);
        TextView confirm = screen.findViewById(R.id.tv_order_close_confirm);
        confirm.performClick();
        // The button is disabled while the request runs. Its re-enabling is the signal that the
        // refusal has come back.
        assertFalse(confirm.isEnabled());
        await(confirm::isEnabled);

        assertEquals("订单状态已变化，请刷新后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The refused close leaves the order's newer status untouched.
        assertEquals("16", storeOrder("SO240002").getString("orderStatus"));
    }

    @Test
    public void stopDeliveryShowsBlockingProductsAndStops() {
        storeLogin();
        // As the order screens pass it from checkStopDelivery's 6002 answer: DO240002 waits unshipped.
        JSONObject product = new JSONObject(true);
        product.put("supplierProductCode", "SKU-OL-04");
        product.put("productCode", "P1004");
        product.put("productName", "特级橄榄油");
        product.put("quantity", "1");
        // Uses the outbound code of the seeded note, so the code shown on screen matches the note
        // that the stop later changes.
        product.put("outBoundOrderCode", note("DO240002").getString("outBoundOrderCode"));
        product.put("notQuantity", "1");
        product.put("totalQuantity", "2");
        Intent intent = new Intent(context(), OrderDeliveryStopActivity.class)
                .putExtra("BEAN", new JSONArray(List.of(product)).toJSONString()).putExtra("ORDER_CODE", "SO240005")
                .putExtra("CONTENT", "终止发货后将退款").putExtra("TYPE", 6002).putExtra("SEND_ORDER_CODE", "");
        OrderDeliveryStopActivity screen = launch(OrderDeliveryStopActivity.class, intent);
        String shown = texts(screen.getWindow().getDecorView());
        // The screen numbers a fixed instruction first and then the CONTENT text passed in.
        assertTrue(shown, shown.contains("1.请移步至T+调整下列相关单据的商品数量。\n2.终止发货后将退款"));
        assertTrue(shown, shown.contains("SKU-OL-04") && shown.contains(product.getString("outBoundOrderCode")));

        screen.findViewById(R.id.tv_order_delivery_stop_confirm).performClick();
        // Confirming talks to the backend first. Only a showing TipsDialog means the stop
        // succeeded.
        await(() -> latestDialog() instanceof TipsDialog && latestDialog().isShowing());
        View dialog = latestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog), texts(dialog).contains("终止发货成功"));
        click(dialog, "确定");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Stopping moves the blocking note to status 50, the order to 40, and clears the order's
        // stop request to "0".
        assertEquals("50", note("DO240002").getString("deliveryStatus"));
        JSONObject order = storeOrder("SO240005");
        assertEquals("40", order.getString("orderStatus"));
        assertEquals("0", order.getString("applyStopDelivery"));
    }

    @Test
    public void generateDeliveryNoteWithinWhatIsLeft() {
        storeLogin();
        Intent intent = new Intent(context(), OrderGenerateDeliveryActivity.class)
                .putExtra("ORDER_CODE", "SO240006").putExtra("CUSTOMER_CODE", "C2003");
        OrderGenerateDeliveryActivity screen = launch(OrderGenerateDeliveryActivity.class, intent);
        // Products load from the backend, so the test waits until both rows exist.
        await(() -> deliveryNumbers(screen).size() == 2);
        String shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown, shown.contains("剩余数量：2"));

        // P1001: 4 ordered, 2 already on DO240003; typing 5 is cut to the 2 left.
        List<EditText> numbers = deliveryNumbers(screen);
        numbers.get(0).setText("5");
        assertEquals("2", numbers.get(0).getText().toString());
        numbers.get(1).setText("1");

        // The title's right button only explains how quantities are assigned. The dialog must be
        // dismissed before submitting.
        screen.findViewById(R.id.tv_title_right).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("生成发货单将按您的商品数量分配"));
        click(latestDialog().getWindow().getDecorView(), "我知道了");

        screen.findViewById(R.id.tv_generate_delivery_submit).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The stub names the new note DO240009. It carries the two typed quantities in row order,
        // with status 20.
        JSONObject created = note("DO240009");
        assertEquals("SO240006", created.getString("orderCode"));
        assertEquals("20", created.getString("deliveryStatus"));
        JSONArray lines = created.getJSONArray("storeOrderDetails");
        assertEquals(2, lines.size());
        assertEquals("2", lines.getJSONObject(0).getString("quantity"));
        assertEquals("1", lines.getJSONObject(1).getString("quantity"));
    }

    @Test
    public void generateRefusesQuantityNoLongerLeftAndEmptyNotes() {
        storeLogin();
        Intent intent = new Intent(context(), OrderGenerateDeliveryActivity.class)
                .putExtra("ORDER_CODE", "SO240006").putExtra("CUSTOMER_CODE", "C2003");
        OrderGenerateDeliveryActivity screen = launch(OrderGenerateDeliveryActivity.class, intent);
        await(() -> deliveryNumbers(screen).size() == 2);
        TextView submit = screen.findViewById(R.id.tv_generate_delivery_submit);

        // Every number at 0: nothing to send, and the button turns off.
        deliveryNumbers(screen).get(0).setText("0");
        deliveryNumbers(screen).get(1).setText("");
        // Both a zero and an empty field count as nothing to send.
        assertFalse(submit.isEnabled());

        // Meanwhile another note took the last P1001 pieces: the server refuses what the screen still offers.
        note("DO240003").getJSONArray("storeOrderDetails").getJSONObject(0).put("quantity", "4");
        deliveryNumbers(screen).get(0).setText("2");
        submit.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // With all 4 pieces of P1001 now on DO240003, 4 − 4 leaves 0. The screen still offers 2,
        // and the server names the 0 in its refusal.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("发货数量超过剩余数量（0）"));
        assertFalse(screen.isFinishing());
        // The refused request creates no note.
        assertNull(note("DO240009"));

        // A malformed delivery number is refused before anything is sent.
        ((EditText) screen.findViewById(R.id.et_generate_delivery)).setText("发货#1");
        submit.performClick();
        // The delivery number allows only digits, letters, hyphens and underscores, up to 30
        // characters. The `#` fails this before any request.
        assertEquals("请输入数字英文加中划线加下划线组合内容，限制30字", ShadowToast.getTextOfLatestToast());

        // An order no longer waiting for delivery has no products to load: submit sends nothing.
        Intent quoted = new Intent(context(), OrderGenerateDeliveryActivity.class)
                .putExtra("ORDER_CODE", "SO240001").putExtra("CUSTOMER_CODE", "C2001");
        OrderGenerateDeliveryActivity empty = launch(OrderGenerateDeliveryActivity.class, quoted);
        // The order is not awaiting delivery, so loading reports that no note can be made and
        // leaves no product rows.
        await(() -> "订单当前状态不能生成发货单".equals(ShadowToast.getTextOfLatestToast()));
        empty.findViewById(R.id.tv_generate_delivery_submit).performClick();
        assertEquals("发货单数量为空", ShadowToast.getTextOfLatestToast());
    }
}

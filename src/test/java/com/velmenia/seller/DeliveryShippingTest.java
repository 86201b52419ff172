/*
 * Drives the shipping flow for delivery notes end to end, checking both the screens and the
 * Backend's stored note. Tests open OrderImmediatelyDeliveryActivity or
 * OrderFreeVehicleDistributionActivity with the extras the detail screen would pass. They follow
 * the activities that each tap starts, hand results back with returnResult, and then read the note
 * from backend.state by its code. Refusals are checked through the latest toast, and an unchanged
 * stored status shows that nothing was shipped.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.bean.delivery.DeliveryDoorJsonBean;
import com.velmenia.seller.ui.activity.order.OrderCarDeliveryInfoActivity;
import com.velmenia.seller.ui.activity.order.OrderFreeVehicleDistributionActivity;
import com.velmenia.seller.ui.activity.order.OrderImmediatelyDeliveryActivity;
import com.velmenia.seller.ui.activity.order.OrderLogisticsCompanyActivity;
import com.velmenia.seller.widget.item.SectionDecoration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Shipping a delivery note: the ways to ship, vehicles, logistics companies and pickup. */
public class DeliveryShippingTest extends AppTestBase {

    /**
     * Searches the Backend's live state, so reads see what requests changed and writes change what
     * the server answers; an unknown code fails with that code as the message.
     */
    private static JSONObject note(String code) {
        for (Object o : backend.state.getJSONObject("delivery").getJSONArray("deliveryOrders")) {
            if (code.equals(((JSONObject) o).getString("deliveryOrderCode"))) return (JSONObject) o;
        }
        throw new AssertionError(code);
    }

    /** As the delivery note detail starts it for an unshipped note. */
    private OrderImmediatelyDeliveryActivity shipNow(String orderCode, String customerCode, String district, String deliveryCode) {
        Intent intent = new Intent(context(), OrderImmediatelyDeliveryActivity.class)
                .putExtra("ORDER_CODE", orderCode).putExtra("CUSTOMER_CODE", customerCode)
                .putExtra("DISTRICT_CODE", district).putExtra("DELIVERY_CODE", deliveryCode);
        OrderImmediatelyDeliveryActivity screen = launch(OrderImmediatelyDeliveryActivity.class, intent);
        TextView region = screen.findViewById(R.id.tv_order_immediately_delivery_region);
        // The region text arrives from a server answer, so the screen is ready for assertions only
        // once it is non-empty.
        await(() -> region.getText().length() > 0);
        return screen;
    }

    /**
     * CUSTOMER_CODE is fixed; a null type puts a null TYPE extra, which the untyped case relies
     * on.
     */
    private OrderFreeVehicleDistributionActivity form(String type, String deliveryCode) {
        Intent intent = new Intent(context(), OrderFreeVehicleDistributionActivity.class)
                .putExtra("TYPE", type).putExtra("DELIVERY_CODE", deliveryCode).putExtra("CUSTOMER_CODE", "C2003");
        return launch(OrderFreeVehicleDistributionActivity.class, intent);
    }

    /**
     * setText fires the field's text watchers as typing would, without any key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void areaInfoDecidesSellerDeliveryAndEachTypeOpensTheForm() {
        storeLogin();
        // DO240003 lies in district 330302, outside every listed delivery area, so the screen
        // reports that seller delivery does not apply and shows the tips icon.
        OrderImmediatelyDeliveryActivity outside = shipNow("SO240006", "C2003", "330302", "DO240003");
        View root = outside.getWindow().getDecorView();
        assertTrue(texts(root).contains("不满足卖家送货"));
        assertTrue(texts(root).contains("配送区域：杭州市西湖区、杭州市拱墅区、宁波市海曙区"));
        // The tips icon opens a dialog explaining why.
        outside.findViewById(R.id.iv_order_immediately_delivery_support_tips).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("地址不在卖家送货范围"));

        OrderImmediatelyDeliveryActivity inside = shipNow("SO240005", "C2002", "330203", "DO240002");
        assertTrue(texts(inside.getWindow().getDecorView()).contains("满足卖家送货"));
        assertTrue(texts(inside.getWindow().getDecorView()).contains("配送区域：宁波市海曙区"));
        // Inside an area the tips icon is gone.
        assertEquals(View.GONE, inside.findViewById(R.id.iv_order_immediately_delivery_support_tips).getVisibility());
        // Each way of shipping paired with the TYPE code its form must receive.
        String[][] types = {{"免车配送", "10"}, {"租车配送", "14"}, {"快递物流", "20"}, {"其他配送", "16"}};
        for (String[] way : types) {
            click(inside.getWindow().getDecorView(), way[0]);
            // Taking the intent off the queue here leaves the queue empty for the next round, so
            // each round checks its own click.
            Intent next = shadowOf(inside).getNextStartedActivity();
            assertEquals(OrderFreeVehicleDistributionActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(way[1], next.getStringExtra("TYPE"));
            // Every form is opened for the note this screen was started with.
            assertEquals("DO240002", next.getStringExtra("DELIVERY_CODE"));
        }
    }

    @Test
    public void shipWithVehiclePickedFromTheList() {
        storeLogin();
        OrderImmediatelyDeliveryActivity shipNow = shipNow("SO240005", "C2002", "330203", "DO240002");
        click(shipNow.getWindow().getDecorView(), "免车配送");
        // follow launches the form from the intent the tap started, as the system would.
        Activity form = follow(shipNow);
        assertEquals("免车配送", ((TextView) form.findViewById(R.id.tv_title_content)).getText().toString());

        form.findViewById(R.id.tv_order_free_vehicle_distribution_select_car).performClick();
        Activity cars = follow(form);
        assertEquals(OrderCarDeliveryInfoActivity.class, cars.getClass());
        // The vehicle list loads from the server, so the row is awaited before tapping.
        await(() -> findText(cars.getWindow().getDecorView(), "浙B24680，王师傅，13900000003") != null);
        // Tapping a row picks that vehicle and finishes the list screen at once, as the next
        // assertion shows.
        OrderOperationsTest.tap(cars.getWindow().getDecorView(), "浙B24680，王师傅，13900000003");
        assertTrue(cars.isFinishing());
        // The picked vehicle returns to the form as an activity result, which fills the car number
        // field.
        returnResult(form, cars);
        assertEquals("浙B24680", ((EditText) form.findViewById(R.id.et_order_free_vehicle_distribution_car_number)).getText().toString());
        type(form, R.id.et_order_free_vehicle_distribution_memo, "上午送达");

        form.findViewById(R.id.tv_order_free_vehicle_distribution_confirm_delivery).performClick();
        // The form finishes only after the server answers, so it is awaited rather than asserted
        // straight away.
        await(form::isFinishing);
        // Handing the form's result back makes the ship-now screen finish with RESULT_OK itself.
        returnResult(shipNow, form);
        assertTrue(shipNow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shipNow).getResultCode());

        // The stored note now has status 30 and type 10. The driver name and phone were never
        // typed; they came from the picked row through the result.
        JSONObject note = note("DO240002");
        assertEquals("30", note.getString("deliveryStatus"));
        assertEquals("10", note.getString("logisticsType"));
        assertEquals("浙B24680", note.getString("carNumber"));
        assertEquals("王师傅", note.getString("driverName"));
        assertEquals("13900000003", note.getString("driverPhone"));
        assertEquals("上午送达", note.getString("logisticsMemo"));
    }

    @Test
    public void shipByExpressWithCompanyPickedFromTheIndexedList() {
        storeLogin();
        OrderFreeVehicleDistributionActivity form = form("20", "DO240003");
        assertEquals("快递物流", ((TextView) form.findViewById(R.id.tv_title_content)).getText().toString());
        // For type 20 the same button opens the company list instead of the vehicle list.
        form.findViewById(R.id.tv_order_free_vehicle_distribution_select_car).performClick();
        // Without network the list shows the error and its reload button.
        Activity[] opened = new Activity[1];
        // The list is opened inside offline so its first load fails; the reload tap after offline
        // returns succeeds.
        offline(() -> {
            // The array carries the activity out of the lambda, which can only read effectively
            // final locals.
            opened[0] = follow(form);
            await(() -> texts(opened[0].getWindow().getDecorView()).contains("网络连接失败"));
        });
        Activity companies = opened[0];
        assertEquals(OrderLogisticsCompanyActivity.class, companies.getClass());
        click(companies.getWindow().getDecorView(), "重新加载");
        await(() -> findText(companies.getWindow().getDecorView(), "中通快递") != null);

        RecyclerView list = companies.findViewById(R.id.rv_order_logistics_company);
        // The group headers come from SectionDecoration, the list's first decoration.
        assertTrue(list.getItemDecorationAt(0) instanceof SectionDecoration);
        Object[] sections = ((SectionIndexer) list.getAdapter()).getSections();
        // The adapter indexes companies by initial letter with '#' first; this exact set is what
        // the seeded companies yield.
        assertEquals("[#, A, B, D, E, F, J, K, S, T, X, Y, Z]", java.util.Arrays.toString(sections));

        // Tapping a company finishes the list with the choice as its result.
        OrderOperationsTest.tap(companies.getWindow().getDecorView(), "中通快递");
        // Handing that result back shows the company name in the picker's text.
        returnResult(form, companies);
        assertEquals("中通快递", ((TextView) form.findViewById(R.id.tv_order_free_vehicle_distribution_select_car)).getText().toString());
        type(form, R.id.et_order_free_vehicle_distribution_courier_number, "ZT7788990011");
        form.findViewById(R.id.tv_order_free_vehicle_distribution_confirm_delivery).performClick();
        await(form::isFinishing);
        // The form was launched directly rather than followed, so its own result code is checked.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        JSONObject note = note("DO240003");
        assertEquals("30", note.getString("deliveryStatus"));
        assertEquals("20", note.getString("logisticsType"));
        assertEquals("中通快递", note.getString("logisticsCompany"));
        assertEquals("ZT7788990011", note.getString("logisticsCode"));
    }

    @Test
    public void shipForStorePickup() {
        storeLogin();
        // Puts the seed note into status 20, the status DO240003 keeps in the refusal test while
        // it is still unshipped.
        note("DO240004").put("deliveryStatus", "20");
        // As the delivery note detail hands over a note whose buyer picks the goods up.
        DeliveryDoorJsonBean door = new DeliveryDoorJsonBean();
        door.setDeliveryOrderCode("DO240004");
        door.setShortName("杭州一号仓");
        door.setConsignorName("周仓管");
        door.setConsignorPhone("13900001111");
        door.setSupportedTime("09:00-18:00");
        door.setConsignorAddress("浙江省杭州市余杭区仓前街道仓库路1号");
        // The pickup details travel as the bean's string form in the BEAN extra; the form shows
        // their fields as one comma-joined line.
        Intent intent = new Intent(context(), OrderFreeVehicleDistributionActivity.class)
                .putExtra("CUSTOMER_CODE", "C2002").putExtra("BEAN", door.toString()).putExtra("TYPE", "40");
        OrderFreeVehicleDistributionActivity form = launch(OrderFreeVehicleDistributionActivity.class, intent);
        assertTrue(texts(form.getWindow().getDecorView()).contains("杭州一号仓，周仓管，13900001111，09:00-18:00，浙江省杭州市余杭区仓前街道仓库路1号"));
        // The quotes in the memo check that it reaches the server unchanged.
        type(form, R.id.et_order_free_vehicle_distribution_memo, "凭\"提货码\"取货");

        form.findViewById(R.id.tv_order_free_vehicle_distribution_confirm_delivery).performClick();
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JSONObject note = note("DO240004");
        assertEquals("30", note.getString("deliveryStatus"));
        assertEquals("40", note.getString("logisticsType"));
        assertEquals("凭\"提货码\"取货", note.getString("logisticsMemo"));
    }

    @Test
    public void missingOrWrongShippingFieldsAreRefused() {
        storeLogin();
        TextView confirm;

        // Hired vehicle without a phone: refused on the screen, nothing sent.
        OrderFreeVehicleDistributionActivity hired = form("14", "DO240003");
        type(hired, R.id.et_order_free_vehicle_distribution_car_number, "浙A00001");
        type(hired, R.id.et_order_free_vehicle_distribution_driver_name, "赵师傅");
        confirm = hired.findViewById(R.id.tv_order_free_vehicle_distribution_confirm_delivery);
        confirm.performClick();
        // Checked without waiting, so the refusal happens on the screen before any request; the
        // button stays enabled for another try.
        assertEquals("请先填写好配送车辆、配送人员、手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isEnabled());

        // A phone the server does not take: its message shows, the note stays unshipped.
        type(hired, R.id.et_order_free_vehicle_distribution_driver_phone, "12345");
        // All three fields are filled now, so the request goes out and the refusal comes back from
        // the server's answer.
        confirm.performClick();
        await(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hired.isFinishing());
        assertTrue(confirm.isEnabled());
        // The status is still 20, so the rejected request left the note unshipped.
        assertEquals("20", note("DO240003").getString("deliveryStatus"));

        // The seller's own vehicle cannot go outside the delivery areas (DO240003 is in 330302).
        OrderFreeVehicleDistributionActivity own = form("10", "DO240003");
        type(own, R.id.et_order_free_vehicle_distribution_car_number, "浙A12345");
        type(own, R.id.et_order_free_vehicle_distribution_driver_name, "张师傅");
        type(own, R.id.et_order_free_vehicle_distribution_driver_phone, "13900000001");
        own.findViewById(R.id.tv_order_free_vehicle_distribution_confirm_delivery).performClick();
        // Awaited, so this toast may come after an asynchronous step, unlike the empty-field
        // checks that are asserted at once.
        await(() -> "收货地址不在卖家送货范围，请选择其他配送方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(own.isFinishing());

        // Express without a company picked.
        OrderFreeVehicleDistributionActivity express = form("20", "DO240003");
        // A courier number alone is refused while no company has been picked.
        type(express, R.id.et_order_free_vehicle_distribution_courier_number, "SF123");
        express.findViewById(R.id.tv_order_free_vehicle_distribution_confirm_delivery).performClick();
        assertEquals("请填写快递信息", ShadowToast.getTextOfLatestToast());
        // No request was made, so the note is still at status 20.
        assertEquals("20", note("DO240003").getString("deliveryStatus"));

        // Opened without a TYPE: the empty vehicle fields are refused.
        OrderFreeVehicleDistributionActivity untyped = form(null, "DO240003");
        // Nothing is typed, so every field is empty and the hired-vehicle message appears again.
        untyped.findViewById(R.id.tv_order_free_vehicle_distribution_confirm_delivery).performClick();
        assertEquals("请先填写好配送车辆、配送人员、手机号码", ShadowToast.getTextOfLatestToast());
    }
}

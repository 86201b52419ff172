/*
 * Drives the order payment screen and the offline refund screen under Robolectric, against a
 * backend whose JSON state the tests edit before a screen loads and read back after it acts. The
 * payment test adds agent-payer fields to the balance payment of one group-buy order. It then
 * fetches that order's detail over HTTP, hands it to the payment screen, and checks the deposit
 * section, the balance section and the agent dialog. The refund test walks the voucher upload
 * through the album picker and the confirm dialog. It then checks the stored refund and that the
 * served voucher matches the written bytes.
 */
package com.velmenia.seller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velmenia.seller.bean.order.OrderDetailBean;
import com.velmenia.seller.ui.activity.order.OrderPayActivity;
import com.velmenia.seller.ui.activity.order.OrderRefundActivity;
import com.velmenia.seller.widget.dialog.OrderAgentPayDialog;
import com.velmenia.seller.widget.dialog.TipsDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The payment detail and the refund detail of an order, with the seller confirming an offline refund. */
public class PaymentRefundTest extends AppTestBase {

    /**
     * Reads the whole body at this URL, sending the stored Authorization value as the header
     * (empty when no login is stored). HttpURLConnection throws from getInputStream for an error
     * status, so a refused request fails the test instead of returning an error body.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", userPrefs().getString("Authorization", ""));
        try (InputStream in = connection.getInputStream(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Searches the live backend state by refund code, so it sees whatever the app's requests
     * changed; an unknown code fails the test with the code as its message.
     */
    private static JSONObject refund(String code) {
        for (Object o : backend.state.getJSONObject("orders").getJSONArray("refunds")) {
            if (code.equals(((JSONObject) o).getString("refundCode"))) return (JSONObject) o;
        }
        throw new AssertionError(code);
    }

    @Test
    public void payDetailShowsDepositBalanceAndAgentPayer() throws Exception {
        storeLogin();
        // The balance of group buy SO240007 was paid by an agent.
        JSONObject order = null;
        // If no order has this code, order stays null and the next step throws
        // NullPointerException; on duplicates the last match wins.
        for (Object o : backend.state.getJSONObject("orders").getJSONArray("storeOrders")) {
            if ("SO240007".equals(((JSONObject) o).getString("storePurchaseOrderCode"))) order = (JSONObject) o;
        }
        // Entry 1 of groupBookPays is the balance payment. Entry 0, the deposit, gets no agent
        // fields, which is why the deposit section must not offer 代付信息.
        JSONObject balance = order.getJSONObject("groupBook").getJSONArray("groupBookPays").getJSONObject(1);
        balance.fluentPut("agentPayFlag", 1).fluentPut("agentPayOrderCode", "AP240007")
                .fluentPut("payCustomerCode", "C3001").fluentPut("payCustomerName", "业务员赵六").fluentPut("payCustomerPhone", "13700000001");
        // As the order detail hands over the order it loaded.
        String detail = new String(fetch(backend.baseUrl() + "/orders/SO240007"), StandardCharsets.UTF_8);
        OrderDetailBean.Data data = JSON.parseObject(detail, OrderDetailBean.class).getStoreOrderDTO();
        Intent intent = new Intent(context(), OrderPayActivity.class).putExtra("BEAN", data.toString()).putExtra("ORDER_CODE", "SO240007");
        OrderPayActivity screen = launch(OrderPayActivity.class, intent);

        // The checks expect each label and its value on consecutive lines of the collected text.
        String deposit = texts(screen.findViewById(R.id.ll_order_pay_layout));
        assertTrue(deposit, deposit.contains("平台单号：\nSO240007\n复制"));
        assertTrue(deposit, deposit.contains("订金交易方式：\n微信支付"));
        assertTrue(deposit, deposit.contains("订金交易金额：\n¥100"));
        assertTrue(deposit, deposit.contains("订金交易单号：\nWX240007A"));
        assertFalse(deposit, deposit.contains("代付信息"));
        View balanceLayout = screen.findViewById(R.id.ll_order_pay_balance_payment_layout);
        String shown = texts(balanceLayout);
        // The same balance of 350 shows as ¥350 here but as ￥350.00 in the agent dialog, so each
        // check uses its own format.
        assertTrue(shown, shown.contains("尾款交易金额：\n¥350"));
        assertTrue(shown, shown.contains("尾款支付交易单号：\nFL240007B"));

        // Only the balance section offers the agent link; its dialog's decor view holds the
        // payer's name, the amount and the agent order code.
        click(balanceLayout, "代付信息");
        assertTrue(latestDialog() instanceof OrderAgentPayDialog);
        String agent = texts(latestDialog().getWindow().getDecorView());
        assertTrue(agent, agent.contains("代付人姓名：\n业务员赵六") && agent.contains("代付金额：\n￥350.00") && agent.contains("代付单号：\nAP240007"));
    }

    @Test
    public void confirmOfflineRefundWithVoucherAndRemark() throws Exception {
        storeLogin();
        // The voucher is plain text under a .jpg name; the served voucher is later compared with
        // these bytes exactly, so the upload must keep them unchanged.
        File picture = new File(context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "voucher.jpg");
        byte[] bytes = "transfer receipt".getBytes(StandardCharsets.UTF_8);
        Files.write(picture.toPath(), bytes);
        Intent intent = new Intent(context(), OrderRefundActivity.class).putExtra("ORDER_CODE", "RF240002");
        OrderRefundActivity screen = launch(OrderRefundActivity.class, intent);
        View root = screen.getWindow().getDecorView();
        // The refund loads asynchronously; waiting for its code keeps the type and amount checks
        // from reading an empty screen.
        await(() -> findText(root, "RF240002") != null);
        assertTrue(texts(root).contains("退款类型：\n线下退款"));
        assertTrue(texts(root).contains("退款金额：\n¥330"));

        // No voucher yet: refused.
        click(root, "确认退款");
        // Confirming with neither a voucher nor a remark is refused with this toast.
        assertEquals("请上传退款凭证或补充退款信息", ShadowToast.getTextOfLatestToast());

        click(root, "上传凭证");
        View choices = latestDialog().getWindow().getDecorView();
        View choice = findText(choices, "从相册中选择");
        while (!choice.hasOnClickListeners()) choice = (View) choice.getParent();
        choice.performClick();
        idle();
        // The album picker is the activity the refund screen started; it is taken so its grid can
        // be driven.
        Activity album = follow(screen);
        GridView grid = (GridView) find(album.getWindow().getDecorView(), GridView.class);
        // Tapping item 0 picks the first picture, after which the done button reads 完成(1/1).
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(album.getWindow().getDecorView(), "完成(1/1)");
        // Hands the picker's result back to the refund screen; once a photo is set, the upload
        // button is no longer shown.
        returnResult(screen, album);
        assertEquals(null, findText(root, "上传凭证"));
        // The shown photo can be picked anew.
        ((View) findText(root, "退款凭证：").getParent()).findViewById(R.id.iv_order_detail_refund_voucher).performClick();
        assertTrue(latestDialog().isShowing() && findText(latestDialog().getWindow().getDecorView(), "从相册中选择") != null);
        latestDialog().dismiss();

        ((EditText) find(root, EditText.class)).setText("已线下转账");
        click(root, "确认退款");
        // The request is sent only after the confirm dialog is accepted; success shows in a
        // TipsDialog.
        click(latestDialog().getWindow().getDecorView(), "确定");
        await(() -> latestDialog() instanceof TipsDialog && findText(latestDialog().getWindow().getDecorView(), "上传成功") != null);

        // The backend then holds status 20, the typed remark and a voucher URL that serves the
        // written bytes.
        JSONObject refund = refund("RF240002");
        assertEquals("20", refund.getString("refundStatus"));
        assertEquals("已线下转账", refund.getString("remark"));
        assertArrayEquals(bytes, fetch(refund.getString("voucher")));
    }

    /** The first shown view of the type under the root. */
    private static View find(View view, Class<?> type) {
        // Depth-first in child order. isShown requires the view and all its ancestors to be
        // visible, so hidden matches are skipped and null comes back when none is shown.
        if (type.isInstance(view) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}

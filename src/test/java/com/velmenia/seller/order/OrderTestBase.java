/*
 * Shared helpers for the order tests, built on AppTestBase's backend, launch, await and idle.
 * order and note look up records in the backend's JSON state by code. codes maps the adapter's
 * data back to row codes whatever the bean type. row, tapInRow, confirm and awaitDialog drive the
 * screens through the main looper. Several screens ignore taps that come within a second of the
 * last one, so tapInRow first advances the looper clock by 1100 ms.
 */
package com.velmenia.seller.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velmenia.seller.AppTestBase;
import com.velmenia.seller.R;
import com.velmenia.seller.bean.StoreOrderListDTOBean;
import com.velmenia.seller.bean.delivery.DeliveryBean;
import com.velmenia.seller.bean.order.OrderInternalListBean;
import com.velmenia.seller.bean.order.OrderReturnListBean;
import com.velmenia.stub.Backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Helpers shared by the order, delivery, return and internal-order list tests. */
abstract class OrderTestBase extends AppTestBase {

    /**
     * Launches while the stand-in holds its order answers (its order routes lock on it), so they
     * arrive after the screen's first layout, as a remote server's would.
     */
    protected <T extends Activity> T launchLaidOut(Class<T> type, Intent intent) {
        synchronized (backend) {
            return launch(type, intent);
        }
    }

    /** A store order in the stand-in's state. */
    protected static JSONObject order(String code) {
        return Backend.find(backend.state.getJSONObject("orders").getJSONArray("storeOrders"), "storePurchaseOrderCode", code);
    }

    /** A delivery note in the stand-in's state. */
    protected static JSONObject note(String code) {
        return Backend.find(backend.state.getJSONObject("delivery").getJSONArray("deliveryOrders"), "deliveryOrderCode", code);
    }

    /** Lets the looper's clock run on (layout passes, the screens' 1 s double-tap guards). */
    protected static void pass(long millis) {
        // Advances Robolectric's main-looper clock and runs every task that falls due, so delayed
        // posts fire, which a plain idle does not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The codes of the rows the list's adapter holds, in order. */
    protected static List<String> codes(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        // Reads the adapter's data rather than its views, so rows that are not laid out still
        // count. Header views are not part of getData.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (item instanceof StoreOrderListDTOBean) codes.add(((StoreOrderListDTOBean) item).getStorePurchaseOrderCode());
            else if (item instanceof DeliveryBean.DeliveryList) codes.add(((DeliveryBean.DeliveryList) item).getDeliveryOrderCode());
            else if (item instanceof OrderReturnListBean.Data) codes.add(((OrderReturnListBean.Data) item).getReturnOrderCode());
            else if (item instanceof OrderInternalListBean.Data) codes.add(((OrderInternalListBean.Data) item).getInnerOrderCode());
            else codes.add(String.valueOf(item));
        }
        return codes;
    }

    /** The shown row of the order with this code, scrolled into view. */
    protected static View row(RecyclerView list, String code) {
        await(() -> codes(list).contains(code));
        // The adapter position is the data index plus the header count. With one header, the third
        // code sits at position 3.
        int position = codes(list).indexOf(code) + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(position);
        // Scrolling only requests a layout, so the test waits for the view holder before using it.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a button of the order's row, a second after the last tap. */
    protected static void tapInRow(RecyclerView list, String code, int buttonId) {
        View button = row(list, code).findViewById(buttonId);
        // Checking visibility first makes a hidden button fail clearly, since performClick would
        // still run its listener.
        assertEquals(View.VISIBLE, button.getVisibility());
        pass(1100);
        button.performClick();
        idle();
    }

    /** Taps the dialog's right-hand (confirming) button. */
    protected static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.button_right).performClick();
        idle();
    }

    /** The latest dialog, once it is showing and says this. */
    protected static Dialog awaitDialog(String text) {
        // Reads latestDialog again on every check, because an earlier dialog may still be the
        // latest until the new one shows with the expected text.
        await(() -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains(text));
        return latestDialog();
    }

    /** The started screen's intent, checked to open the order detail in this mode for this code. */
    protected static void assertOpensDetail(Activity from, String flag, String code) {
        // getNextStartedActivity removes the intent, so each start can be asserted only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        assertEquals("com.velmenia.seller.ui.activity.order.OrderDetailActivity", next.getComponent().getClassName());
        assertEquals(flag, next.getStringExtra("FRAGMENT_FLAG"));
        assertEquals(code, next.getStringExtra("ORDER_CODE"));
    }
}

/*
 * Binds OrderDeliveryStopActivity's view fields through ButterKnife and clears them on unbind.
 * These include the empty container that holds error views. Each lookup checks both the id and the
 * expected type, so a missing or mismatched view fails at bind time.
 */
package com.velmenia.seller.ui.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

public class OrderDeliveryStopActivity_ViewBinding implements Unbinder {
  private OrderDeliveryStopActivity target;

  public OrderDeliveryStopActivity_ViewBinding(OrderDeliveryStopActivity target) {
    // Without a source view, the lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDeliveryStopActivity_ViewBinding(OrderDeliveryStopActivity target, View source) {
    this.target = target;

    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
    target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
    target.tvOrderDeliveryStopTips = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_stop_tips, "field 'tvOrderDeliveryStopTips'", TextView.class);
    target.rvOrderDeliveryStop = Utils.findRequiredViewAsType(source, R.id.rv_order_delivery_stop, "field 'rvOrderDeliveryStop'", RecyclerView.class);
    target.tvOrderDeliveryStopConfirm = Utils.findRequiredViewAsType(source, R.id.tv_order_delivery_stop_confirm, "field 'tvOrderDeliveryStopConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDeliveryStopActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.empty = null;
    target.tvTitleContent = null;
    target.tvOrderDeliveryStopTips = null;
    target.rvOrderDeliveryStop = null;
    target.tvOrderDeliveryStopConfirm = null;
  }
}

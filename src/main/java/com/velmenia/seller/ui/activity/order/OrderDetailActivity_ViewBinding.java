/*
 * Binds the nine bottom-bar TextViews of OrderDetailActivity through ButterKnife and clears them
 * on unbind. The fields cover the action buttons and the apply-stop flag label. Each lookup checks
 * both the id and the expected type, so a missing or mismatched view fails as soon as binding runs
 * rather than on first use.
 */
package com.velmenia.seller.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Without a source view, the lookups start from the activity window's decor view, so the
    // activity's layout must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // The description string must name the same field as the assignment. It appears only in the
    // exception message when a lookup fails.
    target.tvOrderDetailBottomClose = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_close, "field 'tvOrderDetailBottomClose'", TextView.class);
    target.tvOrderDetailBottomImmediatelyQuotedPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_immediately_quoted_price, "field 'tvOrderDetailBottomImmediatelyQuotedPrice'", TextView.class);
    target.tvOrderDetailBottomAgainAccess = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_again_access, "field 'tvOrderDetailBottomAgainAccess'", TextView.class);
    target.tvOrderDetailBottomRefuseClose = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_refuse_close, "field 'tvOrderDetailBottomRefuseClose'", TextView.class);
    target.tvOrderDetailBottomDeliveryStop = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_delivery_stop, "field 'tvOrderDetailBottomDeliveryStop'", TextView.class);
    target.tvOrdersApplyStopDeliverGoodsFlag = Utils.findRequiredViewAsType(source, R.id.tv_orders_apply_stop_deliver_goods_flag, "field 'tvOrdersApplyStopDeliverGoodsFlag'", TextView.class);
    target.tvOrderDetailBottomGenerateShipOrder = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_generate_ship_order, "field 'tvOrderDetailBottomGenerateShipOrder'", TextView.class);
    target.tvOrderDetailBottomDeliveryDelete = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_delivery_delete, "field 'tvOrderDetailBottomDeliveryDelete'", TextView.class);
    target.tvOrderDetailBottomImmediatelyShip = Utils.findRequiredViewAsType(source, R.id.tv_order_detail_bottom_immediately_ship, "field 'tvOrderDetailBottomImmediatelyShip'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields, so the repeat call is
    // caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the views from the activity after unbind. Every field bound
    // above is cleared here.
    target.tvOrderDetailBottomClose = null;
    target.tvOrderDetailBottomImmediatelyQuotedPrice = null;
    target.tvOrderDetailBottomAgainAccess = null;
    target.tvOrderDetailBottomRefuseClose = null;
    target.tvOrderDetailBottomDeliveryStop = null;
    target.tvOrdersApplyStopDeliverGoodsFlag = null;
    target.tvOrderDetailBottomGenerateShipOrder = null;
    target.tvOrderDetailBottomDeliveryDelete = null;
    target.tvOrderDetailBottomImmediatelyShip = null;
  }
}

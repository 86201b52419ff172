/*
 * Binds the nine view fields of OrderImmediatelyDeliveryActivity to views by id and clears them
 * again. The one-argument constructor looks the views up in the window's decor view, so it has to
 * run after the activity's content view is set. Each lookup throws if the id is missing or the
 * view has a different type. unbind nulls the fields and can be called only once.
 */
package com.velmenia.seller.ui.activity.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

public class OrderImmediatelyDeliveryActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the binding as cleared.
     */
    private OrderImmediatelyDeliveryActivity target;

    public OrderImmediatelyDeliveryActivity_ViewBinding(OrderImmediatelyDeliveryActivity target) {
        // Uses the decor view as the root, so every id in the activity's window can be found.
        this(target, target.getWindow().getDecorView());
    }

    public OrderImmediatelyDeliveryActivity_ViewBinding(OrderImmediatelyDeliveryActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the exception thrown when the view is missing or has
        // the wrong type.
        target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
        target.tvOrderImmediatelyDeliverySupport = Utils.findRequiredViewAsType(source, R.id.tv_order_immediately_delivery_support, "field 'tvOrderImmediatelyDeliverySupport'", TextView.class);
        target.ivOrderImmediatelyDeliverySupportTips = Utils.findRequiredViewAsType(source, R.id.iv_order_immediately_delivery_support_tips, "field 'ivOrderImmediatelyDeliverySupportTips'", ImageView.class);
        target.tvOrderImmediatelyDeliveryRegion = Utils.findRequiredViewAsType(source, R.id.tv_order_immediately_delivery_region, "field 'tvOrderImmediatelyDeliveryRegion'", TextView.class);
        target.tvOrderImmediatelyDeliveryFreeVehicleDistribution = Utils.findRequiredViewAsType(source, R.id.tv_order_immediately_delivery_free_vehicle_distribution, "field 'tvOrderImmediatelyDeliveryFreeVehicleDistribution'", TextView.class);
        target.tvOrderImmediatelyDeliveryCarRentalDistribution = Utils.findRequiredViewAsType(source, R.id.tv_order_immediately_delivery_car_rental_distribution, "field 'tvOrderImmediatelyDeliveryCarRentalDistribution'", TextView.class);
        target.tvOrderImmediatelyDeliveryExpressLogistics = Utils.findRequiredViewAsType(source, R.id.tv_order_immediately_delivery_express_logistics, "field 'tvOrderImmediatelyDeliveryExpressLogistics'", TextView.class);
        target.tvOrderImmediatelyDeliveryOther = Utils.findRequiredViewAsType(source, R.id.tv_order_immediately_delivery_other, "field 'tvOrderImmediatelyDeliveryOther'", TextView.class);
    }

    @Override
    public void unbind() {
        OrderImmediatelyDeliveryActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference first, then clears each field so the activity no
        // longer holds the views.
        this.target = null;

        target.tvTitleContent = null;
        target.empty = null;
        target.tvOrderImmediatelyDeliverySupport = null;
        target.ivOrderImmediatelyDeliverySupportTips = null;
        target.tvOrderImmediatelyDeliveryRegion = null;
        target.tvOrderImmediatelyDeliveryFreeVehicleDistribution = null;
        target.tvOrderImmediatelyDeliveryCarRentalDistribution = null;
        target.tvOrderImmediatelyDeliveryExpressLogistics = null;
        target.tvOrderImmediatelyDeliveryOther = null;
    }
}

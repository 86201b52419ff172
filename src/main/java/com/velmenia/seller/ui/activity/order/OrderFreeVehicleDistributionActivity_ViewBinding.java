/*
 * Looks up each view of the distribution screen by id and assigns it to the matching field of the
 * activity, then clears those fields on unbind. The one-argument constructor searches the activity
 * window's decor view. The two-argument constructor searches any given root. The required lookups
 * in ButterKnife's Utils fail with the quoted field description when an id is missing or has the
 * wrong type. unbind can succeed once per binding.
 */
package com.velmenia.seller.ui.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

public class OrderFreeVehicleDistributionActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which is how a second unbind is detected.
	 */
	private OrderFreeVehicleDistributionActivity target;

	/**
	 * Searches the decor view, so the activity's content view must already be set, or the required
	 * lookups fail.
	 */
	public OrderFreeVehicleDistributionActivity_ViewBinding(OrderFreeVehicleDistributionActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	/**
	 * Fields are assigned in order. A missing id stops the constructor, leaving the later fields
	 * unassigned.
	 */
	public OrderFreeVehicleDistributionActivity_ViewBinding(OrderFreeVehicleDistributionActivity target, View source) {
		this.target = target;

		target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", LinearLayout.class);
		target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
		// Fields declared as plain View use findRequiredView, which needs no cast.
		target.llOrderFreeVehicleDistributionTopShow = Utils.findRequiredView(source, R.id.ll_order_free_vehicle_distribution_top_show, "field 'llOrderFreeVehicleDistributionTopShow'");
		target.tvOrderFreeVehicleDistributionTips = Utils.findRequiredViewAsType(source, R.id.tv_order_free_vehicle_distribution_tips, "field 'tvOrderFreeVehicleDistributionTips'", TextView.class);
		target.tvOrderFreeVehicleDistributionSelectCar = Utils.findRequiredViewAsType(source, R.id.tv_order_free_vehicle_distribution_select_car, "field 'tvOrderFreeVehicleDistributionSelectCar'", TextView.class);
		target.tvOrderFreeVehicleDistributionTopDoorShow = Utils.findRequiredView(source, R.id.tv_order_free_vehicle_distribution_top_door_show, "field 'tvOrderFreeVehicleDistributionTopDoorShow'");
		target.llOrderFreeVehicleDistributionDoorShow = Utils.findRequiredView(source, R.id.ll_order_free_vehicle_distribution_door_show, "field 'llOrderFreeVehicleDistributionDoorShow'");
		target.tvOrderFreeVehicleDistributionDoor = Utils.findRequiredViewAsType(source, R.id.tv_order_free_vehicle_distribution_door, "field 'tvOrderFreeVehicleDistributionDoor'", TextView.class);
		target.llOrderFreeVehicleDistributionCarShow = Utils.findRequiredView(source, R.id.ll_order_free_vehicle_distribution_car_show, "field 'llOrderFreeVehicleDistributionCarShow'");
		target.etOrderFreeVehicleDistributionCarNumber = Utils.findRequiredViewAsType(source, R.id.et_order_free_vehicle_distribution_car_number, "field 'etOrderFreeVehicleDistributionCarNumber'", EditText.class);
		target.etOrderFreeVehicleDistributionDriverName = Utils.findRequiredViewAsType(source, R.id.et_order_free_vehicle_distribution_driver_name, "field 'etOrderFreeVehicleDistributionDriverName'", EditText.class);
		target.etOrderFreeVehicleDistributionDriverPhone = Utils.findRequiredViewAsType(source, R.id.et_order_free_vehicle_distribution_driver_phone, "field 'etOrderFreeVehicleDistributionDriverPhone'", EditText.class);
		target.llOrderFreeVehicleDistributionCourierNumberShow = Utils.findRequiredView(source, R.id.ll_order_free_vehicle_distribution_courier_number_show, "field 'llOrderFreeVehicleDistributionCourierNumberShow'");
		target.etOrderFreeVehicleDistributionCourierNumber = Utils.findRequiredViewAsType(source, R.id.et_order_free_vehicle_distribution_courier_number, "field 'etOrderFreeVehicleDistributionCourierNumber'", EditText.class);
		target.etOrderFreeVehicleDistributionMemo = Utils.findRequiredViewAsType(source, R.id.et_order_free_vehicle_distribution_memo, "field 'etOrderFreeVehicleDistributionMemo'", EditText.class);
		target.tvOrderFreeVehicleDistributionConfirmDelivery = Utils.findRequiredViewAsType(source, R.id.tv_order_free_vehicle_distribution_confirm_delivery, "field 'tvOrderFreeVehicleDistributionConfirmDelivery'", TextView.class);
	}

	@Override
	public void unbind() {
		OrderFreeVehicleDistributionActivity target = this.target;
		// A second unbind throws here rather than clearing again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Every bound field is nulled so the activity drops its view references; any use of them
		// after this sees null.
		target.empty = null;
		target.tvTitleContent = null;
		target.llOrderFreeVehicleDistributionTopShow = null;
		target.tvOrderFreeVehicleDistributionTips = null;
		target.tvOrderFreeVehicleDistributionSelectCar = null;
		target.tvOrderFreeVehicleDistributionTopDoorShow = null;
		target.llOrderFreeVehicleDistributionDoorShow = null;
		target.tvOrderFreeVehicleDistributionDoor = null;
		target.llOrderFreeVehicleDistributionCarShow = null;
		target.etOrderFreeVehicleDistributionCarNumber = null;
		target.etOrderFreeVehicleDistributionDriverName = null;
		target.etOrderFreeVehicleDistributionDriverPhone = null;
		target.llOrderFreeVehicleDistributionCourierNumberShow = null;
		target.etOrderFreeVehicleDistributionCourierNumber = null;
		target.etOrderFreeVehicleDistributionMemo = null;
		target.tvOrderFreeVehicleDistributionConfirmDelivery = null;
	}
}

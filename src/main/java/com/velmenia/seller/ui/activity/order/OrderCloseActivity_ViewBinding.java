/*
 * Binds OrderCloseActivity's view fields through ButterKnife and clears them again on unbind. Each
 * field is looked up by id and checked against its expected type, so a missing or mismatched view
 * fails at bind time rather than later.
 */
package com.velmenia.seller.ui.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

public class OrderCloseActivity_ViewBinding implements Unbinder {
  private OrderCloseActivity target;

  public OrderCloseActivity_ViewBinding(OrderCloseActivity target) {
    // When no source view is given, the lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public OrderCloseActivity_ViewBinding(OrderCloseActivity target, View source) {
    this.target = target;

    target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
    target.rvOrderClose = Utils.findRequiredViewAsType(source, R.id.rv_order_close, "field 'rvOrderClose'", RecyclerView.class);
    target.etOrderCloseContent = Utils.findRequiredViewAsType(source, R.id.et_order_close_content, "field 'etOrderCloseContent'", EditText.class);
    target.tvOrderCloseEditNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_close_edit_number, "field 'tvOrderCloseEditNumber'", TextView.class);
    target.tvOrderCloseConfirm = Utils.findRequiredViewAsType(source, R.id.tv_order_close_confirm, "field 'tvOrderCloseConfirm'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderCloseActivity target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleContent = null;
    target.rvOrderClose = null;
    target.etOrderCloseContent = null;
    target.tvOrderCloseEditNumber = null;
    target.tvOrderCloseConfirm = null;
  }
}

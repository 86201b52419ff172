/*
 * Keeps the dialog and five order-type TextViews from construction and, on each click, hands them
 * with the clicked view to OrderScreenDialog.handleOrderTypeClick, so one instance can serve every
 * option in the group.
 */
package com.velmenia.seller.widget.dialog;

import android.view.View;
import android.widget.TextView;

public final class OrderTypeClickListener implements View.OnClickListener {
    public final OrderScreenDialog dialog;
    public final TextView tvOrderType0;
    public final TextView tvOrderType1;
    public final TextView tvOrderType2;
    public final TextView tvOrderType3;
    public final TextView tvOrderType4;

    public OrderTypeClickListener(OrderScreenDialog dialog, TextView tvOrderType0, TextView tvOrderType1, TextView tvOrderType2, TextView tvOrderType3, TextView tvOrderType4) {
        this.dialog = dialog;
        this.tvOrderType0 = tvOrderType0;
        this.tvOrderType1 = tvOrderType1;
        this.tvOrderType2 = tvOrderType2;
        this.tvOrderType3 = tvOrderType3;
        this.tvOrderType4 = tvOrderType4;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view goes last, which lets the dialog tell which of the five captured
        // options was tapped.
        this.dialog.handleOrderTypeClick(this.tvOrderType0, this.tvOrderType1, this.tvOrderType2, this.tvOrderType3, this.tvOrderType4, view);
    }
}

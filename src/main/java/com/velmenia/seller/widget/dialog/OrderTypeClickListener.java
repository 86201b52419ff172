package com.velmenia.seller.widget.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Binds five TextViews to one click so they can be passed to
 * OrderScreenDialog.handleOrderTypeClick.
 */
public final class OrderTypeClickListener implements View.OnClickListener {
    public final OrderScreenDialog dialog;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;

    public OrderTypeClickListener(OrderScreenDialog orderScreenDialog, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        this.dialog = orderScreenDialog;
        this.textView1 = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.handleOrderTypeClick(this.textView1, this.textView2, this.textView3, this.textView4, this.textView5, view);
    }
}

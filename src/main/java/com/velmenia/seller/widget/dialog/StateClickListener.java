package com.velmenia.seller.widget.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Binds a state string, its view and six TextViews to one click for
 * OrderScreenDialog.handleStateClick.
 */
public final class StateClickListener implements View.OnClickListener {
    public final OrderScreenDialog dialog;
    public final String state;
    public final View stateView;
    public final TextView textView1;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final TextView textView5;
    public final TextView textView6;

    public StateClickListener(OrderScreenDialog orderScreenDialog, String str, View view, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6) {
        this.dialog = orderScreenDialog;
        this.state = str;
        this.stateView = view;
        this.textView1 = textView;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.handleStateClick(this.state, this.stateView, this.textView1, this.textView2, this.textView3, this.textView4, this.textView5, this.textView6, view);
    }
}

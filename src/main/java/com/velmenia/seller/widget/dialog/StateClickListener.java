/*
 * Stores the list type, the popup view and six state TextViews numbered 1 to 6, and passes them
 * unchanged with the clicked view on every click. It holds no mutable state, so one instance can
 * be set on each state option of one popup.
 */
package com.velmenia.seller.widget.dialog;

import android.view.View;
import android.widget.TextView;

/**
 * Binds the list type, the popup's view and six TextViews to one click for
 * OrderScreenDialog.handleStateClick.
 */
public final class StateClickListener implements View.OnClickListener {
    public final OrderScreenDialog dialog;
    /**
     * Passed through exactly as given; its meaning is decided only inside handleStateClick.
     */
    public final String type;
    public final View popupView;
    public final TextView tvState1;
    public final TextView tvState2;
    public final TextView tvState3;
    public final TextView tvState4;
    public final TextView tvState5;
    public final TextView tvState6;

    public StateClickListener(OrderScreenDialog dialog, String type, View popupView, TextView tvState1, TextView tvState2, TextView tvState3, TextView tvState4, TextView tvState5, TextView tvState6) {
        this.dialog = dialog;
        this.type = type;
        this.popupView = popupView;
        this.tvState1 = tvState1;
        this.tvState2 = tvState2;
        this.tvState3 = tvState3;
        this.tvState4 = tvState4;
        this.tvState5 = tvState5;
        this.tvState6 = tvState6;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is appended last so the handler can match it against the six captured
        // views.
        this.dialog.handleStateClick(this.type, this.popupView, this.tvState1, this.tvState2, this.tvState3, this.tvState4, this.tvState5, this.tvState6, view);
    }
}

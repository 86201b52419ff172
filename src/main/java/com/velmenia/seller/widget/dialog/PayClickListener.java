/*
 * Keeps the dialog and six pay-type TextViews from construction and, on every click, forwards them
 * with the clicked view to OrderScreenDialog.handlePayClick. The listener holds no selection
 * state; the dialog method decides what changes.
 */
package com.velmenia.seller.widget.dialog;

import android.view.View;
import android.widget.TextView;

public final class PayClickListener implements View.OnClickListener {
    public final OrderScreenDialog dialog;
    public final TextView tvPayType0;
    public final TextView tvPayType1;
    public final TextView tvPayType2;
    public final TextView tvPayType3;
    public final TextView tvPayType4;
    public final TextView tvPayType5;

    public PayClickListener(OrderScreenDialog dialog, TextView tvPayType0, TextView tvPayType1, TextView tvPayType2, TextView tvPayType3, TextView tvPayType4, TextView tvPayType5) {
        this.dialog = dialog;
        this.tvPayType0 = tvPayType0;
        this.tvPayType1 = tvPayType1;
        this.tvPayType2 = tvPayType2;
        this.tvPayType3 = tvPayType3;
        this.tvPayType4 = tvPayType4;
        this.tvPayType5 = tvPayType5;
    }

    @Override
    public final void onClick(View view) {
        // The argument order follows the constructor, index 0 through 5, then the clicked view.
        this.dialog.handlePayClick(this.tvPayType0, this.tvPayType1, this.tvPayType2, this.tvPayType3, this.tvPayType4, this.tvPayType5, view);
    }
}

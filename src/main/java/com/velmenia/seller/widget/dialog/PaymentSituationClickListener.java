/*
 * Captures the dialog and seven payment-situation TextViews once, then forwards them with the
 * clicked view to OrderScreenDialog.handlePaymentSituationClick on each click. The listener keeps
 * no state of its own, and all selection logic lives in that dialog method.
 */
package com.velmenia.seller.widget.dialog;

import android.view.View;
import android.widget.TextView;

public final class PaymentSituationClickListener implements View.OnClickListener {
    /**
     * All fields are final and set only in the constructor, so a listener always refers to the
     * seven views it was built with; views recreated later need a new listener.
     */
    public final OrderScreenDialog dialog;
    public final TextView tvPaymentSituation0;
    public final TextView tvPaymentSituation1;
    public final TextView tvPaymentSituation2;
    public final TextView tvPaymentSituation3;
    public final TextView tvPaymentSituation4;
    public final TextView tvPaymentSituation5;
    public final TextView tvPaymentSituation6;

    public PaymentSituationClickListener(OrderScreenDialog dialog, TextView tvPaymentSituation0, TextView tvPaymentSituation1, TextView tvPaymentSituation2, TextView tvPaymentSituation3, TextView tvPaymentSituation4, TextView tvPaymentSituation5, TextView tvPaymentSituation6) {
        this.dialog = dialog;
        this.tvPaymentSituation0 = tvPaymentSituation0;
        this.tvPaymentSituation1 = tvPaymentSituation1;
        this.tvPaymentSituation2 = tvPaymentSituation2;
        this.tvPaymentSituation3 = tvPaymentSituation3;
        this.tvPaymentSituation4 = tvPaymentSituation4;
        this.tvPaymentSituation5 = tvPaymentSituation5;
        this.tvPaymentSituation6 = tvPaymentSituation6;
    }

    @Override
    public final void onClick(View view) {
        // The arguments follow the constructor order, index 0 through 6, and end with the clicked
        // view.
        this.dialog.handlePaymentSituationClick(this.tvPaymentSituation0, this.tvPaymentSituation1, this.tvPaymentSituation2, this.tvPaymentSituation3, this.tvPaymentSituation4, this.tvPaymentSituation5, this.tvPaymentSituation6, view);
    }
}

package com.quadatro.vivamerchant.activities;

import androidx.appcompat.app.AlertController;

import c.b.c.g;

import com.quadatro.vivamerchant.R;

/**
 * Shows the card or wallet choice when run; onConfirmed runs only if wallet is chosen.
 */
public class PaymentChoiceDialog implements Runnable {
    public final SaleProductActivity activity;
    public final Runnable onConfirmed;

    public PaymentChoiceDialog(SaleProductActivity activity, Runnable onConfirmed) {
        this.activity = activity;
        this.onConfirmed = onConfirmed;
    }

    @Override
    public void run() {
        // Item order must match the which values PaymentChoiceListener tests: 0 for card, 1 for
        // wallet.
        CharSequence[] mItems = new CharSequence[]{
                activity.getString(R.string.tlpmerchant_card),
                activity.getString(R.string.tlpmerchant_wallet)
        };
        g.a builder = new g.a(this.activity.context);
        PaymentChoiceListener listener = new PaymentChoiceListener(this);
        AlertController.b params = builder.a;
        params.n = mItems;
        params.p = listener;
        params.k = true;

        builder.d();
    }
}

/*
 * Shows a cancelable list dialog offering card or wallet payment; run builds it from the
 * activity's context and string resources, and a PaymentChoiceListener holding this object reacts
 * to the tap.
 */
package com.quadatro.vivamerchant.activities;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.R;

public class PaymentChoiceDialog implements Runnable {
    public final SaleProductActivity activity;
    public final Runnable onConfirmed;

    public PaymentChoiceDialog(SaleProductActivity activity, Runnable onConfirmed) {
        this.activity = activity;
        this.onConfirmed = onConfirmed;
    }

    @Override
    public void run() {
        // The item order sets the indices PaymentChoiceListener checks: card is 0, wallet is 1.
        CharSequence[] items = new CharSequence[]{
                activity.getString(R.string.tlpmerchant_card),
                activity.getString(R.string.tlpmerchant_wallet)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.context);
        PaymentChoiceListener listener = new PaymentChoiceListener(this);
        builder.setItems(items, listener);
        builder.setCancelable(true);

        builder.show();
    }
}

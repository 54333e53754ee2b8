/*
 * Handles the payment choice tap: card opens a card info dialog on the UI thread, and wallet runs
 * the owner's confirmed action.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.content.DialogInterface;

import app.actions.CardInfoDialog;

public class PaymentChoiceListener implements DialogInterface.OnClickListener {
    public final PaymentChoiceDialog owner;

    public PaymentChoiceListener(PaymentChoiceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index besides 0 and 1 does nothing; wallet's action is the Runnable passed to
        // PaymentChoiceDialog.
        if (which != 0) {
            if (which == 1) {
                owner.onConfirmed.run();
            }
            return;
        }
        Activity activity = owner.activity.activity;
        activity.runOnUiThread(new CardInfoDialog(activity, new PasswordCallback(this)));
    }
}

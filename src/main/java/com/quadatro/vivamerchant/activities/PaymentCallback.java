package com.quadatro.vivamerchant.activities;

import app.actions.SyncHelper;

/**
 * Host of the payment preview task; holds the payment screen the preview is shown on.
 */
public class PaymentCallback implements SyncHelper.PaymentHost {
    public final PaymentActivity activity;

    public PaymentCallback(PaymentActivity activity) {
        this.activity = activity;
    }
}

/*
 * Wraps a payment choice listener in a marker-interface object given to the card info dialog.
 */
package com.quadatro.vivamerchant.activities;

import app.actions.MarkerInterface;

public class PasswordCallback implements MarkerInterface {
    public final PaymentChoiceListener listener;

    public PasswordCallback(PaymentChoiceListener listener) {
        this.listener = listener;
    }
}

/*
 * Implements SyncHelper.TransferCallback with no methods of its own and holds the payment screen
 * in a public field.
 */
package app.ui.handlers;

import com.quadatro.vivamerchant.activities.PaymentActivity;

import app.actions.SyncHelper;

public class PaymentListener implements SyncHelper.TransferCallback {

  public final PaymentActivity activity;

  public PaymentListener(PaymentActivity paymentActivity) {
    this.activity = paymentActivity;
  }
}

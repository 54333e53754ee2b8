/*
 * Runs the bill payment once the confirmation step starts. onStart builds a Transfer from the
 * payment screen's identification, payment method and amount plus the total from the confirmation
 * feedback. It then queues a PaymentTask on SyncHelper's pay-bill background thread, with a
 * PaymentListener that points back at the payment screen. onStop does nothing.
 */
package app.ui.handlers;

import android.app.Activity;

import com.quadatro.vivamerchant.activities.PaymentActivity;
import com.quadatro.vivamerchant.models.ConfirmationFeedback;
import com.quadatro.vivamerchant.models.Transfer;

import app.actions.PaymentTask;
import app.actions.SyncHelper;
import app.actions.ViewLifecycle;

public class PaymentConfirmCallback implements ViewLifecycle {

  private final PaymentActivity paymentActivity;
  private final ConfirmationFeedback feedback;

  public PaymentConfirmCallback(PaymentActivity paymentActivity, ConfirmationFeedback feedback) {
    this.paymentActivity = paymentActivity;
    this.feedback = feedback;
  }

  @Override
  public void onStart() {
    double transTotal = feedback.getTransTotal();
    Transfer transfer = new Transfer();
    transfer.setIdentification(paymentActivity.identification);
    transfer.setPaymentMethod(paymentActivity.paymentMethod.getId());
    transfer.setAmount(paymentActivity.amount);
    // The amount comes from the screen, while the bill total comes from the feedback of the
    // confirmation step.
    transfer.setBillTotal(transTotal);
    Activity activity = paymentActivity.activity;
    PaymentListener listener = new PaymentListener(paymentActivity);
    // Locking SyncHelper.class serialises this submission with any other code that locks the same
    // class.
    synchronized (SyncHelper.class) {
      SyncHelper.runSyncInBackground(activity, SyncHelper.payBillThread, true, true,
          new PaymentTask(listener, activity, transfer));
    }
  }

  @Override
  public void onStop() {

  }
}

/*
 * Handles a dialog button on the payment report by finishing the report's activity, reached
 * through the listener's field, for whichever button index it receives.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.PaymentReportActivity;

public class PaymentReportDialogClickListener implements DialogInterface.OnClickListener {

  private final PaymentReportActivity.PaymentReportListenerImpl listener;

  public PaymentReportDialogClickListener(PaymentReportActivity.PaymentReportListenerImpl listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    listener.activity.finish();
  }
}

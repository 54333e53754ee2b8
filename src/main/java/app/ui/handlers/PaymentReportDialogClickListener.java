package app.ui.handlers;

import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.PaymentReportActivity;

/**
 * Closes the payment report screen when its dialog is answered.
 */
public class PaymentReportDialogClickListener implements DialogInterface.OnClickListener {

  private final PaymentReportActivity.PaymentReportListenerImpl dialogHolder;

  public PaymentReportDialogClickListener(PaymentReportActivity.PaymentReportListenerImpl dialogHolder) {
    this.dialogHolder = dialogHolder;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogHolder.activity.finish();
  }
}

package app.ui.handlers;

import android.app.Activity;
import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.ScanPaymentCodeActivity;

/**
 * Host of PaymentCodePayTask. Answering the dialog that shows the transaction number of the
 * payment closes the screen with RESULT_OK.
 */
public class PaymentCodeResultListener implements DialogInterface.OnClickListener {

  public final ScanPaymentCodeActivity activity;

  public PaymentCodeResultListener(ScanPaymentCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
  }
}

package app.ui.handlers;

import android.content.DialogInterface;
import android.view.View;

import com.quadatro.vivamerchant.activities.ScanPaymentCodeActivity;

/**
 * Cancel of the camera rationale: the scanner and its hint are hidden, as on a denial, so only
 * typing the payment code remains.
 */
public class PermissionCancelListener implements DialogInterface.OnClickListener {

  private final ScanPaymentCodeActivity activity;

  public PermissionCancelListener(ScanPaymentCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    activity.scanHintText.setVisibility(View.GONE);
    activity.barcodeScanner.setVisibility(View.GONE);
  }
}

/*
 * Handles a dialog button on the stock-out report by finishing the report's activity, reached
 * through the listener's field, for whichever button index it receives.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.StockOutReportActivity;

public class StockOutDialogClickListener implements DialogInterface.OnClickListener {

  private final StockOutReportActivity.StockOutReportListenerImpl listener;

  public StockOutDialogClickListener(StockOutReportActivity.StockOutReportListenerImpl listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    listener.activity.finish();
  }
}

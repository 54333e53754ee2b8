/*
 * Handles a dialog button on the statements report by finishing the report's activity, reached
 * through the listener's field, for whichever button index it receives.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.StatementsReportActivity;

public class StatementsDialogClickListener implements DialogInterface.OnClickListener {

  private final StatementsReportActivity.StatementsReportListenerImpl listener;

  public StatementsDialogClickListener(StatementsReportActivity.StatementsReportListenerImpl listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    listener.activity.finish();
  }
}

package app.ui.handlers;

import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.ReportLastTransactionActivity;

/**
 * Loads the last transactions again when the error dialog of the last transactions report is
 * answered.
 */
public class LastTransactionRetryHandler implements DialogInterface.OnClickListener {

  private final ReportLastTransactionActivity.LastTransactionListenerImpl listener;

  public LastTransactionRetryHandler(ReportLastTransactionActivity.LastTransactionListenerImpl listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    ReportLastTransactionActivity activity = listener.activity;
    activity.applyDateRange(activity.dateRange[0], activity.dateRange[1]);
  }
}

package app.ui.handlers;

import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.ReportLastTransactionActivity;

/**
 * Loads the last transactions again when the error dialog of the last transactions report is
 * answered.
 */
public class LastTransactionRetryHandler implements DialogInterface.OnClickListener {

  private final ReportLastTransactionActivity.LastTransactionListenerImpl dialogHolder;

  public LastTransactionRetryHandler(ReportLastTransactionActivity.LastTransactionListenerImpl dialogHolder) {
    this.dialogHolder = dialogHolder;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    ReportLastTransactionActivity activity = dialogHolder.activity;
    activity.applyDateRange(activity.dateRange[0], activity.dateRange[1]);
  }
}

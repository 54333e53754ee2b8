package app.ui.handlers;

import android.content.DialogInterface;

import com.quadatro.vivamerchant.activities.StatementsReportActivity;

/**
 * Closes the statements report screen when its dialog is answered.
 */
public class StatementsDialogClickListener implements DialogInterface.OnClickListener {

  private final StatementsReportActivity.StatementsReportListenerImpl dialogHolder;

  public StatementsDialogClickListener(StatementsReportActivity.StatementsReportListenerImpl dialogHolder) {
    this.dialogHolder = dialogHolder;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    dialogHolder.activity.finish();
  }
}

package app.ui.handlers;

import android.content.DialogInterface;
import android.widget.Spinner;

import androidx.loader.app.LoaderManager;

import com.quadatro.vivamerchant.activities.TransHistoryActivity;

import app.models.NamedCode;

/**
 * Applies the service and date filters chosen in the dialog, then restarts the history loader.
 */
public class TransHistoryFilterClickListener implements DialogInterface.OnClickListener {

  private final TransHistoryActivity transHistoryActivity;
  private final Spinner typeSpinner;
  private final Spinner dateSpinner;

  public TransHistoryFilterClickListener(TransHistoryActivity transHistoryActivity,
                                         Spinner typeSpinner,
                                         Spinner dateSpinner) {
    this.transHistoryActivity = transHistoryActivity;
    this.typeSpinner = typeSpinner;
    this.dateSpinner = dateSpinner;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    // Both spinners must hold NamedCode items. Their numbers are stored before the loader starts.
    transHistoryActivity.serviceFilter = ((NamedCode) typeSpinner.getSelectedItem()).number;
    transHistoryActivity.dateFilter = ((NamedCode) dateSpinner.getSelectedItem()).number;

    // Holds the activity's monitor while the loader with id 0 is restarted, using the activity as
    // its callbacks, so the query is built again with the new filters.
    synchronized (transHistoryActivity) {
      LoaderManager.getInstance(transHistoryActivity).restartLoader(0, null, transHistoryActivity);
    }
  }
}

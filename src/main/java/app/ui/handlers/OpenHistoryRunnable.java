package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;

import com.quadatro.vivamerchant.activities.ServicesActivity;
import com.quadatro.vivamerchant.activities.TransHistoryActivity;

/**
 * Opens the transaction history. From the services screen it shows that screen's transactions,
 * where the history has a type for them; otherwise all of them.
 */
public class OpenHistoryRunnable implements Runnable {

  private final Activity activity;

  public OpenHistoryRunnable(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Intent intent = new Intent(activity, TransHistoryActivity.class);
    if (activity instanceof ServicesActivity) {
      int mainItemId = ((ServicesActivity) activity).mainItemId;
      for (TransHistoryActivity.TransType type : TransHistoryActivity.TransType.values()) {
        if (type.typeId == mainItemId) {
          intent.putExtra("extraHistoryTypeID", mainItemId);
        }
      }
    }
    activity.startActivity(intent);
  }
}

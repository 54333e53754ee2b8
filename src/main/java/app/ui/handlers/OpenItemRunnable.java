/*
 * Starts ServicesActivity for a main menu code, passed as an int extra, unless the main screen is
 * already finishing.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

/**
 * Opens the services screen for a main menu item: 0 card services, 1 sales, 5 reports.
 */
public class OpenItemRunnable implements Runnable {

  private final MainActivity mainActivity;
  private final int mainItemId;

  public OpenItemRunnable(MainActivity mainActivity, int mainItemId) {
    this.mainActivity = mainActivity;
    this.mainItemId = mainItemId;
  }

  @Override
  public void run() {
    if (!mainActivity.isFinishing()) {
      Intent servicesActivityIntent = new Intent(mainActivity.context, ServicesActivity.class);
      // The key is a plain string, so ServicesActivity must read exactly "extraMainItemId".
      servicesActivityIntent.putExtra("extraMainItemId", mainItemId);
      mainActivity.startActivity(servicesActivityIntent);
    }
  }
}

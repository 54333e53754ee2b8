/*
 * Starts the balance screen from the services screen when run. It does nothing if the services
 * screen is already finishing, so no screen opens over one that is closing.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.BalanceActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

public class OpenBalanceRunnable implements Runnable {

  private final ServicesActivity servicesActivity;

  public OpenBalanceRunnable(ServicesActivity servicesActivity) {
    this.servicesActivity = servicesActivity;
  }

  @Override
  public void run() {
    if (!servicesActivity.isFinishing()) {
      Intent balanceActivityIntent = new Intent(servicesActivity.context, BalanceActivity.class);
      servicesActivity.startActivity(balanceActivityIntent);
    }
  }
}

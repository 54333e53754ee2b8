/*
 * Opens the providers screen for one service when run, passing the service id as an intent extra,
 * but only while the services screen is not finishing.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.ProvidersActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

/**
 * Opens the providers screen for a service from the services screen.
 */
public class OpenProvidersRunnable implements Runnable {

  private final ServicesActivity servicesActivity;
  private final int serviceId;

  public OpenProvidersRunnable(ServicesActivity servicesActivity, int serviceId) {
    this.servicesActivity = servicesActivity;
    this.serviceId = serviceId;
  }

  @Override
  public void run() {
    // A finishing services screen starts nothing, so no new screen is pushed from one that is
    // closing.
    if (!servicesActivity.isFinishing()) {
      Intent providersIntent = new Intent(servicesActivity.context, ProvidersActivity.class);
      providersIntent.putExtra("extraServiceId", serviceId);
      servicesActivity.startActivity(providersIntent);
    }
  }
}

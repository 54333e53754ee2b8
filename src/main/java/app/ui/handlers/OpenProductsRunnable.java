package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;

import com.quadatro.vivamerchant.activities.ProductsActivity;
import com.quadatro.vivamerchant.activities.ProvidersActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

/**
 * Opens the products screen for a provider from the providers screen, or from the services screen
 * when the service has a single provider.
 */
public class OpenProductsRunnable implements Runnable {

  private final Activity activity;
  private final long providerId;
  private final Integer serviceId;

  public OpenProductsRunnable(ProvidersActivity providersActivity, long providerId) {
    this.activity = providersActivity;
    this.providerId = providerId;
    this.serviceId = providersActivity.serviceId;
  }

  public OpenProductsRunnable(ServicesActivity servicesActivity, long providerId, int serviceId) {
    this.activity = servicesActivity;
    this.providerId = providerId;
    this.serviceId = serviceId;
  }

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      Intent productsIntent = new Intent(activity, ProductsActivity.class);
      productsIntent.putExtra("extraProviderId", providerId);

      // serviceId may be null. In that case the extra is left out, so the products screen must
      // treat it as optional.
      if (serviceId != null) {
        productsIntent.putExtra("extraServiceId", serviceId);
      }

      // request code of the sale product screen
      activity.startActivityForResult(productsIntent, 1239);
    }
  }
}

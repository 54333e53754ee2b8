package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.ProductsActivity;
import com.quadatro.vivamerchant.activities.ProvidersActivity;

/**
 * Opens the products screen for a provider from the providers screen.
 */
public class OpenProductsRunnable implements Runnable {

  private final ProvidersActivity providersActivity;
  private final long providerId;

  public OpenProductsRunnable(ProvidersActivity providersActivity, long providerId) {
    this.providersActivity = providersActivity;
    this.providerId = providerId;
  }

  @Override
  public void run() {
    if (!providersActivity.isFinishing()) {
      Intent saleProductsIntent = new Intent(providersActivity.context, ProductsActivity.class);
      saleProductsIntent.putExtra("extraProviderId", providerId);

      // serviceId may be null. In that case the extra is left out, so the products screen must
      // treat it as optional.
      Integer serviceId = providersActivity.serviceId;
      if (serviceId != null) {
        saleProductsIntent.putExtra("extraServiceId", serviceId);
      }

      // request code of the sale product screen
      providersActivity.startActivityForResult(saleProductsIntent, 1239);
    }
  }
}

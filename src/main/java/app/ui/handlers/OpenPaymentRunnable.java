/*
 * Starts the payment screen from the services screen as a plain startActivity, with no extras and
 * no result code, unless the services screen is finishing.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.PaymentActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

public class OpenPaymentRunnable implements Runnable {

  private final ServicesActivity servicesActivity;

  public OpenPaymentRunnable(ServicesActivity servicesActivity) {
    this.servicesActivity = servicesActivity;
  }

  @Override
  public void run() {
    if (!servicesActivity.isFinishing()) {
      Intent paymentIntent = new Intent(servicesActivity.context, PaymentActivity.class);
      servicesActivity.startActivity(paymentIntent);
    }
  }
}

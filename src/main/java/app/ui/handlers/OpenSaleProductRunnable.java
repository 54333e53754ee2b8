package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;

import com.quadatro.vivamerchant.activities.SaleProductActivity;

/**
 * Opens the sale screen for one product, from the products, providers or services screen.
 */
public class OpenSaleProductRunnable implements Runnable {

  private final Activity activity;
  private final long productId;

  public OpenSaleProductRunnable(Activity activity, long productId) {
    this.activity = activity;
    this.productId = productId;
  }

  @Override
  public void run() {
    if (!activity.isFinishing()) {
      Intent saleProductIntent = new Intent(activity, SaleProductActivity.class);
      // The product id goes under "extraProductId" as a long.
      saleProductIntent.putExtra("extraProductId", productId);

      // request code of the sale product screen
      activity.startActivityForResult(saleProductIntent, 1239);
    }
  }
}

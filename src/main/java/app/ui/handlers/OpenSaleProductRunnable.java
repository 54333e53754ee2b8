package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.ProductsActivity;
import com.quadatro.vivamerchant.activities.SaleProductActivity;

public class OpenSaleProductRunnable implements Runnable {

  private final ProductsActivity productsActivity;
  private final long productId;

  public OpenSaleProductRunnable(ProductsActivity productsActivity, long productId) {
    this.productsActivity = productsActivity;
    this.productId = productId;
  }

  @Override
  public void run() {
    if (!productsActivity.isFinishing()) {
      Intent saleProductIntent = new Intent(productsActivity.context, SaleProductActivity.class);
      // The product id goes under "extraProductId" as a long.
      saleProductIntent.putExtra("extraProductId", productId);

      // request code of the sale product screen
      productsActivity.startActivityForResult(saleProductIntent, 1239);
    }
  }
}

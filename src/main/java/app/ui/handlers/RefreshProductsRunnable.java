/*
 * Reloads the product list in place from the database for the screen's provider and service ids,
 * then tells the adapter to redraw.
 */
package app.ui.handlers;

import com.quadatro.vivamerchant.activities.ProductsActivity;

import app.database.ProductDao;

public class RefreshProductsRunnable implements Runnable {

    private final ProductsActivity productsActivity;

    public RefreshProductsRunnable(ProductsActivity productsActivity) {
        this.productsActivity = productsActivity;
    }

    @Override
    public void run() {
        // Clearing and refilling keeps the same list object, so anything holding a reference to it
        // sees the new rows.
        productsActivity.products.clear();
        productsActivity.products.addAll(ProductDao.getProducts(
                productsActivity.context, productsActivity.providerId, productsActivity.serviceId));

        productsActivity.adapter.notifyDataSetChanged();

    }
}

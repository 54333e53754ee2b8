package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.quadatro.vivamerchant.activities.ActivateCardActivity;
import com.quadatro.vivamerchant.activities.BalanceActivity;
import com.quadatro.vivamerchant.activities.CancelTransActivity;
import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.PartnerTransactionReportActivity;
import com.quadatro.vivamerchant.activities.PaymentActivity;
import com.quadatro.vivamerchant.activities.PaymentReportActivity;
import com.quadatro.vivamerchant.activities.ProductsActivity;
import com.quadatro.vivamerchant.activities.ProvidersActivity;
import com.quadatro.vivamerchant.activities.ReportLastTransactionActivity;
import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;
import com.quadatro.vivamerchant.activities.StatementsReportActivity;
import com.quadatro.vivamerchant.activities.StockOutReportActivity;
import com.quadatro.vivamerchant.activities.TransHistoryActivity;
import com.quadatro.vivamerchant.models.Product;
import com.quadatro.vivamerchant.models.Provider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import merchantserver.Model;

/**
 * The services grids (card services, sales, reports), and browsing providers and products with
 * the live search.
 */
public class BrowseServicesTest extends AppTestCase {

    /** Opens the services grid of a main-menu item, as a tap on the main menu does. */
    ServicesActivity openServices(MainActivity main, int mainItem) {
        waitUntil(() -> main.menuItems.size() == 6);
        main.gridView.performItemClick(null, mainItem, mainItem);
        return next(main, ServicesActivity.class);
    }

    static String[] labels(ServicesActivity services) {
        String[] labels = new String[services.services.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = services.services.get(i).text;
        }
        return labels;
    }

    /** Taps a grid cell and returns the intent it started, checking the screen it leads to. */
    static Intent tap(Activity from, GridView grid, int position, Class<?> target) {
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A second Orbit product under e-voucher, so that service has two providers. */
    void addOrbitVoucher() {
        Model.Product p = new Model.Product();
        p.ProductId = 204;
        p.ProductName = "Orbit 5$ card";
        p.ServiceId = 1;
        p.ProviderId = 20;
        p.SalesPrice = 5;
        p.HasDTU = "F";
        p.HasSMS = "F";
        server.state.putProduct(p);
    }

    @Test
    public void cardServicesAndReportsTilesOpenTheirScreens() {
        MainActivity main = signIn();
        ServicesActivity cards = openServices(main, 0);
        assertEquals("[Payment, Activate Card, Balance, Cancel]", java.util.Arrays.toString(labels(cards)));
        Class<?>[] cardScreens = {PaymentActivity.class, ActivateCardActivity.class, BalanceActivity.class,
                CancelTransActivity.class};
        for (int i = 0; i < cardScreens.length; i++) {
            tap(cards, cards.gridView, i, cardScreens[i]);
        }
        // the history action shows the grid's own transactions, where the history has a type for them
        shadowOf(cards).clickMenuItem(R.id.action_history);
        assertEquals(0, shadowOf(cards).getNextStartedActivity().getIntExtra("extraHistoryTypeID", -1));

        ServicesActivity reports = openServices(main, 5);
        assertEquals(5, reports.services.size());
        assertEquals("Partner Transactions", reports.services.get(1).text);
        Class<?>[] reportScreens = {PaymentReportActivity.class, PartnerTransactionReportActivity.class,
                StatementsReportActivity.class, StockOutReportActivity.class, ReportLastTransactionActivity.class};
        for (int i = 0; i < reportScreens.length; i++) {
            tap(reports, reports.gridView, i, reportScreens[i]);
        }
        shadowOf(reports).clickMenuItem(R.id.action_history);
        Intent history = shadowOf(reports).getNextStartedActivity();
        assertEquals(TransHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertFalse(history.hasExtra("extraHistoryTypeID"));
    }

    @Test
    public void salesTilesRouteByProvidersAndProducts() {
        addOrbitVoucher();
        server.state.deleteProduct(301);
        ServicesActivity sales = openServices(signIn(), 1);
        assertEquals(4, sales.services.size());
        // e-voucher: two providers -> the provider list for that service
        assertEquals(1, tap(sales, sales.gridView, 0, ProvidersActivity.class).getIntExtra("extraServiceId", 0));
        // airtime transfer: one provider with one product -> that product's sale screen
        assertEquals(201L, tap(sales, sales.gridView, 1, SaleProductActivity.class).getLongExtra("extraProductId", 0));
        // direct top-up: one provider with two products -> its products
        Intent topUps = tap(sales, sales.gridView, 2, ProductsActivity.class);
        assertEquals(20L, topUps.getLongExtra("extraProviderId", 0));
        assertEquals(18, topUps.getIntExtra("extraServiceId", 0));
        // online e-voucher with nothing to sell: the provider list says so and closes
        ProvidersActivity none = Robolectric.buildActivity(ProvidersActivity.class,
                tap(sales, sales.gridView, 3, ProvidersActivity.class)).setup().get();
        AlertDialog noData = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No data available now", ((TextView) noData.findViewById(android.R.id.message)).getText().toString());
        noData.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(none.isFinishing());
    }

    @Test
    public void providersAndProductsFilterByNameAndOpenTheSale() {
        addOrbitVoucher();
        ServicesActivity sales = openServices(signIn(), 1);
        sales.gridView.performItemClick(null, 0, 0);
        ProvidersActivity providers = next(sales, ProvidersActivity.class);
        assertEquals(2, providers.providerAdapter.getCount());

        search(providers, "CEDAR");
        waitUntil(() -> providers.providerAdapter.getCount() == 1);
        assertEquals("Cedar Mobile", ((Provider) providers.providerAdapter.getItem(0)).getProviderName());
        // back first clears the search, and the screen stays
        providers.onBackPressed();
        waitUntil(() -> providers.providerAdapter.getCount() == 2);
        assertFalse(providers.isFinishing());

        // Orbit has one e-voucher product: straight to its sale
        int orbit = "Orbit Telecom".equals(((Provider) providers.providerAdapter.getItem(0)).getProviderName()) ? 0 : 1;
        assertEquals(204L, tap(providers, providers.providersGrid, orbit, SaleProductActivity.class)
                .getLongExtra("extraProductId", 0));
        // Cedar has two: its product list, for the e-voucher service only
        providers.providersGrid.performItemClick(null, 1 - orbit, 1 - orbit);
        ProductsActivity products = next(providers, ProductsActivity.class);
        assertEquals(2, products.adapter.getCount());
        search(products, "25$");
        waitUntil(() -> products.adapter.getCount() == 1);
        assertEquals("Cedar 25$ card", ((Product) products.adapter.getItem(0)).getProductName());
        Intent sale = tap(products, products.gridView, 0, SaleProductActivity.class);
        assertEquals(102L, sale.getLongExtra("extraProductId", 0));
        // back from a sale that did not end clears the search
        shadowOf(products).receiveResult(sale, Activity.RESULT_CANCELED, null);
        waitUntil(() -> products.adapter.getCount() == 2);
        assertFalse(products.isFinishing());

        // a sale that ends well closes the product and provider lists with it
        shadowOf(products).receiveResult(sale, Activity.RESULT_OK, null);
        assertTrue(products.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(products).getResultCode());
        shadowOf(providers).receiveResult(products.getIntent(), Activity.RESULT_OK, null);
        assertTrue(providers.isFinishing());
    }

    /** Taps the search action and types the query. */
    static SearchView search(Activity screen, String query) {
        waitUntil(() -> ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().size() > 0);
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        search.setQuery(query, false);
        return search;
    }
}

/*
 * Shows a grid of entries chosen by the integer extra extraMainItemId and reacts to taps on them.
 * onCreate builds the list of Summary entries for 0, 1 or 5; 3 and 4 give an empty grid, and any
 * other value closes the activity. The item click listener switches on the same mainItemId. For 5
 * it opens report activities, and for 0 it runs the payment, card activation, balance or cancel
 * runnables. For 1 it counts providers and products in the database, skipping selection screens
 * when only one choice exists. ServiceAdapter draws each entry, and the options menu opens the
 * history or goes back.
 */
package com.quadatro.vivamerchant.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.actions.MerchantPrefs;
import app.database.ProductDao;
import app.database.ProviderDao;
import app.models.Summary;
import app.ui.handlers.OpenHistoryRunnable;
import app.ui.handlers.OpenProvidersRunnable;
import app.ui.handlers.OpenProductsRunnable;
import app.ui.handlers.OpenSaleProductRunnable;
import app.ui.handlers.OpenPaymentRunnable;
import app.ui.handlers.OpenActivateCardRunnable;
import app.ui.handlers.OpenBalanceRunnable;
import app.ui.handlers.OpenCancelTransRunnable;

import androidx.appcompat.app.AppCompatActivity;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.controls.SquareImageView;
import com.quadatro.vivamerchant.models.Product;
import com.quadatro.vivamerchant.models.Provider;
import com.quadatro.vivamerchant.models.Service;

import ui.util.UiHelpers;

import java.util.ArrayList;

/**
 * Grid of service entries chosen by the extraMainItemId extra. Each Summary carries an entry code
 * in code, a drawable resource id in iconResId, and a label in text.
 */
public class ServicesActivity extends AppCompatActivity {

    /**
     * Entries for the grid; left null when mainItemId has no case, but onCreate returns before the
     * adapter is built in that case.
     */
    public ArrayList<Summary> services;
    public GridView gridView;
    public Context context;
    public ServiceAdapter adapter;
    /**
     * Read once in onCreate and used again by the click listener to choose how a tap is handled.
     */
    public int mainItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services);

        context = this;
        MerchantPrefs.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which reaches the default case and closes the activity.
            mainItemId = intent.getIntExtra("extraMainItemId", -1);
        } else
            mainItemId = -1;

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Draws the toolbar above sibling views in the layout.
        toolbar.bringToFront();
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        gridView = findViewById(R.id.grdView);

        // Cases 3 and 4 give an empty list, so the grid shows nothing and no click can happen for
        // them.
        switch (mainItemId) {
            case 3:
                services = new ArrayList<>();
                break;

            case 4:
                services = new ArrayList<>();
                break;

            // The codes 104, 105, 106, 107 and 109 must match the inner switch for case 5 in the
            // click listener.
            case 5:
                ArrayList<Summary> items = new ArrayList<>();

                // Each entry after the first is filled into the Summary returned by
                // UiHelpers.addItem; the last one is appended directly with items.add.
                Summary item = new Summary();
                item.code = 104;
                item.iconResId = R.drawable.ic_payments;
                item.text = context.getString(R.string.tlpmerchant_payments);
                item = UiHelpers.addItem(items, item);

                item.code = 105;
                item.iconResId = R.drawable.ic_partner_transactions;
                item.text = context.getString(R.string.tlpmerchant_partner_transactions);
                item = UiHelpers.addItem(items, item);

                item.code = 106;
                item.iconResId = R.drawable.ic_mini_statement;
                item.text = context.getString(R.string.tlpmerchant_statements_report);
                item = UiHelpers.addItem(items, item);

                item.code = 107;
                item.iconResId = R.drawable.ic_stock_out;
                item.text = context.getString(R.string.tlpmerchant_stock_out_report);
                item = UiHelpers.addItem(items, item);

                item.code = 109;
                item.iconResId = R.drawable.ic_transaction_claim;
                item.text = context.getString(R.string.tlpmerchant_last_transaction);
                items.add(item);

                services = items;
                break;

            // Here code is a Service id. The click listener passes it to the provider and
            // product lookups.
            case 1:
                items = new ArrayList<>();

                item = new Summary();
                // Each entry's code is a Service id, not a fixed number as in cases 0 and 5.
                item.code = Service.E_VOUCHER.getId();
                item.iconResId = R.drawable.ic_e_voucher;
                item.text = context.getString(R.string.tlpmerchant_e_voucher);
                item = UiHelpers.addItem(items, item);

                item.code = Service.DOLLAR_TRANSFER.getId();
                item.iconResId = R.drawable.ic_dollar_transfer;
                item.text = context.getString(R.string.tlpmerchant_airtime_transfer);
                item = UiHelpers.addItem(items, item);

                item.code = Service.TOP_UP_TRANSFER.getId();
                item.iconResId = R.drawable.ic_top_up_transfer;
                item.text = context.getString(R.string.tlpmerchant_direct_top_up);
                item = UiHelpers.addItem(items, item);

                item.code = Service.ASR_AL_JAWAL.getId();
                item.iconResId = R.drawable.ic_e_voucher;
                item.text = context.getString(R.string.tlpmerchant_online_e_voucher);
                items.add(item);

                services = items;
                break;

            // The codes 100 to 103 must match the inner switch for case 0 in the click listener.
            case 0:
                items = new ArrayList<>();

                item = new Summary();
                item.code = 100;
                item.iconResId = R.drawable.ic_payment;
                item.text = context.getString(R.string.tlpmerchant_payment);
                item = UiHelpers.addItem(items, item);

                item.code = 101;
                item.iconResId = R.drawable.ic_activate_card;
                item.text = context.getString(R.string.tlpmerchant_activate_card);
                item = UiHelpers.addItem(items, item);

                item.code = 102;
                item.iconResId = R.drawable.ic_check_balance;
                item.text = context.getString(R.string.tlpmerchant_balance);
                item = UiHelpers.addItem(items, item);

                item.code = 103;
                item.iconResId = R.drawable.ic_cancel_transaction;
                item.text = context.getString(R.string.tlpmerchant_cancel);
                items.add(item);

                services = items;
                break;

            default:
                // Returning here skips the adapter setup, which would otherwise receive a null
                // list.
                finish();
                return;
        }

        adapter = new ServiceAdapter(services);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position, the same Summary built in onCreate.
                Summary item = (Summary) parent.getItemAtPosition(position);

                switch (mainItemId) {
                    case 5:
                        switch (item.code) {
                            case 109:
                                Intent intent = new Intent(context, ReportLastTransactionActivity.class);
                                startActivity(intent);
                                break;

                            case 106:
                                intent = new Intent(context, StatementsReportActivity.class);
                                startActivity(intent);
                                break;

                            case 104:
                                intent = new Intent(context, PaymentReportActivity.class);
                                startActivity(intent);
                                break;

                            case 105:
                                intent = new Intent(context, PartnerTransactionReportActivity.class);
                                startActivity(intent);
                                break;

                            case 107:
                                intent = new Intent(context, StockOutReportActivity.class);
                                startActivity(intent);
                                break;
                        }
                        break;

                    case 1:
                        // When the service has no provider ids, count stays 0 and the selection is
                        // never built from an empty list.
                        ArrayList<String> ids = ProviderDao.getProviderIdsForService(context, item.code);
                        long count = 0;
                        if (ids.size() > 0)
                            count = ProviderDao.countRows(context, ProviderDao.buildSelection(ids),
                                    ProviderDao.buildSelectionArgs(ids));

                        // Exactly one provider goes straight to its products; zero or several
                        // providers open the provider list. For example, one provider with 3
                        // products opens the product list, with 1 product it opens the sale screen
                        // for that product, and with 0 products nothing opens.
                        if (count == 1) {
                            final ArrayList<Provider> providers = ProviderDao.getProviders(context, item.code);
                            // Guards against the list being empty even though the count was 1.
                            if (providers.size() > 0) {
                                final long providerId = providers.get(0).getProviderId();
                                count = ProductDao.countRows(context, ProductDao.buildSelection(providerId, item.code),
                                        ProductDao.buildSelectionArgs(providerId, item.code));
                                if (count > 1) {
                                    // The click listener already runs on the UI thread, so
                                    // runOnUiThread runs the Runnable at once.
                                    runOnUiThread(new OpenProductsRunnable(ServicesActivity.this, providerId, item.code));
                                } else if (count == 1) {
                                    ArrayList<Product> products = ProductDao.getProducts(context, providerId, item.code);
                                    if (products.size() > 0) {
                                        final long productId = products.get(0).getProductId();
                                        runOnUiThread(new OpenSaleProductRunnable(ServicesActivity.this, productId));
                                    }
                                }
                            }

                        } else {
                            runOnUiThread(new OpenProvidersRunnable(ServicesActivity.this, item.code));
                        }
                        break;

                    case 0:
                        switch (item.code) {
                            case 100:
                                runOnUiThread(new OpenPaymentRunnable(ServicesActivity.this));
                                break;

                            case 101:
                                runOnUiThread(new OpenActivateCardRunnable(ServicesActivity.this));
                                break;

                            case 102:
                                runOnUiThread(new OpenBalanceRunnable(ServicesActivity.this));
                                break;

                            case 103:
                                runOnUiThread(new OpenCancelTransRunnable(ServicesActivity.this));
                                break;
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Fills the toolbar menu; returning true makes it visible.
        getMenuInflater().inflate(R.menu.services_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        switch (id) {
            case R.id.action_history:
                // Opens the history screen; returning true marks the item as handled.
                runOnUiThread(new OpenHistoryRunnable(ServicesActivity.this));
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws one grid cell per Summary, showing its text and icon.
     */
    public class ServiceAdapter extends ArrayAdapter<Summary> {

        public ArrayList<Summary> items;
        public LayoutInflater inflater;

        public ServiceAdapter(ArrayList<Summary> items) {
            // Passes 0 as the layout resource because getView inflates its own layout instead of
            // relying on ArrayAdapter's default.
            super(context, 0, items);
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceViewHolder viewHolder;

            // A new cell is inflated only when the grid has no recycled view; the holder is kept
            // in the view's tag, so reused cells skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.grd_services, parent, false);
                viewHolder = new ServiceViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ServiceViewHolder) convertView.getTag();

            // Positions past the end of the list leave the cell showing whatever it last held.
            if (items != null && items.size() > position) {
                Summary item = items.get(position);
                viewHolder.name.setText(item.text);
                // iconResId must be a drawable resource id, as set in onCreate.
                viewHolder.icon.setImageResource(item.iconResId);
            }

            return convertView;
        }

        /**
         * Holds the two child views of one cell, looked up once when the cell is inflated.
         */
        public class ServiceViewHolder {
            public TextView name;
            public SquareImageView icon;

            public ServiceViewHolder(View convertView) {
                icon = convertView.findViewById(R.id.imgService);
                name = convertView.findViewById(R.id.txtServiceName);
            }
        }
    }
}

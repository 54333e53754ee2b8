/*
 * Shows the providers for a service in a searchable grid and routes a tap to the next screen by
 * how many products that provider has. The grid's ProviderAdapter keeps a full list and a filtered
 * list. Each change to the search text runs ProviderFilter, which replaces the filtered list that
 * the grid shows. A tap counts the provider's products for the service through ProductDao: more
 * than one opens the product list, exactly one opens the sale screen for that product, and none
 * does nothing.
 */
package com.quadatro.vivamerchant.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.controls.SquareImageView;
import com.quadatro.vivamerchant.models.Product;
import com.quadatro.vivamerchant.models.Provider;

import app.actions.MerchantPrefs;
import app.database.ProductDao;
import app.ui.handlers.OpenProductsRunnable;
import app.ui.handlers.OpenSaleProductRunnable;
import app.ui.handlers.RefreshProvidersRunnable;

import java.util.ArrayList;

public class ProvidersActivity extends AppCompatActivity {

    public Context context;
    /**
     * This stays null when the launching intent has no extraServiceId, and is then passed as null
     * to the ProductDao selection builders.
     */
    public Integer serviceId;
    public GridView providersGrid;
    public SearchView searchView;
    public ProviderAdapter providerAdapter;
    public ArrayList<Provider> providers;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // An OK result from request 1239 is passed on to this screen's caller and closes this
            // screen. Any other result only collapses an open search.
            case 1239:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    if (searchView != null && !searchView.isIconified()) {
                        searchView.setIconified(true);
                        invalidateOptionsMenu();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Check if the search view can be closed
        if (searchView != null && !searchView.isIconified()) {
            // Back first collapses an open search and rebuilds the menu; only a later press leaves
            // the screen.
            searchView.setIconified(true);
            invalidateOptionsMenu();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_providers);

        context = this;

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extraServiceId")) {
            serviceId = intent.getExtras().getInt("extraServiceId");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Enable the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        providersGrid = findViewById(R.id.grdView);

        providers = new ArrayList<>();
        providerAdapter = new ProviderAdapter(providers);
        providersGrid.setAdapter(providerAdapter);
        providersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, which indexes the filtered
                // list. The tapped position therefore maps to the provider on screen, not to its
                // index in the full list.
                Provider provider = (Provider) parent.getItemAtPosition(position);

                long providerId = provider.getProviderId();
                long count = ProductDao.countRows(context, ProductDao.buildSelection(providerId, serviceId), ProductDao.buildSelectionArgs(providerId, serviceId));

                // For example, a count of 3 opens the product list, a count of 1 opens the sale
                // screen directly, and 0 leaves the tap without effect.
                if (count > 1) {
                    runOnUiThread(new OpenProductsRunnable(ProvidersActivity.this, providerId));
                }
                else if (count == 1) {
                    ArrayList<Product> products = ProductDao.getProducts(context, providerId, serviceId);

                    // The size check covers a product query that comes back empty even though the
                    // count was 1.
                    if (products.size() > 0) {
                        runOnUiThread(new OpenSaleProductRunnable(ProvidersActivity.this, products.get(0).getProductId()));
                    }
                }
            }
        });

        MerchantPrefs.getInstance(context);

        // The adapter starts on an empty list, and filling the grid is left to
        // RefreshProvidersRunnable on the UI thread.
        runOnUiThread(new RefreshProvidersRunnable(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.providers_menu, menu);

        MenuItem searchAction = menu.findItem(R.id.action_search);

        if (searchAction != null) {
            // The search view exists only after the menu is inflated. Until then searchView is
            // null, which is why onBackPressed and onActivityResult check it.
            searchView = (SearchView) searchAction.getActionView();

            EditText searchText = searchView.findViewById(R.id.search_src_text);

            if (searchText != null) {
                searchText.setTextColor(Color.WHITE);
                searchText.setHint(R.string.tlpmerchant_search);
                // Styles the search box's inner text field, found by its appcompat id. If that
                // view is not found, the box keeps its default look.
                searchText.setText("");
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // Filtering runs asynchronously. The grid is hidden, then faded in from 20%
                    // opacity over 200 ms while the new results are published.
                    providersGrid.setVisibility(View.INVISIBLE);
                    providerAdapter.getFilter().filter(query);

                    providersGrid.setAlpha(0.2f);
                    providersGrid.animate().setDuration(200).alpha(1);
                    providersGrid.setVisibility(View.VISIBLE);

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning true consumes the submit, so the search view takes no default
                    // action; filtering already follows each keystroke.
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both lists start as the same object passed in. ProviderFilter later replaces
     * filteredProviders, while providers stays the full list that the filter searches.
     */
    public class ProviderAdapter extends ArrayAdapter implements Filterable {
        public LayoutInflater inflater;
        public ArrayList<Provider> providers;
        public ArrayList<Provider> filteredProviders;

        public ProviderAdapter(ArrayList<Provider> providers) {
            super(context, 0, providers);

            this.providers = providers;
            this.filteredProviders = providers;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The count and the items come from the filtered list, not from ArrayAdapter's own list,
         * so the grid shows only filter matches.
         */
        @Override
        public int getCount() {
            return filteredProviders.size();
        }

        @Override
        public Filter getFilter() {
            // Each call builds a new ProviderFilter bound to this adapter.
            return new ProviderFilter(this);
        }

        @Override
        public Object getItem(int position) {
            return filteredProviders.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            ViewHolder rowViewHolder;

            // A recycled cell reuses the holder stored in its tag, so findViewById runs only when
            // a cell is first inflated.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.grd_providers, parent, false);
                rowViewHolder = new ViewHolder(rowView);
                rowView.setTag(rowViewHolder);
            }
            else {
                rowViewHolder = (ViewHolder) rowView.getTag();
            }

            // The bounds check leaves the cell's contents unchanged if the filtered list is
            // shorter than the requested position.
            if (filteredProviders != null && filteredProviders.size() > position) {
                Provider provider = filteredProviders.get(position);
                rowViewHolder.nameText.setText(provider.getProviderName());

                if (!TextUtils.isEmpty(provider.getLogoUrl())) {
                    String logoUrl = provider.getLogoUrl();
                    String logoLastModified = provider.getLogoLastModified();
                    StringBuilder imageUrlBuilder = new StringBuilder(logoUrl);

                    // A last-modified stamp is appended as a query, so "logo.png" with stamp "17"
                    // becomes "logo.png?T=17". A changed stamp therefore gives a new URL, and
                    // Picasso, which caches by URL, loads the new image. Without a stamp the bare
                    // URL is used.
                    imageUrlBuilder.append(!TextUtils.isEmpty(logoLastModified) ? "?T=" + logoLastModified : "");
                    final String imageUrl = imageUrlBuilder.toString();

                    RequestCreator requestCreator = null;

                    if (!TextUtils.isEmpty(imageUrl)) {
                        requestCreator = Picasso.get().load(imageUrl);
                    }
                    else {
                        requestCreator = Picasso.get().load(R.drawable.image_overlay);
                    }

                    // The overlay image shows while the logo loads and stays in place if the load
                    // fails.
                    requestCreator.placeholder(R.drawable.image_overlay);
                    requestCreator.error(R.drawable.image_overlay);

                    requestCreator.into(rowViewHolder.logoImage, null);
                }
                else {
                    // Clears any logo left in a recycled cell, and any load still pending for it.
                    Picasso.get().cancelRequest(rowViewHolder.logoImage);
                    rowViewHolder.logoImage.setImageResource(R.drawable.image_overlay);
                }
            }

            return rowView;
        }

        /**
         * Holds a cell's logo and name views, looked up once per inflated cell.
         */
        public class ViewHolder {
            public SquareImageView logoImage;
            public TextView nameText;

            public ViewHolder(View view) {
                logoImage = view.findViewById(R.id.imgProv);
                nameText = view.findViewById(R.id.txtProv);
            }
        }
    }
}

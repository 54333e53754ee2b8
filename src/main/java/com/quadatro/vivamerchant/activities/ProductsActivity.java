/*
 * Shows products in a GridView with a toolbar search that filters them by name. The adapter keeps
 * a full list and a filtered list, and getCount, getItem and getView read only the filtered one.
 * ProductFilter swaps that list after each query typed into the SearchView. onCreate reads
 * optional provider and service ids from the intent, builds the empty list and adapter, and hands
 * loading to RefreshProductsRunnable; a grid tap hands the product id to OpenSaleProductRunnable.
 * Back and the up arrow collapse an open search before leaving, and a RESULT_OK from request 1239
 * closes this screen with RESULT_OK as well.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import app.ui.handlers.OpenSaleProductRunnable;
import app.ui.handlers.RefreshProductsRunnable;
import app.actions.MerchantPrefs;

import androidx.appcompat.app.AppCompatActivity;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.controls.SquareImageView;
import com.quadatro.vivamerchant.models.Product;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Activity that lists the products in a searchable grid.
 */
public class ProductsActivity extends AppCompatActivity {
    /**
     * The layout id passed to ArrayAdapter. getView is overridden, so ArrayAdapter never inflates
     * a row from it.
     */
    public static final int NO_ROW_LAYOUT = 0;

    // Class Members
    public Context context;
    public GridView gridView;
    public ProductAdapter adapter;
    /**
     * The same list instance that the adapter holds as both its full and filtered list.
     */
    public ArrayList<Product> products;
    public SearchView searchView;
    /**
     * Boxed types, so each stays null when the intent lacks its extra.
     */
    public Long providerId;
    public Integer serviceId;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK this screen passes RESULT_OK to its own caller and closes. Any other
            // result only collapses an open search and rebuilds the menu.
            case 1239:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    if (null != searchView && false == searchView.isIconified()) {
                        searchView.setIconified(true);
                        invalidateOptionsMenu();
                    }
                }
                break;
        }
    }

    /**
     * The search step takes priority; only when it does not run does the press go on to the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        // collapse search view
        boolean consumed = false;
        // Collapses the search and invalidates the menu, so onCreateOptionsMenu runs again and
        // clears the search text.
        if (null != searchView && false == searchView.isIconified()) {
            consumed = true;
            searchView.setIconified(true);
            invalidateOptionsMenu();
        }

        // default back handling if not consumed
        if (false == consumed) {
            // Only reached when the search did not consume the press. The press is handed to the
            // activity's OnBackPressedDispatcher.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        // reference activity context
        context = this;

        // get intent values
        Intent intent = getIntent();

        if (null != intent) {
            // Each id is read only when its extra is present.
            if (intent.hasExtra("extraProviderId")) {
                providerId = intent.getExtras().getLong("extraProviderId");
            }

            if (intent.hasExtra("extraServiceId")) {
                serviceId = intent.getExtras().getInt("extraServiceId");
            }
        }

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // retrieve ref's
        gridView = findViewById(R.id.grdView);
        // Starts empty and is shared with the adapter.
        products = new ArrayList<Product>();
        adapter = new ProductAdapter(products);
        gridView.setAdapter(adapter);

        // listeners
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so the position indexes
                // the filtered list and opens the product the user actually tapped.
                Product product = (Product) parent.getItemAtPosition(position);
                runOnUiThread(new OpenSaleProductRunnable(ProductsActivity.this,
                                                          product.getProductId()));
            }
        });

        // load products
        MerchantPrefs.getInstance(context);
        // Called from onCreate on the UI thread, so runOnUiThread runs the runnable at once
        // instead of posting it.
        runOnUiThread(new RefreshProductsRunnable(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.products_menu, menu);
        MenuItem mSearch = menu.findItem(R.id.action_search);
        if (null != mSearch) {
            // searchView is only set here. Until the menu exists, the null checks in onBackPressed
            // and onActivityResult skip the collapse step.
            searchView = (SearchView) mSearch.getActionView();
            EditText searchPlate = (EditText) (searchView
                    .findViewById(R.id.search_src_text));

            // customize hint and input text color
            if (null != searchPlate) {
                // search_src_text is the SearchView's inner text field. It gets white text, the
                // app's hint, and empty text each time the menu is built.
                searchPlate.setTextColor(Color.WHITE);
                searchPlate.setHint(R.string.tlpmerchant_search);
                searchPlate.setText("");
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String query) {
                    // Filter.filter works asynchronously, so the grid fades from 0.2 to full alpha
                    // over 200 ms while results arrive. Setting INVISIBLE and then VISIBLE in the
                    // same call leaves the grid visible.
                    gridView.setVisibility(View.INVISIBLE);
                    adapter.getFilter().filter(query);
                    gridView.setAlpha(0.2f);
                    gridView.animate().setDuration(200).alpha(1.0f);
                    gridView.setVisibility(View.VISIBLE);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submit is consumed without doing anything, because filtering already follows
                    // every text change.
                    return true;
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow uses the same back logic, so an open search is collapsed first.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * An ArrayAdapter whose count, items and views all come from filteredProducts.
     */
    public class ProductAdapter extends ArrayAdapter {
        public ArrayList<Product> products;
        /**
         * Starts as the same instance as products and is replaced by ProductFilter's result. An
         * empty query puts the full list back.
         */
        public ArrayList<Product> filteredProducts;
        public LayoutInflater inflater;
        public Filter filter;

        public ProductAdapter(ArrayList<Product> products) {
            super(context, NO_ROW_LAYOUT, products);
            this.products = products;
            this.filteredProducts = products;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return filteredProducts.size();
        }

        @Override
        public Filter getFilter() {
            // One filter serves every search, so a newer query replaces an older one; it reads
            // adapter.products, not the filtered list.
            if (filter == null)
                filter = new ProductFilter(this);
            return filter;
        }

        @Override
        public Object getItem(int i) {
            // get product object
            return filteredProducts.get(i);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // define view holder
            ProductViewHolder holder;

            // Only new cells are inflated and given a holder; reused cells get theirs back from
            // the tag.
            if (convertView == null) {
                // get product grid view item view
                convertView = inflater.inflate(R.layout.grd_products, parent, false);

                // prepare view holder
                holder = new ProductViewHolder(convertView);

                // set view holder as tag
                convertView.setTag(holder);
            }

            // retrieve view holder from tag
            holder = (ProductViewHolder) convertView.getTag();

            // When the position is past the end of the filtered list, the cell is returned with
            // its old contents.
            if (null != filteredProducts && filteredProducts.size() > position) {
                // get current product
                Product currProduct = filteredProducts.get(position);

                // set values
                holder.nameText.setText(currProduct.getProductName());

                // load image
                if (!TextUtils.isEmpty(currProduct.getLogoUrl())) {
                    String imageUrl = currProduct.getLogoUrl();
                    String lastModifiedDate = currProduct.getLogoLastModified();
                    // Adds "?T=" and the logo's last-modified value, so a changed logo gets a new
                    // URL and Picasso, which caches by URL, fetches it again. For example, URL U
                    // with value V becomes "U?T=V", while an empty value leaves U as it is.
                    String refreshNumber =
                            (!TextUtils.isEmpty(lastModifiedDate)) ? "?T=" + lastModifiedDate : "";
                    imageUrl = new StringBuilder().append(imageUrl).append(refreshNumber).toString();

                    // apply image
                    RequestCreator requestCreator;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        requestCreator = Picasso.get().load(imageUrl);
                    } else {
                        requestCreator = Picasso.get().load(R.drawable.image_overlay);
                    }
                    // The overlay shows both while loading and if the load fails.
                    requestCreator.placeholder(R.drawable.image_overlay);
                    requestCreator.error(R.drawable.image_overlay);
                    requestCreator.into(holder.imageView, null);
                } else {
                    // Products without a logo URL show the overlay placeholder, and drop any load
                    // still pending for a recycled cell.
                    Picasso.get().cancelRequest(holder.imageView);
                    // Cancelling first stops an older load from later replacing this overlay in a
                    // reused cell.
                    holder.imageView.setImageResource(R.drawable.image_overlay);
                }
            }

            return convertView;
        }

        /* Custom View Holder */
        public class ProductViewHolder {
            // class members
            public SquareImageView imageView;
            public TextView nameText;

            public ProductViewHolder(View view) {
                // fill class members
                imageView = view.findViewById(R.id.imgProd);
                // The holder keeps only the image and the name view, the only two a cell fills.
                nameText = view.findViewById(R.id.txtProd);
            }
        }
    }
}

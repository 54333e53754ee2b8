/*
 * Shows stock-out records for a date range as a striped, searchable list, with product, provider,
 * discount, quantity, price and total in each row. onCreate sets up a vertical RecyclerView with a
 * StockOutAdapter over the stockOuts list, then requests today's range straight away.
 * applyDateRange hands a StockOutReportTask to SyncHelper on its storeReportThread, with a
 * StockOutReportListenerImpl holding this activity. Each search keystroke or submit rebuilds the
 * adapter's shown rows from its source rows. A row click forwards the row position to the
 * adapter's listener.
 */
package com.quadatro.vivamerchant.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.StockOut;

import app.actions.StockOutReportTask;
import app.actions.SyncHelper;
import app.adapters.BaseListAdapter;
import app.adapters.ItemListener;
import app.report.filter.ReportFilterActivity;
import app.util.AppUtils;
import ui.util.UiHelpers;

import java.util.ArrayList;
import java.util.List;

public class StockOutReportActivity extends ReportFilterActivity {

    public static final int DEFAULT_INDEX = 0;


    public StockOutAdapter adapter;

    public RecyclerView recyclerView;
    public TextView noDataView;

    /**
     * Row list handed to StockOutAdapter when the screen is created.
     */
    public ArrayList<StockOut> stockOuts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass is initialised first, because the inherited context, isoFormat, dateRange
        // and activity fields are used later in this method.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_out_report);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.rv);
        noDataView = findViewById(R.id.tvNoDataFound);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The adapter is set here in onCreate, so it is already there when the search listeners
        // from onCreateOptionsMenu call it.
        adapter = new StockOutAdapter(context, stockOuts);
        recyclerView.setAdapter(adapter);

        // dateRange[0] is used as the start and dateRange[1] as the end, so the screen opens on
        // today's records.
        dateRange = AppUtils.getTodayRange(isoFormat);
        applyDateRange(dateRange[0], dateRange[1]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Add filter
        MenuItem filter = menu.add(0, R.id.action_filter, 0, R.string.tlpmerchant_action_filter);
        // Filter (order 0) comes before rotate (order 1), and each shows as an icon only when
        // there is room.
        filter.setIcon(R.drawable.ic_action_filter);
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem rotate = menu.add(0, R.id.action_rotate, 1, R.string.tlpmerchant_action_rotate);
        rotate.setIcon(R.drawable.ic_screen_rotation);
        rotate.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView =
                    (SearchView) searchItem.getActionView();

            // Styling is skipped if the SearchView's inner EditText is not found by this id.
            EditText searchTextView = searchView.findViewById(R.id.search_src_text);

            if (searchTextView != null) {

                searchTextView.setTextColor(Color.WHITE);
                searchTextView.setHint(R.string.tlpmerchant_search);
                // Cleared so the list is first shown unfiltered.
                searchTextView.setText("");
            }

            // Both callbacks run the same filter and return true to consume the event, so results
            // update while typing.
            SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    adapter.applyFilter(adapter, newText);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    adapter.applyFilter(adapter, query);
                    return true;
                }
            };
            searchView.setOnQueryTextListener(textChangeListener);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle navigation click
        switch (item.getItemId()) {
            // After its action, each case still reaches the superclass call, whose result is
            // returned.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_filter:
                showFilterDialog();
                break;
            case R.id.action_rotate:
                toggleOrientation();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void applyDateRange(final String dateFrom, final String dateTo) {
        // A new callback bound to this activity is made on every range request, including the
        // first one from onCreate.
        SyncHelper.StockOutReportCallback callback = new StockOutReportListenerImpl(this);

        // Holding the SyncHelper class lock serializes this hand-over with any other block
        // synchronized on SyncHelper.class. This screen passes storeReportThread, not statementThread.
        synchronized (SyncHelper.class) {
            SyncHelper.runSyncInBackground(activity,
                    SyncHelper.storeReportThread,
                    true,
                    true, new StockOutReportTask(true, callback, activity, dateFrom, dateTo));
        }
    }

    /**
     * A non-static inner class that keeps a reference to the enclosing activity.
     */
    public class StockOutAdapter extends BaseListAdapter<StockOut> {

        public StockOutAdapter(Context c, List<StockOut> items) {
            super(c, items);
        }

        // Filters the shown rows by the search text; an empty text shows all rows
        public void applyFilter(StockOutAdapter adapter, String query) {
            // Each call rebuilds items from sourceItems, so successive searches never narrow an
            // already filtered list.
            if (TextUtils.isEmpty(query)) {
                adapter.items.clear();
                adapter.items.addAll(adapter.sourceItems);
            } else {
                adapter.items.clear();
                // Matching is a case-insensitive substring test on product name, provider name,
                // discount, price, quantity and total. Discount, price and quantity are compared
                // as their String.valueOf text, while the total is compared in its two-decimal
                // formatted form.
                String lowerQuery = query.toLowerCase();
                for (StockOut stockOut : adapter.sourceItems) {
                    if (stockOut.ProductName.toLowerCase().contains(lowerQuery)
                            || stockOut.ProviderName.toLowerCase().contains(lowerQuery)
                            || String.valueOf(stockOut.ProductDiscount).toLowerCase().contains(lowerQuery)
                            || String.valueOf(stockOut.ProductPrice).toLowerCase().contains(lowerQuery)
                            || String.valueOf(stockOut.ProductQuantity).toLowerCase().contains(lowerQuery)
                            || AppUtils.formatDecimal(String.valueOf(stockOut.Total), 2, false).toLowerCase().contains(lowerQuery)) {
                        adapter.items.add(stockOut);
                    }
                }
            }
            // A filter can change any row, so the whole list is redrawn.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position counts within the filtered items.
            StockOut stockOut = items.get(position);

            StockOutRowHolder soHolder = (StockOutRowHolder) holder;
            // Every text view is reset to normal style and restriped, since a recycled holder
            // still carries its previous row's look. Even positions get the card color and odd
            // positions get white.
            for (TextView tv : soHolder.textViews) {
                tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
                if (position % 2 == 0) {
                    UiHelpers.applyBackgroundColor(context, R.color.tlpmerchantCard, tv);
                } else {
                    UiHelpers.applyBackgroundColor(context, R.color.tlpmerchantWhite, tv);
                }
            }

            soHolder.providerNameView.setText(stockOut.ProviderName);
            soHolder.productNameView.setText(stockOut.ProductName);

            // The discount is shown as its plain value followed by " %", with no decimal
            // formatting or currency.
            soHolder.discountView.setText(TextUtils.concat(String.valueOf(stockOut.ProductDiscount), " %"));
            soHolder.quantityView.setText(String.valueOf(stockOut.ProductQuantity));
            // Price and total are formatted to two decimals, then a space and the terminal's
            // currency id are appended.
            soHolder.priceView.setText(TextUtils.concat(AppUtils.formatDecimal(String.valueOf(stockOut.ProductPrice), 2, false), " ",
                    dataHelper.getTerminal().getCurrencyId()));

            soHolder.totalView.setText(TextUtils.concat(AppUtils.formatDecimal(String.valueOf(stockOut.Total), 2, false), " ",
                    dataHelper.getTerminal().getCurrencyId()));

            // Called once all texts of the row are in place.
            AppUtils.equalizeWidthsByTag(soHolder.layoutParent, "01");


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;


            // attachToRoot is false because the RecyclerView adds the row view itself.
            view = inflater.inflate(R.layout.layout_stock_out_row, parent, false);
            RecyclerView.ViewHolder rowHolder = new StockOutRowHolder(view, listener);
            view.setTag(rowHolder);
            return rowHolder;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            StockOutRowHolder soHolder = (StockOutRowHolder) holder;
            // Removes any long-click listener before the row view is reused.
            soHolder.itemView.setOnLongClickListener(null);
        }

        /**
         * Holds the views of one stock-out row and reports taps on its layout by position.
         */
        public class StockOutRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout layoutParent;

            public TextView productNameView;
            public TextView providerNameView;
            public TextView discountView;
            public TextView quantityView;
            public TextView priceView;
            public TextView totalView;

            public TextView[] textViews;

            public ItemListener listener;

            public StockOutRowHolder(View itemView, ItemListener listener) {
                super(itemView);

                layoutParent = itemView.findViewById(R.id.layoutParent);
                providerNameView = itemView.findViewById(R.id.tvProviderName);
                productNameView = itemView.findViewById(R.id.tvProductName);
                quantityView = itemView.findViewById(R.id.tvQuantity);
                discountView = itemView.findViewById(R.id.tvDiscount);
                priceView = itemView.findViewById(R.id.tvPrice);
                totalView = itemView.findViewById(R.id.tvTotal);

                // These six text views are the ones the bind loop restyles. A view left out of
                // this array keeps its old background.
                textViews = new TextView[]{providerNameView, productNameView, quantityView, discountView, priceView, totalView};

                // Taps register only on layoutParent.
                layoutParent.setOnClickListener(this);

                this.listener = listener;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {

                    // This is -1 (RecyclerView.NO_POSITION) if the row is being removed or awaits
                    // layout, and it is forwarded unchanged.
                    final int position = getAdapterPosition();
                    // The listener has to be a payment report row listener; it gets the row's position.
                    PaymentReportActivity.ReportRowListener rowListener = (PaymentReportActivity.ReportRowListener) listener;
                    rowListener.onItemClick(position);


                }
            }
        }
    }

    /**
     * Host of StockOutReportTask: the screen whose rows, list and empty view the task fills.
     */
    public static class StockOutReportListenerImpl implements SyncHelper.StockOutReportCallback {

        /**
         * The only link from this static callback to its screen.
         */
        public final StockOutReportActivity activity;

        public StockOutReportListenerImpl(StockOutReportActivity activity) {
            this.activity = activity;
        }
    }
}

/*
 * Shows store statement transactions for a date range as a striped, searchable list. onCreate sets
 * up a vertical RecyclerView with a StatementsAdapter over the transactions list, then requests
 * today's range at once. applyDateRange hands a StatementReportTask to SyncHelper on its
 * statementThread, together with a StatementsReportListenerImpl that holds this activity. The
 * action bar offers filter, rotate and search. Every change or submit of the search text rebuilds
 * the adapter's shown rows from its source rows. A row click passes the row's adapter position to
 * the adapter's listener.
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
import com.quadatro.vivamerchant.models.StoreStatement;

import app.actions.StatementReportTask;
import app.actions.SyncHelper;
import app.adapters.BaseListAdapter;
import app.adapters.ItemListener;
import app.models.DateParser;
import app.report.filter.ReportFilterActivity;
import app.util.AppUtils;
import ui.util.UiHelpers;

import java.util.ArrayList;
import java.util.List;

public class StatementsReportActivity extends ReportFilterActivity {

    public static final int DEFAULT_INDEX = 0;

    public StatementsAdapter adapter;

    public RecyclerView recyclerView;
    public TextView noDataView;

    /**
     * Row list handed to StatementsAdapter when the screen is created.
     */
    public ArrayList<StoreStatement.StoreTransaction> transactions = new ArrayList<>();

    public StoreStatement statement;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass is set up before the layout is inflated, so the inherited fields used
        // below (context, isoFormat, dateRange, activity) come from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statements_report);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.rv);
        noDataView = findViewById(R.id.tvNoDataFound);

        // Vertical and not reversed, so the first row sits at the top.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The adapter is created here in onCreate, so it already exists when the search listeners
        // built in onCreateOptionsMenu call applyFilter on it.
        adapter = new StatementsAdapter(context, transactions);
        recyclerView.setAdapter(adapter);

        // Index 0 of the range is passed as the start and index 1 as the end, so the first load
        // always covers today only.
        dateRange = AppUtils.getTodayRange(isoFormat);
        applyDateRange(dateRange[0], dateRange[1]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Add filter
        MenuItem filter = menu.add(0, R.id.action_filter, 0, R.string.tlpmerchant_action_filter);
        // Filter gets order 0 and rotate gets order 1, so filter comes first, and both show as
        // icons only when the bar has room.
        filter.setIcon(R.drawable.ic_action_filter);
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem rotate = menu.add(0, R.id.action_rotate, 1, R.string.tlpmerchant_action_rotate);
        rotate.setIcon(R.drawable.ic_screen_rotation);
        rotate.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // The search item comes from the menu resource and is added after the two items built in
        // code.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView =
                    (SearchView) searchItem.getActionView();

            // search_src_text is the EditText inside the SearchView, and it is styled only if the
            // lookup finds it.
            EditText searchTextView = searchView.findViewById(R.id.search_src_text);

            if (searchTextView != null) {

                searchTextView.setTextColor(Color.WHITE);
                searchTextView.setHint(R.string.tlpmerchant_search);
                // The field starts empty, so the list opens unfiltered.
                searchTextView.setText("");
            }

            // Change and submit run the same filter, so the list follows each keystroke. Returning
            // true marks the event as handled.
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
            // Each known item runs its action and then still falls through to the superclass,
            // whose return value becomes the result.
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

    /**
     * Runs from onCreate with today's range. Each call builds a new callback bound to this
     * activity.
     */
    @Override
    public void applyDateRange(final String dateFrom, final String dateTo) {
        SyncHelper.StatementReportCallback callback = new StatementsReportListenerImpl(this);

        synchronized (SyncHelper.class) {
            // This screen uses statementThread, while the stock-out report passes storeReportThread.
            SyncHelper.runSyncInBackground(activity,
                    SyncHelper.statementThread,
                    true,
                    true, new StatementReportTask(true, callback, activity, dateFrom, dateTo));
        }

    }

    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing activity.
     */
    public class StatementsAdapter extends BaseListAdapter<StoreStatement.StoreTransaction> {

        public StatementsAdapter(Context c, List<StoreStatement.StoreTransaction> items) {
            super(c, items);
        }

        // Filters the shown rows by the search text; an empty text shows all rows
        public void applyFilter(StatementsAdapter adapter, String query) {
            // Each call rebuilds items from sourceItems, so successive searches never narrow an
            // already filtered list.
            if (TextUtils.isEmpty(query)) {
                adapter.items.clear();
                adapter.items.addAll(adapter.sourceItems);
            } else {
                adapter.items.clear();
                // The query is lowercased once and matched as a substring against the description,
                // status, number and total, so the search ignores case. The total is matched in
                // its two-decimal formatted form, not as the raw number's text.
                String lowerQuery = query.toLowerCase();
                for (StoreStatement.StoreTransaction transaction : adapter.sourceItems) {
                    if (transaction.Description.toLowerCase().contains(lowerQuery)
                            || String.valueOf(transaction.TransactionStatus).toLowerCase().contains(lowerQuery)
                            || String.valueOf(transaction.TransactionNumber).toLowerCase().contains(lowerQuery)
                            || AppUtils.formatDecimal(String.valueOf(transaction.Total), 2, false).toLowerCase().contains(lowerQuery)) {
                        adapter.items.add(transaction);
                    }
                }
            }
            // Rows may disappear or reappear at any index, so the whole list is redrawn.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position indexes the filtered items, not sourceItems.
            StoreStatement.StoreTransaction transaction = items.get(position);

            StatementRowHolder stHolder = (StatementRowHolder) holder;
            // Recycled holders keep the style of their last row, so each text view is reset to
            // normal style and striped again here. For example, position 0 gets the card color,
            // position 1 white, and position 2 the card color again.
            for (TextView tv : stHolder.textViews) {
                tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
                if (position % 2 == 0) {
                    UiHelpers.applyBackgroundColor(context, R.color.tlpmerchantCard, tv);
                } else {
                    UiHelpers.applyBackgroundColor(context, R.color.tlpmerchantWhite, tv);
                }
            }


            // Only the date part of the parsed transaction date is shown.
            DateParser dp = new DateParser(transaction.TransactionDate);
            stHolder.dateTimeView.setText(dp.date);
            stHolder.transNoView.setText(String.valueOf(transaction.TransactionNumber));
            // Debit, credit and balance are each formatted to two decimals, then a space and the
            // terminal's currency id are appended.
            stHolder.debitView.setText(TextUtils.concat(AppUtils.formatDecimal(String.valueOf(transaction.getDebit()), 2, false), " ",
                     dataHelper.getTerminal().getCurrencyId()));
            stHolder.creditView.setText(TextUtils.concat(AppUtils.formatDecimal(String.valueOf(transaction.getCredit()), 2, false), " ",
                     dataHelper.getTerminal().getCurrencyId()));
            stHolder.balanceView.setText(TextUtils.concat(AppUtils.formatDecimal(String.valueOf(transaction.getBalance()), 2, false), " ",
                     dataHelper.getTerminal().getCurrencyId()));
            stHolder.statusView.setText(transaction.TransactionStatus);
            stHolder.descriptionView.setText(transaction.Description);


            // Runs after all texts of the row have been set.
            AppUtils.equalizeWidthsByTag(stHolder.layoutParent, "01");


        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;


            // The RecyclerView attaches the row itself, so inflate does not attach it to the
            // parent.
            view = inflater.inflate(R.layout.layout_statement_row, parent, false);
            RecyclerView.ViewHolder rowHolder = new StatementRowHolder(view, listener);
            // The holder is also stored as the view's tag.
            view.setTag(rowHolder);
            return rowHolder;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            StatementRowHolder stHolder = (StatementRowHolder) holder;
            // Any long-click listener is dropped from the row view when the row goes back to the
            // pool.
            stHolder.itemView.setOnLongClickListener(null);
        }

        /**
         * Holds the views of one row and turns taps on the row's layout into position callbacks.
         */
        public class StatementRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout layoutParent;

            public TextView dateTimeView;
            public TextView transNoView;
            public TextView descriptionView;
            public TextView creditView;
            public TextView debitView;
            public TextView balanceView;
            public TextView statusView;

            public TextView[] textViews;

            public ItemListener listener;

            public StatementRowHolder(View itemView, ItemListener listener) {
                super(itemView);

                layoutParent = itemView.findViewById(R.id.layoutParent);
                dateTimeView = itemView.findViewById(R.id.tvDateTime);
                transNoView = itemView.findViewById(R.id.tvTransNo);
                creditView = itemView.findViewById(R.id.tvCredit);
                debitView = itemView.findViewById(R.id.tvDebit);
                balanceView = itemView.findViewById(R.id.tvBalance);
                statusView = itemView.findViewById(R.id.tvStatus);
                descriptionView = itemView.findViewById(R.id.tvDesc);


                // All seven text views appear here so the bind loop can stripe them. A text view
                // missing from this array keeps whatever background it already had.
                textViews = new TextView[]{dateTimeView, transNoView, creditView, debitView, balanceView, statusView, descriptionView};

                // Only the layoutParent container is wired to onClick.
                layoutParent.setOnClickListener(this);

                this.listener = listener;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or the data changed without a new layout, and that value is
                    // passed on as it is.
                    final int position = getAdapterPosition();
                    // The listener has to be a payment report row listener; it gets the row's position.
                    PaymentReportActivity.ReportRowListener rowListener = (PaymentReportActivity.ReportRowListener) listener;
                    rowListener.onItemClick(position);


                }
            }
        }
    }

    /**
     * Host of StatementReportTask: the screen whose rows, list and empty view the task fills.
     */
    public static class StatementsReportListenerImpl implements SyncHelper.StatementReportCallback {

        /**
         * The activity this callback works for. As a static nested class, this field is its only
         * link to the activity.
         */
        public final StatementsReportActivity activity;

        public StatementsReportListenerImpl(StatementsReportActivity activity) {
            this.activity = activity;
        }
    }
}

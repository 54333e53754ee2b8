/*
 * Lists partner transactions for a date range and lets the user narrow them with a text search.
 * onCreate sets up a RecyclerView with a TransactionAdapter over the transactions list, then
 * applies today's range. applyDateRange overrides the ReportFilterActivity hook and starts a
 * PartnerTransactionReportTask in the background under the SyncHelper class lock. Search text
 * rebuilds the adapter's shown items from its sourceItems by case-insensitive matching on text
 * fields and on numbers with their unit. context, activity, isoFormat, dateRange and dataHelper
 * are not declared here, so they come from ReportFilterActivity.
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
import com.quadatro.vivamerchant.models.PartnerTransaction;

import app.actions.PartnerTransactionReportTask;
import app.actions.SyncHelper;
import app.adapters.BaseListAdapter;
import app.adapters.ItemListener;
import app.models.DateParser;
import app.report.filter.ReportFilterActivity;
import app.util.AppUtils;
import ui.util.UiHelpers;

import java.util.ArrayList;
import java.util.List;

public class PartnerTransactionReportActivity
        extends ReportFilterActivity {
    public final static int UNSET = 0;

    public ArrayList<PartnerTransaction> transactions = new ArrayList<>();

    public TransactionAdapter adapter;

    public RecyclerView recyclerView;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_partner_transaction_report);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = findViewById(R.id.rv);
        emptyView = findViewById(R.id.tvNoDataFound);

        // A vertical, non-reversed list, with divider lines drawn between rows.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        adapter = new TransactionAdapter(context, transactions);
        recyclerView.setAdapter(adapter);

        // Today's bounds are formatted with the inherited isoFormat, start at index 0 and end at
        // index 1. They are kept in dateRange before the first request is started.
        String[] range = AppUtils.getTodayRange(isoFormat);
        dateRange = range;
        applyDateRange(range[0], range[1]);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Filter gets order Menu.NONE (0) and rotate gets Menu.FIRST (1), so filter sorts ahead of
        // rotate.
        MenuItem filterMenu = menu.add(Menu.NONE, R.id.action_filter,
                Menu.NONE, R.string.tlpmerchant_action_filter);
        filterMenu.setIcon(R.drawable.ic_action_filter);
        filterMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem rotateMenu = menu.add(Menu.NONE, R.id.action_rotate,
                Menu.FIRST, R.string.tlpmerchant_action_rotate);
        rotateMenu.setIcon(R.drawable.ic_screen_rotation);
        rotateMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // These null checks let the screen run when search_menu has no search item, or when the
        // SearchView has no text field with that id.
        if (null!=searchItem) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            if (null != searchEditText) {
                searchEditText.setTextColor(Color.WHITE);
                searchEditText.setHint(R.string.tlpmerchant_search);
                searchEditText.setText("");
            }

            // Typing and submitting run the same filter, so the list narrows on every keystroke.
            // Returning true marks each event as handled.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextChange(String newText) {
                    adapter.applyFilter(adapter, newText);
                    return true;
                }

                public boolean onQueryTextSubmit(String query) {
                    adapter.applyFilter(adapter, query);
                    return true;
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every case breaks instead of returning, so super.onOptionsItemSelected runs for each
        // item, including the ones handled here.
        switch (item.getItemId()) {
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
    public void applyDateRange(String dtFrom,
                               String dtTo) {
        // The anonymous callback overrides no method, so the task calls back into whatever
        // PartnerReportCallback defines by default.
        SyncHelper.PartnerReportCallback callback = new SyncHelper.PartnerReportCallback() {};
        // Held while the request is started. It is the same lock LoginActivity holds around its
        // own runSyncInBackground call.
        synchronized (SyncHelper.class) {
            SyncHelper.runSyncInBackground(activity, SyncHelper.partnerReportThread, true, true,
                    new PartnerTransactionReportTask(true, callback, activity, dtFrom, dtTo));
        }
    }

    /**
     * Builds on BaseListAdapter, which supplies the items, sourceItems, inflater, listener and
     * context used below. items is what the list shows, and sourceItems is the full set that the
     * search filters from.
     */
    public class TransactionAdapter
            extends BaseListAdapter<PartnerTransaction> {
        public TransactionAdapter(Context ctx, List<PartnerTransaction> items) {
            super(ctx, items);
        }

        /**
         * Holds one row's views. allViews lists the twelve text views so onBindViewHolder can
         * restyle them in one loop.
         */
        public class TransactionViewHolder
                extends RecyclerView.ViewHolder
        implements View.OnClickListener {

            public ItemListener rowClickListener;

            public LinearLayout layoutParent;
            public TextView dateTimeView;
            public TextView serviceView;
            public TextView merchantView;
            public TextView transNoView;
            public TextView serialView;
            public TextView paymentMethodView;
            public TextView statusView;
            public TextView amountView;
            public TextView discountView;
            public TextView feesView;
            public TextView extraChargeView;
            public TextView netView;
            public TextView[] allViews;

            public TransactionViewHolder(View itemView, ItemListener rowClickListener) {
                super(itemView);

                this.layoutParent = itemView.findViewById(R.id.layoutParent);
                this.dateTimeView = itemView.findViewById(R.id.tvDateTime);
                this.serviceView = itemView.findViewById(R.id.tvService);
                this.merchantView = itemView.findViewById(R.id.tvMerchant);
                this.transNoView = itemView.findViewById(R.id.tvTransNo);
                this.serialView = itemView.findViewById(R.id.tvSerial);
                this.paymentMethodView = itemView.findViewById(R.id.tvPaymentMethod);
                this.statusView = itemView.findViewById(R.id.tvStatus);
                this.amountView = itemView.findViewById(R.id.tvAmount);
                this.discountView = itemView.findViewById(R.id.tvDiscount);
                this.feesView = itemView.findViewById(R.id.tvFees);
                this.extraChargeView = itemView.findViewById(R.id.tvExtraCharge);
                this.netView = itemView.findViewById(R.id.tvNet);
                this.allViews = new TextView[]{
                        this.dateTimeView,
                        this.serviceView,
                        this.merchantView,
                        this.transNoView,
                        this.serialView,
                        this.paymentMethodView,
                        this.statusView,
                        this.amountView,
                        this.discountView,
                        this.feesView,
                        this.extraChargeView,
                        this.netView
                };

                // Only the row's parent layout listens for taps. If the listener passed in is
                // null, taps do nothing.
                this.layoutParent.setOnClickListener(this);
                this.rowClickListener = rowClickListener;
            }

            @Override
            public void onClick(View v) {
                if (this.rowClickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // adapter's data is changing, and that value is passed on as is.
                    int position = getAdapterPosition();
                    this.rowClickListener.onItemClick(position);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.layout_partner_trans_row, parent, false);
            TransactionViewHolder viewHolder = new TransactionViewHolder(view, this.listener);
            view.setTag(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TransactionViewHolder itemHolder = (TransactionViewHolder) holder;
            PartnerTransaction transaction = this.items.get(position);
            // Every bind restyles all twelve views with normal weight and a striped background:
            // tlpmerchantCard on even positions (0, 2, ...) and tlpmerchantWhite on odd ones.
            // Doing this on each bind keeps a reused holder from carrying the previous row's
            // stripe.
            int i = 0;
            while (true) {
                if (i >= itemHolder.allViews.length) {
                    break;
                }
                TextView textView = itemHolder.allViews[i];
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                if (position % 2 == 0) {
                    UiHelpers.applyBackgroundColor(this.context, R.color.tlpmerchantCard, textView);
                } else {
                    UiHelpers.applyBackgroundColor(this.context, R.color.tlpmerchantWhite, textView);
                }
                i++;
            }

            // Only the date field of the parsed TransactionDate is shown.
            DateParser transactionDate = new DateParser(transaction.TransactionDate);

            itemHolder.dateTimeView.setText(transactionDate.date);

            itemHolder.serviceView.setText(transaction.ServiceNumber);
            itemHolder.merchantView.setText(transaction.Merchant);
            itemHolder.transNoView.setText(transaction.TransactionNumber);
            itemHolder.serialView.setText(transaction.RefDeviceSerial);
            itemHolder.paymentMethodView.setText(transaction.PaymentMethodName);
            itemHolder.statusView.setText(transaction.TransactionStatus);

            // Money columns show the value formatted to 2 decimals by AppUtils.formatDecimal, then
            // a space and the terminal's currency id. The discount below shows its raw value
            // followed by " %", with no formatting.
            itemHolder.amountView.setText(TextUtils.concat(
                    AppUtils.formatDecimal(String.valueOf(transaction.Amount), 2, true),
                    " ",
                    dataHelper.getTerminal().getCurrencyId()));
            itemHolder.discountView.setText(String.valueOf(transaction.ProductDiscount) + " %");

            itemHolder.feesView.setText(TextUtils.concat(
                    AppUtils.formatDecimal(String.valueOf(transaction.TotalFees), 2, true),
                    " ",
                    dataHelper.getTerminal().getCurrencyId()));

            itemHolder.extraChargeView.setText(TextUtils.concat(
                    AppUtils.formatDecimal(String.valueOf(transaction.ExtraCharge), 2, true),
                    " ",
                    dataHelper.getTerminal().getCurrencyId()));

            itemHolder.netView.setText(TextUtils.concat(
                    AppUtils.formatDecimal(String.valueOf(transaction.Net), 2, true),
                    " ",
                    dataHelper.getTerminal().getCurrencyId()));

            // Runs after every text is set, so it works on the row's final contents.
            AppUtils.equalizeWidthsByTag(itemHolder.layoutParent, "01");
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            // Clears any long-click listener when a row is recycled, so the next row bound to this
            // view does not inherit one.
            holder.itemView.setOnLongClickListener(null);
        }

        /**
         * Rebuilds adapter.items in place from adapter.sourceItems, then notifies the list. It
         * works on the adapter passed in, which the search listener sets to this screen's own
         * adapter.
         */
        public void applyFilter(TransactionAdapter adapter, String query) {
            boolean addItem;
            String fieldValue;

            // A null or empty query restores the full set.
            if (TextUtils.isEmpty(query)) {
                adapter.items.clear();
                adapter.items.addAll(adapter.sourceItems);

            } else {
                adapter.items.clear();
                // The query is lowercased once and each field on every row, so matching ignores
                // case: "paid" and "PAID" both match a status of "Paid".
                query = query.toLowerCase();

                for (PartnerTransaction transaction : adapter.sourceItems) {
                    addItem = false;

                    // The first field that contains the query keeps the row and skips the
                    // remaining checks. The text fields are tried before the numbers.
                    if (transaction.ServiceNumber.toLowerCase().contains(query)) {
                        addItem = true;

                    } else if (transaction.Merchant.toLowerCase().contains(query)) {
                        addItem = true;

                    } else if (transaction.TransactionNumber.toLowerCase().contains(query)) {
                        addItem = true;

                    } else if (transaction.RefDeviceSerial.toLowerCase().contains(query)) {
                        addItem = true;

                    } else if (transaction.PaymentMethodName.toLowerCase().contains(query)) {
                        addItem = true;

                    } else if (transaction.TransactionStatus.toLowerCase().contains(query)) {
                        addItem = true;

                    } else {

                        // Numbers are matched against String.valueOf of the raw value plus the
                        // row's unit suffix, not the formatDecimal text. The text searched can
                        // therefore differ from what the row displays.
                        fieldValue = String.valueOf(transaction.Amount)
                                + " " + adapter.getReportActivity().dataHelper.getTerminal().getCurrencyId();

                        if (fieldValue.toLowerCase().contains(query)) {
                            addItem = true;

                        } else {

                            fieldValue = String.valueOf(transaction.ProductDiscount) + " %";

                            if (fieldValue.toLowerCase().contains(query)) {
                                addItem = true;

                            } else {

                                fieldValue = String.valueOf(transaction.TotalFees)
                                        + " " + adapter.getReportActivity().dataHelper.getTerminal().getCurrencyId();

                                if (fieldValue.toLowerCase().contains(query)) {
                                    addItem = true;

                                } else {

                                    fieldValue = String.valueOf(transaction.ExtraCharge)
                                            + " " + adapter.getReportActivity().dataHelper.getTerminal().getCurrencyId();

                                    if (fieldValue.toLowerCase().contains(query)) {
                                        addItem = true;

                                    } else {

                                        fieldValue = String.valueOf(transaction.Net)
                                                + " " + adapter.getReportActivity().dataHelper.getTerminal().getCurrencyId();

                                        if (fieldValue.toLowerCase().contains(query)) {
                                            addItem = true;

                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Matches are appended in sourceItems order, so the filtered list keeps the
                    // original order.
                    if (addItem) {
                        adapter.items.add(transaction);
                    }
                }
            }
            // Runs in both branches, so the list redraws after a reset as well as after filtering.
            adapter.notifyDataSetChanged();
        }

        /**
         * Lets the filter reach the enclosing activity's dataHelper for the terminal currency id.
         */
        private PartnerTransactionReportActivity getReportActivity() {
            return PartnerTransactionReportActivity.this;
        }
    }
}

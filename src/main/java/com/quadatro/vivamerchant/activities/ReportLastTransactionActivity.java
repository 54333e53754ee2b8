/*
 * Lists the last transactions, one row each with product name, serial number, PIN code, expiry
 * date and sold date. It builds on ReportFilterActivity, from which it takes context, activity,
 * dateRange, isoFormat, the filter dialog and the orientation toggle. applyDateRange is where
 * loading starts: it runs a LastTransactionTask whose listener holds this screen. onCreate and an
 * OK result from request 1 both set the range to today before calling it.
 */
package com.quadatro.vivamerchant.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.ReportLastTransaction;

import app.util.AppUtils;
import app.actions.LastTransactionTask;
import app.actions.SyncHelper;
import app.adapters.BaseListAdapter;
import app.adapters.ItemListener;
import app.ui.handlers.PaymentReportClickListener;
import app.report.filter.ReportFilterActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportLastTransactionActivity extends ReportFilterActivity {

    public static final int DEFAULT_INDEX = 0;

    public LinearLayout totalLayout;
    public FloatingActionButton fab;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public TransactionAdapter transactionAdapter;
    /**
     * The list is created in the constructor, before onCreate, so the adapter built in onCreate is
     * bound to this list object.
     */
    public ArrayList<ReportLastTransaction> transactions;

    public ReportLastTransactionActivity() {
        transactions = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for request code 1 resets the range to today and reloads, replacing any
        // range chosen before.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            dateRange = AppUtils.getTodayRange(isoFormat);
            applyDateRange(dateRange[0], dateRange[1]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_last_transaction);

        if (getSupportActionBar() != null) {
            // Enable the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        totalLayout = findViewById(R.id.lLayoutTotal);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.rv);
        FrameLayout dataLayout = findViewById(R.id.lLayoutData);
        noDataText = findViewById(R.id.tvNoDataFound);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        transactionAdapter = new TransactionAdapter(context, transactions);
        recyclerView.setAdapter(transactionAdapter);

        // Get the default date range
        dateRange = AppUtils.getTodayRange(isoFormat);
        // Load the data for the date range
        applyDateRange(dateRange[0], dateRange[1]);

        // The button opens pay by payment code, as on the store payments report.
        fab.setOnClickListener(new PaymentReportClickListener(this));
        fab.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Menu items are added in code rather than inflated. The order values 0 and 1 put filter
        // before rotate, and each shows as an action when there is room.
        MenuItem filterItem = menu.add(Menu.NONE, R.id.action_filter, 0, R.string.tlpmerchant_action_filter);
        filterItem.setIcon(R.drawable.ic_action_filter);
        filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem rotateItem = menu.add(Menu.NONE, R.id.action_rotate, 1, R.string.tlpmerchant_action_rotate);
        rotateItem.setIcon(R.drawable.ic_screen_rotation);
        rotateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Returning true makes the menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case only breaks, so every selection, handled or not, still returns whatever the
        // parent's onOptionsItemSelected returns.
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
    public void applyDateRange(String dateFrom, String dateTo) {
        SyncHelper.LastTransactionListener listener = new LastTransactionListenerImpl(this);
        synchronized (SyncHelper.class) {
            SyncHelper.runSyncInBackground(activity, SyncHelper.lastTransactionThread, true, true, new LastTransactionTask(true, listener, activity));
        }
    }

    /**
     * Binds ReportLastTransaction rows; inflater, listener and items come from BaseListAdapter.
     */
    public class TransactionAdapter extends BaseListAdapter<ReportLastTransaction> {

        public TransactionAdapter(Context context, List<ReportLastTransaction> items) {
            super(context, items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.layout_report_last_transaction_row, viewGroup, false);
            final TransactionViewHolder viewHolder = new TransactionViewHolder(view, listener);
            // The holder is also stored as the view's tag, so code that has only the view can
            // reach it.
            view.setTag(viewHolder);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
            final ReportLastTransaction transaction = (ReportLastTransaction) items.get(position);

            // Each bind resets the typeface to normal and sets the background, so a recycled row
            // keeps no style or color from the item it showed before.
            for (int i = 0; i < holder.textViews.length; i++) {
                final TextView textView = holder.textViews[i];
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

                // Alternate row colors
                if ((position % 2) == 0) {
                    // Even positions get the card color and odd ones white: position 4 gives 4 % 2
                    // = 0 and the card color, while position 5 gives white.
                    textView.setBackgroundColor(context.getResources().getColor(R.color.tlpmerchantCard));
                }
                else {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.tlpmerchantWhite));
                }
            }

            holder.productNameText.setText(transaction.getProductName());
            holder.serialNumberText.setText(transaction.getSerialNumber());
            holder.pinCodeText.setText(transaction.getPinCode());
            holder.expiryDateText.setText(transaction.getExpiryDate());
            holder.soldDateText.setText(transaction.getSoldDate());
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
            final TransactionViewHolder holder = (TransactionViewHolder) viewHolder;
            // Clears any long-click listener on the recycled row, so it cannot fire for the item
            // the row showed before.
            holder.itemView.setOnLongClickListener(null);
        }

        /**
         * Clicks are taken on parentLayout, not on itemView, and passed on as the adapter
         * position.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public LinearLayout parentLayout;
            public TextView productNameText;
            public TextView serialNumberText;
            public TextView pinCodeText;
            public TextView expiryDateText;
            public TextView soldDateText;
            public TextView[] textViews;
            public ItemListener callback;

            public TransactionViewHolder(View view, ItemListener callback) {
                super(view);

                parentLayout = view.findViewById(R.id.layoutParent);
                productNameText = view.findViewById(R.id.tvProductName);
                serialNumberText = view.findViewById(R.id.tvSerialNumber);
                pinCodeText = view.findViewById(R.id.tvPinCode);
                expiryDateText = view.findViewById(R.id.tvExpiryDate);
                soldDateText = view.findViewById(R.id.tvSoldDate);

                // The five cells are collected in an array so onBindViewHolder can style them all
                // in one loop.
                textViews = new TextView[]{productNameText, serialNumberText, pinCodeText, expiryDateText, soldDateText};

                parentLayout.setOnClickListener(this);
                this.callback = callback;
            }

            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row has
                    // no adapter position, and the callback receives that value unchanged.
                    callback.onItemClick(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Host of LastTransactionTask: the screen whose rows, list, header and empty view the task
     * fills.
     */
    public static class LastTransactionListenerImpl implements SyncHelper.LastTransactionListener {

        public final ReportLastTransactionActivity activity;

        public LastTransactionListenerImpl(ReportLastTransactionActivity activity) {
            this.activity = activity;
        }
    }
}

/*
 * Lists store payments for a date range in a striped RecyclerView. Every load goes through
 * applyDateRange, which starts a PaymentReportTask in the background with a
 * PaymentReportListenerImpl holding this activity. onCreate runs it once for today's range, and a
 * RESULT_OK return for request code 1 runs it again for today. PaymentAdapter is built once over
 * storePayments, and its view holder forwards row clicks to the adapter's listener, a
 * ReportRowListener. The filter and rotate menu items call showFilterDialog and toggleOrientation,
 * and the floating button's clicks go to PaymentReportClickListener.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import app.adapters.BaseListAdapter;
import app.adapters.ItemListener;
import app.report.filter.ReportFilterActivity;
import app.models.DateParser;
import app.ui.handlers.PaymentReportClickListener;
import app.actions.PaymentReportTask;
import app.actions.SyncHelper;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.StorePayment;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a {@link ReportFilterActivity} that defines the activity to list and filter
 * the store payments report.
 */
public class PaymentReportActivity extends ReportFilterActivity {
    // Constants
    public static final int NONE = 0;

    // Class Members
    public ArrayList<StorePayment> storePayments = new ArrayList<StorePayment>();

    /**
     * Created once in onCreate over the storePayments list.
     */
    public PaymentAdapter adapter;
    public LinearLayout totalLayout;
    public FloatingActionButton fab;
    public RecyclerView recyclerView;
    public TextView noDataText;
    public TextView totalPriceText;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK return for request code 1 resets the range to today, not to a range chosen
        // elsewhere. Other results leave the list as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                dateRange = AppUtils.getTodayRange(isoFormat);
                applyDateRange(dateRange[0], dateRange[1]);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context, activity, dateRange, isoFormat and dataHelper are not declared in this class,
        // so they are members of ReportFilterActivity. Its onCreate runs first.
        setContentView(R.layout.activity_payment_report);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // retrieve class variables
        totalLayout = findViewById(R.id.lLayoutTotal);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.rv);
        FrameLayout dataLayout = findViewById(R.id.lLayoutData);
        noDataText = findViewById(R.id.tvNoDataFound);
        totalPriceText = findViewById(R.id.tvTotalPrice);

        // prepare list view adapter
        int orientation = LinearLayoutManager.VERTICAL;
        // A vertical, non-reversed list. Passing the same orientation to DividerItemDecoration
        // draws horizontal dividers between the rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, orientation));

        // create adapter and set it with the list view
        adapter = new PaymentAdapter(context, storePayments);
        // The listener is attached after setAdapter, on the same adapter, and each view holder
        // copies it when created.
        recyclerView.setAdapter(adapter);

        // set list view item selection listener
        adapter.listener = new ReportRowListener();

        // apply the current date range
        dateRange = AppUtils.getTodayRange(isoFormat);
        // First load of the screen. dateRange[0] and dateRange[1] are the start and end that
        // getTodayRange produced with isoFormat.
        applyDateRange(dateRange[0], dateRange[1]);

        // listeners
        fab.setOnClickListener(new PaymentReportClickListener(this));

        // initial state
        fab.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //creating menu
        MenuItem filter = menu
                .add(Menu.NONE, R.id.action_filter, Menu.NONE, R.string.tlpmerchant_action_filter);
        // The filter item is added with order Menu.NONE (0) and rotate with order 1, so filter
        // comes first in the action bar.
        filter.setIcon(R.drawable.ic_action_filter);
        filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        MenuItem autoRotate = menu.add(Menu.NONE, R.id.action_rotate, 1,
                                       R.string.tlpmerchant_action_rotate);
        autoRotate.setIcon(R.drawable.ic_screen_rotation);
        autoRotate.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items still go on to super, and its result is what gets returned. Home goes
        // through onBackPressed.
        switch (item.getItemId()) {
            case R.id.action_filter:
                showFilterDialog();
                break;
            case R.id.action_rotate:
                toggleOrientation();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * applies report by filter value(s).
     *
     * @param startDate report start date
     * @param endDate   report end date
     */
    @Override
    public void applyDateRange(String startDate, String endDate) {
        // prepare callback to be sent on data retrieval completion
        SyncHelper.ReportCallback callback = new PaymentReportListenerImpl(this);

        // prepare and run payment report task
        synchronized (SyncHelper.class) {
            // The launch holds the same SyncHelper.class lock as the payment screen. The task runs
            // through SyncHelper.storeReportThread and receives the dates exactly as passed in.
            SyncHelper.runSyncInBackground(activity, SyncHelper.storeReportThread, true, true,
                                           new PaymentReportTask(true, callback, activity, startDate,
                                                                 endDate));
        }
    }

    /**
     * Defines a {@link BaseListAdapter} that defines the payment layout tasks and displays
     * the parsed payments within the {@link PaymentReportActivity#recyclerView}.
     */
    public class PaymentAdapter extends BaseListAdapter<StorePayment> {
        /**
         * The context and list go to BaseListAdapter. The items, inflater and listener members
         * used below belong to it.
         */
        public PaymentAdapter(Context context, List<StorePayment> paymentList) {
            super(context, paymentList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // prepare view that represents the item
            View view = inflater.inflate(R.layout.layout_payment_row, parent, false);

            // prepare view holder that represents the view and returns it
            PaymentViewHolder viewHolder = new PaymentViewHolder(view, listener);
            // The holder is also stored as the view's tag.
            view.setTag(viewHolder);
            return viewHolder;
        }

        /**
         * Only the long-click listener is cleared. The click listener that the holder put on
         * layoutParent stays in place.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
            // clear all listeners
            ((PaymentViewHolder) viewHolder).itemView.setOnLongClickListener(null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // get view holder
            PaymentViewHolder holder = (PaymentViewHolder) viewHolder;

            // get store payment
            StorePayment storePayment = items.get(position);

            // prepare text views
            for (int i = NONE; i < holder.allTextViews.length; i++) {
                // Holders are reused, so every bind restyles every text view: normal typeface and
                // a fresh stripe.
                TextView textView = holder.allTextViews[i];

                // apply typeface
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);

                // set the background of the item
                if (position % 2 == 0) {
                    // Even positions get tlpmerchantCard and odd positions white, so rows 0 and 2
                    // are tinted and row 1 is white.
                    textView.setBackgroundColor(context.getResources().getColor(R.color.tlpmerchantCard));
                } else {
                    textView.setBackgroundColor(context.getResources().getColor(R.color.tlpmerchantWhite));
                }
            }

            // parse date
            DateParser dateParser = new DateParser(storePayment.PaymentDate);

            // prepare values
            if (storePayment.IsBackPayment) {
                // Both branches set the box, so a reused row never keeps the previous payment's
                // tick.
                holder.refundCheckBox.setChecked(true);
            } else {
                holder.refundCheckBox.setChecked(false);
            }

            // assign values
            holder.paymentNumberText.setText(storePayment.PaymentNumber);
            holder.vendorText.setText(storePayment.Vendor);
            holder.fromText.setText(storePayment.StoreFrom);
            holder.toText.setText(storePayment.StoreTo);
            // Shows DateParser's date field built from PaymentDate.
            holder.dateText.setText(dateParser.date);
            holder.typeText.setText(storePayment.Type);
            holder.statusText.setText(storePayment.Status);
            // The amount is formatted with formatDecimal to 2 decimals, followed by a space and
            // the terminal's currency id. dataHelper.getTerminal() must return a terminal whenever
            // a row is bound.
            holder.amountText.setText(
                    TextUtils.concat(AppUtils.formatDecimal(String.valueOf(storePayment.PaymentAmount), 2, true),
                                     " ", dataHelper.getTerminal().getCurrencyId()));

            // Runs after every text is set, so the widths match of this row's values.
            AppUtils.equalizeWidthsByTag(holder.layoutParent, "01");
        }

        /* Custom View Holder */
        public class PaymentViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            /**
             * Holds the same views as the named fields, in one array so onBindViewHolder can style
             * them in a loop. It includes the refund CheckBox, which is a TextView.
             */
            public TextView[] allTextViews;
            public LinearLayout layoutParent;
            public CheckBox refundCheckBox;
            public TextView paymentNumberText;
            public TextView vendorText;
            public TextView fromText;
            public TextView toText;
            public TextView dateText;
            public TextView typeText;
            public TextView statusText;
            public TextView amountText;
            /**
             * Copied from the adapter when the holder is created. While it is null, row clicks do
             * nothing.
             */
            public ItemListener listener;

            public PaymentViewHolder(View view, ItemListener listener) {
                super(view);

                // retrieve class variables
                layoutParent = view.findViewById(R.id.layoutParent);
                refundCheckBox = view.findViewById(R.id.tvRefund);
                paymentNumberText = view.findViewById(R.id.tvPaymentNumber);
                vendorText = view.findViewById(R.id.tvVendor);
                fromText = view.findViewById(R.id.tvFrom);
                toText = view.findViewById(R.id.tvTo);
                dateText = view.findViewById(R.id.tvDate);
                typeText = view.findViewById(R.id.tvType);
                statusText = view.findViewById(R.id.tvStatus);
                amountText = view.findViewById(R.id.tvAmount);

                // register all text views
                allTextViews = new TextView[]{ refundCheckBox, paymentNumberText, vendorText,
                        fromText, toText, dateText, typeText, statusText, amountText };

                // listeners
                layoutParent.setOnClickListener(this);
                // A click anywhere on layoutParent counts as a click on the row.
                this.listener = listener;
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                    // removed. The value is passed on as it is.
                    listener.onItemClick(getAdapterPosition());
                }
            }
        }
    }

    /**
     * Host of PaymentReportTask: the screen whose rows, total and empty view the task fills.
     */
    public static class PaymentReportListenerImpl implements SyncHelper.ReportCallback {

        /**
         * Kept so the callback can reach this screen when the report task calls back.
         */
        public final PaymentReportActivity activity;

        public PaymentReportListenerImpl(PaymentReportActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Row clicks of the report lists; a row click needs nothing more than the default no-op.
     */
    public static class ReportRowListener implements ItemListener {
    }
}

/*
 * Shows the terminal's saved tickets as a list, read through a CursorLoader from TicketProvider
 * and filtered by the transaction family passed in the launch intent, plus a service filter and a
 * date filter chosen in a dialog. onCreate resolves the family into transType, builds the adapter
 * over the shared transactions list and starts loader 0. onCreateLoader turns transType,
 * serviceFilter and dateFilter into an SQL selection, and onLoadFinished copies each row into a
 * Transaction2 before the adapter redraws. The filter dialog is seeded from the current filter
 * fields by loadTypeOptions, loadDateOptions and selectMatchingItem. A long press offers sharing a
 * receipt or deleting the ticket, and a tap opens the ticket.
 */
package com.quadatro.vivamerchant.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.database.TicketProvider;
import com.quadatro.vivamerchant.models.Terminal;

import app.util.AppUtils;
import app.ui.handlers.TransHistoryFilterClickListener;
import app.ui.handlers.OpenTicketByTransNbRunnable;
import app.models.Transaction2;
import app.models.NamedCode;
import app.models.DateRange;
import app.models.DateParser;
import app.actions.ViewLifecycle;
import app.actions.MerchantPrefs;
import app.database.TicketDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class TransHistoryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final int defaultIndex = 0;
    public FrameLayout noDataLayout;
    public ListView transList;
    public ArrayList<Transaction2> transactions;
    public TransHistoryAdapter adapter;
    /**
     * Family of transactions this screen is limited to, set once in onCreate from the launch
     * intent.
     */
    public TransType transType;
    public MerchantPrefs terminalManager;
    /**
     * Currency shown after each amount; it is empty when MerchantPrefs has no terminal.
     */
    public String currencyId;
    public Context activity;
    public AlertDialog filterDialog;
    /**
     * Spinner choices for the filter dialog; they are built on first use and then reused for the
     * life of the activity.
     */
    public ArrayList<NamedCode> typeOptions;
    public ArrayList<NamedCode> dateOptions;
    /**
     * Both filters use -1 for "no filter", the same code as the "all" entry at the top of each
     * option list, so selectMatchingItem can find that entry.
     */
    public int serviceFilter = -1;
    public int dateFilter = -1;
    /**
     * Locale.US keeps the digits and the AM/PM marker independent of the device language.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Transaction families a caller can request by typeId; serviceIds holds the service codes in
     * each family, taken from Transaction2.TransactionType.codesForMode. ALL carries null and adds
     * no service condition to the query.
     */
    public enum TransType {
        ALL(-1, null), VIVA_CARD(0, Transaction2.TransactionType.codesForMode(0)),
        E_RECHARGE(1, Transaction2.TransactionType.codesForMode(1)),
        BILL_PAYMENT(3, Transaction2.TransactionType.codesForMode(3)),
        FINANCIAL(4, Transaction2.TransactionType.codesForMode(4));

        public int typeId;
        public Integer[] serviceIds;

        TransType(int typeId, Integer[] serviceIds) {
            this.typeId = typeId;
            this.serviceIds = serviceIds;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Position of the long-pressed row in the list, as recorded when the context menu opened.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;

        try {
            final Transaction2 trans = adapter.getItem(position);
            if (trans != null) {
                // Ids 1 and 2 are the ones given to menu.add in onCreateContextMenu.
                switch (item.getItemId()) {
                    case 1:
                        // Loads the stored ticket by its number and builds its receipt text. Any
                        // exception thrown here or below is printed, and the item then falls
                        // through to super.
                        String message = TicketDao.getByTransNb(activity, trans.transNumber).buildReceiptText(activity);

                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // The text goes both into sms_body, which messaging apps read, and into
                        // EXTRA_TEXT for every other share target.
                        sendIntent.putExtra("sms_body", message);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        startActivity(Intent.createChooser(sendIntent, null));

                        return true;
                    case 2:
                        String confirmationMessage = getString(R.string.tlpmerchant_msg_sure_remove_trans_history_item);
                        AppUtils.showConfirmationDialog(activity, confirmationMessage, new ViewLifecycle() {
                            @Override
                            public void onStart() {
                                // Runs only after the user confirms. The row leaves the in-memory
                                // list only when the delete reports success.
                                if (TicketDao.deleteByTransNb(activity, trans.transNumber)) {
                                    transactions.remove(trans);
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onStop() {

                            }
                        });
                        return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_history);

        TextView noDataText;
        activity = this;
        Intent intent = getIntent();
        // Without the extra the whole history is shown; with it, the TransType whose typeId equals
        // the extra is chosen.
        if (intent != null) {
            if (intent.hasExtra("extraHistoryTypeID")) {
                int typeId = intent.getExtras().getInt("extraHistoryTypeID");
                TransType matchingType = null;
                for (TransType type : TransType.values()) {
                    if (type.typeId == typeId) {
                        matchingType = type;
                        break;
                    }
                }
                transType = matchingType;
            } else
                transType = TransType.ALL;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        noDataLayout = findViewById(R.id.layoutNoData);
        noDataText = findViewById(R.id.txtNoData);
        transList = findViewById(R.id.lstView);

        terminalManager = MerchantPrefs.getInstance(activity);
        Terminal terminal = terminalManager.getTerminal();
        currencyId = terminal != null ? terminal.getCurrencyId() : "";
        dateFormat = new SimpleDateFormat("dd/MM/yyyy'T'hh:mm a", Locale.US);
        transactions = new ArrayList<>();
        adapter = new TransHistoryAdapter(transactions);
        transList.setAdapter(adapter);
        transList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens its ticket, which is found by transaction number.
                final Transaction2 trans = (Transaction2) parent.getItemAtPosition(position);
                runOnUiThread(new OpenTicketByTransNbRunnable(TransHistoryActivity.this, trans.transNumber));
            }
        });

        // Lets a long press on a row show the share and delete menu built in onCreateContextMenu.
        registerForContextMenu(transList);

        // Must be set before initLoader because onCreateLoader reads it. As a result, the first
        // query is already limited to the DateRange whose code is 0, if there is one.
        dateFilter = 0;

        // Loader initialisation: reuse an existing loader with id 0 or create a new one
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);
        menu.setHeaderTitle(null);
        menu.add(0, 1, 0, R.string.tlpmerchant_share);
        menu.add(0, 2, 1, R.string.tlpmerchant_delete);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_search) {
            // The lock and the isShowing check keep a second filter dialog from opening over one
            // that is still on screen.
            synchronized (this) {
                if (filterDialog == null || !filterDialog.isShowing()) {
                    loadTypeOptions();
                    loadDateOptions();

                    View filterView = getLayoutInflater().inflate(R.layout.view_trans_filter, null);

                    @SuppressWarnings({"unchecked", "rawtypes"})
                    ArrayAdapter<NamedCode> typeAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, typeOptions);
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    ArrayAdapter<NamedCode> dateAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, dateOptions);
                    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    Spinner typeSpinner = filterView.findViewById(R.id.spnTransType);
                    Spinner dateSpinner = filterView.findViewById(R.id.spnTransDate);

                    typeSpinner.setAdapter(typeAdapter);
                    dateSpinner.setAdapter(dateAdapter);
                    // Preselects the entries that match the current serviceFilter and dateFilter.
                    selectMatchingItem(typeSpinner);
                    selectMatchingItem(dateSpinner);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setView(filterView);
                    // The OK listener gets both spinners so it can read the new choices; Cancel
                    // only closes the dialog.
                    builder.setPositiveButton(R.string.tlpmerchant_ok, new TransHistoryFilterClickListener(this, typeSpinner, dateSpinner));
                    builder.setNegativeButton(R.string.tlpmerchant_cancel, null);
                    // The dialog is not cancelable, so pressing back or touching outside does not
                    // dismiss it; only OK or Cancel does.
                    builder.setCancelable(false);
                    filterDialog = builder.create();
                    filterDialog.setCancelable(false);
                    filterDialog.show();
                }
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the type spinner list once: an "all" entry with code -1, then each
     * Transaction2.TransactionType in declaration order. For ALL every type is listed; otherwise
     * only types whose code is in transType.serviceIds are added, and null serviceIds leave just
     * "all". Because the list is cached, it reflects transType as it was at the first call.
     */
    public final void loadTypeOptions() {
        if (typeOptions == null) {
            Integer[] serviceIds = transType.serviceIds;
            ArrayList<Integer> serviceIdsArray = null;
            if (serviceIds == null) {
                serviceIdsArray = null;
            } else if (serviceIds.length == 0) {
                serviceIdsArray = new ArrayList<>();
            } else {
                serviceIdsArray = new ArrayList<>(Arrays.asList(serviceIds));
            }

            typeOptions = new ArrayList<>();
            typeOptions.add(new NamedCode(-1, getString(R.string.tlpmerchant_all)));

            Transaction2.TransactionType[] types = Transaction2.TransactionType.values();
            for (Transaction2.TransactionType type : types) {
                if (transType == TransType.ALL || (serviceIdsArray != null && serviceIdsArray.contains(type.code))) {
                    typeOptions.add(new NamedCode(type.code, type.getLabel(activity)));
                }
            }
        }
    }

    /**
     * Builds the date spinner list once: "all" with code -1, followed by every DateRange in
     * declaration order, each with its own code and label.
     */
    public final void loadDateOptions() {
        if (dateOptions == null) {
            dateOptions = new ArrayList<>();
            dateOptions.add(new NamedCode(-1, getString(R.string.tlpmerchant_all)));
            DateRange[] values = DateRange.values();
            for (DateRange dateRange : values) {
                dateOptions.add(new NamedCode(dateRange.code, activity.getString(dateRange.labelResId)));
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Drops the rows of the previous query before the new one is built.
        transactions.clear();
        // Column order matters, because onLoadFinished reads these columns by index 0 to 5.
        String[] projection = {
                "transNb",
                "serviceId",
                "transDate",
                "transTotal",
                "productName",
                "pointsAmount",
        };
        String selection = null;
        ArrayList<String> selectionArguments = new ArrayList<>();

        // For a family other than ALL, only rows whose serviceId is one of transType.serviceIds
        // are kept. There is one placeholder per id from AppUtils.makePlaceholders, and each id is
        // passed as a string argument.
        if (transType != TransType.ALL) {
            String[] serviceIds = null;

            Integer[] ids = transType.serviceIds;
            if (ids == null) {
                serviceIds = null;
            } else if (ids.length == 0) {
                serviceIds = new String[0];
            } else {
                serviceIds = new String[ids.length];
                for (int i = 0; i < transType.serviceIds.length; i++) {
                    serviceIds[i] = String.valueOf(transType.serviceIds[i]);
                }
            }


            if (serviceIds != null && serviceIds.length > 0) {
                selection = "serviceId IN(" + AppUtils.makePlaceholders(serviceIds.length) + ")";
                Collections.addAll(selectionArguments, serviceIds);
            } else {
                selection = "serviceId = ?";
                selectionArguments.add("-1"); // return empty set
            }
        }

        // Each further condition is joined with AND. For example, VIVA_CARD plus serviceFilter 7
        // gives "serviceId IN(...) AND serviceId = ?", with "7" as the last argument.
        if (serviceFilter != -1) {
            selection = (selection != null && !TextUtils.isEmpty(selection) ?
                            selection + " AND " : "")
                    + "serviceId = ?";
            selectionArguments.add(String.valueOf(serviceFilter));
        }

        // dateFilter holds a DateRange code, which is looked up here by code; an unknown code adds
        // no date condition.
        if (dateFilter != -1) {
            DateRange dateRange = null;
            DateRange[] dateRanges = DateRange.values();
            for (DateRange range : dateRanges) {
                if (range.code == dateFilter) {
                    dateRange = range;
                    break;
                }
            }

            if (dateRange != null) {
                // Every range starts from today's midnight in the device's default time zone, then
                // steps back as chosen below.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Integer calendarDateUnit = null;
                // Ranges that end before today also get an upper bound.
                Long endTime = null;
                // This switches on the ordinal, not on the code. Reordering DateRange constants
                // changes which range steps back a day, week, month or year. CUSTOM has no date
                // picker here and keeps today's midnight.
                switch (dateRange.ordinal()) {
                    case 1:
                        // One day back: the range starts at yesterday's midnight and has no end.
                        calendarDateUnit = Calendar.DAY_OF_YEAR;
                        break;
                    case 2:
                        // Starts on the same weekday one week ago, at midnight.
                        calendarDateUnit = Calendar.WEEK_OF_YEAR;
                        break;
                    case 3:
                        // The previous week, Monday to Sunday
                        calendar.add(Calendar.DAY_OF_YEAR, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (day + 5) % 7 is the
                        // number of days since Monday: Wednesday gives (4+5)%7 = 2, Sunday gives 6
                        // and Monday gives 0. The calendar lands on this week's Monday, which
                        // becomes the exclusive end; stepping seven days back then gives the
                        // previous Monday as the start.
                        endTime = calendar.getTimeInMillis();
                        calendar.add(Calendar.DAY_OF_YEAR, -7);
                        break;
                    case 4:
                        // Same day one month back. Calendar is lenient by default, so in January
                        // MONTH 0 - 1 = -1 rolls over to December of the year before.
                        calendarDateUnit = Calendar.MONTH;
                        break;
                    case 5:
                        // Thirty days back from today's midnight, with no end.
                        calendar.add(Calendar.DAY_OF_YEAR, -30);
                        break;
                    case 6:
                        // The previous calendar month
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        // The first of this month is the end; the start then becomes the first of
                        // the month before.
                        endTime = calendar.getTimeInMillis();
                        calendarDateUnit = Calendar.MONTH;
                        break;
                    // Ordinals 7 and 8 both start one year back on the same date.
                    case 7:
                    case 8:
                        calendarDateUnit = Calendar.YEAR;
                        break;
                    case 9:
                        // The previous calendar year
                        calendar.set(Calendar.DAY_OF_YEAR, 1);
                        // 1 January of this year is the end, and 1 January of the year before is
                        // the start.
                        endTime = calendar.getTimeInMillis();
                        calendarDateUnit = Calendar.YEAR;
                        break;
                    case 10:
                        // From the beginning: every ticket
                        calendar.setTimeInMillis(0);
                        break;
                }
                if (calendarDateUnit != null) {
                    // Steps one unit back from the moved calendar. For example, DAY_OF_YEAR on 1
                    // January gives 0, which the lenient Calendar turns into 31 December of the
                    // year before.
                    int value = calendar.get(calendarDateUnit) - 1;
                    calendar.set(calendarDateUnit, value);
                }

                selection = (selection != null && !TextUtils.isEmpty(selection) ?
                                selection + " AND " : "")
                        + "transDate >= ?";
                // The start bound is inclusive and the optional end bound is exclusive.
                selectionArguments.add(String.valueOf(calendar.getTimeInMillis()));
                if (endTime != null) {
                    selection += " AND transDate < ?";
                    selectionArguments.add(String.valueOf(endTime));
                }
            }
        }

        // With no conditions (ALL and no filters), selection stays null and the arguments are
        // passed as null rather than an empty array.
        String[] selectionArgument = selectionArguments.size() > 0 ? selectionArguments.toArray(new String[0]) : null;
        // Newest tickets come first.
        return new CursorLoader(activity, TicketProvider.contentUri,
                projection,
                selection,
                selectionArgument,
                "transDate DESC");
    }

    /**
     * Fills the list from the loaded rows, in the query's order, and shows the no-data view when
     * there are none. The loader delivers again after a ticket is saved or deleted, so the list is
     * rebuilt each time. Columns are read by their index in the projection of onCreateLoader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        transactions.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Transaction2 trans = new Transaction2();
                trans.transNumber = cursor.getString(0);
                trans.typeCode = cursor.getInt(1);
                trans.transDate = cursor.getLong(2);
                trans.totalAmount = cursor.getDouble(3);
                trans.productName = cursor.getString(4);
                trans.pointsAmount = cursor.getDouble(5);
                transactions.add(trans);
            } while (cursor.moveToNext());
        }
        adapter.notifyDataSetChanged();
        noDataLayout.setVisibility(transactions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        transactions.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws the rows of the same ArrayList the activity fills, so changing transactions and
     * calling notifyDataSetChanged is enough to refresh the list.
     */
    public class TransHistoryAdapter extends ArrayAdapter<Transaction2> {

        public LayoutInflater inflater;
        public ArrayList<Transaction2> items;

        public TransHistoryAdapter(ArrayList<Transaction2> items) {
            // Resource 0 is passed because getView inflates list_trans_history itself.
            super(activity, 0, items);
            this.items = items;
            //noinspection ConstantConditions
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ItemViewHolder viewHolder;
            View currentView = convertView;

            // Rows are recycled. A new view gets an ItemViewHolder stored as its tag, and a reused
            // view gets its holder back from the tag instead of looking up the TextViews again.
            if (convertView == null) {
                currentView = inflater.inflate(R.layout.list_trans_history, parent, false);
                viewHolder = new ItemViewHolder(currentView);
                currentView.setTag(viewHolder);
            } else
                viewHolder = (ItemViewHolder) currentView.getTag();

            // When position is past the end of items, the view is returned without being filled.
            if (items != null && items.size() > position) {
                Transaction2 trans = items.get(position);
                if (trans != null) {
                    Transaction2.TransactionType transType = trans.getTransactionType();

                    viewHolder.transNbView.setText(trans.transNumber);

                    if (transType != null) {
                        // The type label is shown bold and italic through AppUtils.fromHtml.
                        viewHolder.typeView.setText(AppUtils.fromHtml("<i><b>" + transType.getLabel(TransHistoryActivity.this.activity) + "</b></i>"));
                    }

                    // Formats transDate with dateFormat and shows the date and time parts
                    // separated by two spaces.
                    DateParser date = new DateParser(trans.transDate, dateFormat);
                    viewHolder.dateView.setText(TextUtils.concat(date.date, "  ", date.time));
                    if (transType != null && !transType.isSale()) {
                        // Non-sale types: 5 shows earned/used points, 6 an X transaction
                        switch (transType.ordinal()) {
                            case 5:
                                // A productName of "e", in any case, marks earned points; any
                                // other value shows the used-points title. Points are cast to int,
                                // so 12.7 shows as 12.
                                if (trans.productName.equalsIgnoreCase("e"))
                                    viewHolder.titleView.setText(R.string.tlpmerchant_txt_title_earned_points);
                                else
                                    viewHolder.titleView.setText(R.string.tlpmerchant_txt_title_used_points);
                                viewHolder.productView.setText(String.valueOf((int) trans.pointsAmount));
                                break;
                            case 6:
                                viewHolder.titleView.setText(R.string.tlpmerchant_txt_title_x_trans);
                                viewHolder.productView.setText(trans.productName);
                                break;
                            default:
                                break;
                        }
                    } else {
                        viewHolder.titleView.setText(R.string.tlpmerchant_txt_title_product);
                        viewHolder.productView.setText(trans.productName);
                    }

                    // The total is turned into a string, passed to AppUtils.formatAmount with 2,
                    // and followed by a space and the terminal's currency id.
                    viewHolder.priceView.setText(TextUtils.concat(AppUtils.formatAmount(String.valueOf(trans.totalAmount), 2), " ", currencyId));
                }
            }

            return currentView;
        }

        /**
         * Caches the six TextViews of one row so getView can fill a recycled row without new
         * findViewById calls.
         */
        public class ItemViewHolder {
            public TextView titleView, transNbView, typeView, dateView, productView, priceView;

            public ItemViewHolder(View view) {
                titleView = view.findViewById(R.id.txtTitleProduct);
                transNbView = view.findViewById(R.id.txtTransNb);
                typeView = view.findViewById(R.id.txtTransType);
                dateView = view.findViewById(R.id.txtTransDate);
                productView = view.findViewById(R.id.txtProduct);
                priceView = view.findViewById(R.id.txtPrice);
            }
        }

    }

    /**
     * Selects the spinner entry whose code equals the matching filter: serviceFilter for the type
     * spinner and dateFilter for the date spinner, while any other spinner is left untouched. With
     * no matching entry, the spinner keeps its current selection, normally the first ("all")
     * entry. For example, dateFilter 0 selects the DateRange entry whose code is 0.
     */
    public final void selectMatchingItem(Spinner spinner) {
        int filterValue;
        switch (spinner.getId()) {
            case R.id.spnTransType:
                filterValue = serviceFilter;
                break;
            case R.id.spnTransDate:
                filterValue = dateFilter;
                break;
            default:
                return;
        }

        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            NamedCode item = (NamedCode) adapter.getItem(i);
            if (item.number == filterValue) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}

/*
 * Lets the user pick a report date range from a dialog and turns the choice into a from/to pair of
 * strings passed to applyDateRange, which does nothing in this class. showFilterDialog fills a
 * spinner from DateRange, records the confirmed code in selectedFilter so that item is preselected
 * next time, and on OK computes the bounds for that code with Calendar. The custom choice instead
 * opens a second dialog whose two fields are wired by initDatePiker; the picked values wait in
 * fromDateValue and toDateValue until ApplyFilterListener applies and resets them. onCreate must
 * run first, because the dialogs are built from context.
 */
package app.report.filter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quadatro.vivamerchant.R;

import app.actions.DateFormats;
import app.actions.MerchantPrefs;
import app.models.DateRange;
import app.models.NamedCode;
import app.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ReportFilterActivity extends AppCompatActivity {

    /**
     * Both are set to this activity in onCreate and are null before then; every dialog in this
     * class is built from context.
     */
    public Activity activity;
    public Context context;
    /**
     * Number of the last confirmed spinner item, -1 until the first OK; showFilterDialog uses it
     * to preselect that item.
     */
    public int selectedFilter = -1;
    public MerchantPrefs dataHelper;
    /**
     * From/to pair of the last preset range computed; the custom branch leaves it as it was.
     */
    public String[] dateRange;
    public EditText dateFromEdit, dateToEdit;
    /**
     * Filled by initDatePiker and the two pickers, then consumed and reset by ApplyFilterListener.
     */
    public String fromDateValue, toDateValue;
    /**
     * Locale.US fixes digits and field order whatever the device locale is; displayFormat feeds
     * the edit fields and isoFormat most range bounds.
     */
    public SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    public SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public ArrayList<NamedCode> filterOptions;

    /**
     * Shared by both pickers, and each pick overwrites only its year, month and day, so a picker
     * opens at the last date picked and the time of day stays at the moment of creation.
     */
    public final Calendar calendar = Calendar.getInstance();

    /**
     * Every branch of the OK handler except the custom one, and ApplyFilterListener, hand their
     * result to this method.
     */
    public void applyDateRange(String fromDate, String toDate) {}

    /**
     * Needs a view inflated from custom_date, since it looks up date_from and date_to; both fields
     * show today, the pending values span today, and tapping a field opens a picker that updates
     * that field and its pending value.
     */
    public void initDatePiker(View view) {
        dateFromEdit = view.findViewById(R.id.date_from);
        dateToEdit = view.findViewById(R.id.date_to);

        dateFromEdit.setText(displayFormat.format(new Date()));
        dateToEdit.setText(displayFormat.format(new Date()));
        // Until a date is picked, the range is the whole of today.
        fromDateValue = DateFormats.startOfDayFormat.format(new Date());
        toDateValue = DateFormats.endOfDayFormat.format(new Date());

        final DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields change; the value is taken from the start of that day.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                dateFromEdit.setText(displayFormat.format(calendar.getTime()));
                // The stored from value comes from startOfDayFormat, and the field shows the
                // dd/MM/yyyy form of the same day.
                fromDateValue = DateFormats.startOfDayFormat.format(calendar.getTime());
            }
        };

        final DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                dateToEdit.setText(displayFormat.format(calendar.getTime()));
                // The to side mirrors the from side but uses endOfDayFormat.
                toDateValue = DateFormats.endOfDayFormat.format(calendar.getTime());
            }
        };

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens at the shared calendar's date; Calendar months are zero-based, as
                // DatePickerDialog expects.
                DatePickerDialog dialog = new DatePickerDialog(context, fromDate,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Caps the picker at the current moment so that no future day can be chosen.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(context, toDate,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        context = this;
        dataHelper = MerchantPrefs.getInstance(this);
    }

    /**
     * synchronized covers the one-time build of filterOptions; each call inflates a fresh
     * view_filter layout, and the range is computed only when OK is pressed.
     */
    public synchronized void showFilterDialog() {
        if (filterOptions == null) {
            // create filter options on first call
            filterOptions = new ArrayList<>();

            // One option per DateRange constant in declaration order, carrying its code and
            // localized label; the OK handler branches on these codes.
            for (DateRange range : DateRange.values()) {
                filterOptions.add(new NamedCode(range.code, context.getString(range.labelResId)));
            }
        }

        final View view = this.getLayoutInflater().inflate(R.layout.view_filter, null);

        ArrayAdapter<NamedCode> adapter = new ArrayAdapter<NamedCode>(context,
                android.R.layout.simple_spinner_item, filterOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final Spinner spinner = view.findViewById(R.id.spnTransDate);
        spinner.setAdapter(adapter);

        if (spinner.getId() == R.id.spnTransDate) {
            // housekeeping. set spinner to previous selection
            int match = selectedFilter;
            SpinnerAdapter spinnerAdapter = spinner.getAdapter();
            final int count = spinnerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                int code = ((NamedCode) spinnerAdapter.getItem(i)).number;
                if (code == match) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The branch is chosen by the item's number, not its position, so
                                // the spinner order follows DateRange without changing which range
                                // a code produces.
                                NamedCode filterType = ((NamedCode) spinner.getSelectedItem());
                                selectedFilter = filterType.number;

                                if (selectedFilter == 0) { // TODAY
                                    dateRange = AppUtils.getTodayRange(isoFormat);
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 1) { // LAST 24 hours
                                    // Now minus one day: at 14:30 the range starts at 14:30 the
                                    // day before and ends at the end of today.
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                                    dateRange = new String[]{
                                            isoFormat.format(calendar.getTime()), isoFormat.format(AppUtils.getEndOfToday())
                                    };
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 2) { // THIS WEEK
                                    Calendar calendar = Calendar.getInstance();
                                    // With Monday as the first day, setting DAY_OF_WEEK moves to
                                    // this week's Monday, six days back on a Sunday; its start
                                    // uses startOfDayFormat, like the custom from value.
                                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                                    dateRange = new String[]{DateFormats.startOfDayFormat.format(calendar.getTime()), isoFormat.format(AppUtils.getEndOfToday())};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 4) { // THIS MONTH
                                    Calendar calendar = Calendar.getInstance();
                                    // The six-argument set gives day 1 of this month at 00:00:00;
                                    // milliseconds keep their current value, but isoFormat prints
                                    // only to seconds.
                                    calendar.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), 1, 0, 0, 0);
                                    dateRange = new String[]{isoFormat.format(calendar.getTime()), isoFormat.format(AppUtils.getEndOfToday())};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 7) { // THIS YEAR
                                    Calendar calendar = Calendar.getInstance();
                                    // Month 0 is January in Calendar, so the start is the first
                                    // second of the current year.
                                    calendar.set(Calendar.getInstance().get(Calendar.YEAR), 0, 1, 0, 0, 0);
                                    dateRange = new String[]{isoFormat.format(calendar.getTime()), isoFormat.format(AppUtils.getEndOfToday())};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 11) { // CUSTOM DATES

                                    // Instead of applying now, this opens a second dialog; its OK
                                    // button hands the picked values to ApplyFilterListener, and
                                    // Cancel only dismisses it.
                                    View dateRangeView = getLayoutInflater().inflate(R.layout.custom_date, null);
                                    initDatePiker(dateRangeView);
                                    AlertDialog.Builder prompt = new AlertDialog.Builder(context);
                                    prompt.setView(dateRangeView);
                                    prompt.setTitle(getString(R.string.tlpmerchant_custom_date));
                                    prompt.setPositiveButton(android.R.string.ok, new ApplyFilterListener(ReportFilterActivity.this));
                                    prompt.setNegativeButton(android.R.string.cancel, null);
                                    prompt.show();

                                } else if (selectedFilter == 10) { // All since 2000
                                    Calendar calendar = Calendar.getInstance();
                                    // A fixed start that does not depend on today; only the end
                                    // follows the current day.
                                    calendar.set(2000, 0, 1, 0, 0, 0);
                                    dateRange = new String[]{isoFormat.format(calendar.getTime()), isoFormat.format(AppUtils.getEndOfToday())};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 9) { // LAST_YEAR
                                    Calendar calendar = Calendar.getInstance();
                                    // Month 0 day 1 and month 11 day 31 of the previous year give
                                    // its first and last seconds, whatever the current month.
                                    calendar.set(Calendar.getInstance().get(Calendar.YEAR) - 1, 0, 1, 0, 0, 0);

                                    String startDate = isoFormat.format(calendar.getTime());
                                    calendar = Calendar.getInstance();
                                    calendar.set(Calendar.getInstance().get(Calendar.YEAR) - 1, 11, 31, 23, 59, 59);

                                    dateRange = new String[]{
                                            startDate, isoFormat.format(calendar.getTime())
                                    };
                                    applyDateRange(dateRange[0], dateRange[1]);

                                } else if (selectedFilter == 8) { // Last 12 months
                                    Calendar calendar = Calendar.getInstance();
                                    // The three-argument set changes only the date, so the start
                                    // keeps the current time: 09:15 on day 20 of a month becomes
                                    // 09:15 on day 20 of that month a year earlier, and on 29
                                    // February lenient rolling gives 1 March.
                                    calendar.set(Calendar.getInstance().get(Calendar.YEAR) - 1,
                                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                                    dateRange = new String[]{isoFormat.format(calendar.getTime()), isoFormat.format(AppUtils.getEndOfToday())};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 5) { // Last 30 days
                                    Calendar calendar = Calendar.getInstance();
                                    // Midnight today, then back 30 days: on day 31 of a 31-day
                                    // month the start is 00:00:00 on day 1 of that month.
                                    calendar.set(Calendar.getInstance().get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                                    calendar.add(Calendar.DAY_OF_YEAR, -30);

                                    dateRange = new String[]{isoFormat.format(calendar.getTime()), isoFormat.format(AppUtils.getEndOfToday())};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 6) { // LAST MONTH
                                    Calendar calendar = Calendar.getInstance();
                                    // Day 1 of this month at 23:59:59 minus one day is the last
                                    // second of the previous month: any day of month 3 in a
                                    // non-leap year gives day 28 of month 2, and in January the
                                    // year rolls back as well.
                                    calendar.set(Calendar.getInstance().get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 23, 59, 59);
                                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                                    Date endDate = calendar.getTime();
                                    // The calendar now sits in the previous month, so these lines
                                    // move it to day 1 there at 00:00:00, the range start.
                                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                                    calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
                                    dateRange = new String[]{isoFormat.format(calendar.getTime()), isoFormat.format(endDate)};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                } else if (selectedFilter == 3) { // LAST WEEK
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                                    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                                    // Monday of this week minus 7 is the previous Monday; adding 6
                                    // below gives the previous Sunday. The range runs from the
                                    // start of that Monday to the end of that Sunday.
                                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                                    // If today is a Thursday on day 11, this week's Monday is day
                                    // 8, so the range runs from Monday day 1 to Sunday day 7.
                                    String startDate = DateFormats.startOfDayFormat.format(calendar.getTime());
                                    calendar.add(Calendar.DAY_OF_MONTH, 6);
                                    dateRange = new String[]{startDate, DateFormats.endOfDayFormat.format(calendar.getTime())};
                                    applyDateRange(dateRange[0], dateRange[1]);
                                }
                            }
                        }
                )
                .setNegativeButton(android.R.string.cancel, null);
        dialog.setView(view);
        dialog.setTitle(null);
        dialog.show();
    }

    /**
     * Requests the opposite of the current orientation; any other orientation value leaves the
     * request unchanged.
     */
    public void toggleOrientation() {
        int screen = getResources().getConfiguration().orientation;
        switch (screen) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }
}

/*
 * Positive-button handler for the custom-date prompt: it passes the activity's picked from/to
 * strings to applyDateRange, then sets them back to the bounds of today.
 */
package app.report.filter;

import android.content.DialogInterface;

import app.actions.DateFormats;

import java.util.Date;

public class ApplyFilterListener implements DialogInterface.OnClickListener {
    public final ReportFilterActivity activity;

    public ApplyFilterListener(ReportFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Runs before the reset below, so the values passed are the ones the date pickers last
        // stored.
        activity.applyDateRange(activity.fromDateValue, activity.toDateValue);

        activity.fromDateValue = DateFormats.startOfDayFormat.format(new Date()); // reset to defaults
        activity.toDateValue = DateFormats.endOfDayFormat.format(new Date());
    }
}

/*
 * Checks the date filter shared by the reports, through the stock-out report opened as service
 * 107. filter(report, position) picks a range by its index. The report's two-string dateRange is
 * then compared with ranges computed here from today's date. Index 11 opens the custom dialog with
 * its from and to fields, and settle lets the report reload before its rows are counted. Sales go
 * through the fake server, whose clock can be fixed so that a sale is dated in the past before the
 * clock is put back.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.StockOutReportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/**
 * The date filter that every report shares: its ranges, custom dates, and the rotate action.
 */
public class FilterReportDatesTest extends ReportTestCase {

    /**
     * The ISO date followed by midnight, which is the form dateRange uses for a range start.
     */
    private static String start(LocalDate day) {
        return day + " 00:00:00";
    }

    /**
     * The ISO date followed by the last second of the day, which is the form dateRange uses for a
     * range end.
     */
    private static String end(LocalDate day) {
        return day + " 23:59:59";
    }

    @Test
    public void eachRangeStartsAndEndsOnItsDays() {
        StockOutReportActivity report = openReport(107, StockOutReportActivity.class);
        // The ranges are computed from the device clock, so they are checked against today.
        LocalDate today = LocalDate.now();
        // The Monday of this week, which is today itself when today is a Monday.
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        // The first day of the previous month. Moving to day 1 before subtracting avoids clamping:
        // on the 31st, one month back would otherwise land on a shorter month's last day rather
        // than a clean start.
        LocalDate lastMonth = today.withDayOfMonth(1).minusMonths(1);
        // Expected start and end for each position from 0 to 10. In order: today, yesterday, this
        // week, last week, this month, the last 30 days, last month, this year, a year back, last
        // year, and from the beginning. Yesterday's start is only a date, because its time of day
        // varies.
        String[][] ranges = {
                {start(today), end(today)},
                {today.minusDays(1).toString(), end(today)},
                {start(monday), end(today)},
                {start(monday.minusWeeks(1)), end(monday.minusDays(1))},
                {start(today.withDayOfMonth(1)), end(today)},
                {start(today.minusDays(30)), end(today)},
                {start(lastMonth), end(lastMonth.with(TemporalAdjusters.lastDayOfMonth()))},
                {start(today.withDayOfYear(1)), end(today)},
                // Same day and month last year, 29 February giving 1 March.
                {today.withDayOfMonth(1).minusYears(1).plusDays(today.getDayOfMonth() - 1).toString(), end(today)},
                {start(today.minusYears(1).withDayOfYear(1)), end(today.withDayOfYear(1).minusDays(1))},
                {"2000-01-01 00:00:00", end(today)}};
        // The start is matched only as a prefix, while the end must match exactly.
        for (int position = 0; position < ranges.length; position++) {
            filter(report, position);
            // Yesterday and a year ago start at the current time of day.
            assertTrue(position + ": " + report.dateRange[0], report.dateRange[0].startsWith(ranges[position][0]));
            assertEquals(String.valueOf(position), ranges[position][1], report.dateRange[1]);
        }
    }

    @Test
    public void showsEachSaleUnderItsOwnRange() throws Exception {
        signedIn();
        // A day in the middle of the previous calendar year, so the sale made on it falls in last
        // year's range (position 9) and outside today's.
        LocalDate lastYear = LocalDate.now().minusYears(1).withMonth(6).withDayOfMonth(15);
        // Fixing the server's clock at noon on that day dates the next sale there. The clock is
        // restored before the second sale, which is therefore dated now.
        synchronized (server.state) {
            server.state.clock = Clock.fixed(lastYear.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(),
                    ZoneId.systemDefault());
        }
        sell(1, 102, 1);
        synchronized (server.state) {
            server.state.clock = Clock.systemDefaultZone();
        }
        sell(1, 101, 2);

        // The report opens on today's range. Only the later sale of product 101 is listed, not
        // last year's product 102.
        StockOutReportActivity report = openReport(107, StockOutReportActivity.class);
        assertEquals(1, report.adapter.getItemCount());
        assertEquals("Cedar 10$ card", text(report.recyclerView, 0, R.id.tvProductName));

        filter(report, 9); // last year
        assertEquals(1, report.adapter.getItemCount());
        assertEquals("Cedar 25$ card", text(report.recyclerView, 0, R.id.tvProductName));

        // From the beginning covers both sales.
        filter(report, 10); // from the beginning
        assertEquals(2, report.adapter.getItemCount());
    }

    @Test
    public void customDatesRunOverWholeDaysAndFromAfterToShowsNoData() throws Exception {
        signedIn();
        sell(1, 101, 1);
        StockOutReportActivity report = openReport(107, StockOutReportActivity.class);

        // OK without picking: the whole of today, so the sale made before is listed.
        filter(report, 11);
        // OK is pressed without picking any date, and the default custom range is today.
        pressOk();
        settle();
        assertEquals(1, report.adapter.getItemCount());
        assertEquals(View.GONE, report.noDataView.getVisibility());

        // From today to yesterday: nothing.
        filter(report, 11);
        // Held before the date picker opens, because the picker then becomes the latest dialog.
        AlertDialog custom = latestDialog();
        report.dateToEdit.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePicker months run from 0 to 11, hence the minus one.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the pending main-thread work so the picked date reaches the field, which shows
        // day/month/year.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(yesterday.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                report.dateToEdit.getText().toString());
        // A from date after the to date: the list is hidden and the no-data view shows instead.
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, report.adapter.getItemCount());
        assertEquals(View.VISIBLE, report.noDataView.getVisibility());
        assertEquals(View.GONE, report.recyclerView.getVisibility());
    }

    @Test
    public void rotateSwitchesBetweenPortraitAndLandscape() {
        StockOutReportActivity report = openReport(107, StockOutReportActivity.class);
        // From the default portrait, rotating asks for landscape.
        shadowOf(report).clickMenuItem(R.id.action_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, report.getRequestedOrientation());

        // The configuration is made landscape, and the same action then asks for portrait. The
        // choice therefore follows the current configuration, not the last request.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(report).clickMenuItem(R.id.action_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, report.getRequestedOrientation());
    }
}

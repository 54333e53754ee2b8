/*
 * Exercises the transaction history screen against tickets written straight into the local store
 * through TicketTestCase's save and ticket helpers, each stamped with a time built by the date
 * helpers at the bottom. One test reaches the history from the main menu and checks ordering, row
 * text, opening, sharing and deleting. The other builds the screen directly and drives the search
 * dialog through filter, which picks spinner entries by their label. Every list read is preceded
 * by loaded, which waits for the screen's loaders to stop, because the history reloads
 * asynchronously after each change.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;
import com.quadatro.vivamerchant.activities.TransHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.database.TicketDao;
import app.models.Transaction2;

/**
 * The transaction history: the saved tickets, newest first, filtered by service and date.
 */
public class BrowseHistoryTest extends TicketTestCase {

    /**
     * Voucher details passed as the last argument of the type-0 tickets; the tests only check what
     * the history shows, not these values.
     */
    private static final String[] VOUCHER = {"101", "", "CED10-000001", "0"};

    @Test
    public void theHistoryListsTicketsNewestFirstOpensSharesAndDeletesThem() {
        // Signs in and syncs first, so that the main menu offers the history action.
        MainActivity main = signInAndSync();
        // Saved out of time order (031 at 09:00, 033 at 10:00, 032 at 11:00, all today), so the
        // expected list 032, 033, 031 shows sorting by time rather than by insertion.
        save(ticket("PXB-000042000000031", 0, at(0, 9), "Cedar 10$ card", 10, null, VOUCHER));
        save(ticket("PXB-000042000000032", 6, at(0, 11), "Game Vault 20$ code", 20, null, ONLINE_VOUCHER));
        save(ticket("PXB-000042000000033", 4, at(0, 10), "e", 30, "************0001_2028-05-31T00:00:00"));

        shadowOf(main).clickMenuItem(R.id.action_history);
        TransHistoryActivity history = next(main, TransHistoryActivity.class);
        loaded(history);
        assertEquals(Arrays.asList("PXB-000042000000032", "PXB-000042000000033", "PXB-000042000000031"), numbers(history));
        // Builds row 0 straight from the adapter instead of relying on laid-out children; row 0 is
        // ticket 032, whose type 6 shows as Online Voucher, with the price formatted to two
        // decimals followed by the currency.
        View row = history.adapter.getView(0, null, history.transList);
        assertEquals("Online Voucher", text(row, R.id.txtTransType));
        assertEquals("Game Vault 20$ code", text(row, R.id.txtProduct));
        assertEquals("20.00 USD", text(row, R.id.txtPrice));
        // Row 1 is ticket 033, of type 4, whose product title reads as earned points instead of a
        // product.
        assertEquals("Earned Points:", text(history.adapter.getView(1, null, history.transList), R.id.txtTitleProduct));

        // A tap on the row opens the ticket screen for the same transaction number.
        history.transList.performItemClick(row, 0, 0);
        TicketActivity ticket = next(history, TicketActivity.class);
        assertEquals("PXB-000042000000032", ticket.transNbView.getText().toString());

        // Long press on the first row: share it, then delete it.
        history.transList.showContextMenuForChild(history.transList.getChildAt(0));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Context menu position 0 is share and position 1 is delete; sharing starts a chooser, so
        // the send intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(history).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Trans Nb: PXB-000042000000032"));

        // Row 0 is still ticket 032, since sharing changed nothing.
        history.transList.showContextMenuForChild(history.transList.getChildAt(0));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The context menu is a framework dialog while the confirmation is an androidx
        // AlertDialog, hence the two different casts.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tlpmerchant_msg_sure_remove_trans_history_item),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting reloads the list, and the ticket is gone from the store as well as from the
        // screen.
        loaded(history);
        assertEquals(Arrays.asList("PXB-000042000000033", "PXB-000042000000031"), numbers(history));
        assertNull(TicketDao.getByTransNb(app, "PXB-000042000000032"));
    }

    @Test
    public void filtersByServiceAndDateRange() {
        // Seven tickets spread over time: three today (043 at 09:00, 041 at 10:00, 042 at 11:00),
        // 044 on last week's Friday, 045 on last month's 15th, 046 on June 15 of last year and 047
        // two years before that.
        save(ticket("PXB-000042000000041", 0, at(0, 10), "Cedar 10$ card", 10, null, VOUCHER));
        save(ticket("PXB-000042000000042", 6, at(0, 11), "Game Vault 20$ code", 20, null, ONLINE_VOUCHER));
        save(ticket("PXB-000042000000043", 5, at(0, 9), "PXB-000042000000041", 10, "************0001_"));
        save(ticket("PXB-000042000000044", 0, lastWeeksFriday(), "Cedar 10$ card", 10, null, VOUCHER));
        save(ticket("PXB-000042000000045", 4, lastMonths15th(), "e", 30, "************0001_"));
        save(ticket("PXB-000042000000046", 0, lastYearsJune(0), "Cedar 10$ card", 10, null, VOUCHER));
        save(ticket("PXB-000042000000047", 0, lastYearsJune(2), "Cedar 10$ card", 10, null, VOUCHER));

        TransHistoryActivity history = Robolectric.buildActivity(TransHistoryActivity.class).setup().get();
        loaded(history);
        // The screen opens on today's tickets only, newest first, so 044 to 047 are left out.
        assertEquals(Arrays.asList("PXB-000042000000042", "PXB-000042000000041", "PXB-000042000000043"), numbers(history));

        filter(history, "All", "From the Beginning");
        assertEquals(7, numbers(history).size());
        // With no limits all seven show, and 047, the oldest, comes last.
        assertEquals("PXB-000042000000047", numbers(history).get(6));
        filter(history, "Online Voucher", "From the Beginning");
        assertEquals(Arrays.asList("PXB-000042000000042"), numbers(history));
        // The dialog opens on the filters in use.
        shadowOf(history).clickMenuItem(R.id.action_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Online Voucher", ((Spinner) dialog.findViewById(R.id.spnTransType)).getSelectedItem().toString());
        assertEquals("From the Beginning", ((Spinner) dialog.findViewById(R.id.spnTransDate)).getSelectedItem().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No saved ticket belongs to DTU, so the list is empty and the no-data layout shows.
        filter(history, "DTU", "From the Beginning");
        assertEquals(View.VISIBLE, history.noDataLayout.getVisibility());
        // Each range is checked from both sides: the ticket dated inside it appears, and today's
        // ticket 041 does not.
        filter(history, "All", "Last Week");
        assertTrue(numbers(history).contains("PXB-000042000000044"));
        assertFalse(numbers(history).contains("PXB-000042000000041"));
        filter(history, "All", "Last Month");
        assertTrue(numbers(history).contains("PXB-000042000000045"));
        assertFalse(numbers(history).contains("PXB-000042000000041"));
        filter(history, "All", "Last Year");
        assertTrue(numbers(history).contains("PXB-000042000000046"));
        // Last Year keeps 046 but drops 047, which is two years older, and today's 041.
        assertFalse(numbers(history).contains("PXB-000042000000047") || numbers(history).contains("PXB-000042000000041"));
        filter(history, "Voucher", "Today");
        // Of the type-0 tickets (041, 044, 046, 047) only 041 is from today, so only it remains
        // under Voucher.
        assertEquals(Arrays.asList("PXB-000042000000041"), numbers(history));

        // From the services screen of card services: card payments and voids only.
        history = Robolectric.buildActivity(TransHistoryActivity.class,
                new Intent(app, TransHistoryActivity.class).putExtra("extraHistoryTypeID", 0)).setup().get();
        loaded(history);
        // Among all seven saved tickets only 043, of type 5, falls under the card-services
        // history.
        assertEquals(Arrays.asList("PXB-000042000000043"), numbers(history));
    }

    /**
     * Opens the search dialog, selects both spinners by label, confirms, and waits for the reload
     * so the caller reads the filtered list.
     */
    private static void filter(TransHistoryActivity history, String service, String date) {
        shadowOf(history).clickMenuItem(R.id.action_search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        select(dialog.findViewById(R.id.spnTransType), service);
        select(dialog.findViewById(R.id.spnTransDate), date);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loaded(history);
    }

    /**
     * Matches entries by their string form; a missing label fails the test rather than leaving the
     * previous selection in place.
     */
    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static void loaded(TransHistoryActivity history) {
        // The list is filled by a loader whose work ends off the main thread, so the main looper
        // is run until no loader of this activity is still running.
        waitUntil(() -> !LoaderManager.getInstance(history).hasRunningLoaders());
    }

    /**
     * Transaction numbers in display order, read from the activity's backing list.
     */
    private static List<String> numbers(TransHistoryActivity history) {
        List<String> numbers = new ArrayList<>();
        for (Transaction2 trans : history.transactions) {
            numbers.add(trans.transNumber);
        }
        return numbers;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Today, or that many days back, at the given hour. */
    private static long at(int daysBack, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -daysBack);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // Minutes are zeroed, but seconds and milliseconds keep their current values; the tests
        // only depend on the hours ordering the tickets.
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTimeInMillis();
    }

    private static long lastWeeksFriday() {
        Calendar calendar = Calendar.getInstance();
        // Steps back day by day to this week's Monday (today itself if it is Monday), then three
        // more days to the previous Friday; from a Wednesday that is 2 + 3 = 5 days back, at the
        // current time of day.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        calendar.add(Calendar.DAY_OF_YEAR, -3);
        return calendar.getTimeInMillis();
    }

    private static long lastMonths15th() {
        Calendar calendar = Calendar.getInstance();
        // The month moves before the day is set, so from March 31 the calendar lands at the end of
        // February and then on February 15, never skipping a month.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 15);
        return calendar.getTimeInMillis();
    }

    /** June 15 of last year, or of that many years before it. */
    private static long lastYearsJune(int yearsBefore) {
        Calendar calendar = Calendar.getInstance();
        // Zero years before gives one year back and 2 gives three years back; month and day are
        // then fixed at June 15.
        calendar.add(Calendar.YEAR, -1 - yearsBefore);
        calendar.set(Calendar.MONTH, Calendar.JUNE);
        calendar.set(Calendar.DAY_OF_MONTH, 15);
        return calendar.getTimeInMillis();
    }
}

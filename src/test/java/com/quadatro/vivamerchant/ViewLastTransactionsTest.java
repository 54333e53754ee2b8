/*
 * Checks the last transactions report against vouchers sold on the test server. It covers the
 * empty state, one row per voucher with the newest sale first, the payment-code button, and a
 * server error followed by a reload when the dialog's OK is pressed.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.quadatro.vivamerchant.activities.ReportLastTransactionActivity;
import com.quadatro.vivamerchant.activities.ScanPaymentCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import merchantserver.Model;

/**
 * The last transactions report lists the vouchers sold last, newest first, with their PINs; its
 * button opens pay by payment code.
 */
public class ViewLastTransactionsTest extends ReportTestCase {

    @Test
    public void listsTheVouchersSoldLastNewestFirst() throws Exception {
        ReportLastTransactionActivity report = openReport(109, ReportLastTransactionActivity.class);
        assertEquals(View.VISIBLE, report.noDataText.getVisibility());
        assertEquals(View.GONE, report.totalLayout.getVisibility());

        // Two vouchers of product 101 and then one of product 102 give three rows, so row 0 is the
        // single voucher of the later sale and row 2 is a voucher of the first.
        sell(1, 101, 2);
        String last = sell(1, 102, 1);
        filter(report, 0); // any range reloads the last ten

        assertEquals(View.VISIBLE, report.totalLayout.getVisibility());
        assertEquals(3, report.transactionAdapter.getItemCount());
        Model.Voucher voucher = server.state.transaction(last).Vouchers.get(0);
        assertEquals("Cedar 25$ card", text(report.recyclerView, 0, R.id.tvProductName));
        assertEquals(voucher.SerialNb, text(report.recyclerView, 0, R.id.tvSerialNumber));
        assertEquals(voucher.Pin, text(report.recyclerView, 0, R.id.tvPinCode));
        assertEquals("Cedar 10$ card", text(report.recyclerView, 2, R.id.tvProductName));

        // The button opens pay by payment code, for request 1.
        report.fab.performClick();
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(ScanPaymentCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
    }

    @Test
    public void serverErrorIsShownAndOkLoadsAgain() throws Exception {
        signedIn();
        sell(1, 101, 1);
        // Raising the server's minimum version to 6 makes it refuse the report's request, so the
        // report opens with no rows.
        server.state.setMinVersionId(6);

        ReportLastTransactionActivity report = openReport(109, ReportLastTransactionActivity.class);
        assertEquals(0, report.transactionAdapter.getItemCount());

        // Lowering it back to 5 before pressing OK lets the reload succeed.
        server.state.setMinVersionId(5);
        pressOk();
        settle();
        assertEquals(1, report.transactionAdapter.getItemCount());
    }
}

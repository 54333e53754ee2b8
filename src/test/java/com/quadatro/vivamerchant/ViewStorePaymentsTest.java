/*
 * Checks the store payments report opened with id 104 against the payments held in the server
 * state: nothing is shown and the total is zero until the period filter is widened. After that,
 * each row's number and refund box must match the stored payment at the same index, and the total
 * must be their sum. A second test expects the expired-session dialog to close the report.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.quadatro.vivamerchant.activities.PaymentReportActivity;

import org.junit.Test;

import merchantserver.Model;

/**
 * The store payments report lists the payments with their refund mark and total.
 */
public class ViewStorePaymentsTest extends ReportTestCase {

    @Test
    public void listsThePaymentsWithTheirRefundMarkAndTotal() {
        PaymentReportActivity report = openReport(104, PaymentReportActivity.class);
        // The seeded payments are 30, 10 and 5 days old.
        assertEquals(View.VISIBLE, report.noDataText.getVisibility());
        assertEquals("0.00 USD", report.totalPriceText.getText().toString());

        filter(report, 5); // last 30 days
        assertEquals(3, report.adapter.getItemCount());
        double total = 0;
        for (int i = 0; i < 3; i++) {
            Model.StorePayment payment = server.state.storePayments.get(i);
            total += payment.PaymentAmount;
            assertEquals(payment.PaymentNumber, text(report.recyclerView, i, R.id.tvPaymentNumber));
            assertEquals(payment.IsBackPayment, ((CheckBox) row(report.recyclerView, i).findViewById(R.id.tvRefund)).isChecked());
        }
        assertTrue(server.state.storePayments.get(2).IsBackPayment);
        // Refunds are added like any other payment, so the expected 1600 includes the refunded
        // third payment; the label shows the total with a thousands separator.
        assertEquals(1600.0, total, 0.001);
        assertEquals("1,600.00 USD", report.totalPriceText.getText().toString());
    }

    @Test
    public void serverErrorIsShownAndClosesTheReport() {
        signedIn();
        server.state.expireTokens();

        PaymentReportActivity report = openReport(104, PaymentReportActivity.class);

        assertEquals("Session expired, please sign in again", pressOk());
        assertTrue(report.isFinishing());
    }
}

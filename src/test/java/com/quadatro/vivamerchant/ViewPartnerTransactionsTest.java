/*
 * Checks the partner transactions report against payment-code payments made on the test server. It
 * covers row contents in payment order, search by code or amount, and an expired-session error
 * that leaves the report open.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.quadatro.vivamerchant.activities.PartnerTransactionReportActivity;

import org.junit.Test;

/**
 * The partner transactions report, opened from its tile, lists payment-code payments and searches
 * them.
 */
public class ViewPartnerTransactionsTest extends ReportTestCase {

    /**
     * The two codes differ only in their last two characters, so a search on those characters
     * picks out one payment.
     */
    public static final String CODE_1 = "3f2b6c1e-8d4a-4e7b-9a10-5c2d7e8f9a01";
    public static final String CODE_2 = "3f2b6c1e-8d4a-4e7b-9a10-5c2d7e8f9a02";

    @Test
    public void listsTodaysPaymentsAndSearches() throws Exception {
        signedIn();
        String first = payCode(CODE_1, 45.5);
        String second = payCode(CODE_2, 30);

        PartnerTransactionReportActivity report = openReport(105, PartnerTransactionReportActivity.class);

        assertEquals(2, report.adapter.getItemCount());
        assertEquals(CODE_1, text(report.recyclerView, 0, R.id.tvService));
        assertEquals(first, text(report.recyclerView, 0, R.id.tvTransNo));
        assertEquals("45.50 USD", text(report.recyclerView, 0, R.id.tvAmount));
        assertEquals("Completed", text(report.recyclerView, 0, R.id.tvStatus));
        assertEquals(second, text(report.recyclerView, 1, R.id.tvTransNo));
        assertEquals(45.5, server.state.paymentCodes.get(CODE_1).AmountPaid, 0.001);

        // The upper-case query still matches the lower-case code, so the search ignores case.
        search(report, "9A02");
        assertEquals(1, report.adapter.getItemCount());
        assertEquals(second, text(report.recyclerView, 0, R.id.tvTransNo));
        // Matches only the 45.50 USD payment, even though the query has one decimal and a
        // lower-case currency.
        search(report, "45.5 usd");
        assertEquals(1, report.adapter.getItemCount());
        // An empty query brings back the whole list.
        search(report, "");
        assertEquals(2, report.adapter.getItemCount());
    }

    @Test
    public void serverErrorIsShownAndTheReportStaysOpen() {
        signedIn();
        // With the tokens expired, the report's request fails, and pressOk returns the dialog's
        // message.
        server.state.expireTokens();

        PartnerTransactionReportActivity report = openReport(105, PartnerTransactionReportActivity.class);

        assertEquals("Session expired, please sign in again", pressOk());
        assertFalse(report.isFinishing());
    }
}

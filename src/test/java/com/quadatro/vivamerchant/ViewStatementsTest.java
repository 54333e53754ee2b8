/*
 * Checks the statements report built from the test server's wallet movements after two sales and a
 * void. It covers each row's debit, credit, running balance and status, the date column,
 * searching, and an expired-session error that closes the report.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadatro.vivamerchant.activities.StatementsReportActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The statements report shows the wallet's movements with debit, credit and running balance, and
 * searches them.
 */
public class ViewStatementsTest extends ReportTestCase {

    @Test
    public void showsDebitCreditAndRunningBalanceAndSearches() throws Exception {
        signedIn();
        String voided = sell(1, 101, 1);
        String sold = sell(1, 102, 1);
        // Voiding the first sale adds a third movement that is a credit only.
        call("api/VoidTransaction/Submit?LogType=1&TransNb=" + voided, null);

        StatementsReportActivity report = openReport(106, StatementsReportActivity.class);

        // Seeded top-ups and refund before today leave 1400; two sales, then the void gives 10 back.
        String[][] rows = {
                {voided, "10.00 USD", "0.00 USD", "1390.00 USD", "Voided"},
                {sold, "25.00 USD", "0.00 USD", "1365.00 USD", "Completed"},
                {null, "0.00 USD", "10.00 USD", "1375.00 USD", "Completed"}};
        // Rows come oldest first: 1400 minus 10 gives 1390, minus 25 gives 1365, then the void's
        // credit of 10 gives 1375, which also matches the server's store balance.
        assertEquals(3, report.adapter.getItemCount());
        for (int i = 0; i < rows.length; i++) {
            // The void's own row has no transaction number to compare.
            if (rows[i][0] != null) {
                assertEquals(rows[i][0], text(report.recyclerView, i, R.id.tvTransNo));
            }
            assertEquals(rows[i][1], text(report.recyclerView, i, R.id.tvDebit));
            assertEquals(rows[i][2], text(report.recyclerView, i, R.id.tvCredit));
            assertEquals(rows[i][3], text(report.recyclerView, i, R.id.tvBalance));
            assertEquals(rows[i][4], text(report.recyclerView, i, R.id.tvStatus));
        }
        assertEquals(1375.0, server.state.store.StoreBalance, 0.001);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                text(report.recyclerView, 0, R.id.tvDateTime));

        // Searches match the status text, the transaction number and the amount, and each picks
        // out one row.
        search(report, "voided");
        assertEquals(1, report.adapter.getItemCount());
        assertEquals(voided, text(report.recyclerView, 0, R.id.tvTransNo));
        search(report, sold);
        assertEquals(1, report.adapter.getItemCount());
        search(report, "25.00");
        assertEquals(1, report.adapter.getItemCount());
        search(report, "");
        assertEquals(3, report.adapter.getItemCount());
    }

    @Test
    public void serverErrorIsShownAndClosesTheReport() {
        signedIn();
        server.state.expireTokens();

        StatementsReportActivity report = openReport(106, StatementsReportActivity.class);

        assertEquals("Session expired, please sign in again", pressOk());
        // Unlike the partner report, this report finishes after the error.
        assertTrue(report.isFinishing());
    }
}

/*
 * Checks the stock-out report opened with id 107: sales made through two kinds of server call must
 * come back as one row per product, ordered by provider and then by product name, with quantity
 * and formatted total, and the search box must narrow and restore the rows. A second test expires
 * the tokens first and expects the error dialog to close the report.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadatro.vivamerchant.activities.StockOutReportActivity;

import org.junit.Test;

/**
 * The stock-out report lists what was sold, sorted by provider then product, with a local search.
 */
public class ViewStockOutTest extends ReportTestCase {

    @Test
    public void listsTodaysSalesSortedByProviderThenProductAndSearches() throws Exception {
        signedIn();
        // The server lists products by id: 101, 202, 203, 301.
        sell(18, 202, 1);
        sell(18, 203, 2);
        call("api/Electronic/Vouchers", "{'productId':301,'quantity':1,'paymentMethod':0}");
        // Sold last, yet its provider comes first below, so the row order comes from the report's
        // sorting and not from the order of the sales.
        sell(1, 101, 3);

        StockOutReportActivity report = openReport(107, StockOutReportActivity.class);

        // Product names sort as text, so "Orbit top-up 10$" (product 203, two sold, 2 × 10 = 20.00
        // USD) comes before "Orbit top-up 5$".
        String[][] rows = {
                {"Cedar Mobile", "Cedar 10$ card", "3", "30.00 USD"},
                {"Game Vault", "Game Vault 20$ code", "1", "20.00 USD"},
                {"Orbit Telecom", "Orbit top-up 10$", "2", "20.00 USD"},
                {"Orbit Telecom", "Orbit top-up 5$", "1", "5.00 USD"}};
        assertEquals(4, report.adapter.getItemCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i][0], text(report.recyclerView, i, R.id.tvProviderName));
            assertEquals(rows[i][1], text(report.recyclerView, i, R.id.tvProductName));
            assertEquals(rows[i][2], text(report.recyclerView, i, R.id.tvQuantity));
            assertEquals(rows[i][3], text(report.recyclerView, i, R.id.tvTotal));
        }

        // Matching ignores case: "orbit" keeps both Orbit Telecom rows, "VAULT" keeps only Game
        // Vault, and an empty query brings back all four.
        search(report, "orbit");
        assertEquals(2, report.adapter.getItemCount());
        search(report, "VAULT");
        assertEquals(1, report.adapter.getItemCount());
        assertEquals("Game Vault 20$ code", text(report.recyclerView, 0, R.id.tvProductName));
        search(report, "");
        assertEquals(4, report.adapter.getItemCount());
    }

    @Test
    public void serverErrorIsShownAndClosesTheReport() {
        signedIn();
        server.state.expireTokens();

        StockOutReportActivity report = openReport(107, StockOutReportActivity.class);

        assertEquals("Session expired, please sign in again", pressOk());
        assertTrue(report.isFinishing());
    }
}

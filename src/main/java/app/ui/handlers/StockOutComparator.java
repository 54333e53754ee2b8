/*
 * Orders stock-out rows by provider name, then by product name, both ignoring case. The
 * constructor takes a report listener but keeps nothing.
 */
package app.ui.handlers;

import com.quadatro.vivamerchant.activities.StockOutReportActivity;
import com.quadatro.vivamerchant.models.StockOut;

import java.util.Comparator;

public class StockOutComparator implements Comparator<StockOut> {

  public StockOutComparator(StockOutReportActivity.StockOutReportListenerImpl listener) {
  }

  @Override
  public int compare(StockOut stockOut, StockOut stockOut2) {
    // Example: ("Acme","milk") against ("acme","Bread") ties on provider, then "Bread" sorts
    // first. A null name throws.
    int providerOrder = stockOut.ProviderName.compareToIgnoreCase(stockOut2.ProviderName);
    if (providerOrder == 0) {
      return stockOut.ProductName.compareToIgnoreCase(stockOut2.ProductName);
    }
    return providerOrder;
  }
}

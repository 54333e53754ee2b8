package app.ui.handlers;

import com.quadatro.vivamerchant.activities.StockOutReportActivity;
import com.quadatro.vivamerchant.models.StockOut;

import java.util.Comparator;

public class StockOutComparator implements Comparator<StockOut> {

  public StockOutComparator(StockOutReportActivity.StockOutReportListenerImpl listenerClass) {
  }

  @Override
  public int compare(StockOut stockOut, StockOut stockOut2) {
    int compFirst = stockOut.ProviderName.compareToIgnoreCase(stockOut2.ProviderName);
    if (compFirst == 0) {
      return stockOut.ProductName.compareToIgnoreCase(stockOut2.ProductName);
    }
    return compFirst;
  }
}

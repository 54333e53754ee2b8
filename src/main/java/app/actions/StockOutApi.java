package app.actions;

import com.quadatro.vivamerchant.models.StockOut;

import java.util.ArrayList;

/**
 * Declares the /api/store/stockout call for one store between the from and to dates.
 */
public interface StockOutApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.f_2("/api/store/stockout")
    f.b<ArrayList<StockOut>> getStockOuts(@f.r.t("storeId") long storeId, @f.r.t("from") String dateFrom, @f.r.t("to") String dateTo);
}

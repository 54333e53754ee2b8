/*
 * Retrofit GET for a store's stock-outs between two date strings, returning a list. It sends no
 * Authorization header, and the leading slash resolves the path from the host root rather than the
 * base URL's path.
 */
package app.actions;

import com.quadatro.vivamerchant.models.StockOut;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface StockOutApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/store/stockout")
    Call<ArrayList<StockOut>> getStockOuts(@Query("storeId") long storeId, @Query("from") String dateFrom, @Query("to") String dateTo);
}

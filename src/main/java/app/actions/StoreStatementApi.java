/*
 * Retrofit GET for a store statement over a date range. nextStoreId is always sent, while a null
 * storeId is left out of the query because Retrofit skips null query values.
 */
package app.actions;

import com.quadatro.vivamerchant.models.StoreStatement;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface StoreStatementApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/store/statement")
    Call<StoreStatement> getStoreStatement(@Query("nextStoreId") long nextId, @Query("from") String dateFrom, @Query("to") String dateTo, @Query("storeId") Long storeId);
}

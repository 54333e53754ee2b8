/*
 * Retrofit declaration of a GET that returns a store's most recent transactions. It takes the
 * store id and a count, sent as a string, as query parameters.
 */
package app.actions;

import com.quadatro.vivamerchant.models.ReportLastTransaction;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface LastTransactionApi {
    @GET("/api/partner/LastTransactions")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<ArrayList<ReportLastTransaction>> getLastTransactions(@Query("storeId") long storeId, @Query("count") String count);
}

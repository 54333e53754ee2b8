/*
 * Retrofit declaration of a GET that returns a store's partner transactions between the from and
 * to values, which are passed as query strings.
 */
package app.actions;

import com.quadatro.vivamerchant.models.PartnerTransaction;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface PartnerTransactionApi {
    @GET("/api/partner/transaction")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<ArrayList<PartnerTransaction>> getPartnerTransactions(@Query("storeId") long storeId, @Query("from") String from, @Query("to") String to);
}

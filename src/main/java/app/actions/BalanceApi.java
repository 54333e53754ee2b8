/*
 * Declares a Retrofit GET for the store balance, sending the caller's Authorization value as a
 * header and the store id as a query parameter.
 */
package app.actions;

import com.quadatro.vivamerchant.models.Balance;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The store's balance and available balance.
 */
public interface BalanceApi {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("api/Store/Balance")
    Call<Balance> getBalance(@Header("Authorization") String authorization, @Query("storeId") String storeId);
}

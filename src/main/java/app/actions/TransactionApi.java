/*
 * Retrofit declaration of the POST to api/NewVersionSale, which sends a Transaction with the
 * Authorization header and returns a Payment.
 */
package app.actions;

import com.quadatro.vivamerchant.models.Payment;
import com.quadatro.vivamerchant.models.Transaction;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TransactionApi {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/NewVersionSale")
    Call<Payment> submitTransaction(@Header("Authorization") String authorization, @Body Transaction transaction);
}

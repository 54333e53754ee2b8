/*
 * Retrofit declaration of the GET to api/VoidTransaction/Submit. It sends the Authorization header
 * with TransNb and LogType as query strings and returns a ClientBalance.
 */
package app.actions;

import com.quadatro.vivamerchant.models.ClientBalance;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface VoidTransactionApi {
    @GET("api/VoidTransaction/Submit")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<ClientBalance> submitVoidTransaction(@Header("Authorization") String authorization, @Query("TransNb") String transNb, @Query("LogType") String logType);
}

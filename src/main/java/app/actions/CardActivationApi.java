/*
 * Retrofit declaration for the card activation POST. It sends the Authorization header plus the
 * card number and PIN as the CardNb and PinCode queries, and parses the reply into a
 * ClientBalance.
 */
package app.actions;

import com.quadatro.vivamerchant.models.ClientBalance;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CardActivationApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/Card/Activation")
    Call<ClientBalance> activateCard(@Header("Authorization") String authHeader, @Query("CardNb") String cardNumber, @Query("PinCode") String pinCode);
}

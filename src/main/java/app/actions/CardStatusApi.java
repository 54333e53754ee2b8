/*
 * Retrofit GET for a card's status. It sends the Authorization header, with card number and PIN as
 * the CardNb and PinCode queries, and parses the reply into a Card.
 */
package app.actions;

import com.quadatro.vivamerchant.models.Card;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface CardStatusApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("api/Card/Status")
    Call<Card> getCardStatus(@Header("Authorization") String authHeader, @Query("CardNb") String cardNumber, @Query("PinCode") String pinCode);
}

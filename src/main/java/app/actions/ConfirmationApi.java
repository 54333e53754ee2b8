/*
 * Retrofit service that confirms a sale by posting to api/Sale/Confirmation with the Authorization
 * header and the transaction id as the transNb query parameter, returning ConfirmationFeedback.
 */
package app.actions;

import com.quadatro.vivamerchant.models.ConfirmationFeedback;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConfirmationApi
{
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/Sale/Confirmation")
    Call<ConfirmationFeedback> confirmTransaction(@Header("Authorization") String basicHeader, @Query("transNb") String transactionId);
}

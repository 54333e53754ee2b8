/*
 * Retrofit service that posts a Transfer to api/GSMTransfer with the given Authorization header
 * and reads the reply as a Payment.
 */
package app.actions;

import com.quadatro.vivamerchant.models.Payment;
import com.quadatro.vivamerchant.models.Transfer;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PaymentApi
{
    // Authenticated service method
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/GSMTransfer")
    Call<Payment> postPayment(@Header("Authorization") String basicHeader, @Body Transfer transfer);

}

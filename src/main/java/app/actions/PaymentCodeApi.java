/*
 * Retrofit POST that submits a PaymentCode as the JSON body under the Authorization header and
 * parses the reply into a PaymentCodePayResult.
 */
package app.actions;

import com.quadatro.vivamerchant.models.PaymentCode;
import com.quadatro.vivamerchant.models.PaymentCodePayResult;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PaymentCodeApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/partner/bill/paymentCode")
    Call<PaymentCodePayResult> submitPaymentCode(@Header("Authorization") String authHeader, @Body PaymentCode paymentCode);
}

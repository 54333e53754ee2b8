/*
 * Retrofit POST that pays a partner bill. It sends a Transfer as the JSON body with the
 * Authorization header and reads back a ClientBalance.
 */
package app.actions;

import com.quadatro.vivamerchant.models.ClientBalance;
import com.quadatro.vivamerchant.models.Transfer;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PartnerPayBillApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/PartnerPayBill")
    Call<ClientBalance> payBill(@Header("Authorization") String authHeader, @Body Transfer transfer);
}

/*
 * Retrofit POST that sends a JawalTransaction as the JSON body with the Authorization header and
 * returns the raw ResponseBody, leaving any parsing to the caller.
 */
package app.actions;

import com.quadatro.vivamerchant.models.JawalTransaction;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VoucherApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/Electronic/Vouchers")
    Call<ResponseBody> submitVoucher(@Header("Authorization") String authHeader, @Body JawalTransaction jawalTransaction);
}

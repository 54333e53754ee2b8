/*
 * Retrofit POST that sends a PhoneIdentity as the JSON body with the Authorization header and
 * parses the reply into a Verification. CardActivationTask uses it for its code request.
 */
package app.actions;

import com.quadatro.vivamerchant.models.PhoneIdentity;
import com.quadatro.vivamerchant.models.Verification;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VerificationCodeApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/Identity/VerificationCode")
    Call<Verification> requestVerificationCode(@Header("Authorization") String authHeader, @Body PhoneIdentity phoneIdentity);
}

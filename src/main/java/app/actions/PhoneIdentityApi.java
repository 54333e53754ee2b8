package app.actions;

import com.quadatro.vivamerchant.models.PhoneIdentityValidation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Checks the verification code sent to a phone against its reference.
 */
public interface PhoneIdentityApi {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/Identity/Validation")
    Call<ResponseBody> validatePhoneIdentity(@Header("Authorization") String authorization, @Body PhoneIdentityValidation validation);
}

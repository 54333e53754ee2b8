package app.actions;

import com.quadatro.vivamerchant.models.Activation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * First sign-in of a terminal: the activation code with the user name and encrypted password.
 */
public interface AccountVersionApi {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/AccountVersion")
    Call<ResponseBody> postAccountVersion(@Body Activation activation);
}

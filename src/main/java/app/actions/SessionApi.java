package app.actions;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Opens a session for a terminal that is already activated.
 */
public interface SessionApi {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/Session")
    Call<ResponseBody> openSession(@Header("Authorization") String authorization);
}

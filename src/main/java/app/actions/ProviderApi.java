/*
 * Retrofit declarations for api/Provider, with the Authorization header passed by the caller. GET
 * returns the list of providers, and POST sends a ProviderFeedback and returns the raw response
 * body.
 */
package app.actions;

import com.quadatro.vivamerchant.models.Provider;
import com.quadatro.vivamerchant.models.ProviderFeedback;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ProviderApi {
    @GET("api/Provider")
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<ArrayList<Provider>> getProviders(@Header("Authorization") String authorization);

    /**
     * Returns an untyped ResponseBody, so the caller has to read or close the body itself.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/Provider")
    Call<ResponseBody> submitProviderFeedback(@Header("Authorization") String authorization, @Body ProviderFeedback providerFeedback);
}

/*
 * Retrofit service for merchant logos: fetchLogos reads the list as SyncLogo objects, fetchLogo
 * reads one logo by logoId as a raw body, and uploadLogos posts a list of SyncLogo. Each call
 * sends the given Authorization header value.
 */
package app.actions;

import com.quadatro.vivamerchant.models.SyncLogo;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LogoApi
{
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("api/logos")
    Call<ArrayList<SyncLogo>> fetchLogos(@Header("Authorization") String basicHeader);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("api/logo")
    Call<ResponseBody> fetchLogo(@Header("Authorization") String basicHeader, @Query("logoId") String logoId);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/logo")
    Call<ResponseBody> uploadLogos(@Header("Authorization") String basicHeader, @Body ArrayList<SyncLogo> logos);

}

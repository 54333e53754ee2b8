/*
 * Retrofit GET for a magnetic card's balance. The authentication type and two identity strings go
 * out as the auth, identity1 and identity2 queries, and the reply is a ClientBalance.
 */
package app.actions;

import com.quadatro.vivamerchant.models.ClientBalance;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface MagneticCardApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("api/Store/MagneticCard")
    Call<ClientBalance> getMagneticCardBalance(@Header("Authorization") String authHeader, @Query("auth") int authenticationType, @Query("identity1") String identity1, @Query("identity2") String identity2);
}

package app.actions;

import com.quadatro.vivamerchant.models.BearerToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * OAuth password grant: the user name and the hashed password give a bearer token.
 */
public interface TokenApi {
    @FormUrlEncoded
    @POST("api/Token")
    Call<BearerToken> getToken(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);
}

/*
 * Declares a Retrofit GET of api/Terminal that turns an authorization value into the Terminal it
 * belongs to.
 */
package app.actions;

import com.quadatro.vivamerchant.models.Terminal;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;

/**
 * The signed-in terminal, with its store and company.
 */
public interface TerminalApi {
    /**
     * The Authorization value is sent exactly as passed; nothing is prefixed here.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @GET("api/Terminal")
    Call<Terminal> getTerminal(@Header("Authorization") String authorization);
}

package app.actions;

import com.quadatro.vivamerchant.models.PhoneIdentity;
import com.quadatro.vivamerchant.models.Verification;

/**
 * Declares the api/Identity/VerificationCode request, sending a PhoneIdentity with the
 * authorization header.
 */
public interface VerificationCodeApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.o("api/Identity/VerificationCode")
    f.b<Verification> requestVerificationCode(@f.r.i("Authorization") String authHeader, @f.r.a PhoneIdentity phoneIdentity);
}

package app.actions;

import com.quadatro.vivamerchant.models.ClientBalance;

/**
 * Declares the api/Card/Activation call, sending card number and PIN with the authorization
 * header.
 */
public interface CardActivationApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.o("api/Card/Activation")
    f.b<ClientBalance> activateCard(@f.r.i("Authorization") String authHeader, @f.r.t("CardNb") String cardNumber, @f.r.t("PinCode") String pinCode);
}

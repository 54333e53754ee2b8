package app.actions;

import com.quadatro.vivamerchant.models.Card;

/**
 * Declares the api/Card/Status lookup by card number and PIN, with the authorization header.
 */
public interface CardStatusApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.f_2("api/Card/Status")
    f.b<Card> getCardStatus(@f.r.i("Authorization") String authHeader, @f.r.t("CardNb") String cardNumber, @f.r.t("PinCode") String pinCode);
}

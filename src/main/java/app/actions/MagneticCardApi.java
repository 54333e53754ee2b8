package app.actions;

import com.quadatro.vivamerchant.models.ClientBalance;

public interface MagneticCardApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.f_2("api/Store/MagneticCard")
    f.b<ClientBalance> getMagneticCardBalance(@f.r.i("Authorization") String authHeader, @f.r.t("auth") int authenticationType, @f.r.t("identity1") String identity1, @f.r.t("identity2") String identity2);
}

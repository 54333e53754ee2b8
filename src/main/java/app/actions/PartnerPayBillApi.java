package app.actions;

import com.quadatro.vivamerchant.models.ClientBalance;
import com.quadatro.vivamerchant.models.Transfer;

public interface PartnerPayBillApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.o("api/PartnerPayBill")
    f.b<ClientBalance> payBill(@f.r.i("Authorization") String authHeader, @f.r.a Transfer transfer);
}

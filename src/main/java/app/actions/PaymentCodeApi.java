package app.actions;

import com.quadatro.vivamerchant.models.PaymentCode;
import com.quadatro.vivamerchant.models.PaymentCodePayResult;

public interface PaymentCodeApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.o("api/partner/bill/paymentCode")
    f.b<PaymentCodePayResult> submitPaymentCode(@f.r.i("Authorization") String authHeader, @f.r.a PaymentCode paymentCode);
}

package app.actions;

import com.quadatro.vivamerchant.models.StorePayment;

import java.util.ArrayList;

/**
 * Declares the /api/store/payment call for one store between the from and to dates.
 */
public interface StorePaymentApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.f_2("/api/store/payment")
    f.b<ArrayList<StorePayment>> getStorePayments(@f.r.t("storeId") long storeId, @f.r.t("from") String dateFrom, @f.r.t("to") String dateTo);
}

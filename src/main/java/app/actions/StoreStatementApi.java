package app.actions;

import com.quadatro.vivamerchant.models.StoreStatement;

/**
 * Declares the /api/store/statement call; storeId is a boxed Long, so callers can pass null,
 * unlike nextStoreId.
 */
public interface StoreStatementApi {

    @f.r.k("Content-Type: application/json;charset=UTF-8")
    @f.r.f_2("/api/store/statement")
    f.b<StoreStatement> getStoreStatement(@f.r.t("nextStoreId") long nextId, @f.r.t("from") String dateFrom, @f.r.t("to") String dateTo, @f.r.t("storeId") Long storeId);
}

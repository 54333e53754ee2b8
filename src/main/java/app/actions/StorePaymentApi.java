/*
 * Retrofit GET listing a store's payments between two date strings. It sends no Authorization
 * header, and the leading slash makes the path root-relative.
 */
package app.actions;

import com.quadatro.vivamerchant.models.StorePayment;

import java.util.ArrayList;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface StorePaymentApi {

    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("/api/store/payment")
    Call<ArrayList<StorePayment>> getStorePayments(@Query("storeId") long storeId, @Query("from") String dateFrom, @Query("to") String dateTo);
}

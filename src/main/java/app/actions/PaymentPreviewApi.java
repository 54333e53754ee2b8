package app.actions;

import com.quadatro.vivamerchant.models.ConfirmationFeedback;
import com.quadatro.vivamerchant.models.Transaction;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Prices a card payment (amount, discount, fees, total and points) without making it.
 */
public interface PaymentPreviewApi {
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("api/PartnerPayBill/Preview")
    Call<ConfirmationFeedback> previewPayment(@Header("Authorization") String authorization, @Body Transaction transaction);
}

package app.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.PaymentCode;
import com.quadatro.vivamerchant.models.PaymentCodePayResult;

import app.ui.handlers.PaymentCodeResultListener;
import app.util.AppUtils;

import retrofit2.Response;

/**
 * Pays the payment code with the typed amount; the work runs on SyncHelper.paymentCodeThread. On
 * success the transaction number is shown, and answering that dialog closes the screen with
 * RESULT_OK.
 */
public final class PaymentCodePayTask implements SyncHelper.AsyncTaskCallback {

    public final PaymentCodeResultListener listener;

    public final Activity activity;

    public final PaymentCode paymentCode;

    public PaymentCodePayTask(PaymentCodeResultListener listener, Activity activity, PaymentCode paymentCode) {
        this.listener = listener;
        this.activity = activity;
        this.paymentCode = paymentCode;
    }

    @Override
    public void onAlreadyRunning() {
        // nothing to show while a payment is already being sent
    }

    @Override
    public Thread createThread(Runnable runnable) {
        // Stored in SyncHelper.paymentCodeThread; onFinished sets it back to null.
        SyncHelper.paymentCodeThread = new Thread(runnable);
        return SyncHelper.paymentCodeThread;
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError) {
        AppUtils.handleApiError(listener.activity.context, exception);
    }

    @Override
    public void onSuccess(Object... results) {
        PaymentCodePayResult result = (PaymentCodePayResult) results[0];
        AppUtils.showAlertDialog(listener.activity.context, null,
                activity.getString(R.string.tlpmerchant_msg_payment_code_paid_x, result.storeTransNb), listener);
    }

    @Override
    public void onFinished() {
        SyncHelper.paymentCodeThread = null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs preferences) {
        return false;
    }

    @Override
    public Object[] doSync(MerchantPrefs preferences) throws Exception {
        CodedException error;
        try {
            PaymentCodeApi paymentCodeApi = AppUtils.createAuthorizedClient(activity).create(PaymentCodeApi.class);
            Response<PaymentCodePayResult> response = paymentCodeApi.submitPaymentCode(preferences.getAuthorizationHeader(), paymentCode).execute();
            // Only 200 is accepted; a 200 with a null result still becomes the generic error.
            if (response.code() == 200) {
                PaymentCodePayResult result = response.body();
                if (result != null) {
                    return new Object[] {result};
                }
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            } else {
                error = AppUtils.parseErrorResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // An error without a message is replaced by the generic error text, keeping its errorCode.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred))
                : error;
    }
}

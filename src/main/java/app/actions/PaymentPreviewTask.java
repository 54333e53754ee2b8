/*
 * Previews a payment before it is confirmed, as one SyncHelper task callback. doSync posts the
 * Transaction to the preview endpoint on a worker thread and returns the ConfirmationFeedback in a
 * one-element array. onSuccess fills a preview layout with the method, amount, discount, fees,
 * total and points, then shows it in a dialog whose confirmation is handled by
 * PaymentConfirmCallback. Errors go to AppUtils.handleApiError. The shared
 * SyncHelper.paymentPreviewThread field is set in createThread and cleared in onFinished.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.ui.handlers.PaymentConfirmCallback;
import app.util.AppUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.PaymentActivity;
import com.quadatro.vivamerchant.activities.PaymentCallback;
import com.quadatro.vivamerchant.models.ConfirmationFeedback;
import com.quadatro.vivamerchant.models.Transaction;

import retrofit2.Response;

public final class PaymentPreviewTask implements SyncHelper.AsyncTaskCallback {
    public final Activity activity;
    public final Transaction transaction;
    public final SyncHelper.PaymentHost host;

    public PaymentPreviewTask(SyncHelper.PaymentHost host, Activity activity, Transaction transaction) {
        this.host = host;
        this.activity = activity;
        this.transaction = transaction;
    }

    @Override
    public void onAlreadyRunning() {
        // Nothing to show while a preview is already running.
    }

    @Override
    public Thread createThread(Runnable r) {
        Thread thread = new Thread(r);
        // Stores the worker thread in the shared static field; onFinished resets it to null.
        SyncHelper.paymentPreviewThread = thread;
        return thread;
    }

    @Override
    public void onFailure(Exception e, boolean showNoConnectionError) {
        // host must be a PaymentCallback, because the cast is used to reach the activity context.
        AppUtils.handleApiError(((PaymentCallback) this.host).activity.context, e);
    }

    @Override
    public void onSuccess(Object... extras) {
        // extras[0] is the ConfirmationFeedback returned by doSync.
        ConfirmationFeedback feedback = (ConfirmationFeedback) extras[0];
        PaymentActivity paymentActivity = ((PaymentCallback) this.host).activity;
        View content = paymentActivity.getLayoutInflater().inflate(R.layout.view_preview_pay_trans, null, false);
        TextView txtPaymentMethod = content.findViewById(R.id.txtPaymentMethod);
        TextView txtAmount = content.findViewById(R.id.txtAmount);
        TextView txtTransDiscount = content.findViewById(R.id.txtTransDiscount);
        TextView txtTransFees = content.findViewById(R.id.txtTransFees);
        TextView txtTransTotal = content.findViewById(R.id.txtTransTotal);
        TextView txtTitlePoints = content.findViewById(R.id.txtTitlePoints);
        TextView txtPoints = content.findViewById(R.id.txtPoints);
        TextView txtTotalPoints = content.findViewById(R.id.txtTotalPoints);
        // The points title depends on the payment method's ordinal: 0 shows the earned-points
        // title and 2 shows the used-points title. Any other value, such as 1, keeps the title set
        // in the layout.
        int ordinal = paymentActivity.paymentMethod.ordinal();
        if (ordinal != 0) {
            if (ordinal == 2) {
                txtTitlePoints.setText(R.string.tlpmerchant_txt_title_used_points);
            }
        } else {
            txtTitlePoints.setText(R.string.tlpmerchant_txt_title_earned_points);
        }
        txtPaymentMethod.setText(paymentActivity.paymentMethod.getName(paymentActivity.context));
        // Money values are formatted with 2 decimal places and followed by a space and the
        // currency id. Points use 0 decimal places and no currency.
        txtAmount.setText(AppUtils.formatAmount(String.valueOf(paymentActivity.amount), 2) + " " + paymentActivity.currencyId);
        txtTransDiscount.setText(AppUtils.formatAmount(String.valueOf(feedback.getTransDiscount()), 2) + " " + paymentActivity.currencyId);
        txtTransFees.setText(AppUtils.formatAmount(String.valueOf(feedback.getTransFees()), 2) + " " + paymentActivity.currencyId);
        txtTransTotal.setText(AppUtils.formatAmount(String.valueOf(feedback.getTransTotal()), 2) + " " + paymentActivity.currencyId);
        txtPoints.setText(AppUtils.formatAmount(String.valueOf(feedback.getPointsAmount()), 0));
        txtTotalPoints.setText(AppUtils.formatAmount(String.valueOf(feedback.getTotalPointsAmount()), 0));
        // The same feedback object is passed to PaymentConfirmCallback, so the confirm step works
        // on the values shown in the preview.
        AppUtils.showViewDialog(paymentActivity.context, R.string.tlpmerchant_title_transaction_preview, content,
                new PaymentConfirmCallback(paymentActivity, feedback));
    }

    @Override
    public void onFinished() {
        SyncHelper.paymentPreviewThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs storage) {
        try {
            return new Object[]{submitTransaction(this.activity, storage, this.transaction)};
        } catch (Throwable t) {
            // sneakyThrow passes the checked CodedException on unchanged through this interface
            // method.
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs storage) {
        // A preview is never skipped; doSync always runs.
        return false;
    }

    /**
     * Returns the feedback only for an HTTP 200 response with a non-null body. Every other outcome
     * ends in a thrown CodedException.
     */
    private static ConfirmationFeedback submitTransaction(Activity activity, MerchantPrefs storage, Transaction transaction) throws CodedException {
        CodedException error;
        try {
            Response<ConfirmationFeedback> response = AppUtils.createClient(activity).create(PaymentPreviewApi.class)
                    .previewPayment(storage.getAuthorizationHeader(), transaction).execute();
            if (response.code() == 200) {
                ConfirmationFeedback feedback = response.body();
                if (feedback != null) {
                    return feedback;
                }
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            } else {
                // On a non-200 status, the error code and message are parsed from the response.
                error = AppUtils.parseErrorResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // A blank message becomes the generic error text, and the original error code is kept.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred)) : error;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

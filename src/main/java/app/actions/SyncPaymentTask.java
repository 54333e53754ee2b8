package app.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.database.TicketDao;
import app.models.Transaction2;
import app.ui.handlers.PaymentResultHandler;
import app.ui.handlers.SaleResultRunnable;
import app.util.AppUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.models.JawalPayment;
import com.quadatro.vivamerchant.models.JawalTransaction;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Sells an online e-voucher (bill payment): posts the voucher request built from the
 * BillPaymentRequest, reads the JawalPayment answer, saves it as a ticket and opens that ticket;
 * the work runs on SyncHelper.billPaymentThread.
 */
public final class SyncPaymentTask implements SyncHelper.AsyncTaskCallback {
    public final PaymentResultHandler owner;
    public final Activity activity;
    public final SyncHelper.BillPaymentRequest request;

    public SyncPaymentTask(PaymentResultHandler owner, Activity activity, SyncHelper.BillPaymentRequest request) {
        this.owner = owner;
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onAlreadyRunning() {
        // Nothing to show while a payment is already running.
    }

    @Override
    public Thread createThread(Runnable r) {
        Thread thread = new Thread(r);
        SyncHelper.billPaymentThread = thread;
        return thread;
    }

    @Override
    public void onFailure(Exception e, boolean showNoConnectionError) {
        AppUtils.handleApiError(owner.activity.context, e);
    }

    @Override
    public void onSuccess(Object... extras) {
        // Index 1 is the saved ticket, as returned by doSync.
        Transaction2 transaction = (Transaction2) extras[1];
        SaleProductActivity saleActivity = owner.activity;
        saleActivity.runOnUiThread(new SaleResultRunnable(saleActivity, transaction));
    }

    @Override
    public void onFinished() {
        SyncHelper.billPaymentThread = null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs storage) {
        return false;
    }

    @Override
    public Object[] doSync(MerchantPrefs storage) throws Exception {
        CodedException error;
        try {
            JawalTransaction jawalTransaction = new JawalTransaction();
            jawalTransaction.setProductId(request.product.getProductId());
            jawalTransaction.setQuantity(request.quantity);
            jawalTransaction.setAmount(request.amount);
            jawalTransaction.setPaymentMethod(request.paymentMethod.getId());
            jawalTransaction.setPaymentProviderId(1);
            // A card payment carries the card identity; a wallet payment carries none.
            if (!TextUtils.isEmpty(request.identity1)) {
                jawalTransaction.setAuthType(request.authenticationType);
                jawalTransaction.setAuthValue1(request.identity1);
                jawalTransaction.setAuthValue2(request.identity2);
            }
            Response<ResponseBody> response = AppUtils.createClient(activity).create(VoucherApi.class)
                    .submitVoucher(storage.getAuthorizationHeader(), jawalTransaction).execute();
            if (response.code() == 200) {
                ResponseBody body = response.body();
                JawalPayment payment = body != null ? new Gson().fromJson(body.string(), JawalPayment.class) : null;
                if (payment != null && !TextUtils.isEmpty(payment.getStoreTransNumber())) {
                    Transaction2 transaction = new Transaction2(payment.getStoreTransNumber(),
                            Transaction2.TransactionType.ONLINE_VOUCHER.code, payment);
                    // The answer names no product; the ticket screen finds the logos by it.
                    transaction.items.get(0).setProductId(request.product.getProductId());
                    TicketDao.save(activity, transaction, true);
                    return new Object[]{payment, transaction};
                }
                // An answer without a transaction number sold nothing; its message, if any, says why.
                error = new CodedException(payment != null && !TextUtils.isEmpty(payment.getMessage())
                        ? payment.getMessage() : activity.getString(R.string.tlpmerchant_err_error_occurred));
            } else {
                error = AppUtils.parseErrorResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // As for the other sales, a timeout points the user to the last-transactions report.
        if (TextUtils.equals(error.getMessage(), activity.getString(R.string.tlpmerchant_msg_please_try_again_later))) {
            error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_check_last_trans_rep));
        }
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred)) : error;
    }
}

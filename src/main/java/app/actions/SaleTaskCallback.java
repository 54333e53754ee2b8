/*
 * Runs a sale in two server steps on a worker thread, as one SyncHelper task callback. doSync
 * first posts the payment, as a Transfer for transaction-type ordinal 2 or as a Transaction for
 * ordinals 0, 1 and 3. It then confirms the sale using the store transaction number from that
 * payment, saves the resulting Transaction2 through TicketDao, and returns the Payment and the
 * Transaction2. The uiEnabled flag decides whether failures and results reach the screen. The
 * shared SyncHelper.saleThread field is set in createThread and cleared in onFinished.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;

import app.database.TicketDao;
import app.models.Transaction2;
import app.ui.handlers.SaleHandler;
import app.ui.handlers.SaleResultRunnable;
import app.util.AppUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.models.ConfirmationFeedback;
import com.quadatro.vivamerchant.models.Payment;
import com.quadatro.vivamerchant.models.Transaction;
import com.quadatro.vivamerchant.models.Transfer;

import retrofit2.Response;

public final class SaleTaskCallback implements SyncHelper.AsyncTaskCallback {
    public final Activity activity;
    public final SyncHelper.SaleRequest request;
    public final SyncHelper.SaleHost owner;
    /**
     * When false, onFailure and onSuccess do nothing visible, though the sale and the saved ticket
     * still happen in doSync.
     */
    public final boolean uiEnabled;

    public SaleTaskCallback(boolean uiEnabled, SyncHelper.SaleHost owner, SyncHelper.SaleRequest request, Activity activity) {
        this.uiEnabled = uiEnabled;
        this.owner = owner;
        this.request = request;
        this.activity = activity;
    }

    @Override
    public void onAlreadyRunning() {
        // Nothing to show while a sale is already running.
    }

    @Override
    public Thread createThread(Runnable r) {
        Thread thread = new Thread(r);
        // Stores the worker thread in the shared static field; onFinished sets it back to null.
        SyncHelper.saleThread = thread;
        return thread;
    }

    @Override
    public void onFailure(Exception e, boolean showNoConnectionError) {
        if (this.uiEnabled) {
            // owner must be a SaleHandler, because the cast is used to reach the sale activity's
            // context.
            AppUtils.handleApiError(((SaleHandler) this.owner).activity.context, e);
        }
    }

    @Override
    public void onSuccess(Object... extras) {
        if (this.uiEnabled) {
            // extras[1] is the confirmed Transaction2. extras[0], the Payment, is not used here.
            Transaction2 transaction = (Transaction2) extras[1];
            SaleProductActivity saleActivity = ((SaleHandler) this.owner).activity;
            // The result screen update is posted to the UI thread through the sale activity.
            saleActivity.runOnUiThread(new SaleResultRunnable(saleActivity, transaction));
        }
    }

    @Override
    public void onFinished() {
        SyncHelper.saleThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs storage) {
        try {
            Payment payment;
            // The transaction type's ordinal picks the request. For example, ordinal 2 posts a
            // Transfer, ordinal 1 posts a Transaction, and ordinal 4 or higher throws an exception
            // with the "unknown" string.
            int ordinal = this.request.transactionType.ordinal();
            if (ordinal == 2) {
                payment = postTransfer(this.activity, this.request, storage);
            } else if (ordinal == 0 || ordinal == 1 || ordinal == 3) {
                payment = postTransaction(this.activity, this.request, storage);
            } else {
                throw new Exception(this.activity.getString(R.string.tlpmerchant_unknown));
            }
            // The confirm step reads transNumber from the shared request, so it must be set from
            // the payment before confirmSale runs.
            this.request.transNumber = payment.getStoreTransNumber();
            // Confirmation happens only after the payment call returns a body. If the payment step
            // throws, no confirm request is made and nothing is saved.
            Transaction2 transaction = confirmSale(this.activity, this.request, storage);
            return new Object[]{payment, transaction};
        } catch (Throwable t) {
            // sneakyThrow passes the CodedException, or the unknown-type Exception, on unchanged.
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs storage) {
        return false;
    }

    /**
     * Builds a Transfer from the request, with the phone number as the destination. It returns the
     * Payment only for an HTTP 200 response with a body and throws a CodedException otherwise.
     */
    private static Payment postTransfer(Activity activity, SyncHelper.SaleRequest request, MerchantPrefs storage) throws CodedException {
        CodedException error;
        try {
            PaymentApi api = AppUtils.createClient(activity).create(PaymentApi.class);
            Transfer transfer = new Transfer();
            transfer.setIdentification(request.identification);
            transfer.setProductId(request.product.getProductId());
            transfer.setQuantity(request.quantity);
            transfer.setPaymentMethod(request.paymentMethod.getId());
            // No coupon PIN is sent with the transfer.
            transfer.setCouponPinCode(null);
            transfer.setCellNbTo(request.phoneNumber);
            transfer.setAmount(request.quantity);
            Response<Payment> response = api.postPayment(storage.getAuthorizationHeader(), transfer).execute();
            if (response.code() == 200) {
                Payment payment = response.body();
                if (payment != null) {
                    return payment;
                }
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            } else {
                error = AppUtils.parseErrorResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred)) : error;
    }

    /**
     * Builds a Transaction from the request's product XML, features, payment method and service,
     * then posts it. It returns the Payment only for an HTTP 200 response with a body.
     */
    private static Payment postTransaction(Activity activity, SyncHelper.SaleRequest request, MerchantPrefs storage) throws CodedException {
        CodedException error;
        try {
            TransactionApi api = AppUtils.createClient(activity).create(TransactionApi.class);
            // request.phoneNumber must not be null, because trim() is called on it. A blank number
            // becomes null; for example, "  " trims to "", which is then sent as null.
            String phoneNumber = request.phoneNumber.trim();
            String gsmNumber = TextUtils.isEmpty(phoneNumber) ? null : phoneNumber;
            Transaction transaction = new Transaction();
            transaction.setIdentification(request.identification);
            transaction.setProductXML(request.productXml);
            transaction.setProductFeatures(request.productFeatures);
            transaction.setPaymentMethod(request.paymentMethod.getId());
            transaction.setCouponPinCode(null);
            transaction.setGSMNumber(gsmNumber);
            transaction.setServiceId(request.service.getId());
            Response<Payment> response = api.submitTransaction(storage.getAuthorizationHeader(), transaction).execute();
            if (response.code() == 200) {
                Payment payment = response.body();
                if (payment != null) {
                    return payment;
                }
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            } else {
                error = AppUtils.parseErrorResponse(response);
                // Point the user to the last-transactions report instead of asking to retry.
                if (TextUtils.equals(error.getMessage(), activity.getString(R.string.tlpmerchant_msg_please_try_again_later))) {
                    error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_check_last_trans_rep));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
            // Exceptions whose message is the "try again later" text get the same remap to the
            // last-transactions-report hint as error responses.
            if (TextUtils.equals(error.getMessage(), activity.getString(R.string.tlpmerchant_msg_please_try_again_later))) {
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_check_last_trans_rep));
            }
        }
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred)) : error;
    }

    /**
     * Confirms the sale by its store transaction number. On an HTTP 200 response with a body, it
     * builds a Transaction2 and saves it through TicketDao before returning it, so a confirmed
     * sale is stored before the UI is told.
     */
    private static Transaction2 confirmSale(Activity activity, SyncHelper.SaleRequest request, MerchantPrefs storage) throws CodedException {
        CodedException error;
        try {
            Response<ConfirmationFeedback> response = AppUtils.createClient(activity).create(ConfirmationApi.class)
                    .confirmTransaction(storage.getAuthorizationHeader(), request.transNumber).execute();
            if (response.code() == 200) {
                ConfirmationFeedback feedback = response.body();
                if (feedback != null) {
                    Transaction2.TransactionType type = request.transactionType;
                    // A null transaction type is stored as -1 rather than as a type code.
                    int typeValue = type != null ? type.code : -1;
                    Transaction2 transaction = new Transaction2(request.transNumber, typeValue, feedback);
                    TicketDao.save(activity, transaction, true);
                    return transaction;
                }
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            } else {
                error = AppUtils.parseErrorResponse(response);
                // A "try again later" reply at confirm time is replaced with the hint to check the
                // last-transactions report.
                if (TextUtils.equals(error.getMessage(), activity.getString(R.string.tlpmerchant_msg_please_try_again_later))) {
                    error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_check_last_trans_rep));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
            if (TextUtils.equals(error.getMessage(), activity.getString(R.string.tlpmerchant_msg_please_try_again_later))) {
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_check_last_trans_rep));
            }
        }
        // A blank message becomes the generic error text, and the parsed error code is kept.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred)) : error;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

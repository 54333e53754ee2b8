/*
 * Pays a bill in two server calls on a worker thread, then records the outcome locally. doSync
 * posts the Transfer to PartnerPayBillApi and takes the store transaction number from the returned
 * ClientBalance. It confirms that number through ConfirmationApi and builds a Transaction2 from
 * the feedback, which TicketDao saves. Success needs all three steps. onSuccess then posts an
 * OpenTicketRunnable for the saved transaction to the payment activity's UI thread.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.PaymentActivity;
import com.quadatro.vivamerchant.models.ClientBalance;
import com.quadatro.vivamerchant.models.ConfirmationFeedback;
import com.quadatro.vivamerchant.models.PaymentMethod;
import com.quadatro.vivamerchant.models.Transfer;

import app.models.Transaction2;
import app.database.TicketDao;
import app.ui.handlers.OpenTicketRunnable;
import app.ui.handlers.PaymentListener;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Pays a bill with the transfer, confirms the resulting transaction, then stores it as a ticket;
 * the work runs on SyncHelper.payBillThread.
 */
public final class PaymentTask implements SyncHelper.AsyncTaskCallback {

    /**
     * Used on the worker thread for the Retrofit client, error strings and the TicketDao save.
     */
    public final Activity activity;

    /**
     * Sent as the pay request body. It is read again afterwards for its payment method and, as a
     * fallback card number, its identification's identity1.
     */
    public final Transfer transfer;

    /**
     * Cast to PaymentListener in onFailure and onSuccess, so other PaymentTaskHost implementations
     * fail there with a ClassCastException.
     */
    public final SyncHelper.PaymentTaskHost presenter;

    public PaymentTask(SyncHelper.PaymentTaskHost presenter, Activity activity, Transfer transfer) {
        this.presenter = presenter;
        this.activity = activity;
        this.transfer = transfer;
    }

    @Override
    public void onAlreadyRunning() {
        presenter.getClass();
    }

    @Override
    public Thread createThread(Runnable runnable) {
        // Stored in SyncHelper.payBillThread; onFinished sets it back to null.
        SyncHelper.payBillThread = new Thread(runnable);
        return SyncHelper.payBillThread;
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError) {
        // showNoConnectionError is ignored; every failure goes to AppUtils.handleApiError.
        AppUtils.handleApiError(((PaymentListener) presenter).activity.context, exception);
    }

    @Override
    public void onSuccess(Object... results) {
        ClientBalance clientBalance = (ClientBalance) results[0];
        // results[1] is the Transaction2 that doSync already saved as a ticket.
        Transaction2 transaction = (Transaction2) results[1];
        PaymentActivity paymentActivity = ((PaymentListener) presenter).activity;
        // The ticket is opened through runOnUiThread on the payment activity.
        paymentActivity.runOnUiThread(new OpenTicketRunnable(paymentActivity, transaction));
    }

    @Override
    public void onFinished() {
        SyncHelper.payBillThread = null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs preferences) {
        return false;
    }

    @Override
    public Object[] doSync(MerchantPrefs preferences) {
        try {
            ClientBalance clientBalance = null;
            String transactionNumber = null;

            CodedException e = null;

            // Send transfer to pay the bill
            try {
                PartnerPayBillApi partnerPayBillApi = AppUtils.createAuthorizedClient(activity).create(PartnerPayBillApi.class);
                Call<ClientBalance> balanceCall = partnerPayBillApi.payBill(preferences.getAuthorizationHeader(), transfer);
                Response<ClientBalance> balanceResponse = balanceCall.execute();
                // Only status 200 with a non-null body counts as a paid bill.
                if (balanceResponse.code() == 200) {
                    clientBalance = balanceResponse.body();
                    if (clientBalance == null) {
                        e = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
                    }
                } else {
                    e = AppUtils.parseErrorResponse(balanceResponse);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                e = new CodedException(AppUtils.getErrorMessage(activity, ex));
            }
            // The store transaction number from the pay response is the key for the confirmation
            // call. Without a balance the method throws before confirming anything.
            if (clientBalance != null) {
                transactionNumber = clientBalance.getStoreTransNb();
            } else {
                if (TextUtils.isEmpty(e.getMessage())) {
                    throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                }
                throw e;
            }

            // Confirm the transaction if first transaction attempt succeeded
            PaymentMethod paymentMethod = PaymentMethod.get(transfer.getPaymentMethod());
            Transaction2 transaction = null;
            ConfirmationFeedback feedback = null;
            // saved, not transaction, decides success. The transaction object exists before
            // TicketDao.save runs, and a failed save must still count as a failure.
            boolean saved = false;
            // Prefers the card number returned by the server. If it is null or empty, the
            // transfer's identification identity1 is used instead.
            String cardNumber = !TextUtils.isEmpty(clientBalance.getCardNumber()) ?
                    clientBalance.getCardNumber() :
                    transfer.getIdentification().getIdentity1();
            String expirationDate = clientBalance.getCardExpiration();
            try {
                ConfirmationApi confirmationApi = AppUtils.createAuthorizedClient(activity).create(ConfirmationApi.class);
                // Errors from this point on still throw, even though the pay call already got a
                // 200.
                Call<ConfirmationFeedback> transactionCall = confirmationApi.confirmTransaction(preferences.getAuthorizationHeader(), transactionNumber);
                Response<ConfirmationFeedback> balanceResponse = transactionCall.execute();
                if (balanceResponse.code() == 200) {
                    feedback = balanceResponse.body();
                    if (feedback != null) {
                        // Typed by the PARTNER_PAY_BILL code and built from the confirmation
                        // feedback.
                        transaction = new Transaction2(transactionNumber, Transaction2.TransactionType.PARTNER_PAY_BILL.code, feedback);
                        // Stores the number masked by AppUtils.maskText, joined to the expiration
                        // date by DateFormats.delimiter.
                        transaction.cardNumber = AppUtils.maskText(cardNumber, 4, true) + DateFormats.delimiter + expirationDate;
                        // The one-letter product name is chosen only by whether the transfer's
                        // payment method is SALE_PAY_CASH.
                        transaction.productName = paymentMethod == PaymentMethod.SALE_PAY_CASH ? "e" : "u";

                        // Save transaction locally - considered success only if the storage operation succeeds
                        TicketDao.save(activity, transaction, true);
                        // Reached only if TicketDao.save returned without throwing. An exception
                        // there lands in the catch below and leaves saved false.
                        saved = true;
                    } else {
                        e = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
                    }
                } else {
                    e = AppUtils.parseErrorResponse(balanceResponse);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                e = new CodedException(AppUtils.getErrorMessage(activity, ex));
            }
            if (!saved) {
                // A null or empty message is replaced by the generic error string, keeping the
                // errorCode.
                if (TextUtils.isEmpty(e.getMessage())) {
                    throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                }
                throw e;
            }
            // Both values are returned, and onSuccess reads the transaction as results[1].
            return new Object[] {clientBalance, transaction};
        } catch (Throwable undeclared) {
            // Rethrows any Throwable unchanged through the undeclared-throw helper.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Makes one void request for a transaction number on a worker thread and handles the reply in one
 * of two ways. With no confirmListener, doSync asks for a preview, and onSuccess fills a dialog
 * with the number and formatted amount and attaches a new VoidConfirmListener. With a
 * confirmListener set, doSync sends the other mode value, and onSuccess hands the returned
 * ClientBalance to that listener's openTicket. Which path runs depends only on whether
 * confirmListener is null.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.CancelTransActivity;
import com.quadatro.vivamerchant.models.ClientBalance;

import app.ui.handlers.VoidConfirmListener;
import app.ui.handlers.VoidTransactionScreen;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Asks the server to void one transaction, then shows a preview dialog whose VoidConfirmListener
 * gets the transaction number; the work runs on SyncHelper.voidTransactionThread.
 */
public final class VoidTransactionTask implements SyncHelper.AsyncTaskCallback {

    /**
     * Sent to the server in doSync. The preview dialog instead shows the transaction number held
     * by the screen.
     */
    public final String transactionNumber;

    /**
     * Cast to VoidTransactionScreen in onFailure and onSuccess, so other VoidTransactionHost
     * implementations fail there with a ClassCastException.
     */
    public final SyncHelper.VoidTransactionHost presenter;

    public final Activity activity;

    /** Set by the preview's Confirm: the call then makes the void itself and opens its ticket. */
    public VoidConfirmListener confirmListener;

    public VoidTransactionTask(SyncHelper.VoidTransactionHost presenter, Activity activity, String transactionNumber) {
        this.presenter = presenter;
        this.activity = activity;
        this.transactionNumber = transactionNumber;
    }

    @Override
    public void onAlreadyRunning() {
        presenter.getClass();
    }

    @Override
    public Thread createThread(Runnable runnable) {
        // Stored in SyncHelper.voidTransactionThread; onFinished sets it back to null.
        SyncHelper.voidTransactionThread = new Thread(runnable);
        return SyncHelper.voidTransactionThread;
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError) {
        // showNoConnectionError is ignored; every failure goes to AppUtils.handleApiError.
        AppUtils.handleApiError(((VoidTransactionScreen) presenter).activity.context, exception);
    }

    @Override
    public void onSuccess(Object... results) {
        ClientBalance transaction = (ClientBalance) results[0];
        // A set confirmListener skips the preview: the reply goes straight to openTicket and no
        // dialog is shown.
        if (confirmListener != null) {
            confirmListener.openTicket(transaction);
            return;
        }
        VoidTransactionScreen screen = (VoidTransactionScreen) presenter;
        CancelTransActivity cancelActivity = screen.activity;
        // Taken from the screen, not from this task's transactionNumber field, and passed to the
        // new VoidConfirmListener.
        String transNb = screen.transactionNumber;
        double amount = transaction.getTransactionAmount();
        // Inflated with a null parent and attachToRoot false, so the returned view is not attached
        // to any parent.
        View view = cancelActivity.getLayoutInflater().inflate(R.layout.view_preview_void_trans, null, false);
        TextView txtTransNb = view.findViewById(R.id.txtTransNb);
        TextView txtAmount = view.findViewById(R.id.txtAmount);
        txtTransNb.setText(transNb);
        // The amount goes through AppUtils.formatAmount with 2 as its second argument, followed by
        // a space and the activity's currencyId.
        txtAmount.setText(AppUtils.formatAmount(String.valueOf(amount), 2) + " " + cancelActivity.currencyId);
        AppUtils.showViewDialog(cancelActivity.context, R.string.tlpmerchant_title_void_transaction_preview, view,
                new VoidConfirmListener(cancelActivity, transNb));
    }

    @Override
    public void onFinished() {
        SyncHelper.voidTransactionThread = null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs preferences) {
        return false;
    }

    @Override
    public Object[] doSync(MerchantPrefs preferences) {
        try {
            ClientBalance transaction = null;
            CodedException e = null;
            try {
                VoidTransactionApi voidTransactionApi = AppUtils.createAuthorizedClient(activity).create(VoidTransactionApi.class);
                // The third argument is the literal four-character string "null", not a null
                // reference, for the preview; the void itself sends the Transaction LogType 327.
                Call<ClientBalance> voidCall = voidTransactionApi.submitVoidTransaction(
                        preferences.getAuthorizationHeader(),
                        transactionNumber,
                        confirmListener == null ? "null" : "327");
                Response<ClientBalance> voidResponse = voidCall.execute();
                // Only status 200 with a non-null body counts as success. Any other status is
                // parsed by AppUtils.parseErrorResponse.
                if (voidResponse.code() == 200) {
                    transaction = voidResponse.body();
                    if (transaction == null) {
                        e = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
                    }
                } else {
                    e = AppUtils.parseErrorResponse(voidResponse);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                e = new CodedException(AppUtils.getErrorMessage(activity, ex));
            }
            if (transaction == null) {
                // A null or empty message is replaced by the generic error string, keeping the
                // errorCode.
                if (TextUtils.isEmpty(e.getMessage())) {
                    throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                }
                throw e;
            }
            // onSuccess reads this single element as results[0].
            return new Object[] {transaction};
        } catch (Throwable undeclared) {
            // Rethrows any Throwable unchanged through the undeclared-throw helper.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown unchanged.
        throw (T) thrown;
    }
}

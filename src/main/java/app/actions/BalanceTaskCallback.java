/*
 * Fetches the store's balance on a worker thread and shows it in a dialog, as one SyncHelper task
 * callback. isSyncSkipped reports the task as skipped when the merchant storage has no terminal.
 * doSync calls the balance endpoint with the terminal's store id and returns the Balance in a
 * one-element array. onSuccess reads that array to build the dialog, and onFailure passes the
 * error to AppUtils.handleApiError. The thread made by createThread is stored in the shared
 * SyncHelper.balanceThread field, and onFinished clears it.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.ProfileCallback;
import com.quadatro.vivamerchant.models.Balance;

import retrofit2.Response;

public final class BalanceTaskCallback implements SyncHelper.AsyncTaskCallback {
    public final Activity activity;
    public final SyncHelper.ProfileHost host;

    public BalanceTaskCallback(SyncHelper.ProfileHost host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onAlreadyRunning() {
        // host must be a ProfileCallback, because the cast is used to reach the activity context
        // for the toast.
        AppUtils.showToast(((ProfileCallback) this.host).activity.context, R.string.tlpmerchant_msg_operation_already_in_task, Toast.LENGTH_LONG);
    }

    @Override
    public Thread createThread(Runnable r) {
        Thread thread = new Thread(r);
        // Stores the new worker thread in a static field shared through SyncHelper; onFinished
        // sets it back to null.
        SyncHelper.balanceThread = thread;
        return thread;
    }

    @Override
    public void onFailure(Exception e, boolean showNoConnectionError) {
        AppUtils.handleApiError(((ProfileCallback) this.host).activity.context, e);
    }

    @Override
    public void onSuccess(Object... extras) {
        // extras[0] is the Balance placed in the array by doSync.
        Balance balance = (Balance) extras[0];
        ProfileCallback callback = (ProfileCallback) this.host;
        // Both balances are formatted with 2 decimal places and then inserted into the message
        // with the profile's currency id.
        String storeBalance = AppUtils.formatAmount(String.valueOf(balance.StoreBalance), 2);
        String availableBalance = AppUtils.formatAmount(String.valueOf(balance.AvailableBalance), 2);
        String currencyId = callback.activity.profile.getCurrencyId();
        AlertDialog.Builder builder = new AlertDialog.Builder(callback.activity.context);
        builder.setTitle("Balance");
        String message = callback.activity.getString(R.string.tlpmerchant_msg_balance_x, storeBalance, availableBalance, currencyId);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.tlpmerchant_ok, null);
        builder.show();
    }

    @Override
    public void onFinished() {
        SyncHelper.balanceThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs storage) {
        try {
            // A missing terminal is filtered out earlier by isSyncSkipped, so getTerminal() is
            // dereferenced here without a check.
            return new Object[]{getBalance(this.activity, storage, storage.getTerminal().getStoreId())};
        } catch (Throwable t) {
            // sneakyThrow lets the checked CodedException from getBalance leave this interface
            // method unchanged, without wrapping it.
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs storage) {
        // With no terminal, the error is posted through runOnUiThread, and returning true marks
        // the sync as skipped.
        if (storage.getTerminal() == null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Exception e = new Exception(activity.getString(R.string.tlpmerchant_err_terminal_is_null));
                    AppUtils.handleApiError(((ProfileCallback) host).activity.context, e);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Only an HTTP 200 response with a non-null body returns a Balance. A 200 with an empty body,
     * any other status, and any exception thrown by the call each become a CodedException, which
     * is always thrown at the end.
     */
    private static Balance getBalance(Activity activity, MerchantPrefs storage, long storeId) throws CodedException {
        CodedException error;
        try {
            Response<Balance> response = AppUtils.createClient(activity).create(BalanceApi.class)
                    .getBalance(storage.getAuthorizationHeader(), String.valueOf(storeId)).execute();
            if (response.code() == 200) {
                Balance balance = response.body();
                if (balance != null) {
                    return balance;
                }
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            } else {
                // On a non-200 status, the error, with its code and message, is read from the
                // response body.
                error = AppUtils.parseErrorResponse(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Network and parsing exceptions lose their error code and keep only a readable
            // message.
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // A blank message is replaced with the generic error text, but the error code is kept. For
        // example, a parsed error with code 5 and an empty message is rethrown as code 5 with the
        // generic text.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred)) : error;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Fetches a magnetic card balance on a worker thread and shows it in a titled dialog once it
 * arrives. doSync sends the authentication type and both identity values of the constructor's
 * Identification to MagneticCardApi. Only a 200 response with a body counts as success. Any other
 * outcome becomes a CodedException, and a blank message on it is swapped for the generic error
 * string. createThread records the worker and onFinished clears it.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.ClientBalance;
import com.quadatro.vivamerchant.models.Identification;

import app.ui.handlers.CardBalanceScreen;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Looks up a magnetic card balance for the identification and shows it in a dialog; the work runs
 * on SyncHelper.cardBalanceThread.
 */
public final class CardBalanceTask implements SyncHelper.AsyncTaskCallback {

    /**
     * Fixed at construction, unlike the holder-based tasks; all three of its values used here go
     * into the query string.
     */
    public final Identification identification;

    /**
     * Cast to CardBalanceScreen in onFailure and onSuccess, so other CardBalanceHost
     * implementations fail there with a ClassCastException.
     */
    public final SyncHelper.CardBalanceHost presenter;

    public final Activity activity;

    public CardBalanceTask(SyncHelper.CardBalanceHost presenter, Activity activity, Identification identification) {
        this.presenter = presenter;
        this.activity = activity;
        this.identification = identification;
    }

    @Override
    public void onAlreadyRunning() {
        presenter.getClass();
    }

    @Override
    public Thread createThread(Runnable runnable) {
        // Stored in SyncHelper.cardBalanceThread; onFinished sets it back to null.
        SyncHelper.cardBalanceThread = new Thread(runnable);
        return SyncHelper.cardBalanceThread;
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError) {
        // showNoConnectionError is ignored; every failure goes to AppUtils.handleApiError.
        AppUtils.handleApiError(((CardBalanceScreen) presenter).activity.context, exception);
    }

    @Override
    public void onSuccess(Object... results) {
        ClientBalance clientBalance = (ClientBalance) results[0];
        Context context = ((CardBalanceScreen) presenter).activity.context;
        // The dialog text comes from ClientBalance formatting itself with the context. The dialog
        // gets no button listener.
        String message = clientBalance.toString(context);
        AppUtils.showAlertDialog(context, context.getString(R.string.tlpmerchant_title_card_balance), message, null);
    }

    @Override
    public void onFinished() {
        SyncHelper.cardBalanceThread = null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs preferences) {
        return false;
    }

    @Override
    public Object[] doSync(MerchantPrefs preferences) {
        try {
            ClientBalance clientBalance = null;
            CodedException e = null;
            try {
                MagneticCardApi magneticCardApi = AppUtils.createAuthorizedClient(activity).create(MagneticCardApi.class);
                // The authentication type, identity1 and identity2 map to the auth, identity1 and
                // identity2 queries of MagneticCardApi.
                Call<ClientBalance> balanceCall = magneticCardApi.getMagneticCardBalance(
                        preferences.getAuthorizationHeader(),
                        identification.getAuthenticationType(),
                        identification.getIdentity1(),
                        identification.getIdentity2());
                Response<ClientBalance> balanceResponse = balanceCall.execute();
                // Only status 200 with a non-null body is success. Any other status is parsed by
                // AppUtils.parseErrorResponse.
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
            if (clientBalance == null) {
                // A null or empty message is replaced by the generic error string, keeping the
                // errorCode.
                if (TextUtils.isEmpty(e.getMessage())) {
                    throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                }
                throw e;
            }
            // onSuccess reads this single element as results[0].
            return new Object[] {clientBalance};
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

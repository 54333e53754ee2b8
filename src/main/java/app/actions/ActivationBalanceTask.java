/*
 * Runs the card activation flow off the UI thread through SyncHelper's callback protocol.
 * createThread builds and records the worker, doSync makes the blocking network calls on it,
 * onSuccess or onFailure report the outcome, and onFinished clears the recorded thread. doSync
 * first posts the held PhoneIdentityValidation, when one is set, and stops unless the server
 * answers 200. Only after that does it post the card activation, using the two identity values of
 * the held Identification. The holder's fields are read when doSync runs, so its identification
 * must be set by then.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.ActivateCardActivity;
import com.quadatro.vivamerchant.models.ClientBalance;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.PhoneIdentityValidation;

import app.ui.handlers.ActivationResultScreen;
import app.ui.handlers.ActivationSuccessListener;
import app.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Validates the phone identity when present, then activates the card and returns the new balance;
 * the work runs on SyncHelper.cardActivationThread.
 */
public final class ActivationBalanceTask implements SyncHelper.AsyncTaskCallback {

    /**
     * Read when doSync runs, not at construction. Its validation may be null to skip the phone
     * check, but its identification is dereferenced in every case.
     */
    public final SyncHelper.PhoneValidationHolder phoneHolder;

    /**
     * Cast to ActivationResultScreen in onFailure and onSuccess, so any other
     * ActivationBalanceHost implementation fails there with a ClassCastException.
     */
    public final SyncHelper.ActivationBalanceHost presenter;

    /**
     * Used inside doSync, on the worker thread, to build the authorized Retrofit client and to
     * resolve error strings.
     */
    public final Activity activity;

    public ActivationBalanceTask(SyncHelper.ActivationBalanceHost presenter, SyncHelper.PhoneValidationHolder phoneHolder, Activity activity) {
        this.presenter = presenter;
        this.phoneHolder = phoneHolder;
        this.activity = activity;
    }

    @Override
    public void onAlreadyRunning() {
        presenter.getClass();
    }

    @Override
    public Thread createThread(Runnable runnable) {
        // Stored in SyncHelper.cardActivationThread; onFinished sets it back to null.
        SyncHelper.cardActivationThread = new Thread(runnable);
        return SyncHelper.cardActivationThread;
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError) {
        // showNoConnectionError is ignored. Every failure, including the CodedException thrown
        // from doSync, goes to AppUtils.handleApiError with the screen activity's context.
        AppUtils.handleApiError(((ActivationResultScreen) presenter).activity.context, exception);
    }

    @Override
    public void onSuccess(Object... results) {
        // doSync returns a one-element array, so results[0] is the ClientBalance from the
        // activation response.
        ClientBalance clientBalance = (ClientBalance) results[0];
        ActivationResultScreen resultScreen = (ActivationResultScreen) presenter;
        ActivateCardActivity activateCardActivity = resultScreen.activity;
        // The dialog has no title, and the screen and new balance are carried on to the dialog's
        // ActivationSuccessListener.
        AppUtils.showAlertDialog(activateCardActivity.context, null,
                activateCardActivity.getString(R.string.tlpmerchant_msg_card_activated_successfully),
                new ActivationSuccessListener(resultScreen, clientBalance));
    }

    @Override
    public void onFinished() {
        SyncHelper.cardActivationThread = null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs preferences) {
        // Returning false means preferences never cause this task to be skipped.
        return false;
    }

    @Override
    public Object[] doSync(MerchantPrefs preferences) {
        try {
            PhoneIdentityValidation phoneIdentityValidation = phoneHolder.phoneIdentityValidation;
            // A null validation skips straight to activation; only a non-null one triggers the
            // validation request.
            if (phoneIdentityValidation != null) {
                CodedException e = null;
                boolean validated = false;
                try {
                    PhoneIdentityApi phoneIdentityApi = AppUtils.createAuthorizedClient(activity).create(PhoneIdentityApi.class);
                    Call<ResponseBody> validationCall = phoneIdentityApi.validatePhoneIdentity(preferences.getAuthorizationHeader(), phoneIdentityValidation);
                    Response<ResponseBody> validationResponse = validationCall.execute();
                    // Only status 200 counts as validated, and the response body is ignored. Any
                    // other status is turned into a CodedException by AppUtils.parseErrorResponse.
                    if (validationResponse.code() == 200) {
                        validated = true;
                    } else {
                        e = AppUtils.parseErrorResponse(validationResponse);
                    }
                } catch (Exception ex) {
                    // Network and parsing exceptions are folded into a CodedException with a
                    // user-facing message, so both failure paths reach the single throw below.
                    ex.printStackTrace();
                    e = new CodedException(AppUtils.getErrorMessage(activity, ex));
                }
                if (!validated) {
                    // An error with a null or empty message is replaced by the generic error
                    // string, keeping its errorCode, so the UI does not receive a blank message.
                    if (TextUtils.isEmpty(e.getMessage())) {
                        throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                    }
                    throw e;
                }
            }
            // Same pattern as the validation step: clientBalance stays null on any failure, and e
            // then holds the reason.
            ClientBalance clientBalance = null;
            CodedException e = null;
            Identification identification = phoneHolder.identification;
            try {
                CardActivationApi cardActivationApi = AppUtils.createAuthorizedClient(activity).create(CardActivationApi.class);
                // Identity1 is sent as the CardNb query and Identity2 as the PinCode query of
                // CardActivationApi.
                Call<ClientBalance> balanceCall = cardActivationApi.activateCard(preferences.getAuthorizationHeader(), identification.getIdentity1(), identification.getIdentity2());
                Response<ClientBalance> balanceResponse = balanceCall.execute();
                if (balanceResponse.code() == 200) {
                    clientBalance = balanceResponse.body();
                    // A 200 with an empty body still counts as a failure and is reported with the
                    // generic error string.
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
                if (TextUtils.isEmpty(e.getMessage())) {
                    throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                }
                throw e;
            }
            // Wrapped in an array because the callback contract hands results to onSuccess as
            // Object varargs.
            return new Object[] {clientBalance};
        } catch (Throwable undeclared) {
            // Catches everything, including CodedException, and rethrows it unchanged; rethrow
            // only lets checked exceptions leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original Throwable is thrown
        // as is. The RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}

/*
 * Prepares a card activation by having a verification code sent, with the blocking calls on a
 * worker thread through SyncHelper's callback protocol. When the VerificationHolder has an
 * identification, doSync first fetches the card status and refuses a card that is already
 * activated or has no account points. Without an identification it goes straight to the code
 * request. onSuccess stores the returned Verification on ActivateCardActivity, so the activity
 * holds it for the later step. Every failure ends as an exception thrown from doSync.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.ActivateCardActivity;
import com.quadatro.vivamerchant.models.Card;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.PhoneIdentity;
import com.quadatro.vivamerchant.models.Verification;

import app.ui.handlers.CardActivationScreen;
import app.util.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Checks the card when an identification is present, then requests a verification code for the
 * phone identity; the work runs on SyncHelper.verificationCodeThread.
 */
public final class CardActivationTask implements SyncHelper.AsyncTaskCallback {

    /**
     * Read when doSync runs. identification may be null to skip the card check, while
     * phoneIdentity is always sent as the body of the code request.
     */
    public final SyncHelper.VerificationHolder verificationHolder;

    /**
     * Cast to CardActivationScreen in onFailure and onSuccess, so other CardActivationHost
     * implementations fail there with a ClassCastException.
     */
    public final SyncHelper.CardActivationHost presenter;

    public final Activity activity;

    public CardActivationTask(SyncHelper.CardActivationHost presenter, SyncHelper.VerificationHolder verificationHolder, Activity activity) {
        this.presenter = presenter;
        this.verificationHolder = verificationHolder;
        this.activity = activity;
    }

    @Override
    public void onAlreadyRunning() {
        presenter.getClass();
    }

    @Override
    public Thread createThread(Runnable runnable) {
        // Stored in SyncHelper.verificationCodeThread; onFinished sets it back to null.
        SyncHelper.verificationCodeThread = new Thread(runnable);
        return SyncHelper.verificationCodeThread;
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError) {
        // showNoConnectionError is ignored; every failure goes to AppUtils.handleApiError with the
        // screen activity's context.
        AppUtils.handleApiError(((CardActivationScreen) presenter).activity.context, exception);
    }

    @Override
    public void onSuccess(Object... results) {
        // results[0] is the Verification from doSync's single-element array.
        Verification verification = (Verification) results[0];
        ActivateCardActivity activateCardActivity = ((CardActivationScreen) presenter).activity;
        // Assigned first, so the activity already holds the verification when
        // onVerificationCodeSent runs.
        activateCardActivity.verification = verification;
        activateCardActivity.onVerificationCodeSent();
    }

    @Override
    public void onFinished() {
        SyncHelper.verificationCodeThread = null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs preferences) {
        return false;
    }

    @Override
    public Object[] doSync(MerchantPrefs preferences) {
        try {
            Identification identification = verificationHolder.identification;
            // Without an identification there is no card to check, and only the verification code
            // is requested.
            if (identification != null) {
                Card card = null;
                CodedException e = null;
                try {
                    CardStatusApi cardStatusApi = AppUtils.createAuthorizedClient(activity).create(CardStatusApi.class);
                    // Identity1 and Identity2 go out as the CardNb and PinCode queries of
                    // CardStatusApi.
                    Call<Card> cardCall = cardStatusApi.getCardStatus(preferences.getAuthorizationHeader(),
                            identification.getIdentity1(), identification.getIdentity2());
                    Response<Card> cardResponse = cardCall.execute();
                    // Status 200 with a body is the only success. A missing body or any other
                    // status leaves card null, with e holding the reason.
                    if (cardResponse.code() == 200) {
                        card = cardResponse.body();
                        if (card == null) {
                            e = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
                        }
                    } else {
                        e = AppUtils.parseErrorResponse(cardResponse);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    e = new CodedException(AppUtils.getErrorMessage(activity, ex));
                }
                if (card == null) {
                    // A null or empty message is replaced by the generic error string, keeping the
                    // original errorCode.
                    if (TextUtils.isEmpty(e.getMessage())) {
                        throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                    }
                    throw e;
                }
                // Make sure card is not already activated
                if (card.isActivated()) {
                    // This is a plain checked Exception rather than a CodedException, so it
                    // carries no errorCode. rethrow below lets it leave doSync undeclared.
                    throw new Exception(activity.getString(R.string.tlpmerchant_err_card_already_activated));
                }
                // Make sure card has points
                if (card.getAccountPoints() == null || card.getAccountPoints().size() == 0) {
                    // A null list and an empty list are both rejected. For example, a card whose
                    // account points list has zero entries fails here, before any code is
                    // requested.
                    throw new Exception(activity.getString(R.string.tlpmerchant_err_invalid_card));
                }
            }
            // Request verification code
            Verification verification = null;
            CodedException e = null;
            // Read from the holder at run time and posted as the JSON body of the code request.
            PhoneIdentity phoneIdentity = verificationHolder.phoneIdentity;
            try {
                VerificationCodeApi verificationCodeApi = AppUtils.createAuthorizedClient(activity).create(VerificationCodeApi.class);
                Call<Verification> verificationCall = verificationCodeApi.requestVerificationCode(preferences.getAuthorizationHeader(), phoneIdentity);
                Response<Verification> verificationResponse = verificationCall.execute();
                // As in the card check, only status 200 with a non-null Verification counts as
                // success.
                if (verificationResponse.code() == 200) {
                    verification = verificationResponse.body();
                    if (verification == null) {
                        e = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
                    }
                } else {
                    e = AppUtils.parseErrorResponse(verificationResponse);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                e = new CodedException(AppUtils.getErrorMessage(activity, ex));
            }
            if (verification == null) {
                if (TextUtils.isEmpty(e.getMessage())) {
                    throw new CodedException(e.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
                }
                throw e;
            }
            // Single-element array that onSuccess reads as results[0].
            return new Object[] {verification};
        } catch (Throwable undeclared) {
            // Catches everything and rethrows it unchanged, so the checked Exceptions above leave
            // doSync without a throws clause.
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

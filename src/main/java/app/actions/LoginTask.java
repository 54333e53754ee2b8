/*
 * Signs the merchant in through SyncHelper's task mechanism. doSync picks one of two paths by
 * prefs.isValidated(). The first is a first-time activation that sends the activation code,
 * username and encrypted password and, on success, stores them and the validated flag before
 * calling SyncHelper.login. The second, for an account already validated, calls SyncHelper.login
 * and then requests a session. Both paths throw a CodedException with a displayable message on
 * failure, which onFailure passes to AppUtils.handleApiError, while onSuccess opens the main
 * screen; the thread lives in SyncHelper.loginThread from createThread until onFinished.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.models.Activation;

import app.ui.handlers.OpenMainRunnable;
import app.util.AppUtils;

import okhttp3.ResponseBody;
import retrofit2.Response;

public final class LoginTask implements SyncHelper.AsyncTaskCallback
{
    public final boolean active;
    public final SyncHelper.LoginListener target;
    public final Activity activity;

    public final SyncHelper.LoginCredentials credentials;

    public LoginTask(boolean active, SyncHelper.LoginListener target, Activity activity, SyncHelper.LoginCredentials credentials)
    {
        this.active = active;
        this.target = target;
        this.activity = activity;

        this.credentials = credentials;
    }

    @Override
    public void onAlreadyRunning()
    {
        // nothing to show while a login is already running
    }

    @Override
    public Thread createThread(Runnable runnable)
    {
        return SyncHelper.loginThread = new Thread(runnable);
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError)
    {
        if (active)
        {
            // target must be a LoginActivity.LoginListenerImpl for this cast and the one in
            // onSuccess.
            AppUtils.handleApiError(((LoginActivity.LoginListenerImpl) target).activity.context, exception);
        }
    }

    @Override
    public void onSuccess(Object... params)
    {
        if (active)
        {
            LoginActivity loginActivity = ((LoginActivity.LoginListenerImpl) target).activity;
            // Opening the main screen is posted to the login activity's UI thread.
            loginActivity.runOnUiThread(new OpenMainRunnable(loginActivity));
        }
    }

    @Override
    public void onFinished()
    {
        SyncHelper.loginThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs prefs) throws Exception
    {
        if (!prefs.isValidated())
        {
            boolean validated = false;
            CodedException error = null;
            try
            {
                AccountVersionApi api = AppUtils.createAuthorizedClient(activity).create(AccountVersionApi.class);
                // Both fields are trimmed and the password is encrypted only after trimming, so
                // surrounding spaces reach neither the server nor the stored value.
                String username = credentials.username.trim();
                String password = credentials.password.trim();
                String encryptedPassword = Encryptor.getInstance().encrypt(password);
                Response<ResponseBody> response = api.postAccountVersion(new Activation(credentials.activationCode,
                        username, encryptedPassword)).execute();
                int code = response.code();
                if (code == 200)
                {
                    // Each put is committed on its own, so a failure part way leaves the earlier
                    // values saved; the stored password is the encrypted form.
                    prefs.editor.putString("viva_user", username);
                    prefs.editor.commit();
                    prefs.editor.putString("viva_pass_enc", encryptedPassword);
                    prefs.editor.commit();
                    prefs.setPassword(encryptedPassword);
                    prefs.editor.putBoolean("viva_user_is_validate", true);
                    prefs.editor.commit();
                    prefs.setLoggedIn(true);
                    validated = true;
                }
                else
                {
                    error = AppUtils.parseErrorResponse(response);
                    // A 401 keeps the parsed error code but replaces its message with the invalid
                    // username or password text.
                    if (code == 401)
                    {
                        error = new CodedException(error.errorCode,
                                activity.getString(R.string.tlpmerchant_err_invalid_username_or_password));
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                error = new CodedException(AppUtils.getErrorMessage(activity, e));
            }
            // validated becomes true only after a 200, and every other path has set error, so
            // error is non-null when this branch runs.
            if (!validated)
            {
                throw TextUtils.isEmpty(error.getMessage())
                        ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred))
                        : error;
            }
            // Reached only after a successful activation.
            SyncHelper.login(activity, prefs, credentials);
        }
        else
        {
            // Runs before the session request; the password stored on success below is whatever
            // this call left in credentials.
            SyncHelper.login(activity, prefs, credentials);

            CodedException error;
            try
            {
                Response<ResponseBody> response = AppUtils.createAuthorizedClient(activity)
                        .create(SessionApi.class)
                        .openSession(prefs.getAuthorizationHeader())
                        .execute();
                if (response.code() == 200)
                {
                    // SyncHelper.login has already replaced credentials.password with the trimmed,
                    // encrypted value, the form the other path stores.
                    prefs.editor.putString("viva_pass_enc", credentials.password);
                    prefs.editor.commit();
                    prefs.setPassword(credentials.password);
                    prefs.setLoggedIn(true);
                    // No result is returned, and onSuccess does not read params.
                    return null;
                }
                error = AppUtils.parseErrorResponse(response);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                error = new CodedException(AppUtils.getErrorMessage(activity, e));
            }
            // Any non-200 answer or exception ends here, and the generic message is used when the
            // error text is empty.
            throw TextUtils.isEmpty(error.getMessage())
                    ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred))
                    : error;
        }

        // Only the activation path reaches this point.
        return null;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs prefs)
    {
        return false;
    }
}

/*
 * Receives the profile sync outcome. Errors go to the shared API error handler, and completion
 * reloads the terminal profile from the session and posts a view refresh to the UI thread; onDone
 * tells the user the operation is already running.
 */
package app.ui.handlers;

import android.widget.Toast;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.ProfileActivity;

import app.actions.SyncHelper;
import app.util.AppUtils;

public class ProfileSyncCallback implements SyncHelper.SyncCallback {

    private final ProfileActivity profileActivity;

    public ProfileSyncCallback(ProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void onError(Exception e) {
        AppUtils.handleApiError(profileActivity.activity, e);
    }

    @Override
    public void onComplete() {
        // The profile must be replaced before the runnable is posted, because
        // UpdateProfileViewsRunnable reads profileActivity.profile when it runs.
        profileActivity.profile = profileActivity.sessionManager.getTerminal();
        profileActivity.runOnUiThread(new UpdateProfileViewsRunnable(profileActivity));

        // Notify user sync is done
        AppUtils.showToast(profileActivity.context, R.string.tlpmerchant_msg_sync_done, Toast.LENGTH_LONG);
    }

    @Override
    public void onDone() {
        AppUtils.showToast(profileActivity.context, R.string.tlpmerchant_msg_operation_already_in_task, Toast.LENGTH_LONG);
    }
}

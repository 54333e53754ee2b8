/*
 * Loads the terminal profile for ProfileActivity through SyncHelper's task mechanism.
 * isSyncSkipped decides whether a fetch is needed, and doSync returns the terminal from
 * SyncHelper.syncTerminal as the single result element. onSuccess stores it on the activity,
 * reveals the layout, wires the buttons and posts a view refresh. The thread lives in
 * SyncHelper.profileThread between createThread and onFinished. UI work happens only when active
 * is true, and target must be a ProfileActivity.ProfileListenerImpl.
 */
package app.actions;

import android.app.Activity;
import android.view.View;

import com.quadatro.vivamerchant.activities.ProfileActivity;
import com.quadatro.vivamerchant.models.Terminal;

import app.ui.handlers.UpdateProfileViewsRunnable;
import app.util.AppUtils;

public final class ProfileTask implements SyncHelper.AsyncTaskCallback
{
    public final boolean active;
    public final SyncHelper.ProfileListener target;
    public final boolean skipValidation;
    public final Activity activity;

    public ProfileTask(boolean active, SyncHelper.ProfileListener target, boolean skipValidation, Activity activity)
    {
        this.active = active;
        this.target = target;
        this.skipValidation = skipValidation;
        this.activity = activity;
    }

    @Override
    public void onAlreadyRunning()
    {
        // nothing to show while the profile is already loading
    }

    @Override
    public Thread createThread(Runnable runnable)
    {
        return SyncHelper.profileThread = new Thread(runnable);
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError)
    {
        if (active)
        {
            AppUtils.handleApiError(((ProfileActivity.ProfileListenerImpl) target).activity.context, exception);
        }
    }

    @Override
    public void onSuccess(Object... params)
    {
        if (active)
        {
            Terminal terminal = (Terminal) params[0];
            ProfileActivity profileActivity = ((ProfileActivity.ProfileListenerImpl) target).activity;
            profileActivity.profile = terminal;
            profileActivity.mainLayout.setVisibility(View.VISIBLE);
            // The activity itself handles both button clicks, and they are wired only once a
            // profile is present.
            profileActivity.checkBalanceButton.setOnClickListener(profileActivity);
            profileActivity.syncButton.setOnClickListener(profileActivity);
            profileActivity.runOnUiThread(new UpdateProfileViewsRunnable(profileActivity));
        }
    }

    @Override
    public void onFinished()
    {
        SyncHelper.profileThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs prefs) throws Exception
    {
        return new Object[] {SyncHelper.syncTerminal(activity, prefs)};
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs prefs)
    {
        boolean skipped = false;
        // A fetch runs when skipValidation is set or no terminal is stored; for example,
        // skipValidation false with a stored terminal makes this return true, and the server is
        // not asked.
        if (skipValidation || prefs.getTerminal() == null)
        {
            skipped = false;
        }
        else
        {
            skipped = true;
            if (active)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // the stored terminal is kept, the listener needs no update
                    }
                });
            }
        }
        return skipped;
    }
}

/*
 * Logs the merchant out by clearing the logged-in flag, starting LoginActivity in a fresh task
 * with the back stack cleared, and finishing the given activity if there is one and it is not
 * already finishing.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quadatro.vivamerchant.activities.LoginActivity;

public final class LogoutRunnable implements Runnable
{
    public final Context context;
    public final Activity activity;

    public LogoutRunnable(Context context, Activity activity)
    {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        MerchantPrefs.getInstance(context).setLoggedIn(false);
        Intent intent = new Intent(context, LoginActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (activity != null && !activity.isFinishing())
        {
            activity.finish();
        }
    }
}

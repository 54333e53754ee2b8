/*
 * Dialog button listener that logs out: it clears the logged-in flag in MerchantPrefs, starts
 * LoginActivity, and finishes the stored context when it is an Activity that is not already
 * finishing. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context.
 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in its task.
 */
package app.actions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quadatro.vivamerchant.activities.LoginActivity;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public LogoutClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MerchantPrefs merchantPrefs = MerchantPrefs.getInstance(context);
        if (merchantPrefs.isLoggedIn()) {
            merchantPrefs.setLoggedIn(false);
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

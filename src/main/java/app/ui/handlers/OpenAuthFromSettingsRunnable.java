/*
 * Launches the local user authentication screen for a result from the settings fragment. The
 * caller supplies the request code, and the result comes back to the fragment under that code.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.LocalUserAuthenticationActivity;
import com.quadatro.vivamerchant.activities.UserSettingsPreferenceActivity;

public class OpenAuthFromSettingsRunnable implements Runnable {

    private final UserSettingsPreferenceActivity.SettingsFragment settingsFragment;
    private final int requestCode;

    public OpenAuthFromSettingsRunnable(UserSettingsPreferenceActivity.SettingsFragment settingsFragment,
                                        int requestCode) {
        this.settingsFragment = settingsFragment;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // The finishing check uses the fragment's activity field, while the intent uses its
        // context field, so both must be set before this runs.
        if (!settingsFragment.activity.isFinishing()) {
            Intent intent = new Intent(settingsFragment.context, LocalUserAuthenticationActivity.class);
            // Starting from the fragment rather than its activity routes the result to the
            // fragment's own onActivityResult.
            settingsFragment.startActivityForResult(intent, requestCode);
        }
    }
}

/*
 * Launches the local user authentication screen for a result from the profile screen, and skips
 * the launch if the profile screen is finishing.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.LocalUserAuthenticationActivity;
import com.quadatro.vivamerchant.activities.ProfileActivity;

public class OpenAuthFromProfileRunnable implements Runnable {

    private final ProfileActivity profileActivity;

    public OpenAuthFromProfileRunnable(ProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void run() {
        if (!profileActivity.isFinishing()) {
            // The result returns to the profile activity tagged with 100, so the code there that
            // reads results must test for this same number.
            Intent intent = new Intent(profileActivity.activity, LocalUserAuthenticationActivity.class);
            // request code of the local user authentication screen
            profileActivity.startActivityForResult(intent, 100);
        }
    }
}

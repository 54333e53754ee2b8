/*
 * Copies the terminal profile held by the profile screen into its views. The terminal name is
 * always set, and each of company name, store name, street and telephone fills its text and shows
 * its row only when present. This must run on the UI thread, after the profile field is set, which
 * is how ProfileSyncCallback posts it.
 */
package app.ui.handlers;

import android.text.TextUtils;
import android.view.View;

import com.quadatro.vivamerchant.activities.ProfileActivity;

public class UpdateProfileViewsRunnable implements Runnable {

    private final ProfileActivity profileActivity;

    public UpdateProfileViewsRunnable(ProfileActivity profileActivity) {
        this.profileActivity = profileActivity;
    }

    @Override
    public void run() {
        // The finishing check skips the view updates when a post lands after the screen has begun
        // closing.
        if (!profileActivity.isFinishing()) {
            // The terminal name has no empty check, so a null name shows as blank text and nothing
            // is hidden for it.
            profileActivity.terminalText.setText(profileActivity.profile.getTerminalName());

            // TextUtils.isEmpty treats null and "" alike, so a missing value hides the whole row.
            // A row hidden here is shown again once a later run finds its value.
            if (!TextUtils.isEmpty(profileActivity.profile.getCompanyName())) {
                // Each value is read twice, once to test and once to set. A new field needs its
                // own text view, its own row layout and a branch like this one.
                profileActivity.companyNameText.setText(profileActivity.profile.getCompanyName());
                profileActivity.companyNameLayout.setVisibility(View.VISIBLE);
            } else {
                profileActivity.companyNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profileActivity.profile.getStoreName())) {
                profileActivity.storeNameText.setText(profileActivity.profile.getStoreName());
                profileActivity.storeNameLayout.setVisibility(View.VISIBLE);
            } else {
                profileActivity.storeNameLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profileActivity.profile.getStoreStreet())) {
                profileActivity.storeStreetText.setText(profileActivity.profile.getStoreStreet());
                profileActivity.storeStreetLayout.setVisibility(View.VISIBLE);
            } else {
                profileActivity.storeStreetLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profileActivity.profile.getStoreTel())) {
                profileActivity.storeTelText.setText(profileActivity.profile.getStoreTel());
                profileActivity.storeTelLayout.setVisibility(View.VISIBLE);
            } else {
                profileActivity.storeTelLayout.setVisibility(View.GONE);
            }
        }

    }
}

/*
 * Starts the card activation screen from the services screen when run. The isFinishing check skips
 * the launch if the services screen is already closing, so no new screen opens over one that is
 * going away.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.ActivateCardActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

public class OpenActivateCardRunnable implements Runnable {

    private final ServicesActivity servicesActivity;

    public OpenActivateCardRunnable(ServicesActivity servicesActivity) {
        this.servicesActivity = servicesActivity;
    }

    @Override
    public void run() {
        if (!servicesActivity.isFinishing()) {
            Intent activateCardIntent = new Intent(servicesActivity.context, ActivateCardActivity.class);
            servicesActivity.startActivity(activateCardIntent);
        }
    }
}

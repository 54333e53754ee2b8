/*
 * Starts the cancel-transaction screen from the services screen when run. A run that is posted
 * after the services screen began closing starts nothing, because of the isFinishing guard.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.CancelTransActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

public class OpenCancelTransRunnable implements Runnable {

    private final ServicesActivity servicesActivity;

    public OpenCancelTransRunnable(ServicesActivity servicesActivity) {
        this.servicesActivity = servicesActivity;
    }

    @Override
    public void run() {
        if (!servicesActivity.isFinishing()) {
            Intent cancelTransIntent = new Intent(servicesActivity.context, CancelTransActivity.class);
            servicesActivity.startActivity(cancelTransIntent);
        }
    }
}

package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.DeviceListActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;

/**
 * Opens the list of paired Bluetooth printers from the ticket screen when no printer connects.
 * The pick comes back to onActivityResult with request code 1.
 */
public class OpenDeviceListRunnable implements Runnable {

    private final TicketActivity ticketActivity;

    public OpenDeviceListRunnable(TicketActivity ticketActivity) {
        this.ticketActivity = ticketActivity;
    }

    @Override
    public void run() {
        if (!ticketActivity.isFinishing()) {
            ticketActivity.startActivityForResult(new Intent(ticketActivity.activityContext, DeviceListActivity.class), 1);
        }
    }
}

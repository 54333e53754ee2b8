/*
 * Closes the ticket screen's progress dialog if it exists and is showing. It reads the dialog
 * field when run rather than when built, so it sees whatever dialog the screen holds at that
 * moment.
 */
package app.ui.handlers;

import android.app.ProgressDialog;

import com.quadatro.vivamerchant.activities.TicketActivity;

public class DismissProgressRunnable implements Runnable {

    private final TicketActivity ticketActivity;

    public DismissProgressRunnable(TicketActivity ticketActivity) {
        this.ticketActivity = ticketActivity;
    }

    @Override
    public void run() {
        try {
            ProgressDialog progressDialog = ticketActivity.progressDialog;
            if (progressDialog != null && progressDialog.isShowing())
                ticketActivity.progressDialog.dismiss();
        }catch (Exception ex){
            ex.getMessage();
        }

    }
}

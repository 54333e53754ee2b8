/*
 * Opens the ticket screen for one transaction from the history list, passing only the transaction
 * number under "extraTicketTransNb"; the ticket screen must read that same key.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.TicketActivity;
import com.quadatro.vivamerchant.activities.TransHistoryActivity;

public class OpenTicketByTransNbRunnable implements Runnable {

  private final TransHistoryActivity transHistoryActivity;
  private final String transNb;

  public OpenTicketByTransNbRunnable(TransHistoryActivity transHistoryActivity,
                                     String transNb) {
    this.transHistoryActivity = transHistoryActivity;
    this.transNb = transNb;
  }

  @Override
  public void run() {
    if (!transHistoryActivity.isFinishing()) {
      Intent ticketIntent = new Intent(transHistoryActivity.activity, TicketActivity.class);
      // The payment route passes a whole ticket under "extraTicket" instead, so the two routes
      // reach the ticket screen with different keys.
      ticketIntent.putExtra("extraTicketTransNb", transNb);

      transHistoryActivity.startActivity(ticketIntent);
    }
  }
}

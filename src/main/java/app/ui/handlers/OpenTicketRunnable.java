/*
 * Opens the ticket screen from the payment screen with the whole Transaction2 object as an extra
 * under "extraTicket", which putExtra accepts only because Transaction2 is Serializable or
 * Parcelable. Nothing opens if the payment screen is finishing.
 */
package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.PaymentActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;

import app.models.Transaction2;

public class OpenTicketRunnable implements Runnable {

  private final PaymentActivity paymentActivity;
  private final Transaction2 ticket;

  public OpenTicketRunnable(PaymentActivity paymentActivity, Transaction2 ticket) {
    this.paymentActivity = paymentActivity;
    this.ticket = ticket;
  }

  @Override
  public void run() {
    if (!paymentActivity.isFinishing()) {
      Intent ticketIntent = new Intent(paymentActivity.context, TicketActivity.class);
      ticketIntent.putExtra("extraTicket", ticket);

      paymentActivity.startActivity(ticketIntent);
    }
  }
}

package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;

import app.models.Transaction2;

/**
 * Opens the ticket screen for the ticket a sale has just saved, from the sale screen.
 */
public class SaleResultRunnable implements Runnable {

    private final SaleProductActivity saleProductActivity;
    private final Transaction2 ticket;

    public SaleResultRunnable(SaleProductActivity saleProductActivity, Transaction2 ticket) {
        this.saleProductActivity = saleProductActivity;
        this.ticket = ticket;
    }

    @Override
    public void run() {
        if (!saleProductActivity.isFinishing()) {
            Intent ticketIntent = new Intent(saleProductActivity.context, TicketActivity.class);
            // The ticket travels under the "extraTicket" key, which the receiving screen must read.
            ticketIntent.putExtra("extraTicket", ticket);

            // request code the sale screen answers by closing with RESULT_OK
            saleProductActivity.startActivityForResult(ticketIntent, 1239);
        }
    }
}

package app.ui.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.quadatro.vivamerchant.activities.CancelTransActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;
import com.quadatro.vivamerchant.models.ClientBalance;

import app.actions.DateFormats;
import app.actions.SyncHelper;
import app.actions.ViewLifecycle;
import app.actions.VoidTransactionTask;
import app.database.TicketDao;
import app.models.Transaction2;
import app.util.AppUtils;

/**
 * Confirm of the void preview: makes the void on the server, then keeps the void it answered as a
 * VOID_TRANSACTION ticket and opens it. The ticket's number is the void's own, its productName the
 * voided number.
 */
public class VoidConfirmListener implements ViewLifecycle {

    private final CancelTransActivity cancelActivity;
    private final String transNb;

    public VoidConfirmListener(CancelTransActivity cancelActivity, String transNb) {
        this.cancelActivity = cancelActivity;
        this.transNb = transNb;
    }

    @Override
    public void onStart() {
        VoidTransactionTask task = new VoidTransactionTask(new VoidTransactionScreen(cancelActivity, transNb), cancelActivity, transNb);
        task.confirmListener = this;
        synchronized (SyncHelper.class) {
            SyncHelper.runSyncInBackground(cancelActivity, SyncHelper.voidTransactionThread, true, true, task);
        }
    }

    /** Called with the server's answer to the void. */
    public void openTicket(ClientBalance voidResult) {
        Transaction2 ticket = new Transaction2();
        ticket.transNumber = voidResult.getStoreTransNb();
        ticket.typeCode = Transaction2.TransactionType.VOID_TRANSACTION.code;
        ticket.totalAmount = voidResult.getTransactionAmount();
        ticket.transDate = System.currentTimeMillis();
        ticket.productName = transNb;
        // Card number and expiry joined as on a pay-bill ticket, which is what the ticket splits;
        // a void of a wallet sale has no card, so the field stays empty.
        String cardNumber = AppUtils.maskText(voidResult.getCardNumber(), 4, true);
        ticket.cardNumber = TextUtils.isEmpty(cardNumber) ? ""
                : cardNumber + DateFormats.delimiter + voidResult.getCardExpiration();
        ticket.active = true;
        TicketDao.save(cancelActivity, ticket, true);

        if (!cancelActivity.isFinishing()) {
            Intent ticketIntent = new Intent(cancelActivity.context, TicketActivity.class);
            ticketIntent.putExtra("extraTicket", ticket);
            cancelActivity.startActivity(ticketIntent);
        }
    }

    @Override
    public void onStop() {

    }
}

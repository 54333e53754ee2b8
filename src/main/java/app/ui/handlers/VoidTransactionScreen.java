package app.ui.handlers;

import com.quadatro.vivamerchant.activities.CancelTransActivity;

import app.actions.SyncHelper;

/**
 * Host of the void transaction task; holds the cancel screen and the full number being voided.
 */
public class VoidTransactionScreen implements SyncHelper.VoidTransactionHost {

    public final CancelTransActivity activity;
    public final String transactionNumber;

    public VoidTransactionScreen(CancelTransActivity activity, String transactionNumber) {
        this.activity = activity;
        this.transactionNumber = transactionNumber;
    }
}

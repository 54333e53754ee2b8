package app.ui.handlers;

import com.quadatro.vivamerchant.activities.SaleProductActivity;

import app.actions.SyncHelper;

/**
 * Host of the online e-voucher (bill payment) task; holds the sale screen it reports to.
 */
public class PaymentResultHandler implements SyncHelper.SaleHost {

    public final SaleProductActivity activity;

    public PaymentResultHandler(SaleProductActivity activity) {
        this.activity = activity;
    }
}

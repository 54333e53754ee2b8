package app.ui.handlers;

import com.quadatro.vivamerchant.activities.SaleProductActivity;

import app.actions.SyncHelper;

/**
 * Host of the sale task; holds the sale screen it reports to.
 */
public class SaleHandler implements SyncHelper.SaleHost {

    public final SaleProductActivity activity;

    public SaleHandler(SaleProductActivity activity) {
        this.activity = activity;
    }
}

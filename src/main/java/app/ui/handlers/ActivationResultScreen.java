package app.ui.handlers;

import com.quadatro.vivamerchant.activities.ActivateCardActivity;

import app.actions.SyncHelper;

/**
 * Host of the activation balance task (activate step); holds the activation screen it reports to.
 */
public class ActivationResultScreen implements SyncHelper.ActivationBalanceHost {

    public final ActivateCardActivity activity;

    public ActivationResultScreen(ActivateCardActivity activity) {
        this.activity = activity;
    }
}

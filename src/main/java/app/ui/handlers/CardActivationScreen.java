package app.ui.handlers;

import com.quadatro.vivamerchant.activities.ActivateCardActivity;

import app.actions.SyncHelper;

/**
 * Host of the card activation task (send-code step); holds the activation screen it reports to.
 */
public class CardActivationScreen implements SyncHelper.CardActivationHost {

    public final ActivateCardActivity activity;

    public CardActivationScreen(ActivateCardActivity activity) {
        this.activity = activity;
    }
}

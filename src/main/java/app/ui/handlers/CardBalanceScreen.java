package app.ui.handlers;

import com.quadatro.vivamerchant.activities.BalanceActivity;

import app.actions.SyncHelper;

/**
 * Host of the card balance task; holds the balance screen it reports to.
 */
public class CardBalanceScreen implements SyncHelper.CardBalanceHost {

    public final BalanceActivity activity;

    public CardBalanceScreen(BalanceActivity activity) {
        this.activity = activity;
    }
}

/*
 * Answers the OK of the activation success dialog with a second alert titled card balance, whose
 * text the ClientBalance builds from the activation screen's context reached through the result
 * host.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.DialogInterface;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.ClientBalance;

import app.util.AppUtils;

/**
 * OK of the "card activated" message: shows the activated card's account, balance and points.
 */
public class ActivationSuccessListener implements DialogInterface.OnClickListener {

    private final ActivationResultScreen resultScreen;
    /**
     * Captured when the dialog is built, so the alert shows this object's values at click time.
     */
    private final ClientBalance clientBalance;

    public ActivationSuccessListener(ActivationResultScreen resultScreen, ClientBalance clientBalance) {
        this.resultScreen = resultScreen;
        this.clientBalance = clientBalance;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The activity's context field supplies both the strings and the window of the new alert.
        Context context = resultScreen.activity.context;
        AppUtils.showAlertDialog(context, context.getString(R.string.tlpmerchant_title_card_balance),
                clientBalance.toString(context), null);
    }
}

package app.ui.handlers;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.LocalUserAuthenticationActivity;
import com.quadatro.vivamerchant.activities.SaleProductActivity;

/**
 * Opens local user authentication from the sale screen before a wallet payment.
 */
public class ShowProgressRunnable implements Runnable {

    private final SaleProductActivity saleProductActivity;

    public ShowProgressRunnable(SaleProductActivity saleProductActivity) {
        this.saleProductActivity = saleProductActivity;
    }

    @Override
    public void run() {
        if (!saleProductActivity.isFinishing()) {
            Intent intent = new Intent(saleProductActivity.context, LocalUserAuthenticationActivity.class);
            // request code of the local user authentication screen
            saleProductActivity.startActivityForResult(intent, 100);
        }
    }
}

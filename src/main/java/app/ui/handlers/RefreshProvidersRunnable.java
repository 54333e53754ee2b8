/*
 * Reloads the providers for the screen's service from the database into the existing list and
 * refreshes the adapter. When none come back it shows a message dialog, and both pressing OK and
 * dismissing the dialog close the providers screen.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.ProvidersActivity;

import app.database.ProviderDao;

public class RefreshProvidersRunnable implements Runnable {

    private final ProvidersActivity providersActivity;

    public RefreshProvidersRunnable(ProvidersActivity providersActivity) {
        this.providersActivity = providersActivity;
    }


    @Override
    public void run() {
        if (!providersActivity.isFinishing()) {
            providersActivity.providers.clear();
            providersActivity.providers.addAll(ProviderDao.getProviders(providersActivity.context, providersActivity.serviceId));

            providersActivity.providerAdapter.notifyDataSetChanged();

            if (providersActivity.providers.size() == 0) {
                // The builder uses the screen's context field, which must be an activity context
                // for the dialog to show.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(providersActivity.context);
                dialogBuilder.setMessage(R.string.tlpmerchant_msg_no_data_available_now);
                dialogBuilder.setPositiveButton(R.string.tlpmerchant_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        providersActivity.finish();
                    }
                });
                // Dismiss also fires after the OK button closes the dialog, so the isFinishing
                // check stops a second finish; a back press or an outside tap reaches only this
                // path.
                dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!providersActivity.isFinishing()) providersActivity.finish();
                    }
                });
                dialogBuilder.show();
            }
        }
    }
}

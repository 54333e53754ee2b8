/*
 * Opens the system's app-details settings page for this app when a dialog button is clicked, then
 * passes the click on to an optional next listener.
 */
package app.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final DialogInterface.OnClickListener next;

    public OpenAppSettingsListener(Activity activity, DialogInterface.OnClickListener next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI built from the app's own package name makes the settings screen open on
        // this app's details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        if (next != null) {
            next.onClick(dialog, which);
        }
    }
}

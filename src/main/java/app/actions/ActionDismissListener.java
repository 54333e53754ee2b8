/*
 * Asks for the permissions held by a ChoiceSelector on behalf of a target object when a dialog
 * button is clicked, then passes the same click on to an optional next listener.
 */
package app.actions;

import android.content.DialogInterface;

import app.util.AppUtils;

public final class ActionDismissListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener next;
    public final ChoiceSelector permissionRequest;
    public final Object target;

    public ActionDismissListener(Object target, ChoiceSelector permissionRequest, DialogInterface.OnClickListener next) {
        this.target = target;
        this.permissionRequest = permissionRequest;
        this.next = next;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.requestPermissions(target, permissionRequest.permissions, permissionRequest.requestCode);
        // The next listener is optional; when it is null, the click stops here after the
        // permission request.
        if (next != null) {
            next.onClick(dialog, which);
        }
    }
}

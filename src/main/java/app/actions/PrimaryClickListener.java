/*
 * Calls onStart on its ViewLifecycle for any dialog button click, whichever dialog or button fired
 * it.
 */
package app.actions;

import android.content.DialogInterface;

public final class PrimaryClickListener implements DialogInterface.OnClickListener {
    public final ViewLifecycle actions;

    public PrimaryClickListener(ViewLifecycle actions) {
        this.actions = actions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.actions.onStart();
    }
}

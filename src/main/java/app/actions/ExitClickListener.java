/*
 * Dialog button listener that ignores which button was pressed and passes its stored context to
 * AppUtils.showMessageOnMainThread.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;

import app.util.AppUtils;

public final class ExitClickListener implements DialogInterface.OnClickListener {

    public final Context context;

    public ExitClickListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.showMessageOnMainThread(context);
    }
}

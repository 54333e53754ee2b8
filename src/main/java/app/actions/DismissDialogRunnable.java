/*
 * Closes a progress dialog, but only while the activity is not finishing and the dialog is still
 * showing; any exception from that check or from the dismiss is printed instead of thrown.
 */
package app.actions;

import android.app.Activity;
import android.app.ProgressDialog;

public final class DismissDialogRunnable implements Runnable
{
    public final Activity activity;
    public final ProgressDialog dialog;

    public DismissDialogRunnable(Activity activity, ProgressDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run()
    {
        try
        {
            if (!activity.isFinishing() && dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

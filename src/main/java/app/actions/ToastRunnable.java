/*
 * Shows a toast with the given text and duration when run, built on the application context of the
 * supplied context; as a Runnable it can be handed to runOnUiThread.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable
{
    public final Context context;
    public final CharSequence message;
    public final int duration;

    public ToastRunnable(Context context, CharSequence message, int duration)
    {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run()
    {
        Toast.makeText(context.getApplicationContext(), message, duration).show();
    }
}

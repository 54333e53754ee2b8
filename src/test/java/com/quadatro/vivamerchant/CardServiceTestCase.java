package com.quadatro.vivamerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.actions.SyncHelper;
import app.models.Summary;

/**
 * Reaches the card services the way a merchant does, and reads the dialogs the app answers with.
 */
public abstract class CardServiceTestCase extends AppTestCase {

    private Dialog seen;

    /** Signs in, taps card services on the main menu, then a tile: 100 pay, 101 activate, 102 balance, 103 void. */
    protected <T extends Activity> T openCardService(int tile, Class<T> type) {
        MainActivity main = signIn();
        waitUntil(() -> main.menuItems.size() == 6);
        tap(main.gridView, 0);
        ServicesActivity services = next(main, ServicesActivity.class);
        tap(services.gridView, tile);
        return next(services, type);
    }

    private static void tap(GridView grid, int code) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Summary) grid.getItemAtPosition(i)).code == code) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + code);
    }

    /** Waits for the next dialog the app shows (not its progress dialog), its task's thread ended. */
    protected AlertDialog nextDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != seen && ShadowDialog.getLatestDialog().isShowing()
                && !workerAlive());
        seen = ShadowDialog.getLatestDialog();
        return (AlertDialog) seen;
    }

    private static boolean workerAlive() {
        for (Field field : SyncHelper.class.getFields()) {
            try {
                Object thread = field.get(null);
                if (thread instanceof Thread && ((Thread) thread).isAlive()) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity the given one starts once its task has answered. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }
}

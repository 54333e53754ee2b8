/*
 * Opens the signed-in main menu and checks each of its six grid cells. It first checks the cell
 * labels, then clicks every position. Depending on the position, a click opens the services screen
 * with that item's id, opens history, or starts nothing and shows a no-data toast. The options
 * menu is checked too: profile, history and settings each start their own screen.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.ProfileActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;
import com.quadatro.vivamerchant.activities.TransHistoryActivity;
import com.quadatro.vivamerchant.activities.UserSettingsPreferenceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The main menu: its six items and where each leads, and its options menu.
 */
public class MainMenuTest extends AppTestCase {

    @Test
    public void eachItemLeadsWhereItsTypeSays() {
        MainActivity main = SignInTest.synced(signIn());

        // The cell labels in grid order, read from views the adapter builds.
        String[] labels = {"Card Services", "Sales", "History", "Bill Payment", "Financial", "Reports"};
        for (int i = 0; i < 6; i++) {
            View cell = main.menuAdapter.getView(i, null, main.gridView);
            assertEquals(labels[i], ((TextView) cell.findViewById(R.id.txtAppMenuItemName)).getText().toString());
        }

        // The services id expected for each position, or -1 where no services screen opens.
        // Position 2 opens history, while 3 and 4 start nothing and show a no-data toast.
        int[] services = {0, 1, -1, -1, -1, 5};
        for (int i = 0; i < 6; i++) {
            // Clicks with no view and an id equal to the position.
            main.gridView.performItemClick(null, i, i);
            if (services[i] >= 0) {
                // Peeking leaves the intent queued, so next() can still take it and build the
                // services screen from it.
                Intent intent = shadowOf(main).peekNextStartedActivity();
                assertEquals(services[i], intent.getIntExtra("extraMainItemId", -1));
                ServicesActivity screen = next(main, ServicesActivity.class);
                assertEquals(services[i], screen.mainItemId);
            } else if (i == 2) {
                next(main, TransHistoryActivity.class);
            } else {
                assertNull(shadowOf(main).getNextStartedActivity());
                assertEquals(main.getString(R.string.tlpmerchant_msg_no_data_available_now), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void optionsMenuOpensProfileHistoryAndSettings() {
        MainActivity main = SignInTest.synced(signIn());

        // next() takes each started screen off the queue, so the following check sees only the
        // start that comes after it.
        shadowOf(main).clickMenuItem(R.id.action_profile);
        next(main, ProfileActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_history);
        next(main, TransHistoryActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_settings);
        next(main, UserSettingsPreferenceActivity.class);
    }
}

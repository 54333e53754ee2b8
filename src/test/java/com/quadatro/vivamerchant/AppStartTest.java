/*
 * Checks that the package's launcher intent opens LoginActivity with its sign-in fields on screen.
 * It then signs in and prints the main menu's toolbar title and grid labels as one line.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launcher screen starts, and the demo merchant signs in to the main menu, which is printed.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensTheSignInForm() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs the activity through create, start and resume, so its views are laid out and
        // isShown can be true.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertTrue(login.findViewById(R.id.toolbar).isShown());
        assertTrue(login.activationCodeInput.isShown());
        assertTrue(login.usernameInput.isShown());
        assertTrue(login.passwordInput.isShown());
        assertTrue(login.loginButton.isShown());
    }

    @Test
    public void signsInToTheMainMenu() {
        MainActivity main = signIn();
        // The menu fills after sign-in, so the test waits for all six items before reading them.
        waitUntil(() -> main.menuItems.size() == 6);
        assertEquals(6, main.menuItems.size());

        // What the person who starts the app sees: the toolbar title and the grid's item labels.
        StringBuilder shown = new StringBuilder("Main menu, ").append(main.getSupportActionBar().getTitle()).append(':');
        for (int i = 0; i < main.gridView.getCount(); i++) {
            // Each label is read from a fresh item view built by the adapter, so the check does
            // not depend on the grid's laid-out children.
            View item = main.gridView.getAdapter().getView(i, null, main.gridView);
            shown.append(i == 0 ? " " : " | ").append(((TextView) item.findViewById(R.id.txtAppMenuItemName)).getText());
        }
        System.out.println(shown);
    }
}

package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launcher screen starts, and the demo merchant signs in to the main menu.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherOpensTheSignInForm() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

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
        waitUntil(() -> main.menuItems.size() == 6);
        assertEquals(6, main.menuItems.size());
    }
}

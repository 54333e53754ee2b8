package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The launcher screen starts, and the demo merchant signs in to the main menu.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void startsOnTheSignInForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.activationCodeInput.isShown());
        assertTrue(login.passwordInput.isShown());
    }

    @Test
    public void signsInToTheMainMenu() {
        MainActivity main = signIn();
        assertNotNull(main);
        waitUntil(() -> main.menuItems.size() == 6);
        assertEquals(6, main.menuItems.size());
    }
}

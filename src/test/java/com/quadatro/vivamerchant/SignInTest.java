/*
 * Drives LoginActivity through three sign-in paths against the test server: a first sign-in with
 * activation code, username and password; a later one that asks only for the password; and an
 * automatic one decided by the autoLogin setting and the token's age. Each test waits on
 * background work with waitUntil and then reads the result from the server's recorded state and
 * from MerchantPrefs. Other test classes reuse dialogMessage to poll error and balance dialogs,
 * and synced to wait out the main menu's sync.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.actions.MerchantPrefs;
import app.actions.SyncHelper;

/**
 * Signing in: first with the activation code, later with the password only, and automatically
 * while the session is valid.
 */
public class SignInTest extends AppTestCase {

    /** The message of the dialog shown last, the progress dialog aside. */
    static String dialogMessage() {
        // Returns null when there is no dialog yet, when it is no longer showing, or when it is
        // the progress dialog, so waiting for a non-null result waits for the error or result
        // dialog itself.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)
                ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Lets the main menu's sync finish, so it does not outlive the test. */
    static MainActivity synced(MainActivity main) {
        // Six menu items and a cleared SyncHelper.syncThread together mark the end of the sync;
        // returning earlier would leave the thread writing to the database after the test ends.
        waitUntil(() -> main.menuItems.size() == 6 && SyncHelper.syncThread == null);
        return main;
    }

    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void firstSignInActivatesTheTerminal() {
        LoginActivity login = openLogin();
        // Characters are appended one at a time, as typing would add them, and the field is
        // expected to insert a dash after each group of four.
        for (char c : "abcd1234EFGH".toCharArray()) {
            login.activationCodeInput.getText().append(c);
        }
        assertEquals("abcd-1234-EFGH", login.activationCodeInput.getText().toString());
        // The spaces around the name check that the user stored afterwards still equals USER.
        login.usernameInput.setText(" demo ");
        login.passwordInput.setText(PASSWORD);
        login.loginButton.performClick();
        waitUntil(login::isFinishing);

        synced(next(login, MainActivity.class));
        assertTrue(server.state.terminalActivated);
        assertEquals(1, server.state.tokens.size());
        MerchantPrefs prefs = MerchantPrefs.getInstance(app);
        assertTrue(prefs.isValidated() && prefs.isLoggedIn());
        assertEquals(USER, prefs.getUser());
    }

    @Test
    public void firstSignInRejectsEmptyFieldsAndWrongCredentials() {
        LoginActivity login = openLogin();
        // With every field empty, the same incomplete-info error goes on all three fields at once.
        login.loginButton.performClick();
        String error = login.getString(R.string.tlpmerchant_err_incomplete_info);
        assertEquals(error, login.activationCodeInput.getError());
        assertEquals(error, login.usernameInput.getError());
        assertEquals(error, login.passwordInput.getError());

        login.activationCodeInput.setText(ACTIVATION_CODE);
        login.usernameInput.setText(USER);
        login.passwordInput.setText("wrong");
        login.loginButton.performClick();
        // The username error from the empty attempt is already cleared before the server answers.
        assertNull(login.usernameInput.getError());
        waitUntil(() -> dialogMessage() != null);

        assertEquals(login.getString(R.string.tlpmerchant_err_invalid_username_or_password), dialogMessage());
        assertFalse(login.isFinishing());
        assertFalse(server.state.terminalActivated);
        assertFalse(MerchantPrefs.getInstance(app).isValidated());
    }

    @Test
    public void laterSignInAsksForThePasswordOnly() {
        synced(signIn());
        // Clearing only the logged-in flag leaves the terminal validated, and the screen then asks
        // for the password only.
        MerchantPrefs.getInstance(app).setLoggedIn(false);

        LoginActivity login = openLogin();
        assertFalse(login.activationCodeInput.isShown());
        assertFalse(login.usernameInput.isShown());
        assertEquals(USER, login.usernameInput.getText().toString());
        assertFalse(login.usernameInput.isEnabled());

        login.passwordInput.setText("Wrong123");
        login.loginButton.performClick();
        waitUntil(() -> dialogMessage() != null);
        assertEquals("Invalid username or password", dialogMessage());
        // Dismissed so the wrong-password dialog is no longer showing when the second attempt
        // runs.
        ShadowDialog.getLatestDialog().dismiss();

        login.passwordInput.setText(PASSWORD);
        login.loginButton.performClick();
        waitUntil(login::isFinishing);
        synced(next(login, MainActivity.class));
        assertTrue(MerchantPrefs.getInstance(app).isLoggedIn());
        assertTrue(server.state.tokens.values().stream().anyMatch(t -> t.SessionOpen));
    }

    @Test
    public void autoLoginWhileTheTokenIsValid() {
        synced(signIn());

        LoginActivity login = openLogin();
        // A valid token makes the activity finish during setup, and since btn_login cannot be
        // found, its layout was never set.
        assertTrue(login.isFinishing());
        assertNull(login.findViewById(R.id.btn_login));
        synced(next(login, MainActivity.class));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoLogin", false).commit();
        login = openLogin();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Re-enables autoLogin but dates the token fetch 3601 seconds back, one second past an
        // hour; the login screen then stays open with the password field visible, and the
        // logged-in flag is cleared.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("autoLogin", true)
                .putLong("viva_token_getat", System.currentTimeMillis() - 3601 * 1000L).commit();
        login = openLogin();
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.passwordInput.getVisibility());
        assertFalse(MerchantPrefs.getInstance(app).isLoggedIn());
    }
}

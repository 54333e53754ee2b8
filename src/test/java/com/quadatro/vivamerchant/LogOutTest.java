/*
 * Covers the two ways a signed-in merchant gets back to sign-in: logging out from the main menu
 * after a confirmation, or the server refusing the session or the app's version during the menu's
 * background sync. reopenAfter changes the fake server, opens a fresh menu and waits for the
 * matching error dialog. assertSentToSignIn checks the shared outcome: the menu is finishing, the
 * logged-in flag is cleared, and sign-in opens in its password form.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.actions.MerchantPrefs;

/**
 * Logging out from the main menu, and the server sending the merchant back to sign in.
 */
public class LogOutTest extends AppTestCase {

    /**
     * Whatever dialog was shown last, cast to AlertDialog, so it is valid only when that dialog is
     * one.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The main menu opened again while the merchant is signed in, whose background sync meets the server's answer. */
    MainActivity reopenAfter(Runnable serverChange, int message) {
        SignInTest.synced(signIn());
        serverChange.run();
        // Built after the server change so that its sync meets the changed answer. The six items
        // mark the signed-in menu.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(6, again.menuItems.size());
        // The server's answer arrives later, so this polls until the dialog shows the expected
        // message.
        waitUntil(() -> again.getString(message).equals(SignInTest.dialogMessage()));
        return again;
    }

    void assertSentToSignIn(MainActivity main) {
        assertTrue(main.isFinishing());
        assertFalse(MerchantPrefs.getInstance(app).isLoggedIn());
        // Sign-in opens with the activation code layout gone and the password field shown.
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.layout_activationcode).getVisibility());
        assertTrue(login.passwordInput.isShown());
    }

    @Test
    public void logsOutFromTheMenuAfterConfirmation() {
        MainActivity main = SignInTest.synced(signIn());

        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals(main.getString(R.string.tlpmerchant_msg_sure_to_logout), SignInTest.dialogMessage());
        // Declining starts nothing and keeps the merchant logged in.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(MerchantPrefs.getInstance(app).isLoggedIn());

        shadowOf(main).clickMenuItem(R.id.action_logout);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out does not finish the menu at once, so this waits before checking the result.
        waitUntil(main::isFinishing);
        assertSentToSignIn(main);
    }

    @Test
    public void expiredSessionSendsBackToSignIn() {
        // Expired tokens make the sync show the session-expired message. Its OK leads to the same
        // sign-in outcome as a logout.
        MainActivity main = reopenAfter(() -> server.state.expireTokens(), R.string.tlpmerchant_err_session_expired);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(main::isFinishing);
        assertSentToSignIn(main);
    }

    @Test
    public void outdatedVersionLogsOut() {
        // Setting the server's minimum version id to 6 brings the outdated-version message. Its OK
        // logs out the same way.
        MainActivity main = reopenAfter(() -> server.state.setMinVersionId(6), R.string.tlpmerchant_err_outdated_version);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(main::isFinishing);
        assertSentToSignIn(main);
    }
}

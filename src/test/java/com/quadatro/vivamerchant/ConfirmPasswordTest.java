/*
 * Exercises the password re-check screen on its own, and gives other tests a way to answer it.
 * openCheck builds the screen with no intent. answer reads the boolean the screen finishes with.
 * answerCheck plays the whole round trip for a screen that started the check, then hands the
 * result back to that caller. The test signs in and syncs first, because the check fills in the
 * signed-in user's name and hides that field.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quadatro.vivamerchant.activities.LocalUserAuthenticationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The password re-check screen tells its caller whether the signed-in user's password was typed.
 */
public class ConfirmPasswordTest extends AppTestCase {

    static LocalUserAuthenticationActivity openCheck() {
        return Robolectric.buildActivity(LocalUserAuthenticationActivity.class).setup().get();
    }

    /**
     * Requires a finished screen and RESULT_OK before reading the extra, so a cancelled or
     * still-open screen fails here rather than passing as a false answer. The extra reads false
     * when it is absent.
     */
    static boolean answer(LocalUserAuthenticationActivity check) {
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        return shadowOf(check).getResultIntent().getBooleanExtra("extraIsCorrectPassword", false);
    }

    /** Answers, with this password, the re-check that the given screen opened last. */
    static void answerCheck(Activity caller, String password) {
        // Takes the caller's next started intent, so the check must be the last thing the caller
        // started. The result goes back through receiveResult as the caller's activity result.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(LocalUserAuthenticationActivity.class.getName(), started.getComponent().getClassName());
        LocalUserAuthenticationActivity check = Robolectric.buildActivity(LocalUserAuthenticationActivity.class, started).setup().get();
        check.passwordInput.setText(password);
        check.continueButton.performClick();
        shadowOf(caller).receiveResult(started, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
    }

    @Test
    public void answersWhetherThePasswordIsRight() {
        SignInTest.synced(signIn());

        LocalUserAuthenticationActivity check = openCheck();
        assertEquals(USER, check.usernameInput.getText().toString());
        assertFalse(check.usernameInput.isShown());
        // Spaces alone count as empty: the field shows an error and the screen stays open.
        check.passwordInput.setText("  ");
        check.continueButton.performClick();
        assertEquals(check.getString(R.string.tlpmerchant_err_empty_field), check.passwordInput.getError());
        assertFalse(check.isFinishing());

        // Spaces around the right password are ignored and the answer is true.
        check.passwordInput.setText(" " + PASSWORD + " ");
        check.continueButton.performClick();
        assertTrue(answer(check));

        check = openCheck();
        // A different password still finishes with RESULT_OK, but the answer it carries is false.
        check.passwordInput.setText("demo1234");
        check.continueButton.performClick();
        assertFalse(answer(check));

        check = openCheck();
        // Cancel finishes with RESULT_CANCELED and no answer, which answer() would reject.
        check.cancelButton.performClick();
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }
}

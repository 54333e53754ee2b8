package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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

    static boolean answer(LocalUserAuthenticationActivity check) {
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        return shadowOf(check).getResultIntent().getBooleanExtra("extraIsCorrectPassword", false);
    }

    @Test
    public void answersWhetherThePasswordIsRight() {
        signIn();

        LocalUserAuthenticationActivity check = openCheck();
        assertEquals(USER, check.usernameInput.getText().toString());
        assertFalse(check.usernameInput.isShown());
        check.passwordInput.setText("  ");
        check.continueButton.performClick();
        assertEquals(check.getString(R.string.tlpmerchant_err_empty_field), check.passwordInput.getError());
        assertFalse(check.isFinishing());

        check.passwordInput.setText(" " + PASSWORD + " ");
        check.continueButton.performClick();
        assertTrue(answer(check));

        check = openCheck();
        check.passwordInput.setText("demo1234");
        check.continueButton.performClick();
        assertFalse(answer(check));

        check = openCheck();
        check.cancelButton.performClick();
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check).getResultCode());
    }
}

/*
 * Drives the card activation screen against the fake server kept in server.state. sendCode fills
 * the card and phone fields and taps send. A confirm dialog leads to the code step, and the code
 * read back from the server state activates the card. The other tests cover back presses on the
 * code step and entries that are rejected before any code is texted.
 */
package com.quadatro.vivamerchant;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.ActivateCardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A new card is activated in two steps: a code is texted to the customer's phone, then the code
 * activates the card.
 */
public class ActivateCardTest extends CardServiceTestCase {

    /**
     * The phone in the form the confirm dialog shows and the server state keys codes by. The tests
     * type the shorter form 70123456.
     */
    private static final String PHONE = "0096170123456";

    private ActivateCardActivity sendCode(String cardNumber, String phone) {
        ActivateCardActivity screen = openCardService(101, ActivateCardActivity.class);
        screen.cardNumberInput.setText(cardNumber);
        screen.phoneInput.setText(phone);
        screen.sendCodeButton.performClick();
        return screen;
    }

    @Test
    public void activatesANewCardWithTheCodeTextedToThePhone() {
        ActivateCardActivity screen = sendCode("6011000000000002", "70123456");
        AlertDialog confirm = nextDialog();
        assertTrue(text(confirm, android.R.id.message).contains(PHONE));
        press(confirm, BUTTON_POSITIVE);
        waitUntil(() -> screen.activationLayout.isShown());
        assertFalse(screen.cardInfoLayout.isShown());

        String code = server.state.verificationCodeFor(PHONE);
        // Picks a wrong code that is certain to differ from the real one.
        screen.codeInput.setText(code.equals("000000") ? "111111" : "000000");
        screen.activateButton.performClick();
        assertEquals("Wrong verification code", text(nextDialog(), android.R.id.message));
        assertFalse(server.state.card("6011000000000002").Activated);

        screen.codeInput.setText(code);
        screen.activateButton.performClick();
        AlertDialog done = nextDialog();
        assertEquals(app.getString(R.string.tlpmerchant_msg_card_activated_successfully), text(done, android.R.id.message));
        press(done, BUTTON_POSITIVE);
        // Closing the success dialog brings up a further dialog that shows the new card's balance.
        assertTrue(text(nextDialog(), android.R.id.message).contains("Balance: 50.00 USD"));
        assertTrue(server.state.card("6011000000000002").Activated);
    }

    @Test
    public void backOnTheCodeStepReturnsToTheCardStepWhenPressedTwiceWithinTwoAndAHalfSeconds() {
        ActivateCardActivity screen = sendCode("6011000000000002", "70123456");
        press(nextDialog(), BUTTON_POSITIVE);
        waitUntil(() -> screen.activationLayout.isShown());
        screen.codeInput.setText("123");

        screen.onBackPressed();
        assertEquals(1, ShadowToast.shownToastCount());
        // 2600 ms passes the 2500 ms window, so the next press counts as a first press again and
        // shows another toast instead of leaving the step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        screen.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(screen.activationLayout.isShown());

        // This third press comes within the window, so the screen goes back to the card step and
        // clears the code typed earlier.
        screen.onBackPressed();
        assertTrue(screen.cardInfoLayout.isShown());
        assertEquals("", screen.codeInput.getText().toString());
        assertFalse(screen.isFinishing());
        // On the card step, one back press finishes the activity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesIncompleteEntriesAndACardAlreadyActivated() {
        // Eight digits are too short for a card number, and an empty phone counts as incomplete,
        // so both fields show errors at once.
        ActivateCardActivity screen = sendCode("60110000", "");
        assertEquals(app.getString(R.string.tlpmerchant_err_invalid_card_number), screen.cardNumberInput.getError().toString());
        assertEquals(app.getString(R.string.tlpmerchant_err_incomplete_info), screen.phoneInput.getError().toString());
        screen.phoneInput.setText("phone");
        screen.sendCodeButton.performClick();
        assertEquals(app.getString(R.string.tlpmerchant_err_invalid_phone_number), screen.phoneInput.getError().toString());

        // The server state holds this card as already activated, so the request fails after the
        // confirm dialog.
        screen.cardNumberInput.setText("6011000000000001");
        screen.phoneInput.setText("70123456");
        screen.sendCodeButton.performClick();
        press(nextDialog(), BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.tlpmerchant_err_card_already_activated), text(nextDialog(), android.R.id.message));
        assertTrue(screen.cardInfoLayout.isShown());
        // No code was texted for the rejected card.
        assertTrue(server.state.smsOutbox.isEmpty());
    }
}

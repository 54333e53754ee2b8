/*
 * Drives the balance screen opened as card service 102. The check helper types a card number and
 * presses the check button. A good card shows a dialog with its account, balance and points; a bad
 * one shows an error on the number field or a server message in a dialog. The helper returns the
 * same screen, so a test can retype and press again on it.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;

import com.quadatro.vivamerchant.activities.BalanceActivity;

import org.junit.Test;

/**
 * The balance screen shows a card's account, balance and points.
 */
public class CheckCardBalanceTest extends CardServiceTestCase {

    private BalanceActivity check(String cardNumber) {
        BalanceActivity screen = openCardService(102, BalanceActivity.class);
        screen.cardNumberInput.setText(cardNumber);
        screen.checkBalanceButton.performClick();
        return screen;
    }

    @Test
    public void showsTheAccountBalanceAndPointsOfACard() {
        check("6011000000000001");
        assertEquals("Account: Personal wallet\nBalance: 300.00 USD\n\nPoints: Loyalty points\nBalance: 5,000.00 USD",
                text(nextDialog(), android.R.id.message));
    }

    @Test
    public void refusesAShortNumberAndACardNotActivated() {
        // Fifteen digits, one short of the sixteen in the accepted number. The refusal appears as
        // an error on the input itself.
        BalanceActivity screen = check("601100000000000");
        assertEquals(app.getString(R.string.tlpmerchant_err_invalid_card_number), screen.cardNumberInput.getError().toString());

        // On the same screen, a well-formed sixteen-digit number that the server answers with a
        // not-activated message in a dialog.
        screen.cardNumberInput.setText("6011000000000002");
        screen.checkBalanceButton.performClick();
        assertEquals("Card is not activated", text(nextDialog(), android.R.id.message));
    }
}

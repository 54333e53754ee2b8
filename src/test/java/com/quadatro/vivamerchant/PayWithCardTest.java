/*
 * Pays a bill with a card from card service 100, in cash or in points. The pay helper fills the
 * card number and amount, then presses one of the two buttons. When the entries are valid, a
 * preview dialog comes up, and the card stays unchanged until its positive button is pressed.
 * Confirming starts the ticket screen, records the transaction on the fake server and moves the
 * card's balance or points. Cancelling leaves the card and the transaction list untouched.
 */
package com.quadatro.vivamerchant;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.PaymentActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;

import org.junit.Test;

import app.database.TicketDao;

import merchantserver.Model.Card;

/**
 * A card pays a bill in cash or points: a preview first, then the payment on confirm and its ticket.
 */
public class PayWithCardTest extends CardServiceTestCase {

    /**
     * Returns the screen after the press. A dialog or field errors follow, depending on the
     * entries.
     */
    private PaymentActivity pay(String cardNumber, String amount, boolean points) {
        PaymentActivity screen = openCardService(100, PaymentActivity.class);
        screen.cardNumberInput.setText(cardNumber);
        screen.amountInput.setText(amount);
        (points ? screen.pointsButton : screen.cashButton).performClick();
        return screen;
    }

    @Test
    public void cashPaymentShowsThePreviewThenTheTicketAndDebitsTheCard() {
        PaymentActivity screen = pay("6011000000000001", "25", false);

        // For 25 in cash the preview shows a 0.50 fee, a total of 25.50 and 25 earned points,
        // giving 5,025 with the 5,000 already held. The card still holds 300 at this point.
        AlertDialog preview = nextDialog();
        assertEquals("25.00 USD", text(preview, R.id.txtAmount));
        assertEquals("0.00 USD", text(preview, R.id.txtTransDiscount));
        assertEquals("0.50 USD", text(preview, R.id.txtTransFees));
        assertEquals("25.50 USD", text(preview, R.id.txtTransTotal));
        assertEquals(app.getString(R.string.tlpmerchant_txt_title_earned_points), text(preview, R.id.txtTitlePoints));
        assertEquals("25", text(preview, R.id.txtPoints));
        assertEquals("5,025", text(preview, R.id.txtTotalPoints));
        Card card = server.state.card("6011000000000001");
        assertEquals(300, card.Balance, 0.001);

        // Confirming opens the ticket with the server's transaction number and the card masked to
        // its last four digits. It also stores a ticket that can be looked up by that number. The
        // balance drops by 25.50 to 274.50.
        press(preview, BUTTON_POSITIVE);
        TicketActivity ticket = started(screen, TicketActivity.class);
        assertEquals(server.state.lastTransaction().Number, ticket.transNbView.getText().toString());
        assertEquals("25.50 USD", ticket.transTotalView.getText().toString());
        assertEquals("************0001", ticket.cellNbView.getText().toString());
        assertEquals("e", TicketDao.getByTransNb(app, ticket.transNbView.getText().toString()).productName);
        assertEquals(274.5, card.Balance, 0.001);
        assertEquals(5025, card.totalPoints(), 0.001);
    }

    @Test
    public void pointsPaymentUsesThePoints() {
        PaymentActivity screen = pay("6011000000000001", "10", true);

        AlertDialog preview = nextDialog();
        assertEquals(app.getString(R.string.tlpmerchant_txt_title_used_points), text(preview, R.id.txtTitlePoints));
        // Paying 10 in points uses 1,020 of the 5,000 points, leaving 3,980. The cash balance
        // stays at 300.
        assertEquals("1,020", text(preview, R.id.txtPoints));
        assertEquals("3,980", text(preview, R.id.txtTotalPoints));

        press(preview, BUTTON_POSITIVE);
        TicketActivity ticket = started(screen, TicketActivity.class);
        assertEquals(app.getString(R.string.tlpmerchant_txt_title_used_points), ticket.titlePointsAmountView.getText().toString());
        // The ticket shows the points without a thousands separator, unlike the preview.
        assertEquals("1020", ticket.pointsAmountView.getText().toString());
        Card card = server.state.card("6011000000000001");
        assertEquals(300, card.Balance, 0.001);
        assertEquals(3980, card.totalPoints(), 0.001);
    }

    @Test
    public void refusesIncompleteEntriesAndShowsWhatTheServerRefuses() {
        // A twelve-digit number and an empty amount are both flagged on the same press.
        PaymentActivity screen = pay("601100000000", "", false);
        assertEquals(app.getString(R.string.tlpmerchant_err_invalid_card_number), screen.cardNumberInput.getError().toString());
        assertEquals(app.getString(R.string.tlpmerchant_err_incomplete_info), screen.amountInput.getError().toString());

        // This card holds 5.0. The amount of 25 plus its 0.50 fee needs 25.5, which the server
        // refuses with that message in a dialog.
        screen.cardNumberInput.setText("6011000000000003");
        screen.amountInput.setText("25");
        screen.cashButton.performClick();
        // A well-formed number clears the earlier error on the field.
        assertNull(screen.cardNumberInput.getError());
        assertEquals("Not enough balance on the card: 5.0 available, 25.5 needed", text(nextDialog(), android.R.id.message));

        // An amount of 2 fits the balance, so the preview appears. Cancelling it leaves the
        // balance at 5 and records no transaction.
        screen.amountInput.setText("2");
        screen.cashButton.performClick();
        press(nextDialog(), BUTTON_NEGATIVE);
        assertEquals(5, server.state.card("6011000000000003").Balance, 0.001);
        assertTrue(server.state.transactions.isEmpty());
    }
}

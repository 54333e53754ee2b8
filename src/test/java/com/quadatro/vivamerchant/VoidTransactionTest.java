/*
 * Voids transactions through screen 103 from end to end. Each test makes a transaction through the
 * app's own API classes, types its short sequence number and confirms. The dialog that follows is
 * a preview: its negative button leaves the sale alone, and its positive one voids the sale and
 * starts the ticket screen. The ticket, the stored ticket and the server's stock and balances are
 * then checked, and repeated, unknown, empty and over-long numbers must each be refused.
 */
package com.quadatro.vivamerchant;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.CancelTransActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.ProductXML;
import com.quadatro.vivamerchant.models.Transaction;
import com.quadatro.vivamerchant.models.Transfer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import app.actions.MerchantPrefs;
import app.actions.PartnerPayBillApi;
import app.actions.TransactionApi;
import app.database.TicketDao;
import app.util.AppUtils;
import merchantserver.Model.Card;
import merchantserver.Model.Txn;
import merchantserver.Wire;

/**
 * A transaction is voided by its number: a preview first, the void on confirm, then its ticket.
 */
public class VoidTransactionTest extends CardServiceTestCase {

    private CancelTransActivity screen;

    /**
     * Types a number, presses confirm and returns the dialog that follows, which is either the
     * preview or an error message.
     */
    private AlertDialog enter(String number) {
        screen.transNumberInput.setText(number);
        screen.confirmButton.performClick();
        return nextDialog();
    }

    @Test
    public void voidsASaleAfterConfirmationAndShowsTheVoidTicket() throws Exception {
        screen = openCardService(103, CancelTransActivity.class);
        Txn sale = sellOneVoucher();
        // Stock of product 101 after the sale, so the void can be shown to put one unit back.
        int stock = server.state.stockOf(101);

        // The short sequence number is typed, yet the preview shows the full transaction number.
        AlertDialog preview = enter(String.valueOf(sale.Seq));
        assertEquals(sale.Number, text(preview, R.id.txtTransNb));
        assertEquals("10.00 USD", text(preview, R.id.txtAmount));
        press(preview, BUTTON_NEGATIVE);
        assertFalse(sale.voided());

        press(enter(String.valueOf(sale.Seq)), BUTTON_POSITIVE);
        TicketActivity ticket = started(screen, TicketActivity.class);
        // On the void ticket the transaction field holds the void's own number and the product
        // field holds the number of the sale it cancelled; the saved ticket is found under the
        // void's number too.
        assertEquals(sale.VoidedBy, ticket.transNbView.getText().toString());
        assertEquals(sale.Number, ticket.productView.getText().toString());
        assertEquals("10.00 USD", ticket.transTotalView.getText().toString());
        assertEquals(sale.Number, TicketDao.getByTransNb(app, sale.VoidedBy).productName);
        assertEquals(stock + 1, server.state.stockOf(101));
        assertEquals(1300, server.state.store.AvailableBalance, 0.001);

        // Entering the same number again gives a message naming the void instead of a preview.
        assertEquals("Transaction " + sale.Number + " was already voided by " + sale.VoidedBy,
                text(enter(String.valueOf(sale.Seq)), android.R.id.message));
    }

    @Test
    public void voidOfACardPaymentGivesTheCardBackItsMoneyAndShowsTheCardOnTheTicket() throws Exception {
        screen = openCardService(103, CancelTransActivity.class);
        Txn payment = payBillWithCard();

        press(enter(String.valueOf(payment.Seq)), BUTTON_POSITIVE);
        TicketActivity ticket = started(screen, TicketActivity.class);
        // Only the last four digits of the card stay visible, and the ticket shows a date in its
        // quantity field.
        assertEquals("************0001", ticket.cellNbView.getText().toString());
        assertEquals("31/12/2029", ticket.qtyView.getText().toString());
        Card card = server.state.card("6011000000000001");
        // The void gives the card its money back, checked as the balance and points the server
        // then holds.
        assertEquals(300, card.Balance, 0.001);
        assertEquals(5000, card.totalPoints(), 0.001);
    }

    @Test
    public void refusesMissingLongAndUnknownNumbers() {
        screen = openCardService(103, CancelTransActivity.class);
        // These two refusals show as an error on the input itself, not in a dialog: first an empty
        // number, then a ten-digit one.
        screen.confirmButton.performClick();
        assertEquals(app.getString(R.string.tlpmerchant_err_incomplete_info), screen.transNumberInput.getError().toString());
        screen.transNumberInput.setText("1234567890");
        screen.confirmButton.performClick();
        assertEquals(app.getString(R.string.tlpmerchant_err_invalid_trans_number), screen.transNumberInput.getError().toString());

        // An unknown short number is reported under the full number built from it.
        assertEquals("Unknown transaction PXB-000042000000077", text(enter("77"), android.R.id.message));
    }

    /** A cash sale of one "Cedar 10$ card" voucher, made as the sale screen sends it. */
    private Txn sellOneVoucher() throws Exception {
        ProductXML line = new ProductXML();
        line.setProductId(101);
        line.setQuantity(1);
        Transaction sale = new Transaction();
        sale.setServiceId(1);
        sale.setProductXML(new ArrayList<>(Collections.singletonList(line)));
        // The sale goes through the app's own client and API interface, so it reaches the server
        // in the form the app sends. execute() blocks until the answer comes, and the store number
        // in that answer is then looked up in the server state.
        String number = AppUtils.createClient(app).create(TransactionApi.class)
                .submitTransaction(MerchantPrefs.getInstance(app).getAuthorizationHeader(), sale).execute()
                .body().getStoreTransNumber();
        return server.state.transaction(number);
    }

    /** A bill of 25.00 paid in cash from card 6011000000000001, as the payment screen sends it. */
    private Txn payBillWithCard() throws Exception {
        Identification card = new Identification();
        // Type 2 is the value the server's card routes take for a card identity; the card number
        // travels encrypted, and "0000" takes the place of a PIN.
        card.setAuthenticationType(2);
        card.setIdentity1(Wire.encrypt("6011000000000001"));
        card.setIdentity2("0000");
        Transfer transfer = new Transfer();
        transfer.setIdentification(card);
        transfer.setAmount(25);
        String number = AppUtils.createAuthorizedClient(app).create(PartnerPayBillApi.class)
                .payBill(MerchantPrefs.getInstance(app).getAuthorizationHeader(), transfer).execute()
                .body().getStoreTransNb();
        return server.state.transaction(number);
    }
}

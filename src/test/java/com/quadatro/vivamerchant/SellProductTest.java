/*
 * Drives the product sale screen through its steps against the server state. Confirm opens the
 * payment choice. Wallet opens the password re-check activity, Card opens a card dialog, and a
 * successful sale starts the ticket screen. Each static helper performs one of those steps and
 * idles the main looper, so tests call them in that order; SellOnlineVoucherTest imports them too.
 * The tests cover input rules that stop a sale before any dialog, server refusals, and the final
 * balances and stock for each kind of product.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.LocalUserAuthenticationActivity;
import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.ProductsActivity;
import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;
import com.quadatro.vivamerchant.models.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.actions.Encryptor;
import app.database.TicketDao;
import com.quadatro.vivamerchant.models.Item;
import app.models.Transaction2;
import merchantserver.Model;

/**
 * Selling a product (e-voucher, direct top-up on an e-voucher, airtime transfer, direct top-up
 * with SMS), paid by wallet after the password check or by card, ending on the saved ticket.
 */
public class SellProductTest extends AppTestCase {

    /**
     * Card number used for accepted card payments; the refusal test shows its balance starts at
     * 300, since nothing is charged there.
     */
    static final String CARD = "6011000000000001";

    /** The sale screen of a product, as the product grids open it. */
    SaleProductActivity openSale(long productId) {
        // Signs in and waits for the menu, then builds the sale screen directly with the product
        // id extra instead of going through the product grids.
        MainActivity main = signIn();
        waitUntil(() -> main.menuItems.size() == 6);
        Intent intent = new Intent(app, SaleProductActivity.class).putExtra("extraProductId", productId);
        return Robolectric.buildActivity(SaleProductActivity.class, intent).setup().get();
    }

    /**
     * The dialog Robolectric recorded last, cast to AlertDialog; the cast fails if the latest
     * dialog is of another kind.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks Card (0) or Wallet (1) in the payment choice. */
    static void pay(int choice) {
        AlertDialog choices = dialog();
        assertTrue(choices.isShowing());
        // Clicking the list item fires the choice dialog's listener as a tap would. Idling then
        // runs what the choice posts, such as opening the card dialog or starting the re-check
        // screen.
        choices.getListView().performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the password in the re-check screen the wallet choice opens, and hands back its answer. */
    static void recheckPassword(SaleProductActivity sale, String password) {
        // The re-check screen is only recorded, not run, so the test builds it from that same
        // intent and drives it.
        Intent intent = shadowOf(sale).getNextStartedActivity();
        assertEquals(LocalUserAuthenticationActivity.class.getName(), intent.getComponent().getClassName());
        LocalUserAuthenticationActivity auth = Robolectric.buildActivity(LocalUserAuthenticationActivity.class, intent)
                .setup().get();
        auth.passwordInput.setText(password);
        auth.continueButton.performClick();
        // receiveResult matches the recorded intent and hands the re-check screen's result code
        // and data to the sale's result handler.
        shadowOf(sale).receiveResult(intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
    }

    /** Fills the card dialog and confirms it; returns the dialog. */
    static AlertDialog card(String number, String pin) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_pan)).setText(number);
        ((EditText) dialog.findViewById(R.id.et_pin)).setText(pin);
        // Pressing OK validates the fields. On bad input the dialog stays open with field errors,
        // which is why the same dialog is returned for the caller to check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** Waits for the sale to answer and opens the ticket it saved. */
    static TicketActivity ticket(SaleProductActivity sale) {
        // The sale answers from another thread, so the test waits until it has started an activity
        // before taking the ticket screen.
        waitUntil(() -> shadowOf(sale).peekNextStartedActivity() != null);
        return next(sale, TicketActivity.class);
    }

    /** Waits for the error the sale shows. */
    static String error() {
        // Remembers the current latest dialog so that only a newer AlertDialog counts. Otherwise
        // the card dialog, itself an AlertDialog, would be read as the error.
        Dialog before = ShadowDialog.getLatestDialog();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return message(ShadowDialog.getLatestDialog());
    }

    /** Answers the phone number confirmation. */
    static void confirmPhone(int button) {
        // The button is an AlertDialog BUTTON_ constant: positive goes on to the payment choice,
        // negative stops the sale there.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void confirm(SaleProductActivity sale) {
        sale.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sellsTwoVouchersByWalletAfterThePasswordCheck() throws Exception {
        MainActivity main = signIn();
        waitUntil(() -> main.menuItems.size() == 6);
        main.gridView.performItemClick(null, 1, 1);
        ServicesActivity sales = next(main, ServicesActivity.class);
        sales.gridView.performItemClick(null, 0, 0);
        ProductsActivity products = next(sales, ProductsActivity.class);
        // The products grid may list the 10$ card first or second, so its position is taken from
        // whether the first item's product id is 101.
        int cedar10 = ((Product) products.adapter.getItem(0)).getProductId() == 101 ? 0 : 1;
        products.gridView.performItemClick(null, cedar10, cedar10);
        SaleProductActivity sale = next(products, SaleProductActivity.class);

        assertEquals("Cedar 10$ card", sale.productNameText.getText().toString());
        assertFalse(sale.eVoucherSaleTypeGroup.isShown());
        assertFalse(sale.phoneLayout.isShown());
        // Two units at 10 each give a total of 20.00 USD.
        sale.qtyInput.setText("2");
        assertEquals("20.00 USD", sale.totalPriceText.getText().toString());

        // a wrong password sells nothing
        confirm(sale);
        pay(1);
        recheckPassword(sale, "Wrong123");
        // Advances the main looper by 1500 ms so delayed work after the refused password,
        // including the toast, has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("Invalid password", ShadowToast.getTextOfLatestToast());
        assertTrue(server.state.transactions.isEmpty());

        confirm(sale);
        pay(1);
        recheckPassword(sale, PASSWORD);
        TicketActivity ticket = ticket(sale);

        Model.Txn sold = server.state.lastTransaction();
        assertEquals(sold.Number, ticket.ticket.transNumber);
        assertEquals(2, ticket.ticket.items.size());
        assertEquals(2, ticket.itemsLayout.getChildCount());
        for (int i = 0; i < 2; i++) {
            Item item = ticket.ticket.items.get(i);
            assertEquals(sold.Vouchers.get(i).SerialNb, item.getSerialNb());
            // The ticket keeps the PIN encrypted, so it is decrypted before comparing with the
            // server's plain PIN.
            assertEquals(sold.Vouchers.get(i).Pin, Encryptor.getInstance().decrypt(item.getPinCode()));
        }
        assertEquals(2, TicketDao.getByTransNb(app, sold.Number).items.size());
        // Product 101's stock drops by the two vouchers sold, to 3. 1280 is the 1300 store balance
        // less the 20 paid.
        assertEquals(3, server.state.stockOf(101));
        assertEquals(1280, server.state.store.AvailableBalance, 0.001);
    }

    @Test
    public void quantityAndPhoneRules() {
        SaleProductActivity sale = openSale(102);
        // The dialog shown before any confirm. Each rejected input must leave this one as the
        // latest, proving no new dialog opened.
        Dialog none = ShadowDialog.getLatestDialog();
        // e-vouchers: 1 to 10, a non-zero integer
        String[] quantities = {"0", "11", ""};
        // Each quantity matches the error at the same index: zero, above ten, and empty.
        String[] errors = {"Quantity must be greater than zero", "Quantity must be 10 or less", "Incomplete information"};
        for (int i = 0; i < quantities.length; i++) {
            sale.qtyInput.setText(quantities[i]);
            confirm(sale);
            assertEquals(errors[i], String.valueOf(sale.qtyInput.getError()));
            assertEquals(none, ShadowDialog.getLatestDialog());
        }
        sale.qtyInput.setText("1");

        // direct top-up on an e-voucher: 7 or 8 digits, 7 only when starting with 3
        assertTrue(sale.eVoucherSaleTypeGroup.isShown());
        sale.eVoucherSaleTypeGroup.check(R.id.radioDTU);
        assertTrue(sale.phoneLayout.isShown());
        // Empty gives "Incomplete information". Six digits, seven digits not starting with 3, and
        // a letter each give "Invalid phone number".
        String[] phones = {"", "312345", "2123456", "31234a6"};
        for (String phone : phones) {
            sale.phoneInput.setText(phone);
            confirm(sale);
            assertEquals(phone.isEmpty() ? "Incomplete information" : "Invalid phone number",
                    String.valueOf(sale.phoneInput.getError()));
            assertEquals(none, ShadowDialog.getLatestDialog());
        }
        sale.phoneInput.setText("3123456");
        confirm(sale);
        assertNull(sale.phoneInput.getError());
        // An accepted seven-digit number gets a leading 0, so "3123456" becomes "03123456" in both
        // the field and the confirmation.
        assertEquals("03123456", sale.phoneInput.getText().toString());
        assertEquals("Please confirm the phone number 03123456", message(dialog()));
        // The negative answer ends the sale here, so no payment choice opens.
        confirmPhone(AlertDialog.BUTTON_NEGATIVE);

        // other services only need a non-zero quantity
        SaleProductActivity transfer = Robolectric.buildActivity(SaleProductActivity.class,
                new Intent(app, SaleProductActivity.class).putExtra("extraProductId", 201L)).setup().get();
        transfer.qtyInput.setText("0");
        confirm(transfer);
        assertEquals("Quantity must be greater than zero", String.valueOf(transfer.qtyInput.getError()));
        // A quantity of 25 passes here, so the 1-to-10 limit applies only to e-vouchers; the
        // eight-digit phone is shown unchanged.
        transfer.qtyInput.setText("25");
        transfer.phoneInput.setText("71234567");
        confirm(transfer);
        assertNull(transfer.qtyInput.getError());
        assertEquals("Please confirm the transfer of 25 to 71234567", message(dialog()));

        // a top-up without SMS offers no SMS choice, and sells one unit
        SaleProductActivity topUp = Robolectric.buildActivity(SaleProductActivity.class,
                new Intent(app, SaleProductActivity.class).putExtra("extraProductId", 203L)).setup().get();
        // Product 203 shows neither the SMS choice nor a quantity field.
        assertFalse(topUp.directTopUpSaleTypeGroup.isShown());
        assertFalse(topUp.qtyLayout.isShown());
    }

    @Test
    public void cardDialogChecksItsFieldsAndShowsTheServersRefusals() throws Exception {
        SaleProductActivity sale = openSale(101);
        confirm(sale);
        pay(0);
        // With both fields empty, the dialog stays open and each field gets its own error.
        AlertDialog dialog = card("", "");
        assertTrue(dialog.isShowing());
        assertEquals("Card number should not be empty", String.valueOf(((EditText) dialog.findViewById(R.id.et_pan)).getError()));
        assertEquals("PIN should not be empty", String.valueOf(((EditText) dialog.findViewById(R.id.et_pin)).getError()));
        // A three-digit PIN is too short even with a valid card number.
        card(CARD, "123");
        assertTrue(dialog.isShowing());
        assertEquals("PIN should be at least 4 digits", String.valueOf(((EditText) dialog.findViewById(R.id.et_pin)).getError()));

        // the card number can be scanned from the card's code
        dialog.findViewById(R.id.iv_scan).performClick();
        // The scan icon inside the card dialog starts the scanner for a result. A reply carrying
        // the encrypted card number after "c=" fills the dialog's number field with the decrypted
        // number.
        Intent scan = shadowOf(sale).getNextStartedActivityForResult().intent;
        shadowOf(sale).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "viva?c=" + Encryptor.getInstance().encrypt(CARD)));
        assertEquals(CARD, ((EditText) dialog.findViewById(R.id.et_pan)).getText().toString());

        // wrong PIN, card without enough balance, and more vouchers than in stock
        String[][] refused = {{CARD, "9999", "1", "Wrong PIN"}, {"6011000000000003", "4321", "1", "Not enough balance on the card"},
                {CARD, "1234", "6", "Not enough stock for Cedar 10$ card"}};
        for (String[] r : refused) {
            sale.qtyInput.setText(r[2]);
            confirm(sale);
            pay(0);
            card(r[0], r[1]);
            // Each refusal leaves no sale, so every round restarts from confirm and the payment
            // choice.
            assertTrue(error().startsWith(r[3]));
        }
        // None of the refusals records a transaction or charges the card, which keeps its 300.
        assertTrue(server.state.transactions.isEmpty());
        assertEquals(300, server.state.card(CARD).Balance, 0.001);
    }

    @Test
    public void sellsADirectTopUpOnAnEVoucherByCard() {
        SaleProductActivity sale = openSale(102);
        // Choosing direct top-up on the e-voucher shows the phone field the sale then needs.
        sale.eVoucherSaleTypeGroup.check(R.id.radioDTU);
        sale.phoneInput.setText("71234567");
        confirm(sale);
        // The positive answer goes on to the payment choice.
        confirmPhone(AlertDialog.BUTTON_POSITIVE);
        pay(0);
        card(CARD, "1234");
        TicketActivity ticket = ticket(sale);

        Model.Txn sold = server.state.lastTransaction();
        assertEquals(sold.Number, ticket.ticket.transNumber);
        assertEquals(Transaction2.TransactionType.E_VOUCHER_DTU.code, ticket.ticket.typeCode);
        assertTrue(sold.Dtu);
        assertEquals("71234567", sold.Phone);
        assertEquals(3, server.state.stockOf(102));
        // Product 102 is paid by card, taking the card from 300 to 275. The store balance stays at
        // 1300.
        assertEquals(275, server.state.card(CARD).Balance, 0.001);
        assertEquals(1300, server.state.store.AvailableBalance, 0.001);
    }

    @Test
    public void transfersAirtimeByWallet() {
        SaleProductActivity sale = openSale(201);
        sale.qtyInput.setText("5");
        // A seven-digit number starting with 3 is accepted and sent as 03123456.
        sale.phoneInput.setText("3123456");
        confirm(sale);
        confirmPhone(AlertDialog.BUTTON_POSITIVE);
        pay(1);
        recheckPassword(sale, PASSWORD);
        TicketActivity ticket = ticket(sale);

        Model.Txn sent = server.state.lastTransaction();
        assertEquals(sent.Number, ticket.ticket.transNumber);
        assertEquals(Transaction2.TransactionType.DOLLAR_TRANSFER.code, ticket.ticket.typeCode);
        assertEquals("03123456", sent.Phone);
        assertEquals(5, sent.Total, 0.001);
        // The 5 transferred is paid from the wallet, so 1300 becomes 1295. The recipient's SMS is
        // the first in the outbox.
        assertEquals(1295, server.state.store.AvailableBalance, 0.001);
        assertTrue(server.state.smsOutbox.get(0).startsWith("03123456 : You received 5.00"));
    }

    @Test
    public void sellsADirectTopUpWithSmsByCard() {
        SaleProductActivity sale = openSale(202);
        // The top-up with SMS sells one unit, so there is no quantity field, but the SMS choice is
        // shown.
        assertFalse(sale.qtyLayout.isShown());
        assertTrue(sale.directTopUpSaleTypeGroup.isShown());
        sale.directTopUpSaleTypeGroup.check(R.id.radioSms);
        sale.phoneInput.setText("71234567");
        confirm(sale);
        confirmPhone(AlertDialog.BUTTON_POSITIVE);
        pay(0);
        card(CARD, "1234");
        TicketActivity ticket = ticket(sale);

        Model.Txn sold = server.state.lastTransaction();
        assertEquals(sold.Number, ticket.ticket.transNumber);
        assertEquals(Transaction2.TransactionType.TOP_UP_TRANSFER.code, ticket.ticket.typeCode);
        assertTrue(sold.Sms);
        // The card is charged 5, taking it from 300 to 295, and the SMS goes to the topped-up
        // number.
        assertEquals(295, server.state.card(CARD).Balance, 0.001);
        assertTrue(server.state.smsOutbox.get(0).startsWith("71234567 : Your line was topped up"));
        assertNotNull(TicketDao.getByTransNb(app, sold.Number));
    }
}

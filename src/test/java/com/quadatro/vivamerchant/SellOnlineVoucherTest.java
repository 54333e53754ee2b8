/*
 * Drives the online voucher sale through the UI and checks the resulting ticket against the server
 * state's last transaction. One test pays by wallet after the password re-check. The other first
 * pays by card with a wrong PIN, which the server refuses without recording anything, and then
 * retries with the right PIN. Both reuse the static sale steps of SellProductTest, so they keep
 * its order: confirm, payment choice, then password or card.
 */
package com.quadatro.vivamerchant;

import static com.quadatro.vivamerchant.SellProductTest.card;
import static com.quadatro.vivamerchant.SellProductTest.confirm;
import static com.quadatro.vivamerchant.SellProductTest.error;
import static com.quadatro.vivamerchant.SellProductTest.pay;
import static com.quadatro.vivamerchant.SellProductTest.recheckPassword;
import static com.quadatro.vivamerchant.SellProductTest.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;

import org.junit.Test;

import app.database.TicketDao;
import app.models.Transaction2;
import merchantserver.Model;

/**
 * The online e-voucher sale: one voucher at the sales price, its PIN handed back by the server.
 */
public class SellOnlineVoucherTest extends AppTestCase {

    /**
     * Reaches the sale by grid position rather than by item code: menu tile 1, then service 3, so
     * a change in tile order breaks it. Waiting for six menu items first keeps the grid from being
     * clicked before it is filled.
     */
    SaleProductActivity openOnlineVoucher() {
        MainActivity main = signIn();
        waitUntil(() -> main.menuItems.size() == 6);
        main.gridView.performItemClick(null, 1, 1);
        ServicesActivity sales = next(main, ServicesActivity.class);
        sales.gridView.performItemClick(null, 3, 3);
        return next(sales, SaleProductActivity.class);
    }

    /**
     * Matches the ticket to the server's record: the same transaction number, the online voucher
     * type, a single item, and that item's PIN and serial equal to the first voucher's. The PIN is
     * compared as stored, with no decryption.
     */
    static void assertTicket(TicketActivity ticket, Model.Txn sold) {
        assertEquals(sold.Number, ticket.ticket.transNumber);
        assertEquals(Transaction2.TransactionType.ONLINE_VOUCHER.code, ticket.ticket.typeCode);
        assertEquals(1, ticket.ticket.items.size());
        assertEquals(sold.Vouchers.get(0).Pin, ticket.ticket.items.get(0).getPinCode());
        assertEquals(sold.Vouchers.get(0).SerialNb, ticket.ticket.items.get(0).getSerialNb());
    }

    @Test
    public void sellsAnOnlineVoucherByWallet() {
        SaleProductActivity sale = openOnlineVoucher();
        assertEquals("Game Vault 20$ code", sale.productNameText.getText().toString());
        // The online voucher is sold one at a time and needs no phone number, so neither field is
        // shown.
        assertFalse(sale.qtyLayout.isShown());
        assertFalse(sale.phoneLayout.isShown());
        confirm(sale);
        pay(1);
        recheckPassword(sale, PASSWORD);
        TicketActivity ticket = ticket(sale);

        Model.Txn sold = server.state.lastTransaction();
        assertTicket(ticket, sold);
        assertEquals(20, ticket.ticket.totalAmount, 0.001);
        assertEquals(sold.Number, TicketDao.getByTransNb(app, sold.Number).transNumber);
        assertEquals(2, server.state.stockOf(301));
        // The card sale below leaves the store balance at 1300, so 1280 is that less the 20 paid
        // from the wallet.
        assertEquals(1280, server.state.store.AvailableBalance, 0.001);
    }

    @Test
    public void sellsAnOnlineVoucherByCardAfterARefusal() {
        SaleProductActivity sale = openOnlineVoucher();
        confirm(sale);
        pay(0);
        card(SellProductTest.CARD, "9999");
        assertTrue(error().startsWith("Wrong PIN"));
        // The refusal records no transaction, so the retry starts from the same server state.
        assertTrue(server.state.transactions.isEmpty());

        confirm(sale);
        pay(0);
        card(SellProductTest.CARD, "1234");
        assertTicket(ticket(sale), server.state.lastTransaction());
        // The card pays the 20, taking it from 300 to 280, while the store balance stays at 1300.
        assertEquals(280, server.state.card(SellProductTest.CARD).Balance, 0.001);
        assertEquals(1300, server.state.store.AvailableBalance, 0.001);
    }
}

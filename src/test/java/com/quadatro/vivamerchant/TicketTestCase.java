package com.quadatro.vivamerchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;
import com.quadatro.vivamerchant.models.Item;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.database.TicketDao;
import app.models.Transaction2;

/**
 * Tickets for the ticket, printing and history tests: sold through the sale screen, or saved in
 * the ticket history as an earlier sale left them.
 */
public abstract class TicketTestCase extends AppTestCase {

    /** An online voucher's item: its PIN is plain text and its expiry a date. */
    public static final String[] ONLINE_VOUCHER = {"301", "GV20-AAAA-BBBB-0001", "GV20-0000001", "2027-01-31T00:00:00"};

    /** Signs in, waits for the catalogue, and returns the main menu. */
    public MainActivity signInAndSync() {
        MainActivity main = signIn();
        waitUntil(() -> main.menuItems.size() == 6);
        return main;
    }

    /** Sells "Cedar 10$ card" vouchers on the sale screen, paid from the store's wallet; the ticket screen it opens. */
    public TicketActivity sellVouchers(int quantity) {
        SaleProductActivity sale = Robolectric.buildActivity(SaleProductActivity.class,
                new Intent(app, SaleProductActivity.class).putExtra("extraProductId", 101L)).setup().get();
        sale.qtyInput.setText(String.valueOf(quantity));
        sale.confirmButton.performClick();
        // The payment choice: item 1 is the wallet, which asks for the local password first.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent passwordCheck = shadowOf(sale).getNextStartedActivity();
        shadowOf(sale).receiveResult(passwordCheck, Activity.RESULT_OK, new Intent().putExtra("extraIsCorrectPassword", true));
        waitUntil(() -> shadowOf(sale).peekNextStartedActivity() != null);
        return next(sale, TicketActivity.class);
    }

    /** A ticket as a sale leaves it; items are {productId, PIN as stored, serial, expiry as stored}. */
    public static Transaction2 ticket(String transNb, int typeCode, long transDate, String productName,
                                      double total, String cardNumber, String[]... items) {
        Transaction2 ticket = new Transaction2();
        ticket.transNumber = transNb;
        ticket.typeCode = typeCode;
        ticket.transDate = transDate;
        ticket.productName = productName;
        ticket.totalAmount = total;
        ticket.cardNumber = cardNumber;
        ticket.items = new ArrayList<>();
        for (String[] values : items) {
            Item item = new Item();
            item.setProductId(Long.parseLong(values[0]));
            item.setPinCode(values[1]);
            item.setSerialNb(values[2]);
            item.setExpiryDate(values[3]);
            ticket.items.add(item);
        }
        return ticket;
    }

    /** Saves the ticket in the history. */
    public static void save(Transaction2 ticket) {
        TicketDao.save(RuntimeEnvironment.getApplication(), ticket, false);
    }

    /** Opens a saved ticket as the history does, by its transaction number. */
    public static TicketActivity openTicket(String transNb) {
        return Robolectric.buildActivity(TicketActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketActivity.class).putExtra("extraTicketTransNb", transNb)).setup().get();
    }
}

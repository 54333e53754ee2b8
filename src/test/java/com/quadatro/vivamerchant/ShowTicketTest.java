/*
 * Checks what the ticket screen shows and does. After a real two-voucher sale, it checks the
 * header rows, each voucher's serial and QR content, PIN copying, the share and SMS intents, and
 * the way back to the menu. It then saves tickets of other types and opens them from storage to
 * see which rows each type shows. Finally it opens a number with no saved ticket, and an in-memory
 * ticket of an unknown type, and both must open without failing.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.actions.Encryptor;
import app.models.Transaction2;
import merchantserver.Model;

/**
 * The ticket screen: a sale's ticket with its vouchers, and saved tickets of the other types.
 */
public class ShowTicketTest extends TicketTestCase {

    @Test
    public void aSaleShowsItsTicketCopiesThePinSharesAndGoesBackToTheMenu() throws Exception {
        signInAndSync();
        TicketActivity ticket = sellVouchers(2);
        Model.Txn sold = server.state.lastTransaction();
        // The two vouchers come out of product 101's stock, leaving 3.
        assertEquals(3, server.state.stockOf(101));

        assertEquals("Voucher Ticket", ticket.getSupportActionBar().getTitle().toString());
        assertEquals(sold.Number, ticket.transNbView.getText().toString());
        assertEquals("Cedar 10$ card", ticket.productView.getText().toString());
        assertEquals("2", ticket.qtyView.getText().toString());
        assertEquals("20.00 USD", ticket.transTotalView.getText().toString());
        // A voucher sale carries no phone number, so the cell number row is hidden.
        assertEquals(View.GONE, ticket.cellNbLayout.getVisibility());
        assertEquals(2, ticket.itemsLayout.getChildCount());
        for (int i = 0; i < 2; i++) {
            View item = ticket.itemsLayout.getChildAt(i);
            Model.Voucher voucher = sold.Vouchers.get(i);
            assertEquals(voucher.SerialNb, ((TextView) item.findViewById(R.id.txtSerialNumber)).getText().toString());
            Bitmap qr = ((BitmapDrawable) ((ImageView) item.findViewById(R.id.imgQrCode)).getDrawable()).getBitmap();
            // The QR image is decoded back to text, which begins with the voucher's PIN line.
            assertTrue(decodeQr(qr).startsWith("PIN: " + voucher.Pin + "\n"));
        }

        // Tapping the PIN, shown in groups of three, copies it without the spaces.
        TextView pin = ticket.itemsLayout.getChildAt(0).findViewById(R.id.txtPinCode);
        // The PIN is shown in groups of three. The span's onClick is called directly, as a tap on
        // it would.
        assertEquals("111 122 223 333 01", pin.getText().toString());
        ((Spanned) pin.getText()).getSpans(0, pin.length(), ClickableSpan.class)[0].onClick(pin);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied PIN has the grouping spaces removed.
        assertEquals("11112222333301", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Pin copied", ShadowToast.getTextOfLatestToast());

        shadowOf(ticket).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps the send intent in a chooser. The inner intent carries the receipt both as
        // text and as "sms_body".
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String receipt = share.getStringExtra(Intent.EXTRA_TEXT);
        // The receipt holds the transaction number and the unspaced PINs, including the second
        // voucher's.
        assertTrue(receipt, receipt.contains("Trans Nb: " + sold.Number) && receipt.contains("Pin: 11112222333302"));
        assertEquals(receipt, share.getStringExtra("sms_body"));

        shadowOf(ticket).clickMenuItem(R.id.action_sms_share);
        Intent sms = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // SMS share sends to an empty "smsto:" address, so no recipient is filled in, with the
        // same receipt as its body.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(receipt, sms.getStringExtra("sms_body"));

        // A fresh ticket goes back to the main menu, not to the sale screen.
        shadowOf(ticket).clickMenuItem(android.R.id.home);
        Intent menu = shadowOf(ticket).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking checks that both flags are set while ignoring any other flags.
        assertEquals(flags, menu.getFlags() & flags);
        assertTrue(ticket.isFinishing());
    }

    @Test
    public void savedTicketsShowTheRowsOfTheirType() throws Exception {
        signInAndSync();
        long now = System.currentTimeMillis();
        // The card number and expiry are joined by "_" in the cell field. The ticket shows them
        // apart: the masked number, and the expiry as 31/05/2028.
        Transaction2 payBill = ticket("PXB-000042000000011", 4, now, "e", 30, "************0001_2028-05-31T00:00:00");
        payBill.pointsAmount = 30;
        save(payBill);
        // The void ticket's product field holds the number of the transaction it voids.
        save(ticket("PXB-000042000000012", 5, now, "PXB-000042000000011", 30, "************0001_2028-05-31T00:00:00"));
        // The DTU voucher's PIN is saved encrypted, as a sold voucher's is.
        String dtuPin = Encryptor.getInstance().encrypt("22223333444402");
        save(ticket("PXB-000042000000013", 1, now, "Cedar 25$ card", 25, "70123456",
                new String[] {"102", dtuPin, "CED25-000002", String.valueOf(now)}));
        save(ticket("PXB-000042000000014", 6, now, "Game Vault 20$ code", 20, null,
                ONLINE_VOUCHER));

        // Card payment: card number and expiry in the card rows, earned points, no product row.
        TicketActivity shown = openTicket("PXB-000042000000011");
        assertEquals(View.GONE, shown.productLayout.getVisibility());
        assertEquals("Card Nb:", shown.titleCellNbView.getText().toString());
        assertEquals("************0001", shown.cellNbView.getText().toString());
        assertEquals("31/05/2028", shown.qtyView.getText().toString());
        assertEquals("Earned Points:", shown.titlePointsAmountView.getText().toString());
        assertEquals("30", shown.pointsAmountView.getText().toString());

        // Void: the voided transaction's number in the product row.
        shown = openTicket("PXB-000042000000012");
        assertEquals("X Trans Nb:", shown.titleProductView.getText().toString());
        assertEquals("PXB-000042000000011", shown.productView.getText().toString());
        assertEquals(View.VISIBLE, shown.cellNbLayout.getVisibility());

        // DTU: the phone shows, the voucher's PIN does not.
        shown = openTicket("PXB-000042000000013");
        assertEquals("70123456", shown.cellNbView.getText().toString());
        assertEquals(View.GONE, shown.qtyLayout.getVisibility());
        // A DTU ticket shows the phone number but hides both the quantity row and the voucher's
        // PIN row.
        assertEquals(View.GONE, shown.itemsLayout.getChildAt(0).findViewById(R.id.layoutPinCode).getVisibility());

        // Online voucher: a plain PIN and a dated expiry.
        shown = openTicket("PXB-000042000000014");
        View item = shown.itemsLayout.getChildAt(0);
        // The online voucher's PIN is saved unencrypted and shown in groups of three characters.
        assertEquals("GV2 0-A AAA -BB BB- 000 1", ((TextView) item.findViewById(R.id.txtPinCode)).getText().toString());
        assertEquals("31/01/2027", ((TextView) item.findViewById(R.id.txtExpiryDate)).getText().toString());

        // A ticket from the history goes back where it came from.
        shadowOf(shown).clickMenuItem(android.R.id.home);
        // A ticket opened from the history starts no activity on home; it only finishes.
        assertNull(shadowOf(shown).getNextStartedActivity());
        assertTrue(shown.isFinishing());
    }

    @Test
    public void aMissingTicketAnUnknownTypeOrARemovedProductStillOpen() {
        // No ticket: share and SMS do nothing, and back leaves the screen.
        TicketActivity shown = openTicket("PXB-000042000000099");
        // No ticket is saved under this number, so the ticket field is null and the share menu
        // items start nothing.
        assertNull(shown.ticket);
        shadowOf(shown).clickMenuItem(R.id.action_share);
        shadowOf(shown).clickMenuItem(R.id.action_sms_share);
        assertNull(shadowOf(shown).getNextStartedActivity());
        shadowOf(shown).clickMenuItem(android.R.id.home);
        assertTrue(shown.isFinishing());

        // A ticket of a type this version doesn't know, of a product no longer stored, still
        // lists its voucher.
        Transaction2 unknown = ticket("PXB-000042000000015", 9, System.currentTimeMillis(), "Cedar 10$ card", 10, null,
                new String[] {"101", "", "CED10-000009", null});
        shown = Robolectric.buildActivity(TicketActivity.class,
                new Intent(app, TicketActivity.class).putExtra("extraTicket", unknown)).setup().get();
        assertEquals("CED10-000009", ((TextView) shown.itemsLayout.getChildAt(0).findViewById(R.id.txtSerialNumber)).getText().toString());
    }

    /**
     * Copies the bitmap's ARGB pixels, row by row, into one int array for the luminance source.
     * The binarizer turns that into black and white, and the QR reader decodes it; if no code is
     * found, the reader throws and the test fails.
     */
    private static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}

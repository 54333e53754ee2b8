/*
 * Checks that the payment screen's scan button starts the barcode capture screen for a result. The
 * returned text fills the card number only when it carries an encrypted number after "c=". Text
 * without that part keeps the earlier number and shows an error toast.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.quadatro.vivamerchant.activities.PaymentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import merchantserver.Wire;

/**
 * The scan icon opens the scanner; the card's code carries its encrypted number after "c=".
 */
public class ScanCardTest extends CardServiceTestCase {

    @Test
    public void aScannedCardCodeFillsTheCardNumber() {
        PaymentActivity screen = openCardService(100, PaymentActivity.class);
        screen.scanButton.performClick();
        // Robolectric records the started activity instead of launching it, so the test takes the
        // recorded intent and answers it itself through scanned.
        IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(49374, scan.requestCode);

        scanned(screen, scan, "https://card.example/?c=" + Wire.encrypt("6011000000000001"));
        assertEquals("6011000000000001", screen.cardNumberInput.getText().toString());

        // A bare number with no "c=" part is rejected, so the field still holds the first card's
        // number.
        scanned(screen, scan, "6011000000000003");
        assertEquals("6011000000000001", screen.cardNumberInput.getText().toString());
        assertEquals(app.getString(R.string.tlpmerchant_err_detect_card_number), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Delivers a successful result with the text under "SCAN_RESULT" for the recorded request,
     * then idles the main looper so the work the screen posts has run before the asserts.
     */
    private static void scanned(Activity screen, IntentForResult scan, String text) {
        shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

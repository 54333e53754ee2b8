/*
 * Pays a payment code from the scan screen and checks both the fake server and the payments
 * report. A code is scanned or typed, together with an amount. Confirm starts the password check
 * for result, and pay() answers that check and feeds the result back. The server then records the
 * payment, debits the store and marks the code as paid. The report, given RESULT_OK back, lists
 * the new payment. Other tests cover the input errors, a refused code, and how a denied camera
 * permission hides the scanner.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.quadatro.vivamerchant.activities.LocalUserAuthenticationActivity;
import com.quadatro.vivamerchant.activities.PaymentReportActivity;
import com.quadatro.vivamerchant.activities.ScanPaymentCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Pay by payment code, from the payments report's button: code and amount, password, payment.
 */
public class PayByPaymentCodeTest extends ReportTestCase {

    /**
     * Codes known to the fake server: OPEN_CODE starts with nothing paid, and PAID_CODE is refused
     * as already paid.
     */
    public static final String OPEN_CODE = "3f2b6c1e-8d4a-4e7b-9a10-5c2d7e8f9a01";
    public static final String PAID_CODE = "3f2b6c1e-8d4a-4e7b-9a10-5c2d7e8f9a03";

    /** Types the code (unless scanned) and the amount, confirms, and answers the password screen. */
    private static void pay(ScanPaymentCodeActivity screen, String code, String amount, String password) {
        // A null code means the field was already filled by a scan.
        if (code != null) {
            screen.payCodeInput.setText(code);
        }
        screen.amountInput.setText(amount);
        screen.confirmButton.performClick();
        // Confirm starts the check for result with request code 100. The check is built from that
        // same intent and its result is handed back. settle then lets the payment run.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, asked.requestCode);
        LocalUserAuthenticationActivity auth = Robolectric.buildActivity(LocalUserAuthenticationActivity.class,
                asked.intent).setup().get();
        auth.passwordInput.setText(password);
        auth.continueButton.performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        settle();
    }

    private ScanPaymentCodeActivity openScreen() {
        signedIn();
        // The camera is granted before the screen is built, so it asks for no permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ScanPaymentCodeActivity.class).setup().get();
    }

    @Test
    public void paysACodeAndTheReportShowsThePayment() {
        PaymentReportActivity report = openReport(104, PaymentReportActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The payments report (service 104) shows the button that opens the scan screen.
        assertEquals(View.VISIBLE, report.fab.getVisibility());
        report.fab.performClick();
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        // The report starts the scan screen with request code 1, and its result comes back under
        // that code.
        assertEquals(1, started.requestCode);
        ScanPaymentCodeActivity screen = Robolectric.buildActivity(ScanPaymentCodeActivity.class, started.intent)
                .setup().get();
        assertEquals(View.VISIBLE, screen.barcodeScanner.getVisibility());

        screen.beepManager.setBeepEnabled(false); // the beep's sound file can't be opened on this host
        // A QR result delivered straight to the scan callback fills the code field.
        screen.scanCallback.barcodeResult(new BarcodeResult(new Result(OPEN_CODE, null, null, BarcodeFormat.QR_CODE), null));
        assertEquals(OPEN_CODE, screen.payCodeInput.getText().toString());
        pay(screen, null, "45.50", PASSWORD);

        // Number of the transaction the server recorded, which the success dialog must contain.
        // The screen then finishes with RESULT_OK.
        String number = server.state.lastTransaction().Number;
        assertTrue(pressOk().contains(number));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(45.5, server.state.paymentCodes.get(OPEN_CODE).AmountPaid, 0.001);
        // The store starts at 1400, so paying 45.50 leaves 1354.50.
        assertEquals(1400 - 45.5, server.state.store.StoreBalance, 0.001);

        // Handing RESULT_OK back makes the report reload, and the one payment is listed with its
        // total of 45.50 USD.
        shadowOf(report).receiveResult(started.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, report.adapter.getItemCount());
        assertEquals(number, text(report.recyclerView, 0, R.id.tvPaymentNumber));
        assertEquals("45.50 USD", report.totalPriceText.getText().toString());
    }

    @Test
    public void refusesAnEmptyCodeAZeroAmountAndAWrongPassword() {
        ScanPaymentCodeActivity screen = openScreen();
        // An empty code and an amount of 0 are both flagged on one press, and nothing is started.
        screen.amountInput.setText("0");
        screen.confirmButton.performClick();
        assertEquals(screen.getString(R.string.tlpmerchant_msg_field_should_not_empty), screen.payCodeInput.getError());
        assertEquals(screen.getString(R.string.tlpmerchant_msg__Amount_higher_than_zero), screen.amountInput.getError());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A lone decimal separator is no amount either.
        screen.amountInput.setError(null);
        // The error is cleared first, so the assertion below can only pass if this press sets it
        // again.
        screen.amountInput.setText(".");
        screen.confirmButton.performClick();
        assertEquals(screen.getString(R.string.tlpmerchant_msg__Amount_higher_than_zero), screen.amountInput.getError());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The wrong password's answer returns to the screen. After 1.5 s of main-thread time the
        // invalid-password toast is showing, and nothing was paid on the code.
        pay(screen, OPEN_CODE, "10", "Wrong123");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(screen.getString(R.string.tlpmerchant_err_invalid_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.state.paymentCodes.get(OPEN_CODE).AmountPaid, 0.001);
    }

    @Test
    public void showsTheServerRefusalOfAPaidCode() {
        ScanPaymentCodeActivity screen = openScreen();
        // The server's refusal is shown, the screen stays open, and the store balance stays at
        // 1400.
        pay(screen, PAID_CODE, "5", PASSWORD);
        assertEquals("This payment code is already paid", pressOk());
        assertFalse(screen.isFinishing());
        assertEquals(1400, server.state.store.StoreBalance, 0.001);
    }

    @Test
    public void cameraRefusedHidesTheScannerAndLeavesTyping() {
        signedIn();
        ScanPaymentCodeActivity screen = Robolectric.buildActivity(ScanPaymentCodeActivity.class).setup().get();
        // With the camera not granted, the screen asks for it with request code 250. A denial
        // hides the scanner and its hint, leaving the typed entry.
        assertEquals(250, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(250, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, screen.barcodeScanner.getVisibility());
        assertEquals(View.GONE, screen.scanHintText.getVisibility());
        assertTrue(screen.payCodeInput.isShown());

        // Asked again after a refusal, the reason is shown first; Cancel hides the scanner too.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With the rationale flag set, a new screen first shows a dialog explaining why. Its
        // Cancel hides the scanner just as a denial does.
        ScanPaymentCodeActivity again = Robolectric.buildActivity(ScanPaymentCodeActivity.class).setup().get();
        latestDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.barcodeScanner.getVisibility());
        assertEquals(View.GONE, again.scanHintText.getVisibility());
    }
}

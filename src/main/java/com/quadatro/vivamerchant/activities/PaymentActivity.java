/*
 * Collects a card number and an amount, checks them when the Cash or Points button is pressed, and
 * turns them into a Transaction that a payment preview task runs in the background. onCreate sets
 * this activity as the click listener for every input and button, so onClick branches on the view
 * id. Taps on the text fields show the cursor, and the scan icon starts a barcode scan whose
 * result onActivityResult writes back into the card number field. A valid press stores
 * identification, paymentMethod and amount in fields that submitPayment then reads, so those three
 * must be set before submitPayment is called.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import app.util.AppUtils;
import app.actions.Encryptor;
import app.actions.MerchantPrefs;
import app.actions.PaymentPreviewTask;
import app.actions.SyncHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.PaymentMethod;
import com.quadatro.vivamerchant.models.Service;
import com.quadatro.vivamerchant.models.Terminal;
import com.quadatro.vivamerchant.models.Transaction;

/**
 * Activity that creates a payment.
 * Contains helper methods to handle the creation of payments through various
 * payment methods, like Points and Cash.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the "not valid" flag value in onClick and as the reset value for amount.
     */
    public static final int NONE = 0;
    public Activity activity;
    public MerchantPrefs terminalManager;
    public Context context;
    public String currencyId;

    // Class Members
    public TextInputEditText cardNumberInput;
    public TextInputEditText amountInput;
    public AppCompatButton cashButton;
    public AppCompatButton pointsButton;
    public Terminal terminal;
    public ImageView scanButton;

    /**
     * Filled by onClick just before submitPayment runs; submitPayment reads these fields instead
     * of taking parameters.
     */
    public Identification identification;
    public PaymentMethod paymentMethod;
    public double amount;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etCardNb:
            case R.id.etAmount:
                AppUtils.showCursor(view);
                break;

            case R.id.btnCash:
            case R.id.btnPoints:
                String entry;
                String message;
                // validate fields before submitting the payment
                int isCardNumberValid = NONE;
                // Each flag is 1 when its field passed and NONE otherwise, so the bitwise AND
                // below is non-zero only when both are 1.
                int isAmountValid = NONE;

                // validate card number
                message = getString(R.string.tlpmerchant_err_incomplete_info);
                String invalid = getString(R.string.tlpmerchant_err_invalid_card_number);
                entry = cardNumberInput.getText().toString().trim();

                if (TextUtils.isEmpty(entry)) {
                    isCardNumberValid = NONE;
                    cardNumberInput.setError(message);
                } else {
                    // Only the length is checked, after trimming: 16 or more characters passes,
                    // while 15 shows the invalid-number error. No digit check is made.
                    if (entry.length() >= 16) {
                        isCardNumberValid = 1;
                        cardNumberInput.setError(null);
                    } else {
                        isCardNumberValid = NONE;
                        cardNumberInput.setError(invalid);
                    }
                }

                // validate amount
                message = getString(R.string.tlpmerchant_err_incomplete_info);
                // From here the entry local holds the amount text, no longer the card number.
                entry = amountInput.getText().toString().trim();

                // Only emptiness is checked here. A non-numeric entry such as "abc" passes, and
                // parseDouble then throws inside the try block below.
                if (TextUtils.isEmpty(entry)) {
                    isAmountValid = NONE;
                    amountInput.setError(message);
                } else {
                    isAmountValid = 1;
                    amountInput.setError(null);
                }

                // make sure all fields are valid
                if ((isCardNumberValid & isAmountValid) != NONE) {
                    // Cleared first so each press starts with no values left over from the
                    // previous attempt.
                    identification = null;
                    paymentMethod = null;
                    amount = NONE;

                    // Cursor and keyboard are hidden from whichever view has focus before the
                    // background task starts.
                    AppUtils.hideCursor(activity.getCurrentFocus());
                    AppUtils.hideKeyboard(activity.getCurrentFocus());

                    try {
                        // prepare identification
                        String number = cardNumberInput.getText().toString().trim();
                        identification = new Identification();
                        identification.setAuthenticationType(2);
                        // Only the encrypted form of the card number goes into Identification.
                        identification.setIdentity1(Encryptor.getInstance().encrypt(number));
                        identification.setIdentity2("0000");

                        // prepare payment method
                        switch (view.getId()) {
                            // Branches on the view id again to pick the method. Only the two
                            // payment buttons reach this code, so the default case can only lead
                            // to the catch below.
                            case R.id.btnCash:
                                paymentMethod = PaymentMethod.SALE_PAY_CASH;
                                break;

                            case R.id.btnPoints:
                                paymentMethod = PaymentMethod.SALE_PAY_POINTS;
                                break;

                            default:
                                throw new Exception("");
                        }

                        // prepare amount
                        amount = Double.parseDouble(amountInput.getText().toString().trim());

                        // submit payment
                        submitPayment();
                    } catch (Exception error) {
                        // Any exception thrown while building or starting the payment ends up
                        // here, such as a NumberFormatException from parseDouble. The user sees
                        // one generic long toast, and the fields keep whatever was set before the
                        // failure.
                        error.printStackTrace();
                        AppUtils.showToast(activity,
                                R.string.tlpmerchant_err_error_occurred, Toast.LENGTH_LONG);
                    }
                }
                break;

            case R.id.imgScan:
                AppUtils.startBarcodeScan(activity);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled, so a cancelled scan returns without a message. A
        // result that handleScanResult cannot turn into a card number shows a toast.
        if (requestCode == IntentIntegrator.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            if (!AppUtils.handleScanResult(data, cardNumberInput)) {
                AppUtils.showToast(activity, R.string.tlpmerchant_err_detect_card_number,
                                   Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // reference activity context
        activity = this;
        // Both fields point to this instance. The other methods use activity for focus, toasts and
        // the background task.
        context = this;

        // reference terminal manager
        terminalManager = MerchantPrefs.getInstance(this);
        terminal = terminalManager.getTerminal();
        // When no terminal is stored, the currency falls back to an empty string.
        currencyId = (terminal != null) ? terminal.getCurrencyId() : "";

        // set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // retrieve class variables
        cardNumberInput = findViewById(R.id.etCardNb);
        scanButton = findViewById(R.id.imgScan);
        amountInput = findViewById(R.id.etAmount);
        cashButton = findViewById(R.id.btnCash);
        pointsButton = findViewById(R.id.btnPoints);

        // listeners
        scanButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        pointsButton.setOnClickListener(this);
        // The text fields also listen for clicks, so onClick can show their cursor again after a
        // valid submit has hidden it.
        cardNumberInput.setOnClickListener(this);
        amountInput.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow, enabled in onCreate, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the Transaction from the fields set by onClick. paymentMethod must not be null, or
     * the getId call throws. The service id is always PARTNER_BILL.
     */
    public final void submitPayment() {
        // prepare payment data
        Transaction transaction = new Transaction();
        transaction.setIdentification(identification);
        transaction.setPaymentMethod(paymentMethod.getId());
        transaction.setServiceId(Service.PARTNER_BILL.getId());
        transaction.setAmount(amount);

        // The callback holds this activity, so completion handling can reach the screen.
        PaymentCallback callback = new PaymentCallback(this);

        // prepare and run payment process
        synchronized (SyncHelper.class) {
            // The launch happens while holding the lock on SyncHelper.class, which the report
            // screen's launch also takes. The task runs through SyncHelper.paymentPreviewThread.
            SyncHelper.runSyncInBackground(activity, SyncHelper.paymentPreviewThread, true, true,
                                           new PaymentPreviewTask(callback, activity, transaction));
        }
    }
}

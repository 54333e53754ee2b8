/*
 * Lets the merchant take a payment code, either scanned as a QR or Code 39 barcode into the code
 * field or typed by hand, together with an amount. onResume starts the camera or asks once for the
 * camera permission under request code 250, and onRequestPermissionsResult resumes the scanner or
 * hides it. The confirm button validates both fields and starts LocalUserAuthenticationActivity
 * under request code 100. onActivityResult then either runs a PaymentCodePayTask through
 * SyncHelper or shows a short processing dialog followed by an error toast.
 */
package com.quadatro.vivamerchant.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.actions.ActionDismissListener;
import app.actions.ChoiceSelector;
import app.actions.MerchantPrefs;
import app.actions.PaymentCodePayTask;
import app.actions.SyncHelper;
import app.ui.handlers.PaymentCodeResultListener;
import app.ui.handlers.PermissionCancelListener;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.PaymentCode;

import app.util.AppUtils;

import java.util.Arrays;
import java.util.List;

public class ScanPaymentCodeActivity extends AppCompatActivity {

    /**
     * Merchant settings, read in onCreate for the terminal's currency id.
     */
    public MerchantPrefs settings;
    public EditText payCodeInput;
    public EditText amountInput;
    public TextView currencyText;
    public AppCompatButton confirmButton;
    public Activity activity;
    public Context context;
    /**
     * Set after the first permission attempt in onResume, so later onResume calls, such as the one
     * after the system permission dialog closes, never ask again in this activity instance.
     */
    public boolean permissionRequested = false;

    public DecoratedBarcodeView barcodeScanner;
    public BeepManager beepManager;
    public TextView scanHintText;
    /**
     * Built in onResume and read again in onRequestPermissionsResult to decide whether to show the
     * rationale after a denial.
     */
    public ChoiceSelector permissionRequest;

    /**
     * Continuous decoding calls this for every frame that decodes, so the same code is reported
     * again and again while it stays in view.
     */
    public BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Ignoring a result equal to the current field text stops the beep and the text reset
            // from repeating for a code already taken; a different code replaces the field.
            if (result.getText() != null && !result.getText().equals(payCodeInput.getText().toString())) {
                // The flag check and the playBeepSound() call share the lock on beepManager, so
                // the flag cannot change between them.
                synchronized (beepManager) {
                    if (beepManager.isBeepEnabled()) {
                        beepManager.playBeepSound();
                    }
                }
                AppUtils.hideKeyboard(activity.getCurrentFocus());
                payCodeInput.setText(result.getText());
                // Puts the cursor after the scanned text, so any manual edit continues at the end.
                payCodeInput.setSelection(payCodeInput.length());
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the request started by confirmClickListener; any other code, or a
        // result other than RESULT_OK, is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // A missing Intent or missing extra counts as false and takes the error branch.
            boolean isValid = data != null && data.getBooleanExtra("extraIsCorrectPassword", false);
            if (isValid) {
                // The amount was checked to be positive in confirmClickListener before request 100
                // started, so the parse here works on text that already passed that check.
                final PaymentCode payCode = new PaymentCode(payCodeInput.getText().toString(),
                        Double.parseDouble(amountInput.getText().toString().trim()));
                synchronized (SyncHelper.class) {
                    // The payment runs in the background; its outcome goes to the
                    // PaymentCodeResultListener built for this activity.
                    SyncHelper.runSyncInBackground(activity, SyncHelper.paymentCodeThread, true, true,
                            new PaymentCodePayTask(new PaymentCodeResultListener(ScanPaymentCodeActivity.this), activity, payCode));
                }
            } else {
                // Indeterminate, non-cancelable dialog; after 1500 ms the posted Runnable closes
                // it and shows the error toast.
                final ProgressDialog progress = ProgressDialog.show(context, null,
                        getString(R.string.tlpmerchant_processing), true, false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        AppUtils.showToast(activity, R.string.tlpmerchant_err_invalid_password, Toast.LENGTH_LONG);
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_payment_code);

        activity = this;
        context = this;
        settings = MerchantPrefs.getInstance(this);
        scanHintText = findViewById(R.id.txtScanQrCode);
        currencyText = findViewById(R.id.tvCurrency);
        barcodeScanner = findViewById(R.id.barcode_scanner);
        payCodeInput = findViewById(R.id.et_pay_code);
        amountInput = findViewById(R.id.et_pay_Amount);
        confirmButton = findViewById(R.id.btnConfirm);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tlpmerchant_payment);
        }

        // Shows the terminal's currency id next to the amount field.
        currencyText.setText(settings.getTerminal().getCurrencyId());

        beepManager = new BeepManager(this);
        // Only these two formats are decoded; other barcode types in view produce no callback.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeScanner.getBarcodeView()
                .setDecoderFactory(new DefaultDecoderFactory(formats));

        // Decode continuously, reporting each result to scanCallback
        barcodeScanner.decodeContinuous(scanCallback);

        barcodeScanner.setStatusText(getString(R.string.tlpmerchant_scan_payment_code_message));
        confirmButton.setOnClickListener(confirmClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees the key first; the activity handles it only when the scanner does
        // not consume it.
        return barcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes back, and the item still falls through to the superclass, which returns its
            // own result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera while the activity is hidden; onResume or a granted permission starts
        // it again.
        barcodeScanner.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 250 is the request code given to createPermissionRequest in onResume.
        if (requestCode == 250) {
            // An empty grantResults array, which Android sends when the request is interrupted, is
            // handled as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                barcodeScanner.resume();
            } else {
                // Without the camera, the hint and scanner are hidden, so only manual code entry
                // remains.
                scanHintText.setVisibility(View.GONE);
                barcodeScanner.setVisibility(View.GONE);
                if (permissions.length > 0
                        && SyncHelper.shouldShowRationale(this, permissions[0], permissionRequest)) {
                    SyncHelper.showPermissionRationale(this, permissionRequest);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the soft keyboard closed on entry, leaving the camera preview uncovered.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Runtime permission checks apply only from API 23; below that the camera permission comes
        // with the install, so the scanner resumes directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (SyncHelper.hasPermission(context, Manifest.permission.CAMERA)) {
                barcodeScanner.setVisibility(View.VISIBLE);
                barcodeScanner.resume();
            } else if (!permissionRequested) {
                // 250 here is the code that onRequestPermissionsResult checks.
                permissionRequest = SyncHelper.createPermissionRequest(this,
                        R.string.tlpmerchant_permission_scan_qr_code_access_request, 250);
                PermissionCancelListener cancelListener = new PermissionCancelListener(ScanPaymentCodeActivity.this);
                if (permissionRequest != null) {
                    permissionRequest.refreshRationaleFlags();
                    boolean showRationale = false;
                    // The rationale dialog is shown if any permission in the request asks for one.
                    for (String permission : permissionRequest.permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            showRationale = true;
                            break;
                        }
                    }
                    if (showRationale) {
                        // Explain why the permission is needed before asking for it
                        ActionDismissListener continueListener = new ActionDismissListener(activity, permissionRequest,
                                null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getContext(activity));
                        builder.setMessage(permissionRequest.rationale);
                        builder.setPositiveButton(R.string.tlpmerchant_permission_continue, continueListener);
                        builder.setNegativeButton(R.string.tlpmerchant_permission_cancel, cancelListener);
                        // Not cancelable, so the dialog can only be left through Continue or
                        // Cancel.
                        builder.setCancelable(false);
                        builder.create().show();
                    } else {
                        // The answer arrives in onRequestPermissionsResult with this request's
                        // code.
                        ActivityCompat.requestPermissions(activity, permissionRequest.permissions, permissionRequest.requestCode);
                    }
                }
                // Set even when no request could be built, so the check above runs only once.
                permissionRequested = true;
            }
        } else {
            barcodeScanner.resume();
        }
    }

    /**
     * The amount typed, or 0 when it is no number, such as a lone decimal separator.
     */
    private double parseAmount() {
        try {
            // For example, "12.50" gives 12.5, while "." throws and gives 0, which the confirm
            // listener rejects as not above zero.
            return Double.parseDouble(amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Checks both fields on every click, so both errors can show at once; the payment itself
     * starts only after request 100 returns.
     */
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            boolean isValid = true;

            if (TextUtils.isEmpty(payCodeInput.getText().toString().trim())) {
                isValid = false;
                payCodeInput.setError(getString(R.string.tlpmerchant_msg_field_should_not_empty));
            }

            // An empty amount shows only the empty-field error; the above-zero check runs only for
            // non-empty text, so "0" or "." gets the second message.
            if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                isValid = false;
                amountInput.setError(getString(R.string.tlpmerchant_msg_field_should_not_empty));
            } else if (parseAmount() <= 0) {
                isValid = false;
                amountInput.setError(getString(R.string.tlpmerchant_msg__Amount_higher_than_zero));
            }

            if (isValid) {
                Intent intent = new Intent(context, LocalUserAuthenticationActivity.class);
                // The answer to request 100 is handled in onActivityResult, which builds and sends
                // the payment.
                startActivityForResult(intent, 100);
            }
        }
    };

}

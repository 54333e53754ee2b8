/*
 * Looks up a card's balance: the card number is typed or filled from a barcode scan, must have at
 * least 16 characters, and is encrypted into an Identification that goes to a CardBalanceTask,
 * whose CardBalanceScreen reports back to this activity. The scan icon starts a scan whose result
 * arrives in onActivityResult, and the Check Balance button sends the request.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.Identification;

import app.actions.CardBalanceTask;
import app.actions.Encryptor;
import app.actions.SyncHelper;
import app.ui.handlers.CardBalanceScreen;
import app.util.AppUtils;

public class BalanceActivity extends AppCompatActivity implements View.OnClickListener
{
    public Context context;
    public Activity activity;

    public TextInputEditText cardNumberInput;
    public ImageView scanImage;
    public AppCompatButton checkBalanceButton;

    /**
     * Rebuilt on each valid Check Balance press; it is nulled first, so an exception while
     * building cannot leave the previous card's identification behind.
     */
    public Identification identification;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the barcode scan
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // Only a scan with IntentIntegrator's request code and RESULT_OK is handled; a
            // cancelled scan does nothing.
            if (!AppUtils.handleScanResult(data, cardNumberInput))
                AppUtils.showToast(activity, R.string.tlpmerchant_err_detect_card_number, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.imgScan:
                // Scan Barcode
                AppUtils.startBarcodeScan(this.activity);
                break;
            case R.id.btnCheckBalance:
                // Get and validate entries, and then send request
                String error = getString(R.string.tlpmerchant_err_incomplete_info);
                String invalidError = getString(R.string.tlpmerchant_err_invalid_card_number);
                boolean success = true;

                String cardNumber = cardNumberInput.getText().toString().trim();
                // Empty input gets the incomplete-info error, and fewer than 16 characters, for
                // example a 12-digit entry, gets the invalid-number error. Sixteen or more
                // characters clears the error, with no upper limit.
                if (TextUtils.isEmpty(cardNumber))
                {
                    cardNumberInput.setError(error);
                    success = false;
                }
                else if (cardNumber.length() < 16)
                {
                    cardNumberInput.setError(invalidError);
                    success = false;
                }
                else
                    cardNumberInput.setError(null);

                // Go ahead if validation is positive
                if (success)
                {
                    identification = null;

                    // Check Balance
                    try
                    {
                        // The field is read again; after trimming it gives the same value that was
                        // validated above.
                        String cardNb = cardNumberInput.getText().toString().trim();
                        identification = new Identification();
                        // Same shape as in ActivateCardActivity: authentication type 2, the
                        // encrypted card number as identity1 and a fixed identity2.
                        identification.setAuthenticationType(2);
                        identification.setIdentity1(Encryptor.getInstance().encrypt(cardNb));
                        identification.setIdentity2("0000");

                        // Runs on cardBalanceThread under the SyncHelper class lock, like the other
                        // screens' tasks.
                        synchronized (SyncHelper.class)
                        {
                            SyncHelper.runSyncInBackground(activity, SyncHelper.cardBalanceThread, true, true,
                                    new CardBalanceTask(new CardBalanceScreen(this), activity, identification));
                        }
                    }
                    catch (Exception e)
                    {
                        // If encryption throws, the error is logged, a toast is shown and no
                        // request is queued.
                        e.printStackTrace();
                        AppUtils.showToast(activity, R.string.tlpmerchant_err_error_occurred, Toast.LENGTH_LONG);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);

        // Make a reference to the activity and context
        activity = BalanceActivity.this;
        context = BalanceActivity.this;

        // Initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get references to UI components
        cardNumberInput = findViewById(R.id.etCardNb);
        scanImage = findViewById(R.id.imgScan);
        checkBalanceButton = findViewById(R.id.btnCheckBalance);

        // Register click handlers
        scanImage.setOnClickListener(this);
        // Only the scan icon and the button get clicks; unlike the other screens, the card field
        // has no click handler.
        checkBalanceButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up behaves like the back key and leaves the screen.
                onBackPressed();
                break;
            default:return super.onOptionsItemSelected(item);
        }

        return true;
    }
}

/*
 * Runs a two-step card activation screen whose two panels swap in place: the card panel takes a
 * card number, typed or scanned, and a phone number, and the activation panel takes the code that
 * was sent. Send Code validates the card panel, builds an encrypted Identification and a
 * normalized PhoneIdentity, asks the user to confirm the phone, then queues a CardActivationTask;
 * onVerificationCodeSent then shows the code panel. Activate validates the code and queues an
 * ActivationBalanceTask with the saved identification, phone identity and verification reference.
 * Back and Up go from the code panel back to the card panel.
 */
package com.quadatro.vivamerchant.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.PhoneIdentity;
import com.quadatro.vivamerchant.models.PhoneIdentityValidation;
import com.quadatro.vivamerchant.models.Verification;

import app.actions.ActivationBalanceTask;
import app.actions.CardActivationTask;
import app.actions.Encryptor;
import app.actions.SyncHelper;
import app.actions.ViewLifecycle;
import app.ui.handlers.ActivationResultScreen;
import app.ui.handlers.CardActivationScreen;
import app.util.AppUtils;
import ui.util.UiHelpers;

public class ActivateCardActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Both context and activity hold this instance; they are set in onCreate and handed to
     * AppUtils helpers and the background tasks.
     */
    public Context context;
    public Activity activity;

    /**
     * On the code panel this is true for 2.5 seconds after a first back press, and the Up button
     * sets it to skip that wait; toggleCardPanels resets it when the code panel is shown.
     */
    public boolean backPressedOnce;
    public Toast backToast;
    public LinearLayout cardInfoLayout, activationLayout;
    public TextInputEditText cardNumberInput, phoneInput, codeInput;
    public ImageView scanImage;

    /**
     * Request state shared between the two steps: Send Code clears all three and rebuilds
     * identification and phoneIdentity, and Activate reads them back.
     */
    public PhoneIdentity phoneIdentity;
    public Identification identification;
    public Verification verification;
    public AppCompatButton sendCodeButton, activateButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the barcode scan
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // handleScanResult is given the card number field; when it returns false a toast says
            // no card number was detected.
            if (!AppUtils.handleScanResult(data, cardNumberInput))
                AppUtils.showToast(activity, R.string.tlpmerchant_err_detect_card_number, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onBackPressed()
    {
        // On the code panel, back never leaves the screen; it returns here, either arming the
        // double-press window or switching back to the card panel.
        if (!isCardInputVisible())
        {
            if (backPressedOnce)
            {
                // A second press inside the window hides the visible hint, builds a new toast
                // through prepareBackToast and shows the card panel again.
                backToast.cancel();
                prepareBackToast();
                toggleCardPanels();
            }
            else
            {
                Runnable doubleBackPressCheck = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        backPressedOnce = false;
                    }
                };
                backPressedOnce = true;
                backToast.show();
                // The handler uses the main thread's looper here. After 2500 ms the flag clears,
                // so a press later than that only shows the hint again.
                new Handler().postDelayed(doubleBackPressCheck, 2500);
            }

            return;
        }

        super.onBackPressed();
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
            case R.id.btnSendCode:
                // Validate inputs and send request
                if (validateInputs())
                {
                    // Clearing first means a failure while building below cannot leave an earlier
                    // card's values for the Activate step.
                    identification = null;
                    verification = null;
                    phoneIdentity = null;

                    AppUtils.hideCursor(this.activity.getCurrentFocus());
                    AppUtils.hideKeyboard(this.activity.getCurrentFocus());

                    try
                    {
                        String cardNumber = cardNumberInput.getText().toString().trim();
                        identification = new Identification();
                        // Authentication type 2 with the encrypted card number as identity1 and a
                        // fixed identity2, built the same way as in BalanceActivity.
                        identification.setAuthenticationType(2);
                        identification.setIdentity1(Encryptor.getInstance().encrypt(cardNumber));
                        identification.setIdentity2("0000");

                        phoneIdentity = new PhoneIdentity();
                        // The phone is stored in normalized form; validateInputs has already
                        // rejected numbers that normalize to empty.
                        phoneIdentity.setValue(AppUtils.normalizePhoneNumber(phoneInput.getText().toString().trim()));

                        showPhoneConfirmation();
                    }
                    catch (Exception e)
                    {
                        // If encryption or normalization throws, no dialog is shown;
                        // identification may already be set while phoneIdentity stays null.
                        e.printStackTrace();
                        AppUtils.showToast(activity, R.string.tlpmerchant_err_error_occurred, Toast.LENGTH_LONG);
                    }
                }
                break;
            case R.id.btnActivate:
                // Validate inputs and send request
                if (validateInputs())
                {
                    PhoneIdentityValidation model = new PhoneIdentityValidation();
                    model.setIdentity(phoneIdentity);
                    // Property1 takes the verification's Reference and property2 the typed code;
                    // verification is cleared on every Send Code, so this step depends on it
                    // having been assigned after a code was sent.
                    model.setProperty1(verification.Reference);
                    model.setProperty2(codeInput.getText().toString().trim());

                    SyncHelper.PhoneValidationHolder validationHolder = new SyncHelper.PhoneValidationHolder();
                    validationHolder.phoneIdentityValidation = model;
                    validationHolder.identification = identification;

                    // The task is scheduled while holding the SyncHelper class lock, as in the
                    // other screens' background requests.
                    synchronized (SyncHelper.class)
                    {
                        // ActivationResultScreen is bound to this activity to show the outcome;
                        // the holder carries the validation model and the identification from Send
                        // Code.
                        SyncHelper.runSyncInBackground(activity, SyncHelper.cardActivationThread, true, true,
                                new ActivationBalanceTask(new ActivationResultScreen(this), validationHolder, activity));
                    }
                }
                break;
            case R.id.etCardNb:
            case R.id.etPhone:
            case R.id.etCode:
                // Set cursor to visible
                AppUtils.showCursor(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_card);

        // Make a reference to the activity and context
        activity = ActivateCardActivity.this;
        context = ActivateCardActivity.this;

        // Initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // bringToFront keeps the toolbar drawn above sibling views in the layout.
        toolbar.bringToFront();
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The hint toast must exist before onBackPressed calls show or cancel on it.
        prepareBackToast();

        // Get references to UI components
        cardInfoLayout = findViewById(R.id.layoutCardInformation);
        cardNumberInput = findViewById(R.id.etCardNb);
        scanImage = findViewById(R.id.imgScan);
        phoneInput = findViewById(R.id.etPhone);
        sendCodeButton = findViewById(R.id.btnSendCode);
        activationLayout = findViewById(R.id.layoutCardActivation);
        codeInput = findViewById(R.id.etCode);
        activateButton = findViewById(R.id.btnActivate);

        // Register click handlers
        scanImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        activateButton.setOnClickListener(this);

        // Tapping a field restores the cursor that Send Code hides.
        cardNumberInput.setOnClickListener(this);
        phoneInput.setOnClickListener(this);
        codeInput.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // On the code panel Up counts as a first back press, so onBackPressed switches
                // panels at once without the hint; on the card panel Up leaves the screen.
                if (!isCardInputVisible())
                    backPressedOnce = true;

                onBackPressed();
                break;
            default:return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * To check if the card info layout is visible or not.
     *
     * @return True if visible and false otherwise.
     */
    public final boolean isCardInputVisible()
    {
        // The card panel's visibility decides which step is active; validateInputs, onBackPressed,
        // onOptionsItemSelected and toggleCardPanels all branch on it.
        return cardInfoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * To validate if fields have proper values.
     *
     * @return true for valid input, otherwise false.
     */
    public final boolean validateInputs()
    {
        boolean success;

        // Check current layout and validate inputs accordingly
        if (isCardInputVisible())
        {
            // Validate card info layout's inputs
            success = true;
            String errorEmpty = getString(R.string.tlpmerchant_err_incomplete_info);
            String errorInvalid = getString(R.string.tlpmerchant_err_invalid_card_number);

            String cardNumber = cardNumberInput.getText().toString().trim();
            if (TextUtils.isEmpty(cardNumber))
            {
                cardNumberInput.setError(errorEmpty);
                success = false;
            }
            else if (cardNumber.length() >= 16)
                cardNumberInput.setError(null);
            else
            {
                cardNumberInput.setError(errorInvalid);
                success = false;
            }

            errorEmpty = getString(R.string.tlpmerchant_err_incomplete_info);
            errorInvalid = getString(R.string.tlpmerchant_err_invalid_phone_number);

            String phoneNumber = phoneInput.getText().toString().trim();

            try
            {
                if (TextUtils.isEmpty(phoneNumber))
                {
                    phoneInput.setError(errorEmpty);
                    success = false;
                }
                else if (AppUtils.isPhoneNumber(phoneNumber))
                {
                    // The number passes only when isPhoneNumber accepts it and
                    // normalizePhoneNumber returns non-empty text, which is the value Send Code
                    // stores.
                    if (TextUtils.isEmpty(AppUtils.normalizePhoneNumber(phoneNumber)))// phone number is valid but cannot be normalized
                    {
                        phoneInput.setError(errorInvalid);
                        success = false;
                    }
                    else
                        phoneInput.setError(null);
                }
                else
                {
                    phoneInput.setError(errorInvalid);
                    success = false;
                }
            }
            catch (Exception e)
            {
                // An exception from the phone helpers marks the field with a generic error and
                // fails validation instead of ending the click.
                e.printStackTrace();
                phoneInput.setError(getString(R.string.tlpmerchant_error));
                success = false;
            }
        }
        else
        {
            // Validate card activation layout's inputs
            String error = getString(R.string.tlpmerchant_err_incomplete_info);

            success = true;
            String code = codeInput.getText().toString().trim();
            // On the code panel only emptiness is checked; the code's content is left for the
            // activation request.
            if (TextUtils.isEmpty(code))
            {
                codeInput.setError(error);
                success = false;
            }
            else
                codeInput.setError(null);
        }

        return success;
    }

    /**
     * To show phone confirmation dialog.
     */
    public final void showPhoneConfirmation()
    {
        // Format confirmation message
        String currentPhone = UiHelpers.startBuilder("<b>").append(phoneIdentity.getValue()).append("</b>").toString();
        Spanned confirmationMsg = AppUtils.fromHtml(getString(R.string.tlpmerchant_msg_confirm_phone_nb_x, currentPhone));

        // The code request is queued only from the onStart callback handed to the dialog helper;
        // onStop does nothing.
        AppUtils.showConfirmationDialog(context, confirmationMsg, new ViewLifecycle()
        {
            @Override
            public void onStart()
            {
                SyncHelper.VerificationHolder verificationHolder = new SyncHelper.VerificationHolder();
                verificationHolder.identification = identification;
                verificationHolder.phoneIdentity = phoneIdentity;

                synchronized (SyncHelper.class)
                {
                    // CardActivationTask runs on verificationCodeThread with a
                    // CardActivationScreen for this activity and a holder with the identification
                    // and phone identity from Send Code.
                    SyncHelper.runSyncInBackground(activity, SyncHelper.verificationCodeThread, true, true,
                            new CardActivationTask(new CardActivationScreen(ActivateCardActivity.this), verificationHolder, activity));
                }
            }

            @Override
            public void onStop()
            {

            }
        });
    }

    /**
     * To setup toast for back button press.
     */
    @SuppressLint("ShowToast")
    public final void prepareBackToast()
    {
        backToast = Toast.makeText(this, R.string.tlpmerchant_msg_press_back_button_to_return_to_prev_screen, Toast.LENGTH_SHORT);
        // The toast sits at bottom centre, raised 75 dp converted to pixels for the screen
        // density.
        backToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, AppUtils.dpToPx(context, 75));
    }

    /**
     * Called by the card activation task once the code is sent: shows the code panel.
     */
    public final void onVerificationCodeSent()
    {
        toggleCardPanels();
    }

    /**
     * To toggle visibility between layouts.
     */
    public final void toggleCardPanels()
    {
        // Hide keyboard
        AppUtils.hideKeyboard(this.activity.getCurrentFocus());

        if (isCardInputVisible())
        {
            // The flag is reset on entering the code panel, so the first back press there shows
            // the hint.
            backPressedOnce = false;

            cardInfoLayout.setVisibility(View.GONE);
            activationLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // Reset values
            codeInput.setError(null);
            codeInput.setText(null);

            activationLayout.setVisibility(View.GONE);
            cardInfoLayout.setVisibility(View.VISIBLE);
        }
    }
}

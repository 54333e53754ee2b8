/*
 * Shows a dialog-style password check for the stored user. The username is filled in read-only and
 * its layout is then hidden, and the typed password is encrypted and compared with the encrypted
 * password kept in MerchantPrefs. Continue returns RESULT_OK with a boolean extra that says
 * whether the password matched, and Cancel finishes without setting a result.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quadatro.vivamerchant.R;

import app.actions.Encryptor;
import app.actions.MerchantPrefs;
import app.util.AppUtils;

public class LocalUserAuthenticationActivity extends AppCompatActivity
        implements View.OnClickListener {

    public MerchantPrefs sessionManager;
    public Context context;
    public Activity activity;

    public TextInputLayout usernameLayout;
    public TextInputEditText usernameInput, passwordInput;
    public AppCompatButton continueButton, cancelButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnContinue:

                String errorEmpty = getString(R.string.tlpmerchant_err_empty_field);

                boolean success = true;

                // -- Check Password
                String password = passwordInput.getText().toString().trim();
                // An empty password shows an error and keeps the dialog open.
                if (TextUtils.isEmpty(password)) {
                    passwordInput.setError(errorEmpty);
                    success = false;
                } else {
                    passwordInput.setError(null);
                }

                if (success) {
                    // The flag starts false, so an exception from encryption counts as a wrong
                    // password.
                    boolean isCorrect = false;

                    try {
                        String userPassword = passwordInput.getText().toString().trim();
                        // The comparison is between encrypted forms: the typed password is
                        // encrypted and matched against the stored encrypted value.
                        if (Encryptor.getInstance().encrypt(userPassword).equals(sessionManager.getEncryptedPassword()))
                            isCorrect = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("extraIsCorrectPassword", isCorrect);
                    // RESULT_OK is returned on a mismatch too, so callers must read
                    // extraIsCorrectPassword to learn the outcome.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

                break;
            case R.id.btnCancel:
                // No result is set here, so the caller gets Android's default RESULT_CANCELED,
                // which tells a cancel apart from a wrong password.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_user_authentication);

        activity = LocalUserAuthenticationActivity.this;
        context = LocalUserAuthenticationActivity.this;
        sessionManager = MerchantPrefs.getInstance(this);

        // Define dialog dimensions
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The dialog is the screen width minus 20 dp in pixels; if dpToPx gives 60 px, a
        // 1080-pixel-wide screen gets 1020 pixels.
        params.width = width - AppUtils.dpToPx(context, 20);
        getWindow().setAttributes(params);

        this.setFinishOnTouchOutside(false); // Prevent dismissing on touch outside

        // Get references to UI elements
        usernameLayout = findViewById(R.id.layout_username);
        usernameInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        continueButton = findViewById(R.id.btnContinue);
        cancelButton = findViewById(R.id.btnCancel);

        // Set username before making it read only
        usernameInput.setText(sessionManager.getUser());

        // Make username read only
        AppUtils.makeFieldReadOnly(usernameInput);

        // Register click handlers
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Request focus in password field and display keyboard
        if (passwordInput.requestFocus())
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The username layout is hidden after being filled, so the dialog shows only the password
        // field.
        usernameLayout.setVisibility(View.GONE);
    }
}

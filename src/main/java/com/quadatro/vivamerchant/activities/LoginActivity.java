/*
 * Signs a merchant in, either silently or through a form. onCreate reads the saved MerchantPrefs
 * session and the "autoLogin" preference. If the session is validated, holds an encrypted
 * password, has auto login on, has a stored token still within its lifetime and is marked logged
 * in, it posts an OpenMainRunnable and returns. Otherwise it shows the form. With a saved session
 * the username and activation code are hidden; without one, a typed activation code is regrouped
 * with dashes. The login button checks the fields and starts a LoginTask in the background, which
 * reports back through LoginListenerImpl.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.quadatro.vivamerchant.R;

import app.actions.LoginTask;
import app.actions.MerchantPrefs;
import app.actions.SyncHelper;
import app.ui.handlers.OpenMainRunnable;
import app.util.AppUtils;

import java.util.Date;

public class LoginActivity 
  	extends AppCompatActivity
	implements View.OnClickListener {

	public static final int UNSET = 0;
	
    /**
     * Set once in onCreate from session.isValidated(). It decides whether the username and
     * activation code fields are hidden, and whether onClick requires an activation code.
     */
    public boolean isSessionSaved;
	public MerchantPrefs session;
	
    public Activity activity;
    public Context context;

    public AppCompatButton loginButton;
	public TextInputEditText activationCodeInput;
	public TextInputEditText usernameInput;
	public TextInputEditText passwordInput;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
        context = this;

        session = MerchantPrefs.getInstance(this);

        isSessionSaved = session.isValidated();

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing preference counts as enabled, so auto login stays on until the user turns it
        // off.
        boolean autoLogin = sharedPrefs.getBoolean("autoLogin", true);
        boolean autoLoginDone = false;

        if (isSessionSaved && !TextUtils.isEmpty(session.getEncryptedPassword()) && autoLogin) {
            // The stored token is usable only if present and not older than its lifetime
            boolean tokenExpired;
            if (TextUtils.isEmpty(session.getAccessToken())) {
                // An absent token also clears the logged-in flag, so the session cannot skip the
                // form.
                session.setLoggedIn(false);
                tokenExpired = true;
            } else if (new Date().getTime() - session.prefs.getLong("viva_token_getat", 0L)
                    <= session.prefs.getLong("viva_token_expires_in", 0L) * 1000L) {
                // Valid while the milliseconds since "viva_token_getat" are at most
                // "viva_token_expires_in" times 1000. For example, an expires_in of 3600 keeps the
                // token valid for 3,600,000 ms after it was stored. A missing timestamp reads as
                // 0, so the elapsed time is the whole epoch time and the token counts as expired.
                tokenExpired = false;
            } else {
                session.setLoggedIn(false);
                tokenExpired = true;
            }
            autoLoginDone = !tokenExpired;
        }

        // Both must hold, because a fresh token is not enough if the session is not marked logged
        // in. Returning here skips setContentView, so no form views exist on this path.
        if (autoLoginDone && session.isLoggedIn()) {
			runOnUiThread(new OpenMainRunnable(this));
			return;
		}

		setContentView(R.layout.activity_login);
		
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        
        setSupportActionBar(toolbar);
		
        activationCodeInput = findViewById(R.id.input_activationcode);
        usernameInput = findViewById(R.id.input_username);
        passwordInput = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);

        // With a saved session only the password is left to enter: the username comes from the
        // session and is made read-only and hidden.
        if (isSessionSaved) {
            usernameInput.setText(session.getUser());
            AppUtils.makeFieldReadOnly(usernameInput);

            View v = findViewById(R.id.layout_username);
            v.setVisibility(View.GONE);

            v = findViewById(R.id.layout_activationcode);
            v.setVisibility(View.GONE);
        } else {
            activationCodeInput.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        // The watcher detaches itself while editing s, because each delete or
                        // insert would otherwise call afterTextChanged again from inside itself.
                        activationCodeInput.removeTextChangedListener(this);
                        try {
                            char dash = '-';
                            // Strips the dashes first, so the grouping below is rebuilt from bare
                            // characters.
                            for (int i=0; i < s.length(); i++) {
                                if (s.charAt(i) == dash) {
                                    s.delete(i, i + 1);
                                }
                            }

                            // Puts a dash at indexes 4, 9, 14 and so on, giving groups of four.
                            // For example, "ABCDEFGHIJ" becomes "ABCD-EFGHIJ", then
                            // "ABCD-EFGH-IJ". s.length() is read on each pass, so the loop covers
                            // the characters its own inserts add.
                            for (int i=4; i < s.length(); i+=5) {
                                if (s.charAt(i) != dash) {
                                    s.insert(i, String.valueOf(dash));
                                }
                            }

                            activationCodeInput.addTextChangedListener(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                public void onTextChanged(CharSequence s, int start, int before, int count) { }
            });
        }

        loginButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Each blank field gets the same incomplete-info error and each filled one has its
                // error cleared, so every missing field is marked in one tap.
                String error = this.getString(R.string.tlpmerchant_err_incomplete_info);
                boolean userhasValue = true;
                if (TextUtils.isEmpty(usernameInput.getText().toString().trim())) {
                    usernameInput.setError(error);
                    userhasValue = false;
                } else usernameInput.setError(null);
                error = this.getString(R.string.tlpmerchant_err_incomplete_info);
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    passwordInput.setError(error);
                    userhasValue &= false;
                } else passwordInput.setError(null);


                boolean isActivationCodeOK = true;
                // The activation code is checked only when no session is saved, since its field is
                // hidden otherwise.
                if (!isSessionSaved) {
                    error = this.getString(R.string.tlpmerchant_err_incomplete_info);
                    if (TextUtils.isEmpty(activationCodeInput.getText().toString().trim())) {
                        activationCodeInput.setError(error);
                        isActivationCodeOK = false;
                    } else activationCodeInput.setError(null);
                }

                if (userhasValue & isActivationCodeOK) {
                    final String username = usernameInput.getText().toString().trim();
                    final String password = passwordInput.getText().toString().trim();
                    // The dashes added by the watcher are removed, so only the typed characters
                    // are sent.
                    String activationCode = activationCodeInput.getText().toString().trim().replace(String.valueOf('-'), "");

                    SyncHelper.LoginCredentials credentials = new SyncHelper.LoginCredentials(username, password, activationCode);

                    SyncHelper.LoginListener callback = new LoginListenerImpl(this);

                    // Requests are started under the SyncHelper class lock, the same lock the
                    // partner report uses around SyncHelper.runSyncInBackground.
                    synchronized (SyncHelper.class) {
                        SyncHelper.runSyncInBackground(activity, SyncHelper.loginThread, true, true,
                                new LoginTask(true, callback, activity, credentials));
                    }
                }
                break;
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is what onOptionsItemSelected matches as case 1.
        menu.add(1, 1, 1, R.string.tlpmerchant_menu_item_settings);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		
		switch (item.getItemId()) {
            case android.R.id.home:
                AppUtils.hideCursor(activity.getCurrentFocus());
                AppUtils.hideKeyboard(activity.getCurrentFocus());
                onBackPressed();
                return true;
            case 1:
                startActivity(new Intent(context, UserSettingsPreferenceActivity.class));
                return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The login request's listener. LoginTask reaches the screen through activity to show errors and
	 * to open the main screen.
	 */
	public static class LoginListenerImpl implements SyncHelper.LoginListener {

		public final LoginActivity activity;

		public LoginListenerImpl(LoginActivity loginActivity) {
			activity = loginActivity;
		}
	}
}

/*
 * Shows the stored terminal's profile and offers two actions, a balance check and a sync. onCreate
 * reads the stored terminal. When one exists, it wires both buttons and fills the views through
 * UpdateProfileViewsRunnable. Otherwise it hides the main layout and starts a ProfileTask whose
 * listener holds this screen. A balance request either starts at once or, when checkBalanceAuth is
 * set, first goes through OpenAuthFromProfileRunnable; onActivityResult then reads whether the
 * password was correct before calling requestBalance.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.Terminal;

import app.util.AppUtils;
import app.actions.BalanceTaskCallback;
import app.actions.MerchantPrefs;
import app.actions.ProfileTask;
import app.actions.SyncHelper;
import app.ui.handlers.OpenAuthFromProfileRunnable;
import app.ui.handlers.ProfileSyncCallback;
import app.ui.handlers.UpdateProfileViewsRunnable;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    public Activity activity;
    public MerchantPrefs sessionManager;
    public Terminal profile;
    /**
     * When true, the balance button asks for the password before requesting the balance. onCreate
     * reads it from the default shared preferences and uses true when the key is absent.
     */
    public boolean checkBalanceAuth;
    public LinearLayout mainLayout;
    public LinearLayout companyNameLayout, storeNameLayout, storeStreetLayout, storeTelLayout;
    public TextView terminalText, companyNameText, storeNameText, storeStreetText, storeTelText;
    public AppCompatButton checkBalanceButton, syncButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 100 is handled. Any other result does nothing, so
        // neither a balance request nor an error is shown.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            boolean isCorrectPassword = false;

            // A missing intent counts as a wrong password, because the flag stays false.
            if (data != null) {
                isCorrectPassword = data.getBooleanExtra("extraIsCorrectPassword", false);
            }

            if (isCorrectPassword) {
                requestBalance();
            }
            else {
                // The dialog is indeterminate and not cancelable, so the user waits the full 1500
                // ms before the invalid-password toast appears. The no-argument Handler posts to
                // this thread's looper, which is the main thread inside a lifecycle callback.
                final ProgressDialog dialog = ProgressDialog.show(context, null, getString(R.string.tlpmerchant_processing), true, false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        AppUtils.showToast(ProfileActivity.this.activity, R.string.tlpmerchant_err_invalid_password, Toast.LENGTH_LONG);
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheckBalance:
                if (checkBalanceAuth) {
                    runOnUiThread(new OpenAuthFromProfileRunnable(this));
                }
                else {
                    requestBalance();
                }
                break;
            case R.id.btnSync:
                // Sync never asks for the password, even when checkBalanceAuth is set; only the
                // balance button is gated.
                SyncHelper.synchronize(activity, true, new ProfileSyncCallback(this));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        activity = this;
        context = this;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        checkBalanceAuth = sharedPreferences.getBoolean("checkBalanceAuth", true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Enable the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mainLayout = findViewById(R.id.mainLayout);
        LinearLayout terminalLayout = findViewById(R.id.layoutTerminal);
        companyNameLayout = findViewById(R.id.layoutCompanyName);
        storeNameLayout = findViewById(R.id.layoutStoreName);
        storeStreetLayout = findViewById(R.id.layoutStoreStreet);
        storeTelLayout = findViewById(R.id.layoutStoreTel);

        terminalText = findViewById(R.id.txtTerminal);
        companyNameText = findViewById(R.id.txtCompanyName);
        storeNameText = findViewById(R.id.txtStoreName);
        storeStreetText = findViewById(R.id.txtStoreStreet);
        storeTelText = findViewById(R.id.txtStoreTel);

        checkBalanceButton = findViewById(R.id.btnCheckBalance);
        syncButton = findViewById(R.id.btnSync);

        sessionManager = MerchantPrefs.getInstance(context);
        // This is null when no terminal is stored yet, and that decides which branch below runs.
        profile = sessionManager.getTerminal();

        if (profile != null) {
            // Listeners are attached only when a terminal exists, so with no stored terminal the
            // buttons are not wired here.
            checkBalanceButton.setOnClickListener(this);
            syncButton.setOnClickListener(this);

            runOnUiThread(new UpdateProfileViewsRunnable(this));
        }
        else {
            // The main layout stays hidden while the profile is fetched. The task's listener holds
            // this screen so it can show the downloaded terminal or the error.
            mainLayout.setVisibility(View.GONE);
            SyncHelper.ProfileListener listener = new ProfileListenerImpl(this);
            // Launches take the lock on SyncHelper.class, the same lock that requestBalance and
            // the last-transaction report take, so those launches do not run at the same time.
            synchronized (SyncHelper.class) {
                SyncHelper.runSyncInBackground(activity, SyncHelper.profileThread, true, true, new ProfileTask(true, listener, false, activity));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs a BalanceTaskCallback on SyncHelper.balanceThread, with a ProfileCallback built with
     * this screen as its listener. onClick calls this directly when no password is needed, and
     * onActivityResult calls it after a correct password.
     */
    public final void requestBalance() {
        SyncHelper.BalanceListener listener = new ProfileCallback(this);
        synchronized (SyncHelper.class) {
            SyncHelper.runSyncInBackground(activity, SyncHelper.balanceThread, true, true, new BalanceTaskCallback(listener, activity));
        }
    }

    /**
     * The profile request's listener. ProfileTask reaches the screen through activity to show the
     * downloaded terminal or the error.
     */
    public static class ProfileListenerImpl implements SyncHelper.ProfileListener {

        public final ProfileActivity activity;

        public ProfileListenerImpl(ProfileActivity profileActivity) {
            activity = profileActivity;
        }
    }
}

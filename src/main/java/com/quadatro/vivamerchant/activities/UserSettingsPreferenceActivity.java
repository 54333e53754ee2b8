/*
 * Shows the user settings as a preference fragment under a tinted up arrow. The fragment attaches
 * change and click listeners to the preferences from preferences_user_settings. Turning on
 * autoLogin or turning off checkBalanceAuth is refused at first and opens a password check with
 * request code 100 or 101, and onActivityResult applies the change only when that check reports a
 * correct password. The camera entry asks for a permission with request code 11, and onStart hides
 * the entries a signed-out user may not change, as well as those for permissions already granted.
 */
package com.quadatro.vivamerchant.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.controls.CustomCheckBoxPreference;

import app.util.AppUtils;
import app.ui.handlers.OpenAuthFromSettingsRunnable;
import app.report.filter.PrefsDelegateActivity;
import app.actions.MerchantPrefs;
import app.actions.ChoiceSelector;
import app.actions.SyncHelper;

public class UserSettingsPreferenceActivity extends PrefsDelegateActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The fragment replaces the whole content view, so the activity shows no layout of its
        // own.
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new SettingsFragment()).commit();

        if (getSupportActionBar() != null) {
            Drawable up = AppCompatResources.getDrawable(this, R.drawable.abc_ic_ab_back_material);
            if (up != null) {
                // Tints the standard back arrow with the app's iron color before it becomes the up
                // indicator.
                up.setColorFilter(getResources().getColor(R.color.tlpmerchantIron), PorterDuff.Mode.SRC_ATOP);
            }
            getSupportActionBar().setHomeAsUpIndicator(up);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);

        // The up arrow acts like the back button; other items go to the superclass.
        onBackPressed();
        return true;
    }

    /**
     * Holds the settings list and all its callbacks; the activity only hosts it.
     */
    public static class SettingsFragment extends PreferenceFragment
            implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
        public boolean isSignedIn;
        /**
         * Kept from the camera click so the denied branch of onRequestPermissionsResult can show
         * its rationale.
         */
        public ChoiceSelector permissionRequest;
        public Activity activity;
        public Context context;
        public PreferenceScreen preferenceScreen;
        public CustomCheckBoxPreference checkBalancePref, autoLoginPref;
        public Preference contactsPref, cameraPref, serialPref, aboutPref;
        public MerchantPrefs terminalManager;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences_user_settings);

            activity = getActivity();
            context = activity;
            terminalManager = MerchantPrefs.getInstance(context);
            // Computed once on creation; onStart uses it each time to decide which entries to
            // hide.
            isSignedIn = terminalManager.isValidated() && terminalManager.isLoggedIn();

            preferenceScreen = getPreferenceScreen();

            autoLoginPref = (CustomCheckBoxPreference) findPreference("autoLogin");
            autoLoginPref.setOnPreferenceChangeListener(this);

            checkBalancePref = (CustomCheckBoxPreference) findPreference("checkBalanceAuth");
            checkBalancePref.setOnPreferenceChangeListener(this);

            contactsPref = findPreference("allowAccessToContacts");
            contactsPref.setOnPreferenceClickListener(this);

            cameraPref = findPreference("allowAccessToCamera");
            cameraPref.setOnPreferenceClickListener(this);

            serialPref = findPreference("serial");
            // Shows the device serial as the summary; tapping the entry copies the same value.
            serialPref.setSummary(terminalManager.getDeviceSerial(context));
            serialPref.setOnPreferenceClickListener(this);

            aboutPref = findPreference("about");
            aboutPref.setOnPreferenceClickListener(this);

            // The contacts entry is always taken off the screen here, so it never shows, whatever
            // the sign-in or permission state.
            preferenceScreen.removePreference(contactsPref);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Only the two password checks started from onPreferenceChange are handled, and only
            // when they end with RESULT_OK. A cancelled check leaves the preference as it was.
            if ((requestCode != 100 && requestCode != 101) || resultCode != Activity.RESULT_OK)
                return;

            boolean isCorrectPassword = data != null && data.getBooleanExtra("extraIsCorrectPassword", false);

            // A correct password applies the change that onPreferenceChange refused: 100 ticks
            // autoLogin and 101 unticks checkBalanceAuth.
            if (isCorrectPassword) {
                if (requestCode == 100) {
                    autoLoginPref.setChecked(true);
                } else {
                    checkBalancePref.setChecked(false);
                }
            } else {
                // A wrong password shows a non-cancelable progress dialog for 1500 ms, then closes
                // it and shows the invalid-password toast.
                final ProgressDialog progressDialog = ProgressDialog.show(context, null, getString(R.string.tlpmerchant_processing), true, false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AppUtils.showToast(activity, R.string.tlpmerchant_err_invalid_password, Toast.LENGTH_LONG);
                    }
                }, 1500);
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // Returning false keeps the old value, so the change waits for the password check. For
            // example, ticking autoLogin returns false, the box stays clear, the auth screen opens
            // with 100, and a correct password ticks it in onActivityResult. Unticking autoLogin
            // or ticking checkBalanceAuth goes through at once.
            switch (preference.getKey()) {
                case "autoLogin":
                    if (newValue != null)
                        if ((boolean) newValue) {
                            OpenAuthFromSettingsRunnable runnable = new OpenAuthFromSettingsRunnable(this, 100);
                            activity.runOnUiThread(runnable);
                            return false;
                        }
                    break;
                case "checkBalanceAuth":
                    if (newValue != null)
                        if (!(boolean) newValue) {
                            OpenAuthFromSettingsRunnable runnable = new OpenAuthFromSettingsRunnable(this, 101);
                            activity.runOnUiThread(runnable);
                            return false;
                        }
                    break;
                default:
                    break;
            }
            return true;
        }


        @Override
        public boolean onPreferenceClick(Preference preference) {
            switch (preference.getKey()) {
                case "allowAccessToCamera":
                    // Request code 11 is the one onRequestPermissionsResult handles. If no request
                    // is built, nothing is asked, but the click still counts as handled.
                    permissionRequest = SyncHelper.createPermissionRequest(this, 0, 11);
                    if (permissionRequest != null) {
                        permissionRequest.refreshRationaleFlags();
                        AppUtils.requestPermissions(this, permissionRequest.permissions, permissionRequest.requestCode);
                    }
                    return true;
                case "serial":
                    // Copies the serial and confirms with a short toast.
                    AppUtils.copyToClipboard(context, terminalManager.getDeviceSerial(context));
                    Toast.makeText(activity, "serial copied", Toast.LENGTH_SHORT).show();
                    return true;
                case "about":
                    startActivity(new Intent(context, AboutActivity.class));
                    return true;
            }
            // Keys not listed above leave the click unhandled.
            return false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            switch (requestCode) {
                case 11: {
                    // Only one permission is requested with code 11, so the first result decides;
                    // an interrupted request delivers none and changes nothing.
                    if (grantResults.length == 0)
                        break;
                    switch (grantResults[0]) {
                        case PackageManager.PERMISSION_GRANTED:
                            // Once the permission is granted, the camera entry has nothing left to
                            // offer and is removed.
                            preferenceScreen.removePreference(cameraPref);
                            break;
                        case PackageManager.PERMISSION_DENIED:
                            // The rationale appears only when SyncHelper decides one is due for
                            // that permission and the stored request.
                            if (SyncHelper.shouldShowRationale(this, permissions[0], permissionRequest)) {
                                SyncHelper.showPermissionRationale(this, permissionRequest);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // Runs each time the fragment comes back into view, so a permission granted elsewhere
            // hides its entry on return. Signed-out users see none of the four guarded entries.
            if (!isSignedIn) {
                preferenceScreen.removePreference(contactsPref);
                preferenceScreen.removePreference(cameraPref);
                preferenceScreen.removePreference(autoLoginPref);
                preferenceScreen.removePreference(checkBalancePref);
            } else {
                if (SyncHelper.hasPermission(context, Manifest.permission.READ_CONTACTS)) {
                    preferenceScreen.removePreference(contactsPref);
                }
                if (SyncHelper.hasPermission(context, Manifest.permission.CAMERA)) {
                    preferenceScreen.removePreference(cameraPref);
                }
            }
        }
    }
}

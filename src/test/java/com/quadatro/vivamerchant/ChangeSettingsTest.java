/*
 * Drives the settings screen through its preference list: tap selects entries by key, and stored
 * reads the saved values back from the default shared preferences. openSettings signs in, passes
 * the main screen through SignInTest.synced and reaches the settings from the main menu, keeping
 * the activity in settings so later steps can read what it starts and shows. The password re-check
 * is answered through ConfirmPasswordTest.answerCheck, and the camera test feeds permission
 * results straight into the fragment. The last test opens the settings from the login screen
 * instead of signing in.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.quadatro.vivamerchant.activities.AboutActivity;
import com.quadatro.vivamerchant.activities.LoginActivity;
import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.UserSettingsPreferenceActivity;
import com.quadatro.vivamerchant.activities.UserSettingsPreferenceActivity.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.actions.MerchantPrefs;

/**
 * The settings screen: auto-login and the balance password, guarded by the password re-check;
 * the serial; the about screen.
 */
public class ChangeSettingsTest extends AppTestCase {

    /**
     * Set by openSettings or by the last test, and read by the tests for the activities and toasts
     * the screen produces.
     */
    UserSettingsPreferenceActivity settings;

    SettingsFragment openSettings() {
        MainActivity main = SignInTest.synced(signIn());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        settings = next(main, UserSettingsPreferenceActivity.class);
        // The fragment is a framework fragment placed in the content view, so it is found through
        // getFragmentManager by that container id.
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the entry with this key in the settings list. */
    static void tap(SettingsFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < fragment.preferenceScreen.getRootAdapter().getCount(); i++) {
            Object item = fragment.preferenceScreen.getRootAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // The list counts header views in its positions but the root adapter does not, so
                // the position is shifted by the header count while the id stays the adapter
                // index.
                list.performItemClick(null, i + list.getHeaderViewsCount(), i);
                return;
            }
        }
        // A key that is not found means the entry is hidden in the current state, which fails the
        // test.
        throw new AssertionError(key + " is not shown");
    }

    boolean stored(String key) {
        // Absent keys read as true, so a false result shows that false was actually written.
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(key, true);
    }

    @Test
    public void autoLoginOnAndBalancePasswordOffNeedThePassword() {
        SettingsFragment fragment = openSettings();
        // Contacts access is not offered on this screen.
        assertNull(fragment.findPreference("allowAccessToContacts"));
        assertTrue(fragment.autoLoginPref.isChecked() && fragment.checkBalancePref.isChecked());

        // Turning auto-login off starts no password check and is stored at once.
        tap(fragment, "autoLogin");
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(stored("autoLogin"));

        tap(fragment, "autoLogin");
        ConfirmPasswordTest.answerCheck(settings, "Demo");
        // Idling 1.5 s lets delayed main-looper work run before the toast is read; the wrong
        // password leaves auto-login off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(settings.getString(R.string.tlpmerchant_err_invalid_password), ShadowToast.getTextOfLatestToast());
        assertFalse(stored("autoLogin"));

        tap(fragment, "autoLogin");
        ConfirmPasswordTest.answerCheck(settings, PASSWORD);
        assertTrue(fragment.autoLoginPref.isChecked() && stored("autoLogin"));

        // The balance password works the other way round: turning it off needs the password, and
        // turning it back on does not.
        tap(fragment, "checkBalanceAuth");
        ConfirmPasswordTest.answerCheck(settings, PASSWORD);
        assertFalse(fragment.checkBalancePref.isChecked() || stored("checkBalanceAuth"));

        tap(fragment, "checkBalanceAuth");
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(stored("checkBalanceAuth"));
    }

    @Test
    public void copiesTheSerialAndOpensAbout() {
        SettingsFragment fragment = openSettings();
        String serial = MerchantPrefs.getInstance(app).getDeviceSerial(app);
        // The serial entry shows the device serial as its summary, and tapping it copies the same
        // text to the clipboard.
        assertEquals(serial, fragment.serialPref.getSummary());
        tap(fragment, "serial");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(serial, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("serial copied", ShadowToast.getTextOfLatestToast());

        tap(fragment, "about");
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("Viva Merchant", about.appNameText.getText().toString());
        assertEquals("Version 1.0", about.versionText.getText().toString());
    }

    @Test
    public void asksForTheCamera() {
        SettingsFragment fragment = openSettings();
        String[] camera = {Manifest.permission.CAMERA};
        tap(fragment, "allowAccessToCamera");
        // The permission request is recorded as a started activity carrying the requested
        // permission names.
        assertEquals(camera[0], shadowOf(settings).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // An interrupted request answers with nothing, and changes nothing.
        fragment.onRequestPermissionsResult(11, new String[0], new int[0]);
        // An empty answer leaves the camera entry in place.
        assertTrue(fragment.findPreference("allowAccessToCamera") != null);
        // With the rationale flag set, a denial brings up a dialog whose positive button opens the
        // app's system details settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        fragment.onRequestPermissionsResult(11, camera, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(camera);
        tap(fragment, "allowAccessToCamera");
        fragment.onRequestPermissionsResult(11, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the permission is granted, the camera entry is removed from the screen.
        assertNull(fragment.findPreference("allowAccessToCamera"));
    }

    @Test
    public void beforeSignInOnlySerialAndAboutAreShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Menu item 1 on the login screen opens the settings.
        shadowOf(login).clickMenuItem(1);
        settings = next(login, UserSettingsPreferenceActivity.class);
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        // Before sign-in the screen holds only two entries, the serial and about.
        assertEquals(2, fragment.preferenceScreen.getPreferenceCount());
        assertTrue(fragment.findPreference("serial") != null && fragment.findPreference("about") != null);
    }
}

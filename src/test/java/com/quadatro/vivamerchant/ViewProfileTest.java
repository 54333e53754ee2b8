/*
 * Checks ProfileActivity, opened from the main menu after sign-in and sync. It covers the terminal
 * rows it shows, the balance dialog with and without the password re-check, fetching the terminal
 * from the server when none is stored, and the manual sync that refreshes it. The password check
 * is answered through ConfirmPasswordTest.answerCheck, and result dialogs are read through
 * SignInTest.dialogMessage.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.actions.MerchantPrefs;

/**
 * The profile screen: the terminal's rows, the store balance behind the password re-check, and
 * a manual sync.
 */
public class ViewProfileTest extends AppTestCase {

    /**
     * Waits for the sync before opening the profile, so the stored terminal is there and no sync
     * thread outlives the test.
     */
    ProfileActivity openProfile() {
        MainActivity main = SignInTest.synced(signIn());
        shadowOf(main).clickMenuItem(R.id.action_profile);
        return next(main, ProfileActivity.class);
    }

    @Test
    public void showsTheStoreBalanceAfterThePasswordCheck() {
        ProfileActivity profile = openProfile();
        assertEquals("Front counter", profile.terminalText.getText().toString());
        assertEquals("Demo Corner Shop", profile.storeNameText.getText().toString());
        assertEquals("Demo Trading SARL", profile.companyNameText.getText().toString());

        profile.checkBalanceButton.performClick();
        ConfirmPasswordTest.answerCheck(profile, "Demo12345");
        // The main looper is advanced 1.5 seconds before the invalid-password toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(profile.getString(R.string.tlpmerchant_err_invalid_password), ShadowToast.getTextOfLatestToast());

        profile.checkBalanceButton.performClick();
        ConfirmPasswordTest.answerCheck(profile, PASSWORD);
        waitUntil(() -> SignInTest.dialogMessage() != null && SignInTest.dialogMessage().startsWith("Store"));
        // The balances are shown with thousands separators and two decimals, so 1400 becomes
        // 1,400.00.
        assertEquals("Store balance: 1,400.00\nAvailable balance: 1,300.00\nCurrency: USD", SignInTest.dialogMessage());
    }

    @Test
    public void balanceWithoutPasswordCheckWhenTurnedOff() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkBalanceAuth", false).commit();
        ProfileActivity profile = openProfile();
        // The balance is changed on the server after the profile has opened, so seeing 1,250.50 in
        // the dialog shows it is fetched on each click.
        server.state.store.AvailableBalance = 1250.5;
        profile.checkBalanceButton.performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());
        waitUntil(() -> SignInTest.dialogMessage() != null && SignInTest.dialogMessage().startsWith("Store"));
        assertTrue(SignInTest.dialogMessage().contains("Available balance: 1,250.50"));
    }

    @Test
    public void fetchesTheTerminalWhenNoneIsStoredAndSyncsOnRequest() {
        MainActivity main = SignInTest.synced(signIn());
        MerchantPrefs prefs = MerchantPrefs.getInstance(app);
        // The terminal is removed both from the saved preferences and from the cached field, so
        // the profile has to fetch it from the server.
        prefs.editor.remove("viva_user_terminal").commit();
        prefs.terminal = null;
        synchronized (server.state) {
            // With no store phone, the phone row is expected to be hidden while the street row
            // stays visible.
            server.state.terminal.StoreTel = null;
        }

        shadowOf(main).clickMenuItem(R.id.action_profile);
        ProfileActivity profile = next(main, ProfileActivity.class);
        waitUntil(() -> profile.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals("Front counter", profile.terminalText.getText().toString());
        assertEquals(View.GONE, profile.storeTelLayout.getVisibility());
        assertEquals(View.VISIBLE, profile.storeStreetLayout.getVisibility());

        synchronized (server.state) {
            server.state.terminal.StoreName = "Demo Corner Shop 2";
        }
        // The sync button reloads the terminal, so the name changed on the server appears once the
        // sync-done toast shows.
        profile.syncButton.performClick();
        waitUntil(() -> profile.getString(R.string.tlpmerchant_msg_sync_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Demo Corner Shop 2", profile.storeNameText.getText().toString());
    }
}

/*
 * Checks how the main menu's sync copies the test server's terminal, providers, products and print
 * logos into MerchantPrefs, the local database and the logo files. The first test follows the
 * first sync after sign-in, which runs behind a progress dialog. The second edits the server's
 * catalogue and reopens the menu, where the sync runs without a dialog. Both compare the local
 * data with the acknowledgements the server records, read through acks.
 */
package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.models.Provider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.actions.MerchantPrefs;
import app.actions.SyncHelper;
import app.database.ProductDao;
import app.database.ProviderDao;
import app.util.AppUtils;
import merchantserver.State;

/**
 * The data sync of the main menu: terminal, providers, products and receipt logos reach the local
 * database, first with progress, later in the background.
 */
public class SyncDataTest extends AppTestCase {

    State.SyncAcks acks() {
        return server.state.syncAcks.get(7001L);
    }

    /**
     * Scans all stored providers for the id and returns null when none matches.
     */
    String providerName(long id) {
        for (Provider p : ProviderDao.getProviders(app, null)) {
            if (p.getProviderId() == id) {
                return p.getProviderName();
            }
        }
        return null;
    }

    @Test
    public void firstSyncFillsTheLocalCatalogue() {
        MainActivity main = signIn();
        // The menu stays empty while the first sync runs behind the progress dialog.
        assertEquals(0, main.menuItems.size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitUntil(() -> main.menuItems.size() == 6);

        MerchantPrefs prefs = MerchantPrefs.getInstance(app);
        assertTrue(prefs.isDataSynced());
        assertEquals("Front counter", prefs.getTerminal().getTerminalName());
        assertEquals(3, ProviderDao.getProviders(app, null).size());
        assertEquals(6, ProductDao.getProducts(app, null, null).size());
        assertEquals(2, ProviderDao.getProviders(app, 18).size() + ProviderDao.getProviders(app, 42).size());
        for (String logo : new String[] {"3", "11", "12", "21", "22", "31"}) {
            assertTrue(logo, AppUtils.getPrintLogoFile(app, logo).length() > 0);
        }
        assertEquals(3, acks().providers.size());
        assertEquals(6, acks().products.size());
        assertEquals(6, acks().logos.size());
        // After a completed sync, the three Sent collections in the server's record must all be
        // empty.
        assertTrue(acks().providersSent.isEmpty() && acks().productsSent.isEmpty() && acks().logosSent.isEmpty());
    }

    @Test
    public void laterSyncAppliesServerChangesInTheBackground() {
        SignInTest.synced(signIn());
        // The edits are made while holding server.state's lock, so any code that synchronizes on
        // it sees them together.
        synchronized (server.state) {
            server.state.providers.get(20L).ProviderName = "Orbit Mobile";
            server.state.touchProvider(20);
            server.state.products.get(101L).SalesPrice = 11.0;
            server.state.touchProduct(101);
            server.state.deleteProduct(102);
            server.state.deleteProvider(30);
            server.state.deleteLogo(31);
            server.state.touchLogo(3);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu is filled at once and no dialog is showing, since the catalogue is already
        // local.
        assertEquals(6, main.menuItems.size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> SyncHelper.syncThread == null);

        assertEquals("Orbit Mobile", providerName(20));
        // One provider, one product and one logo were deleted, so 3 providers become 2, and the 6
        // products and 6 logos become 5 each, both locally and in the acknowledgements.
        assertEquals(2, ProviderDao.getProviders(app, null).size());
        assertEquals(11.0, ProductDao.getById(app, 101).getSalesPrice(), 0);
        assertFalse(ProductDao.exists(app, 102));
        assertFalse(AppUtils.getPrintLogoFile(app, "31").exists());
        assertEquals(2, acks().providers.size());
        // The touched provider 20 and logo 3 are acknowledged with the value 2.
        assertEquals(2, (int) acks().providers.get(20L));
        assertEquals(5, acks().products.size());
        assertEquals(5, acks().logos.size());
        assertEquals(2, (int) acks().logos.get(3L));
    }
}

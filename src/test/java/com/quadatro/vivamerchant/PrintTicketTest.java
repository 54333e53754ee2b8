package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.ListView;

import com.quadatro.vivamerchant.activities.DeviceListActivity;
import com.quadatro.vivamerchant.activities.TicketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.models.Transaction2;
import merchantserver.Model;
import printer.escpos.connection.BluetoothPrinterConnection;

/**
 * Printing a ticket on a paired Bluetooth ESC/POS printer, and picking the printer.
 */
public class PrintTicketTest extends TicketTestCase {

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Test
    public void printsTheReceiptOnThePairedPrinter() throws Exception {
        signInAndSync();
        TicketActivity ticket = sellVouchers(2);
        Model.Txn sold = server.state.lastTransaction();
        // The app targets 30, where BLUETOOTH, the permission printing checks, is the one that applies.
        assertEquals(30, app.getApplicationInfo().targetSdkVersion);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        pair("Receipt printer", "00:11:22:33:44:55", BluetoothClass.Device.Major.IMAGING);

        shadowOf(ticket).clickMenuItem(R.id.action_print);
        String printed = received(ticket);

        assertTrue(printed.startsWith("\u001b@"));
        for (String text : new String[] {"Demo Corner Shop", sold.Number, "Cedar 10$ card", "Serial: CED10-000002"}) {
            assertTrue(text, printed.contains(text));
        }
        int pin = printed.indexOf("111 122 223 333 01");
        assertEquals(1, boldBefore(printed, pin));
        // Bold is switched off again after the PIN: the next voucher's product prints plain.
        assertEquals(0, boldBefore(printed, printed.indexOf("Cedar 10$ card", pin)));
        assertTrue(printed.contains("111 122 223 333 02"));
        // The footer image, as a raster image command.
        assertTrue(printed.contains("\u001dv0\u0000"));
    }

    @Test
    public void withNoPrinterPairedThePrinterListOpensAndThePickedOnePrints() throws Exception {
        signInAndSync();
        TicketActivity ticket = sellVouchers(1);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        shadowOf(adapter).setEnabled(true);

        shadowOf(ticket).clickMenuItem(R.id.action_print);
        waitUntil(() -> !ticket.progressDialog.isShowing());
        ShadowActivity.IntentForResult printerList = shadowOf(ticket).getNextStartedActivityForResult();
        assertEquals(1, printerList.requestCode);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, printerList.intent).setup().get();
        ListView devices = list.findViewById(R.id.paired_devices);
        assertEquals("None Paired", devices.getAdapter().getItem(0));
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertFalse(list.isFinishing());

        // Add Device opens the Bluetooth settings; back from there, the list shows the new pairing.
        shadowOf(list).clickMenuItem(1);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
        pair("Pocket printer", "00:11:22:AA:BB:CC", BluetoothClass.Device.Major.MISC);
        shadowOf(list).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Pocket printer\n00:11:22:AA:BB:CC", devices.getAdapter().getItem(0));

        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(ticket).receiveResult(printerList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(received(ticket).contains(server.state.lastTransaction().Number));
    }

    @Test
    public void anOnlineVoucherPrintsItsPinOnceBluetoothIsOnAndAllowed() throws Exception {
        signInAndSync();
        Transaction2 voucher = ticket("PXB-000042000000021", 6, System.currentTimeMillis(), "Game Vault 20$ code", 20, null,
                ONLINE_VOUCHER);
        voucher.usageInstructions = "Redeem the code at the Game Vault store.";
        save(voucher);
        TicketActivity ticket = openTicket(voucher.transNumber);
        pair("Receipt printer", "00:11:22:33:44:55", BluetoothClass.Device.Major.IMAGING);
        shadowOf(adapter).setEnabled(false);

        // Bluetooth off: the tap turns it on and prints nothing yet.
        shadowOf(ticket).clickMenuItem(R.id.action_print);
        assertTrue(adapter.isEnabled());
        assertNull(ticket.progressDialog);
        // Without the Bluetooth permission the tap asks for it, and the grant prints.
        shadowOf(ticket).clickMenuItem(R.id.action_print);
        assertEquals(1, shadowOf(ticket).getLastRequestedPermission().requestCode);
        assertNull(ticket.progressDialog);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);
        ticket.onRequestPermissionsResult(1, new String[] {Manifest.permission.BLUETOOTH},
                new int[] {PackageManager.PERMISSION_GRANTED});

        String printed = received(ticket);
        assertTrue(printed.contains("GV2 0-A AAA -BB BB- 000 1"));
        assertTrue(printed.contains("Redeem the code at the Game Vault store."));
    }

    /** Pairs one device of the given major class, the only one paired, with Bluetooth on. */
    private void pair(String name, String address, int majorClass) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(majorClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(adapter).setEnabled(true);
    }

    /** What the printer received for the print the ticket screen has started. */
    private static String received(TicketActivity ticket) throws Exception {
        waitUntil(() -> ticket.printer != null);
        InputStream sink = shadowOf(((BluetoothPrinterConnection) ticket.printer.printer.connection).socket).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The socket's pipe holds 1 KB: it is drained while the printing thread writes.
        Thread drain = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = sink.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            } catch (IOException interrupted) {
                // The print is over.
            }
        });
        drain.start();
        waitUntil(() -> {
            try {
                return !ticket.progressDialog.isShowing() && sink.available() == 0;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        drain.interrupt();
        drain.join();
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The ESC E n (bold) that the text at this index prints with: size, bold, underline, charset. */
    private static int boldBefore(String printed, int index) {
        assertTrue(index > 0);
        assertEquals("\u001bE", printed.substring(index - 9, index - 7));
        return printed.charAt(index - 7);
    }
}

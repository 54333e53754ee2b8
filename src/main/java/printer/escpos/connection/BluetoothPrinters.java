package printer.escpos.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

import printer.escpos.exceptions.ConnectionException;

/**
 * Finds a paired Bluetooth printer and connects to it.
 */
public final class BluetoothPrinters {

    private BluetoothPrinters() {
    }

    /**
     * The first paired device of the imaging class (printers) that connects, or null.
     */
    public static BluetoothPrinterConnection getConnection() {
        return getConnection(null);
    }

    /**
     * The paired device with this address, the one picked in the printer list, connected; with a
     * null address, the first paired printer that connects. Null when none connects.
     */
    public static BluetoothPrinterConnection getConnection(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return null;
        }
        for (BluetoothDevice device : devices) {
            if (address != null ? !address.equals(device.getAddress()) : !isPrinter(device)) {
                continue;
            }
            try {
                return new BluetoothPrinterConnection(device).connect();
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static boolean isPrinter(BluetoothDevice device) {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        return bluetoothClass != null && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING;
    }
}

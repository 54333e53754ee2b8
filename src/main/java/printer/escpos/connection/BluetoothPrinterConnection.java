/*
 * Wraps one bonded Bluetooth device as a printer link. connect opens an RFCOMM socket to the
 * serial port profile UUID and stores the socket's output stream in the inherited outputStream,
 * which makes isConnected true and lets send write. A failed attempt closes the socket, clears
 * both fields and throws ConnectionException.
 */
package printer.escpos.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import printer.escpos.exceptions.ConnectionException;

/**
 * A paired Bluetooth printer reached over RFCOMM with the serial port profile.
 */
public class BluetoothPrinterConnection extends DeviceConnection {
    // Serial Port Profile
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public BluetoothDevice device;
    public BluetoothSocket socket;

    public BluetoothPrinterConnection(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * Opens the socket and its stream; an open connection is returned as it is.
     */
    public BluetoothPrinterConnection connect() throws ConnectionException {
        // Repeated calls reuse the open socket instead of dialing again.
        if (isConnected()) {
            return this;
        }
        try {
            this.socket = this.device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Discovery slows a connection down.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.cancelDiscovery();
            }
            this.socket.connect();
            this.outputStream = this.socket.getOutputStream();
            // Bytes written before the connection opened are dropped here.
            this.buffer = new byte[0];
        } catch (IOException e) {
            e.printStackTrace();
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // With both cleared, isConnected is false, so a later connect starts over.
            this.socket = null;
            this.outputStream = null;
            throw new ConnectionException("Unable to connect to the Bluetooth printer.");
        }
        return this;
    }
}

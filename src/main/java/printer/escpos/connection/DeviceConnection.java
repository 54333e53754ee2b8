package printer.escpos.connection;

import java.io.IOException;
import java.io.OutputStream;

import printer.escpos.exceptions.ConnectionException;

/**
 * A printer link: bytes are collected in buffer by write and go out to outputStream on send.
 */
public abstract class DeviceConnection {
    public OutputStream outputStream;
    public byte[] buffer = new byte[0];

    /**
     * Connected while there is a stream to send to.
     */
    public boolean isConnected() {
        return this.outputStream != null;
    }

    /**
     * Appends bytes to the buffer; nothing is sent yet.
     */
    public void write(byte[] bytes) {
        byte[] joined = new byte[this.buffer.length + bytes.length];
        System.arraycopy(this.buffer, 0, joined, 0, this.buffer.length);
        System.arraycopy(bytes, 0, joined, this.buffer.length, bytes.length);
        this.buffer = joined;
    }

    /**
     * Sends the buffer and empties it, then waits waitMs milliseconds so the printer can keep up
     * (a paper feed, for one).
     */
    public void send(int waitMs) throws ConnectionException {
        if (!isConnected()) {
            throw new ConnectionException("Unable to send data to the printer: not connected.");
        }
        try {
            this.outputStream.write(this.buffer);
            this.outputStream.flush();
            this.buffer = new byte[0];
            if (waitMs > 0) {
                Thread.sleep(waitMs);
            }
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

package printer.escpos.exceptions;

/**
 * The printer could not be reached or written to.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}

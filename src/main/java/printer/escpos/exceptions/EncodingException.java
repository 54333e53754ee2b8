package printer.escpos.exceptions;

/**
 * Text could not be encoded with the printer charset.
 */
public class EncodingException extends Exception {
    public EncodingException(String message) {
        super(message);
    }
}

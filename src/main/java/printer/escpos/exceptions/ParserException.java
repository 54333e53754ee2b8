package printer.escpos.exceptions;

/**
 * The receipt markup could not be read.
 */
public class ParserException extends Exception {
    public ParserException(String message) {
        super(message);
    }
}

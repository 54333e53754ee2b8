package printer.escpos.textparser;

import printer.escpos.PrinterCommands;
import printer.escpos.exceptions.EncodingException;

/**
 * One printable piece of a receipt column: styled text or an image.
 */
public interface TextParserElement {
    void print(PrinterCommands printer) throws EncodingException;
}

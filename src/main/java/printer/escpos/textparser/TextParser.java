package printer.escpos.textparser;

import java.util.ArrayList;

import printer.escpos.PrinterCommands;
import printer.escpos.ReceiptPrinter;

/**
 * The state of one print job's markup: the printer it is laid out for and the open size, bold and
 * underline tags. The tags stay open across lines until closed, as on the printer.
 */
public class TextParser {
    public ReceiptPrinter printer;
    public String text;
    public ArrayList<byte[]> sizes = new ArrayList<>();
    public ArrayList<byte[]> bolds = new ArrayList<>();
    public ArrayList<byte[]> underlines = new ArrayList<>();

    public TextParser(ReceiptPrinter printer) {
        this.printer = printer;
        this.sizes.add(PrinterCommands.TEXT_SIZE_NORMAL);
        this.bolds.add(PrinterCommands.TEXT_WEIGHT_NORMAL);
        this.underlines.add(PrinterCommands.TEXT_UNDERLINE_OFF);
    }

    public static byte[] current(ArrayList<byte[]> styles) {
        return styles.get(styles.size() - 1);
    }

    /**
     * Closes the innermost open tag of this style; the base style is never closed.
     */
    public static void close(ArrayList<byte[]> styles) {
        if (styles.size() > 1) {
            styles.remove(styles.size() - 1);
        }
    }
}

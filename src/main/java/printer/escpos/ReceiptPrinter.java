package printer.escpos;

import printer.escpos.connection.BluetoothPrinterConnection;
import printer.escpos.connection.DeviceConnection;
import printer.escpos.exceptions.ConnectionException;
import printer.escpos.exceptions.EncodingException;
import printer.escpos.exceptions.ParserException;
import printer.escpos.textparser.TextParser;
import printer.escpos.textparser.TextParserColumn;
import printer.escpos.textparser.TextParserElement;
import printer.escpos.textparser.TextParserLine;
import printer.escpos.textparser.TextParserString;

/**
 * Prints formatted receipt text ([L]/[C]/[R] columns, <b>, <u>, <font size>, <img>) on an ESC/POS
 * printer of the given dpi, paper width and characters per line.
 */
public class ReceiptPrinter {
    public int charsPerLine;
    public int charWidthDots;
    public float paperWidthMm;
    public PrinterCommands printer;
    public int dpi;
    public int paperWidthDots;

    /**
     * With a null connection, printer stays null and printText prints nothing. A charsPerLine of 0
     * throws ArithmeticException at the division below.
     */
    public ReceiptPrinter(DeviceConnection connection, int dpi, float paperSizeMm, int charsPerLine) throws ConnectionException {
        PrinterCommands printer = null;
        if (connection != null) {
            printer = new PrinterCommands(connection);
        }
        this.dpi = dpi;
        this.paperWidthMm = paperSizeMm;
        this.charsPerLine = charsPerLine;
        int mmToDots = mmToDots(paperSizeMm);
        int pad = mmToDots % 8;
        this.paperWidthDots = mmToDots + pad;
        // Width of one character in dots. At 203 dpi, 48 mm gives 384 dots, and 384 / 32 = 12 dots.
        this.charWidthDots = mmToDots / charsPerLine;
        this.printer = null;
        if (printer != null) {
            ((BluetoothPrinterConnection) printer.connection).connect();
            this.printer = printer;
        }
    }

    // Converts millimetres to printer dots at the configured dpi
    public int mmToDots(float mm) {
        // 48 mm at 203 dpi is round(383.6) = 384 dots.
        return Math.round((mm * this.dpi) / 25.4f);
    }

    public ReceiptPrinter printText(String text) throws ConnectionException, EncodingException, ParserException {
        // Trailing feed of 20 mm, which is 160 dots at 203 dpi. It is later cast to a byte, so
        // over 255 dots it wraps.
        int feedDots = mmToDots(20.0f);
        // With no printer or no character width, nothing is sent, and the builder is returned
        // either way.
        if (this.printer != null && this.charsPerLine != 0) {
            TextParser parser = new TextParser(this);
            parser.text = text;
            // Splits on LF or CRLF. Trailing empty lines are dropped, and an empty string still
            // yields one line.
            String[] lines = text.split("\n|\r\n");
            int lineCount = lines.length;
            TextParserLine[] parsedLines = new TextParserLine[lineCount];
            int i = 0;
            int length = lines.length;
            int lineIndex = 0;
            while (lineIndex < length) {
                parsedLines[i] = new TextParserLine(parser, lines[lineIndex]);
                lineIndex++;
                i++;
            }
            // Reset the printer before any row, so attributes from earlier jobs do not carry over.
            this.printer.connection.write(PrinterCommands.RESET_PRINTER);
            for (int row = 0; row < lineCount; row++) {
                TextParserElement lastElement = null;
                for (TextParserColumn column : parsedLines[row].columns) {
                    for (TextParserElement element : column.elements) {
                        element.print(this.printer);
                        lastElement = element;
                    }
                }
                // Line feed after a line that ends with this element type
                if (lastElement instanceof TextParserString) {
                    PrinterCommands escPosPrinter = this.printer;
                    // Sent only when the connection's isConnected() returns true.
                    if (escPosPrinter.connection.isConnected()) {
                        byte[] lineFeed = {10};
                        escPosPrinter.connection.write(lineFeed);
                        escPosPrinter.connection.send(0);
                    }
                }
            }
            // Feed the paper past the printed text
            PrinterCommands escPosPrinter = this.printer;
            if (escPosPrinter.connection.isConnected() && feedDots > 0) {
                // ESC J n feeds the paper n dots.
                byte[] feed = {27, 74, (byte) feedDots};
                escPosPrinter.connection.write(feed);
                escPosPrinter.connection.send(feedDots);
            }
        }
        return this;
    }
}

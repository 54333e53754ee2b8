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
 * printer. a is the dpi, b the paper width in mm, c the characters per line, d_4 the paper width in
 * dots and e the width of one character in dots.
 */
public class ReceiptPrinter {
    public int c;
    public int e;
    public float b;
    public PrinterCommands printer;
    public int a;
    public int d_4;

    /**
     * With a null connection, printer stays null and printText prints nothing. A charsPerLine of 0
     * throws ArithmeticException at the division below.
     */
    public ReceiptPrinter(DeviceConnection connection, int dpi, float paperSizeMm, int charsPerLine) throws ConnectionException {
        PrinterCommands printer = null;
        if (connection != null) {
            printer = new PrinterCommands(connection);
        }
        this.a = dpi;
        this.b = paperSizeMm;
        this.c = charsPerLine;
        int mmToDots = a(paperSizeMm);
        int pad = mmToDots % 8;
        this.d_4 = mmToDots + pad;
        // Width of one character in dots. At 203 dpi, 48 mm gives 384 dots, and 384 / 32 = 12 dots.
        this.e = mmToDots / charsPerLine;
        this.printer = null;
        if (printer != null) {
            ((BluetoothPrinterConnection) printer.connection).connect();
            this.printer = printer;
        }
    }

    // Converts millimetres to printer dots at the configured dpi
    public int a(float mm) {
        // 48 mm at 203 dpi is round(383.6) = 384 dots.
        return Math.round((mm * this.a) / 25.4f);
    }

    public ReceiptPrinter printText(String mails) throws ConnectionException, EncodingException, ParserException {
        // Trailing feed of 20 mm, which is 160 dots at 203 dpi. It is later cast to a byte, so
        // over 255 dots it wraps.
        int batmId = a(20.0f);
        // With no printer or no character width, nothing is sent, and the builder is returned
        // either way.
        if (this.printer != null && this.c != 0) {
            TextParser pnApiCode = new TextParser(this);
            pnApiCode.text = mails;
            // Splits on LF or CRLF. Trailing empty lines are dropped, and an empty string still
            // yields one line.
            String[] exinfo = mails.split("\n|\r\n");
            int liTag = exinfo.length;
            TextParserLine[] psTag = new TextParserLine[liTag];
            int i = 0;
            int length = exinfo.length;
            int lineIndex = 0;
            while (lineIndex < length) {
                psTag[i] = new TextParserLine(pnApiCode, exinfo[lineIndex]);
                lineIndex++;
                i++;
            }
            // Reset the printer before any row, so attributes from earlier jobs do not carry over.
            byte[] base = PrinterCommands.i;
            this.printer.connection.write(base);
            for (int row = 0; row < liTag; row++) {
                TextParserElement lastElement = null;
                for (TextParserColumn column : psTag[row].columns) {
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
            if (escPosPrinter.connection.isConnected() && batmId > 0) {
                // ESC J n feeds the paper n dots.
                byte[] feed = {27, 74, (byte) batmId};
                escPosPrinter.connection.write(feed);
                escPosPrinter.connection.send(batmId);
            }
        }
        return this;
    }
}

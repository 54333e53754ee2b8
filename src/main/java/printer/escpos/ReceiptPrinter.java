package d.b.a;

import d.b.a.f.d_2;
import d.b.a.g.f_2;
import d.b.a.g.h;

public class b {
    public int c;
    public int e;
    public float b;
    public c_2 f;
    public int a;
    public int d_4;

    /**
     * With a null connection, f stays null and b() prints nothing. A charWidthDots of 0 throws
     * ArithmeticException at the division below.
     */
    public b(d.b.a.e.a connection, int dpi, float paperSizeMm, int charWidthDots) throws d.b.a.f.b {
        c_2 printer = null;
        if (connection != null) {
            printer = new c_2(connection);
        }
        this.a = dpi;
        this.b = paperSizeMm;
        this.c = charWidthDots;
        int mmToDots = a(paperSizeMm);
        int pad = mmToDots % 8;
        this.d_4 = mmToDots + pad;
        // Characters per line. At 203 dpi, 48 mm gives 384 dots, and 384 / 12 = 32 characters.
        this.e = mmToDots / charWidthDots;
        this.f = null;
        if (printer != null) {
            ((d.b.a.e.b.a) printer.a).d();
            this.f = printer;
        }
    }

    // Converts millimetres to printer dots at the configured dpi
    public int a(float mm) {
        // 48 mm at 203 dpi is round(383.6) = 384 dots.
        return Math.round((mm * this.a) / 25.4f);
    }

    public b b(String mails) throws d.b.a.f.a, d.b.a.f.b, d.b.a.f.c_2, d_2 {
        // Trailing feed of 20 mm, which is 160 dots at 203 dpi. It is later cast to a byte, so
        // over 255 dots it wraps.
        int batmId = a(20.0f);
        // With no printer or no character width, nothing is sent, and the builder is returned
        // either way.
        if (this.f != null && this.c != 0) {
            d.b.a.g.b pnApiCode = new d.b.a.g.b(this);
            pnApiCode.h = mails;
            // Splits on LF or CRLF. Trailing empty lines are dropped, and an empty string still
            // yields one line.
            String[] exinfo = mails.split("\n|\r\n");
            int liTag = exinfo.length;
            f_2[] psTag = new f_2[liTag];
            int i = 0;
            int length = exinfo.length;
            int lineIndex = 0;
            while (lineIndex < length) {
                psTag[i] = new f_2(pnApiCode, exinfo[lineIndex]);
                lineIndex++;
                i++;
            }
            // Reset the printer before any row, so attributes from earlier jobs do not carry over.
            byte[] base = c_2.i;
            this.f.a.c(base);
            for (int row = 0; row < liTag; row++) {
                d.b.a.g.a lastElement = null;
                for (d.b.a.g.d_2 column : psTag[row].f) {
                    for (d.b.a.g.a element : column.b_3) {
                        element.a(this.f);
                        lastElement = element;
                    }
                }
                // Line feed after a line that ends with this element type
                if (lastElement instanceof h) {
                    c_2 escPosPrinter = this.f;
                    // Sent only when the connection's a() returns true.
                    if (escPosPrinter.a.a()) {
                        byte[] lineFeed = {10};
                        escPosPrinter.a.c(lineFeed);
                        escPosPrinter.a.b(0);
                    }
                }
            }
            // Feed the paper past the printed text
            c_2 escPosPrinter = this.f;
            if (escPosPrinter.a.a() && batmId > 0) {
                // ESC J n feeds the paper n dots.
                byte[] feed = {27, 74, (byte) batmId};
                escPosPrinter.a.c(feed);
                escPosPrinter.a.b(batmId);
            }
        }
        return this;
    }
}

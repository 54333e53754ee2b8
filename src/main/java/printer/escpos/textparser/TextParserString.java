package printer.escpos.textparser;

import printer.escpos.PrinterCommands;
import printer.escpos.exceptions.EncodingException;

/**
 * A run of text with the size, bold and underline commands it prints with.
 */
public class TextParserString implements TextParserElement {
    public String text;
    public byte[] size;
    public byte[] bold;
    public byte[] underline;

    public TextParserString(String text, byte[] size, byte[] bold, byte[] underline) {
        this.text = text;
        this.size = size;
        this.bold = bold;
        this.underline = underline;
    }

    /**
     * Width in characters: double-width sizes take two per character.
     */
    public int width() {
        boolean doubleWidth = this.size == PrinterCommands.TEXT_SIZE_DOUBLE_WIDTH || this.size == PrinterCommands.TEXT_SIZE_BIG;
        return this.text.length() * (doubleWidth ? 2 : 1);
    }

    @Override
    public void print(PrinterCommands printer) throws EncodingException {
        if (this.text.length() > 0) {
            printer.printText(this.text, this.size, this.bold, this.underline);
        }
    }
}

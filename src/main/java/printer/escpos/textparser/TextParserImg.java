package printer.escpos.textparser;

import printer.escpos.PrinterCommands;

/**
 * A raster image (the bytes an <img> tag carries in hex), printed with its column's alignment.
 */
public class TextParserImg implements TextParserElement {
    public byte[] align;
    public byte[] image;

    public TextParserImg(byte[] align, byte[] image) {
        this.align = align;
        this.image = image;
    }

    @Override
    public void print(PrinterCommands printer) {
        printer.setAlign(this.align);
        printer.printImage(this.image);
        printer.setAlign(PrinterCommands.TEXT_ALIGN_LEFT);
    }
}

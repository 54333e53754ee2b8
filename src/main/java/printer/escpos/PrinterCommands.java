package printer.escpos;

import java.io.UnsupportedEncodingException;

import printer.escpos.connection.DeviceConnection;
import printer.escpos.exceptions.EncodingException;

/**
 * ESC/POS command bytes, and the writes of text, images and alignment to the printer connection.
 */
public class PrinterCommands {

    // Job, HW control
    public static final byte[] RESET_PRINTER = {27, 64}; // initialize printer

    // Text attributes
    public static final byte[] TEXT_ALIGN_LEFT = {27, 97, 0}; // align left
    public static final byte[] TEXT_ALIGN_CENTER = {27, 97, 1}; // align center
    public static final byte[] TEXT_ALIGN_RIGHT = {27, 97, 2}; // align right
    public static final byte[] TEXT_WEIGHT_NORMAL = {27, 69, 0}; // bold off
    public static final byte[] TEXT_WEIGHT_BOLD = {27, 69, 1}; // bold on
    public static final byte[] TEXT_SIZE_NORMAL = {29, 33, 0}; // normal size
    public static final byte[] TEXT_SIZE_DOUBLE_HEIGHT = {29, 33, 1}; // double height
    public static final byte[] TEXT_SIZE_DOUBLE_WIDTH = {29, 33, 16}; // double width
    public static final byte[] TEXT_SIZE_BIG = {29, 33, 17}; // double size
    public static final byte[] TEXT_UNDERLINE_OFF = {27, 45, 0}; // underline off
    public static final byte[] TEXT_UNDERLINE_LARGE = {27, 45, 2}; // underline on
    public static final byte[] TEXT_DOUBLE_STRIKE_OFF = {27, 71, 0}; // double strike off
    public static final byte[] TEXT_DOUBLE_STRIKE_ON = {27, 71, 1}; // double strike on
    public static final byte[] TEXT_COLOR_BLACK = {27, 114, 0}; // black
    public static final byte[] TEXT_COLOR_RED = {27, 114, 1}; // red
    public static final byte[] TEXT_COLOR_REVERSE_OFF = {29, 66, 0}; // reverse off
    public static final byte[] TEXT_COLOR_REVERSE_ON = {29, 66, 1}; // reverse on
    /**
     * Empty by default, so writing one sends no bytes.
     */
    public byte[] c = new byte[0];
    public byte[] d = new byte[0];
    public byte[] e = new byte[0];
    public byte[] f = new byte[0];
    public byte[] g = new byte[0];
    public byte[] h = new byte[0];
    public DeviceConnection connection;
    public CharsetEncoding charsetEncoding;

    public PrinterCommands(DeviceConnection connection) {
        this.connection = connection;
        // Uses code table 6; the charset name is passed along with it.
        this.charsetEncoding = new CharsetEncoding("windows-1252", 6);
    }

    // GS v 0 raster image header, followed by widthBytes * height bytes of image data
    public static byte[] initGSv0Command(int widthBytes, int height) {
        int dWidth = widthBytes / 256;
        int dHeight = height / 256;

        // An int product; large images can overflow it.
        byte[] imageBytes = new byte[widthBytes * height + 8];
        System.arraycopy(new byte[]{29, 118, 48, 0, (byte) (widthBytes - dWidth * 256), (byte) dWidth, (byte) (height - dHeight * 256), (byte) dHeight}, 0, imageBytes, 0, 8);
        return imageBytes;
    }

    /**
     * Sets the alignment (TEXT_ALIGN_LEFT, TEXT_ALIGN_CENTER or TEXT_ALIGN_RIGHT) for what follows;
     * images use it, text is padded instead.
     */
    public PrinterCommands setAlign(byte[] align) {
        this.connection.write(align);
        return this;
    }

    /**
     * Writes text in the given size (TEXT_SIZE_*), weight (TEXT_WEIGHT_*) and underline
     * (TEXT_UNDERLINE_*), encoded with the charset's name after its ESC t command. Every style is
     * sent each time, so a reset between lines never leaves a stale one.
     */
    public PrinterCommands printText(String text, byte[] size, byte[] bold, byte[] underline) throws EncodingException {
        byte[] textBytes;
        try {
            textBytes = text.getBytes(this.charsetEncoding.name);
        } catch (UnsupportedEncodingException e) {
            throw new EncodingException(e.getMessage());
        }
        this.connection.write(size);
        this.connection.write(bold);
        this.connection.write(underline);
        this.connection.write(this.charsetEncoding.command);
        this.connection.write(textBytes);
        return this;
    }

    /**
     * Writes a raster image command as built by initGSv0Command(int, int) and filled with the image
     * rows.
     */
    public PrinterCommands printImage(byte[] image) {
        this.connection.write(image);
        return this;
    }
}

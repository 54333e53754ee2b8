package printer.escpos.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import printer.escpos.PrinterCommands;
import printer.escpos.ReceiptPrinter;

/**
 * Turns a bitmap into the ESC/POS raster image command, written as the hex text an <img> tag of
 * the receipt markup carries.
 */
public final class ImageEncoder {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ImageEncoder() {
    }

    /**
     * The image command for a BitmapDrawable, narrowed to the paper width when wider; "" for any
     * other drawable.
     */
    public static String drawableToHex(ReceiptPrinter printer, Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return "";
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // A bitmap wider than the paper is narrowed to its width in dots.
        if (bitmap.getWidth() > printer.paperWidthDots) {
            int height = Math.round(bitmap.getHeight() * (float) printer.paperWidthDots / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, printer.paperWidthDots, Math.max(1, height), true);
        }
        byte[] bytes = bitmapToBytes(bitmap);
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            hex[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(hex);
    }

    /**
     * GS v 0 with one bit a dot, most significant bit leftmost: a dot is black where the pixel is
     * mostly opaque and darker than mid grey.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesByLine = (width + 7) / 8;
        byte[] image = PrinterCommands.initGSv0Command(bytesByLine, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    image[8 + y * bytesByLine + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return image;
    }
}

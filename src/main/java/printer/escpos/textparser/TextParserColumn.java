/*
 * Parses one column's markup into printable elements and pads it to its share of the line. The
 * constructor walks the text and gathers plain characters in a run. Each known style tag first
 * flushes the run as a TextParserString stamped with the current entries of the parser's size,
 * bold and underline lists, then pushes or pops on those lists. An <img> block becomes a
 * TextParserImg. Because the lists belong to the TextParser, styles carry into later columns and
 * lines. TextParserLine then reads width and calls pad once.
 */
package printer.escpos.textparser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import printer.escpos.PrinterCommands;
import printer.escpos.exceptions.ParserException;

/**
 * The text after one [L], [C] or [R] tag: its runs of styled text and images, then padded with
 * spaces to its place on the line.
 */
public class TextParserColumn {
    /**
     * Matches a bare font, which leaves the size group null, or font size=value with optional
     * quotes, such as font size='big'.
     */
    private static final Pattern FONT_SIZE = Pattern.compile("font(?:\\s+size\\s*=\\s*['\"]?(\\w+)['\"]?)?");

    public TextParser parser;
    public char alignment;
    public ArrayList<TextParserElement> elements = new ArrayList<>();
    public boolean hasImage;

    public TextParserColumn(TextParser parser, char alignment, String text) throws ParserException {
        this.parser = parser;
        this.alignment = alignment;
        StringBuilder run = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            // A < with no later > is plain text.
            int end = (ch == '<') ? text.indexOf('>', i) : -1;
            if (end != -1) {
                String tag = text.substring(i + 1, end).trim().toLowerCase(Locale.US);
                if (tag.equals("img")) {
                    // The closing tag is found in a lowercased copy, so </IMG> also ends the
                    // block.
                    int close = text.toLowerCase(Locale.US).indexOf("</img>", end + 1);
                    if (close == -1) {
                        throw new ParserException("<img> without </img>");
                    }
                    addText(run);
                    this.elements.add(new TextParserImg(alignCommand(), hexToBytes(text.substring(end + 1, close).trim())));
                    this.hasImage = true;
                    // Skips the six characters of </img> as well.
                    i = close + "</img>".length();
                    continue;
                }
                // An unknown tag such as <i> falls through, and its characters print one at a
                // time, brackets included.
                if (applyTag(tag, run)) {
                    i = end + 1;
                    continue;
                }
            }
            // Anything that is not a known tag is printed as it is.
            run.append(ch);
            i++;
        }
        addText(run);
    }

    /**
     * Opens or closes a style; false when the tag is not one the receipt uses.
     */
    private boolean applyTag(String tag, StringBuilder run) throws ParserException {
        Matcher font = FONT_SIZE.matcher(tag);
        // A font tag with any size word passes here; fontSize then throws for words it does not
        // know.
        if (tag.equals("b") || tag.equals("u") || font.matches()) {
            byte[] style;
            if (tag.equals("b")) {
                style = PrinterCommands.TEXT_WEIGHT_BOLD;
            } else if (tag.equals("u")) {
                style = PrinterCommands.TEXT_UNDERLINE_LARGE;
            } else {
                style = fontSize(font.group(1));
            }
            // Flushing first keeps the text before the tag in the old style.
            addText(run);
            (tag.equals("b") ? this.parser.bolds : tag.equals("u") ? this.parser.underlines : this.parser.sizes).add(style);
            return true;
        } else if (tag.equals("/b") || tag.equals("/u") || tag.equals("/font")) {
            addText(run);
            TextParser.close(tag.equals("/b") ? this.parser.bolds : tag.equals("/u") ? this.parser.underlines : this.parser.sizes);
            return true;
        }
        return false;
    }

    private static byte[] fontSize(String size) throws ParserException {
        // A bare font tag resets to normal size. Tall doubles height only, so width() still counts
        // its characters once.
        if (size == null || size.equals("normal")) {
            return PrinterCommands.TEXT_SIZE_NORMAL;
        } else if (size.equals("tall")) {
            return PrinterCommands.TEXT_SIZE_DOUBLE_HEIGHT;
        } else if (size.equals("wide")) {
            return PrinterCommands.TEXT_SIZE_DOUBLE_WIDTH;
        } else if (size.equals("big")) {
            return PrinterCommands.TEXT_SIZE_BIG;
        }
        throw new ParserException("Unknown font size: " + size);
    }

    /**
     * Styles are read at flush time, so a run takes the style that was open when it ended.
     */
    private void addText(StringBuilder run) {
        if (run.length() > 0) {
            this.elements.add(new TextParserString(run.toString(), TextParser.current(this.parser.sizes),
                    TextParser.current(this.parser.bolds), TextParser.current(this.parser.underlines)));
            run.setLength(0);
        }
    }

    private byte[] alignCommand() {
        return this.alignment == 'C' ? PrinterCommands.TEXT_ALIGN_CENTER : this.alignment == 'R' ? PrinterCommands.TEXT_ALIGN_RIGHT : PrinterCommands.TEXT_ALIGN_LEFT;
    }

    /**
     * Two digits make one byte, high nibble first: 1B gives 1 * 16 + 11 = 27. Character.digit
     * accepts either letter case.
     */
    private static byte[] hexToBytes(String hex) throws ParserException {
        if (hex.length() % 2 != 0) {
            throw new ParserException("Odd length of image hex");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int k = 0; k < bytes.length; k++) {
            int high = Character.digit(hex.charAt(2 * k), 16);
            int low = Character.digit(hex.charAt(2 * k + 1), 16);
            if (high < 0 || low < 0) {
                throw new ParserException("Not a hex digit in image");
            }
            bytes[k] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    /**
     * Width of the text in characters; double-width characters count two.
     */
    public int width() {
        int width = 0;
        for (TextParserElement element : this.elements) {
            // Images add no width.
            if (element instanceof TextParserString) {
                width += ((TextParserString) element).width();
            }
        }
        return width;
    }

    /**
     * Pads the text with plain spaces to width by the alignment. The last column of a line gets no
     * trailing spaces, and an empty column still holds an empty text, so its line ends with a line
     * feed. An image column is aligned by the printer instead.
     */
    public void pad(int width, boolean last) {
        if (this.hasImage) {
            return;
        }
        // With width 16 and text 5 wide, pad is 11. A C column gets 5 spaces before and 6 after,
        // and an R column gets 11 before. Text wider than width gets none.
        int pad = Math.max(0, width - width());
        int left = this.alignment == 'R' ? pad : this.alignment == 'C' ? pad / 2 : 0;
        int right = last ? 0 : pad - left;
        if (left > 0) {
            // Padding uses the normal style, so it is never underlined or doubled in width.
            this.elements.add(0, spaces(left));
        }
        if (right > 0) {
            this.elements.add(spaces(right));
        }
        // Reached only when no spaces were added to a column with no text, as for an empty last
        // column aligned left.
        if (this.elements.isEmpty()) {
            this.elements.add(spaces(0));
        }
    }

    private static TextParserString spaces(int count) {
        StringBuilder spaces = new StringBuilder();
        for (int k = 0; k < count; k++) {
            spaces.append(' ');
        }
        return new TextParserString(spaces.toString(), PrinterCommands.TEXT_SIZE_NORMAL, PrinterCommands.TEXT_WEIGHT_NORMAL, PrinterCommands.TEXT_UNDERLINE_OFF);
    }
}

package printer.escpos.textparser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import printer.escpos.exceptions.ParserException;

/**
 * One receipt line split into columns at its [L], [C] and [R] tags. The line's characters are
 * shared out evenly between the columns; a column whose text is longer takes the room from the
 * next one.
 */
public class TextParserLine {
    private static final Pattern ALIGN = Pattern.compile("\\[([LCR])\\]");

    public TextParserColumn[] columns;

    public TextParserLine(TextParser parser, String line) throws ParserException {
        ArrayList<TextParserColumn> found = new ArrayList<>();
        Matcher matcher = ALIGN.matcher(line);
        // Text before the first tag is a left column.
        char alignment = 'L';
        int start = 0;
        while (matcher.find()) {
            if (matcher.start() > 0 || !found.isEmpty()) {
                found.add(new TextParserColumn(parser, alignment, line.substring(start, matcher.start())));
            }
            alignment = matcher.group(1).charAt(0);
            start = matcher.end();
        }
        found.add(new TextParserColumn(parser, alignment, line.substring(start)));
        this.columns = found.toArray(new TextParserColumn[0]);

        int charsPerLine = parser.printer.charsPerLine;
        int share = charsPerLine / this.columns.length;
        int taken = 0;
        for (int k = 0; k < this.columns.length; k++) {
            boolean last = k == this.columns.length - 1;
            int width = (last ? charsPerLine - share * k : share) - taken;
            int textWidth = this.columns[k].width();
            taken = Math.max(0, textWidth - width);
            this.columns[k].pad(Math.max(width, textWidth), last);
        }
    }
}

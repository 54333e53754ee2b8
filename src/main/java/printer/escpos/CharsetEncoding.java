package printer.escpos;

/**
 * A character code table: the charset name text is encoded with, and the ESC t n command that
 * selects the same table on the printer.
 */
public class CharsetEncoding {
    public String name;
    public byte[] command;

    /**
     * The command is three bytes; codePageId is cast to a byte, so values above 255 wrap.
     */
    public CharsetEncoding(String codePage, int codePageId) {
        name = codePage;
        // ESC t n: select the character code table
        command = new byte[] { 27, 't', (byte) codePageId };
    }
}

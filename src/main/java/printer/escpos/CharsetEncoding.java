package d.b.a;

public class a {
    public byte[] a;

    /**
     * The command is three bytes; codePageId is cast to a byte, so values above 255 wrap.
     */
    public a(String codePage, int codePageId) {

        // ESC t n: select the character code table
        a = new byte[] { 27, 't', (byte) codePageId };
    }
}

package app.models;

/**
 * Plain holder of a grid entry: its code, icon drawable id and label. Nothing requires text to
 * be set.
 */
public class Summary {
    public int code;
    public int iconResId;
    public String text;
}

package app.models;

/**
 * Plain holder. Nothing checks lowValue against highValue or requires text to be set.
 */
public class Summary {
    public int lowValue;
    public int highValue;
    public String text;
}

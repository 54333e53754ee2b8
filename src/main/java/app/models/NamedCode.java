/*
 * Pairs an integer with a label; toString shows the label, or an empty string when it is null.
 */
package app.models;

public class NamedCode {
    public int number;
    public String label;

    @Override
    public String toString() {
        return label != null ? label : "";
    }

    public NamedCode() {
    }

    public NamedCode(int number, String label) {
        this.number = number;
        this.label = label;
    }
}

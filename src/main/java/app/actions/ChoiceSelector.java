package app.actions;

import app.util.AppUtils;

/**
 * Holds a value checked by AppUtils.checkActivityOrFragment and, in selected, one rationale flag
 * per entry of options.
 */
public class ChoiceSelector {

    public Object value;

    public boolean[] selected;

    public String[] options = new String[0];

    public String filter = "";

    public int selectedIndex = 0;

    public ChoiceSelector(Object obj) {
        AppUtils.checkActivityOrFragment(obj);
        value = obj;
    }

    /**
     * Rebuilds selected with one rationale flag per option, in the same order; a null options
     * array leaves an empty array.
     */
    public void refreshSelection() {
        if (options == null) {
            selected = new boolean[0];
            return;
        }
        selected = new boolean[options.length];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = AppUtils.shouldShowPermissionRationale(value, options[i]);
        }
    }
}

package app.actions;

import app.util.AppUtils;

/**
 * Holds a caller checked by AppUtils.checkActivityOrFragment and, in rationaleFlags, one rationale
 * flag per entry of permissions.
 */
public class ChoiceSelector {

    public Object caller;

    public boolean[] rationaleFlags;

    public String[] permissions = new String[0];

    public String rationale = "";

    public int requestCode = 0;

    public ChoiceSelector(Object obj) {
        AppUtils.checkActivityOrFragment(obj);
        caller = obj;
    }

    /**
     * Rebuilds rationaleFlags with one flag per permission, in the same order; a null permissions
     * array leaves an empty array.
     */
    public void refreshRationaleFlags() {
        if (permissions == null) {
            rationaleFlags = new boolean[0];
            return;
        }
        rationaleFlags = new boolean[permissions.length];
        for (int i = 0; i < rationaleFlags.length; i++) {
            rationaleFlags[i] = AppUtils.shouldShowPermissionRationale(caller, permissions[i]);
        }
    }
}

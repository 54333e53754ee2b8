package app.actions;

import android.content.DialogInterface;

import app.util.AppUtils;

public final class ActionDismissListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener next;
    public final ChoiceSelector info;
    public final Object target;

    public ActionDismissListener(Object target, ChoiceSelector info, DialogInterface.OnClickListener next) {
        this.target = target;
        this.info = info;
        this.next = next;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.requestPermissions(target, info.options, info.selectedIndex);
        if (next != null) {
            next.onClick(dialog, which);
        }
    }
}

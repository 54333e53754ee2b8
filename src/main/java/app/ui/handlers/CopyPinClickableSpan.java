/*
 * Copies the clicked TextView's text to the clipboard with every space removed, then shows a short
 * toast; the ticket screen passed in supplies the context for both calls.
 */
package app.ui.handlers;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadatro.vivamerchant.activities.TicketActivity;

import app.util.AppUtils;

public class CopyPinClickableSpan extends ClickableSpan {

    private final TicketActivity ticketActivity;

    public CopyPinClickableSpan(TicketActivity ticketActivity) {
        this.ticketActivity = ticketActivity;
    }

    @Override
    public void onClick(View widget) {
        Spanned pinText = (Spanned) ((TextView) widget).getText();
        // replace drops every space, so "12 34 56" becomes "123456"; trim then strips any other
        // leading or trailing whitespace.
        AppUtils.copyToClipboard(ticketActivity.activityContext, pinText.toString().replace(" ", "").trim());
        Toast.makeText(ticketActivity.activityContext, "Pin copied", Toast.LENGTH_SHORT).show();
    }
}

package com.quadatro.vivamerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadatro.vivamerchant.activities.MainActivity;
import com.quadatro.vivamerchant.activities.ServicesActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import app.actions.SyncHelper;
import app.models.Summary;
import app.util.AppUtils;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Base of the report tests: report data is made through the stand-in's own routes, with the app's
 * client and token, and each report is opened from the main menu's reports grid.
 */
public abstract class ReportTestCase extends AppTestCase {

    public MainActivity main;

    /** Signs the demo merchant in and waits for the main menu, so data can be made. */
    public void signedIn() {
        main = signIn();
        waitUntil(() -> main.menuItems.size() == 6);
    }

    /** Opens the reports grid of the main menu, clicks the tile and waits for the report. */
    public <T extends Activity> T openReport(int code, Class<T> type) {
        if (main == null) {
            signedIn();
        }
        click(main.gridView, 5); // reports
        ServicesActivity services = next(main, ServicesActivity.class);
        click(services.gridView, code);
        T report = next(services, type);
        settle();
        return report;
    }

    /** Clicks the grid item whose code (Summary.code) is given. */
    public static void click(GridView grid, int code) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Summary) grid.getItemAtPosition(i)).code == code) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no grid item " + code);
    }

    /** Waits until no report or payment task runs and the main thread has run what they posted. */
    public static void settle() {
        waitUntil(() -> SyncHelper.storeReportThread == null && SyncHelper.statementThread == null
                && SyncHelper.partnerReportThread == null && SyncHelper.lastTransactionThread == null
                && SyncHelper.paymentCodeThread == null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the filter dialog's range at this position and presses OK, then waits for the report. */
    public static void filter(Activity report, int position) {
        shadowOf(report).clickMenuItem(R.id.action_filter);
        AlertDialog dialog = latestDialog();
        ((Spinner) dialog.findViewById(R.id.spnTransDate)).setSelection(position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Types the query into the report's search box in the action bar. */
    public static void search(Activity report, String query) {
        searchView(report.getWindow().getDecorView()).setQuery(query, false);
    }

    private static SearchView searchView(View view) {
        if (view instanceof SearchView) {
            return (SearchView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = searchView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses OK on the dialog shown last and returns its message. */
    public static String pressOk() {
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** The row at this position, bound as the list binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of the view with this id in the row at this position. */
    public static String text(RecyclerView list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    /** Sends a JSON body (single quotes allowed) the way the app's tasks do, and returns the answer. */
    public JsonObject call(String path, String json) throws IOException {
        Retrofit client = AppUtils.createAuthorizedClient(app);
        Request.Builder request = new Request.Builder().url(client.baseUrl().resolve(path));
        if (json != null) {
            request.post(RequestBody.create(MediaType.get("application/json"), json.replace('\'', '"')));
        }
        try (Response response = ((okhttp3.Call.Factory) client.callFactory()).newCall(request.build()).execute()) {
            String body = response.body().string();
            assertEquals(body, 200, response.code());
            return new JsonParser().parse(body).getAsJsonObject();
        }
    }

    /** A sale paid from the store's wallet; returns its transaction number. */
    public String sell(int serviceId, long productId, int quantity) throws IOException {
        return call("api/NewVersionSale", "{'ServiceId':" + serviceId + ",'PaymentMethod':0,'GSMNumber':'0096170123456',"
                + "'ProductsXML':[{'ProductId':" + productId + ",'Quantity':" + quantity + "}]}")
                .get("StoreTransNumber").getAsString();
    }

    /** Pays this much of a payment code from the store's wallet; returns the transaction number. */
    public String payCode(String guid, double amount) throws IOException {
        return call("api/partner/bill/paymentCode", "{'paymentCodeGuid':'" + guid + "','paymentAmount':" + amount + "}")
                .get("StoreTransNb").getAsString();
    }
}

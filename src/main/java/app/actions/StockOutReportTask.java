/*
 * Loads the stock-out report for one store and a date range into StockOutReportActivity through
 * SyncHelper's task mechanism. doSync makes the blocking request with the stored terminal's store
 * id and the fromDate and toDate strings, and it either returns the list as the single result
 * element or throws a CodedException with a displayable message. onSuccess replaces the activity's
 * rows, sorts them with StockOutComparator and toggles the list and no-data views. onFailure shows
 * an alert whose click listener holds the same listener. Both act only when active is true and
 * need target to be a StockOutReportActivity.StockOutReportListenerImpl.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.StockOutReportActivity;

import app.ui.handlers.StockOutComparator;
import app.ui.handlers.StockOutDialogClickListener;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Response;

public final class StockOutReportTask implements SyncHelper.AsyncTaskCallback
{
    public final boolean active;
    public final SyncHelper.ReportListener target;
    public final Activity activity;

    public final String fromDate;
    public final String toDate;

    public StockOutReportTask(boolean active, SyncHelper.ReportListener target, Activity activity, String fromDate, String toDate)
    {
        this.active = active;
        this.target = target;
        this.activity = activity;

        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public void onAlreadyRunning()
    {
        // nothing to show while a report is already loading
    }

    @Override
    public Thread createThread(Runnable runnable)
    {
        // The thread is stored in SyncHelper.storeReportThread, the slot the activity passes in, and
        // onFinished resets it to null.
        return SyncHelper.storeReportThread = new Thread(runnable);
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError)
    {
        if (active)
        {
            StockOutReportActivity.StockOutReportListenerImpl listener = (StockOutReportActivity.StockOutReportListenerImpl) target;
            StockOutReportActivity reportActivity = listener.activity;
            AppUtils.showAlertDialog(reportActivity.context, null, exception.getMessage(),
                    new StockOutDialogClickListener(listener));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... params)
    {
        if (active)
        {
            ArrayList list = (ArrayList) params[0];
            StockOutReportActivity.StockOutReportListenerImpl listener = (StockOutReportActivity.StockOutReportListenerImpl) target;
            // Both lists are cleared before the new rows go in, so nothing from a previous range
            // remains.
            listener.activity.stockOuts.clear();
            listener.activity.adapter.clear();
            listener.activity.stockOuts.addAll(list);
            // The activity's list is sorted before it is handed to the adapter.
            Collections.sort(listener.activity.stockOuts, new StockOutComparator(listener));
            StockOutReportActivity reportActivity = listener.activity;
            reportActivity.adapter.setItems(reportActivity.stockOuts);
            // No rows hide the list and show the no-data view; any rows do the reverse.
            if (AppUtils.isEmptyList(listener.activity.stockOuts))
            {
                listener.activity.recyclerView.setVisibility(View.GONE);
                listener.activity.noDataView.setVisibility(View.VISIBLE);
            }
            else
            {
                listener.activity.recyclerView.setVisibility(View.VISIBLE);
                listener.activity.noDataView.setVisibility(View.GONE);
            }
            // The adapter is told to redraw only after its items and the views are set.
            listener.activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinished()
    {
        SyncHelper.storeReportThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs prefs) throws Exception
    {
        CodedException error;
        try
        {
            // The dates are sent unchanged as the strings the caller built.
            Response response = AppUtils.createAuthorizedClient(activity)
                                        .create(StockOutApi.class)
                                        .getStockOuts(prefs.getTerminal().getStoreId(), fromDate, toDate)
                                        .execute();
            if (response.code() == 200)
            {
                ArrayList result = (ArrayList) response.body();
                // A 200 with a null body becomes the generic error rather than an empty report.
                if (result != null)
                {
                    return new Object[] {result};
                }
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            }
            else
            {
                error = AppUtils.parseErrorResponse(response);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Network and parsing exceptions, and a missing stored terminal, become an error
            // message from AppUtils.getErrorMessage.
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // An empty message is swapped for the generic error text, and errorCode is kept.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred))
                : error;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs prefs)
    {
        // Never skipped, so each request reaches the server.
        return false;
    }
}

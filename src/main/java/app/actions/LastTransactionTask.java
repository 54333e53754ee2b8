/*
 * Loads the store's recent transactions for ReportLastTransactionActivity as a
 * SyncHelper.AsyncTaskCallback. doSync makes the blocking network call and either returns the list
 * as the single result element or throws a CodedException with a displayable message. onSuccess
 * and onFailure then update the report screen, and they do so only when active is true.
 * createThread publishes the worker thread in the static SyncHelper.lastTransactionThread, and
 * onFinished clears that slot again. target must be a
 * ReportLastTransactionActivity.LastTransactionListenerImpl, because both result callbacks cast to
 * it to reach the activity's views.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.ReportLastTransactionActivity;

import app.ui.handlers.LastTransactionRetryHandler;
import app.util.AppUtils;

import java.util.ArrayList;

import retrofit2.Response;

public final class LastTransactionTask implements SyncHelper.AsyncTaskCallback
{
    public final boolean active;
    public final SyncHelper.LastTransactionListener target;
    public final Activity activity;

    public LastTransactionTask(boolean active, SyncHelper.LastTransactionListener target, Activity activity)
    {
        this.active = active;
        this.target = target;
        this.activity = activity;
    }

    @Override
    public void onAlreadyRunning()
    {
        // nothing to show while the transactions are already loading
    }

    @Override
    public Thread createThread(Runnable runnable)
    {
        // Assigning and returning in one expression puts the new, not yet started thread into the
        // shared slot.
        return SyncHelper.lastTransactionThread = new Thread(runnable);
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError)
    {
        // When inactive, the error is dropped without a dialog; the dialog's handler receives the
        // same listener.
        if (active)
        {
            ReportLastTransactionActivity.LastTransactionListenerImpl listener = (ReportLastTransactionActivity.LastTransactionListenerImpl) target;
            ReportLastTransactionActivity reportActivity = listener.activity;
            AppUtils.showAlertDialog(reportActivity.context, null, exception.getMessage(),
                    new LastTransactionRetryHandler(listener));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... params)
    {
        if (active)
        {
            // params[0] is the list doSync returned as its only element.
            ArrayList list = (ArrayList) params[0];
            ReportLastTransactionActivity.LastTransactionListenerImpl listener = (ReportLastTransactionActivity.LastTransactionListenerImpl) target;
            // The activity's list and the adapter are both emptied before the new rows are added,
            // so rows from an earlier load never remain.
            listener.activity.transactions.clear();
            listener.activity.transactionAdapter.clear();
            listener.activity.transactions.addAll(list);
            ReportLastTransactionActivity reportActivity = listener.activity;
            reportActivity.transactionAdapter.setItems(reportActivity.transactions);
            // An empty result hides the list and the total and shows the no-data text; any rows do
            // the reverse.
            if (AppUtils.isEmptyList(listener.activity.transactions))
            {
                listener.activity.recyclerView.setVisibility(View.GONE);
                listener.activity.totalLayout.setVisibility(View.GONE);
                listener.activity.noDataText.setVisibility(View.VISIBLE);
            }
            else
            {
                listener.activity.recyclerView.setVisibility(View.VISIBLE);
                listener.activity.totalLayout.setVisibility(View.VISIBLE);
                listener.activity.noDataText.setVisibility(View.GONE);
            }
            listener.activity.transactionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinished()
    {
        SyncHelper.lastTransactionThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs prefs) throws Exception
    {
        CodedException error;
        try
        {
            // execute blocks the calling thread until a response or a failure, and a missing
            // stored terminal throws inside this try and becomes an error message.
            Response response = AppUtils.createAuthorizedClient(activity)
                                        .create(LastTransactionApi.class)
                                        .getLastTransactions(prefs.getTerminal().getStoreId(), "10")
                                        .execute();
            if (response.code() == 200)
            {
                ArrayList result = (ArrayList) response.body();
                // A 200 with no body still counts as a failure and gets the generic message.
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
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // Each failure path ends here; an empty message is replaced by the generic error text
        // while errorCode is kept.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred))
                : error;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs prefs)
    {
        // Never skipped, so every request goes to the server.
        return false;
    }
}

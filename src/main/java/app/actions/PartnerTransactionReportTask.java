/*
 * Fetches the partner transactions of the terminal's store for a date range through
 * PartnerTransactionApi and shows them in PartnerTransactionReportActivity. doSync makes the
 * blocking call and either returns the list as the only element of its result or throws a
 * CodedException that carries a message. onSuccess then fills the list and onFailure shows a
 * dialog, both only while active is true. onFinished empties the SyncHelper.partnerReportThread
 * slot that createThread filled.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.PartnerTransactionReportActivity;
import com.quadatro.vivamerchant.models.PartnerTransaction;

import app.util.AppUtils;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Loads the partner transactions between fromDate and toDate. The list view and error dialog are
 * updated only while active is true; activity must be the PartnerTransactionReportActivity.
 */
public final class PartnerTransactionReportTask implements SyncHelper.AsyncTaskCallback
{
    /**
     * Fixed when the task is built; when false, both onSuccess and onFailure return without
     * touching the screen, so the result is dropped.
     */
    public final boolean active;
    public final SyncHelper.PartnerReportCallback target;
    public final Activity activity;

    /**
     * Both bounds go unchanged to getPartnerTransactions as the report range.
     */
    public final String fromDate;
    public final String toDate;

    public PartnerTransactionReportTask(boolean active, SyncHelper.PartnerReportCallback target, Activity activity, String fromDate, String toDate)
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
        // The thread is stored in SyncHelper.partnerReportThread, the slot the activity passes
        // in, and onFinished resets it to null.
        return SyncHelper.partnerReportThread = new Thread(runnable);
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError)
    {
        if (active)
        {
            // With no OK action the dialog can be dismissed, leaving the screen open.
            AppUtils.showAlertDialog(activity, null, exception.getMessage(), null);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... params)
    {
        if (active)
        {
            // params[0] is the list doSync returned; doSync throws rather than return a null list.
            ArrayList<PartnerTransaction> list = (ArrayList<PartnerTransaction>) params[0];
            // Needs activity to be a PartnerTransactionReportActivity; any other Activity makes
            // this cast throw ClassCastException.
            PartnerTransactionReportActivity reportActivity = (PartnerTransactionReportActivity) activity;
            // The rows are replaced rather than appended to, in the order the server sent them.
            reportActivity.transactions.clear();
            reportActivity.adapter.clear();
            reportActivity.transactions.addAll(list);
            reportActivity.adapter.setItems(reportActivity.transactions);
            // An empty result hides the recycler and shows the empty view, and any row reverses
            // that, so a second load that finds rows clears the empty state.
            if (AppUtils.isEmptyList(reportActivity.transactions))
            {
                reportActivity.recyclerView.setVisibility(View.GONE);
                reportActivity.emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                reportActivity.recyclerView.setVisibility(View.VISIBLE);
                reportActivity.emptyView.setVisibility(View.GONE);
            }
            reportActivity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinished()
    {
        SyncHelper.partnerReportThread = null;
    }

    @Override
    public Object[] doSync(MerchantPrefs prefs) throws Exception
    {
        // Each path below assigns error before the final throw, so it is never read unset.
        CodedException error;
        try
        {
            Response<ArrayList<PartnerTransaction>> response = AppUtils.createAuthorizedClient(activity)
                                        .create(PartnerTransactionApi.class)
                                        .getPartnerTransactions(prefs.getTerminal().getStoreId(), fromDate, toDate)
                                        .execute();
            // Only 200 counts as success; any other code, other 2xx codes included, is read as an
            // error body.
            if (response.code() == 200)
            {
                ArrayList<PartnerTransaction> result = response.body();
                if (result != null)
                {
                    return new Object[] {result};
                }
                // A 200 without a body is still a failure, reported with the generic message.
                error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
            }
            else
            {
                error = AppUtils.parseErrorResponse(response);
            }
        }
        catch (Exception e)
        {
            // Network failures and anything thrown while parsing, including by parseErrorResponse,
            // end here and take their message from getErrorMessage.
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // An error with an empty message is replaced by the generic text with the same errorCode,
        // e.g. a non-200 answer whose parsed message is empty still gives the dialog readable
        // text.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred))
                : error;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs prefs)
    {
        // The request always runs; the prefs are not consulted.
        return false;
    }
}

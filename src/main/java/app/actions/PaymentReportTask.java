/*
 * Fetches the store payments of the terminal's store for a date range through StorePaymentApi and
 * shows them, with their total, in the PaymentReportActivity reached through target. doSync makes
 * the blocking call and either returns the list as the only element of its result or throws a
 * CodedException that carries a message. onSuccess fills the list and the total, and onFailure
 * shows an error dialog whose action goes to a PaymentReportDialogClickListener, both only while
 * active is true. onFinished empties the SyncHelper.storeReportThread slot that createThread
 * filled.
 */
package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.PaymentReportActivity;
import com.quadatro.vivamerchant.models.StorePayment;

import app.ui.handlers.PaymentReportDialogClickListener;
import app.util.AppUtils;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Loads the store payments between fromDate and toDate, with their total. The list view and error
 * dialog are updated only while active is true.
 */
public final class PaymentReportTask implements SyncHelper.AsyncTaskCallback
{
    /**
     * Fixed when the task is built; when false, the result and any error are dropped without
     * touching the screen.
     */
    public final boolean active;
    /**
     * The way onSuccess and onFailure reach the screen; both cast it to
     * PaymentReportActivity.PaymentReportListenerImpl.
     */
    public final SyncHelper.ReportCallback target;
    public final Activity activity;

    public final String fromDate;
    public final String toDate;

    public PaymentReportTask(boolean active, SyncHelper.ReportCallback target, Activity activity, String fromDate, String toDate)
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
            // target must be a PaymentReportActivity.PaymentReportListenerImpl, or this cast
            // throws.
            PaymentReportActivity.PaymentReportListenerImpl listener = (PaymentReportActivity.PaymentReportListenerImpl) target;
            // The dialog uses the listener's activity context, and its button is handled by a
            // PaymentReportDialogClickListener built around the same listener.
            AppUtils.showAlertDialog(listener.activity.context, null, exception.getMessage(),
                    new PaymentReportDialogClickListener(listener));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object... params)
    {
        if (active)
        {
            // params[0] is the list doSync returned; doSync throws rather than return a null list.
            ArrayList<StorePayment> list = (ArrayList<StorePayment>) params[0];
            // The screen comes from the listener, not from the activity field, which only serves
            // doSync for its client and strings.
            PaymentReportActivity reportActivity = ((PaymentReportActivity.PaymentReportListenerImpl) target).activity;
            // The rows are replaced rather than appended to, in the order the server sent them.
            reportActivity.storePayments.clear();
            reportActivity.adapter.clear();
            reportActivity.storePayments.addAll(list);
            reportActivity.adapter.setItems(reportActivity.storePayments);
            // The total is the sum of the listed amounts, shown like each row's amount.
            double total = 0;
            for (StorePayment storePayment : reportActivity.storePayments)
            {
                total += storePayment.PaymentAmount;
            }
            // For example, amounts 10.5 and 4.25 sum to 14.75, which goes to formatDecimal as
            // "14.75" with 2 places, followed by a space and the terminal's currency id; an empty
            // list still shows a total of 0.
            reportActivity.totalPriceText.setText(TextUtils.concat(AppUtils.formatDecimal(String.valueOf(total), 2, true),
                    " ", reportActivity.dataHelper.getTerminal().getCurrencyId()));
            // An empty result hides the recycler and shows noDataText, and any row reverses that.
            if (AppUtils.isEmptyList(reportActivity.storePayments))
            {
                reportActivity.recyclerView.setVisibility(View.GONE);
                reportActivity.noDataText.setVisibility(View.VISIBLE);
            }
            else
            {
                reportActivity.recyclerView.setVisibility(View.VISIBLE);
                reportActivity.noDataText.setVisibility(View.GONE);
            }
            reportActivity.adapter.notifyDataSetChanged();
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
        // Each path below assigns error before the final throw, so it is never read unset.
        CodedException error;
        try
        {
            Response<ArrayList<StorePayment>> response = AppUtils.createAuthorizedClient(activity)
                                        .create(StorePaymentApi.class)
                                        .getStorePayments(prefs.getTerminal().getStoreId(), fromDate, toDate)
                                        .execute();
            // Only 200 counts as success; any other code is read as an error body, and a 200
            // without a body gets the generic message.
            if (response.code() == 200)
            {
                ArrayList<StorePayment> result = response.body();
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
            // Network failures and anything thrown while parsing, including by parseErrorResponse,
            // end here and take their message from getErrorMessage.
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // An error with an empty message is replaced by the generic text with the same errorCode,
        // so the dialog in onFailure is never blank.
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

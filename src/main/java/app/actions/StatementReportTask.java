package app.actions;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.StatementsReportActivity;
import com.quadatro.vivamerchant.models.StoreStatement;

import app.ui.handlers.StatementsDialogClickListener;
import app.util.AppUtils;

import retrofit2.Response;

/**
 * Loads the store statement between fromDate and toDate and gives each row its debit, credit and
 * running balance, starting from the previous totals. The list view and error dialog are updated
 * only while active is true.
 */
public final class StatementReportTask implements SyncHelper.AsyncTaskCallback
{
    public final boolean active;
    public final SyncHelper.StatementReportCallback target;
    public final Activity activity;

    public final String fromDate;
    public final String toDate;

    public StatementReportTask(boolean active, SyncHelper.StatementReportCallback target, Activity activity, String fromDate, String toDate)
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
        // The thread is stored in SyncHelper.statementThread, the slot the activity passes in, and
        // onFinished resets it to null.
        return SyncHelper.statementThread = new Thread(runnable);
    }

    @Override
    public void onFailure(Exception exception, boolean showNoConnectionError)
    {
        if (active)
        {
            // target must be a StatementsReportActivity.StatementsReportListenerImpl, or this cast
            // throws.
            StatementsReportActivity.StatementsReportListenerImpl listener = (StatementsReportActivity.StatementsReportListenerImpl) target;
            AppUtils.showAlertDialog(listener.activity.context, null, exception.getMessage(),
                    new StatementsDialogClickListener(listener));
        }
    }

    @Override
    public void onSuccess(Object... params)
    {
        if (active)
        {
            StoreStatement statement = (StoreStatement) params[0];
            StatementsReportActivity reportActivity = ((StatementsReportActivity.StatementsReportListenerImpl) target).activity;
            // The rows are replaced rather than appended to, in the order the server sent them.
            reportActivity.statement = statement;
            reportActivity.transactions.clear();
            reportActivity.adapter.clear();
            if (statement.Transactions != null)
            {
                reportActivity.transactions.addAll(statement.Transactions);
            }
            reportActivity.adapter.setItems(reportActivity.transactions);
            // An empty result hides the list and shows the empty view instead.
            if (AppUtils.isEmptyList(reportActivity.transactions))
            {
                reportActivity.recyclerView.setVisibility(View.GONE);
                reportActivity.noDataView.setVisibility(View.VISIBLE);
            }
            else
            {
                reportActivity.recyclerView.setVisibility(View.VISIBLE);
                reportActivity.noDataView.setVisibility(View.GONE);
            }
            reportActivity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinished()
    {
        SyncHelper.statementThread = null;
    }

    /**
     * The balance before the first row is PreviousCredit - PreviousDebit. A debit row (IsDebit)
     * takes its Total off the balance and a credit row adds it, e.g. previous totals 100 and 40,
     * then a debit of 15 and a credit of 5 give balances 45 and 50.
     */
    public static void setRunningBalances(StoreStatement statement)
    {
        double balance = statement.PreviousCredit - statement.PreviousDebit;
        if (statement.Transactions == null)
        {
            return;
        }
        for (StoreStatement.StoreTransaction transaction : statement.Transactions)
        {
            if (transaction.IsDebit)
            {
                transaction.setDebit(transaction.Total);
                transaction.setCredit(0);
                balance -= transaction.Total;
            }
            else
            {
                transaction.setDebit(0);
                transaction.setCredit(transaction.Total);
                balance += transaction.Total;
            }
            transaction.setBalance(balance);
        }
    }

    @Override
    public Object[] doSync(MerchantPrefs prefs) throws Exception
    {
        CodedException error;
        try
        {
            // The statement is asked for the terminal's own store, under both store parameters.
            long storeId = prefs.getTerminal().getStoreId();
            Response<StoreStatement> response = AppUtils.createAuthorizedClient(activity)
                                        .create(StoreStatementApi.class)
                                        .getStoreStatement(storeId, fromDate, toDate, storeId)
                                        .execute();
            // Only HTTP 200 counts as success. Any other status goes through parseErrorResponse.
            if (response.code() == 200)
            {
                StoreStatement result = response.body();
                // A 200 response with a null body is reported as the generic error.
                if (result != null)
                {
                    setRunningBalances(result);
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
            // Any thrown exception becomes a CodedException with errorCode 0.
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }
        // An error with an empty message is replaced by the generic message, keeping its
        // errorCode.
        throw TextUtils.isEmpty(error.getMessage())
                ? new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred))
                : error;
    }

    @Override
    public boolean isSyncSkipped(MerchantPrefs prefs)
    {
        // Never skipped, so the report is always fetched from the server.
        return false;
    }
}

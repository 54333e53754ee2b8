/*
 * Voids a transaction for the stored terminal. The user enters a short transaction number, which
 * is validated and expanded into a full reference made of a fixed prefix, the terminal's
 * zero-padded store id and the zero-padded number. That reference goes to a VoidTransactionTask,
 * whose VoidTransactionScreen gets the same reference. The terminal is read once from
 * MerchantPrefs in onCreate, and without one the void is refused with a toast.
 */
package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.models.Terminal;

import app.actions.MerchantPrefs;
import app.actions.SyncHelper;
import app.actions.VoidTransactionTask;
import app.ui.handlers.VoidTransactionScreen;
import app.util.AppUtils;
import ui.util.UiHelpers;

import java.util.Locale;

public class CancelTransActivity extends AppCompatActivity implements View.OnClickListener
{
    public Context context;
    public Activity activity;
    public static final int RESULT_NONE = 0;

    public TextInputEditText transNumberInput;
    public AppCompatButton confirmButton;

    /**
     * Read once in onCreate; it is null when no terminal is saved, which Confirm checks before
     * building the reference.
     */
    public Terminal terminal;
    public MerchantPrefs terminalManager;
    public String currencyId;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnConfirm:
                // Get and validate entries, then send request
                String error = getString(R.string.tlpmerchant_err_incomplete_info);
                String invalidError = getString(R.string.tlpmerchant_err_invalid_trans_number);
                boolean success = true;

                String transNumber = transNumberInput.getText().toString().trim();
                if (TextUtils.isEmpty(transNumber))
                {
                    transNumberInput.setError(error);
                    success = false;
                }
                else if (transNumber.length() <= 9)
                    transNumberInput.setError(null);
                else
                {
                    transNumberInput.setError(invalidError);
                    success = false;
                }

                // Validation is successful if we get here
                if (success)
                {
                    AppUtils.hideCursor(this.activity.getCurrentFocus());
                    AppUtils.hideKeyboard(this.activity.getCurrentFocus());

                    if (terminal != null)
                    {
                        // The reference is the prefix, the store id padded to 6 digits and the
                        // number padded to 9: store 42 with input "123" gives "PXB-000042" and
                        // then "PXB-000042000000123". parseInt drops leading zeros first, so
                        // "00123" gives the same result.
                        String transactionNumber = UiHelpers.startBuilder("PXB-").append(String.format(Locale.US,"%06d", terminal.getStoreId())).toString();
                        transactionNumber = UiHelpers.startBuilder(transactionNumber).append(String.format(Locale.US, "%09d", Integer.parseInt(transNumberInput.getText().toString().trim()))).toString();
                        // Queued on voidTransactionThread under the SyncHelper class lock; the
                        // screen handler gets the same reference as the task.
                        synchronized (SyncHelper.class)
                        {
                            SyncHelper.runSyncInBackground(activity, SyncHelper.voidTransactionThread, true, true,
                                    new VoidTransactionTask(new VoidTransactionScreen(this, transactionNumber), activity, transactionNumber));
                        }
                    }
                    else
                        AppUtils.showToast(activity, R.string.tlpmerchant_err_terminal_not_found, Toast.LENGTH_LONG);
                }
                break;
            case R.id.etTransNb:
                // Set cursor to visible
                AppUtils.showCursor(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_trans);

        // Make a reference to the activity and context
        activity = CancelTransActivity.this;
        context = CancelTransActivity.this;

        // Initialize Terminal Manager and get data
        terminalManager = MerchantPrefs.getInstance(this);
        terminal = terminalManager.getTerminal();
        // Holds the terminal's currency id, or an empty string when no terminal is saved.
        currencyId = terminal != null ? terminal.getCurrencyId() : "";

        // Initialize toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get references to UI components
        transNumberInput = findViewById(R.id.etTransNb);
        confirmButton = findViewById(R.id.btnConfirm);

        // Register click handlers
        confirmButton.setOnClickListener(this);
        transNumberInput.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:return super.onOptionsItemSelected(item);
        }

        return true;
    }
}

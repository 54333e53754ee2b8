package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.quadatro.vivamerchant.activities.PaymentReportActivity;
import com.quadatro.vivamerchant.activities.ReportLastTransactionActivity;
import com.quadatro.vivamerchant.activities.ScanPaymentCodeActivity;

import app.report.filter.ReportFilterActivity;

/**
 * Opens pay by payment code from a report's button (store payments, last transactions), for
 * request 1; the report reloads today's range when the payment comes back OK.
 */
public class PaymentReportClickListener implements View.OnClickListener {

	private final ReportFilterActivity reportActivity;

	public PaymentReportClickListener(PaymentReportActivity paymentReportActivity) {
		this.reportActivity = paymentReportActivity;
	}

	public PaymentReportClickListener(ReportLastTransactionActivity lastTransactionActivity) {
		this.reportActivity = lastTransactionActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(reportActivity, ScanPaymentCodeActivity.class);
		reportActivity.startActivityForResult(intent, 1);
	}
}

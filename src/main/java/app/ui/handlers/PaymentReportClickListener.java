package app.ui.handlers;

import android.content.Intent;
import android.view.View;

import com.quadatro.vivamerchant.activities.PaymentReportActivity;
import com.quadatro.vivamerchant.activities.ScanPaymentCodeActivity;

/**
 * Opens pay by payment code from the payments report's button, for request 1; the report reloads
 * today's range when the payment comes back OK.
 */
public class PaymentReportClickListener implements View.OnClickListener {

	private final PaymentReportActivity paymentReportActivity;

	public PaymentReportClickListener(PaymentReportActivity paymentReportActivity) {
		this.paymentReportActivity = paymentReportActivity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(paymentReportActivity, ScanPaymentCodeActivity.class);
		paymentReportActivity.startActivityForResult(intent, 1);
	}
}

package app.ui.handlers;

import android.view.View;

import com.quadatro.vivamerchant.activities.PaymentReportActivity;

public class PaymentReportClickListener implements View.OnClickListener {

	public PaymentReportClickListener(PaymentReportActivity paymentReportActivity) {
	}

	@Override
	public void onClick(View view) {
	}
}

/*
 * Asks for a card number and PIN in a dialog, then starts a card sale. A scan icon starts a
 * barcode scan, and the card field is also stored on the sale activity, reached through host cast
 * to PasswordCallback. The Confirm handler checks both fields and encrypts them with Encryptor. It
 * then builds an Identification with authentication type 2 and calls processSale with
 * SALE_PAY_CARD. Invalid input or a failed card encryption leaves the dialog open with an error on
 * the field.
 */
package app.actions;

import android.app.Activity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import app.util.AppUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.activities.PasswordCallback;
import com.quadatro.vivamerchant.activities.SaleProductActivity;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.PaymentMethod;

public final class CardInfoDialog implements Runnable {
    public final Activity activity;
    public final MarkerInterface host;

    public CardInfoDialog(Activity activity, MarkerInterface host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.tlpmerchant_title_card_info);
        View content = activity.getLayoutInflater().inflate(R.layout.view_card_info, null, true);
        final EditText cardNumberField = content.findViewById(R.id.et_pan);
        final EditText pinField = content.findViewById(R.id.et_pin);
        ImageView ivScan = content.findViewById(R.id.iv_scan);
        builder.setView(content);
        ((PasswordCallback) host).listener.owner.activity.cardNumberEdit =
                content.findViewById(R.id.et_pan);
        cardNumberField.setHint(R.string.tlpmerchant_card);
        pinField.setHint(R.string.tlpmerchant_pin);
        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startBarcodeScan(activity);
            }
        });
        // The length filter caps the PIN at 4 characters, and the check below rejects fewer than
        // 4, so only exactly 4 characters pass.
        pinField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        builder.setPositiveButton(R.string.tlpmerchant_confirm, null);
        builder.setNegativeButton(R.string.tlpmerchant_cancel, null);
        final AlertDialog dialog = builder.create();
        // Because the dialog can't be cancelled, it closes only through its buttons or the dismiss
        // after a successful confirm.
        dialog.setCancelable(false);
        dialog.show();
        // Set after show() so that invalid input keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cardNumber = cardNumberField.getText().toString().trim();
                String pin = pinField.getText().toString().trim();
                // Both fields are checked on every click, so both errors can show at once, and a
                // field's error is cleared once it becomes valid.
                boolean errors = false;
                if (TextUtils.isEmpty(cardNumber)) {
                    errors = true;
                    cardNumberField.setError(activity.getString(R.string.tlpmerchant_msg_card_should_not_empty));
                } else {
                    cardNumberField.setError(null);
                }
                if (TextUtils.isEmpty(pin)) {
                    errors = true;
                    pinField.setError(activity.getString(R.string.tlpmerchant_msg_pin_should_not_empty));
                } else if (pin.length() < 4) {
                    errors = true;
                    pinField.setError(activity.getString(R.string.tlpmerchant_msg_pin_should_at_least_4_digits));
                } else {
                    pinField.setError(null);
                }
                if (!errors) {
                    String encCard;
                    try {
                        encCard = Encryptor.getInstance().encrypt(cardNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                        encCard = null;
                    }
                    // If encryption of the card number throws or returns an empty string, the
                    // dialog stays open with a generic error on the card field.
                    if (TextUtils.isEmpty(encCard)) {
                        cardNumberField.setError(activity.getString(R.string.tlpmerchant_err_error_occurred));
                        return;
                    }
                    // The PIN is sent encrypted too, like the card number.
                    String encPin = null;
                    try {
                        encPin = Encryptor.getInstance().encrypt(pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed only after the card number has been encrypted, just
                    // before the sale is handed to the activity.
                    dialog.dismiss();
                    PaymentMethod method = PaymentMethod.SALE_PAY_CARD;
                    Identification identification = new Identification();
                    // Identity1 holds the encrypted card number and identity2 the encrypted PIN.
                    identification.setAuthenticationType(2);
                    identification.setIdentity1(encCard);
                    identification.setIdentity2(encPin);
                    SaleProductActivity saleActivity = ((PasswordCallback) host).listener.owner.activity;
                    saleActivity.processSale(method, identification);
                }
            }
        });
    }
}

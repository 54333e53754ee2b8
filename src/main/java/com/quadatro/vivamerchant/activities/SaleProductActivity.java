/*
 * Shows one product for sale, lets the user set sale type, quantity and phone number, then starts
 * the sale in the background. onCreate loads the product by the id in the launch intent and
 * arranges the layout by the service's ordinal, finishing when there is no service or no case for
 * it. Confirm validates the visible fields, asks the user to confirm any phone number, and opens
 * PaymentChoiceDialog. A correct password result from request code 100 calls processSale, which
 * builds a bill-payment or sale request and hands it to SyncHelper. validatePhone may rewrite the
 * phone text that later steps read back.
 */
package com.quadatro.vivamerchant.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.controls.TextInputAutoCompleteTextView;
import com.quadatro.vivamerchant.models.FeatureEnum;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.PaymentMethod;
import com.quadatro.vivamerchant.models.Product;
import com.quadatro.vivamerchant.models.ProductFeature;
import com.quadatro.vivamerchant.models.ProductXML;
import com.quadatro.vivamerchant.models.Service;
import com.quadatro.vivamerchant.models.Terminal;

import app.actions.MerchantPrefs;
import app.actions.SaleTaskCallback;
import app.actions.SyncHelper;
import app.actions.SyncPaymentTask;
import app.actions.ViewLifecycle;
import app.database.ProductDao;
import app.models.Transaction2;
import app.ui.handlers.PaymentResultHandler;
import app.ui.handlers.SaleHandler;
import app.ui.handlers.ShowProgressRunnable;
import app.util.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SaleProductActivity extends AppCompatActivity implements View.OnClickListener {

    public static final int NO_VALUE = 0;

    /**
     * Both are set to this activity in onCreate; PaymentChoiceDialog reads context and
     * PaymentChoiceListener reads activity through these public fields.
     */
    public Activity activity;
    public Context context;
    public String currencyId;
    public MerchantPrefs terminalManager;
    public Terminal terminal;
    public Product product;
    /**
     * Null when the activity was started without an intent, which makes onCreate finish.
     */
    public Service service;

    public RadioGroup eVoucherSaleTypeGroup, directTopUpSaleTypeGroup;
    public ImageView productImage;
    public TextView productNameText;
    public TextView productPriceText;
    public TextView totalPriceText;
    public TextInputLayout qtyLayout;
    public TextInputEditText qtyInput;
    public LinearLayout phoneLayout;
    public EditText cardNumberEdit;
    public TextInputAutoCompleteTextView phoneInput;
    public AppCompatButton confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_product);
        activity = this;
        context = this;
        terminalManager = MerchantPrefs.getInstance(this);
        terminal = terminalManager.getTerminal();
        // Without a stored terminal the currency id is empty, so amounts show with only a trailing
        // space.
        currencyId = terminal != null ? terminal.getCurrencyId() : "";

        Intent dataIntent = getIntent();
        if (dataIntent != null) {
            // A missing extra gives id 0; getService is then called on whatever ProductDao
            // returns, so that product must be non-null here.
            long productId = dataIntent.getLongExtra("extraProductId", 0L);
            product = ProductDao.getById(context, productId);
            service = product.getService();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Raises the toolbar to the top of its parent's drawing order so overlapping views in the
        // layout cannot cover it.
        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        eVoucherSaleTypeGroup = findViewById(R.id.radioGroupEVoucherSaleType);
        directTopUpSaleTypeGroup = findViewById(R.id.radioGroupDirectTopUpSaleType);

        productImage = findViewById(R.id.imgProd);
        productNameText = findViewById(R.id.txtProdName);
        productPriceText = findViewById(R.id.txtProdPrice);
        totalPriceText = findViewById(R.id.txtTotalPrice);
        qtyLayout = findViewById(R.id.tilQty);
        qtyInput = findViewById(R.id.etQty);
        phoneLayout = findViewById(R.id.layoutPhone);
        TextInputLayout phoneInputLayout = findViewById(R.id.tilPhone);
        phoneInput = findViewById(R.id.etPhone);
        confirmButton = findViewById(R.id.btnConfirm);

        // A null service, as when no intent arrived, skips all setup and finishes in the else
        // branch at the end.
        if (service != null) {
            // Both sale-type groups start hidden; a service case below reveals one only when the
            // product supports that feature.
            eVoucherSaleTypeGroup.setVisibility(View.GONE);
            directTopUpSaleTypeGroup.setVisibility(View.GONE);
            // layout depends on the ordinal of the product's service
            switch (service.ordinal()) {
                case 0:
                    // The group shows only for products with DTU, but its checked button drives
                    // the phone section either way.
                    if (product.hasDTU()) {
                        eVoucherSaleTypeGroup.setVisibility(View.VISIBLE);
                    }

                    // Applies the initial checked button before the listener exists so the phone
                    // section matches it on open; with none checked the id is -1 and
                    // updatePhoneSection leaves the section as inflated.
                    int checkedId = eVoucherSaleTypeGroup.getCheckedRadioButtonId();
                    updatePhoneSection(checkedId);

                    eVoucherSaleTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            updatePhoneSection(checkedId);
                        }
                    });
                    qtyLayout.setVisibility(View.VISIBLE);
                    break;
                // Ordinal 1 changes no visibility, so the quantity and phone sections stay as the
                // layout inflates them.
                case 1:
                    break;
                case 3:
                    if (product.hasSMS()) {
                        directTopUpSaleTypeGroup.setVisibility(View.VISIBLE);
                    }
                    // Ordinal 3 hides the quantity; processSale fixes it at 1 for this service.
                    qtyLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    // Ordinal 4 needs neither phone nor quantity; with the phone section gone,
                    // confirm skips the phone confirmation and goes straight to the payment
                    // choice.
                    phoneInput.setText(null);
                    phoneLayout.setVisibility(View.GONE);
                    qtyLayout.setVisibility(View.GONE);
                    break;
                default:
                    // Any other ordinal closes the screen before the logo, texts or listeners are
                    // set up.
                    finish();
                    return;
            }
            if (!TextUtils.isEmpty(product.getLogoUrl())) {
                String logoUrl = product.getLogoUrl();
                String logoLastModified = product.getLogoLastModified();
                // Appending the last-modified value gives a changed logo a new URL, so an image
                // cached under the old URL is not reused; for example img.png with value abc
                // becomes img.png?T=abc.
                String url = logoUrl + (logoLastModified != null ? "?T=" + logoLastModified : "");
                RequestCreator logoRequest;
                if (!TextUtils.isEmpty(url)) {
                    logoRequest = Picasso.get().load(url);
                } else {
                    logoRequest = Picasso.get().load(R.drawable.image_overlay);
                }
                logoRequest.placeholder(R.drawable.image_overlay);
                logoRequest.error(R.drawable.image_overlay);
                // Height of 210 dp converted to pixels for this device.
                int desiredHeight = AppUtils.dpToPx(context, 210.0F);
                // A width of 0 lets Picasso scale the width to keep the logo's aspect ratio at
                // that height.
                logoRequest.resize(0, desiredHeight);
                logoRequest.into(this.productImage, null);
            } else {
                productImage.setImageResource(R.drawable.image_overlay);
            }
            productNameText.setText(product.getProductName().trim());
            productPriceText.setText(AppUtils.formatAmount(String.valueOf(product.getSalesPrice()), 2) + " " + currencyId);
            // The total starts as a copy of the unit price text; setting the quantity to 1 below
            // makes the watcher recompute it.
            totalPriceText.setText(this.productPriceText.getText());

            qtyInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String mustGreaterThanZero = getString(R.string.tlpmerchant_err_qty_must_great_than_zero);
                    String mustLessThanTen = getString(R.string.tlpmerchant_err_qty_must_less_than_ten);

                    // Empty text counts as quantity 0, so the total shows 0 and, for E_VOUCHER,
                    // the greater-than-zero error appears.
                    int qty = 0;
                    try {
                        if (!TextUtils.isEmpty(s))
                            qty = Integer.parseInt(s.toString());

                        // The 1 to 10 range only marks the field; the total is still recomputed,
                        // e.g. 12 at price 2.5 gives 30.0 before formatting.
                        if (service == Service.E_VOUCHER) {
                            if (qty < 1) {
                                qtyInput.setError(mustGreaterThanZero);
                            } else if (qty > 10) {
                                qtyInput.setError(mustLessThanTen);
                            }
                        }

                        double price = product.getSalesPrice();
                        double quantity = qty;
                        double total = quantity * price;
                        try {
                            totalPriceText.setText(AppUtils.formatAmount(String.valueOf(total), 2) + " " + currencyId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            qtyInput.setText(null);
                        }
                    } catch (Exception e) {
                        // Text that fails to parse, such as a value beyond int range, clears the
                        // field; that edit re-enters this watcher with empty text and resets the
                        // total to 0.
                        e.printStackTrace();
                        qtyInput.setText(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Set after the watcher is attached so it fires for the default quantity; the
            // selection then puts the cursor after the digit.
            qtyInput.setText("1");
            qtyInput.setSelection(qtyInput.length());
            // The confirm button and both inputs route taps to onClick, which shows the cursor
            // again on the inputs.
            confirmButton.setOnClickListener(this);
            qtyInput.setOnClickListener(this);
            phoneInput.setOnClickListener(this);
        } else
            finish();
    }

    @Override
    public void onDestroy() {
        phoneInput.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                boolean valid;
                // Required checks follow the service ordinal: ordinal 3 needs a phone, 0 needs a
                // quantity plus a phone for the DTU type, 1 needs both, and any other, including
                // 4, needs nothing.
                switch (service.ordinal()) {
                    default:
                        valid = true;
                        break;
                    case 3:
                        valid = validatePhone();
                        break;
                    case 0:
                        valid = true;
                        int checkedId = eVoucherSaleTypeGroup.getCheckedRadioButtonId();
                        // A voucher sale needs no phone check, since updatePhoneSection hides and
                        // clears that field.
                        if (checkedId == R.id.radioVoucher) {
                        } else if (checkedId == R.id.radioDTU) {
                            valid &= validatePhone();
                        }

                        valid &= validateQuantity();
                        break;
                    case 1:
                        // The non-short-circuit & runs both validators, so both fields get their
                        // error marks in one tap; &= above works the same way.
                        valid = validateQuantity() & validatePhone();
                        break;
                }

                if (valid) {
                    AppUtils.hideCursor(activity.getCurrentFocus());
                    AppUtils.hideKeyboard(activity.getCurrentFocus());
                    // This action only posts ShowProgressRunnable to the UI thread;
                    // PaymentChoiceListener runs it when wallet is chosen.
                    Runnable processSaleAction = new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new ShowProgressRunnable(SaleProductActivity.this));
                        }
                    };
                    final Runnable paymentChoiceAction = new PaymentChoiceDialog(this, processSaleAction);

                    // The confirmation shows whenever the phone section is visible and reads the
                    // field after any validatePhone rewrite, so a 7-digit entry appears with its
                    // added leading 0.
                    if (phoneLayout.getVisibility() == View.VISIBLE) {
                        Spanned details;
                        if (Service.DOLLAR_TRANSFER == service) {
                            // For DOLLAR_TRANSFER the quantity field's text is shown as the
                            // amount, with both values bolded by the HTML b tags.
                            String amount = "<b>" + qtyInput.getText().toString().trim() + "</b>";
                            String number = "<b>" + phoneInput.getText().toString().trim() + "</b>";
                            details = AppUtils.fromHtml(getString(R.string.tlpmerchant_msg_transfer_confirm_phone_nb_x, amount, number));
                        } else {
                            String number = "<b>" + phoneInput.getText().toString().trim() + "</b>";
                            details = AppUtils.fromHtml(getString(R.string.tlpmerchant_msg_confirm_phone_nb_x, number));
                        }
                        AppUtils.showConfirmationDialog(context, details, new ViewLifecycle() {
                            @Override
                            public void onStart() {
                                paymentChoiceAction.run();
                            }

                            @Override
                            public void onStop() {
                            }
                        });
                    } else {
                        paymentChoiceAction.run();
                    }
                }
                break;
            case R.id.etQty:
            case R.id.etPhone:
                AppUtils.showCursor(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideCursor(activity.getCurrentFocus());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the window to keep the soft keyboard hidden, even when an input has
        // focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IntentIntegrator.REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (!AppUtils.handleScanResult(data, cardNumberEdit)) {
                        AppUtils.showToast(activity, R.string.tlpmerchant_err_detect_card_number, Toast.LENGTH_LONG);
                    }
                }
                break;
            case 100:
                // Request code 100 returns the password check in an extra; a missing intent or
                // extra counts as wrong, and a correct one starts processSale with SALE_PAY_CASH
                // and no identification.
                if (resultCode == RESULT_OK) {
                    boolean correct = false;
                    if (data != null) {
                        correct = data.getBooleanExtra("extraIsCorrectPassword", false);
                    }
                    if (correct) {
                        processSale(PaymentMethod.SALE_PAY_CASH, null);
                    } else {
                        // A wrong password shows a non-cancelable processing dialog for 1500 ms on
                        // the main looper before the error toast.
                        final ProgressDialog pd = ProgressDialog.show(context, null, getString(R.string.tlpmerchant_processing), true, false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                                AppUtils.showToast(activity, R.string.tlpmerchant_err_invalid_password, Toast.LENGTH_LONG);
                            }
                        }, 1500L);
                    }
                }
                break;
            case 1239:
                // An OK result for 1239 is passed back to the caller and this screen closes.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone field in order: empty, AppUtils.isPhoneNumber, then the digit format; each
     * failure sets an error on the field and returns false, and an exception gives the generic
     * error.
     */
    @SuppressLint("SetTextI18n")
    public final boolean validatePhone() {
        String requiredMessage = getString(R.string.tlpmerchant_err_incomplete_info);
        String invalidMessage = getString(R.string.tlpmerchant_err_invalid_phone_number);
        String phone = phoneInput.getText().toString().trim();
        try {
            if (TextUtils.isEmpty(phone)) {
                phoneInput.setError(requiredMessage);
                return false;
            }
            if (!AppUtils.isPhoneNumber(phone)) {
                phoneInput.setError(invalidMessage);
                return false;
            }
            // 7 or 8 digits; a 7-digit number must start with 3
            boolean validFormat = false;
            // For example 3123456 and 12345678 pass, while 1234567 (7 digits not starting with 3)
            // and 123456 (too short) fail.
            if (!TextUtils.isEmpty(phone) && phone.length() >= 7 && phone.length() <= 8) {
                boolean digitsOnly = true;
                for (int i = 0; i < phone.length(); i++) {
                    if (phone.charAt(i) < '0' || phone.charAt(i) > '9') {
                        digitsOnly = false;
                        break;
                    }
                }
                validFormat = digitsOnly && (phone.length() != 7 || phone.charAt(0) == '3');
            }
            if (!validFormat) {
                phoneInput.setError(invalidMessage);
                return false;
            }
            // 7-digit numbers get a leading zero
            if (phone.length() == 7 && phone.charAt(0) == '3') {
                // The padded text is what the confirmation and processSale read back, e.g. 3123456
                // becomes 03123456.
                phoneInput.setText("0" + phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
            phoneInput.setError(getString(R.string.tlpmerchant_error));
            return false;
        }
        // An earlier error is cleared only once every check has passed.
        phoneInput.setError(null);
        return true;
    }

    /**
     * Empty text gives the required error, text that is not an int the generic error, and 0 the
     * greater-than-zero error; only E_VOUCHER also limits the value to 1 through 10, so 11 fails
     * there while other services accept any nonzero int.
     */
    public final boolean validateQuantity() {
        String requiredMessage = getString(R.string.tlpmerchant_err_incomplete_info);
        String mustGreaterThanZero = getString(R.string.tlpmerchant_err_qty_must_great_than_zero);
        String mustLessThanTen = getString(R.string.tlpmerchant_err_qty_must_less_than_ten);

        String qty = qtyInput.getText().toString().trim();
        try {
            if (!TextUtils.isEmpty(qty)) {
                if (Integer.valueOf(qty) != 0) {
                    if (service == Service.E_VOUCHER) {
                        Integer mQty = Integer.valueOf(qty);
                        if (mQty < 1) {
                            qtyInput.setError(mustGreaterThanZero);
                            return false;
                        } else if (mQty > 10) {
                            qtyInput.setError(mustLessThanTen);
                            return false;
                        }
                    }
                } else {
                    qtyInput.setError(mustGreaterThanZero);
                    return false;
                }
            } else {
                qtyInput.setError(requiredMessage);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            qtyInput.setError(getString(R.string.tlpmerchant_error));
            return false;
        }
        qtyInput.setError(null);
        return true;
    }

    /**
     * The voucher type hides the phone section and empties it; the DTU type shows it and moves
     * focus there; any other id, such as -1 for nothing checked, leaves it unchanged.
     */
    public final void updatePhoneSection(int checkedId) {
        if (checkedId == R.id.radioVoucher) {
            phoneInput.setText(null);
            phoneLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.radioDTU) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneInput.requestFocus();
        }
    }

    /**
     * Builds and starts the request for the chosen payment method. identification may be null; for
     * bill payment its identity fields are then left unset.
     */
    public final void processSale(PaymentMethod paymentMethod, Identification identification) {
        // Only ordinals 0, 1 and 3 go past this block; ordinal 4 starts a bill payment and any
        // other ordinal returns without a request.
        int ordinal = service.ordinal();
        if (ordinal != 0 && ordinal != 1 && ordinal != 3) {
            if (ordinal == 4) {
                // A bill payment is always one unit charged at the product's sales price.
                SyncHelper.BillPaymentRequest req = new SyncHelper.BillPaymentRequest();
                if (identification != null) {
                    req.authenticationType = identification.getAuthenticationType();
                    req.identity1 = identification.getIdentity1();
                    req.identity2 = identification.getIdentity2();
                }
                req.product = product;
                req.quantity = 1;
                req.paymentMethod = paymentMethod;
                req.amount = product.getSalesPrice();
                Activity activity = this.activity;
                PaymentResultHandler resultHandler = new PaymentResultHandler(this);
                // Starting the task holds the SyncHelper class lock, so it cannot interleave with
                // other code synchronized on that class; the sale path below does the same.
                synchronized (SyncHelper.class) {
                    SyncHelper.runSyncInBackground(activity, SyncHelper.billPaymentThread, true, true,
                            new SyncPaymentTask(resultHandler, activity, req));
                }
            }
            return;
        }

        // The quantity text is parsed only for the voucher type and for ordinal 1; other paths use
        // a fixed quantity of 1.
        String prodQty = qtyInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        double price = product.getSalesPrice();
        ArrayList<ProductXML> products = null;
        Transaction2.TransactionType type;
        ArrayList<ProductFeature> features;
        int quantity;
        switch (service.ordinal()) {
            case 0:
                int checkedId = eVoucherSaleTypeGroup.getCheckedRadioButtonId();
                // A voucher sale sends an empty phone and no features, with the quantity taken
                // from the field.
                if (checkedId == R.id.radioVoucher) {
                    type = Transaction2.TransactionType.E_VOUCHER_VOUCHER;
                    quantity = Integer.parseInt(prodQty);
                    phone = "";
                    features = null;
                } else if (checkedId == R.id.radioDTU) {
                    type = Transaction2.TransactionType.E_VOUCHER_DTU;
                    ProductFeature feature = new ProductFeature();
                    feature.setFeatureId(FeatureEnum.DTU.getId());
                    feature.setProductId(product.getProductId());
                    features = new ArrayList<>();
                    features.add(feature);
                    quantity = 1;
                } else {
                    phone = "";
                    type = null;
                    features = null;
                    quantity = 1;
                }
                break;
            case 1:
                // Ordinal 1 keeps the phone and the parsed quantity and, with no product line
                // added below, sends productXml as null.
                type = Transaction2.TransactionType.DOLLAR_TRANSFER;
                quantity = Integer.parseInt(prodQty);
                features = null;
                break;
            case 3:
                type = Transaction2.TransactionType.TOP_UP_TRANSFER;
                // The SMS feature is attached only when the SMS button of the top-up group is
                // checked.
                if (directTopUpSaleTypeGroup.getCheckedRadioButtonId() == R.id.radioSms) {
                    ProductFeature feature = new ProductFeature();
                    feature.setFeatureId(FeatureEnum.SMS.getId());
                    feature.setProductId(product.getProductId());
                    features = new ArrayList<>();
                    features.add(feature);
                } else {
                    features = null;
                }
                quantity = 1;
                break;
            default:
                AppUtils.showToast(this.activity, R.string.tlpmerchant_unknown, Toast.LENGTH_LONG);
                return;
        }
        // Ordinals 0 and 3 send a single product line whose total is price times quantity, e.g.
        // price 2.5 with quantity 4 gives 10.0.
        switch (service.ordinal()) {
            case 0:
            case 3:
                ProductXML prod = new ProductXML();
                prod.setProductId(product.getProductId());
                prod.setQuantity(quantity);
                prod.setPrice(price);
                prod.setTotal(price * quantity);
                products = new ArrayList<>();
                products.add(prod);
                break;
            default:
                break;
        }
        // All computed values go into one SaleRequest, which is handed to the task together with a
        // SaleHandler built around this activity.
        SyncHelper.SaleRequest req = new SyncHelper.SaleRequest();
        req.product = product;
        req.quantity = quantity;
        req.phoneNumber = phone;
        req.service = service;
        req.transactionType = type;
        req.paymentMethod = paymentMethod;
        req.identification = identification;
        req.productXml = products;
        req.productFeatures = features;
        Activity activity = this.activity;
        SaleHandler resultHandler = new SaleHandler(this);
        // Uses the same class lock as the bill-payment path, running on SyncHelper.saleThread.
        synchronized (SyncHelper.class) {
            SyncHelper.runSyncInBackground(activity, SyncHelper.saleThread, true, true,
                    new SaleTaskCallback(true, resultHandler, req, activity));
        }
    }
}

/*
 * Shows one stored transaction as a ticket and lets the merchant share it, send it by SMS or print
 * it on a Bluetooth receipt printer. onCreate loads the ticket from the launching intent, either
 * whole or by transaction number through TicketDao, fills the summary rows, hides rows that are
 * empty or do not fit the ticket's type, and adds one inflated view per item with its PIN, serial
 * number, expiry date and QR code. The print menu item needs Bluetooth to be on, then printTicket
 * checks the permission and, on a worker thread, connects a ReceiptPrinter and prints the markup
 * from buildReceiptText. onActivityResult and onRequestPermissionsResult start printing again
 * after the enable dialog, the printer list or the permission prompt, and onDestroy closes the
 * printer's stream and socket.
 */
package com.quadatro.vivamerchant.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.database.PrvProvider;
import com.quadatro.vivamerchant.models.Item;
import com.quadatro.vivamerchant.models.Product;
import com.quadatro.vivamerchant.models.Terminal;

import printer.escpos.PrinterCommands;
import printer.escpos.ReceiptPrinter;
import printer.escpos.connection.BluetoothPrinterConnection;
import printer.escpos.connection.BluetoothPrinters;
import printer.escpos.image.ImageEncoder;
import app.util.AppUtils;
import app.ui.handlers.CopyPinClickableSpan;
import app.ui.handlers.DismissProgressRunnable;
import app.ui.handlers.OpenDeviceListRunnable;
import app.database.ProductDao;
import app.database.TicketDao;
import app.models.DateParser;
import app.models.Transaction2;
import app.actions.DateFormats;
import app.actions.Encryptor;
import app.actions.MerchantPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ticket, its type and the view fields are set in onCreate and read later by the menu, back
 * and printing handlers.
 */
public class TicketActivity extends AppCompatActivity {
    public static final int DEFAULT_STATUS = 0;
    /**
     * Set to this activity in onCreate; used as the Context for the DAOs, preferences, toasts and
     * string lookups.
     */
    public Context activityContext;
    public MerchantPrefs terminalStore;
    /**
     * Transaction date parsed once for the screen; buildReceiptText parses its own copy for the
     * printout.
     */
    public DateParser formattedDate;
    public Transaction2 ticket;
    public Transaction2.TransactionType ticketType;
    /**
     * Keyed by the item's raw expiry string, so items that share an expiry string are parsed once;
     * entries stay for the life of the activity.
     */
    public HashMap<String, DateParser> dateCache = new HashMap<>();

    public LinearLayout productLayout;
    public LinearLayout cellNbLayout;
    public LinearLayout qtyLayout;
    public LinearLayout transFeesLayout;
    public LinearLayout transDiscountLayout;
    public LinearLayout transTotalLayout;
    public LinearLayout pointsAmountLayout;
    public LinearLayout totalPointsAmountLayout;
    public LinearLayout accountBalanceLayout;
    public LinearLayout itemsLayout;
    public LinearLayout usageInstructionsLayout;

    public TextView titleProductView;
    public TextView titleCellNbView;
    public TextView titleQtyView;
    public TextView titlePointsAmountView;

    public TextView transNbView;
    public TextView transDateView;
    public TextView productView;
    public TextView cellNbView;
    public TextView qtyView;
    public TextView transFeesView;
    public TextView transDiscountView;
    public TextView transTotalView;
    public TextView pointsAmountView;
    public TextView totalPointsAmountView;
    public TextView accountBalanceView;
    public TextView usageInstructionsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_ticket);

        activityContext = this;

        terminalStore = MerchantPrefs.getInstance(activityContext);

        /****************
         * Layouts Views
         ****************/
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Keeps the toolbar drawn above the sibling views of its parent.
        toolbar.bringToFront();

        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so each use of it below is guarded.
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout summaryLayout = findViewById(R.id.layoutSummary);
        LinearLayout transNbLayout = findViewById(R.id.layoutTransNb);
        LinearLayout transDateLayout = findViewById(R.id.layoutTransDate);
        productLayout = findViewById(R.id.layoutProduct);
        cellNbLayout = findViewById(R.id.layoutCellNb);
        qtyLayout = findViewById(R.id.layoutQty);
        transFeesLayout = findViewById(R.id.layoutTransFees);
        transDiscountLayout = findViewById(R.id.layoutTransDiscount);
        transTotalLayout = findViewById(R.id.layoutTransTotal);
        pointsAmountLayout = findViewById(R.id.layoutPointsAmount);
        totalPointsAmountLayout = findViewById(R.id.layoutTotalPointsAmount);
        accountBalanceLayout = findViewById(R.id.layoutAccountBalance);
        itemsLayout = findViewById(R.id.layoutItems);
        usageInstructionsLayout = findViewById(R.id.layoutUsageInstructions);

        titleProductView = findViewById(R.id.txtTitleProduct);
        titleCellNbView = findViewById(R.id.txtTitleCellNb);
        titleQtyView = findViewById(R.id.txtTitleQty);
        titlePointsAmountView = findViewById(R.id.txtTitlePointsAmount);

        transNbView = findViewById(R.id.txtTransNb);
        transDateView = findViewById(R.id.txtTransDate);
        productView = findViewById(R.id.txtProduct);
        cellNbView = findViewById(R.id.txtCellNb);
        qtyView = findViewById(R.id.txtQty);
        transFeesView = findViewById(R.id.txtTransFees);
        transDiscountView = findViewById(R.id.txtTransDiscount);
        transTotalView = findViewById(R.id.txtTransTotal);
        pointsAmountView = findViewById(R.id.txtPointsAmount);
        totalPointsAmountView = findViewById(R.id.txtTotalPointsAmount);
        accountBalanceView = findViewById(R.id.txtAccountBalance);
        usageInstructionsView = findViewById(R.id.txtUsageInstructions);


        // A whole ticket in "extraTicket" wins over a lookup by "extraTicketTransNb"; with neither
        // extra, or a lookup that finds nothing, ticket stays null and every view keeps its layout
        // defaults.
        Intent intent = getIntent();
        if(intent != null) {
            if(intent.hasExtra("extraTicket")) {
                ticket = intent.getParcelableExtra("extraTicket");
            } else if(intent.hasExtra("extraTicketTransNb")) {
                String transNb = intent.getStringExtra("extraTicketTransNb");
                ticket = TicketDao.getByTransNb(activityContext, transNb);
            }

            if(ticket != null) {
                ticketType = ticket.getTransactionType();

                if(getSupportActionBar() != null && ticketType != null)
                    getSupportActionBar().setTitle(getString(R.string.tlpmerchant_x_ticket, ticketType.getLabel(activityContext)));



                // Only the first item's product is looked up, and its logos stand for the whole
                // ticket.
                if(ticket.items != null && ticket.items.size() != 0) {
                    Product product = ProductDao.getById(activityContext, ticket.items.get(0).getProductId());
                    // A product since removed from the catalogue gives no logos.
                    if(product == null)
                        product = new Product();

                    // Ticket logo of the product's provider
                    int providerTicketLogoId = 0;
                    // Reads the ticketLogoId column of the provider row whose _id is the product's
                    // provider id; when the cursor is null or empty the provider logo id stays 0.
                    Cursor cursor = activityContext.getContentResolver().query(PrvProvider.contentUri, new String[] {
                            "ticketLogoId"
                    }, "_id = ?", new String[] {
                            String.valueOf(product.getProviderId())
                    }, null);
                    if(cursor != null) {
                        if(cursor.moveToFirst()) {
                            providerTicketLogoId = cursor.getInt(0);
                        }
                        cursor.close();
                    }

                    // The product's logo id is narrowed to int to fit the ticket field.
                    ticket.productTicketLogoId = (int) product.getTicketLogoId();
                    ticket.providerTicketLogoId = providerTicketLogoId;
                }


                // The currency id is appended after every amount; with no stored terminal it is
                // empty, so an amount shows as the formatted number followed by a lone space.
                Terminal terminal = terminalStore.getTerminal();
                String currencySymbol = "";
                if(terminal != null)
                    currencySymbol = terminal.getCurrencyId();


                // Parsed here so the date row and any later use share one DateParser.
                formattedDate = new DateParser(ticket.transDate);

                transNbView.setText(ticket.transNumber);
                transDateView.setText(formattedDate.date);
                productView.setText(ticket.productName);
                cellNbView.setText(ticket.cardNumber);
                // The quantity row shows the number of items, not a stored quantity.
                qtyView.setText((ticket.items != null) ? String.valueOf(ticket.items.size()) : "");
                transFeesView.setText(AppUtils.formatAmount(String.valueOf(ticket.fees), 2)+" "+currencySymbol);
                transDiscountView.setText(AppUtils.formatAmount(String.valueOf(ticket.discount), 2)+" "+currencySymbol);
                transTotalView.setText(AppUtils.formatAmount(String.valueOf(ticket.totalAmount), 2)+" "+currencySymbol);
                // The points are cast to int, dropping the fraction, so 12.9 shows as 12; the hide
                // test below uses the same cast, so 0.5 counts as zero and hides the row.
                pointsAmountView.setText(String.valueOf((int) ticket.pointsAmount));
                totalPointsAmountView.setText(String.valueOf(ticket.totalPoints));
                accountBalanceView.setText(AppUtils.formatAmount(String.valueOf(ticket.accountBalance), 2)+" "+currencySymbol);


                /**************************
                 * Hiding empty sections
                 **************************/
                if(TextUtils.isEmpty(ticket.productName) || TextUtils.isEmpty(ticket.productName.trim())) {
                    // TextUtils.isEmpty is true for null, so the trim check runs only on a
                    // non-null name; null, empty and whitespace-only names all hide the row.
                    productLayout.setVisibility(View.GONE);
                }

                if(TextUtils.isEmpty(ticket.cardNumber) || TextUtils.isEmpty(ticket.cardNumber.trim())) {
                    cellNbLayout.setVisibility(View.GONE);
                }

                if(ticket.items == null || ticket.items.size() == 0) {
                    qtyLayout.setVisibility(View.GONE);
                }

                // Each amount row is hidden when its value equals zero exactly.
                if(ticket.fees == 0) {
                    transFeesLayout.setVisibility(View.GONE);
                }

                if(ticket.discount == 0) {
                    transDiscountLayout.setVisibility(View.GONE);
                }

                if(ticket.totalAmount == 0) {
                    transTotalLayout.setVisibility(View.GONE);
                }

                if((int) ticket.pointsAmount == 0) {
                    pointsAmountLayout.setVisibility(View.GONE);
                }

                if(ticket.totalPoints == 0) {
                    totalPointsAmountLayout.setVisibility(View.GONE);
                }

                if(ticket.accountBalance == 0) {
                    accountBalanceLayout.setVisibility(View.GONE);
                }




                /**************************
                 * Transaction Type Layouts vs
                 * Product Type Layouts
                 **************************/
                if(ticketType != null) {


                    // Layout per position of the type in its enum
                    switch(ticketType.ordinal()) {
                        // Cases follow the declaration order of TransactionType, so reordering
                        // that enum changes which rows each type shows.
                        case 0:
                            cellNbLayout.setVisibility(View.GONE);
                            break;
                        case 1:
                            qtyLayout.setVisibility(View.GONE);
                            break;
                        case 2:
                            qtyLayout.setVisibility(View.GONE);
                            break;
                        case 3:
                            qtyLayout.setVisibility(View.GONE);
                            break;
                        case 4:
                            cellNbLayout.setVisibility(View.GONE);
                            qtyLayout.setVisibility(View.GONE);
                            break;
                        // Card type: the product row goes, the cell row is relabelled as the card
                        // number and the quantity row as the card expiry, and the points row is
                        // forced visible even when the points were zero.
                        case 5:
                            productLayout.setVisibility(View.GONE);

                            cellNbLayout.setVisibility(View.VISIBLE);   // Card No & Card Exp
                            qtyLayout.setVisibility(View.VISIBLE);
                            pointsAmountLayout.setVisibility(View.VISIBLE);


                            titleCellNbView.setText(R.string.tlpmerchant_txt_title_card_number);
                            titleQtyView.setText(R.string.tlpmerchant_txt_title_card_exp);

                            // The product name carries a flag here: "e" in any case picks the
                            // earned-points title, any other non-blank value the used-points
                            // title, and a blank name keeps the layout's title.
                            if(!TextUtils.isEmpty(ticket.productName.trim())) {
                                if(ticket.productName.trim().equalsIgnoreCase("e"))
                                    titlePointsAmountView.setText(R.string.tlpmerchant_txt_title_earned_points);
                                else
                                    titlePointsAmountView.setText(R.string.tlpmerchant_txt_title_used_points);
                            }

                            // The card number field holds the number and its expiry joined by
                            // DateFormats.delimiter, which split reads as a regular expression;
                            // with one chunk the cell row keeps the whole string set earlier and
                            // the expiry stays blank.
                            String[] cardNumberChunks = ticket.cardNumber.split(DateFormats.delimiter);
                            if(cardNumberChunks.length > 1) {
                                cellNbView.setText(cardNumberChunks[0]);
                                DateParser expDate = new DateParser(cardNumberChunks[1]);
                                qtyView.setText(expDate.date);
                            }

                            // A blank expiry hides the quantity row again after it was forced
                            // visible.
                            if(TextUtils.isEmpty(qtyView.getText().toString().trim()))
                                qtyLayout.setVisibility(View.GONE);

                            break;
                        // This type shows a transaction number in the product row and card number
                        // and expiry in the other rows, with fees, discount and points hidden.
                        case 6:
                            transFeesLayout.setVisibility(View.GONE);
                            transDiscountLayout.setVisibility(View.GONE);
                            pointsAmountLayout.setVisibility(View.GONE);

                            productLayout.setVisibility(View.VISIBLE);
                            cellNbLayout.setVisibility(View.VISIBLE);
                            qtyLayout.setVisibility(View.VISIBLE);


                            titleProductView.setText(R.string.tlpmerchant_txt_title_x_trans_number);
                            titleCellNbView.setText(R.string.tlpmerchant_txt_title_card_number);
                            titleQtyView.setText(R.string.tlpmerchant_txt_title_card_exp);


                            cardNumberChunks = ticket.cardNumber.split(DateFormats.delimiter);
                            if(cardNumberChunks.length > 1) {
                                cellNbView.setText(cardNumberChunks[0]);
                                DateParser expDate = new DateParser(cardNumberChunks[1]);
                                qtyView.setText(expDate.date);
                            }

                            if(TextUtils.isEmpty(qtyView.getText().toString().trim()))
                                qtyLayout.setVisibility(View.GONE);

                            break;
                        default:
                            break;
                    }

                    // For sale types, a card or quantity row that a case above left visible is
                    // hidden again when its text is blank after trimming.
                    if(ticketType.isSale()) {
                        if(cellNbLayout.getVisibility() == View.VISIBLE) {
                            String cellNb = cellNbView.getText().toString().trim();
                            if(TextUtils.isEmpty(cellNb))
                                cellNbLayout.setVisibility(View.GONE);
                        }


                        if(qtyLayout.getVisibility() == View.VISIBLE) {
                            String qty = qtyView.getText().toString().trim();
                            if(TextUtils.isEmpty(qty))
                                qtyLayout.setVisibility(View.GONE);
                        }
                    }
                }

                // An inactive ticket hides the points total and the account balance whatever their
                // values; onBackPressed reads the same flag.
                if(!ticket.active) {
                    totalPointsAmountLayout.setVisibility(View.GONE);
                    accountBalanceLayout.setVisibility(View.GONE);
                }


                /**************************
                 * Generating Ticket Items
                 **************************/

                if(ticket.items != null && ticket.items.size() > 0) {
                    itemsLayout.setVisibility(View.VISIBLE);

                    LayoutInflater inflater = getLayoutInflater();
                    for(Item item : ticket.items) {
                        // Inflated without a parent, so the child gets its layout params only from
                        // addView; the top margin is set after addView for that reason.
                        View childView = inflater.inflate(R.layout.view_ticket_item, null, false);

                        LinearLayout pinCodeLayout = childView.findViewById(R.id.layoutPinCode);
                        TextView pinCodeView = childView.findViewById(R.id.txtPinCode);
                        LinearLayout serialNumberLayout = childView.findViewById(R.id.layoutSerialNumber);
                        TextView serialNumberView = childView.findViewById(R.id.txtSerialNumber);
                        LinearLayout expiryDateLayout = childView.findViewById(R.id.layoutExpiryDate);
                        TextView expiryDateView = childView.findViewById(R.id.txtExpiryDate);
                        ImageView qrCodeImageView = childView.findViewById(R.id.imgQrCode);

                        // Type code 6 keeps the expiry as a date string; other codes read it as an
                        // epoch number, and a string that is not a number leaves epoch null, which
                        // is passed to DateParser and cached like any other result.
                        if(!dateCache.containsKey(item.getExpiryDate())) {

                            if(ticket.typeCode != 6) {

                                Long epoch = null;

                                try {

                                    epoch = Long.parseLong(item.getExpiryDate());

                                } catch(Exception e) {
                                    e.printStackTrace();
                                }

                                dateCache.put(item.getExpiryDate(), new DateParser(epoch));
                            } else {

                                dateCache.put(item.getExpiryDate(), new DateParser(item.getExpiryDate()));

                            }
                        }

                        // PIN Code
                        String pinCode = item.getPinCode();
                        // For type codes other than 6 the stored PIN is decrypted; if decrypt
                        // throws, pinCode keeps the stored value.
                        if(ticket.typeCode != 6) {
                            try {

                                pinCode = Encryptor.getInstance().decrypt(pinCode);

                            } catch(Exception e) {

                                e.printStackTrace();

                            }
                        }

                        if(!TextUtils.isEmpty(pinCode)) {

                            // Clickable PIN, split into groups of three characters
                            CopyPinClickableSpan clickableSpan = new CopyPinClickableSpan(TicketActivity.this);
                            SpannableStringBuilder sb = new SpannableStringBuilder(pinCode);
                            // The span is set before the spaces go in; inserts fall inside it, so
                            // the copy span covers the grouped text too.
                            sb.setSpan(clickableSpan, 0, pinCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // The step of 4 skips the space just inserted; for example "123456789"
                            // becomes "123 456" and then "123 456 789", and the loop stops because
                            // 11 is not less than the length 11, leaving no trailing space.
                            for(int i = 3; i < sb.length(); i += 4) {
                                sb.insert(i, " ");
                            }

                            pinCodeView.setText(sb);
                            pinCodeView.setMovementMethod(LinkMovementMethod.getInstance());
                        }


                        // Serial No
                        serialNumberView.setText(item.getSerialNb());

                        // Exp Date
                        if(!TextUtils.isEmpty(item.getExpiryDate())) {
                            // The cache entry always exists here, because the block above filled
                            // it for this same key.
                            expiryDateView.setText(dateCache.get(item.getExpiryDate()).date);
                        } else {
                            expiryDateLayout.setVisibility(View.GONE);
                        }


                        // hide pin code for some types
                        int ordinal = (ticketType != null) ? ticketType.ordinal() : -1;
                        // Ordinals 1 and 3 hide the PIN row, and the serial row then loses its top
                        // margin so it sits at the top of the item.
                        boolean hidePinCode = ordinal == 1 || ordinal == 3;

                        if(hidePinCode) {
                            pinCodeLayout.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) serialNumberLayout.getLayoutParams();
                            params.setMargins(params.leftMargin, 0, params.rightMargin, params.bottomMargin);
                            serialNumberLayout.setLayoutParams(params);
                        }


                        // QR  Code
                        int qrCodeSize = (int) getResources().getDimension(R.dimen.tlpmerchant_jawal_qr_code_wh_size);
                        // The QR text is one "label: value" line per present field, PIN then
                        // serial then expiry, with no newline after the expiry; when all three are
                        // empty the text is empty and the encoder throws, leaving no bitmap.
                        String barcodePinCodeText = "";

                        if(!TextUtils.isEmpty(pinCode))
                            barcodePinCodeText = barcodePinCodeText.concat(getString(R.string.tlpmerchant_pin)).concat(": ").concat(pinCode).concat("\n");

                        if(!TextUtils.isEmpty(item.getSerialNb()))
                            barcodePinCodeText = barcodePinCodeText.concat(getString(R.string.tlpmerchant_txt_title_serial_number)).concat(": ").concat(item.getSerialNb()).concat("\n");

                        if(!TextUtils.isEmpty(item.getExpiryDate()))
                            barcodePinCodeText = barcodePinCodeText.concat(getString(R.string.tlpmerchant_txt_title_card_exp)).concat(": ").concat(dateCache.get(item.getExpiryDate()).date);

                        Bitmap bitmap = null;
                        try {

                            BitMatrix bitMatrix;
                            try {
                                // Any non-WriterException from the encoder is wrapped so the
                                // single outer catch handles every encode failure.
                                bitMatrix = new MultiFormatWriter().encode(barcodePinCodeText, BarcodeFormat.QR_CODE, qrCodeSize, qrCodeSize, null);
                            } catch(WriterException e) {
                                throw e;
                            } catch(Exception e) {
                                throw new WriterException(e);
                            }

                            // The matrix can be larger than the requested size, so the bitmap is
                            // sized from the matrix, not from qrCodeSize.
                            int width = bitMatrix.getWidth();
                            int height = bitMatrix.getHeight();
                            int[] pixels = new int[width * height];
                            for(int y = 0; y < height; y++) {
                                int offset = y * width;
                                for(int x = 0; x < width; x++) {
                                    // Pixels are stored row by row, so the cell at column x and
                                    // row y goes to index y * width + x.
                                    pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                                }
                            }

                            // ARGB_8888 with a stride of width matches the row-major array filled
                            // above.
                            Bitmap qrBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            qrBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
                            bitmap = qrBitmap;

                        } catch(Exception e) {

                            e.printStackTrace();

                        }

                        if(bitmap != null) {
                            // On any failure the image view keeps whatever the item layout sets.
                            qrCodeImageView.setImageBitmap(bitmap);
                        }


                        itemsLayout.addView(childView);

                        // LinearLayout gives the added child margin-aware params, which are then
                        // patched with a 10dp top gap between items.
                        Integer spaceInPixels = AppUtils.dpToPx(activityContext, 10f);
                        try {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childView.getLayoutParams();
                            if(layoutParams == null)
                                throw new Exception("NULL MarginLayoutParams!!");
                            // If dpToPx returns null the existing top margin is kept.
                            layoutParams.setMargins(layoutParams.leftMargin, (spaceInPixels != null) ? spaceInPixels : layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
                            childView.requestLayout();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


                // Null or blank instructions leave their section as the layout defines it.
                String usageInstructions = (ticket.usageInstructions != null) ? ticket.usageInstructions.trim() : "";

                if(!TextUtils.isEmpty(usageInstructions)) {
                    usageInstructionsLayout.setVisibility(View.VISIBLE);
                    usageInstructionsView.setText(usageInstructions);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ticket_menu, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    /**
     * Home goes through onBackPressed. The other items share, SMS or print the current ticket;
     * with no ticket, share and SMS do nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == android.R.id.home) {

            // Home goes through onBackPressed so an active ticket returns to MainActivity as
            // described there.
            onBackPressed();
            return true;

        } else if(item.getItemId() == R.id.action_share && ticket != null) {

            // Uses the ticket's own plain-text summary, not the printer markup built by
            // buildReceiptText in this class.
            String ticketSummaryText = ticket.buildReceiptText(activityContext);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");

            // The text goes in both sms_body, read by SMS apps, and EXTRA_TEXT, read by other
            // share targets.
            i.putExtra("sms_body", ticketSummaryText);

            i.putExtra(Intent.EXTRA_TEXT, ticketSummaryText);
            // A chooser with no title lets the user pick the target app on each share.
            startActivity(Intent.createChooser(i, null));

            return true;
        } else if(item.getItemId() == R.id.action_print) {

            // Printing starts right away only when an adapter exists and is already on.
            boolean execPrintingNow = true;
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter != null) {
                if(!bluetoothAdapter.isEnabled()) {
                    execPrintingNow = false;

                    // Tries to switch Bluetooth on directly and waits half a second on the UI
                    // thread; if it is still off, the system enable dialog opens with request code
                    // 2, whose result is handled in onActivityResult.
                    bluetoothAdapter.enable();

                    try {
                        Thread.sleep(500);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(!bluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 2);
                    }
                }
            } else {
                // A device with no Bluetooth adapter does not print.
                execPrintingNow = false;
            }

            if(execPrintingNow) {
                try {

                    printTicket();

                } catch(Exception e) {

                    e.printStackTrace();

                }
            }
        } else if(item.getItemId() == R.id.action_sms_share && ticket != null) {

            sendSmsReceipt();
            return true;

        }

        // The print item has no return of its own and also reaches the superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // For an active ticket, back opens MainActivity with CLEAR_TOP so the activities above it
        // are removed, then finishes this one; otherwise back behaves as usual.
        if(ticket != null && ticket.active) {

            Intent launchNext = new Intent(activityContext, MainActivity.class);
            launchNext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(launchNext);
            finish();

        } else {

            super.onBackPressed();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is the Bluetooth enable dialog started in onOptionsItemSelected. Code 1 is the
        // printer list opened by the print worker; it prints with the picked printer on RESULT_OK.
        switch(requestCode) {
            case 2:

                // The user turned Bluetooth on in the dialog, so printing starts.
                if(resultCode == RESULT_OK) {
                    printTicket();
                } else {
                    Toast.makeText(activityContext, "Message", Toast.LENGTH_SHORT).show();
                }

                break;
            case 1:

                if(resultCode == RESULT_OK) {

                    // A printer picked in the list is remembered in printerAddress; it is used
                    // only when no ReceiptPrinter has been created yet.
                    if(data != null && data.hasExtra("DeviceAddress"))
                        printerAddress = data.getStringExtra("DeviceAddress");

                    printTicket();

                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch(requestCode) {
            // Request code 1 matches the permission request in printTicket; the activity-result
            // code 1 arrives through a different callback.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {

                        printTicket();

                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            }
        }
    }

    @Override
    public void onDestroy() {

        // Releases the printer connection made by printTicket; the connection is cast to
        // BluetoothPrinterConnection, the only kind printTicket creates.
        ReceiptPrinter receiptPrinter = printer;
        if(receiptPrinter != null) {
            PrinterCommands printerCommands = receiptPrinter.printer;
            if(printerCommands != null) {
                BluetoothPrinterConnection bluetoothConn = (BluetoothPrinterConnection) printerCommands.connection;

                // Drops any bytes still waiting in the connection's buffer.
                bluetoothConn.buffer = new byte[]{};

                if(bluetoothConn.outputStream != null) {
                    try {
                        bluetoothConn.outputStream.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                    // Each field is set to null after closing so no later code writes to a closed
                    // stream or socket.
                    bluetoothConn.outputStream = null;
                }

                if(bluetoothConn.socket != null) {
                    try {
                        bluetoothConn.socket.close();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                    bluetoothConn.socket = null;
                }

                // Clears the commands object so this ReceiptPrinter holds no connection after the
                // activity is gone.
                receiptPrinter.printer = null;
            }
        }


        // The superclass is called last, after the connection fields are cleared.
        super.onDestroy();
    }






    /**************************************
     * Ticket Summary in Text Representation
     **************************************/
    public String buildReceiptText(ReceiptPrinter printer) {
        // Stays empty if anything below throws; the catch then shows an alert with the exception
        // message.
        String ticketContent = "";

        try {
            StringBuilder str = new StringBuilder();
            DateParser formattedDate = new DateParser(ticket.transDate);
            String tab = "";
            // Builds an indent of five spaces used at the start of most lines.
            for(int i = 0; i < 5; i++) {
                tab += " ";
            }

            // With no stored terminal, the store name and the currency print empty, as on screen.
            Terminal terminal = terminalStore.getTerminal();
            String storeName = (terminal != null) ? terminal.getStoreName() : "";
            if(terminal != null)
                terminal.getStoreTel();
            terminalStore.getDeviceSerial(activityContext);
            String currencySymbol = (terminal != null) ? terminal.getCurrencyId() : "";

            ArrayList<Item> items = ticket.items;

            // Each line starts with a bracketed alignment tag and may carry style tags, all read
            // by ReceiptPrinter's printText.
            str.append("[L]" + tab + activityContext.getString(R.string.tlpmerchant_txt_title_store) + " " + storeName + "\n");
            // Date and time share one line, with the time after a [R] tag and padded by two
            // indents.
            str.append("[L]" + tab + activityContext.getString(R.string.print_server_datetime) + " " + formattedDate.date + " [R] " + formattedDate.time + tab + tab + "\n");
            str.append("[L]" + tab + activityContext.getString(R.string.print_transaction) + " " + ticket.transNumber + "\n");

            // A non-null card number is printed under the cell-phone label even when it is empty.
            if(ticket.cardNumber != null)
                str.append("[L]<b>" + activityContext.getString(R.string.print_cell_phone) + "</b> " + ticket.cardNumber + "\n");

            // Each item gets its own block that repeats the ticket's product name and total amount
            // before the item's serial number and expiry.
            if(items != null && items.size() > 0) {
                for(Item item : items) {
                    str.append("[L]\n");
                    str.append("[L]\n");
                    str.append("[C]<font size='big'>" + ticket.productName + "</font>\n");
                    str.append("[L]" + tab + activityContext.getString(R.string.print_price) + " " + ticket.totalAmount + " " + currencySymbol + "\n");
                    str.append("[L]" + tab + activityContext.getString(R.string.print_serial) + " " + item.getSerialNb() + "\n");
                    if(item.getExpiryDate() != null) {
                        // Type code 6 parses the expiry as a date string, other codes as an epoch
                        // number; a non-numeric expiry throws to the outer catch, so the whole
                        // text comes back empty and the alert shows.
                        DateParser expirationDate = (ticket.typeCode == 6) ? new DateParser(item.getExpiryDate()) : new DateParser(Long.valueOf(Long.parseLong(item.getExpiryDate())));
                        str.append("[L]" + tab + activityContext.getString(R.string.print_card_exp_date) + " " + expirationDate.date + "\n");
                    }

                    // Points print only when positive, and the points balance only as well when
                    // the total is positive.
                    if(ticket.pointsAmount > 0) {
                        str.append("[L]<b>" + activityContext.getString(R.string.print_points) + "</b> " + ticket.pointsAmount + "\n");
                        if(ticket.totalPoints > 0) {
                            str.append("[L]<b>" + activityContext.getString(R.string.print_points_balance) + "</b> " + ticket.totalPoints + "\n");
                        }
                    }

                    if(!TextUtils.isEmpty(item.getPinCode())) {
                        try {
                            String pinCode = item.getPinCode();
                            if(ticket.typeCode != 6) {
                                pinCode = Encryptor.getInstance().decrypt(pinCode);
                            }

                            // Adds a space after every full group of three, so "123456789" prints
                            // as "123 456 789 " with a trailing space and "12345678" as "123 456
                            // 78".
                            String pinCodeChunks = pinCode.replaceAll("(.{3})", "$0 ");

                            str.append("[L]\n");
                            str.append("[C]<u><b><font size='big'>" + pinCodeChunks + "</font></b></u>\n");
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        // Usage instructions are printed inside the PIN branch, once for each item
                        // that has a PIN, followed by a rule line and two blank lines.
                        if(!TextUtils.isEmpty(ticket.usageInstructions)) {
                            str.append("[L]" + ticket.usageInstructions.trim() + "\n");
                            str.append("[L]___________________________\n");
                            str.append("[L]\n");
                            str.append("[L]\n");
                        }
                    }
                }
            }

            str.append("[L]\n");


            /**********************
             *  Generate Footer
             **********************/
            Drawable footerDrawable = getApplicationContext().getResources().getDrawableForDensity(R.drawable.footer, DisplayMetrics.DENSITY_DEFAULT);

            // The printer is passed so the image is encoded for that printer's settings; the hex
            // result sits inside the img tag.
            String hexFooter = ImageEncoder.drawableToHex(printer, footerDrawable);

            str.append("[C]<img>" + hexFooter + "</img>\n");


            ticketContent = str.toString();
        } catch(Exception e) {
            e.printStackTrace();
            AppUtils.showAlertDialog(activityContext, null, e.getMessage(), null);
        }

        return ticketContent;
    }








    /***********************
     * SMS Send Summary
     ***********************/
    public void sendSmsReceipt() {

        // Uses the ticket's own plain-text summary, as share does.
        String ticketSummaryText = ticket.buildReceiptText(activityContext);

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // The smsto scheme opens a messaging app with no recipient filled in, leaving the user to
        // pick one.
        sendIntent.setData(Uri.parse("smsto:" + Uri.encode("")));

        // The body is attached only when the summary has text.
        if(!TextUtils.isEmpty(ticketSummaryText))
            sendIntent.putExtra("sms_body", ticketSummaryText);

        // activityContext is this activity, so no new-task flag is needed.
        activityContext.startActivity(sendIntent);

    }







    /************************
     * Printing Functionality
     ************************/
    public ReceiptPrinter printer;
    // The printer picked in DeviceListActivity; null means the first paired printer.
    public String printerAddress;
    /**
     * Shown by printTicket on the UI thread and dismissed through DismissProgressRunnable or the
     * handler.
     */
    public ProgressDialog progressDialog;
    public BluetoothAdapter bluetoothAdapter;

    /**
     * Created with the activity on the main thread, so messages from the print worker are handled
     * on the UI thread; what 0 shows the connected toast and any other value the failure toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog before the toast, so every message also ends the progress
            // display.
            progressDialog.dismiss();
            if(msg.what == 0) {
                Toast.makeText(activityContext, "DeviceConnected", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activityContext, "Unable to Connected", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Without the permission, the request goes out with code 1 and onRequestPermissionsResult
     * calls this method again once granted.
     */
    public void printTicket() {
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.BLUETOOTH}, 1);

        } else {
            // Indeterminate and not cancelable, so the user waits until the worker dismisses it.
            progressDialog = ProgressDialog.show(this, null, "Processing...", true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The printer is kept across prints and reuses its connection until
                        // onDestroy clears it.
                        if(printer == null) {
                            // Connects to the remembered address when one was picked, otherwise
                            // asks BluetoothPrinters for a default connection.
                            BluetoothPrinterConnection connection = (printerAddress != null) ? BluetoothPrinters.getConnection(printerAddress) : BluetoothPrinters.getConnection();
                            // With no paired printer that connects, the printer list opens for
                            // request code 1, and its answer prints again.
                            if(connection == null)
                                runOnUiThread(new OpenDeviceListRunnable(TicketActivity.this));
                            else
                                printer = new ReceiptPrinter(connection, 203, 80f, 48);
                        }

                        // Building the receipt and sending it both run on this worker thread,
                        // after the printer exists.
                        if(printer != null)
                            printer.printText(buildReceiptText(printer));


                    } catch(Exception e) {
                        // Any failure while connecting, building or printing ends up here.
                        e.getMessage();
                        // Tells the user that the printer could not be reached.
                        handler.sendEmptyMessage(1);

                        runOnUiThread(new DismissProgressRunnable(TicketActivity.this));
                    }

                    // Runs after both success and failure, so the dialog does not stay up.
                    runOnUiThread(new DismissProgressRunnable(TicketActivity.this));
                }
            }).start();
        }
    }
}

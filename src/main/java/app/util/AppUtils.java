/*
 * Static helpers for an Android merchant app: view and dialog handling, formatting of amounts,
 * masked text, phone numbers and dates, permission calls, HTTP client setup and error reporting,
 * and the arithmetic behind barcode encoding. createClient and createAuthorizedClient fill a
 * header map from MerchantPrefs and pass it to createApiClient. parseErrorResponse turns a failed
 * Retrofit response into a CodedException, and handleApiError maps its code to dialogs built by
 * showAlertDialog. startBarcodeScan launches a scanner whose returned Intent handleScanResult
 * decodes into a field. chooseCompactionMode relies on computeMinimumCost and the character tests,
 * countPatternPenalty relies on binomial, and no method here reads the two static fields.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import android.preference.PreferenceManager;

import com.google.gson.GsonBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.quadatro.vivamerchant.R;

import app.actions.LogoutClickListener;
import app.actions.LogoutRunnable;
import app.actions.MerchantPrefs;
import app.actions.ViewLifecycle;
import app.actions.PrimaryClickListener;
import app.actions.QuaternaryClickListener;
import app.actions.SecondaryClickListener;
import app.actions.TertiaryClickListener;
import app.actions.AuthInterceptor;
import app.actions.ExitClickListener;
import app.actions.Encryptor;
import app.actions.ToastRunnable;
import app.actions.CodedException;
import app.models.ErrorCode;
import ui.util.UiHelpers;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class AppUtils {

    public static boolean initialized = false;
    public static Method reflectMethod = null;

    /**
     * A null view does nothing; otherwise the input method service hides the soft keyboard
     * attached to the view's window token, with no flags.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Math.hypot avoids overflow while squaring; for example (0,0) to (3,4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The message shows the character's code as four hex digits padded with zeros, e.g. 'é' gives
     * "0x00e9". A char never exceeds 0xffff, so the pad length is never negative. The method
     * always throws.
     */
    public static void throwIllegalCharacter(char c) {
        String hexString = Integer.toHexString(c);
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + ("0000".substring(0, 4 - hexString.length()) + hexString) + ")");
    }

    public static boolean isHighDensity(Context context) {
        // A null context is treated as density 1.5 and so gives false; true only at density 2.0 or
        // above.
        return (context != null ? context.getResources().getDisplayMetrics().density : 1.5f) >= 2.0f;
    }

    public static boolean isEmptyList(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * True for the three characters isSpecialChar accepts, space, digits and uppercase A to Z;
     * lowercase is false. chooseCompactionMode uses it for cost index 3 and in its look-ahead.
     */
    public static boolean isQrAlphanumeric(char c) {
        if (isSpecialChar(c) || c == ' ' || (c >= '0' && c <= '9')) {
            return true;
        }
        if (c < 'A' || c > 'Z') {
            return false;
        }
        return true;
    }

    public static int roundHalfUp(float value) {
        // Adds one half with the value's sign and truncates toward zero, so halves round away from
        // zero: 2.5 gives 3, -2.5 gives -3, 1.4 gives 1.
        return (int) (value + (value < 0.0f ? -0.5f : 0.5f));
    }

    public static boolean isPhoneNumber(String phone) {
        // The whole string must match Patterns.PHONE. Null is not guarded here;
        // normalizePhoneNumber checks for empty input first.
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * The range is clamped to [max(xStart,0), min(xEnd,length)) and only the value 1 counts as
     * set. Example: bytes {0,1,0} give true for range 2 to 3 and false for 0 to 2.
     */
    public static boolean isRowEmpty(byte[] matrix, int xStart, int xEnd) {
        for (int x = Math.max(xStart, 0); x < Math.min(xEnd, matrix.length); x++) {
            if (matrix[x] == 1) {
                return false;
            }
        }
        return true;
    }

    public static void showCursor(View view) {
        if (view instanceof EditText) ((EditText) view).setCursorVisible(true);
    }

    /**
     * The row range is clamped like isRowEmpty, but x is used as given, so it must be inside every
     * row scanned.
     */
    public static boolean isColumnEmpty(byte[][] matrix, int x, int yStart, int yEnd) {
        for (int y = Math.max(yStart, 0); y < Math.min(yEnd, matrix.length); y++) {
            if (matrix[y][x] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * runOnUiThread runs the LogoutRunnable at once when already on the UI thread and posts it
     * otherwise; a non-Activity context always posts to a main-looper Handler, so it runs later.
     */
    public static void showMessageOnMainThread(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Runnable toast = new LogoutRunnable(context, activity);
        if (activity != null) {
            activity.runOnUiThread(toast);
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    /**
     * Reads ahead from startPos, keeping a running cost for each of six modes 0 to 5, and returns
     * the mode to continue with. If startPos is at or past the end, currentMode comes back
     * unchanged.
     */
    public static int chooseCompactionMode(CharSequence charSequence, int startPos, int currentMode) {
        if (startPos >= charSequence.length()) {
            return currentMode;
        }
        // Staying in mode 0 starts free while the others start at 1 (index 5 at 1.25). From any
        // other mode every start cost is one higher, and the current mode's own cost is then reset
        // to 0.
        float[] costs = currentMode == 0 ? new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f} : new float[]{1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f};
        if (currentMode != 0) {
            costs[currentMode] = 0.0f;
        }
        // Counts characters read; a decision is taken only once four or more have been read, or
        // when the text ends.
        int codewords = 0;
        while (true) {
            int index = startPos + codewords;
            // At the end of the text mode 0 wins any tie for the minimum. Another mode is returned
            // only when it alone holds the minimum, checked in the order 5, 4, 2, 3; otherwise 1.
            if (index == charSequence.length()) {
                byte[] mins = new byte[6];
                int[] roundedCosts = new int[6];
                int minimum = computeMinimumCost(costs, roundedCosts, Integer.MAX_VALUE, mins);
                int minCount = 0;
                for (byte b : mins) minCount += b;
                if (roundedCosts[0] == minimum) return 0;
                if (minCount == 1 && mins[5] > 0) return 5;
                if (minCount == 1 && mins[4] > 0) return 4;
                if (minCount == 1 && mins[2] > 0) return 2;
                return minCount == 1 && mins[3] > 0 ? 3 : 1;
            }
            char c = charSequence.charAt(index);
            codewords++;
            // In mode 0 a digit costs half a unit, so two digits share one. Any other character
            // first rounds the cost up, so a pending half is not shared, then adds 2 for codes 128
            // to 255 and 1 otherwise.
            if (isDigit(c)) costs[0] = costs[0] + 0.5f;
            else if (isLatin1(c)) {
                costs[0] = (float) Math.ceil(costs[0]);
                costs[0] = costs[0] + 2.0f;
            } else {
                costs[0] = (float) Math.ceil(costs[0]);
                costs[0] = costs[0] + 1.0f;
            }
            // Modes 1 and 2 charge two thirds for space, digits and one letter case (uppercase for
            // 1, lowercase for 2), and more for other characters, most for codes 128 to 255.
            if (c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) costs[1] = costs[1] + 0.6666667f;
            else if (isLatin1(c)) costs[1] = costs[1] + 2.6666667f;
            else costs[1] = costs[1] + 1.3333334f;
            if (c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')) costs[2] = costs[2] + 0.6666667f;
            else if (isLatin1(c)) costs[2] = costs[2] + 2.6666667f;
            else costs[2] = costs[2] + 1.3333334f;
            // Mode 3 is cheap only for characters isQrAlphanumeric accepts, mode 4 only for ' '
            // through '^', and mode 5 adds one for every character.
            if (isQrAlphanumeric(c)) costs[3] = costs[3] + 0.6666667f;
            else if (isLatin1(c)) costs[3] = costs[3] + 4.3333335f;
            else costs[3] = costs[3] + 3.3333333f;
            if (c >= ' ' && c <= '^') costs[4] = costs[4] + 0.75f;
            else if (isLatin1(c)) costs[4] = costs[4] + 4.25f;
            else costs[4] = costs[4] + 3.25f;
            costs[5] = costs[5] + 1.0f;
            // Example "12345678" from mode 0: after four digits costs[0] is 2, costs 1 to 4 round
            // to 4 and cost 5 to 6. Mode 0 is strictly cheapest, so 0 is returned.
            if (codewords >= 4) {
                int[] roundedCosts = new int[6];
                byte[] mins = new byte[6];
                computeMinimumCost(costs, roundedCosts, Integer.MAX_VALUE, mins);
                int minCount = 0;
                for (byte b : mins) minCount += b;
                // This branch runs when mode 0 is not strictly cheaper than every other rounded
                // cost.
                if (roundedCosts[0] >= roundedCosts[5] || roundedCosts[0] >= roundedCosts[1] || roundedCosts[0] >= roundedCosts[2] || roundedCosts[0] >= roundedCosts[3] || roundedCosts[0] >= roundedCosts[4]) {
                    // Mode 5 wins when it is strictly cheaper than mode 0, or when none of modes 1
                    // to 4 shares the minimum.
                    if (roundedCosts[5] < roundedCosts[0] || (mins[1] + mins[2] + mins[3]) + mins[4] == 0) {
                        return 5;
                    }
                    if (minCount == 1 && mins[4] > 0) return 4;
                    if (minCount == 1 && mins[2] > 0) return 2;
                    if (minCount == 1 && mins[3] > 0) return 3;
                    // Mode 1 needs a margin of more than one unit over modes 0, 5, 4 and 2. It is
                    // chosen if it also beats mode 3; on a tie with 3 the text further ahead
                    // decides. If nothing is decided here, the loop reads another character.
                    if (roundedCosts[1] + 1 < roundedCosts[0] && roundedCosts[1] + 1 < roundedCosts[5] && roundedCosts[1] + 1 < roundedCosts[4] && roundedCosts[1] + 1 < roundedCosts[2]) {
                        if (roundedCosts[1] < roundedCosts[3]) {
                            return 1;
                        }
                        if (roundedCosts[1] == roundedCosts[3]) {
                            // The scan starts one past the next unread character. The first
                            // character that isSpecialChar accepts decides for 3, and the first
                            // outside isQrAlphanumeric's set decides for 1; if the text ends
                            // first, the result is 1.
                            for (int i = startPos + codewords + 1; i < charSequence.length(); i++) {
                                char next = charSequence.charAt(i);
                                if (isSpecialChar(next)) {
                                    return 3;
                                }
                                if (!isQrAlphanumeric(next)) {
                                    return 1;
                                }
                            }
                            return 1;
                        }
                    }
                } else {
                    return 0;
                }
            }
        }
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isLatin1(char c) {
        // Only codes 128 to 255 qualify; ASCII and anything above 255 give false. The cost tables
        // above charge extra for this range.
        return c >= 128 && c <= 255;
    }

    public static boolean isSpecialChar(char c) {
        return c == '\r' || c == '*' || c == '>';
    }

    /**
     * Empty input, or a failed decryption, gives "". maxLength of zero or less masks every
     * character; otherwise the last maxLength characters are kept and the rest become '*', e.g.
     * "12345678" with 4 gives "****5678". Text no longer than maxLength comes back as is.
     */
    public static String maskText(String text, int maxLength, boolean decryptFirst) {
        if (TextUtils.isEmpty(text)) return "";
        // Decryption happens before the length is measured, so the mask follows the plain text's
        // length.
        if (decryptFirst) {
            try {
                text = Encryptor.getInstance().decrypt(text);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        if (maxLength <= 0) text = repeatString("*", text.length());
        else if (maxLength < text.length()) {
            int maskLength = text.length() - maxLength;
            text = UiHelpers.startBuilder(repeatString("*", maskLength)).append(text.substring(maskLength)).toString();
        }
        return text;
    }

    /**
     * Codes 3, 5, 9, 14, 15 and 16 map to the modes shown; any other code returns defaultMode,
     * which may itself be null.
     */
    public static PorterDuff.Mode toPorterDuffMode(int mode, PorterDuff.Mode defaultMode) {
        switch (mode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    public static void showToast(Context context, int messageResId, int duration) {
        // The string is resolved on the calling thread; showing it follows the same thread rule as
        // showMessageOnMainThread.
        String message = context.getString(messageResId);
        Activity activity = context instanceof Activity ? (Activity) context : null;
        Runnable toast = new ToastRunnable(context, message, duration);
        if (activity != null) {
            activity.runOnUiThread(toast);
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    public static String formatAmount(String text, int decimals) {
        return formatDecimal(text, decimals, true);
    }

    /**
     * Commas are stripped before parsing, so grouped text can be reformatted. decimals fixes the
     * count of fraction digits and forAmount adds grouping, e.g. "1234.56" with 1 and true gives
     * "1,234.6". Locale.US symbols keep '.' and ',' whatever the device locale. Unparsable text is
     * returned unchanged; empty or null gives "".
     */
    public static String formatDecimal(String text, int decimals, boolean forAmount) {
        if (!TextUtils.isEmpty(text)) {
            try {
                double value = Double.parseDouble(text.replaceAll(",", ""));
                String decimalPart = repeatString("0", decimals);
                // decimals of zero or less yields an empty part, so the pattern without a decimal
                // point is used; "1234.6" then gives "1,235".
                if (!TextUtils.isEmpty(decimalPart))
                    return new DecimalFormat((forAmount ? "#,##0." : "0.") + decimalPart, new DecimalFormatSymbols(Locale.US)).format(value);
                return new DecimalFormat(forAmount ? "#,##0" : "0", new DecimalFormatSymbols(Locale.US)).format(value);
            } catch (Exception e) {
                e.printStackTrace();
                return text;
            }
        }
        return "";
    }

    /**
     * Empty input, text that fails isPhoneNumber, or a local number that is not exactly 8
     * characters gives "". Numbers starting with '+' or "00" are returned unchanged. Others get
     * "00961" in front, after the leading zero is dropped if they start with "03": "03123456"
     * gives "009613123456" and "71123456" gives "0096171123456".
     */
    public static String normalizePhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone) || !isPhoneNumber(phone)) return "";
        try {
            if (phone.charAt(0) != '+' && !phone.startsWith("00")) {
                // The throw sends the wrong-length case into the catch, which returns "".
                if (phone.length() != 8) throw new Exception("");
                if (phone.startsWith("03")) phone = phone.substring(1);
                return "00961" + phone;
            }
            return phone;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null or empty str, or a count below 1, gives "". Otherwise str is joined onto the result
     * count times, with one UiHelpers.concatStrings call per copy.
     */
    public static String repeatString(String str, int count) {
        if (TextUtils.isEmpty(str) || count < 1) return "";
        String result = "";
        for (int i = 1; i <= count; i++) result = UiHelpers.concatStrings(result, str);
        return result;
    }

    /**
     * checkActivityOrFragment throws for any other caller, so the last branch only sees a
     * framework Fragment. The result arrives in the caller's permission callback under
     * requestCode.
     */
    public static void requestPermissions(Object caller, String[] permissions, int requestCode) {
        checkActivityOrFragment(caller);
        if (caller instanceof Activity) ActivityCompat.requestPermissions((Activity) caller, permissions, requestCode);
        else if (caller instanceof Fragment) {
            ((Fragment) caller).requestPermissions(permissions, requestCode);
        } else ((android.app.Fragment) caller).requestPermissions(permissions, requestCode);
    }

    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    /**
     * Finds every TextView under rootView whose tag equals tag and gives them all the measured
     * width of the widest one.
     */
    public static void equalizeWidthsByTag(View rootView, String tag) {
        collectTaggedTextViews(rootView, tag, new ArrayList(), false);
    }

    /**
     * Nested calls pass true and share result, so only the outermost call resizes, after the whole
     * tree is gathered. view must be a ViewGroup or null; null does nothing. A child that is a
     * ViewGroup is searched but never matched itself, even if tagged.
     */
    public static void collectTaggedTextViews(View view, String tag, List<TextView> result, boolean isNested) {
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup != null) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ViewGroup) collectTaggedTextViews(child, tag, result, true);
                else if ((child instanceof TextView) && child.getTag() != null && child.getTag().equals(tag)) {
                    result.add((TextView) child);
                }
            }
            if (!isNested) {
                TextView[] tagged = result.toArray(new TextView[0]);
                // With fewer than two matches no width changes.
                if (tagged != null && tagged.length >= 2) {
                    int maxWidth = 0;
                    for (TextView tv : tagged) {
                        // measure(0, 0) passes unspecified specs, so each view reports its natural
                        // width regardless of its current layout.
                        tv.measure(0, 0);
                        int w = tv.getMeasuredWidth();
                        if (w > maxWidth) maxWidth = w;
                    }
                    // The width is written into each view's existing layout params, and
                    // requestLayout makes it apply on the next pass.
                    if (maxWidth > 0) {
                        for (TextView tv : tagged) {
                            tv.getLayoutParams().width = maxWidth;
                            tv.requestLayout();
                        }
                    }
                }
            }
        }
    }

    /**
     * Dropping focus, the key listener and the cursor stops editing, and removing the click
     * listener stops it reacting to taps. The colour and transparent background mark the field as
     * read-only.
     */
    public static void makeFieldReadOnly(EditText editText) {
        editText.setFocusable(false);
        editText.setOnClickListener(null);
        editText.setTextColor(ContextCompat.getColor(editText.getContext(), R.color.tlpmerchantLightBlack));
        editText.setEnabled(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Read and write timeouts are 15 seconds; the connect timeout stays at OkHttp's default.
     * Headers go through AuthInterceptor only when the map is non-empty, and the map must not be
     * null.
     */
    public static Retrofit createApiClient(String baseUrl, HashMap<String, String> headers, boolean addXmlConverter) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(15L, TimeUnit.SECONDS);
        builder.writeTimeout(15L, TimeUnit.SECONDS);
        if (!headers.isEmpty()) builder.addInterceptor(new AuthInterceptor(headers));
        OkHttpClient client = builder.build();
        Retrofit.Builder retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client);
        // Retrofit tries converter factories in the order they were added, so when requested the
        // XML converter gets the first chance at each type, ahead of Gson.
        if (addXmlConverter) {
            AnnotationStrategy annotationStrategy = new AnnotationStrategy();
            Persister persister = new Persister(annotationStrategy);
            retrofit.addConverterFactory(SimpleXmlConverterFactory.create(persister));
        }
        // serializeNulls makes null fields appear in request JSON instead of being left out.
        retrofit.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().serializeNulls().create()));
        return retrofit.build();
    }

    /**
     * Checks the caller the same way as requestPermissions; for an Activity below API 23 the
     * answer is always false.
     */
    public static boolean shouldShowPermissionRationale(Object caller, String permission) {
        checkActivityOrFragment(caller);
        if (caller instanceof Activity) {
            Activity activity = (Activity) caller;
            return Build.VERSION.SDK_INT >= 23 ? activity.shouldShowRequestPermissionRationale(permission) : false;
        }
        if (caller instanceof Fragment) {
            return ((Fragment) caller).shouldShowRequestPermissionRationale(permission);
        }
        return ((android.app.Fragment) caller).shouldShowRequestPermissionRationale(permission);
    }

    /**
     * For each row (horizontal) or column, every run of five or more equal modules adds 3 plus its
     * length beyond five: a run of 5 adds 3 and a run of 7 adds 5. The run length starts at 0, so
     * the first module begins a run of length 1.
     */
    public static int computeRunPenalty(ByteMatrix qrMatrix, boolean horizontal) {
        int primarySize = horizontal ? qrMatrix.getHeight() : qrMatrix.getWidth();
        int secondarySize = horizontal ? qrMatrix.getWidth() : qrMatrix.getHeight();
        byte[][] modules = qrMatrix.getArray();
        int positionPenalties = 0;
        for (int p = 0; p < primarySize; p++) {
            byte prevModule = -1;
            int prevRunLength = 0;
            for (int s = 0; s < secondarySize; s++) {
                byte currentModule = horizontal ? modules[p][s] : modules[s][p];
                if (currentModule == prevModule) {
                    prevRunLength++;
                } else {
                    if (prevRunLength >= 5) positionPenalties += (prevRunLength - 5) + 3;
                    prevModule = currentModule;
                    prevRunLength = 1;
                }
            }
            // The loop scores a run only when the value changes, so a run that reaches the end of
            // the line is scored here.
            if (prevRunLength >= 5) positionPenalties += (prevRunLength - 5) + 3;
        }
        return positionPenalties;
    }

    /**
     * Both listeners wrap the same callback. The dialog is not cancelable, so it closes only
     * through the confirm or cancel button.
     */
    public static void showViewDialog(Context context, int titleResId, View contentView, ViewLifecycle dialogCallback) {
        String title = context.getString(titleResId);
        PrimaryClickListener positiveListener = new PrimaryClickListener(dialogCallback);
        SecondaryClickListener negativeListener = new SecondaryClickListener(dialogCallback);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        builder.setView(contentView);
        builder.setPositiveButton(R.string.tlpmerchant_confirm, positiveListener);
        builder.setNegativeButton(R.string.tlpmerchant_cancel, negativeListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Each placeholder is "?" followed by ", ", e.g. 3 gives "?, ?, ?" and 0 gives "".
     */
    public static String makePlaceholders(int count) {
        StringBuilder builder = new StringBuilder();
        // A negative count also skips the loop, and setLength clamps to 0, giving "".
        for (int i = 0; i < count; i++) {
            builder.append("?");
            builder.append(", ");
        }
        // drop the trailing ", "
        builder.setLength(Math.max(0, builder.length() - 2));
        return builder.toString();
    }

    /**
     * Same shape as showViewDialog, but with a fixed confirmation title, a text message, and OK
     * and cancel listeners built from the tertiary and quaternary classes on the same callback.
     */
    public static void showConfirmationDialog(Context context, CharSequence message, ViewLifecycle dialogCallback) {
        String title = context.getString(R.string.tlpmerchant_title_confirmation);
        TertiaryClickListener positiveListener = new TertiaryClickListener(dialogCallback);
        QuaternaryClickListener negativeListener = new QuaternaryClickListener(dialogCallback);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.tlpmerchant_ok, positiveListener);
        builder.setNegativeButton(R.string.tlpmerchant_cancel, negativeListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Computes C(n, k). nk becomes the smaller of k and n-k, and the result multiplies n down to
     * the larger plus one while dividing by 1, 2, and so on, which keeps intermediate values
     * small. Each division is exact because a product of j consecutive integers is divisible by
     * j!. binomial(5,2): 5/1 = 5, then 5*4/2 = 10.
     */
    public static int binomial(int n, int k) {
        int nk = n - k;
        if (nk > k) {
            int temp = nk;
            nk = k;
            k = temp;
        }
        int result = 1;
        int i = 1;
        while (n > k) {
            result *= n;
            if (i <= nk) {
                result /= i;
                i++;
            }
            n--;
        }
        while (i <= nk) {
            result /= i;
            i++;
        }
        return result;
    }

    /**
     * Starts the scanner on camera 0 with a prompt from resources. The result comes back to the
     * activity's onActivityResult, where handleScanResult can read it.
     */
    public static void startBarcodeScan(Activity activity) {
        String prompt = activity.getString(R.string.tlpmerchant_scan_a_barcode);
        new IntentIntegrator(activity).setPrompt(prompt).setCameraId(0).initiateScan();
    }

    public static void copyToClipboard(Context context, String text) {
        ClipData clip = new ClipData(null, new String[]{"text/*"}, new ClipData.Item(text));
        ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(clip);
    }

    public static int sumArray(int[] array) {
        int sum = 0;
        for (int i : array) sum += i;
        return sum;
    }

    /**
     * Needs at least 19 characters. The start is parsed as "yyyy-MM-dd'T'HH:mm:ss" in the device's
     * default time zone, and parse ignores trailing characters. Short, empty or unparsable input
     * falls back to the current time, so the result is never null.
     */
    public static Long parseDateTime(String dateTimeString) {
        Date date = null;
        if (!TextUtils.isEmpty(dateTimeString) && dateTimeString.length() >= 19) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            try {
                date = formatter.parse(dateTimeString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (date == null) date = new Date();
        return date.getTime();
    }

    /**
     * Both bounds come from the current day in the default time zone and use the caller's format:
     * start at 00:00:00, end from getEndOfToday at 23:59:59.
     */
    public static String[] getTodayRange(SimpleDateFormat dateFormat) {
        String[] range = new String[2];
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Resetting to the epoch before set zeroes the milliseconds, which set(...) leaves
        // untouched; without it the start would carry the current millis.
        cal.setTimeInMillis(0L);
        cal.set(year, month, day, 0, 0, 0);
        range[0] = dateFormat.format(cal.getTime());
        range[1] = dateFormat.format(getEndOfToday());
        return range;
    }

    /**
     * Squares the differences in double before the root; (0,0) to (3,4) gives 5.
     */
    public static float distanceF(float x1, float y1, float x2, float y2) {
        double dx = x1 - x2;
        double dx2 = dx * dx;
        double dy = y1 - y2;
        double dy2 = dy * dy;
        return (float) Math.sqrt(dx2 + dy2);
    }

    public static float distanceI(int x1, int y1, int x2, int y2) {
        double dx = x1 - x2;
        double dx2 = dx * dx;
        double dy = y1 - y2;
        double dy2 = dy * dy;
        return (float) Math.sqrt(dx2 + dy2);
    }

    /**
     * t = 0 gives start and t = 1 gives end, e.g. lerp(10, 20, 0.25) = 12.5; t outside 0 to 1
     * extrapolates.
     */
    public static float lerp(float start, float end, float t) {
        return (end * t) + ((1.0f - t) * start);
    }

    /**
     * A thread without a looper has a null myLooper and also fails the check.
     */
    public static void checkMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) throw new IllegalStateException("Must be called from the main thread.");
    }

    /**
     * Scales by horizontal dpi over 160, not by density: xdpi 320 and 10 dp give 20 px. A null
     * context returns dp truncated.
     */
    public static int dpToPx(Context context, float dp) {
        return context == null ? (int) dp : Math.round(context.getResources().getDisplayMetrics().xdpi / 160.0f * dp);
    }

    /**
     * Accepts an Activity, an androidx Fragment or a framework Fragment; null or anything else
     * throws. This lets callers cast in their final branch without checking again.
     */
    public static void checkActivityOrFragment(Object caller) {
        boolean isValid = false;
        if (caller != null) {
            isValid = (caller instanceof Activity) || (caller instanceof Fragment) || (caller instanceof android.app.Fragment);
        }
        if (!isValid) {
            throw new RuntimeException("Object should be activity or fragment!!!!");
        }
    }

    /**
     * A null title leaves the dialog untitled. The dialog is cancelable only when onOk is null, so
     * one carrying an OK action cannot be dismissed by back or an outside tap.
     */
    public static void showAlertDialog(Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.tlpmerchant_ok, onOk);
        boolean cancelable = onOk == null;
        builder.setCancelable(cancelable);
        builder.show();
    }

    /**
     * Rounds each of the six costs up and returns the smallest. mins ends with 1 at every index
     * that reaches it and 0 elsewhere, e.g. costs 2.5, 3, 4, 3, 5, 6 give minimum 3 with marks at
     * indexes 0, 1 and 3.
     */
    public static int computeMinimumCost(float[] costs, int[] roundedCosts, int minimum, byte[] mins) {
        // Clears marks left from earlier use; all three arrays must hold at least six entries.
        Arrays.fill(mins, (byte) 0);
        for (int i = 0; i < 6; i++) {
            roundedCosts[i] = (int) Math.ceil(costs[i]);
            // A new lower minimum wipes the earlier marks, and passing Integer.MAX_VALUE lets the
            // first index set the minimum.
            if (minimum > roundedCosts[i]) {
                Arrays.fill(mins, (byte) 0);
                minimum = roundedCosts[i];
            }
            if (minimum == roundedCosts[i]) mins[i] = (byte) (mins[i] + 1);
        }
        return minimum;
    }

    /**
     * API 24 and up use flag 0 (legacy mode); older versions use the single-argument form.
     */
    public static Spanned fromHtml(String html) {
        return Build.VERSION.SDK_INT >= 24 ? Html.fromHtml(html, 0) : Html.fromHtml(html);
    }

    /**
     * Headers carry the user, a stored password preference, the device serial and fixed numbers
     * for type, model and version. The base URL comes from the default preferences key "baseUrl",
     * with a built-in fallback; only the JSON converter is added.
     */
    public static Retrofit createClient(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        MerchantPrefs prefs = MerchantPrefs.getInstance(context);
        headers.put("username", prefs.getUser());
        headers.put("password", prefs.prefs.getString("viva_pass_aes_has_double_enc", ""));
        headers.put("dType", String.valueOf(2));
        headers.put("dModel", String.valueOf(17));
        headers.put("VersionId", String.valueOf(5));
        headers.put("dSerial", prefs.getDeviceSerial(context));
        return createApiClient(PreferenceManager.getDefaultSharedPreferences(context).getString("baseUrl", "https://api.example/"), headers, false);
    }

    /**
     * A resource reference is resolved through AppCompatResources. A zero id or a null result
     * falls back to the TypedArray's own value, which is null when the attribute is unset.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attributes, int index) {
        if (attributes.hasValue(index)) {
            int resourceId = attributes.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colors = AppCompatResources.getColorStateList(context, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return attributes.getColorStateList(index);
    }

    /**
     * A fragment's getContext can return null when the fragment is not attached.
     */
    public static Context getContext(Object caller) {
        checkActivityOrFragment(caller);
        if (caller instanceof Activity) {
            return (Activity) caller;
        }
        if (caller instanceof Fragment) {
            return ((Fragment) caller).getContext();
        }
        return ((android.app.Fragment) caller).getContext();
    }

    /**
     * Uses the same day derivation as getTodayRange and sets 23:59:59 with milliseconds at zero.
     */
    public static Date getEndOfToday() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTimeInMillis(0L);
        cal.set(year, month, day, 23, 59, 59);
        return cal.getTime();
    }

    /**
     * Only the exception's type is examined: unknown host or refused connection gives the
     * connection message, a socket timeout gives the try-later message, and anything else gives
     * the generic error.
     */
    public static String getErrorMessage(Context context, Exception e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) return context.getString(R.string.tlpmerchant_msg_check_internet_connection);
        boolean isTimeout = e instanceof SocketTimeoutException;
        if (isTimeout) return context.getString(R.string.tlpmerchant_msg_please_try_again_later);
        if (!TextUtils.isEmpty((CharSequence) null)) return null;
        return context.getString(R.string.tlpmerchant_err_error_occurred);
    }

    /**
     * getDir returns, creating it if needed, a private app directory named after the package.
     * printLogo is made inside it when missing, and the returned path ends in name.jpg; the file
     * itself is not created.
     */
    public static File getPrintLogoFile(Context context, String logoName) {
        String basePath = "" + context.getDir(context.getApplicationContext().getPackageName(), 0);
        File printLogoDir = new File(UiHelpers.concatStrings(basePath, "/printLogo"));
        if (!printLogoDir.exists()) printLogoDir.mkdir();
        return new File(basePath + "/printLogo/" + logoName + ".jpg");
    }

    /**
     * Same headers and base URL as createClient, plus an Authorization value from MerchantPrefs.
     */
    public static Retrofit createAuthorizedClient(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        MerchantPrefs prefs = MerchantPrefs.getInstance(context);
        headers.put("username", prefs.getUser());
        headers.put("password", prefs.prefs.getString("viva_pass_aes_has_double_enc", ""));
        headers.put("dType", String.valueOf(2));
        headers.put("dModel", String.valueOf(17));
        headers.put("VersionId", String.valueOf(5));
        headers.put("dSerial", prefs.getDeviceSerial(context));
        headers.put("Authorization", prefs.getAuthorizationHeader());
        return createApiClient(PreferenceManager.getDefaultSharedPreferences(context).getString("baseUrl", "https://api.example/"), headers, false);
    }

    /**
     * Returns the rank of a width pattern: how many patterns with the same element count and total
     * width come before it when compared element by element. Only patterns with no element wider
     * than maxWidth count, and with noNarrow only those containing a width-1 element. Example:
     * {1,2} ranks 0 and {2,1} ranks 1.
     */
    public static int countPatternPenalty(int[] pattern, int maxWidth, boolean noNarrow) {
        int totalPixels = 0;
        for (int p : pattern) {
            totalPixels += p;
        }
        int narrowMask = 0;
        int penalty = 0;

        for (int i = 0; i < pattern.length - 1; i++) {
            // Bit i marks element i while it sits at width 1 and is cleared after the first trial
            // width. narrowMask therefore stays nonzero only at that first trial or when an
            // earlier element had width 1.
            int stackCount = 1 << i;
            narrowMask |= stackCount;
            int shift = 1;
            // Each width below the element's real width is tried, counting patterns that share the
            // earlier widths but have this smaller width here.
            while (shift < pattern[i]) {
                int remainingPixels = totalPixels - shift;
                int remainingGaps = pattern.length - i;
                int remainingSpaces = remainingGaps - 2;
                // Ways to split remainingPixels among the remainingGaps-1 later elements, each at
                // least 1: C(remainingPixels-1, remainingGaps-2).
                int patternCount = binomial(remainingPixels - 1, remainingSpaces);

                // When no width-1 element has appeared yet, splits where every later element is at
                // least 2 are removed, since they would contain no width-1 element.
                if (noNarrow && narrowMask == 0 && remainingPixels - (remainingGaps - 1) >= remainingGaps - 1) {
                    patternCount -= binomial(remainingPixels - remainingGaps, remainingSpaces);
                }

                // With two or more later elements, splits where one exceeds maxWidth are removed.
                // For each too-large width t the others share the rest in C(remainingPixels-t-1,
                // remainingGaps-3) ways, times the number of positions it could take.
                if (pattern.length - i - 1 > 1) {
                    int invalidCount = 0;
                    int minGap = remainingPixels - remainingSpaces;
                    // Widths above maxWidth, the largest width one element may have, are taken out.
                    for (int t = minGap; t > maxWidth; t--) {
                        invalidCount += binomial(remainingPixels - t - 1, remainingGaps - 3);
                    }
                    patternCount -= (pattern.length - 1 - i) * invalidCount;
                } else if (remainingPixels > maxWidth) {
                    patternCount--;
                }
                penalty += patternCount;
                shift++;
                narrowMask &= ~stackCount;
            }
            // After the loop, shift equals the element's width for widths of 1 or more, so the
            // total moves past this element.
            totalPixels -= shift;
        }
        return penalty;
    }

    /**
     * The error body is read once as text. A JSON object with "Id" and "Message" supplies the code
     * and message; otherwise the first of "error_description", "message" and "error" is used, else
     * the HTTP status message. A body that is not JSON is used raw, and an empty body gives the
     * status message.
     */
    public static CodedException parseErrorResponse(Response<?> response) {
        int errorCode = 0;
        String errorBody = "";
        try {
            ResponseBody body = response.errorBody();
            errorBody = body != null ? body.string() : "";

            if (!TextUtils.isEmpty(errorBody)) {
                boolean isJsonObject = false;
                try {
                    // This parse only tests whether the body is a JSON object; the object is
                    // parsed again below.
                    new JSONObject(errorBody);
                    isJsonObject = true;
                } catch (JSONException e) {
                    // Not a JSON object
                }

                if (isJsonObject) {
                    JSONObject jsonObject = new JSONObject(errorBody);
                    // Try to get error code
                    if (jsonObject.has("Id") && jsonObject.has("Message")) {
                        errorCode = jsonObject.getInt("Id");
                        errorBody = jsonObject.getString("Message");
                    } else {
                        // Try different formats
                        if (jsonObject.has("error_description")) {
                            errorBody = jsonObject.getString("error_description");
                        } else if (jsonObject.has("message")) {
                            errorBody = jsonObject.getString("message");
                        } else if (jsonObject.has("error")) {
                            errorBody = jsonObject.getString("error");
                        } else {
                            errorBody = response.message();
                        }
                    }
                }
            } else {
                errorBody = response.message();
            }
        } catch (Exception e) {
            // If the raw body was read before the failure it stays as the message, and a code
            // already read from "Id" is kept. The status message is used only when nothing was
            // read.
            e.printStackTrace();
            if (TextUtils.isEmpty(errorBody)) {
                errorBody = response.message();
            }
        }

        // "other", with or without quotes and in any case, becomes a contact-support message; an
        // empty message becomes "Unknown Error!". The code stays 0 when no "Id" was read.
        if (!TextUtils.isEmpty(errorBody)) {
            if (errorBody.equalsIgnoreCase("other") || errorBody.equalsIgnoreCase("\"other\"")) {
                errorBody = "Please Contact Support!";
            }
        } else {
            errorBody = "Unknown Error!";
        }

        return new CodedException(errorCode, errorBody);
    }

    public static void hideCursor(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setCursorVisible(false);
        }
    }

    /**
     * The code comes from a CodedException and is 0 for other exceptions. The choice uses the
     * ErrorCode ordinal, so reordering that enum changes which dialog appears. The first two
     * constants open dialogs with logout and exit listeners, and other known codes show nothing.
     */
    public static void handleApiError(Context context, Exception e) {
        int errorCode = (e instanceof CodedException) ? ((CodedException) e).errorCode : 0;
        ErrorCode code = ErrorCode.fromCode(errorCode);

        if (code != null) {
            int ordinal = code.ordinal();
            if (ordinal == 0) {
                // Outdated version
                showAlertDialog(
                        context,
                        context.getString(R.string.tlpmerchant_err_title_version_outdated),
                        context.getString(R.string.tlpmerchant_err_outdated_version),
                        new LogoutClickListener(context)
                );
            } else if (ordinal == 1) {
                // Session expired
                showAlertDialog(
                        context,
                        context.getString(R.string.tlpmerchant_err_title_unauthorized),
                        context.getString(R.string.tlpmerchant_err_session_expired),
                        new ExitClickListener(context)
                );
            }
        } else {
            // Unknown error: show the exception message
            String errorMessage = e.getMessage();
            // When fromCode returns null, the exception message appears untitled. With no
            // listener, showAlertDialog makes the dialog cancelable and OK just closes it.
            showAlertDialog(context, null, errorMessage, null);
        }
    }

    /**
     * Reads the "SCAN_RESULT" extra, takes the text after the first "c=" up to any later "c=",
     * decrypts it and puts the result in the field. Only then does it return true; missing data, a
     * null field, no "c=", a decryption failure or an empty result all return false.
     */
    public static boolean handleScanResult(Intent data, EditText cardNoEditText) {
        try {
            String qrData = data.getStringExtra("SCAN_RESULT");
            String encryptedData = null;

            if (!TextUtils.isEmpty(qrData) && cardNoEditText != null) {
                String[] array = qrData.split("c=");
                encryptedData = array[1];
                encryptedData = Encryptor.getInstance().decrypt(encryptedData);

                if (!TextUtils.isEmpty(encryptedData)) {
                    cardNoEditText.setError(null);
                    // Clearing and then appending replaces the old text with the decrypted value.
                    cardNoEditText.setText("");
                    cardNoEditText.append(encryptedData);
                    return true;
                }
            }
            // Reaching this line means no value was set; the throw sends control to the shared
            // false return.
            throw new Exception("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

/*
 * Static helpers for an Android merchant app: runtime permission checks, a dialog that sends the
 * user to app settings, a generic background runner, and a sync pipeline. The pipeline pulls
 * providers, products and logos from a REST API, applies them to local storage and reports back
 * which records were applied. synchronize drives the pipeline through runSyncInBackground, which
 * checks connectivity, shows the shared progressDialog, runs doSync on a worker thread and posts
 * the outcome to the UI thread through AsyncTaskCallback. Each step uses the same MerchantPrefs
 * for the auth header, token, terminal and data_sync flag, and runs in order: syncTerminal,
 * syncProviders, syncProducts, syncLogos.
 */
package app.actions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import app.database.ProductDao;
import app.database.ProviderDao;
import app.models.ErrorCode;
import app.models.Transaction2;
import app.util.AppUtils;

import com.quadatro.vivamerchant.R;
import com.quadatro.vivamerchant.database.PrdProvider;
import com.quadatro.vivamerchant.database.PrvProvider;
import com.quadatro.vivamerchant.models.BearerToken;
import com.quadatro.vivamerchant.models.Identification;
import com.quadatro.vivamerchant.models.PaymentMethod;
import com.quadatro.vivamerchant.models.PhoneIdentity;
import com.quadatro.vivamerchant.models.PhoneIdentityValidation;
import com.quadatro.vivamerchant.models.Product;
import com.quadatro.vivamerchant.models.ProductFeature;
import com.quadatro.vivamerchant.models.ProductFeedback;
import com.quadatro.vivamerchant.models.ProductXML;
import com.quadatro.vivamerchant.models.Provider;
import com.quadatro.vivamerchant.models.ProviderFeedback;
import com.quadatro.vivamerchant.models.Service;
import com.quadatro.vivamerchant.models.SyncLogo;
import com.quadatro.vivamerchant.models.Terminal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;

import lombok.SneakyThrows;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 *
 * Helper class to perform synchronization and related tasks.
 *
 */
public final class SyncHelper {

    /**
     * synchronize maps a finished sync to onComplete and any failure to onError. It calls onDone
     * only when a previous sync thread is still alive and no new work is started.
     */
    public interface SyncCallback { void onError(Exception e); void onComplete(); void onDone();}
    /**
     * These interfaces declare no methods; BalanceListener, StockOutReportCallback and
     * TransferCallback only add a supertype.
     */
    public interface ActivationBalanceHost {}
    public interface BalanceListener extends ProfileHost {}
    public interface CardActivationHost {}
    public interface CardBalanceHost {}
    public interface LastTransactionListener {}
    public interface LoginListener {}
    public interface PartnerReportCallback {}
    public interface PaymentHost {}
    public interface PaymentTaskHost {}
    public interface ProfileHost {}
    public interface ProfileListener {}
    public interface ReportCallback {}
    public interface ReportListener {}
    public interface SaleHost {}
    public interface StatementReportCallback {}
    public interface StockOutReportCallback extends ReportListener {}
    public interface TransferCallback extends PaymentTaskHost {}
    public interface VoidTransactionHost {}

    /**
     * Shared mutable thread handles. In this class only syncThread is read or written: synchronize
     * stores the new thread through createThread and onFinished clears it. runSyncInBackground
     * treats a live handle as "already running".
     */
    public static Thread loginThread, verificationCodeThread, syncThread, balanceThread, saleThread, profileThread, cardActivationThread,
            paymentPreviewThread, cardBalanceThread, payBillThread, voidTransactionThread, lastTransactionThread, storeReportThread, partnerReportThread,
            paymentCodeThread, billPaymentThread, idleThread, statementThread;


    /**
     * Set by runSyncInBackground only when both showProgress and openDialog are true. The worker
     * thread dismisses it through DismissDialogRunnable before it posts the result.
     */
    public static ProgressDialog progressDialog;

    /**
     * Below API 23 permissions are granted at install, so this returns true without asking.
     * Otherwise it checks a one-element array through hasPermissions.
     */
    public static boolean hasPermission(Context context, String permission) {

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(context, new String[]{permission});
    }

    /**
     * Stops at the first permission that is not granted. An empty array yields true.
     */
    @TargetApi(23)
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String p : permissions)
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                return false;

        return true;
    }

    /**
     * Same API 23 gate as hasPermission, but for a whole array. Below M it returns true without
     * checking anything.
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        boolean m23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        return !m23 || hasPermissions(context, permissions);
    }

    /**
     * Returns false when the permission is already granted. If it appears in
     * choiceSelector.permissions, its parallel rationaleFlags entry, from the first match only, suppresses
     * the rationale.
     */
    public static boolean shouldShowRationale(Object target, String permission, ChoiceSelector choiceSelector) {

        // The context is resolved from whatever target was passed (activity or fragment) by
        // AppUtils.
        Context context = AppUtils.getContext(target);

        if (hasPermission(context, permission))
            return false;

        // Defaults to false, so a permission not listed in the selector falls through to the
        // system rationale check.
        boolean permissionDecided = false;

        // rationaleFlags is read at the same index as permissions, so it must be at least as long.
        // Example: permissions {CAMERA} with rationaleFlags {true} sets permissionDecided to true,
        // and the method returns false without asking the system.
        if (choiceSelector.permissions != null && choiceSelector.permissions.length != 0) {
            for (int i = 0; i < choiceSelector.permissions.length; i++) {
                if (choiceSelector.permissions[i].equals(permission)) {
                    permissionDecided = choiceSelector.rationaleFlags[i];
                    break;
                }
            }
        }

        // Thanks to the short-circuit, the system is consulted only when no flag has already
        // decided the answer.
        boolean showPermissionRationale = !permissionDecided && AppUtils.shouldShowPermissionRationale(target, permission);

        return showPermissionRationale;
    }

    /**
     * Builds a non-cancelable dialog that names the denied permission groups and offers to open
     * the app settings. Any rationale text in the selector is placed in front of that prompt.
     */
    public static void showPermissionRationale(Object target, ChoiceSelector choiceSelector) {

        Context context = AppUtils.getContext(target);
        // The casts below assume target is an Activity, a support Fragment or a framework
        // Fragment, checked in that order.
        AppUtils.checkActivityOrFragment(target);
        Activity activity;

        if (target instanceof Activity) {
            activity = (Activity) target;
        }
        else if (target instanceof Fragment) {
            activity = ((Fragment) target).getActivity();
        }
        else {
            // Any target that is neither an Activity nor a support Fragment is cast to the
            // framework Fragment.
            activity = ((android.app.Fragment) target).getActivity();
        }

        String[] permissionsChosen = choiceSelector.permissions;
        String[] permissionsDenied;

        // When everything is granted, or the device is below API 23, the denied list stays empty.
        // The prompt is then formatted with an empty label list.
        if (!hasAllPermissions(context, permissionsChosen)) {
            ArrayList<String> denied = new ArrayList<>();

            for (String p : permissionsChosen) {
                if (!hasPermission(context, p))
                    denied.add(p);
            }

            permissionsDenied = denied.toArray(new String[denied.size()]);
        }
        else {
            permissionsDenied = new String[0];
        }

        String message = choiceSelector.rationale;
        // The optional rationale text is put in front of the settings prompt, separated by
        // one space.
        StringBuilder messageBuilder = new StringBuilder(TextUtils.isEmpty(message) ? "" : message + " ");
        Object[] args = new Object[1];
        String label, labels = "";

        // Each denied permission maps to a group label. Permissions not listed in the switch get
        // an empty label and are skipped. Two denied permissions of the same group add the label
        // twice: READ_CONTACTS and WRITE_CONTACTS both add the contacts label.
        for (String p : permissionsDenied) {
            label = "";

            // Both single permission names and permission-group names map to the same label.
            switch (p) {

                // Phone.

                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.READ_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS":
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                case "android.permission.CALL_PHONE":
                case "android.permission.READ_PHONE_STATE":
                case "android.permission-group.PHONE":
                case "android.permission.USE_SIP":
                    label = context.getString(R.string.tlpmerchant_permission_phone);
                    break;

                // Contacts.

                case "android.permission.GET_ACCOUNTS":
                case "android.permission-group.CONTACTS":
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS":
                    label = context.getString(R.string.tlpmerchant_permission_contacts);
                    break;

                // Camera.

                case "android.permission.CAMERA":
                case "android.permission-group.CAMERA":
                    label = context.getString(R.string.tlpmerchant_permission_camera);
                    break;

                // Location.

                case "android.permission-group.LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_FINE_LOCATION":
                    label = context.getString(R.string.tlpmerchant_permission_location);
                    break;

                // Microphone.

                case "android.permission-group.MICROPHONE":
                case "android.permission.RECORD_AUDIO":
                    label = context.getString(R.string.tlpmerchant_permission_microphone);
                    break;

                // Storage.

                case "android.permission-group.STORAGE":
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE":
                    label = context.getString(R.string.tlpmerchant_permission_storage);
                    break;

                // SMS.

                case "android.permission-group.SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_MMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.SEND_SMS":
                    label = context.getString(R.string.tlpmerchant_permission_sms);
                    break;
            }

            // Every label is followed by ", ", so the list always ends with one trailing
            // separator.
            if (!TextUtils.isEmpty(label))
                labels = labels + label + ", ";
        }

        // Removes the final ", ". Example: labels A and B give "A, B, " (length 6), and
        // substring(0, 4) leaves "A, B". When no label was found, the string stays empty.
        if (!TextUtils.isEmpty(labels))
            labels = labels.substring(0, labels.length() - 2);

        args[0] = labels;
        // The joined labels fill the single format argument of the turn-on-permissions string.
        messageBuilder.append(context.getString(R.string.tlpmerchant_permission_turn_on_permissions, args));
        message = messageBuilder.toString();
        // The positive button opens the app settings. The null second argument is passed through
        // as given.
        DialogInterface.OnClickListener settingsListener = new OpenAppSettingsListener(activity, null);
        // A null listener means the negative button only dismisses the dialog.
        DialogInterface.OnClickListener cancelListener = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(message);
        builder.setPositiveButton(R.string.tlpmerchant_permission_settings_open, settingsListener);
        builder.setNegativeButton(R.string.tlpmerchant_permission_cancel, cancelListener);
        // The dialog cannot be dismissed by back or outside touch, so the user must pick a button.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Only the camera is requested. Returns null below API 23 or when it is already granted, so
     * callers must check for null. A rationaleResId of 0 means no rationale text. requestCode is
     * stored in the request.
     */
    public static ChoiceSelector createPermissionRequest(Object target, int rationaleResId, int requestCode) {

        boolean m23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        String[] options = {"android.permission.CAMERA"};

        if (m23) {
            Context context = AppUtils.getContext(target);

            if (!hasAllPermissions(context, options)) {
                String rationale = rationaleResId != 0 ? context.getString(rationaleResId) : "";
                ChoiceSelector choices = new ChoiceSelector(target);

                choices.permissions = options;
                // Called only after permissions has been assigned.
                choices.refreshRationaleFlags();
                // Keeps rationale non-null, so a missing rationale is an empty string.
                choices.rationale = (rationale != null) ? rationale : "";
                choices.requestCode = requestCode;

                return choices;
            }
        }

        return null;
    }

    /**
     * Runs task.doSync on a new thread when no previous thread is alive, the task does not skip,
     * and a network is connected. isSyncSkipped and createThread run on the calling thread, while
     * doSync and onFinished run on the worker. onSuccess, onFailure and onAlreadyRunning are
     * posted to the UI thread. onFinished runs in the worker's finally block and can therefore run
     * before the posted UI callback.
     */
    public static void runSyncInBackground(final Activity activity, Thread thread, final boolean showProgress, final boolean openDialog, final AsyncTaskCallback task) {

        // The thread passed in by the caller is the only guard against overlapping runs. When it
        // is alive, nothing new starts.
        if (thread != null && thread.isAlive()) {
            activity.runOnUiThread(new Runnable() {
                public void run() { task.onAlreadyRunning(); }
            });

            return;
        }

        MerchantPrefs prefs = MerchantPrefs.getInstance(activity);

        // Checked before connectivity, so a skipped task gets no callback at all.
        if (task.isSyncSkipped(prefs))
            return;

        Runnable worker = new Runnable() {
            public void run() {

                Object[] result = null;

                try {
                    result = task.doSync(prefs);

                    // The dialog is dismissed only when it was shown, that is, when both flags are
                    // true.
                    if (showProgress && openDialog) {
                        if (activity != null && progressDialog != null)
                            activity.runOnUiThread(new DismissDialogRunnable(activity, progressDialog));
                    }

                    // A final copy is needed so the anonymous Runnable can capture the result.
                    final Object[] _result = result;

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            task.onSuccess(_result);
                        }
                    });
                }
                catch (Exception ex) {
                    // Failures from doSync always reach onFailure with showNoConnectionError
                    // false.
                    ex.printStackTrace();

                    if (showProgress && openDialog) {
                        if (activity != null && progressDialog != null)
                            activity.runOnUiThread(new DismissDialogRunnable(activity, progressDialog));
                    }

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            task.onFailure(ex, false);
                        }
                    });
                }
                finally {
                    task.onFinished();
                }
            }
        };

        // A null active network, or one that is not connected, counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isOnline = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        if (isOnline) {
            if (showProgress && openDialog)
                progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.tlpmerchant_processing), true, false);

            // The new thread is recorded only inside createThread's implementation. This
            // assignment changes only the local parameter.
            thread = task.createThread(worker);
            thread.start();
        }
        else {
            // Offline: no thread starts and no dialog is shown. onFailure gets
            // showNoConnectionError true, and onFinished is not called.
            activity.runOnUiThread(new Runnable() {
                public void run() { task.onFailure(new Exception(activity.getString(R.string.tlpmerchant_msg_check_internet_connection)), true); }
            });
        }
    }

    /**
     * Returns the body of a 200 response, which may be null. Any other status code, or any
     * exception, is replaced by one localized "providers failed" exception, so the caller never
     * sees the HTTP cause.
     */
    public static ArrayList<Provider> fetchProviders(Activity activity, MerchantPrefs prefs) throws Exception {

        try {
            Response<?> response = AppUtils.createClient(activity).create(ProviderApi.class).getProviders(prefs.getAuthorizationHeader()).execute();

            if (response.code() == 200) {
                return (ArrayList<Provider>) response.body();
            }
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        throw new Exception(activity.getString(R.string.tlpmerchant_err_syncing_providers_failed));
    }

    /**
     * Same pattern as fetchProviders, against the product endpoint, with the products failure
     * message.
     */
    public static ArrayList<Product> fetchProducts(Activity activity, MerchantPrefs prefs) throws Exception {

        try {
            Response<?> response = AppUtils.createClient(activity).create(ProductApi.class).fetchProducts(prefs.getAuthorizationHeader()).execute();

            if (response.code() == 200) {
                return (ArrayList<Product>) response.body();
            }
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        throw new Exception(activity.getString(R.string.tlpmerchant_err_syncing_products_failed));
    }

    /**
     * Same pattern as fetchProviders, against the logo list endpoint, with the logos failure
     * message.
     */
    public static ArrayList<SyncLogo> fetchLogos(Activity activity, MerchantPrefs prefs) throws Exception {

        try {
            Response<?> response = AppUtils.createClient(activity).create(LogoApi.class).fetchLogos(prefs.getAuthorizationHeader()).execute();

            if (response.code() == 200) {
                ArrayList<SyncLogo> logos = (ArrayList<SyncLogo>) response.body();

                return logos;
            }
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        throw new Exception(activity.getString(R.string.tlpmerchant_err_syncing_logos_failed));
    }

    /**
     * Applies each fetched provider by its status code and collects the ids handled without error.
     * It then posts those ids back as ProviderFeedback. Nothing is thrown to the caller: fetch
     * failures, per-record failures and a failed feedback post all become strings in errors.
     */
    public static void syncProviders(Activity activity, MerchantPrefs prefs, ArrayList<String> errors) {

        try {
            ArrayList<Provider> providers = fetchProviders(activity, prefs);

            // A null or empty list writes nothing and posts no feedback.
            if (providers == null || providers.size() <= 0)
                return;

            ArrayList<Long> feedback = new ArrayList<Long>();

            for (Provider prv : providers) {
                long id = prv.getProviderId();
                // Upper-cased so that lowercase codes such as "u" match the cases below.
                String status = prv.getStatus().toUpperCase();
                String error = null;

                switch (status) {

                    case "A": // Added.

                        if (!ProviderDao.save(activity, prv, true))
                            error = "INSERT Provider " + id + " Failed!";
                        break;

                    case "U": // Updated.

                        // An update for a row that does not exist locally is inserted instead. An
                        // existing row is updated at contentUri with the id appended, so id 42
                        // updates base/42.
                        if (!ProviderDao.exists(activity, id)) {
                            if (!ProviderDao.save(activity, prv, true))
                                error = "INSERT UPDATED Provider " + id + " Failed!";
                        }
                        else {
                            Uri base = PrvProvider.contentUri;
                            String s = String.valueOf(prv.getProviderId());
                            Uri row = Uri.withAppendedPath(base, s);
                            ContentValues values = ProviderDao.toContentValues(prv, false);
                            boolean updated = activity.getContentResolver().update(row, values, null, null) > 0;

                            if (!updated)
                                error = "UPDATE Provider " + id + " Failed!";
                        }
                        break;

                    // Deleting a provider that is not stored locally is not an error, so its id is
                    // still acknowledged.
                    case "D": // Deleted.

                        if (ProviderDao.exists(activity, id)) {
                            boolean deleted = ProviderDao.deleteById(activity, id);

                            if (!deleted)
                                error = "DELETE Provider " + id + " Failed!";
                        }
                        break;
                }

                // A status that matches no case leaves error null. Such an id is acknowledged
                // without any local change: status "X" for id 7 adds 7 to feedback.
                if (TextUtils.isEmpty(error))
                    feedback.add(id);
                else
                    errors.add(error);
            }

            // Feedback is posted only when at least one id was applied. A 200 response returns at
            // once. Any other status or an exception falls through to the throw, and the catch
            // below turns it into an entry in errors.
            if (feedback.size() > 0) {
                ProviderFeedback providerFeedback = new ProviderFeedback(feedback);

                try {
                    Response<?> response = AppUtils.createClient(activity).create(ProviderApi.class).submitProviderFeedback(prefs.getAuthorizationHeader(), providerFeedback).execute();

                    if (response.code() == 200)
                        return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                throw new Exception(activity.getString(R.string.tlpmerchant_err_post_providers_failed));
            }
        }
        catch (Exception e) {
            // Records the fetch failure, the feedback failure, or any other exception message.
            errors.add(e.getMessage());
        }
    }

    /**
     * Same flow as syncProviders, using ProductDao, PrdProvider and the product feedback endpoint.
     * Its errors go into the same list.
     */
    public static void syncProducts(Activity activity, MerchantPrefs prefs, ArrayList<String> errors) {

        try {
            ArrayList<Product> products = fetchProducts(activity, prefs);

            if (products == null || products.size() <= 0)
                return;

            ArrayList<Long> feedback = new ArrayList<>();

            for (Product p : products) {
                long productId = p.getProductId();
                String status = p.getStatus().toUpperCase();
                String error = null;

                switch (status) {

                    case "A": // Added.

                        if (!ProductDao.save(activity, p, true))
                            error = "INSERT Product " + productId + " Failed!";
                        break;

                    case "U": // Updated.

                        if (!ProductDao.exists(activity, productId)) {
                            if (!ProductDao.save(activity, p, true))
                                error = "INSERT UPDATED Product " + productId + " Failed!";
                        }
                        else {
                            Uri row = Uri.withAppendedPath(PrdProvider.contentUri, String.valueOf(p.getProductId()));
                            ContentValues values = ProductDao.toContentValues(p, false);
                            boolean updated = activity.getContentResolver().update(row, values, null, null) > 0;

                            if (!updated)
                                error = "UPDATE Product " + productId + " Failed!";
                        }
                        break;

                    case "D": // Deleted.

                        if (ProductDao.exists(activity, productId)) {
                            boolean deleted = ProductDao.deleteById(activity, productId);

                            if (!deleted)
                                error = "DELETE Product " + productId + " Failed!";
                        }
                        break;
                }

                if (TextUtils.isEmpty(error))
                    feedback.add(productId);
                else
                    errors.add(error);
            }

            if (feedback.size() > 0) {
                ProductFeedback productFeedback = new ProductFeedback(feedback);

                try {
                    Response<?> response = AppUtils.createClient(activity).create(ProductApi.class).postProductFeedback(prefs.getAuthorizationHeader(), productFeedback).execute();

                    if (response.code() == 200)
                        return;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                throw new Exception(activity.getString(R.string.tlpmerchant_err_post_products_failed));
            }
        }
        catch (Exception ex) {
            errors.add(ex.getMessage());
        }
    }

    /**
     * Applies logo changes and never reports failure to its caller. A and U download the image and
     * save it as a JPEG print logo file, then report code C. D deletes the local file and reports
     * X. Logos with any other status, or whose download or write fails, get no feedback entry.
     */
    public static void syncLogos(Activity activity, MerchantPrefs prefs) {

        try {
            ArrayList<SyncLogo> logos = fetchLogos(activity, prefs);

            if (logos == null || logos.size() <= 0) {
                return;
            }

            ArrayList<SyncLogo> feedback = new ArrayList<SyncLogo>();

            for (SyncLogo logo : logos) {
                String id = String.valueOf(logo.logoId);
                // Upper-cased so that lowercase status codes match.
                String status = logo.syncStatus.toUpperCase();
                boolean download = false;

                switch (status) {

                    case "A":  // Added.
                    case "U":  // Updated.
                        download = true;
                        break;

                    case "D":  // Deleted.

                        // The result of the delete is not checked, so X is reported even when no
                        // file existed.
                        try {
                            File savedLogo = AppUtils.getPrintLogoFile(activity, id);
                            savedLogo.delete();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        feedback.add(new SyncLogo(logo.logoId, "X"));
                        break;
                }

                if (download) {
                    Bitmap bitmap = null;

                    try {
                        Response<?> response = AppUtils.createClient(activity).create(LogoApi.class).fetchLogo(prefs.getAuthorizationHeader(), id).execute();

                        // The body is decoded directly into a Bitmap. A body that is not a
                        // decodable image leaves bitmap null, so no feedback is added for that
                        // logo.
                        if (response.code() == 200) {
                            InputStream is = ((ResponseBody) response.body()).byteStream();
                            bitmap = BitmapFactory.decodeStream(is);
                        }
                    }
                    catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    if (bitmap != null) {
                        FileOutputStream out = null;

                        try {
                            File saveFile = AppUtils.getPrintLogoFile(activity, id);
                            saveFile.deleteOnExit();
                            out = new FileOutputStream(saveFile);
                            // Quality 100 is the highest JPEG quality setting.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                        }
                        catch (FileNotFoundException fne) {
                            fne.getMessage();
                            // Skips the C entry for this logo and moves on to the next one.
                            continue;
                        }
                        catch (IOException ioe) {
                            ioe.printStackTrace();
                            continue;
                        }

                        // C is reported only once the logo is written, so a failed write is sent
                        // again on the next sync.
                        feedback.add(new SyncLogo(logo.logoId, "C"));
                    }
                }
            }

            // Posts both X and C entries in one call. Any exception is only printed.
            if (feedback.size() > 0) {
                try {
                    Response<?> response = AppUtils.createClient(activity).create(LogoApi.class).uploadLogos(prefs.getAuthorizationHeader(), feedback).execute();
                    response.isSuccessful();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        catch (Exception e1) {
            e1.getMessage();
        }
    }

    @SneakyThrows
    public static void login(Activity activity, MerchantPrefs prefs, LoginCredentials credentials) {

        CodedException error = null;

        try {
            // A null username or password throws here and is reported through the outer catch as a
            // CodedException.
            credentials.username = credentials.username.trim();
            credentials.password = credentials.password.trim();

            //encrypt password
            Encryptor encryptor = Encryptor.getInstance();
            String password = encryptor.encrypt(credentials.password);
            credentials.password = password;

            //SHA-256 to encrypted password
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // getBytes() uses the platform default charset.
            digest.update(password.getBytes());
            final byte[] bytes = digest.digest();

            // Base64.DEFAULT wraps lines and ends with a newline. The 32-byte SHA-256 digest
            // encodes to 44 characters, so only the trailing newline is removed on the next line.
            password = Base64.encodeToString(bytes, Base64.DEFAULT);
            // The separator is used as a regex pattern. For "\n" it matches only that newline.
            password = password.replaceAll(System.getProperty("line.separator"), "");

            try {
                // Password grant. The server receives the Base64 hash, not the encrypted password
                // stored in credentials.
                Response<?> response = AppUtils.createClient(activity).create(TokenApi.class).getToken("password", credentials.username, password).execute();
                BearerToken token;

                if (response.code() == 200) {
                    if ((token = (BearerToken) response.body()) != null) {
                        // The current time in milliseconds, stored next to expires_in.
                        long tokenGetAt = new Date().getTime();
                        // Each put is committed separately, so a failure part-way can leave only
                        // some of the three token values saved.
                        prefs.editor.putLong("viva_token_getat", tokenGetAt);
                        prefs.editor.commit();

                        prefs.editor.putString("viva_auth_token", token.access_token);
                        prefs.editor.commit();

                        prefs.editor.putLong("viva_token_expires_in", token.expires_in);
                        prefs.editor.commit();
                    }
                    else
                        error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
                }
                else
                    error = AppUtils.parseErrorResponse(response);
            }
            catch (Exception e1) {
                e1.printStackTrace();
                error = new CodedException(AppUtils.getErrorMessage(activity, e1));
            }

        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }

        // An empty message is replaced by the generic error text. The original errorCode is kept.
        if (error != null) {
            if (TextUtils.isEmpty(error.getMessage()))
                error = new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));

            throw error;
        }
    }

    @SneakyThrows
    public static Terminal syncTerminal(Activity activity, MerchantPrefs prefs) {

        Terminal terminal = null;
        CodedException error = null;

        try {
            int status;

            try {
                Response<?> response = AppUtils.createClient(activity).create(TerminalApi.class).getTerminal(prefs.getAuthorizationHeader()).execute();

                if ((status = response.code()) == 200) {
                    if ((terminal = (Terminal) response.body()) != null) {
                        // The whole Terminal object is stored as a single JSON string.
                        Gson converter = new Gson();
                        String json = converter.toJson(terminal);

                        prefs.editor.putString("viva_user_terminal", json);
                        prefs.editor.commit();

                        prefs.terminal = terminal;
                    }
                    else {
                        error = new CodedException(activity.getString(R.string.tlpmerchant_err_error_occurred));
                    }
                }
                else {
                    // May return a CodedException with an empty message, which the check below
                    // replaces.
                    error = AppUtils.parseErrorResponse(response);

                    // Rebuilt so that code 401 is always present on an unauthorized response,
                    // whatever code parseErrorResponse set.
                    if (status == 401) {
                        error = new CodedException(401, error.getMessage());
                    }
                }
            }
            catch (Exception e1) {
                e1.printStackTrace();
                error = new CodedException(AppUtils.getErrorMessage(activity, e1));
            }

        } catch (Exception e) {
            e.printStackTrace();
            error = new CodedException(AppUtils.getErrorMessage(activity, e));
        }

        if (error != null) {
            if (TextUtils.isEmpty(error.getMessage())) {
                error = new CodedException(error.errorCode, activity.getString(R.string.tlpmerchant_err_error_occurred));
            }

            throw error;
        }

        return terminal;
    }

    /**
     * The class lock covers only the handoff to runSyncInBackground, not the worker thread itself.
     * Overlap is prevented by the syncThread liveness check.
     */
    public static synchronized void synchronize(final Activity activity, boolean openDialog,  final SyncCallback callback) {

        // showProgress is always true here, so openDialog alone decides whether the progress
        // dialog appears.
        SyncHelper.runSyncInBackground(activity, syncThread, true, openDialog, new AsyncTaskCallback() {

            public Thread createThread(Runnable r) {
                // Storing the thread lets the next call see it alive and answer with onDone.
                return syncThread = new Thread(r);
            }

            public Object[] doSync(MerchantPrefs prefs) throws Exception {

                // Called outside the try below. A terminal failure therefore goes straight to
                // onFailure: it skips providers, products and logos, and does not set data_sync.
                syncTerminal(activity, prefs);

                try {
                    ArrayList<String> errors = new ArrayList<>();

                    // Sync Providers & Products.

                    syncProviders(activity, prefs, errors);
                    syncProducts(activity, prefs, errors);

                    // Sync Logos.

                    syncLogos(activity, prefs);

                    // data_sync is set only once, on the first sync without errors.
                    if (errors.size() == 0) {
                        if (!prefs.isDataSynced()) {
                            prefs.editor.putBoolean("data_sync", true);
                            prefs.editor.commit();
                        }
                        return null;
                    }
                    else {
                        // Error lines are joined with newlines: errors ["a", "b"] give "a\nb\n".
                        String msg = "";
                        for (String e : errors)
                            msg += e + "\n";

                        throw new Exception(msg);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();

                    // Mark as synced when local data already exists.
                    if (!prefs.isDataSynced()
                            && ProviderDao.countRows(activity, null, null) > 0
                            && ProductDao.countRows(activity, null, null) > 0) {
                        prefs.editor.putBoolean("data_sync", true);
                        prefs.editor.commit();
                    }

                    // Rethrown even when data_sync was just set, so the caller still gets onError.
                    throw e;
                }
            }

            // Synchronization is never skipped.
            public boolean isSyncSkipped(MerchantPrefs prefs) {
                return false;
            }

            public void onSuccess(Object... results) {
                if (true) {
                    callback.onComplete();
                }
            }

            public void onFailure(Exception error, boolean showNoConnectionError) {
                if (true) {
                    // The error is passed on unchanged only when the device is offline, or when it
                    // is a CodedException whose code ErrorCode recognizes. The aggregated sync
                    // errors are a plain Exception, so they become the generic syncing-failed
                    // message.
                    if (showNoConnectionError || (error instanceof CodedException && ErrorCode.fromCode(((CodedException)error).errorCode) != null)) {
                        callback.onError(error);
                    }
                    else {
                        callback.onError(new Exception(activity.getString(R.string.tlpmerchant_err_syncing_failed)));
                    }
                }
            }

            // A sync is already running; no new work starts.
            public void onAlreadyRunning() {
                if (true) {
                    callback.onDone();
                }
            }

            public void onFinished() {
                // Cleared on the worker thread, so a new sync can start even before onComplete or
                // onError runs.
                syncThread = null;
            }
        });
    }

    /**
     * The contract runSyncInBackground drives. It decides how the thread is created, does the
     * blocking work in doSync, and receives exactly one of onSuccess, onFailure or
     * onAlreadyRunning for each started attempt.
     */
    public interface AsyncTaskCallback {

        Thread createThread(Runnable r);

        Object[] doSync(MerchantPrefs prefs) throws Exception;

        boolean isSyncSkipped(MerchantPrefs prefs);

        void onSuccess(Object... results);

        void onFailure(Exception error, boolean showNoConnectionError);

        void onAlreadyRunning();

        void onFinished();
    }

    /**
     * Public fields with no constructor, so unset fields stay null.
     */
    public static class PhoneValidationHolder {
        public Identification identification;
        public PhoneIdentityValidation phoneIdentityValidation;
    }

    /**
     * id is a nullable Integer while quantity and authenticationType are primitives that default
     * to 0.
     */
    public static class BillPaymentRequest {
        public Product product;
        public int quantity;
        public String reference;
        public Integer id;
        public double amount;
        public String note;
        public PaymentMethod paymentMethod;
        public int authenticationType;
        public String identity1, identity2;
    }

    /**
     * Public fields with no constructor. Object fields start null and numeric fields start at 0.
     */
    public static class SaleRequest {
        public Product product;
        public PaymentMethod paymentMethod;
        public int id;
        public String reference;
        public String description;
        public Transaction2.TransactionType transactionType;
        public ArrayList<ProductXML> productXml;
        public Service service;
        public Identification identification;
        public ArrayList<ProductFeature> productFeatures;
        public int quantity;
        public String phoneNumber, transNumber;
    }

    public static class VerificationHolder {
        public PhoneIdentity phoneIdentity;
        public Identification identification;
    }

    /**
     * login trims username and password in place and overwrites password with its encrypted form,
     * so the object cannot be reused with the plain password.
     */
    public static class LoginCredentials {
        public String username, password, activationCode;

        public LoginCredentials(String username, String password, String activationCode) {
            this.username = username;
            this.password = password;
            this.activationCode = activationCode;
        }
    }
}

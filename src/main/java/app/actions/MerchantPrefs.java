/*
 * Reads and writes the merchant's sign-in state through one process-wide instance bound to the
 * application context. Values come from fixed preference keys, defaulting to empty or false. The
 * terminal is parsed from stored JSON once and then kept in memory. Setters write through one
 * shared editor and commit synchronously.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quadatro.vivamerchant.models.Terminal;

/**
 * The merchant's session and terminal, kept in the default SharedPreferences.
 */
public final class MerchantPrefs
{
    private static MerchantPrefs instance;

    public final Context context;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;
    public Terminal terminal;

    private MerchantPrefs(Context context)
    {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Every setter uses this one editor and commits its own change.
        editor = prefs.edit();
    }

    public static synchronized MerchantPrefs getInstance(Context context)
    {
        Context app = context.getApplicationContext();
        // The instance is rebuilt when a different application context arrives, so callers may
        // pass any context.
        if (instance == null || instance.context != app)
        {
            instance = new MerchantPrefs(app);
        }
        return instance;
    }

    public String getUser()
    {
        return prefs.getString("viva_user", "");
    }

    public String getDeviceSerial(Context context)
    {
        String serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or empty ANDROID_ID falls back to Build.SERIAL.
        return TextUtils.isEmpty(serial) ? Build.SERIAL : serial;
    }

    public String getAccessToken()
    {
        return prefs.getString("viva_auth_token", "");
    }

    public String getAuthorizationHeader()
    {
        // With no stored token, this yields "Bearer " alone.
        return "Bearer " + getAccessToken();
    }

    public String getEncryptedPassword()
    {
        return prefs.getString("viva_pass_enc", "");
    }

    /**
     * Keeps the encrypted password encrypted once more: the value every request sends as its
     * password header.
     */
    public void setPassword(String encryptedPassword) throws Exception
    {
        // Stored under a separate key from the one getEncryptedPassword reads. commit writes
        // before returning.
        editor.putString("viva_pass_aes_has_double_enc", Encryptor.getInstance().encrypt(encryptedPassword));
        editor.commit();
    }

    public Terminal getTerminal()
    {
        if (terminal == null)
        {
            // Gson returns null for a missing entry, so the lookup repeats until a terminal is
            // stored. Once parsed, the stored JSON is not read again.
            terminal = new Gson().fromJson(prefs.getString("viva_user_terminal", null), Terminal.class);
        }
        return terminal;
    }

    public boolean isDataSynced()
    {
        return prefs.getBoolean("data_sync", false);
    }

    public boolean isValidated()
    {
        return prefs.getBoolean("viva_user_is_validate", false);
    }

    public boolean isLoggedIn()
    {
        return prefs.getBoolean("viva_user_is_logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn)
    {
        editor.putBoolean("viva_user_is_logged_in", loggedIn);
        editor.commit();
    }
}

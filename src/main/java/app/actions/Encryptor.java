package app.actions;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The symmetric cipher the merchant server expects for passwords, card numbers and PIN codes:
 * AES (ECB, PKCS5 padding) under the app's key, carried as Base64 text without line breaks.
 * The same text always gives the same cipher text, so encrypted values can be compared.
 */
public final class Encryptor
{
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "VivaMerchantKey1".getBytes(StandardCharsets.UTF_8);

    private static Encryptor instance;

    private final SecretKeySpec key = new SecretKeySpec(KEY, "AES");

    public static synchronized Encryptor getInstance()
    {
        if (instance == null)
        {
            instance = new Encryptor();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception
    {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}

/*
 * Encrypts and decrypts strings with AES through the JCE, using the key string's bytes as the key
 * and Base64 text for ciphertext. encrypt and decrypt invert each other when built with the same
 * key, and both return an empty string for null or empty input or when any step throws.
 */
package app.settings;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES暗号化/復号クラス
 */
public class AesCipher {
    public static String keyAlgorithm = "AES";
    public static String transformation = "AES";
    public String key;

    public AesCipher(String key) {
        this.key = key;
    }

    /**
     * 暗号化
     */
    public String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        if (plain.isEmpty()) {
            return "";
        }

        String encoded = "";
        try {
            // The key string's byte length must be a valid AES key size of 16, 24 or 32 bytes, or
            // init throws and the result is empty.
            Key keySpec = new SecretKeySpec(key.getBytes(), keyAlgorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            byte[] encrypted = cipher.doFinal(plain.getBytes());
            encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) { }
        return encoded;
    }

    /**
     * 復号
     */
    public String decrypt(String encoded) {
        if (encoded == null) {
            return "";
        }
        if (encoded.isEmpty()) {
            return "";
        }
        
        String plain = "";
        try {
            Key keySpec = new SecretKeySpec(key.getBytes(), keyAlgorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Decoding comes before doFinal, so input that is not valid Base64 or not a whole
            // number of cipher blocks also ends in an empty string.
            byte[] decBytes = Base64.decode(encoded, Base64.DEFAULT);
            byte[] plainBytes = cipher.doFinal(decBytes);
            plain = new String(plainBytes);
        } catch (Exception e) { }
        return plain;
    }
}

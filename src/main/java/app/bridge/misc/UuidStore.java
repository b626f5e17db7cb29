/*
 * Keeps one identifier string encrypted in the "user_data" preferences: page script sets or clears
 * it through SaveUUID, and getUuid reads it and decrypts it with the same AesCipher. Both sides
 * use ConfigKey.identifier.storageKey as the preference name, and the cipher is built from that
 * same key.
 */
package app.bridge.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;

import app.bridge.ServerEnvironment;
import app.settings.AesCipher;
import app.settings.ConfigKey;
import app.settings.PreferenceStore;

public class UuidStore {
    public PreferenceStore prefs;
    public AesCipher cipher = new AesCipher(ConfigKey.identifier.storageKey);

    public UuidStore(Context context) {
        this.prefs = new PreferenceStore(context, "user_data");
    }

    @JavascriptInterface
    public void SaveUUID(String uuid) {
        // A null or empty uuid deletes the stored entry instead of saving anything.
        if (uuid == null) {
            prefs.removeKey(ConfigKey.identifier.storageKey);
            return;
        }

        if (uuid.isEmpty()) {
            prefs.removeKey(ConfigKey.identifier.storageKey);
            return;
        }

        String ciphertext = cipher.encrypt(uuid);
        ConfigKey key = ConfigKey.identifier;
        SharedPreferences.Editor editor = prefs.preferences.edit();
        editor.putString(key.storageKey, ciphertext);
        // apply() writes to disk asynchronously, but later reads through the same preferences
        // object see the new value at once.
        editor.apply();
        // The ciphertext is also passed to c.c.a.a_2.a under "user_data." plus the storage key,
        // the same call LogBridge.SetKey uses for unparsed values.
        c.c.a.a_2.a(prefs.name + "." + key.storageKey, ciphertext);
    }

    public String getUuid() {
        ConfigKey key = ConfigKey.identifier;
        SharedPreferences preferences = prefs.preferences;
        String storageKey = key.storageKey;

        // The fallback value depends on which key is read
        String defaultValue;
        // key is fixed to ConfigKey.identifier, so only one branch is ever taken, chosen by that
        // constant's position in ConfigKey; positions other than 1 to 4 give an empty default.
        switch (key.ordinal()) {
            case 1:
                defaultValue = ServerEnvironment.production.appUrls[0];
                break;
            case 2:
                defaultValue = ServerEnvironment.production.apiUrls[0];
                break;
            case 3:
                defaultValue = ServerEnvironment.production.resourceUrls[0];
                break;
            case 4:
                defaultValue = ServerEnvironment.production.resourceUrls[0];
                break;
            default:
                defaultValue = "";
                break;
        }

        // With nothing stored, the chosen default is passed to decrypt as if it were ciphertext.
        String ciphertext = preferences.getString(storageKey, defaultValue);

        return cipher.decrypt(ciphertext);
    }
}

/*
 * Wraps one private SharedPreferences file and passes its entries to a_2.a under name-prefixed
 * keys. On construction every stored entry goes out as "name.key" with its toString value;
 * removeKey deletes a key with apply, which writes asynchronously, then passes an empty string for
 * that prefixed key.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import c.c.a.a_2;

import java.util.Map;

public final class PreferenceStore {
    public final String name;
    public SharedPreferences preferences;
    
    /**
     * 初期化メソッド
     * @param context コンテキスト
     * @param name SharedPrefarencesに付与するカスタム名
     */
    public PreferenceStore(Context context, String name) {
        this.name = name;
        // SharedPreferencesインスタンス取得
        preferences = context.getApplicationContext()
            .getSharedPreferences(name, Context.MODE_PRIVATE);

        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            String key = this.name + "." + entry.getKey();
            String value = entry.getValue().toString();
            a_2.a(key, value);
        }
    }

    /**
     * 指定したキーを削除
     * @param key SharedPreferenceへのkey
     */
    public void removeKey(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
        a_2.a(this.name + "." + key, "");
    } 
}

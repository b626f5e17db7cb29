/*
 * Builds the JavaScript that AppWebViewClient injects into each page. The constructor has
 * ScriptLoader read the raw script resource on the calling thread and fill in device details. The
 * first buildScript call takes that text. Every call then fills in the game server, resource
 * server and UUID on a fresh copy, so the stored script keeps those placeholders and each call
 * reflects the current UUID.
 */
package app.webview;

import android.app.ActivityManager;
import android.content.res.Resources;
import android.os.Build;

import app.bridge.misc.UuidStore;
import app.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.quasara.paletteparade.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ScriptBuilder {

    // javascript insertion statement.
    public String script;
    public String gameUrl;
    public String resourceUrl;

    /**
     * Read on every buildScript call, so a changed UUID shows up in later injections.
     */
    public UuidStore uuid;

    /**
     * run() is called directly rather than start(), so the resource is read and filled in before
     * the constructor returns.
     */
    public ScriptBuilder(ScriptConfig config) {
        loader = new ScriptLoader(config);
        gameUrl = config.gameUrl;
        resourceUrl = config.resourceUrl;
        uuid = config.uuid;
        script = "";

        AppUtils.logDebug("Game URL: " + gameUrl);
        AppUtils.logDebug("Resource URL: " + resourceUrl);

        // スクリプトファイルの読み込み (同期実行)
        loader.run();
    }

    /**
     * Though a Thread, ScriptBuilder runs it on the caller's thread. Its script field holds the
     * result.
     */
    static class ScriptLoader extends Thread {
        public final String provider;
        public final String networkType;
        public int[] notificationIds;
        public String script;
        public final ActivityManager.MemoryInfo memoryInfo;
        public Resources res;

        public ScriptLoader(ScriptConfig config) {
            script = "";

            res = config.resources;

            provider = config.provider;
            networkType = config.networkType;
            notificationIds = config.notificationIds;
            memoryInfo = config.memoryInfo;
        }

        @Override
        public void run() {
            InputStream in_s = res.openRawResource(R.raw.in_app_scripts);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in_s));
            String str = "";

            try {
                // Lines are appended with no separator, so the resource's lines end up as one line
                // of script.
                str = reader.readLine();
                if (str != null) {
                    script += str;
                }
                while (str != null) {
                    str = reader.readLine();
                    if (str != null) {
                        script += str;
                    }
                }

            } catch (IOException e) {
                AppUtils.logError(e.getLocalizedMessage());
                AppUtils.logException(e);
                // On a read error the method returns before substitution and leaves whatever was
                // read with its placeholders.
                return;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    AppUtils.logError(e.getLocalizedMessage());
                    AppUtils.logException(e);
                }
            }

            // A null array becomes [] and null memory info becomes {}, so their placeholders
            // always get valid JSON.
            JSONArray ids = new JSONArray();
            if (notificationIds != null) {
                for (int id : notificationIds) {
                    ids.put(id);
                }
            }
            JSONObject memory = new JSONObject();
            if (memoryInfo != null) {
                try {
                    memory.put("availMem", memoryInfo.availMem);
                    memory.put("lowMemory", memoryInfo.lowMemory);
                    memory.put("threshold", memoryInfo.threshold);
                    memory.put("totalMem", memoryInfo.totalMem);
                } catch (JSONException e) {
                    AppUtils.logError(e.getLocalizedMessage());
                    AppUtils.logException(e);
                }
            }
            // replaceAll treats each placeholder as a regex, and these letters and underscores
            // match literally. Values are quoted as JavaScript strings, and a null provider
            // becomes "null" through string concatenation. The two JSON values go in unquoted.
            script = script.replaceAll("ANDROID_OS_VERSION", "\"" + Build.VERSION.RELEASE + "\"")
                    .replaceAll("ANDROID_PROVIDER", "\"" + provider + "\"")
                    .replaceAll("ANDROID_APP_VERSION", "\"1.2.0\"")
                    .replaceAll("ANDROID_MODEL_NAME", "\"" + Build.MODEL + "\"")
                    .replaceAll("ANDROID_NETWORK_TYPE", "\"" + networkType + "\"")
                    .replaceAll("ANDROID_OPEN_NOTIFICATION_LIST", ids.toString())
                    .replaceAll("ANDROID_MEMORY_INFO", memory.toString());
        }

        public static String getScript(ScriptLoader loader) {
            return loader.script;
        }
    }

    public ScriptLoader loader;

    // 読み込んだスクリプトにサーバ情報とUUIDを埋め込んで返す
    public String buildScript() {

        // loader is non-null only until the first call. After that, script holds the loaded text.
        if (loader != null) {
            // 読み込み完了をwait
            try {
                // join returns at once when the thread was never started, as with the direct run()
                // call.
                loader.join();
            } catch (InterruptedException e) {
                AppUtils.logError(e.getLocalizedMessage());
                AppUtils.logException(e);
            }

            // 読み込み済みのスクリプトを取得
            script = ScriptLoader.getScript(loader);

            loader = null;
        }

        // ゲームサーバを設定
        String serverScript = script.replaceAll("ANDROID_GAME_SERVER", "\"" + gameUrl + "\"")
                .replaceAll("ANDROID_RESOURCE_SERVER", "\"" + resourceUrl + "\"");
        // Without a UuidStore the placeholder still becomes a quoted string, so no raw token
        // reaches the page.
        if (uuid != null) {
            serverScript = serverScript.replaceAll("ANDROID_GAME_UUID", "\"" + uuid.getUuid() + "\"");
        } else {
            serverScript = serverScript.replaceAll("ANDROID_GAME_UUID", "\"" + "" + "\"");
        }

        return serverScript;
    }

    /**
     * The constructors copy its fields, so later reassignments don't reach an existing builder.
     */
    public static class ScriptConfig {
        public Resources resources;
        public String provider;
        public String networkType;
        public String gameUrl;
        public String resourceUrl;
        public int[] notificationIds;
        public UuidStore uuid;
        public ActivityManager.MemoryInfo memoryInfo;
    }
}

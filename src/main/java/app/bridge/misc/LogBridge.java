/*
 * Lets page script write log lines, record script errors, force a crash and attach keys or a user
 * identifier, through the a_2 class and the object returned by a_2.w().g. ReportError wraps a
 * script error in a JavaScriptException whose stack starts with a synthetic frame for the script
 * location, followed by the current Java stack. Throughout the class, a_2.v() is called before
 * each a_2.w() access.
 */
package app.bridge.misc;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import c.c.a.a_2;
import c.c.a.c.S;
import c.c.a.c.Y;
import c.c.a.c.p;

import app.webview.error.JavaScriptException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LogBridge {

    @JavascriptInterface
    public void Log(String message) {
        a_2.a(Log.INFO, "JavaScript", message);
    }

    @JavascriptInterface
    public void ReportError(String filename, String message, String stack) {
        a_2.a(Log.ERROR, "JavaScript", filename + ": " + message + "\n" + stack);
        List<StackTraceElement> javaStack = new ArrayList<>();
        javaStack.add(new StackTraceElement("", "", "[JavaScript] " + filename + ": " + message, 0));
        javaStack.addAll(Arrays.asList(Thread.currentThread().getStackTrace()));

        Throwable exception = new JavaScriptException(filename, message, stack);
        exception.setStackTrace(javaStack.toArray(new StackTraceElement[javaStack.size()]));

        a_2.v();
        a_2.w().g.a(exception);
    }

    @JavascriptInterface
    public void ForceCrash(String filename, String message, String stack) {
        a_2.a(Log.ERROR, "JavaScript", filename + ": " + message + "\n" + stack);

        final JavaScriptException exception = new JavaScriptException(filename, message, stack);

        Handler handler = new Handler(Looper.getMainLooper());
        // The exception goes to RethrowRunnable, which runs later on the main looper rather than
        // on the bridge thread that called ForceCrash.
        handler.post(new RethrowRunnable(exception));
    }

    @JavascriptInterface
    public void SetKey(String key, String type, String value) {
        // type selects the value parser; a null type throws NullPointerException from the string
        // switch, and any unlisted type such as "string" stores the value unparsed.
        switch (type) {
            case "int":
                // Integer.valueOf and Float.valueOf throw NumberFormatException on bad text such
                // as "1.5" for int, while Boolean.valueOf never throws and turns anything but a
                // case-insensitive "true" into false.
                int intValue = Integer.valueOf(value);
                a_2.v();
                a_2.w().g.a(key, intValue);
                break;
            case "float":
                float floatValue = Float.valueOf(value);
                a_2.v();
                a_2.w().g.a(key, floatValue);
                break;
            case "boolean":
                boolean boolValue = Boolean.valueOf(value);
                a_2.v();
                a_2.w().g.a(key, boolValue);
                break;
            default:
                a_2.a(key, value);
        }
    }

    // Sets the user identifier directly on the crash reporter's core
    @JavascriptInterface
    public void SetUserIdentifer(String identifier) {
        a_2.v();
        Y core = a_2.w().g;

        // The identifier is left unchanged when core.q is true or Y.a returns false.
        if (core.q || !Y.a("prior to setting user data.")) {
            return;
        }

        core.m_2 = Y.c(identifier);
        S backgroundWorker = core.l;
        String userId = core.m_2;
        String userName = core.o;
        String userEmail = core.n_2;
        // The stored m_2, together with o and n_2, is handed to a p task queued on the k_2 of
        // core.l.
        backgroundWorker.k_2.a(new p(backgroundWorker, userId, userName, userEmail));
    }

}

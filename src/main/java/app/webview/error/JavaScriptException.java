/*
 * Throwable for a JavaScript error; its message is "[JavaScript] name: message" followed by the
 * stack trace on a new line.
 */
package app.webview.error;

public final class JavaScriptException extends Throwable {
    public JavaScriptException(String name, String message, String stackTrace) {
        super("[JavaScript] " + name + ": " + message + "\n" + stackTrace);
    }
}

/*
 * Drives a WebView page through script injection, resource interception and failure handling. Each
 * page start hides the view and injects the ScriptBuilder script. Each page finish injects it
 * again, shows the view and completes the request opened at start. Requests for the resource
 * server go to ResourceController, and a null answer lets WebView load the resource itself. A
 * main-frame error is logged as a WebResourceException, the failure page is loaded and the
 * FatalErrorListener is notified.
 */
package app.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util.AppUtils;
import app.webview.error.RenderProcessGoneException;
import app.webview.error.WebResourceException;

import c.e.a.a.g.e.G;
import c.e.a.a.g.e.Ya;
import c.e.a.a.g.e.fa;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AppWebViewClient extends WebViewClient {

    /**
     * Called after every main-frame error with no null check, so ClientConfig.callback must be
     * set.
     */
    public FatalErrorListener errorCallback;
    public ScriptBuilder scriptInjector;
    /**
     * Shared between callbacks: set at each page start when c.e.b.h.a_2.b() gives non-null, then
     * used once and nulled by onPageFinished or a main-frame error, whichever runs first.
     */
    public c.e.b.h.b.a_2 pendingRequest;
    public ResourceController resourceController;

    /**
     * ClientConfig extends ScriptConfig, so one object configures both. cacheDir is the cache base
     * directory and resourceUrl the server that is intercepted.
     */
    public AppWebViewClient(ClientConfig config) {
        errorCallback = config.callback;
        resourceController = new ResourceController(config.resourceUrl, config.cacheDir);
        scriptInjector = new ScriptBuilder(config);
        pendingRequest = null;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // 計測開始
        c.e.b.h.a_2 parent = c.e.b.h.a_2.b();

        // Tracing is skipped when no parent is returned, and every later trace use checks for
        // null.
        final Trace trace = null != parent ? Trace.a("onPageFinished") : null;
        if (null != trace) trace.start();

        // The base callback, showing the view and stopping the trace all wait for the script's
        // result callback, so the page appears only after the injected script has run.
        view.evaluateJavascript(scriptInjector.buildScript(), result -> {
            super.onPageFinished(view, url);
            view.setVisibility(View.VISIBLE);
            // 計測終了
            if (null != trace) trace.stop();
            if (pendingRequest != null) {
                pendingRequest.a();
                pendingRequest = null;
            }
        });
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        // 計測開始
        c.e.b.h.a_2 parent = c.e.b.h.a_2.b();
        final Trace trace = null != parent ? Trace.a("onPageStarted") : null;

        // A new page start replaces any earlier pending request without calling a() on it.
        pendingRequest = null != parent ? new c.e.b.h.b.a_2(url, "GET", c.e.b.h.a.c_2.b(), new G()) : null;

        if (null != trace) trace.start();

        // HTTP計測の開始時刻を記録
        if (pendingRequest != null) {
            pendingRequest.b.a();
            pendingRequest.a.b(pendingRequest.b.a);
        }

        // Stays hidden until onPageFinished's script callback makes it visible again.
        view.setVisibility(View.INVISIBLE);
        view.evaluateJavascript(scriptInjector.buildScript(), result -> {
            super.onPageStarted(view, url, favicon);
            // 計測終了
            if (null != trace) trace.stop();
        });
    }

    /**
     * On API 23 and later WebView calls the request-based overload below. That overload doesn't
     * call super, so this one runs only on older versions, for errors of the main resource.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String desc, String failingUrl) {
        AppUtils.logError(String.format(Locale.JAPAN, "errorCode:%1$d, %2$s, %3$s", errorCode, desc, failingUrl));

        if (pendingRequest != null) {
            Ya.a_2 builder = pendingRequest.a.d;
            builder.g();
            fa.a((fa) builder.b, errorCode);
            pendingRequest.a();
            pendingRequest = null;
        }

        List<StackTraceElement> st = new ArrayList<>();
        // An extra top frame puts the failing URL, description and code where crash logs show them
        // first, ahead of the current thread's frames.
        st.add(new StackTraceElement("", failingUrl, desc, errorCode));
        st.addAll(Arrays.asList(Thread.currentThread().getStackTrace()));

        Throwable e = new WebResourceException(errorCode, desc, failingUrl);
        e.setStackTrace(st.toArray(new StackTraceElement[st.size()]));
        AppUtils.logException(e);
        // The failure page replaces the broken one before the listener is told.
        view.loadUrl("file:///android_asset/failure/fatal-index.html");
        errorCallback.onFatalError();
    }

    @TargetApi(26)
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        RenderProcessGoneException error = new RenderProcessGoneException(detail);
        c.c.a.a_2.v();
        c.c.a.a_2.w().g.a(error);
        // Returning false reports the render-process loss as unhandled, so the app goes down with
        // it.
        return false;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        final Trace trace = Trace.a("WebViewClient.shouldInterceptRequest");
        trace.start();

        if (resourceController == null) {
            AppUtils.logWarning("[WebViewClient] ResourceController is null.");
            trace.stop();
            return null;
        }

        // A null return lets WebView fetch the request itself. Only resource-server URLs with a
        // positive version are answered here.
        if (!resourceController.isServerRequest(request)) {
            trace.stop();
            return null;
        }

        WebResourceResponse response;
        try {
            response = resourceController.resolveRequest(request);
        } catch (Throwable ex) {
            AppUtils.logException(ex);

            // On any failure the base class answer is used, which by default is null.
            WebResourceResponse fallback = super.shouldInterceptRequest(view, request);
            trace.stop();
            return fallback;
        }
        trace.stop();
        return response;
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Same completion as the other overload: record the code, finish once, clear. Only the page
        // itself ends the page's request; a failed image or script leaves the page shown.
        if (pendingRequest != null && request.isForMainFrame()) {
            pendingRequest.a(error.getErrorCode());
            pendingRequest.a();
            pendingRequest = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String errorDescription = "" + error.getDescription();
            AppUtils.logError("");
            AppUtils.logError(errorDescription);
        }

        // Here the first stack frame carries the request method where the other overload puts the
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<StackTraceElement> st = new ArrayList<>();
            st.add(new StackTraceElement("", request.getMethod(), error.getDescription().toString(), error.getErrorCode()));
            st.addAll(Arrays.asList(Thread.currentThread().getStackTrace()));

            Throwable e = new WebResourceException(request, error);
            e.setStackTrace(st.toArray(new StackTraceElement[st.size()]));
            AppUtils.logException(e);
        }
        // Subresource failures are only logged. Only a main-frame failure swaps in the failure
        // page and notifies the listener.
        if (request.isForMainFrame()) {
            view.loadUrl("file:///android_asset/failure/fatal-index.html");
            errorCallback.onFatalError();
        }
    }

    /**
     * Holds the inherited script settings plus the cache directory and listener. AppWebViewClient
     * reads it only in its constructor.
     */
    final static class ClientConfig extends ScriptBuilder.ScriptConfig {
        public String cacheDir;
        public FatalErrorListener callback;

        public ClientConfig() {}
    }
}

// Stand-in for the performance-tracing trace: logs its start, stop, metrics and attributes.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public final class Trace {
    public static final String TAG = "PerfTrace";

    private final String name;
    private long startTime;

    private Trace(String name) {
        this.name = name;
    }

    /** A new trace under the given name. */
    public static Trace a(String name) {
        return new Trace(name);
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        Log.i(TAG, "trace " + name + " start");
    }

    public void stop() {
        Log.i(TAG, "trace " + name + " stop after " + (SystemClock.elapsedRealtime() - startTime) + " ms");
    }

    public void putMetric(String metricName, long value) {
        Log.i(TAG, "trace " + name + " metric " + metricName + " = " + value);
    }

    public void putAttribute(String attributeName, String value) {
        // Only logs the pair; unlike Firebase Performance, it neither validates nor keeps the
        // attribute on the trace.
        Log.i(TAG, "trace " + name + " attribute " + attributeName + " = " + value);
    }
}

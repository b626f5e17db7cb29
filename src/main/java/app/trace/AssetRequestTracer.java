/*
 * Records one asset request in a Firebase Performance Trace. setContentSize stores the size as
 * both an attribute and a metric, setCacheHit stores a true/false attribute, and stopTrace adds a
 * speed metric and then stops the trace. When trace is null each method skips its trace calls, but
 * setContentSize still keeps the size. lastTime is only read and reset here, so it must be set
 * from outside on the SystemClock.elapsedRealtime() clock that stopTrace compares it with.
 */
package app.trace;

import android.os.SystemClock;

import com.google.firebase.perf.metrics.Trace;

/**
 * Performanceロギング用です。
 */
public final class AssetRequestTracer {
    /**
     * Chosen once when the object is created; while it is null, no metric or attribute is ever
     * recorded.
     */
    public final Trace trace = c.e.b.h.a_2.b() != null ?
            Trace.a("request_from_assets_file") :
            null;

    public long lastTime;
    public long contentSize = 0;

    private enum MetricName {
        ContentGetSpeed("ContentGetSpeed"),
        ContentSize("ContentSize");

        public final String metricName;

        MetricName(final String metricName) {
            this.metricName = metricName;
        }
    }

    private enum AttributeName {
        ContentSize("ContentSize"),
        CacheIsHit("CacheIsHit");

        public final String attributeName;

        AttributeName(final String attributeName) {
            this.attributeName = attributeName;
        }
    }

    public void stopTrace() {
        if (trace == null) {
            return;
        }

        final long now = SystemClock.elapsedRealtime();
        final long lastTime = this.lastTime;

        // Reports only when lastTime is earlier than now and a size was set, which also rules out
        // division by zero. For example, 100 bytes over 20 ms stores 5 (bytes per millisecond).
        if (lastTime < now && this.contentSize > 0) {
            this.lastTime = 0L;
            // Integer division truncates: 100 bytes over 30 ms gives 3. lastTime was already
            // cleared to 0 above, before the metric is written.
            final long contentGetSpeed = this.contentSize / (now - lastTime);
            trace.putMetric(MetricName.ContentGetSpeed.metricName, contentGetSpeed);
        }

        trace.stop();
    }

    public void setContentSize(final long contentSize) {
        final String attributeName = AttributeName.ContentSize.attributeName;
        final String attributeValue = String.valueOf(contentSize);
        if (trace != null) {
            trace.putAttribute(attributeName, attributeValue);
        }

        final String metricName = MetricName.ContentSize.metricName;
        if (trace != null) {
            trace.putMetric(metricName, contentSize);
        }

        this.contentSize = contentSize;
    }

    public void setCacheHit(final boolean isHit) {
        final String attributeName = AttributeName.CacheIsHit.attributeName;
        final String attributeValue = String.valueOf(isHit);
        if (trace != null) {
            trace.putAttribute(attributeName, attributeValue);
        }
    }


}

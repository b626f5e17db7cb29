/*
 * Orders JobInfo objects by ascending job id; arguments that are not JobInfo fail with
 * ClassCastException.
 */
package app.bridge;

import android.app.job.JobInfo;

import java.util.Comparator;

public final class JobIdComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        final JobInfo l = (JobInfo) lhs;
        final JobInfo r = (JobInfo) rhs;

        return l.getId() - r.getId();
    }
}

// The host's (Android JobScheduler's) part for the launcher and tests: runs the pending jobs as the system does when their time comes.
package jp.co.quasara.canvasjpdev.host;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ClipData;
import android.content.Context;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

public final class JobRunner {

    private JobRunner() {
    }

    /**
     * Runs each job pending now once, in its JobService with its id and extras. A job that finishes
     * is no longer pending; one that asks to be rescheduled or is still working stays. Jobs
     * scheduled meanwhile wait for the next call. Returns how many ran.
     */
    public static int runDueJobs(Context context) {
        final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int ran = 0;
        for (final JobInfo job : new ArrayList<>(scheduler.getAllPendingJobs())) {
            final Class<? extends JobService> serviceClass;
            try {
                serviceClass = Class.forName(job.getService().getClassName()).asSubclass(JobService.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            final ServiceController<? extends JobService> controller = Robolectric.buildService(serviceClass).create();
            final JobService service = controller.get();
            final JobParameters params = ReflectionHelpers.callConstructor(JobParameters.class,
                    from(IBinder.class, null), from(String.class, null), from(int.class, job.getId()),
                    from(PersistableBundle.class, job.getExtras()), from(Bundle.class, job.getTransientExtras()),
                    from(ClipData.class, null), from(int.class, 0), from(boolean.class, false),
                    from(boolean.class, false), from(boolean.class, false), from(Uri[].class, null),
                    from(String[].class, null), from(Network.class, null));
            final boolean working = service.onStartJob(params);
            final ShadowJobService shadow = Shadow.extract(service);
            if (shadow.getIsJobFinished() ? !shadow.getIsRescheduleNeeded() : !working) {
                scheduler.cancel(job.getId());
            }
            controller.destroy();
            ran++;
        }
        return ran;
    }
}

/*
 * Reports whether client uploads can go through the job scheduler and schedules the upload job for
 * UploadJobService.
 */
package analytics;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;

/** Schedules uploads through the platform job scheduler. */
public final class JobSchedulerManager extends Component {
    public static final int JOB_ID = 119;
    public JobScheduler jobScheduler;

    public JobSchedulerManager(AnalyticsContext host) {
        super(host);
    }

    public com.google.android.gms.internal.measurement.v3_2 getUploadState() {
        // A missing scheduler wins over the flag; the flag is checked second, with a manifest
        // boolean overriding its default of false.
        if (jobScheduler == null) return com.google.android.gms.internal.measurement.v3_2.MISSING_JOB_SCHEDULER;
        if (!host.identity.isEnabled(null, Flags.clientUpload)) {
            return com.google.android.gms.internal.measurement.v3_2.NOT_ENABLED_IN_MANIFEST;
        }
        return com.google.android.gms.internal.measurement.v3_2.CLIENT_UPLOAD_ELIGIBLE;
    }

    public void scheduleUpload(Long delayMillis) {
        // Every job uses id 119, so scheduling again replaces a pending upload job; it runs on a
        // network of any type.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(host.appContext, UploadJobService.class))
                .setMinimumLatency(delayMillis).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
    }
}

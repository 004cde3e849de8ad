// Stand-in for datatransport's JobInfoSchedulerService: a JobService whose upload finishes at once.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import org.apache.tika.parser.external.a_2;

public class JobInfoSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // No backend to upload to: the job reports itself finished on the main thread.
        new Handler(Looper.getMainLooper()).post(new a_2(22, this, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}

package analytics;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Handler;
import android.os.Looper;
import app.dispatch2.MultiTaskRunnable;
import jobs.JobServiceHolder;

/** The upload job: reports the job finished once the upload request has been handled. */
public class UploadJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new Handler(Looper.getMainLooper()).post(new MultiTaskRunnable(14, new JobServiceHolder(this), params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public void onJobFinished(JobParameters params) {
        jobFinished(params, false);
    }
}

/*
 * Job that shows an "Internet connected" toast when it starts.
 */
package com.renrebex.jamboss.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.widget.Toast;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NotificationJobService extends JobService
{

    @Override
    public boolean onStartJob(JobParameters params)
    {
        Toast.makeText(this, "Internet connected", Toast.LENGTH_SHORT).show();
        // Returning false signals that the work is finished on return, so jobFinished is not
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params)
    {
        // Returning false asks the system not to reschedule the job when it is stopped.
        return false;
    }


}

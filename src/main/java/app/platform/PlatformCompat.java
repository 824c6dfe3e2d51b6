/*
 * Places a channel in the "contents" group, enqueues work for a job, and applies font variation
 * settings to a paint.
 */
package app.platform;

import android.app.NotificationChannel;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.graphics.Paint;

public final class PlatformCompat {
    public static void setChannelGroupContents(NotificationChannel channel) {
        // The group id must match the one created in d0_2.b, or the channel refers to a missing
        // group.
        channel.setGroup("contents");
    }

    public static void enqueueWork(JobScheduler scheduler, JobInfo jobInfo, JobWorkItem workItem) {
        scheduler.enqueue(jobInfo, workItem);
    }

    public static void setFontVariation(Paint paint, String variation) {
        paint.setFontVariationSettings(variation);
    }
}

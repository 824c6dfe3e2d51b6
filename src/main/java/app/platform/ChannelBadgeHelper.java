/*
 * Creates a job work item from an intent, or turns on badges for a notification channel.
 */
package app.platform;

import android.app.NotificationChannel;
import android.app.job.JobWorkItem;
import android.content.Intent;

public final class ChannelBadgeHelper {
    public static JobWorkItem createWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static void setShowBadgeEnabled(NotificationChannel channel) {
        // Always true; there is no way to disable badges here.
        channel.setShowBadge(true);
    }
}

/*
 * Posts one ongoing notification whose tap opens ClearMemoryActivity with the
 * notification_from_click extra set. getInstance lazily creates a singleton that holds no state.
 * showNotificationTool does all its work with the context it is given. Posting again under the
 * same id replaces the earlier notification instead of adding another.
 */
package com.cytetec.clear.memory.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.new_memory.ClearMemoryActivity;

/**
 * The persistent "notification tool": a tap opens ClearMemoryActivity, which starts cleaning as
 * soon as its list is loaded ("notification_from_click").
 */
public class NotificationManager {
    /**
     * A fixed id, so repeated calls update the one notification rather than stacking new ones.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static NotificationManager sInstance;

    private NotificationManager() {
    }

    /**
     * Keeps no context; showNotificationTool uses the one it is given.
     */
    public static synchronized NotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationManager();
        }
        return sInstance;
    }

    public void showNotificationTool(Context context) {
        // Uses the application context, so the intent and pending intent are not tied to the
        // calling activity.
        Context appContext = context.getApplicationContext();
        android.app.NotificationManager manager = (android.app.NotificationManager)
                appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        String title = appContext.getString(R.string.app_name_new);
        Intent intent = new Intent(appContext, ClearMemoryActivity.class);
        intent.putExtra("notification_from_click", true);
        // NEW_TASK is needed because the activity is launched from the notification, outside any
        // existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and refreshes its
        // extras on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(appContext.getString(R.string.btn_memory_boost))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}

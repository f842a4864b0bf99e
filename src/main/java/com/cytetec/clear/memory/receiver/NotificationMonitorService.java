/*
 * Empty notification listener whose only use is the grant itself: isEnabled checks whether the
 * user has given this component notification access, and StartSetActivity opens the screen where
 * it is granted.
 */
package com.cytetec.clear.memory.receiver;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

/**
 * Notification listener of the app. SuperManager only needs the user to have granted it
 * notification access; it does nothing with the notifications themselves.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * True when this component is listed in the secure setting of enabled notification
     * listeners.
     */
    public static boolean isEnabled(Context context) {
        // The setting holds the enabled listeners as flattened component names separated by ':'.
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(context, NotificationMonitorService.class);
        for (String name : enabled.split(":")) {
            // unflattenFromString gives null for a malformed entry, and equals(null) is false, so
            // such an entry never matches.
            if (self.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system screen where notification access is granted.
     */
    public static void StartSetActivity(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // Abstract before API 21, so they are implemented (empty) for API 18-20.
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}

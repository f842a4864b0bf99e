/*
 * Started service that does no work of its own; it exists to keep a started service alive in the
 * app's process.
 */
package com.cytetec.clear.memory.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service started on every launch; sticky so the system restarts it after a kill.
 */
public class BackService extends Service {

    /**
     * Calling it again while the service runs only delivers another onStartCommand.
     */
    public static void StartBackService(Context context) {
        context.startService(new Intent(context, BackService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not used, so the null intent passed on a sticky restart is fine.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind to it; it runs only as a started service.
        return null;
    }
}

/*
 * Runs queued work that restarts PushService. PushService enqueues this work from its onDestroy.
 */
package com.jaltatia.ipc.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.jaltatia.foundation.Logger;

public class TPJobIntentService extends JobIntentService {
    public static final String TAG = TPJobIntentService.class.getSimpleName();

    /**
     * Unique job ID for this service.
     */
    static final int JOB_ID = 10111;

    // Enqueue push intent
    public static void enqueuePushWork(Context context, @NonNull Intent work) {
        enqueueWork(context, TPJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Logger.i(TAG, "onHandleWork: ");
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // On O and later a background start must go through startForegroundService, which
            // PushService answers by calling startForeground in onStartCommand.
            startForegroundService(new Intent(getApplicationContext(), PushService.class));
        }else{
            startService(new Intent(getApplicationContext(), PushService.class));
        }
    }
}

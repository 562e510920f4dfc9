package com.hihonor.push.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's Honor push service, as this SDK stand-in reaches it. It runs on a phone whose maker
 * is Honor. What it delivers is what a test hands it, as the push cloud would send it: a token it
 * issues the app (started on the app's message service as onNewToken, and answered to
 * getPushToken), a data message (started on the message service as onMessageReceived), and a
 * notification message, which the service shows in the phone's notification shade and whose tap
 * opens the app's launcher screen with the extras the message carries.
 */
public final class HonorPushStandIn {
    /** The notification channel the push service shows its notifications on. */
    public static final String CHANNEL = "honor_push";

    private static Context app;
    private static String token;
    private static boolean notificationsOn = true;

    private HonorPushStandIn() {
    }

    static boolean isHonorPhone() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return maker.contains("honor");
    }

    static synchronized void register(Context context) {
        app = context;
    }

    static synchronized boolean isRegistered() {
        return app != null;
    }

    static synchronized String token() {
        return token;
    }

    static synchronized void deleteToken() {
        token = null;
    }

    static synchronized void setNotificationsOn(boolean on) {
        notificationsOn = on;
    }

    /** Whether the app has the push service's notifications on. */
    public static synchronized boolean notificationsOn() {
        return notificationsOn;
    }

    /** Forgets the app, its token and its notification switch (a phone without the app's data). */
    public static synchronized void reset() {
        app = null;
        token = null;
        notificationsOn = true;
    }

    /**
     * The service issues the app a new token: the app's message service is started with it.
     * Returns false on a phone that isn't an Honor phone (no push service).
     */
    public static boolean issueToken(Context context, String newToken) {
        if (!isHonorPhone()) {
            return false;
        }
        synchronized (HonorPushStandIn.class) {
            token = newToken;
        }
        return startMessageService(context, new Intent().putExtra(HonorMessageService.EXTRA_TOKEN, newToken));
    }

    /** A data message for the app: the app's message service is started with it. */
    public static boolean deliverData(Context context, long msgId, String data) {
        if (!isHonorPhone()) {
            return false;
        }
        return startMessageService(context, new Intent()
                .putExtra(HonorMessageService.EXTRA_MSG_ID, msgId)
                .putExtra(HonorMessageService.EXTRA_MSG_DATA, data));
    }

    /**
     * A notification message: shown with its title and text unless the app turned the push
     * service's notifications off; its tap opens the app's launcher screen with the extras.
     * Returns whether it was shown.
     */
    public static boolean showNotification(Context context, int id, String title, String text,
                                           Map<String, String> extras) {
        if (!isHonorPhone() || !notificationsOn()) {
            return false;
        }
        Context ctx = context.getApplicationContext();
        Intent open = launcherIntent(ctx);
        if (open == null) {
            return false;
        }
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            for (Map.Entry<String, String> e : extras.entrySet()) {
                open.putExtra(e.getKey(), e.getValue());
            }
        }
        PendingIntent tap = PendingIntent.getActivity(ctx, id, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push",
                    NotificationManager.IMPORTANCE_HIGH));
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(ctx, CHANNEL) : new Notification.Builder(ctx);
        Notification notification = builder.setContentTitle(title).setContentText(text)
                .setSmallIcon(ctx.getApplicationInfo().icon != 0 ? ctx.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentIntent(tap).setAutoCancel(true).build();
        manager.notify(CHANNEL, id, notification);
        return true;
    }

    private static Intent launcherIntent(Context ctx) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
        if (found == null || found.isEmpty()) {
            return null;
        }
        return main.setComponent(new ComponentName(ctx.getPackageName(), found.get(0).activityInfo.name));
    }

    private static boolean startMessageService(Context context, Intent intent) {
        Context ctx = context.getApplicationContext();
        intent.setAction(HonorMessageService.ACTION_MESSAGING_EVENT).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            return false;
        }
        intent.setComponent(new ComponentName(ctx.getPackageName(), found.get(0).serviceInfo.name));
        ctx.startService(intent);
        return true;
    }
}

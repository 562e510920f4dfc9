/*
 * Keeps a sticky foreground service alive to turn app push events into system notifications. It
 * listens on the app context's event bus. A push broadcast fetches the message, offers it to the
 * foreground UI first, and otherwise posts a notification whose tap intent targets this same
 * service. When such an intent arrives, onStartCommand launches the boot activity and hands the
 * message to the service manager. When the system restarts the service with no app activity alive,
 * it asks the app context to start and stops if that request fails or later reports failure.
 * Destruction enqueues a job that starts the service again.
 */
package com.jaltatia.ipc.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.melsaro.ipc.R;
import com.jaltatia.foundation.Logger;
import com.jaltatia.superapp.app.IPCApplication;
import com.jaltatia.ipc.bean.IPCAppEvent;
import com.jaltatia.ipc.bean.PushMsgBean;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.superapp.ui.main.AppBootActivity;
import com.jaltatia.ipc.util.SystemUtil;

/**
 * 用于推送服务的后台Service
 */
public class PushService extends Service {

    private static final int FOREGROUND_ID = 100;
    /**
     * This value serves two purposes. It is the system service name passed to getSystemService,
     * and it is the boolean extra key that marks an intent as a notification tap.
     */
    private static final String NOTIFICATION_SERVICE = "notification";
    private static final String PUSH_BEAN_EXTRA = "push_bean";

    private static final String TAG = PushService.class.getSimpleName();

    private IPCAppContext appContext;
    /**
     * Holds the request ID returned by appReqStart. appEventHandler matches incoming events
     * against it to learn the outcome of that start request.
     */
    private int appStartId;
    /**
     * The clock remainder by Integer.MAX_VALUE lies between 0 and MAX_VALUE minus one, so both
     * seeds start non-negative.
     */
    private int pushCounter = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
    private int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = IPCApplication.instance.getAppContext();
        appContext.registerEventListener(appEventHandler);
        appContext.registerEventListener(broadcastEventHandler);
    }


    private IPCAppEvent.AppEventHandler appEventHandler = new IPCAppEvent.AppEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppEvent event) {
            // Other app events are ignored. For the matching one, param0 of 0 means the context
            // started, and any other value stops the service.
            if (appStartId == event.id) {
                if (event.param0 == 0) {
                    Logger.i(TAG, "start app context ok");
                } else {
                    Logger.i(TAG, "start app context failed");
                    stopSelf();
                }
            }
        }
    };

    private IPCAppEvent.AppBroadcastEventHandler broadcastEventHandler = new IPCAppEvent.AppBroadcastEventHandler() {
        @Override
        public void onEventMainThread(IPCAppEvent.AppBroadcastEvent event) {
            // 6: 推送消息
            if (event.param0 == 6) {
                Logger.d(TAG, "receive push event, pushID=" + event.param1);

                // The request code for the PendingIntent. It increases on every push event,
                // including skipped ones, and starts from a clock-based seed. Distinct codes keep
                // FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification's
                // intent.
                int pushId = nextPushId();

                // 获取推送消息
                PushMsgBean pushMsgBean = appContext.pushGetPushMsg(event.param1);

                // In both of these cases nothing is shown, but the request code above has already
                // been consumed.
                if (pushMsgBean == null) {
                    Logger.i(TAG, "get push event failed!");
                } else if (!pushMsgBean.mIsNeedPopup) {
                    Logger.i(TAG, "push event doesn't need popup!");
                } else {
                    // 优先通知前台Activity处理推送消息
                    boolean eventHandled = IPCApplication.instance.getServiceManager().handlePushMsg(pushMsgBean);
                    // When a foreground activity took the message, only the launcher badge is
                    // refreshed and no notification is posted.
                    if (eventHandled) {
                        Logger.d(TAG, "push event is handled by activity");
                        SystemUtil.updateBadge(getApplication(), appContext.getBadgeCount(), null);
                    } else {
                        Logger.d(TAG, "push event is handled by service");
                        NotificationManager manager =
                                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                        // The tap is routed to this service rather than straight to an activity,
                        // so onStartCommand can launch the app and open the message in one place.
                        Intent openIntent = new Intent(getApplicationContext(), PushService.class);
                        openIntent.putExtra(NOTIFICATION_SERVICE, true);
                        openIntent.putExtra(PUSH_BEAN_EXTRA, pushMsgBean);

                        PendingIntent openPendingIntent = PendingIntent.getService(getApplicationContext(), pushId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        // On O and later the notification is bound to the "message" channel, whose
                        // importance replaces the per-notification priority set in the older
                        // branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification notification = new NotificationCompat.Builder(getApplicationContext(), "message")
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(getString(R.string.app_name))
                                    .setContentText(pushMsgBean.mPushMsg)
                                    .setContentIntent(openPendingIntent)
                                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                                    .setAutoCancel(true)
                                    .build();

                            // The badge is updated with the notification object before it is
                            // posted.
                            SystemUtil.updateBadge(getApplication(), appContext.getBadgeCount(), notification);
                            manager.notify(getNotificationId(), notification);
                        } else {
                            Notification notification = new Notification.Builder(getApplicationContext())
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(getString(R.string.app_name))
                                    .setContentText(pushMsgBean.mPushMsg)
                                    .setContentIntent(openPendingIntent)
                                    .setPriority(Notification.PRIORITY_HIGH)
                                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                                    .setAutoCancel(true)
                                    .build();

                            SystemUtil.updateBadge(getApplication(), appContext.getBadgeCount(), notification);

                            manager.notify(getNotificationId(), notification);
                        }
                    }
                }
            // 7: 退出登录
            } else if (event.param0 == 7) {
                Logger.d(TAG, "app log out , cancel all notification");
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
                IPCApplication.instance.getServiceManager().clearPushState();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * A null intent means the system recreated the service after START_STICKY. A non-null intent
     * came from the app or from a notification tap.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Logger.i(TAG, "push service restart by system");
            // An open activity means the app context is already running, so no second start is
            // requested.
            if (!IPCApplication.instance.getActivityStack().isEmpty()) {
                Logger.i(TAG, "app is alive, do not start appContext");
            } else {
                appStartId = appContext.appReqStart(true);
                // A negative ID means the start request could not be issued. A non-negative ID
                // means the result arrives later in appEventHandler.
                if (appStartId < 0) {
                    stopSelf();
                }
            }
        } else {
            Logger.i(TAG, "push service start by app");
            boolean notification = intent.getBooleanExtra(NOTIFICATION_SERVICE, false);
            if (notification) {
                PushMsgBean pushMessage = (PushMsgBean) intent.getSerializableExtra(PUSH_BEAN_EXTRA);
                Logger.i(TAG, "Notification is clicked : " + pushMessage.mPushMsg);

                Intent launchIntent = new Intent(getApplicationContext(), AppBootActivity.class);
                launchIntent.setAction(Intent.ACTION_MAIN);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK is required because the activity is started from a service context
                // rather than an activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
                IPCApplication.instance.getServiceManager().openPushMsg(pushMessage);
            }
        }

        // The foreground notification is posted on every start command. A start through
        // startForegroundService requires the service to call startForeground promptly.
        startForeground(FOREGROUND_ID, new NotificationCompat.Builder(getApplicationContext(), "message")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .build());

        // START_STICKY makes the system recreate the service after it is killed and call
        // onStartCommand with a null intent, which the branch above handles.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        Logger.i(TAG, "push service stop");
        appContext.unregisterEventListener(appEventHandler);
        appContext.unregisterEventListener(broadcastEventHandler);

        // try to restart once push service is killed.
        Intent restartIntent = new Intent();
        // The job's work starts PushService again, so the service comes back after being
        // destroyed.
        TPJobIntentService.enqueuePushWork(getApplicationContext(), restartIntent);
    }


    private int nextPushId() {
        ++pushCounter;
        return pushCounter;
    }

    /**
     * For one normalized brand value, the same ID is reused, so each new push replaces the
     * previous notification. Every other brand gets a fresh ID per notification, so they stack.
     */
    private int getNotificationId(){
        if (SystemUtil.normalizeBrand(SystemUtil.getBrand(getApplicationContext())).equals("xiaomi")){
            return notificationId;
        }else {
            return ++notificationId;
        }

    }
}

/*
 * Bootstraps the app process and tracks its live activities. onCreate runs once per process: it
 * sets up logging, shared services, the activity tracker, the image loader, the share SDKs and the
 * notification channel. startAppSession is called separately; it creates the app context,
 * registers the connectivity receivers, and starts statistics, push and crash reporting.
 * ActivityLifecycleTracker keeps the activities list in creation order and decides on push and app
 * context teardown. That decision happens when the last activity is destroyed, and pushSuppressed
 * changes it. The restart and finish helpers walk that same list to close screens before launching
 * login or guide.
 */
package com.jaltatia.ipc.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;

import com.b.a.b.a.h;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.melsaro.ipc.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jaltatia.foundation.Logger;
import com.jaltatia.foundation.ScreenUtils;
import com.jaltatia.foundation.ResourceCleaner;
import com.jaltatia.ipc.bean.TPSourceInfo;
import com.jaltatia.ipc.common.AppContextHelper;
import com.jaltatia.ipc.core.IPCAppContext;
import com.jaltatia.ipc.service.AppServiceManager;
import com.jaltatia.ipc.service.NetworkMonitor;
import com.jaltatia.ipc.service.PushService;
import com.jaltatia.ipc.ui.deviceSetting.BaseDeviceSettingActivity;
import com.jaltatia.ipc.ui.guide.AppGuideActivity;
import com.jaltatia.ipc.ui.main.AppBootActivity;
import com.jaltatia.ipc.util.DataRecordUtils;
import com.jaltatia.ipc.util.DateUtils;
import com.jaltatia.ipc.util.PermissionUtil;
import com.jaltatia.tpcrashreport.TPCrashReport;
import com.jaltatia.tpcrashreport.collector.CollectConfig;
import com.jaltatia.tpcrashreport.collector.CrashCollectorType;
import com.jaltatia.tpcrashreport.exceptionhandler.NativeCrashCallback;
import com.jaltatia.tpcrashreport.exceptionhandler.UncaughtExceptionCallback;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Holds the process-wide singletons reached through the static instance field, so most other code
 * depends on onCreate having run first.
 */
public class IPCApplication extends MultiDexApplication {

    /**
     * Log tag for the crash callbacks' failure messages.
     */
    private final String tag = IPCApplication.class.getName();

    /**
     * Set in onCreate before initImageLoader, because that method and both crash callbacks read
     * it.
     */
    public static IPCApplication instance;

    public static Typeface appTypeface;
    private final int version = 29;


    /**
     * Created lazily by getAppContext. The lifecycle tracker releases it and resets it to null, so
     * the next getAppContext call builds a fresh one; receivers and teardown code check it for
     * null.
     */
    private IPCAppContext appContext;

    private AppServiceManager serviceManager;
    private NetworkMonitor networkMonitor;

    /**
     * Activities in creation order, so getLast is the newest still alive; onActivityCreated
     * appends and onActivityDestroyed removes.
     */
    private LinkedList<Activity> activities;
    private ActivityLifecycleTracker lifecycleTracker;

    /**
     * While true, the tracker starts no push service, and closing the last activity stops
     * PushService instead of releasing the app context.
     */
    private boolean pushSuppressed;

    IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();

        // Logging is initialised before anything else so the later steps can log.
        Logger.init(AppPaths.LOGGER_CONFIG, ScreenUtils.getLogOption(this));

        instance = this;

        appTypeface = Typeface.createFromAsset(getAssets(), "fonts/osdsong.ttf");

        serviceManager = new AppServiceManager();
        networkMonitor = new NetworkMonitor(this);

        // The list and tracker must exist before registration, since callbacks append to
        // activities as soon as the first activity is created.
        activities = new LinkedList<>();
        lifecycleTracker = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(lifecycleTracker);

        // NetworkRequest and requestNetwork exist only from API 21. The request asks for a Wi-Fi
        // transport with internet capability, and its callback overrides nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            try {
                if (connectivityManager != null) {
                    connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                    });
                }
            } catch (SecurityException ignore) {
            }
        }

        initThirdPartySdks();
        initImageLoader();
        createNotificationChannels();

        // 初始化微信实例
        wxApi = WXAPIFactory.createWXAPI(this, null);
        // Registers the created API object with the given app id; getWxApi hands out this same
        // object later.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        CloudMealDataSource.getInstance().load();
    }

    /**
     * MissingPermission is suppressed for getDeviceId below, whose failure is caught.
     */
    @SuppressLint("MissingPermission")
    public void startAppSession() {
        // Forces the app context to exist before the receivers are registered, because both
        // receivers do nothing while appContext is null.
        getAppContext();

        networkMonitor.start();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Unregistered in onTerminate, so this method should run once before termination.
        registerReceiver(networkChangeReceiver, filter);

        IntentFilter filterForWifiState = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiStateReceiver, filterForWifiState);

        String appId = "";
        try {
            // From Android Q the ANDROID_ID setting is read instead of
            // TelephonyManager.getDeviceId. Any exception, such as a missing phone permission,
            // leaves the id empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                appId = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        } catch (Exception e) {
            appId = "";
        }

        String key = "YOUR_DATA_RECORD_KEY";
        String secret = "YOUR_DATA_RECORD_SECRET";

        // Keys switch only when the brand string equals "mercury" ignoring case, e.g. "Mercury"
        // matches.
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            key = "YOUR_BRAND_DATA_RECORD_KEY";
            secret = "YOUR_BRAND_DATA_RECORD_SECRET";
        }

        //添加DataRecord统计的源信息
        TPSourceInfo sourceInfo = new TPSourceInfo(ScreenUtils.getAppName(this),
                ScreenUtils.getAppVersion(this),
                "android", DateUtils.format(ScreenUtils.getOsVersion()),
                Build.MODEL,
                String.valueOf(ScreenUtils.getScreenSize(this)[0]).concat("*").concat(String.valueOf(ScreenUtils.getScreenSize(this)[1])),
                "", "", "", "");

        // Statistics are stored under the app files directory in a DataRecord subfolder. The
        // resolution field built above joins width and height with "*", e.g. 1080 and 1920 give
        // "1080*1920".
        DataRecordUtils.init(sourceInfo, appId,
                getFilesDir().getPath() + File.separator + "DataRecord", 0, true,
                key, secret, buildEnidSet());
        //云端 推送的服务
        startPushService();
        CloudMealDataSource.getInstance().load();

        // Unlike the case-insensitive checks above, this comparison is case-sensitive: crash
        // reporting is set up unless the brand string is exactly lowercase "mercury".
        if (!"mercury".toLowerCase().equals(getString(R.string.brand_type_mercury))) {
            initCrashReport();
        }

        // Records the launch after DataRecordUtils.init and the push start; recording before init
        // would precede the setup of its source info.
        DataRecordUtils.recordEvent("App.Launch", "", "",  new HashMap<String, String>());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Releases what onCreate and startAppSession set up, in roughly reverse order. The two
        // receivers registered in startAppSession are unregistered last.
        releaseImageLoader();

        networkMonitor.stop();

        ResourceCleaner.release();
        unregisterReceiver(networkChangeReceiver);
        unregisterReceiver(wifiStateReceiver);
    }

    /**
     * Connectivity broadcasts refresh the context's network type and announce the change. The
     * pipes are optimised only when a connection is present.
     */
    BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (appContext != null) {
                appContext.setCurrentNetworkType();
                appContext.appConnectivityChanged();
                if (ScreenUtils.isNetworkConnected(getApplicationContext())) {
                    appContext.optimizeAllNetworkPipes();
                }
            }
        }
    };

    /**
     * Pins process traffic to Wi-Fi while Wi-Fi is connected. Otherwise it passes null to
     * bindProcessToNetwork, which clears the binding so the system default network is used.
     */
    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (appContext != null) {
                if (ScreenUtils.isWifiConnected(getApplicationContext())) {
                    ScreenUtils.bindToWifiNetwork(getApplicationContext());
                } else {
                    ScreenUtils.bindProcessToNetwork(getApplicationContext(), null);
                }
            }
        }
    };

    /**
     * Uses the static instance, so onCreate must assign instance before calling this. The memory
     * value is one sixth of the heap limit, e.g. a 256 MiB limit gives 268435456 / 6 = 44739242.
     * The (int) cast applies before the division. The second size is 200 * 1024 * 1024 =
     * 209715200. On IOException the trace is printed and the loader is configured without that
     * disk cache.
     */
    public void initImageLoader() {

        c_2 defaultOptions = new c_2.a()
                .b(true)
                .d(true)
                .e(true)
                .a(true)
                .a(com.b.a.b.a.d.IN_SAMPLE_POWER_OF_2)
                .d();

        File cacheDir = com.b.a.c.f.a(instance);

        try {
            e_2 config = new e_2.a(instance)
                    .a(10)
                    .b(3)
                    .a()
                    .a(new com.b.a.a.b.a.f((int) Runtime.getRuntime().maxMemory() / 6))
                    .b(new com.b.a.a.a.a.a.b(cacheDir , new com.b.a.a.a.b.c(), 200 * 1024 * 1024))
                    .a(h.LIFO)
                    .a(defaultOptions)
                    .a(new AppContextHelper(getApplicationContext()))
                    .c();

            d_2.a().a(config);

        } catch (IOException e) {
            e.printStackTrace();
            // Fallback chain identical to the one in the try block minus the .b(...) call. Option
            // changes must be made in both chains.
            d_2.a().a(new e_2.a(instance)
                    .a(10)
                    .b(3)
                    .a()
                    .a(new com.b.a.a.b.a.f((int) Runtime.getRuntime().maxMemory() / 6))
                    .a(h.LIFO)
                    .a(defaultOptions)
                    .a(new AppContextHelper(getApplicationContext()))
                    .c());
        }
    }

    /**
     * Called from onTerminate as the counterpart of initImageLoader.
     */
    public void releaseImageLoader() {
        d_2.a().l();
    }

    /**
     * Lazy creation through the overridable createAppContext. It is not synchronized, so it is
     * meant for calls on the main thread.
     */
    public IPCAppContext getAppContext() {
        if (appContext == null) {
            appContext = createAppContext();
        }
        return appContext;
    }

    public AppServiceManager getServiceManager() {
        return serviceManager;
    }

    public NetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    /**
     * Both push switches delegate to the tracker, which owns the flag's effects.
     */
    public void suppressPushService() {
        lifecycleTracker.suppressPush();
    }

    public void resumePushService() {
        lifecycleTracker.resumePush();
    }

    /**
     * True while at least one activity has been created and not yet destroyed.
     */
    public boolean hasActivities() {
        return !activities.isEmpty();
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    /**
     * Registers app credentials for the share SDK's WeChat, Weibo and QQ platforms. The QQ id is
     * the qqshare_appid resource with the qq_share_prefix text removed.
     */
    private void initThirdPartySdks() {
        UMShareAPI.get(this);
        // 微信
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // 微博 (新浪微博,SinaWeibo)
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sna.whalecloud.com/sina2/callback");
        // QQ
        PlatformConfig.setQQZone(getString(R.string.qqshare_appid)
                .replace(getString(R.string.qq_share_prefix), ""), "YOUR_QQ_APP_KEY");
    }

    /**
     * Builds the set of UI event ids passed to DataRecordUtils.init. Any brand other than
     * "mercury" (ignoring case) gets an empty set.
     */
    private Set<String> buildEnidSet() {
        Set<String> needRecordUIenids = new HashSet<>();
        if ("mercury".equalsIgnoreCase(getString(R.string.brand_type_mercury))) {
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_device_list));
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_setting));
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_preview_1));
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_preview_2));
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_event_list));
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_service_msg));
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_device_msg_list));
            needRecordUIenids.add(getString(R.string.cloud_storage_enid_device_msg_detail));

            // Composite ids join page, operand and action resource strings with dots. For three
            // strings a, b and c the id is "a.b.c", and a two-part id is "a.c".
            needRecordUIenids.add(getString(R.string.service_state) + "." + getString(R.string.operands_pay) + "." + getString(R.string.action_click));
            needRecordUIenids.add(getString(R.string.service_state) + "." + getString(R.string.operands_probation) + "." + getString(R.string.action_click));
            needRecordUIenids.add(getString(R.string.service_selection) + "." + getString(R.string.operands_wechat_pay) + "." + getString(R.string.action_click));
            needRecordUIenids.add(getString(R.string.service_selection) + "." + getString(R.string.operands_alipay) + "." + getString(R.string.action_click));
            needRecordUIenids.add(getString(R.string.service_pay_success) + "." + getString(R.string.action_show));
            needRecordUIenids.add(getString(R.string.service_state) + "." + getString(R.string.action_show));

            //share
            needRecordUIenids.add(getString(R.string.share_detail));

            //share happiness
            needRecordUIenids.add(getString(R.string.online_share_friends_upgrade));
            needRecordUIenids.add(getString(R.string.preview_share_friends_upgrade));
            needRecordUIenids.add(getString(R.string.create_share_devices_upgrade));
            needRecordUIenids.add(getString(R.string.detail_share_friends_upgrade));
            needRecordUIenids.add(getString(R.string.friend_share_devices_upgrade));

            //share service
            needRecordUIenids.add(getString(R.string.share_enid_service_msg));
            needRecordUIenids.add(getString(R.string.share_service_page) + "." + getString(R.string.operands_pay) + "." + getString(R.string.action_click));
            needRecordUIenids.add(getString(R.string.share_meal_select_page) + "." + getString(R.string.operands_wechat_pay) + "." + getString(R.string.action_click));
            needRecordUIenids.add(getString(R.string.share_meal_select_page) + "." + getString(R.string.operands_alipay) + "." + getString(R.string.action_click));
            needRecordUIenids.add(getString(R.string.share_pay_success) + "." + getString(R.string.action_show));
            needRecordUIenids.add(getString(R.string.share_service_page) + "." + getString(R.string.action_show));
        }

        return needRecordUIenids;
    }

    /**
     * Protected factory so a subclass can supply its own app context; getAppContext is the only
     * caller.
     */
    protected IPCAppContext createAppContext() {
        return new IPCAppContext();
    }

    /**
     * From Android O a background start needs startForegroundService, and the started service must
     * then call startForeground. Starting it again while running is allowed and only redelivers
     * the intent.
     */
    public void startPushService() {
        // 推送
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(getApplicationContext(), PushService.class));
        } else {
            startService(new Intent(getApplicationContext(), PushService.class));
        }
    }

    /**
     * Requests finish on every tracked activity. Entries leave the list later, through
     * onActivityDestroyed.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity except AppBootActivity, then opens the login screen.
     * CLEAR_TOP and SINGLE_TOP reuse an existing login instance, and NEW_TASK is needed because
     * the start comes from the application context.
     */
    public void restartToLogin() {
        int i = 0;
        for(i = 0;i<activities.size();i++){
            Activity activity = activities.get(i);
            if (activity instanceof com.jaltatia.ipc.ui.main.AppBootActivity) {
            }else{
                activity.finish();
            }
        }
        Intent intent = new Intent(this, com.jaltatia.ipc.ui.account.AccountLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Tells the login screen it was started from this restart path; restartToLoginWithAccount
        // lets callers pass their own value instead.
        intent.putExtra("account_start_from_activity", 102);
        startActivity(intent);

    }

    /**
     * Same teardown as restartToLogin, but it prefills the login screen with the given account id
     * and password.
     */
    public void restartToLoginWithAccount(String username, String password, int startFromActivity) {
        int i = 0;
        for(i = 0;i<activities.size();i++){
            Activity activity = activities.get(i);
            if (activity instanceof com.jaltatia.ipc.ui.main.AppBootActivity) {
            }else{
                activity.finish();
            }
        }
        Intent intent = new Intent(this, com.jaltatia.ipc.ui.account.AccountLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("account_id", username);
        intent.putExtra("account_pwd", password);
        intent.putExtra("account_start_from_activity", startFromActivity);
        startActivity(intent);
    }

    /**
     * Same teardown, then opens AppGuideActivity with the same origin value 102 used by
     * restartToLogin.
     */
    public void restartToGuide() {
        int i = 0;
        for(i = 0;i<activities.size();i++){
            Activity activity = activities.get(i);
            if (activity instanceof AppBootActivity) {
            }else{
                activity.finish();
            }
        }
        Intent intent = new Intent(this, AppGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("account_start_from_activity", 102);
        startActivity(intent);

    }

    /**
     * Unlike the other restart helpers, this one launches from activity1 with request code 103, so
     * that activity receives the result.
     */
    public void restartToGuideWithAccount(Activity activity1, String username, String password) {
        int i = 0;
        for(i = 0;i<activities.size();i++){
            Activity activity = activities.get(i);
            if (activity instanceof AppBootActivity) {
            }else{
                activity.finish();
            }
        }
        Intent intent = new Intent(activity1, AppGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("account_id", username);
        intent.putExtra("account_pwd", password);
        activity1.startActivityForResult(intent, 103);
    }

    /**
     * Returns the live list itself, so a caller's changes affect the tracker's bookkeeping.
     */
    public LinkedList<Activity> getActivities() {
        return activities;
    }

    /**
     * LinkedList.getLast throws NoSuchElementException when no activity is alive; check
     * hasActivities first.
     */
    public Activity getTopActivity() {
        return activities.getLast();
    }

    /**
     * Finishes only device-setting screens (BaseDeviceSettingActivity and subclasses) and leaves
     * others open.
     */
    public void finishDeviceSettingActivities() {
        int i = 0;
        for(i = 0;i<activities.size();i++){
            Activity activity = activities.get(i);
            if (activity instanceof BaseDeviceSettingActivity) {
                activity.finish();
            }
        }
    }

    /**
     * Stops at the first device-setting activity found; false for an empty list.
     */
    public boolean hasDeviceSettingActivity() {
        boolean hasSettingActivity = false;
        int i = 0;
        for(i = 0;i<activities.size();i++){
            Activity activity = activities.get(i);
            if (activity instanceof BaseDeviceSettingActivity) {
                hasSettingActivity=true;
                break;
            }
        }

        return hasSettingActivity;
    }


    /**
     * Registered in onCreate; only the created and destroyed callbacks do work.
     */
    class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Appended before the push check, so hasActivities is already true when the push
            // service starts.
            activities.addLast(activity);
            if (!pushSuppressed) {
                // The push service is not started from AppBootActivity or permission screens. Any
                // later non-boot, non-permission activity starts it, unless push is suppressed.
                if (!(activity instanceof AppBootActivity) && !PermissionUtil.isPermissionActivity(activity)) {
                    startPushService();
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        /**
         * Teardown runs only when the list becomes empty and the activity is finishing, not merely
         * destroyed for a configuration change. With auto-login and a started app, the context
         * stays alive in background mode. Otherwise the context is stopped and released, unless
         * push is suppressed.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            if (activities.isEmpty() && activity.isFinishing()) {
                if (appContext != null) {
                    if (appContext.appIsStarted() && appContext.AppConfigGetAutoLogin()) {
                        if (!pushSuppressed) {
                            startPushService();
                        }
                        //程序会话结束(后台运行)
                        DataRecordUtils.endSession();
                        appContext.deInitWindowController();
                        appContext.appReqChangeMode(true);
                    } else {
                        if (pushSuppressed) {
                            // With push suppressed the context is kept alive and only PushService
                            // stops. resumePush later performs the release skipped here.
                            stopService(new Intent(getApplicationContext(), PushService.class));
                        } else {
                            appContext.appReqStop();
                            appContext.appRelease();
                            // Nulling lets getAppContext build a new context when the app is
                            // opened again.
                            appContext = null;
                        }
                    }
                }
            }
        }

        /**
         * Only sets the flag; a push service that is already running keeps running.
         */
        public void suppressPush() {
            pushSuppressed = true;
        }

        /**
         * Completes a release deferred by onActivityDestroyed: if no activity is left while a
         * context exists, that context is stopped, released and cleared.
         */
        public void resumePush() {
            pushSuppressed = false;
            if (activities.isEmpty() && appContext != null) {
                appContext.appReqStop();
                appContext.appRelease();
                appContext = null;
            }
        }
    }

    /**
     * Collects the stack trace, logcat, the memory info of the system, the app and virtual memory,
     * limits and file descriptors into the crash file handed to the callbacks.
     */
    private void initCrashReport() {
        ArrayList<CrashCollectorType> types = new ArrayList<>();
        types.add(CrashCollectorType.STACK_TRACE);
        types.add(CrashCollectorType.LOGCAT);
        types.add(CrashCollectorType.SYSTEM_MEMINFO);
        types.add(CrashCollectorType.APP_MEMINFO);
        types.add(CrashCollectorType.VIRTUAL_MEMINFO);
        types.add(CrashCollectorType.LIMITS);
        types.add(CrashCollectorType.FILE_DISCRIPTION);
        TPCrashReport.init(this, new CollectConfig(types), new UncaughtExceptionCallback() {
            @Override
            public void onUncaughtException(final File crashCollectFile) {
                // Records the crash event and ends the statistics session on a separate thread,
                // then waits for it with join before the process exits. Any recording failure is
                // only logged, so exit still follows.
                Thread uncaughtExceptionEventThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> argsMap = new HashMap<>();
                            argsMap.put("exty", "uncaught exception");
                            // The crash file path goes in the third argument, or empty text when
                            // no file was collected.
                            DataRecordUtils.recordEvent("Expection.Java",
                                    "",
                                    crashCollectFile == null ? "" : crashCollectFile.getPath(),
                                    argsMap);

                            DataRecordUtils.endSession();

                        } catch (Throwable thr) {
                            Logger.e(tag, "Uncaught Exception Event Record Failed");
                        }
                    }
                };
                uncaughtExceptionEventThread.start();

                try {
                    uncaughtExceptionEventThread.join();
                } catch (Throwable thr) {
                    // If waiting is interrupted, the process is killed at once without waiting for
                    // the record to finish.
                    instance.finishAllActivities();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                // Finishes the activities before exiting, so the tracker sees a finishing
                // teardown.
                instance.finishAllActivities();

                //如果发生Uncaught Crash直接退出进程
                System.exit(0);
            }
        }, new NativeCrashCallback() {
            @Override
            public void onNativeCrash(final File crashCollectFile, final String crashCaseName) {
                // Same record-then-exit flow as the Java handler. The detail text appends the
                // crash case name after a semicolon, e.g. path "c.log" and case "sig" give
                // "c.log;sig".
                Thread nativeCrashEventThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Map<String, String> argsMap = new HashMap<>();
                            argsMap.put("exty", "native crash");
                            DataRecordUtils.recordEvent("Exception.Native",
                                    "",
                                    crashCollectFile == null ? "" : crashCollectFile.getPath() + ";" + crashCaseName,
                                    argsMap);
                            DataRecordUtils.endSession();
                        } catch (Throwable thr) {
                            Logger.e(tag, "Native Crash Event Record Failed");
                        }
                    }
                };
                nativeCrashEventThread.start();

                try {
                    nativeCrashEventThread.join();
                } catch (Throwable thr) {
                    instance.finishAllActivities();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }

                instance.finishAllActivities();
                //如果发生Native Crash,需要直接退出进程
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    /**
     * Notification channels exist only from Android O; on earlier versions notifications need no
     * channel.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel2("message", "message", NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * Creates the high-importance channel "message"; creating an existing id again only updates
     * its name and lowers its importance.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel2(String channel_id, String channel_name, int importance) {
        NotificationChannel channel = new NotificationChannel(channel_id, channel_name, importance);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }

}

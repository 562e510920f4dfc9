/*
 * Application object for the main process. On startup it creates the shared managers, registers an
 * activity lifecycle listener and runs the startup task groups. It keeps an ordered list of live
 * activities, and most query methods answer by scanning that list for one activity class. The
 * lifecycle listener counts started activities to track foreground and background, reconnecting
 * and refreshing on the way back and recording statistics and switching the pipe to background
 * mode on the way out. Network callbacks keep networkStatus and the process's bound Wi-Fi network
 * current, and Java and native crashes are recorded on joined threads before onMessage ends the
 * process.
 */
package com.jaltatia.superapp.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;

import mine.MiraRioNavigator;

import com.melsaro.ipc.R;
import com.jaltatia.apkdownload.ApkDownloadManager;
import com.jaltatia.constant.NetworkConnectedStatus;
import com.jaltatia.crash.TPCrashReport;
import com.jaltatia.crash.bean.TPNativeConfigBean;
import com.jaltatia.crash.collector.TPCollectConfiguration;
import com.jaltatia.crash.collector.TPCollectField;
import com.jaltatia.crash.exceptionhandler.TPNativeEndApplicationHandler;
import com.jaltatia.devmanager.ui.devicelist.NVROverviewActivity;
import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.log.TPLog;
import com.jaltatia.phone.network.TPNetworkUtils;
import com.jaltatia.push.core.TPMsgPushManager;
import com.jaltatia.storage.SPUtils;
import com.jaltatia.superapp.ui.guide.AppGuideActivity;
import com.jaltatia.superapp.ui.main.AppBootActivity;
import com.jaltatia.superapp.ui.main.MainActivity;
import com.jaltatia.thread.TPThreadUtils;
import com.jaltatia.tpaccountimplmodule.router.StartAccountActivityImpl;
import com.jaltatia.tpalbumimplmodule.core.AlbumManagerImpl;
import com.jaltatia.tpdatastatistics.DataRecordUtils;
import com.jaltatia.tpdepositimplmodule.ui.DepositMainActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseSettingActivity;
import com.jaltatia.tpdevicesettingimplmodule.ui.NVRDetectActivity;
import com.jaltatia.tplibcomm.app.BaseApplication;
import com.jaltatia.tplibcomm.bean.PushMsgBean;
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpmineimplmodule.mine.MineAdviceActivity;
import com.jaltatia.tpmineimplmodule.tool.MiraRioListActivity;
import com.jaltatia.tpmsgimplmodule.MessageManagerProxyImp;
import com.jaltatia.tpnetworkutil.TPNetworkContext;
import com.jaltatia.tppipemanager.TPPipeManagerContext;
import com.jaltatia.tpplayimplement.ui.preview.DoorbellCallActivity;
import com.jaltatia.tpplayimplement.ui.videocall.VideoCallActivity;
import com.jaltatia.tpserviceimplmodule.cloudnotification.CloudReminderServiceActivity;
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceActivity;
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageCouponActivity;
import com.jaltatia.tpserviceimplmodule.coupon.CloudStorageMainActivity;
import com.jaltatia.uifoundation.toast.ToastManager;
import com.jaltatia.util.ProcessUtils;
import com.jaltatia.util.TPTimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import startup.AppStartupRecorder;
import startup.StartupScope;

import app.startup2.StartupTasks;

import app.common.StoragePaths;

import app.robot.manager.RobotMapManager;

import app.display.BatteryOptimizeManager;
import app.display.FdMonitorChecker;

import app.push.PushNotificationManager;

import app.res.attrs.DepositManager;

import app.account.cloud.AccountManagerImpl;

import app.norlalio.DefaultNorlaLioWindow;

import mine.manager.MineManagerImpl;
import mine.manager.ResponseCallback;

import callbacks.AppStateListener;
import callbacks.ResponseHandler;

import tracking.NoOpTracker;

import bootstrap.ApplicationInitializer;

/**
 * Many overrides answer BaseApplication's questions by checking whether an activity of one class
 * is in activities, so their answers depend only on which screens are open at the moment of the
 * call.
 */
public class IPCApplication extends BaseApplication {
    public static final long[] retryDelays = new long[]{0, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000, 2000, 1000};

    /**
     * Set by restartApp. While it is true, destroying the last activity does not call
     * deInitServices, so services survive the relaunch through AppBootActivity; only setRestarting
     * clears it again.
     */
    public boolean restarting = false;
    /**
     * Read by isGuideFlag and by isActivityForeground; while it is true, isActivityForeground
     * returns false for every activity.
     */
    public boolean guideFlag = false;

    public final String tag = IPCApplication.class.getName();

    public final String anchorsTag = "AnchorsTest";

    /**
     * Assigned in onCreate only in the main process, so it stays null in the :permission and
     * :pushservice processes.
     */
    @SuppressLint("StaticFieldLeak")
    public static IPCApplication instance;
    /**
     * The context is created lazily under the instance lock, so concurrent first callers share one
     * IPCAppContext.
     */
    private com.jaltatia.ipc.core.IPCAppContext appContext; public synchronized com.jaltatia.ipc.core.IPCAppContext getAppContext() { if (appContext == null) appContext = new com.jaltatia.ipc.core.IPCAppContext(); return appContext; }
    private final com.jaltatia.ipc.service.AppServiceManager serviceManager = new com.jaltatia.ipc.service.AppServiceManager(); public com.jaltatia.ipc.service.AppServiceManager getServiceManager() { return serviceManager; }

    /**
     * Holds the active push bean. When the app returns to the foreground, the started
     * CommonBaseActivity receives it through handleIncomingCallPush and the ring is stopped.
     */
    public PushNotificationManager pushMessageCache;

    /**
     * Becomes true when startedCount drops to zero in onActivityStopped and false on the next
     * start; it is also cleared when services are released in onActivityDestroyed. isUpgrading
     * reports it, and the crash handlers use it to choose background events.
     */
    public boolean inBackground;

    /**
     * Number of activities between onActivityStarted and onActivityStopped. For example, A starts
     * (1), B starts (2), A stops (1), B stops (0), and at zero the app counts as in the
     * background.
     */
    public int startedCount;

    /**
     * Every created and not yet destroyed activity in creation order, kept by
     * ActivityLifecycleListener. CopyOnWriteArrayList iterators work on a snapshot, so the loops
     * that call finish() while iterating cannot hit a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<Activity> activities;

    public ActivityLifecycleListener lifecycleCallbacks;

    /**
     * Null until registerNetworkCallbacks finds the system service. deInitServices,
     * setDebugLogEnabled and recordNetworkStatus check it for null before use.
     */
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback defaultNetworkCallback;
    public ConnectivityManager.NetworkCallback wifiNetworkCallback;
    public BroadcastReceiver closeDialogReceiver = null;
    /**
     * Handle of the last network reported by handleNetworkChanged. It is set to 0 after a loss, so
     * a following network with a different handle is reported again.
     */
    public long lastNetworkHandle = 0;
    /**
     * Loaded from SPUtils in onCreate and changed by setDebugLogEnabled. While it is true, each
     * Wi-Fi network that becomes available is bound to the process.
     */
    public boolean wifiBindConfig = false;
    /**
     * Starts as UNAVAILABLE_NETWORK in onCreate and then follows the default network callback;
     * isNetworkAvailable compares it against AVAILABLE_NETWORK.
     */
    public NetworkConnectedStatus networkStatus;
    /**
     * Set only by updateSettings and read when initCrashReport copies it, so updateSettings must
     * run before crash reporting is set up for its values to count.
     */
    public TPNativeConfigBean nativeConfig;

    public ApkDownloadManager apkDownloadManager;
    /**
     * Last resumed activity. onActivityPaused clears it only when that same activity is finishing,
     * so it can still point at a paused activity that is not finishing.
     */
    public Activity resumedActivity;

    static {
        // Runs when the class is initialised, which is before attachBaseContext or onCreate of any
        // instance.
        System.loadLibrary("c++_shared");
    }

    @Override
    public void releaseResources() {
        TPMsgPushManager.getInstance().init(this);
    }

    @Override
    public void deInitPush() {
        TPMsgPushManager.getInstance().deInit();
    }

    @Override
    public ApkDownloadManager getApkDownloadManager() {
        return apkDownloadManager;
    }

    @Override
    public boolean isFirstLaunch() {
        // True exactly while an NVRDetectActivity is among the open activities.
        for (Activity a : activities) {
            if (a instanceof NVRDetectActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAovEnabled() {
        for (Activity a : activities) {
            if (a instanceof NVROverviewActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isNightMode() {

        // True exactly while a DepositMainActivity is open.
        for (Activity a : activities) {
            if (a instanceof DepositMainActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDoorbellCallShowing() {
        for (Activity a : activities) {
            if (a instanceof DoorbellCallActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public NetworkConnectedStatus getNetworkStatus() {
        return networkStatus;
    }

    @Override
    public PushNotificationManager getPushMessageCache() {
        return pushMessageCache;
    }

    @Override
    public boolean isPrivacyAgreed() {

        // True only when the upgrade popup is showing and the newest known version has upgrade
        // level 2000. A null newest version gives false before getAppUpgradeLevel is reached.
        return getApkDownloadManager().isPopupWindowShowing() && MineManagerImpl.INSTANCE.getNewestAppVersion() != null
                && MineManagerImpl.INSTANCE.getNewestAppVersion().getAppUpgradeLevel() == 2000;
    }

    @Override
    public void updateSettings(boolean isSweepSys, boolean checkAnrBySigQuit, boolean checkAnrBySigDebugger, boolean extractNativeTraceIfAnr) {
        // The bean is only stored here; it affects crash reporting when initCrashReport later
        // copies it.
        nativeConfig = new TPNativeConfigBean(isSweepSys, checkAnrBySigQuit, checkAnrBySigDebugger, extractNativeTraceIfAnr);
    }

    @Override
    public boolean hasPermission(String permissionName) {
        return StartupTasks.INSTANCE.isKnownTask(permissionName);
    }

    @Override
    public boolean hasPendingTask() {
        return MineManagerImpl.INSTANCE.hasNewerAppVersion();
    }

    @Override
    public String getAppDeviceId() {
        return AccountManagerImpl.INSTANCE.getAccountId();
    }

    /*
     * The members below are BaseApplication's names for what this class does under the names
     * above: each hands on to the member that does it.
     */
    @Override
    public PushNotificationManager getCloudService() {
        return getPushMessageCache();
    }

    @Override
    public boolean isCloudLogin() {
        // This and isLoggedIn give the same answer, both taken from
        // AccountManagerImpl.isRemembered.
        return AccountManagerImpl.INSTANCE.isRemembered();
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManagerImpl.INSTANCE.isRemembered();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Becomes true only after the default network callback's onAvailable, and false again
        // after its onLost.
        return networkStatus == NetworkConnectedStatus.AVAILABLE_NETWORK;
    }

    @Override
    public boolean isVideoCallShowing() {
        // Through isLocked, this is true while a VideoCallActivity is open.
        return isLocked();
    }

    @Override
    public void clearCache() {
        // Returns at once; the stale files are deleted later on a TPThreadUtils worker.
        cleanOldFilesAsync();
    }

    @Override
    public void stopService() {
        deInitPush();
    }

    @Override
    public void openPage(Activity activity, boolean animated, int index) {
        startCloudStorageMainActivity(activity, animated, index);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityResumed2(activity);
    }

    @Override
    public void updateActivityState(Activity activity, boolean enabled) {
        // Finishes every open activity except AppBootActivity before opening the login screen.
        openLoginAfterTokenFailure(activity, enabled);
    }

    @Override
    public void setUnreadMessageCount(int count) {
        setStatusBarColor(count);
    }

    @Override
    public void onFloatWindowClosed() {
        // The pipe is switched to background mode only if the app is still in the background at
        // the time of the call.
        syncPipeBackgroundState();
    }

    @Override
    public LiveData<Integer> getNetwork() {
        return getToastLiveData();
    }

    @Override
    public void attachBaseContext(Context base) {
        String permissionName = base.getPackageName() + ":permission";
        if (!permissionName.equals(ProcessUtils.getProcessName(base))) {//若不是权限界面唤起的进程，appStart开始计时
            AppStartupRecorder.INSTANCE.startAppStartup();
        }
        // ApplicationInitializer runs after super.attachBaseContext, so the base context is
        // already attached when it receives this application.
        super.attachBaseContext(base);
        ApplicationInitializer.init(this);
    }

    @Override
    public void onCreate() {
        // The permission and push service processes skip the app initialization
        if (!(getPackageName() + ":permission").equals(ProcessUtils.getProcessName(this))
                && !(getPackageName() + ":pushservice").equals(ProcessUtils.getProcessName(this))) {
            // Each resetAppStartup followed by recordPhase times one phase: OnCreate covers the
            // set-up below, InitAhead the ahead tasks, and InitLow the low tasks.
            AppStartupRecorder appStartupRecorder = AppStartupRecorder.INSTANCE;
            appStartupRecorder.resetAppStartup();
            super.onCreate();
            // instance and baseApplication are set only here, after super.onCreate, and so only in
            // the main process.
            instance = this;
            BaseApplication.baseApplication = this;
            BaseApplication.osdTypeface = Typeface.createFromAsset(getAssets(), "fonts/osdsong.ttf");
            ToastManager.INSTANCE.init(this, this);
            pushMessageCache = new PushNotificationManager();
            apkDownloadManager = new ApkDownloadManager(this);
            // The list and the counters must exist before registerActivityLifecycleCallbacks,
            // because the listener adds to activities and counts starts from the very first
            // activity created.
            activities = new CopyOnWriteArrayList<>();
            startedCount = 0;
            inBackground = false;
            networkStatus = NetworkConnectedStatus.UNAVAILABLE_NETWORK;
            lifecycleCallbacks = new ActivityLifecycleListener();
            // Defaults to false when nothing has been stored under wifiBindConfig.
            wifiBindConfig = SPUtils.getBoolean(this, "wifiBindConfig", false);
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
            appStartupRecorder.recordPhase("OnCreate", 0, null);
            appStartupRecorder.resetAppStartup();
            StartupTasks startupTasks = StartupTasks.INSTANCE;
            startupTasks.runAheadTasks();
            appStartupRecorder.recordPhase("InitAhead", 0, null);
            appStartupRecorder.resetAppStartup();
            startupTasks.runLowTasks();
            appStartupRecorder.recordPhase("InitLow", 0, null);
            return;
        }
        // Other processes run only the base onCreate, so instance, activities and the managers
        // stay null there, and members that read them would see null.
        super.onCreate();
    }

    @Override
    public void onInit() {
        // Finishing only starts the teardown; each activity leaves the list later, in
        // onActivityDestroyed.
        ArrayList<Activity> aList = new ArrayList<>(activities);
        for (Activity a : aList) {
            a.finish();
        }
    }

    @Override
    public boolean isLocked() {
        for (Activity a : activities) {
            if (a instanceof VideoCallActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public StartupScope loadDevice(String path) {
        return StartupTasks.INSTANCE.getTaskPriority(path);
    }

    @Override
    public String readPreference(String name) {
        return StartupTasks.INSTANCE.resolveTaskName(name);
    }

    @Override
    public Activity getTopActivity() {
        // Can be null before the first resume, or after the resumed activity paused while
        // finishing.
        return resumedActivity;
    }

    @Override
    public boolean verifyDevice(StartupScope targetEnv, int pid) {
        return StartupTasks.INSTANCE.hasTaskCount(targetEnv, pid);
    }

    @Override
    public List<Activity> getActivityStack() {
        // Returns a copy, so callers can change it without touching the tracked list.
        return new ArrayList<>(activities);
    }

    @Override
    public Activity getTopActivity2() {
        // Returns the most recently created activity that is still alive. On an empty list get(-1)
        // throws an IndexOutOfBoundsException, so at least one activity must be open.
        CopyOnWriteArrayList<Activity> copyActivities = activities;
        return copyActivities.get(copyActivities.size() - 1);
    }

    @Override
    public Intent getLaunchIntent() {
        // restartApp launches this intent, so a restart always goes back through AppBootActivity.
        return new Intent(getApplicationContext(), AppBootActivity.class);
    }

    @Override
    public void startMainActivity(Activity fromActivity) {
        CloudStorageMainActivity.launch(fromActivity);
    }

    @Override
    public void startCloudStorageMainActivity(Activity fromActivity, boolean enabled, int type) {
        CloudStorageMainActivity.launchWithRefreshAndMessage(fromActivity, enabled, type, true);
    }

    @Override
    public void bindActivity(AppCompatActivity appCompatActivity) {
        // The second argument is true only when the activity is a MainActivity.
        MineManagerImpl.INSTANCE.showUpgradeReminderDialog(appCompatActivity, appCompatActivity instanceof MainActivity);
    }

    @Override
    public void unbindActivity(AppCompatActivity appCompatActivity) {
        MineManagerImpl.INSTANCE.downloadAndInstallApk(appCompatActivity);
    }

    @Override
    public boolean isActivityForeground(AppCompatActivity appCompatActivity) {
        // AppBootActivity always gets false. For other activities the result is true only when
        // guideFlag is false and no AppBootActivity is open, which is what isTablet checks.
        if (appCompatActivity instanceof AppBootActivity) {
            return false;
        }
        return !guideFlag && !isTablet();
    }

    public void initAfterPermission() {
        // Runs the primary startup chain and records the InitAfterPermissionGranted phase,
        // together with whether a network connection existed at that moment.
        AppStartupRecorder appStartupRecorder = AppStartupRecorder.INSTANCE;
        appStartupRecorder.resetAppStartup();
        StartupTasks.INSTANCE.runPrimaryChain();
        boolean isNetWorkConnected = TPNetworkUtils.hasNetworkConnection(this);
        appStartupRecorder.setNetworkConnected(isNetWorkConnected);
        appStartupRecorder.recordPhase("InitAfterPermissionGranted", 0, null);
        NoOpTracker.INSTANCE.onResume();
    }

    @Override
    public void initPlayer() {
        // Stores the installed versionCode under app_version_code_for_super_app only when it is
        // higher, so the stored value never goes down. For example, stored 120 with installed 121
        // writes 121, while installed 119 writes nothing. If the package lookup fails, versionCode
        // stays 0, which never exceeds a stored value of 0 or more.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            TPLog.e(tag, e.toString());
        }
        if (versionCode > SPUtils.getInt(this, "app_version_code_for_super_app", 0)) {
            SPUtils.putInt(this, "app_version_code_for_super_app", versionCode);
        }
    }

    @Override
    public void syncPipeBackgroundState() {
        if (inBackground) {
            notifyPipeBackgroundChanged(true);
        }
    }

    @Override
    public boolean isTablet() {
        // True exactly while an AppBootActivity is open.
        for (Activity a : activities) {
            if (a instanceof AppBootActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isAovEnabledMiraRio() {
        for (Activity a : activities) {
            if (a instanceof MiraRioListActivity) {
                return true;
            }
        }
        return false;
    }

    public boolean isMainActivityShowing() {
        for (Activity a : activities) {
            if (a instanceof MainActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isUpgrading() {
        // Reports inBackground; both crash handlers use it to pick background crash or ANR events.
        return inBackground;
    }

    @Override
    public boolean isDebugMode() {
        for (Activity a : activities) {
            if (a instanceof CloudStorageCouponActivity) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void initContext(Context context) {
        // Counts a manual exit and sends the user to the home screen, while the process keeps
        // running. If starting the home intent throws, onMessage ends the process instead.
        try {
            DataRecordUtils.instance.trackCustomEvent(getString(R.string.operands_application_manual_exit_app));
            Intent home = new Intent(Intent.ACTION_MAIN);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context rather than from an activity.
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } catch (Exception e) {
            TPLog.e(tag, e.toString());
            onMessage("ExitAppExeption");
        }

    }

    @Override
    public void registerListener(final AppStateListener appStateListener) {
        TPNetworkContext.INSTANCE.setTokenExpiredHandler(appStateListener);
    }

    @Override
    public void openLoginAfterTokenFailure(Activity activity, boolean isCloud) {

        for (Activity a : activities) {
            if (a instanceof AppBootActivity) {
                continue;
            }
            a.finish();
        }
        // The login screen opens from the given activity with the value 102, the same value passed
        // by the other login and guide launches in this class.
        StartAccountActivityImpl.Companion.getInstance().startLoginActivity(activity, 102, isCloud);
    }

    @Override
    public void finishActivity(Activity activity) {
        CloudReminderServiceActivity.start(activity);
    }

    @Override
    public void onActivityResumed2(Activity self) {
        MineAdviceActivity.start(self);
    }

    @Override
    public void setActivityVisible(Activity self, boolean needUserToken) {
        MiraRioNavigator.INSTANCE.openRegisterAccount(self, needUserToken);
    }

    @Override
    public void showToast(Activity activity, String msg) {
        MiraRioNavigator.INSTANCE.openResetPwd(activity, msg);
    }

    @Override
    public void setDebugLogEnabled(boolean enabled) {
        // Only the in-memory flag changes. Disabling unbinds the process from any network at once,
        // while enabling takes effect at the next Wi-Fi onAvailable.
        wifiBindConfig = enabled;
        if (connectivityManager != null && !enabled) {
            TPNetworkUtils.bindNetwork(connectivityManager, null);
        }
    }

    @Override
    public void reloadConfig() {
        // Finishes every open BaseSettingActivity and leaves all other activities alone.
        ArrayList<Activity> copy = new ArrayList<>(activities);
        for (Activity a : copy) {
            if (a instanceof BaseSettingActivity) {
                a.finish();
            }
        }
    }

    public void setGuideFlag(boolean b) {
        guideFlag = b;
    }

    @Override
    public boolean isGuideFlag() {
        return guideFlag;
    }

    public void setRestarting(boolean b) {
        restarting = b;
    }

    public void startGuideActivity() {
        // AppBootActivity is kept and every other activity is finished. The guide then opens as a
        // new task with CLEAR_TOP and SINGLE_TOP and carries account_start_from_activity 102.
        ArrayList<Activity> tmpActivities = new ArrayList<>(activities);
        for (Activity a : tmpActivities) {
            if (a instanceof AppBootActivity) {
                continue;
            }
            a.finish();
        }
        Intent intent = new Intent(this, AppGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("account_start_from_activity", 102);
        startActivity(intent);
    }

    public void startAccountLogin(Activity activity, String s) {
        // Uses the same clear-down as startGuideActivity, then opens the account login screen
        // without a cloud flag.
        ArrayList<Activity> tmpActivities = new ArrayList<>(activities);
        for (Activity a : tmpActivities) {
            if (a instanceof AppBootActivity) {
                continue;
            }
            a.finish();
        }
        StartAccountActivityImpl.Companion.getInstance().startAccountLoginActivity(activity, 102, false, s, null);
    }

    public void startAccountFromActivity(Activity activity, String s, String s2) {
        // Uses the same clear-down, then opens the login entrance with the two given strings and
        // the value 102.
        ArrayList<Activity> tmpActivities = new ArrayList<>(activities);
        for (Activity a : tmpActivities) {
            if (a instanceof AppBootActivity) {
                continue;
            }
            a.finish();
        }
        StartAccountActivityImpl.Companion.getInstance().openLoginEntranceWithCredentials(activity, s, s2, 102);
    }

    public boolean isRestarting() {
        return restarting;
    }

    @Override
    public void requestPermission(String s, final ResponseHandler<Integer> responseHandler) {
        // Adapts the callback: its data string is dropped, the request code goes into the
        // handler's data slot, and errorMsg becomes the handler's message.
        MineManagerImpl.INSTANCE.serviceReqFindPwdRequestReset(s, new ResponseCallback<String>() {
            @Override
            public void onRequest() {
                responseHandler.onRequest();
            }

            @Override
            public void onResponse(int errorCode, int requestCode, String data, String errorMsg) {
                responseHandler.onResponse(errorCode, requestCode, errorMsg);
            }
        });
    }

    @Override
    public boolean isAppInForeground() {
        // True while any BaseSettingActivity is open; the scan runs over a copy of the list.
        ArrayList<Activity> aList = new ArrayList<>(activities);
        for (Activity a : aList) {
            if (a instanceof BaseSettingActivity) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void flushLogs() {
        List<Activity> activityStack = getActivityStack();
        // Finishes the first CloudServiceActivity and everything above it except the top activity,
        // because the loop stops before the last index. For example, with [Main, CloudService, A,
        // B], index 1 is found and CloudService and A finish, while Main and B stay. Without a
        // CloudServiceActivity the start index stays at the list size and nothing finishes.
        int startCloudServiceActivityIndex = activityStack.size();

        for (int i = 0; i < activityStack.size() - 1; i++) {
            if (activityStack.get(i) instanceof CloudServiceActivity) {
                startCloudServiceActivityIndex = i;
            }

            if (startCloudServiceActivityIndex <= i) {
                activityStack.get(i).finish();
            }
        }
    }

    @Override
    public void fetchCount(final ResponseHandler<Integer> responseHandler) {
        ((MessageManagerProxyImp) MessageManagerProxyImp.Companion.getInstance()).msgSetReadState(responseHandler);
    }

    @Override
    public void setStatusBarColor(int msgNum) {
        // The unread count is handed to the message manager's scheduleJob.
        MessageManagerProxyImp.Companion.getInstance().scheduleJob(msgNum);
    }

    @Override
    public void onMessage(String msg) {


        // Ends the process. It records the kill event, with msg as reason unless msg is empty, and
        // flushes statistics so the event is written before the kill. It then finishes every
        // activity, releases services and kills the process.
        HashMap<String, String> attributes = new HashMap<>();
        if (!TextUtils.isEmpty(msg)) {
            attributes.put("reason", msg);
        }
        DataRecordUtils.instance.trackCustomEventWithPath(getString(R.string.operands_application_kill_app), "", attributes);
        DataRecordUtils.instance.flushCache();
        NoOpTracker.INSTANCE.onStart();
        onInit();
        deInitServices();
        // killProcess sends the kill signal to this process. System.exit follows as a second way
        // out, and a SecurityException from it is ignored.
        android.os.Process.killProcess(android.os.Process.myPid());
        try {
            System.exit(0);
        } catch (SecurityException e) {
            // Do nothing Intentionally.
        }
    }

    public void setupCrashReport() {
        initCrashReport();
    }

    @Override
    public void restartApp() {
        // restarting stays true, so destroying the old activities does not release services while
        // the boot activity relaunches.
        restarting = true;
        Intent intent = getLaunchIntent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void recordNetworkStatus() {
        // Capacity 1 without a ConnectivityManager (netStatus only), and 3 with one (netStatus,
        // networkID and netType).
        HashMap<String, String> attributes = new HashMap<>(connectivityManager == null ? 1 : 3);
        // Four digits, 1 for true and 0 for false, in the order isWifiConnected,
        // hasWiFiConnection, hasMobileConnection, wifiBindConfig. For example, Wi-Fi connected, no
        // mobile and binding off give "1100".
        String networkStatus = String.valueOf(Boolean.compare(TPNetworkUtils.isWifiConnected(this), false)) + Boolean.compare(TPNetworkUtils.hasWiFiConnection(this), false)
                + Boolean.compare(TPNetworkUtils.hasMobileConnection(this), false)
                + Boolean.compare(wifiBindConfig, false);
        attributes.put("netStatus", networkStatus);
        if (connectivityManager != null) {
            Network curNetwork = connectivityManager.getActiveNetwork();
            // Built as the active network handle, then a separator and "Binded: " with the handle
            // bound to the process, for example "100/Binded: 100". It is "none" when neither
            // network exists.
            StringBuilder idStrBuilder = new StringBuilder();
            if (curNetwork != null) {
                idStrBuilder.append(curNetwork.getNetworkHandle());
            }

            Network bindNetwork = connectivityManager.getBoundNetworkForProcess();
            if (bindNetwork != null) {
                if (!TextUtils.isEmpty(idStrBuilder)) {
                    idStrBuilder.append(File.separator);
                }
                idStrBuilder.append("Binded: ").append(bindNetwork.getNetworkHandle());
            }

            if (TextUtils.isEmpty(idStrBuilder)) {
                idStrBuilder.append("none");
            }
            attributes.put("networkID", idStrBuilder.toString());
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(curNetwork);
            attributes.put("netType", networkCapabilities == null ? "none" : TPNetworkUtils.getNetworkTypeName(networkCapabilities));
        }
        DataRecordUtils.instance.trackCustomEventWithPath(getString(R.string.operands_application_in_foreground), "", attributes);
    }

    private void deleteStaleCacheFiles() {
        // Deletes regular files older than 604800000 ms (seven days) that sit directly in the
        // cache dir, StoragePaths.GIF and the share-video path; subfolders are left alone.
        // getTime() gives epoch milliseconds whatever the calendar's time zone, so the value
        // compares directly with lastModified.
        long curTs = TPTimeUtils.getCalendarInGMTByTimeZone().getTime().getTime();
        File cacheDirFile = new File(getCacheDir().getAbsolutePath());
        // A folder that is missing, or whose listFiles returns null, is skipped.
        if (cacheDirFile.exists()) {
            File[] cacheFiles = cacheDirFile.listFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    if (file.isFile() && curTs - file.lastModified() > 604800000L) {
                        TPFileUtils.INSTANCE.deleteFile(file);
                    }
                }
            }
        }

        File cloudCacheFile = new File(StoragePaths.GIF);
        if (cloudCacheFile.exists()) {
            File[] cacheFiles = cloudCacheFile.listFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    if (file.isFile() && curTs - file.lastModified() > 604800000L) {
                        TPFileUtils.INSTANCE.deleteFile(file);
                    }
                }
            }
        }

        File shareVideoCacheFile = new File(IPCAppBaseConstants.shareVideoPath);
        if (shareVideoCacheFile.exists()) {
            File[] cacheFiles = shareVideoCacheFile.listFiles();
            if (cacheFiles != null) {
                for (File file : cacheFiles) {
                    if (file.isFile() && curTs - file.lastModified() > 604800000L) {
                        TPFileUtils.INSTANCE.deleteFile(file);
                    }
                }
            }
        }
    }

    public final void notifyPipeBackgroundChanged(boolean isBackground) {
        // Nothing is sent unless BatteryOptimizeManager's isP2pInBackgroundEnabled is true.
        if (BatteryOptimizeManager.Companion.getInstance().isP2pInBackgroundEnabled()) {
            TPPipeManagerContext.INSTANCE.setBackgroundChanged(isBackground);
        }
    }

    public final boolean isSingleBootActivity() {
        // True when the only open activity is AppBootActivity; onActivityStopped then skips the
        // background statistics and the message count.
        return activities.size() == 1 && activities.get(0) instanceof AppBootActivity;
    }

    /**
     * Keeps activities, startedCount, inBackground and resumedActivity current, and runs the work
     * for the foreground and background transitions.
     */
    public class ActivityLifecycleListener implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
            // pushPath here and popPath in onActivityDestroyed keep DataRecordUtils' page path in
            // step with the open activities, by simple class name.
            DataRecordUtils.instance.pushPath(activity.getClass().getSimpleName());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the first start after the app went to the background runs the block below,
            // because inBackground is cleared at once; starts while already in the foreground only
            // count.
            startedCount++;
            if (inBackground) {
                inBackground = false;
                notifyPipeBackgroundChanged(false);
                //app回到前台，则重连所有Robot
                RobotMapManager robotMapManagerInstance = RobotMapManager.INSTANCE;
                if (robotMapManagerInstance.hasImplementers()) {
                    robotMapManagerInstance.tryConnectToRobot();
                }
                // The deposit refresh and message resync happen only when an account is
                // remembered.
                if (AccountManagerImpl.INSTANCE.isRemembered()) {
                    DepositManager.INSTANCE.handleDepositRefresh(true);
                    MessageManagerProxyImp.Companion.getInstance().resyncMessages();
                }
                recordNetworkStatus();

                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).refreshDeviceListIfExpired();
                }
                PushMsgBean incomingCallPush;
                incomingCallPush = pushMessageCache.getActivePushBean();

                // The push is delivered only to a CommonBaseActivity that is not AppBootActivity.
                // If the boot activity is the one started, the push is not handled on this return.
                if (incomingCallPush != null && activity instanceof CommonBaseActivity && !(activity instanceof AppBootActivity)) {
                    pushMessageCache.stopRing();
                    ((CommonBaseActivity) activity).handleIncomingCallPush(incomingCallPush);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resume overwrites the field, so getTopActivity follows the latest resumed
            // activity.
            resumedActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only for a finishing activity that is still the recorded one; an activity
            // that merely pauses stays recorded.
            if (activity.isFinishing() && resumedActivity == activity) {
                resumedActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Recomputed on every stop, so it becomes true exactly when the last started activity
            // stops.
            inBackground = startedCount == 0;
            if (inBackground) {
                NoOpTracker.INSTANCE.onStop();
                RobotMapManager.INSTANCE.disconnectRobot();
                // The unread count goes to setStatusBarColor only when fetchCount reports
                // errorCode 0.
                if (!isSingleBootActivity()) {
                    DataRecordUtils.instance.trackCustomEvent(getString(R.string.operands_application_in_background));
                    DataRecordUtils.instance.flushCache();
                    fetchCount(new ResponseHandler<Integer>() {
                        @Override
                        public void onResponse(int errorCode, Integer data, String msg) {
                            if (errorCode == 0) //success
                                setStatusBarColor(data);
                        }

                        @Override
                        public void onRequest() {

                        }
                    });
                }
                // While the float player window shows, the pipe is not switched to background
                // mode.
                if (!DefaultNorlaLioWindow.Companion.getInstance().isShowing()) {
                    notifyPipeBackgroundChanged(true);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
            DataRecordUtils.instance.popPath(activity.getClass().getSimpleName());
            // Services are released only when the last activity is gone, that activity is
            // finishing rather than being recreated for a configuration change, and no restart is
            // in progress.
            if (activities.isEmpty() && activity.isFinishing() && !restarting) {
                deInitServices();
                inBackground = false;
            }
        }
    }

    public final void recordWifiChange(boolean enable, Network network) {
        HashMap<String, String> attributes = new HashMap<>(2);
        attributes.put("wifiStatus", enable ? "true" : "false");
        // The network handle identifies which Wi-Fi network changed.
        attributes.put("wifiNetworkID", String.valueOf(network.getNetworkHandle()));
        DataRecordUtils.instance.trackCustomEventWithPath(getString(R.string.event_id_wifi_change), "", attributes);
    }

    public final void recordNetworkChange(String netType) {
        HashMap<String, String> attributes = new HashMap<>(1);
        attributes.put("netType", netType);
        DataRecordUtils.instance.trackCustomEventWithPath(getString(R.string.event_id_network_change), "", attributes);
    }

    private void handleUncaughtCrash(final File file) {
        // Records the Java crash on a separate thread and joins it, so the events and the flush
        // finish before onMessage kills the process. Any Throwable raised while recording is
        // logged and not rethrown.
        Thread uncaughtCrashRunnable = new Thread() {
            @Override
            public void run() {
                try {
                    FdMonitorChecker.INSTANCE.checkFdCount("exception");
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("exty", "uncaught exception");
                    // In the background the crash counts as a background-crash event; otherwise it
                    // becomes an Expection.Java crash event carrying the file path, which is empty
                    // when file is null.
                    if (isUpgrading()) {
                        DataRecordUtils.instance.trackCustomEventWithPath(getString(R.string.operands_application_background_crash), "", params);
                    } else {
                        DataRecordUtils.instance.trackCrashEvent("Expection.Java", file != null ? file.getPath() : "", params);
                    }
                    // The file counts as captured only if it exists and is not empty.
                    if (file != null && file.exists() && file.length() > 0) {
                        recordCrashFile(true, file, null);
                    } else {
                        recordCrashFile(false, file, "no file or invalid");
                    }
                    DataRecordUtils.instance.flushCache();
                } catch (Throwable exception) {
                    TPLog.e(tag, "Uncaught Exception Event Record Failed");
                }
            }
        };
        uncaughtCrashRunnable.start();
        try {
            uncaughtCrashRunnable.join();
        } catch (Throwable t) {
            // ignored, the app is killed below anyway
        }
        onMessage("Crash");
    }

    public final void recordCrashFile(boolean success, File crashFile, String msg) {
        // Records Crash.FileSuc or Crash.FileFail, with the absolute path when a file is given and
        // a reason when msg is not empty.
        HashMap<String, String> params = new HashMap<>();
        if (crashFile != null) {
            params.put("file", crashFile.getAbsolutePath());
        }
        if (!TextUtils.isEmpty(msg)) {
            params.put("reason", msg);
        }
        DataRecordUtils.instance.trackCustomEventWithPath(success ? "Crash.FileSuc" : "Crash.FileFail", "", params);
    }

    public void registerCloseDialogReceiver() {
        // The receiver object is created once and reused; each call registers it with a filter for
        // ACTION_CLOSE_SYSTEM_DIALOGS.
        IntentFilter localIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (closeDialogReceiver == null) {
            closeDialogReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        // A broadcast without a reason extra is ignored.
                        if (reason == null) {
                            return;
                        }
                        // Only the homekey and recentapps reasons are counted, each flushed at
                        // once; other reasons are ignored.
                        if (reason.equals("homekey")) {
                            DataRecordUtils.instance.trackCustomEvent(getString(R.string.operands_system_home));
                            DataRecordUtils.instance.flushCache();
                        }
                        if (reason.equals("recentapps")) {
                            DataRecordUtils.instance.trackCustomEvent(getString(R.string.operands_system_recent_apps));
                            DataRecordUtils.instance.flushCache();

                        }
                    }
                }
            };
        }
        registerReceiver(closeDialogReceiver, localIntentFilter);
    }

    public void registerNetworkCallbacks() {
        Object objectService = getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager nothing is registered and connectivityManager stays null,
        // which the null checks elsewhere rely on.
        if (objectService == null) {
            return;
        }

        connectivityManager = (ConnectivityManager) objectService;
        NetworkRequest.Builder requestBuilder = new NetworkRequest.Builder();
        // This request matches any network with Wi-Fi transport, whether or not it is the default
        // network.
        requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest wifiNetRequest = requestBuilder.build();
        // The default-network callback drives networkStatus and, through handleNetworkChanged, the
        // network-type statistics and the posted type value.
        defaultNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                networkStatus = NetworkConnectedStatus.AVAILABLE_NETWORK;
                getBusManager().postEvent(networkStatus);
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                handleNetworkChanged(network.getNetworkHandle(), networkCapabilities);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                networkStatus = NetworkConnectedStatus.UNAVAILABLE_NETWORK;
                getBusManager().postEvent(networkStatus);
                // Passing 0 and null makes handleNetworkChanged record "none" and reset
                // lastNetworkHandle to 0.
                handleNetworkChanged(0, null);
            }
        };

        wifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // Binding happens only while wifiBindConfig is true.
                if (wifiBindConfig) {
                    TPNetworkUtils.bindNetwork(connectivityManager, network);
                }
                getBusManager().postEvent(NetworkConnectedStatus.AVAILABLE_WIFI);
                recordWifiChange(true, network);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                // Unbinding happens on every Wi-Fi loss, whatever wifiBindConfig is.
                TPNetworkUtils.bindNetwork(connectivityManager, null);
                getBusManager().postEvent(NetworkConnectedStatus.UNAVAILABLE_WIFI);
                recordWifiChange(false, network);
            }
        };
        connectivityManager.registerDefaultNetworkCallback(defaultNetworkCallback);
        connectivityManager.registerNetworkCallback(wifiNetRequest, wifiNetworkCallback);
    }

    public final void handleNetworkChanged(long id, NetworkCapabilities networkCapabilities) {
        // Null capabilities mean the network was lost, and type 0 is recorded and posted every
        // time this happens.
        if (networkCapabilities == null) {
            lastNetworkHandle = id;
            recordNetworkChange("none");
            DataRecordUtils.instance.setNetworkType(0);
            getToastLiveData().postValue(0);
            return;
        }

        // Otherwise the change is recorded only when the handle differs. For example, once handle
        // 100 is reported, further capability updates for 100 are ignored, while a switch to 200
        // is reported.
        if (lastNetworkHandle != id) {
            String type = TPNetworkUtils.getNetworkTypeName(networkCapabilities);
            int typeId = TPNetworkUtils.getNetworkTypeByName(type);
            lastNetworkHandle = id;
            recordNetworkChange(type);
            DataRecordUtils.instance.setNetworkType(typeId);
            getToastLiveData().postValue(typeId);
        }
    }

    public final void deInitServices() {
        // Stops the deposit countdown and releases the network context, the native album resources
        // and the download service. It then unregisters the network callbacks and the close-dialog
        // receiver.
        DepositManager.INSTANCE.stopCountdown();
        TPNetworkContext.INSTANCE.deInit();
        AlbumManagerImpl.INSTANCE.releaseNative();
        apkDownloadManager.deInitService();
        try {
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(defaultNetworkCallback);
                connectivityManager.unregisterNetworkCallback(wifiNetworkCallback);
            }
            if (closeDialogReceiver != null) {
                unregisterReceiver(closeDialogReceiver);
            }
        } catch (IllegalArgumentException e) {
            TPLog.e(tag, e.toString());
        }
    }

    public void cleanOldFilesAsync() {
        TPThreadUtils.INSTANCE.execute(() -> deleteStaleCacheFiles());
    }

    public void initDownloadService() {
        apkDownloadManager.initService();
    }

    public final void initCrashReport() {
        // These fields are collected for each crash report.
        ArrayList<TPCollectField> collectFields = new ArrayList<>();
        collectFields.add(TPCollectField.STACK_TRACE);
        collectFields.add(TPCollectField.LOGCAT);
        collectFields.add(TPCollectField.SYSTEM_MEMINFO);
        collectFields.add(TPCollectField.APP_MEMINFO);
        collectFields.add(TPCollectField.VIRTUAL_MEMINFO);
        collectFields.add(TPCollectField.LIMITS);
        collectFields.add(TPCollectField.FILE_DISCRIPTION);
        TPCollectConfiguration collectConfiguration = new TPCollectConfiguration(collectFields);
        TPNativeConfigBean nativeConfigBean = nativeConfig;
        // A copy of nativeConfig is used; if updateSettings never ran, every native option is
        // false.
        if (nativeConfigBean != null) {
            nativeConfigBean = new TPNativeConfigBean(nativeConfigBean.getEnableAllAbortSiCode(),
                    nativeConfigBean.getEnableCheckAnrBySigQuit(),
                    nativeConfigBean.getEnableCheckAnrBySigDebugger(),
                    nativeConfigBean.getEnableNativeTraceIfAnr());
        } else {
            nativeConfigBean = new TPNativeConfigBean(false, false, false, false);
        }
        TPNativeEndApplicationHandler nativeEndApplicationHandler = new NativeCrashHandler(this, nativeConfigBean);
        // Java crashes go to handleUncaughtCrash and native ends go to NativeCrashHandler, and
        // both use the same config bean.
        TPCrashReport.init(this, collectConfiguration, file -> handleUncaughtCrash(file), nativeEndApplicationHandler, nativeConfigBean);

    }
}

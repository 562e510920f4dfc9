/*
 * Defines the abstract application that the rest of the program reaches through static state.
 * onCreate stores the running instance in the companion object, and many companion properties and
 * functions either read it back under different names or forward a call to the matching abstract
 * member. Subclasses supply the app-wide services, such as activity tracking, network state, push
 * handling, login state and APK downloads, while this class only fixes the paths callers use to
 * reach them. Any companion member that touches BASEINSTANCE needs onCreate to have run first.
 */
package com.jaltatia.tplibcomm.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.multidex.MultiDexApplication
import callbacks.AppStateListener
import callbacks.ResponseHandler
import com.jaltatia.apkdownload.ApkDownloadManager
import com.jaltatia.busevent.TPBusManager
import com.jaltatia.busevent.TPBusManagerHandlerImpl
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.uifoundation.toast.ToastManager
import app.push.PushNotificationManager
import startup.StartupScope

/**
 * 应用基类
 */
abstract class BaseApplication : MultiDexApplication(), ToastManager.ToastListener {
    val toastLiveData = MutableLiveData<Int>()

    companion object {
        // Set only in onCreate; reading it earlier throws UninitializedPropertyAccessException,
        // and each alias below that reads it inherits that failure.
        lateinit var BASEINSTANCE: BaseApplication
        // Kept apart from osdTypeface: the typeface property below reads osdTypeface, so setting
        // this field does not change what typeface returns.
        lateinit var TYPEFACESONG4OSD: Typeface

        // The running application and the OSD typeface under the names the start writes and the
        // callers read. baseApplication and osdTypeface are written by the running subclass;
        // onCreate below sets the others.
        lateinit var baseApplication: BaseApplication
        lateinit var osdTypeface: Typeface
        lateinit var instance: BaseApplication

        // Each alias from here to appContext returns the same object; context and appContext only
        // widen the declared type to Context.
        val BASEINST: BaseApplication get() = BASEINSTANCE
        val INSTANCE: BaseApplication get() = BASEINSTANCE
        val mInstance: BaseApplication get() = BASEINSTANCE
        val sInstance: BaseApplication get() = BASEINSTANCE
        val baseApp: BaseApplication get() = BASEINSTANCE
        val app: BaseApplication get() = BASEINSTANCE
        val application: BaseApplication get() = BASEINSTANCE
        val context: Context get() = BASEINSTANCE
        val appContext: Context get() = BASEINSTANCE
        // Unlike context, this returns the Context wrapped by the application
        // (ContextWrapper.getBaseContext), not the application itself.
        val baseContext: Context get() = BASEINSTANCE.baseContext
        // Throws if the subclass has not yet assigned osdTypeface.
        val typeface: Typeface get() = osdTypeface

        // The JVM name is changed because the lateinit instance property already compiles to a
        // getInstance getter, and two members with one JVM signature would not compile; Java
        // callers use requireInstance.
        @JvmName("requireInstance")
        fun getInstance(): BaseApplication = BASEINSTANCE
        fun instance(): BaseApplication = BASEINSTANCE
        fun app(): BaseApplication = BASEINSTANCE
        fun get(): BaseApplication = BASEINSTANCE
        // Same clash as getInstance, here with the app property's getter; application, context and
        // appContext below are renamed for the same reason.
        @JvmName("requireApp")
        fun getApp(): BaseApplication = BASEINSTANCE
        @JvmName("requireApplication")
        fun getApplication(): BaseApplication = BASEINSTANCE
        fun getBaseInstance(): BaseApplication = BASEINSTANCE
        fun getAppInstance(): BaseApplication = BASEINSTANCE
        @JvmName("requireContext")
        fun getContext(): Context = BASEINSTANCE
        @JvmName("requireAppContext")
        fun getAppContext(): Context = BASEINSTANCE

        // Calls made on the class that go to the running application.
        fun getBusManager(): TPBusManager = TPBusManagerHandlerImpl.getInstance()
        // Like getBusManager, this skips BASEINSTANCE and asks the bus handler directly, so both
        // work even before onCreate.
        fun getEventBus(): TPBusManager = TPBusManagerHandlerImpl.getInstance()
        fun initContext(context: Context) = BASEINSTANCE.initContext(context)
        fun hasPendingTask(): Boolean = BASEINSTANCE.hasPendingTask()
        fun getNetworkStatus(): NetworkConnectedStatus = BASEINSTANCE.getNetworkStatus()
        fun isUpgrading(): Boolean = BASEINSTANCE.isUpgrading()
        fun openPage(activity: Activity, animated: Boolean, index: Int) = BASEINSTANCE.openPage(activity, animated, index)
        fun getApkDownloadManager(): ApkDownloadManager = BASEINSTANCE.getApkDownloadManager()
        fun releaseResources() = BASEINSTANCE.releaseResources()
        fun stopService() = BASEINSTANCE.stopService()
        fun isCloudLogin(): Boolean = BASEINSTANCE.isCloudLogin()
        fun isAppInForeground(): Boolean = BASEINSTANCE.isAppInForeground()
        fun getTopActivity2(): Activity? = BASEINSTANCE.getTopActivity2()
        fun reloadConfig() = BASEINSTANCE.reloadConfig()
        // Forwards to getLaunchIntent despite the different name.
        fun getLauncherIntent(): Intent? = BASEINSTANCE.getLaunchIntent()
        fun unbindActivity(activity: AppCompatActivity) = BASEINSTANCE.unbindActivity(activity)
        // Forwards to getPushMessageCache, not getCloudService, though both return
        // PushNotificationManager.
        fun getPushHandler(): PushNotificationManager = BASEINSTANCE.getPushMessageCache()
    }

    override fun onCreate() {
        super.onCreate()
        // From here on the companion aliases resolve; code that runs earlier in the process, such
        // as attachBaseContext, must not read them.
        BASEINSTANCE = this
        instance = this
        baseApplication = this
    }

    fun getBusManager(): TPBusManager {
        return TPBusManagerHandlerImpl.getInstance()
    }

    // The property forms Kotlin callers use for getters declared as functions.
    val busManager: TPBusManager
        /**
         * Renamed for the JVM because the Kotlin getter would also compile to getBusManager() and
         * clash with the function above; the three properties below are renamed for the same
         * reason.
         */
        @JvmName("busManagerValue") get() = getBusManager()
    val apkDownloadManager: ApkDownloadManager
        @JvmName("apkDownloadManagerValue") get() = getApkDownloadManager()
    val networkStatus: NetworkConnectedStatus
        @JvmName("networkStatusValue") get() = getNetworkStatus()
    val topActivity2: Activity?
        @JvmName("topActivity2Value") get() = getTopActivity2()


    /**
     * The default does nothing; the companion initContext forwards here, so it has an effect only
     * when a subclass overrides it.
     */
    open fun initContext(context: Context) {

    }

    /**
     * Empty hook that a subclass may override.
     */
    open fun onInit() {

    }

    //app debug模式控制
    abstract fun isDebugMode(): Boolean
    abstract fun setDebugLogEnabled(enabled: Boolean)

    //app 运行状态控制
    abstract fun getNetworkStatus(): NetworkConnectedStatus
    abstract fun getCloudService(): PushNotificationManager
    abstract fun isCloudLogin(): Boolean
    abstract fun isFirstLaunch(): Boolean
    abstract fun isPrivacyAgreed(): Boolean
    abstract fun isLocked(): Boolean
    abstract fun isNetworkAvailable(): Boolean
    abstract fun isAppInForeground(): Boolean
    abstract fun restartApp()
    abstract fun clearCache()
    abstract fun setStatusBarColor(color: Int)
    abstract fun openPage(activity: Activity, animated: Boolean, index: Int)
    abstract fun reloadConfig()
    abstract fun fetchCount(callback: ResponseHandler<Int>)
    abstract fun showToast(context: Activity, message: String)
    abstract fun bindActivity(activity: AppCompatActivity)
    abstract fun unbindActivity(activity: AppCompatActivity)
    abstract fun registerListener(listener: AppStateListener)
    abstract fun isActivityForeground(activity: AppCompatActivity): Boolean

    abstract fun updateSettings(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean)


    abstract fun isAovEnabled(): Boolean

    abstract fun startMainActivity(activity: Activity)
    abstract fun finishActivity(activity: Activity)
    abstract fun onActivityResumed(activity: Activity)
    /**
     * Redeclared abstract, so each subclass must supply the top activity that a supertype asks
     * for.
     */
    abstract override fun getTopActivity(): Activity?
    abstract fun setActivityVisible(task: Activity, value: Boolean)
    abstract fun updateActivityState(activity: Activity, enabled: Boolean)
    abstract fun getActivityStack(): List<Activity>
    abstract fun hasPendingTask(): Boolean
    abstract fun getLaunchIntent(): Intent?
    abstract fun requestPermission(permission: String, callback: ResponseHandler<Int>)


    open fun onMessage(message: String) {

    }

    // Named apart from Context.getDeviceId() (an int since API 34).
    abstract fun getAppDeviceId(): String

    abstract fun isLoggedIn(): Boolean
    abstract fun isUpgrading(): Boolean

    abstract fun isTablet(): Boolean
    abstract fun isNightMode(): Boolean
    abstract fun hasPermission(permission: String): Boolean
    //apk管理
    abstract fun getApkDownloadManager(): ApkDownloadManager

    abstract fun initPlayer()
    abstract fun releaseResources()
    abstract fun stopService()
    abstract fun flushLogs()
    abstract fun readPreference(preference: String): String
    abstract fun loadDevice(deviceId: String): StartupScope?

    abstract fun verifyDevice(startupScope: StartupScope,
                              networkStatus: Int): Boolean

    abstract fun deInitPush()
    abstract fun getPushMessageCache(): PushNotificationManager
    abstract fun getTopActivity2(): Activity?
    abstract fun startCloudStorageMainActivity(fromActivity: Activity, enabled: Boolean, type: Int)
    abstract fun syncPipeBackgroundState()
    abstract fun isAovEnabledMiraRio(): Boolean
    abstract fun openLoginAfterTokenFailure(activity: Activity, isCloud: Boolean)
    abstract fun onActivityResumed2(activity: Activity)
    abstract fun isGuideFlag(): Boolean
    abstract fun isDoorbellCallShowing(): Boolean
    abstract fun isVideoCallShowing(): Boolean
    abstract fun setUnreadMessageCount(count: Int)
    abstract fun onFloatWindowClosed()

    /**
     * Network type changes (the type code of the active connection).
     */
    abstract val network: LiveData<Int>

    /**
     * Function form of the abstract network property, for callers that expect a method.
     */
    fun getNetworkTypeLiveData(): LiveData<Int> = network
}

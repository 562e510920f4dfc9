/*
 * Supplies the BaseApplication that Robolectric tests name in @Config. A single
 * PushNotificationManager answers both getCloudService and getPushMessageCache. foreground and top
 * are plain fields a test sets before code asks isAppInForeground or getTopActivity, and
 * getLaunchIntent points at the nested Screen. The remaining overrides return fixed values or do
 * nothing, except the two that throw through no(). onCreate initialises ToastManager after the
 * base setup, so toast calls work in tests.
 */
package com.jaltatia.tplibcomm.app

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewbinding.ViewBinding
import app.push.PushNotificationManager
import callbacks.AppStateListener
import callbacks.ResponseHandler
import com.jaltatia.apkdownload.ApkDownloadManager
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.uifoundation.toast.ToastManager
import startup.StartupScope

/**
 * The application of tplibcomm's base-screen and push tests while the app's own (IPCApplication)
 * is not in the build: a BaseApplication with a real push notification manager, whose foreground
 * state and top screen a test sets.
 */
class LibcommTestApp : BaseApplication() {
    /**
     * Push state recorded through the cloud service is seen through the message cache, because
     * both getters return this one object.
     */
    val pushManager = PushNotificationManager()
    /**
     * Defaults to true. isAppInForeground returns it as set, and push handling tests set it before
     * sending pushes.
     */
    var foreground = true
    /**
     * Stays null until a test assigns it. getTopActivity and getTopActivity2 both return it.
     */
    var top: Activity? = null

    /**
     * Starts with no value, and nothing in this class sets one.
     */
    override val network = MutableLiveData<Int>()

    override fun onCreate() {
        super.onCreate()
        // Runs after super.onCreate, with the app passed as both arguments. Toast tests on the
        // base activity rely on this.
        ToastManager.init(this, this)
    }
    override fun getCloudService() = pushManager
    override fun getPushMessageCache() = pushManager
    override fun isAppInForeground() = foreground
    override fun getTopActivity(): Activity? = top
    /**
     * The launch intent leads to Screen, the blank screen defined below.
     */
    override fun getLaunchIntent(): Intent? = Intent(this, Screen::class.java)

    /**
     * Its Nothing type lets it serve as the body of any override. A test that reaches
     * getNetworkStatus or getApkDownloadManager fails at once with UnsupportedOperationException
     * instead of receiving a made-up value.
     */
    private fun no(): Nothing = throw UnsupportedOperationException("not in these tests")
    /**
     * From here the app answers as a signed-out, unlocked, privacy-agreed phone with network and
     * every permission, and its action calls do nothing.
     */
    override fun isDebugMode() = false
    override fun setDebugLogEnabled(enabled: Boolean) {}
    override fun getNetworkStatus(): NetworkConnectedStatus = no()
    override fun isCloudLogin() = false
    override fun isFirstLaunch() = false
    override fun isPrivacyAgreed() = true
    override fun isLocked() = false
    override fun isNetworkAvailable() = true
    override fun restartApp() {}
    override fun clearCache() {}
    override fun setStatusBarColor(color: Int) {}
    override fun openPage(activity: Activity, animated: Boolean, index: Int) {}
    override fun reloadConfig() {}
    override fun fetchCount(callback: ResponseHandler<Int>) {}
    override fun showToast(context: Activity, message: String) {}
    override fun bindActivity(activity: AppCompatActivity) {}
    override fun unbindActivity(activity: AppCompatActivity) {}
    override fun registerListener(listener: AppStateListener) {}
    override fun isActivityForeground(activity: AppCompatActivity) = false
    override fun updateSettings(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean) {}
    override fun isAovEnabled() = false
    override fun startMainActivity(activity: Activity) {}
    override fun finishActivity(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun setActivityVisible(task: Activity, value: Boolean) {}
    override fun updateActivityState(activity: Activity, enabled: Boolean) {}
    override fun getActivityStack(): List<Activity> = emptyList()
    override fun hasPendingTask() = false
    override fun requestPermission(permission: String, callback: ResponseHandler<Int>) {}
    override fun getAppDeviceId() = ""
    override fun isLoggedIn() = false
    override fun isUpgrading() = false
    override fun isTablet() = false
    override fun isNightMode() = false
    override fun hasPermission(permission: String) = true
    override fun getApkDownloadManager(): ApkDownloadManager = no()
    override fun initPlayer() {}
    override fun releaseResources() {}
    override fun stopService() {}
    override fun flushLogs() {}
    override fun readPreference(preference: String) = ""
    /**
     * With no device loaded, verifyDevice below also reports false.
     */
    override fun loadDevice(deviceId: String): StartupScope? = null
    override fun verifyDevice(startupScope: StartupScope, networkStatus: Int) = false
    override fun deInitPush() {}
    override fun getTopActivity2(): Activity? = top
    override fun startCloudStorageMainActivity(fromActivity: Activity, enabled: Boolean, type: Int) {}
    override fun syncPipeBackgroundState() {}
    override fun isAovEnabledMiraRio() = false
    override fun openLoginAfterTokenFailure(activity: Activity, isCloud: Boolean) {}
    override fun onActivityResumed2(activity: Activity) {}
    override fun isGuideFlag() = false
    override fun isDoorbellCallShowing() = false
    override fun isVideoCallShowing() = false
    override fun setUnreadMessageCount(count: Int) {}
    override fun onFloatWindowClosed() {}

    /**
     * A plain screen on the base activity.
     */
    class Screen : CommonBaseActivity<ViewBinding>() {
        /**
         * ViewBinding has a single method, so the lambda becomes a binding whose root is a fresh,
         * empty FrameLayout.
         */
        override fun createBinding(): ViewBinding = FrameLayout(this).let { root -> ViewBinding { root } }

        override fun initView() {
            // Makes that empty root the content view, giving tests a screen on which to show
            // dialogs and toasts.
            setContentView(binding.root)
        }
    }
}

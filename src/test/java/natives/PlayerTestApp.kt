/*
 * Serves as the Robolectric application for the player tests: a BaseApplication whose abstract
 * members all get fixed answers. Four members return a service or manager object and instead throw
 * UnsupportedOperationException through no(). A test that reaches one fails at once rather than
 * getting an object. The rest return fixed values or do nothing: not debug, not signed in, privacy
 * agreed, network available, app in foreground, every permission granted. The network live data is
 * the only state here, and it starts with no value.
 */
package natives

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.push.PushNotificationManager
import callbacks.AppStateListener
import callbacks.ResponseHandler
import com.jaltatia.apkdownload.ApkDownloadManager
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.tplibcomm.app.BaseApplication
import startup.StartupScope

/**
 * The application for tests of tplibcomm's player while the app's own (IPCApplication) is not in
 * the build: a BaseApplication whose network state a test sets; nothing else is answered.
 */
class PlayerTestApp : BaseApplication() {
    /**
     * Created without an initial value, so observers get nothing until a test posts a network
     * type.
     */
    override val network = MutableLiveData<Int>()

    /**
     * Declared Nothing so it can be the body of members of any return type; it always throws, with
     * a message naming the player tests.
     */
    private fun no(): Nothing = throw UnsupportedOperationException("not in the player tests")
    override fun isDebugMode() = false
    override fun setDebugLogEnabled(enabled: Boolean) {}
    /**
     * Throws instead of answering; the same holds for the cloud service, the APK download manager
     * and the push message cache.
     */
    override fun getNetworkStatus(): NetworkConnectedStatus = no()
    override fun getCloudService(): PushNotificationManager = no()
    override fun isCloudLogin() = false
    override fun isFirstLaunch() = false
    /**
     * Answered true, as are isNetworkAvailable, isAppInForeground, isActivityForeground and
     * hasPermission; the other yes/no questions answer false.
     */
    override fun isPrivacyAgreed() = true
    override fun isLocked() = false
    override fun isNetworkAvailable() = true
    override fun isAppInForeground() = true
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
    override fun isActivityForeground(activity: AppCompatActivity) = true
    override fun updateSettings(first: Boolean, second: Boolean, third: Boolean, fourth: Boolean) {}
    override fun isAovEnabled() = false
    override fun startMainActivity(activity: Activity) {}
    override fun finishActivity(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    /**
     * With no activities tracked, the top activity is null and the stack is empty; getTopActivity2
     * and getLaunchIntent also give null.
     */
    override fun getTopActivity(): Activity? = null
    override fun setActivityVisible(task: Activity, value: Boolean) {}
    override fun updateActivityState(activity: Activity, enabled: Boolean) {}
    override fun getActivityStack(): List<Activity> = emptyList()
    override fun hasPendingTask() = false
    override fun getLaunchIntent(): Intent? = null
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
     * Gives null for every device id, and verifyDevice below answers false for any scope.
     */
    override fun loadDevice(deviceId: String): StartupScope? = null
    override fun verifyDevice(startupScope: StartupScope, networkStatus: Int) = false
    override fun deInitPush() {}
    override fun getPushMessageCache(): PushNotificationManager = no()
    override fun getTopActivity2(): Activity? = null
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
}

/*
 * Runs an APK download in ApkDownloadService through its binder interfaces and mirrors the task's
 * state in an ApkDownloadPopupWindow. initService starts and binds the service, and
 * onServiceConnected registers a DownloadClientListener, so downloadApk does nothing until the
 * connection exists. Service callbacks write the shared atomic progress and status and the
 * persisted task id, then refresh the popup. When a task finishes, it is removed and an install
 * intent is handed to apkDownloadCallback. deInitService unregisters the listener, unbinds and
 * stops the service.
 */
package com.jaltatia.apkdownload

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.core.content.FileProvider
import com.jaltatia.log.TPLog
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.storage.SPUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class ApkDownloadManager constructor(private val context: Context) {

    /**
     * Null until onServiceConnected runs; while null, downloadApk returns early and the restart,
     * stop and remove calls do nothing.
     */
    private var downloadService: ApkDownloadServiceInterface? = null

    private var popupWindow: ApkDownloadPopupWindow? = null

    /**
     * FileProvider authority used to build the install URI; it starts from a string resource and
     * can be replaced with setProviderAuthorities.
     */
    private var providerAuthorities: String

    /**
     * Registered with the service on connection and cleared in deInitService.
     */
    private var downloadClientListener: ApkDownloadClientInterface.Stub?

    private var downloadPath = ""

    /**
     * Download percentage; reaching 100 moves the status to 3 in updatePopupInfo.
     */
    private val progress = AtomicInteger(0)

    private var apkSize = 0

    /**
     * Passed inverted to the popup, so a forced upgrade gives a popup that ignores outside touches
     * and the upward swipe.
     */
    private var forceUpgrade = false

    /**
     * Set by downloadApk when a download is already running, so the next progress callback updates
     * the popup even when it is not showing.
     */
    private var downloadRestarting = false

    // 0: paused, 1: downloading, 2: idle or cancelled, 3: complete
    private val downloadStatus = AtomicInteger(2)

    private var userName = ""

    var apkDownloadCallback: ApkDownloadCallback? = null

    init {
        downloadClientListener = DownloadClientListener()
        providerAuthorities = context.getString(R.string.authorities)
    }

    /**
     * Binding only hands the listener to the service; task callbacks can arrive only after this
     * connection completes.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            downloadService = ApkDownloadServiceInterface.Stub.asInterface(service)
            try {
                downloadService?.setDownloadListener(downloadClientListener)
            } catch (re: RemoteException) {
                TPLog.e(TAG, re.toString())
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {

        }
    }

    /**
     * Service callbacks that keep progress, status and the saved task id current and then push
     * them to the popup.
     */
    inner class DownloadClientListener : ApkDownloadClientInterface.Stub() {
        @Throws(RemoteException::class)
        override fun onTaskStart(taskId: Long, progress: Int) {
            setProgress(progress)
            // Persisting the id lets later pause, restart and cancel actions reach this task.
            saveDownloadTaskId(taskId)
            setDownloadStatus(1)
            updatePopupInfo()
        }

        @Throws(RemoteException::class)
        override fun onProgressUpdate(taskId: Long, progress: Int) {
            setProgress(progress)
            // Normally the popup refreshes only while it is visible; right after a restart the
            // check is skipped once, then the flag is cleared.
            updatePopupInfo(!downloadRestarting)
            downloadRestarting = false
        }

        @Throws(RemoteException::class)
        override fun onTaskFinish(taskId: Long) {
            // Removes the task, drops the popup and sets status 2 before the install, so
            // isDownloading reports false by then.
            cancelDownload()
            if (downloadPath.isNotEmpty()) {
                installApk(downloadPath)
            }
        }

        @Throws(RemoteException::class)
        override fun onTaskStopping(taskId: Long) {
            setDownloadStatus(0)
            updatePopupInfo()
        }

        @Throws(RemoteException::class)
        override fun onTaskError(taskId: Long, e: Int) {
            setDownloadStatus(0)
            updatePopupInfo()
        }

        @Throws(RemoteException::class)
        override fun onTaskPause(taskId: Long) {
            setDownloadStatus(0)
            updatePopupInfo()
        }
    }

    /**
     * Builds a content URI through FileProvider with read permission and a new-task flag, but
     * leaves starting the installer to the callback.
     */
    private fun installApk(path: String) {
        val apkFile = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
        val apkPath = FileProvider.getUriForFile(context, providerAuthorities, apkFile)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(apkPath, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        apkDownloadCallback?.onApkInstall(intent)
    }

    /**
     * A restart is requested only while a network connection exists; otherwise the tap is ignored.
     */
    private fun restartTask(id: Long) {
        if (TPNetworkUtils.hasNetworkConnection(context)) {
            try {
                downloadService?.restartDownload(id)
            } catch (re: RemoteException) {
                TPLog.e(TAG, re.toString())
            }
        }
    }

    private fun stopTask(id: Long) {
        try {
            downloadService?.stopDownload(id)
        } catch (re: RemoteException) {
            TPLog.e(TAG, re.toString())
        }
    }

    private fun saveDownloadTaskId(id: Long) {
        SPUtils.putLong(context, "apk_download_task_id", id)
    }

    private fun getDownloadTaskId(): Long {
        // Returns -1 when no id has been saved yet.
        return SPUtils.getLong(context, "apk_download_task_id", -1)
    }

    private fun removeTask(id: Long) {
        try {
            downloadService?.removeTask(id)
        } catch (re: RemoteException) {
            TPLog.e(TAG, re.toString())
        }
    }

    /**
     * Each call creates a new popup and replaces the stored reference.
     */
    private fun showPopupWindow(activity: Activity, forceUpgrade: Boolean) {
        popupWindow = ApkDownloadPopupWindow(activity, !forceUpgrade, object: ApkDownloadPopupWindowListener {
            override fun onPauseClicked() {
                val id: Long = getDownloadTaskId()
                // The pause icon toggles: status 0 restarts the saved task, status 1 stops it, and
                // other statuses do nothing.
                if (getDownloadStatus() == 0) {
                    restartTask(id)
                } else if (getDownloadStatus() == 1) {
                    stopTask(id)
                }
            }

            // Only notifies the callback and zeroes the progress; the task and popup stay as they
            // are.
            override fun onCancelClicked() {
                apkDownloadCallback?.onDownloadCancel()
                setProgress(0)
            }
        })
    }

    private fun resetPopupWindow() {
        popupWindow?.clearDownloadPopupInfo()
        popupWindow = null
    }

    /**
     * The listener is unregistered before unbinding so the service stops calling back; unbinding
     * alone would not end a started service, so it is stopped explicitly.
     */
    fun deInitService() {
        try {
            downloadService?.setDownloadListener(null)
        } catch (re: RemoteException) {
            TPLog.e(TAG, re.toString())
        }
        downloadClientListener = null
        try {
            // unbindService throws IllegalArgumentException when nothing is bound, which is logged
            // and ignored.
            context.unbindService(serviceConnection)
        } catch (ie: IllegalArgumentException) {
            TPLog.e(TAG, ie.toString())
        }
        try {
            context.stopService(Intent(context, ApkDownloadService::class.java))
        } catch (ie: IllegalStateException) {
            TPLog.e(TAG, ie.toString())
        } catch (se: SecurityException) {
            TPLog.e(TAG, se.toString())
        }
    }

    fun getProgress(): Int {
        return progress.get()
    }

    /**
     * The path is stored before the null check, so onTaskFinish installs from the latest path
     * given.
     */
    fun downloadApk(activity: Activity, url: String?, downloadPath: String) {
        if (getDownloadStatus() == 1) {
            downloadRestarting = true
        }
        this.downloadPath = downloadPath
        if (downloadService == null) return
        if (TPNetworkUtils.hasNetworkConnection(context)) {
            try {
                downloadService?.download(url, downloadPath)
            } catch (re: RemoteException) {
                TPLog.e(TAG, re.toString())
                return
            }
            // The popup is shown only after the service accepted the request without a
            // RemoteException.
            showPopupWindow(activity, forceUpgrade)
        }
    }

    /**
     * The service is started before it is bound, so it keeps running on its own until
     * deInitService stops it.
     */
    fun initService() {
        val service = Intent(context, ApkDownloadService::class.java)
        try {
            context.startService(service)
        } catch (ie: IllegalStateException) {
            TPLog.e(TAG, ie.toString())
        } catch (se: SecurityException) {
            TPLog.e(TAG, se.toString())
        }
        try {
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (se: SecurityException) {
            TPLog.e(TAG, se.toString())
        }
    }

    fun isDownloading(): Boolean {
        // True for paused, downloading and complete (0, 1, 3); only idle or cancelled (2) gives
        // false.
        return getDownloadStatus() != 2
    }

    fun isPopupWindowShowing(): Boolean {
        return popupWindow?.isPopupWindowShowing() ?: false
    }

    fun setApkSize(apkSize: Int) {
        this.apkSize = apkSize
    }

    fun setIsForceUpgrade(isForceUpgrade: Boolean) {
        forceUpgrade = isForceUpgrade
    }

    fun setProviderAuthorities(authorities: String) {
        providerAuthorities = authorities
    }

    fun setUserName(userName: String) {
        this.userName = userName
    }

    fun setProgress(number: Int) {
        // Retries the compare-and-set until it succeeds, so the new value always replaces the old
        // one.
        while (true) {
            val existingValue = progress.get()
            val newValue = number
            if (progress.compareAndSet(existingValue, newValue)) {
                return
            }
        }
    }

    fun getDownloadStatus(): Int {
        return downloadStatus.get()
    }

    // When fACheck is set, the popup is only updated while it is showing.
    private fun updatePopupInfo(fACheck: Boolean = false) {
        // For example, a callback with progress 100 sets status 3, so the popup shows the complete
        // text.
        if (getProgress() == 100)
            setDownloadStatus(3)
        if (fACheck) {
            popupWindow?.run {
                if (!isPopupWindowShowing())
                    return
            }
        }
        popupWindow?.updateDownloadPopupInfo(getProgress(), apkSize, getDownloadStatus())
    }

    fun setDownloadStatus(status: Int) {
        while (true) {
            val existingValue: Int = downloadStatus.get()
            if (downloadStatus.compareAndSet(existingValue, status)) {
                return
            }
        }
    }

    /**
     * Uses the persisted task id, so it can act on a task started earlier; status 2 is set last.
     */
    fun cancelDownload() {
        removeTask(getDownloadTaskId())
        resetPopupWindow()
        setDownloadStatus(2)
    }

    companion object {
        private val TAG = ApkDownloadManager::class.java.simpleName
    }
}

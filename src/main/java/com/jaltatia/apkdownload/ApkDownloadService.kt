/*
 * Bound service that keeps one download manager running for its lifetime and exposes it to other
 * processes through a Binder stub. onCreate gets and starts the manager and subscribes to
 * network-status events, and onDestroy undoes both; a lost network stops every task. Clients start
 * downloads and query task state through DownloadBinder. They register one callback interface, and
 * the internal listener relays each manager event to it, logging and swallowing any
 * RemoteException so a failed remote call does not reach the manager.
 */
package com.jaltatia.apkdownload

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import com.jaltatia.busevent.BusEvent
import com.jaltatia.busevent.TPBusManager
import com.jaltatia.busevent.TPBusManagerHandlerImpl
import com.jaltatia.constant.NetworkConnectedStatus
import com.jaltatia.download.DownloadManager
import com.jaltatia.log.TPLog

class ApkDownloadService : Service(), BusEvent<NetworkConnectedStatus> {

    companion object {
        private val TAG = ApkDownloadService::class.java.simpleName
    }

    /**
     * Null before onCreate and after onDestroy; every binder method and listener callback uses
     * safe calls, so calls in those windows return 0, false or do nothing.
     */
    private var downloadManager: DownloadManager? = null

    @Volatile
    private var clientInterface: ApkDownloadClientInterface? = null

    private val busManager: TPBusManager
        get() = TPBusManagerHandlerImpl.getInstance()

    /**
     * Each bind returns a new binder, but all of them share this service's manager and its single
     * client slot.
     */
    override fun onBind(intent: Intent): IBinder {
        return DownloadBinder()
    }

    override fun onCreate() {
        TPLog.d(TAG, "onCreate")
        downloadManager = DownloadManager.getInstance(this)
        downloadManager?.start()
        // Paired with the unregister in onDestroy, which must pass the same event class and the
        // same instance.
        busManager.register(NetworkConnectedStatus::class.java, this)
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        busManager.unregister(NetworkConnectedStatus::class.java, this)
        // The manager is stopped before its reference is dropped, so later binder calls become
        // no-ops rather than reaching a stopped manager.
        downloadManager?.stop()
        downloadManager = null
    }

    override fun onReceiveEvent(event: NetworkConnectedStatus) {
        // Only loss of network is acted on; other statuses leave tasks alone, and nothing here
        // restarts them.
        if(event == NetworkConnectedStatus.UNAVAILABLE_NETWORK){
            downloadManager?.stopAllTask()
        }
    }

    /**
     * Passed to every download the binder starts; each callback logs, then relays to the current
     * client if one is set.
     */
    private val listener : DownloadManager.DownloadListener = object : DownloadManager.DownloadListener{
        override fun onProgressUpdate(taskId: Long, taskProgress: Int) {
            TPLog.d(TAG, "----taskProgress: $taskId $taskProgress")
            try {
                clientInterface?.onProgressUpdate(taskId, taskProgress)
            } catch (e: RemoteException) {
                TPLog.e(TAG, "$e")
            }
        }

        override fun onTaskError(taskId: Long, errorReason: Int) {
            TPLog.d(TAG, "---taskError: $taskId $errorReason")
            try {
                clientInterface?.onTaskError(taskId, errorReason)
            } catch (e: RemoteException) {
                TPLog.e(TAG, "$e")
            }
        }

        override fun onTaskFinish(taskId: Long) {
            TPLog.d(TAG,"---taskFinish")
            try {
                clientInterface?.onTaskFinish(taskId)
            } catch (e: RemoteException) {
                TPLog.e(TAG, "$e")
            }
        }

        override fun onTaskPause(taskId: Long) {
            TPLog.d(TAG,"---taskPause")
            try {
                clientInterface?.onTaskPause(taskId)
            } catch (e: RemoteException) {
                TPLog.e(TAG, "$e")
            }
        }

        override fun onTaskStart(taskId: Long, downloadMode: Int) {
            TPLog.d(TAG,"---taskStart : $downloadMode")
            try {
                clientInterface?.onTaskStart(taskId, downloadMode)
            } catch (e: RemoteException) {
                TPLog.e(TAG, "$e")
            }
        }

        override fun onTaskStopping(taskId: Long) {
            TPLog.d(TAG,"---taskStopping")
            try {
                clientInterface?.onTaskStopping(taskId)
            } catch (e: RemoteException) {
                TPLog.e(TAG, "$e")
            }
        }

        // Unlike the other callbacks, waiting is only logged with the task's state and is never
        // forwarded to the client.
        override fun onTaskWaiting(taskId: Long) {
            val downloadTask = downloadManager?.getDownloadTask(taskId)
            if (downloadTask != null){
                val state = downloadTask.downloadState
                TPLog.d(TAG,"---taskWait$state")
            }else{
                TPLog.d(TAG,"---taskWait can not find task with id.")
            }
        }

    }

    inner class DownloadBinder : ApkDownloadServiceInterface.Stub(){

        override fun download(url: String, path: String): Long {
            TPLog.d(TAG,"---download: $url")
            // Returns 0 instead of a task id when the manager is gone.
            return downloadManager?.download(url, path, listener) ?: 0
        }

        override fun isDownloading(taskId: Long): Boolean {
            // The status queries give false or 0 both for unknown task ids and for a null manager,
            // so these defaults cannot tell a missing task from an idle one.
            return downloadManager?.getDownloadTask(taskId)?.isDownloading ?: false
        }

        override fun getProgress(taskId: Long): Int {
            return downloadManager?.getDownloadTask(taskId)?.progress ?: 0
        }

        override fun isError(taskId: Long): Boolean {
            return downloadManager?.getDownloadTask(taskId)?.isError ?: false
        }

        override fun isPause(taskId: Long): Boolean {
            return downloadManager?.getDownloadTask(taskId)?.isPause ?: false
        }

        override fun getDownloadState(taskId: Long): Int {
            return downloadManager?.getDownloadTask(taskId)?.downloadState ?: 0
        }

        override fun stopDownload(taskId: Long) {
            downloadManager?.stopTask(taskId)
        }

        override fun restartDownload(taskId: Long){
            downloadManager?.restartTask(taskId)
        }

        override fun removeTask(taskId: Long) {
            downloadManager?.removeTask(taskId)
        }

        /**
         * Replaces any earlier client; passing null stops forwarding.
         */
        override fun setDownloadListener(listener: ApkDownloadClientInterface?) {
            clientInterface = listener
        }
    }
}

/*
 * Implements AlbumService as the ARouter provider registered at "/Album/AlbumService", mostly by
 * forwarding each call to AlbumManagerImpl, AlbumActivity, AlbumExporter or
 * AlbumThumbGenerateTask. Its own logic covers a few cases: it decides when to trigger a media
 * scan after a save, turns null results into empty strings or arrays, rejects frames of the wrong
 * type and moves single-file export onto an IO coroutine. The only state it holds is
 * snapshotPlayTime, set through setSnapshotPlayTime.
 */
package com.jaltatia.tpalbumimplmodule.core

import app.album3.AlbumExporter
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import app.playback.callback.ErrorCallback
import app.playback.callback.PlaybackDataCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.image.imageloader.TPImageSourceInterface
import com.jaltatia.media.jni.TPAVFrame
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpalbumimplmodule.ui.AlbumActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.thumb.AlbumThumbGenerateTask

@Route(path = "/Album/AlbumService")
class AlbumServiceImpl : AlbumService {

    /**
     * ARouter calls init when it creates the provider; nothing is set up here because every method
     * reaches its collaborators by name.
     */
    override fun init(context: Context?) {
    }


    override fun localAlbumSaveFile(
        path: String,
        type: Int,
        devID: String,
        channel: Int,
        isTemp: Boolean,
        notifyMediaScan: Boolean,
        ownerPermission: Boolean,
        name: String?,
        subName: String?,
        timeout: Int,
        pageIndex: Int?
    ): String {
        // The notifyMediaScan flag is not passed to AlbumManagerImpl; the scan decision is made
        // below, once the save has returned its path.
        val saveFileSuccessPath =
            AlbumManagerImpl.localAlbumSaveFile(
                path,
                type,
                devID,
                channel,
                isTemp,
                ownerPermission,
                name,
                subName,
                timeout,
                pageIndex
            )
        // Temporary saves are never scanned. With isTemp = true and notifyMediaScan = true, no
        // scan runs. With isTemp = false and notifyMediaScan = true, the returned path is scanned,
        // using type as the media ID.
        if (notifyMediaScan && !isTemp) {
            this.notifyMediaScan(saveFileSuccessPath, type)
        }
        return saveFileSuccessPath
    }

    /** The recording time the next playback snapshot shows (milliseconds). */
    var snapshotPlayTime = 0L
        /**
         * Written only through setSnapshotPlayTime, so other classes can read it but not assign it
         * directly.
         */
        private set

    override fun setSnapshotPlayTime(time: Long) {
        snapshotPlayTime = time
    }

    override fun getAlbumCount(): Int {
        return AlbumManagerImpl.getCount()
    }

    override fun startAlbumActivity(activity: Activity, pageIndex: Int) {
        com.jaltatia.tpalbumimplmodule.ui.AlbumActivity.start(activity, pageIndex)
    }

    override fun openDownloadListPage(activity: Activity) {
        com.jaltatia.tpalbumimplmodule.ui.AlbumActivity.startOnDownloadTab(activity)
    }


    override fun handleAvFrame(
        path: String?,
        type: Boolean,
        frame: Any
    ): Int {
        // Only TPAVFrame is supported: any other object, for example a ByteArray, skips
        // AlbumManagerImpl and returns -1.
        if (frame is TPAVFrame) {
            return AlbumManagerImpl.getAVFrameAtPath(path, type, frame)
        }
        return -1
    }

    override fun getAlbumThumbGenerateTask(
        channelId: Int?,
        keepCacheUntil: Boolean?
    ): TPImageSourceInterface {
        // A new task is built on every call, and the nullable arguments pass through unchanged.
        return AlbumThumbGenerateTask(channelId, keepCacheUntil)
    }

    override fun openAlbumPicker(activity: Activity) {
        // Opens the same download tab as openDownloadListPage.
        AlbumActivity.startOnDownloadTab(activity)
    }

    override fun saveMultiFiles(
        paths: Array<String>,
        mediaID: Int,
        devID: String,
        channelIDs: IntArray,
        timeout: Int?
    ):
            Array<String> {
        // A null result from AlbumManagerImpl becomes an empty array, so callers never receive
        // null and can check the size instead.
        return AlbumManagerImpl.saveMultiFiles(
            paths,
            mediaID,
            devID,
            channelIDs,
            timeout
        ) ?: arrayOf()
    }

    override fun cancelExportTask(fileId: Long) {
        AlbumManagerImpl.setPendingDuration(fileId)
    }


    override fun saveMultiFilesWithIndex(
        paths: Array<String>,
        fileId: Int,
        devID: String,
        channelIDs: IntArray,
        timeout: Int?
    ):
            Pair<String, Array<String>> {
        // Each half of the pair is null-checked separately: (null, paths) becomes ("", paths), and
        // (path, null) becomes (path, empty array).
        return AlbumManagerImpl.saveMultiFilesWithIndex(
            paths,
            fileId,
            devID, channelIDs, timeout
        ).let { Pair(it.first ?: "", it.second ?: arrayOf()) }
    }

    override fun clearCache() {
        AlbumManagerImpl.cancelExport()
    }

    override fun generateThumbPath(
        path: String,
        mediaId: Int,
        devID: String,
        channelId: Int,
        startTime: Long,
        endTime: Long
    ): String {
        return AlbumManagerImpl
            .saveHeatMapFile(path, mediaId, devID, channelId, startTime, endTime)
    }

    override fun notifyMediaScan(filePath: String, mediaID: Int) {
        AlbumExporter.exportFile(filePath, mediaID)
    }

    override fun exportFiles(
        paths: String,
        fileId: Int,
        devID: String,
        subID: Int,
        isTemp: Boolean,
        notifyMediaScan: Boolean,
        asyncTimeout: Long,
        duration: Int,
        onProcess: () -> Unit,
        onFinished: (String) -> Unit
    ) {
        // Unlike localAlbumSaveFile, nothing is returned here. Results reach the caller only
        // through onProcess and onFinished, and notifyMediaScan is passed along rather than acted
        // on in this class.
        AlbumManagerImpl.saveFileAsync(
            paths,
            fileId,
            devID,
            subID,
            isTemp,
            notifyMediaScan,
            asyncTimeout,
            duration,
            onProcess,
            onFinished
        )
    }

    override fun openAlbumSelector(activity: Activity, pageIndex: Int) {
        AlbumActivity.startForResult(activity, pageIndex)
    }

    override fun checkFileValid(path: String): Int {
        return AlbumManagerImpl.setExportPath(path)
    }


    override fun exportFileWithCallback(
        scope: CoroutineScope,
        path: String,
        filePathCount: Int,
        event: Boolean,
        callback: ErrorCallback
    ): Job {
        // Runs on Dispatchers.IO so the export work stays off the caller's thread; the Job belongs
        // to the caller's scope and is cancelled along with it.
        return scope.launch(Dispatchers.IO) {
            // The single path is wrapped in a one-element array, and each report is forwarded as
            // callback.onError(errorCode, filePath) through AlbumExportCallbackAdapter.
            AlbumManagerImpl.exportItemsByFilePath(
                arrayOf(path),
                filePathCount,
                event,
                AlbumExportCallbackAdapter(callback)
            )
        }
    }

    override fun registerExportListener(listener: PlaybackDataCallback?) {
        // A null listener is accepted and forwarded as is.
        AlbumManagerImpl.setMediaListener(listener)
    }

    override fun openAlbumFragment(fragment: Fragment) {
        AlbumActivity.startFromFragment(fragment)
    }
}

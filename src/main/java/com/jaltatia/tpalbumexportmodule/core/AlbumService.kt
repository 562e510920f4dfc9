/*
 * Declares the album module's operations as an ARouter provider, so callers in other modules work
 * only with this interface. Its methods fall into three groups: synchronous saves that return
 * paths, asynchronous exports that report through callbacks or a returned Job, and launchers for
 * album screens. Parameter defaults declared here apply to every call made through the interface
 * type.
 */
package com.jaltatia.tpalbumexportmodule.core

import android.app.Activity
import androidx.fragment.app.Fragment
import app.playback.callback.ErrorCallback
import app.playback.callback.PlaybackDataCallback
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.image.imageloader.TPImageSourceInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

interface AlbumService : IProvider {

    /**
     * Defaults declared here apply to calls through this interface: a non-temporary save with no
     * media scan, owner permission on and a timeout of 0. The returned String is the path the
     * implementation also hands to notifyMediaScan.
     */
    fun localAlbumSaveFile(
        path: String,
        type: Int,
        devID: String,
        channel: Int,
        isTemp: Boolean = false,
        notifyMediaScan: Boolean = false,
        ownerPermission: Boolean = true,
        name: String? = null,
        subName: String? = null,
        timeout: Int = 0,
        pageIndex: Int? = null
    ): String

    fun getAlbumCount(): Int

    /** The recording time a snapshot taken in playback shows (milliseconds). */
    fun setSnapshotPlayTime(time: Long)

    fun startAlbumActivity(activity: Activity, pageIndex: Int)

    /** The album on its download list, for a result (request 906). */
    fun openDownloadListPage(activity: Activity)

    /**
     * @param path 文件绝对路径
     * @param frame 仅支持TPAVFrame
     * @return 非TPAVFrame时返回-1
     */
    fun handleAvFrame(path: String?, type: Boolean, frame: Any): Int


    /**
     * Both arguments may be omitted here: channelId defaults to null and keepCacheUntil to false.
     */
    fun getAlbumThumbGenerateTask(channelId: Int? = null, keepCacheUntil: Boolean? = false): TPImageSourceInterface

    fun openAlbumPicker(activity: Activity)

    fun saveMultiFiles(
        paths: Array<String>,
        mediaID: Int,
        devID: String,
        channelIDs: IntArray,
        timeout: Int?
    ): Array<String>

    fun cancelExportTask(fileId: Long)

    /**
     * Returns a String alongside the saved paths; the implementation replaces a null half with an
     * empty string or an empty array.
     */
    fun saveMultiFilesWithIndex(
        paths: Array<String>,
        fileId: Int,
        devID: String,
        channelIDs: IntArray,
        timeout: Int?
    ): Pair<String, Array<String>>

    fun clearCache()

    fun generateThumbPath(
        path: String,
        mediaId: Int,
        devID: String,
        channelId: Int,
        startTime: Long,
        endTime: Long
    ): String

    fun notifyMediaScan(filePath: String, mediaID: Int)

    fun exportFiles(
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
    )

    fun openAlbumSelector(activity: Activity, pageIndex: Int)

    fun checkFileValid(path: String): Int

    /**
     * Runs the export as a coroutine in the caller's scope and returns its Job, so the caller
     * controls its lifetime; reports arrive through callback.
     */
    fun exportFileWithCallback(
        scope: CoroutineScope,
        path: String,
        filePathCount: Int,
        event: Boolean,
        callback: ErrorCallback
    ): Job

    fun registerExportListener(listener: PlaybackDataCallback?)

    fun openAlbumFragment(fragment: Fragment)
}

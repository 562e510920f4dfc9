/*
 * Wraps a native album library in one process-wide object that serves as both the media engine and
 * the player's media-save callback. Each call gets one lazily created native handle, built from
 * the app's files directory, and passes it to a JNI function; most interface overrides forward
 * their arguments to a single native query. Saves start in onMediaSaveCallback, go through
 * localAlbumSaveFile or saveMultiFiles, read the display mode and install style from preferences
 * and device storage, use up pendingDuration, and call the native save. Migration, startExport,
 * cancelExport and saveFileAsync run on IO coroutines, and the first three of those that report
 * back do so on the main thread. releaseNative frees the handle and unregisters the callback, and
 * the next call creates a new handle.
 */
package com.jaltatia.tpalbumimplmodule.core

import app.playback.callback.PlaybackDataCallback
import androidx.lifecycle.MutableLiveData
import app.album3.AlbumExporter
import channel.adapter.getDeviceSlots
import app.services.MediaEngine
import app.services.ServiceHolder
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.media.jni.TPAVFrame
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportInfo
import com.jaltatia.tpalbumimplmodule.bean.AlbumExportListener
import com.jaltatia.tpalbumimplmodule.bean.SaveMultiFileResultBean
import com.jaltatia.image.bitmap.TPBitmapUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList

/**
 * A single instance holds the native handle, the listener and pendingDuration for every caller.
 * Only getNativeHandle is synchronized, so the other fields are read and written without a lock.
 */
object AlbumManagerImpl : MediaEngine , IPCPlayerManager.MediaSaveCallback {

    /**
     * The app's internal files directory is the root for the album directory, dev.db and the
     * native init path. LazyThreadSafetyMode.NONE means racing first readers may each compute it,
     * but they all get the same string.
     */
    private val baseRootPath by lazy(LazyThreadSafetyMode.NONE) { BaseApplication.instance.filesDir.absolutePath }
    private val migrationDoneState = MutableLiveData<Boolean>(false)
    private val resolutionState = MutableLiveData<IntArray>(intArrayOf(0, 0))
    /**
     * Set to true by localAlbumSaveFile whenever contentType is 2, through postValue, so a save
     * running on a background thread can update it. Nothing in this object sets it back to false.
     */
    private val saveCompletedState = MutableLiveData<Boolean>(false)
    /**
     * Null means no native instance exists yet. getNativeHandle sets it on first use and
     * releaseNative clears it.
     */
    private var nativeHandle: Long? = null
    /**
     * Gets onDataUpdated after every forwarded or completed save. For downloads, getDefaultValue
     * supplies the file encrypt type.
     */
    private var mediaListener: PlaybackDataCallback? = null

    // Duration in milliseconds, consumed (as seconds) by the next save
    private var pendingDuration: Long = 0L

    /**
     * Loading fails with UnsatisfiedLinkError if either library is missing, and then the whole
     * object fails to initialize.
     */
    init {
        // The shared C++ runtime is loaded before the module library, so its symbols are already
        // resolved when the module library, which links against it, is loaded.
        System.loadLibrary("c++_shared")
        System.loadLibrary("tpalbumimplmodule")
    }

    /**
     * Creates the native album instance rooted at the given directory and returns its handle.
     * deInit frees the instance behind that handle.
     */
    private external fun init(path: String): Long
    private external fun deInit(handle: Long)
    private external fun localAlbumIsPhotoNative(albumItemType: Int, id: Int, handle: Long): Boolean
    private external fun localAlbumIsCloudMultiMediaNative(albumItemType: Int, id: Int, index: Int, handle: Long): Boolean
    private external fun localAlbumIsDualStitchingMediaNative(albumItemType: Int, id: Int, handle: Long): Boolean
    private external fun localAlbumIsPanoramaStitchCloseupMediaNative(
        albumItemType: Int,
        id: Int,
        index: Int,
        handle: Long
    ): Boolean

    private external fun localAlbumIsNeedPrivacyCoverNative(albumItemType: Int, id: Int, handle: Long): Boolean
    private external fun localAlbumIsCondenceVideoMediaNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Boolean

    private external fun localAlbumGetSubTypeNative(albumItemType: Int, id: Int, handle: Long): Int
    private external fun localAlbumIsFishMediaNative(
        albumItemType: Int,
        id: Int,
        index: Int,
        handle: Long
    ): Boolean

    private external fun localAlbumGetInstallModeNative(albumItemType: Int, id: Int, handle: Long): Int
    private external fun localAlbumGetAVSyncModeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumGetRotateTypeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumGetVideoTypeCircleNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumIsSupportMultiFileNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Boolean

    private external fun localAlbumGetMultiFileTypeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumGetMultiFilePathsNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): ArrayList<String>

    private external fun localAlbumGetMultiFileDisplayRatioNative(
        albumItemType: Int,
        id: Int,
        index: Int,
        handle: Long
    ): Double

    private external fun localAlbumGetDisplayRatioNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Double

    private external fun localAlbumGetPathNative(albumItemType: Int, id: Int, handle: Long): String

    private external fun localAlbumIsCloudIndexMediaNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Boolean

    private external fun localAlbumGetMediaNameNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): String

    private external fun localAlbumGetCloudDeviceIDNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): String

    private external fun localAlbumGetCloudChannelIDNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumGetMediaOSDStartTimeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Long

    private external fun localAlbumGetMediaOSDEndTimeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Long

    private external fun localAlbumGetMediaOSDTimeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Long

    private external fun localAlbumGetMediaCreateTimeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Long

    private external fun localAlbumGetCloudTimeStampNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Long

    private external fun localAlbumGetStartTimeStampNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Long

    private external fun localAlbumGetInvalidPixelRatioNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Float

    private external fun localAlbumGetCircleCenterXNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Float

    private external fun localAlbumGetCircleCenterYNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Float

    private external fun localAlbumGetRadiusNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Float

    private external fun localAlbumGetCenterCalibrationNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumReqGetNumberOfSectionNative(
        handle: Long
    ): Int

    private external fun localAlbumReqGetNumberOfItemInSectionNative(
        sectionIndex: Int,
        handle: Long
    ): Int

    private external fun localAlbumReqGetNumberOfItemInAllSectionsNative(
        handle: Long
    ): Int

    /**
     * avFramePointer is the raw native frame address taken from TPAVFrame. The native side writes
     * the decoded frame into it and returns a status code.
     */
    private external fun localAlbumReqGetAVFrameNative(
        albumItemType: Int,
        id: Int,
        isFullScreen: Boolean,
        avFramePointer: Long,
        timeOut: Int,
        handle: Long
    ): Int

    private external fun localAlbumReqGetDurationNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumGetAVFrameAtPathNative(
        filePath: String?,
        isFullScreen: Boolean,
        avFramePointer: Long,
        handle: Long
    ): Int

    private external fun localAlbumReqGetSectionDateNative(
        sectionIndex: Int,
        handle: Long
    ): Int

    private external fun localAlbumSetDisplayModeNative(
        albumItemType: Int,
        id: Int,
        position: Int,
        handle: Long
    ): Int

    private external fun localAlbumSetInstallModeNative(
        albumItemType: Int,
        id: Int,
        position: Int,
        handle: Long
    ): Int

    private external fun localAlbumGetDisplayModeNative(
        albumItemType: Int,
        id: Int,
        handle: Long
    ): Int

    private external fun localAlbumSetExportPathNative(
        path: String,
        handle: Long
    ): Int


    /**
     * Returns the saved path as a string. name and suffix may be null. duration is in seconds,
     * because callers divide pendingDuration by 1000 before passing it.
     */
    private external fun localAlbumSaveFileNative(
        path: String,
        contentType: Int,
        devId: String,
        channelId: Int,
        isCloud: Boolean,
        handle: Long,
        name: String?,
        suffix: String?,
        curDisplayMode: Int,
        deviceEncryptType: Int,
        overWriteFlag: Boolean,
        streamType: Int,
        encryptKey: Long,
        duration: Long,
        fileEncryptType: Int
    ): String


    private external fun localAlbumGetDataSourceOfAlbumItemNative(
        sourceType: Int,
        dataType: Int,
        index: Int,
        handle: Long
    ): Long


    private external fun localAlbumCancelExportNative(handle: Long): Int


    private external fun localAlbumGetCachedThumbNative(path: String, handle: Long): String


    /**
     * Returns null when the native side produces no result bean. Callers turn that into a null
     * path array or a pair of nulls.
     */
    private external fun localAlbumSaveMultiFilesNative(
        paths: Array<String>,
        contentType: Int,
        devId: String,
        channelIDs: IntArray,
        handle: Long,
        curDisplayMode: Int,
        deviceEncryptType: Int,
        duration: Long,
        fileEncryptType: Int
    ): SaveMultiFileResultBean?


    private external fun localAlbumTransformMediaListIndexNative(
        index: Int,
        handle: Long
    ): IntArray

    /**
     * This overload takes an extra albumItemType and returns a single Int, while the overload
     * above returns an IntArray.
     */
    private external fun localAlbumTransformMediaListIndexNative(
        index: Int,
        albumItemType: Int,
        handle: Long
    ): Int

    /**
     * The two arrays run in parallel: indexs[i] pairs with albumItemTypes[i].
     */
    private external fun localAlbumReqDeleteItemsNative(
        indexs: IntArray?,
        albumItemTypes: IntArray?,
        handle: Long
    ): Int

    private external fun localAlbumReqLoadDataNative(handle: Long): Int


    /**
     * Reports progress through the listener, once per callback the native side makes, and returns
     * a status code.
     */
    private external fun localAlbumExportItemsNative(
        indexs: IntArray?,
        albumItemTypes: IntArray?,
        exportToDevice: Boolean,
        exportResolution: Int,
        exportWidth: Int,
        exportHeight: Int,
        exportDecodingMode: Int,
        exportEncodingMode: Int,
        callback: AlbumExportListener,
        handle: Long
    ): Int

    private external fun localAlbumExportItemsByFilePathNative(
        filePaths: Array<String>,
        decodingType: Int,
        exportToDevice: Boolean,
        exportResolution: Int,
        exportWidth: Int,
        exportHeight: Int,
        exportDecodingMode: Int,
        exportEncodingMode: Int,
        callback: AlbumExportListener,
        handle: Long
    ): Int

    private external fun localAlbumSaveHeatMapFileNative(
        path: String,
        streamType:Int,
        devId: String,
        channelId: Int,
        startTime: Long,
        endTime: Long,
        handle: Long
    ): String

    private external fun localAlbumReqThumbnailForTSNative(
        tsFilePath: String,
        isPhoto: Boolean,
        destinationPath: String,
        handle: Long
    ): Int

    private external fun localAlbumReqLoadVideoThumbAtIndexNative(
        groupIndex: Int,
        itemIndex: Int,
        columnIndex: Int,
        isAged: Boolean,
        destinationPath: String,
        handle: Long
    ): Int

    /**
     * A null result makes the Kotlin wrappers fall back to fixed default lists.
     */
    private external fun localAlbumGetTopDisplayModesNative(
        channelCount: Int,
        enableMultiFile: Int,
        handle: Long
    ): IntArray?

    private external fun localAlbumGetWallDisplayModesNative(
        channelCount: Int,
        enableMultiFile: Int,
        handle: Long
    ): IntArray?

    private external fun localAlbumGetExportVideoNumNative(
        handle: Long
    ): Int

    private external fun localAlbumGetExportPhotoNumNative(
        handle: Long
    ): Int

    /**
     * Each override below maps one interface method to one native query, passing type as
     * albumItemType and index as id, with the shared handle last.
     */
    override fun getTimestamp(type: Int, index: Int): Long {
        return localAlbumGetMediaOSDStartTimeNative(type, index, getNativeHandle())
    }

    override fun isFeatureEnabled(type: Int, index: Int): Boolean {
        return localAlbumIsCondenceVideoMediaNative(type, index, getNativeHandle())
    }

    /**
     * The frame is filled in place through its native pointer, and the Int returned is the native
     * status.
     */
    override fun writeFrame(type: Int, index: Int, frame: TPAVFrame, timeout: Int, isFullScreen: Boolean): Int {
        return localAlbumReqGetAVFrameNative(
            type,
            index,
            isFullScreen,
            frame.nativeAVFramePointer,
            timeout,
            getNativeHandle()
        )
    }

    /**
     * Despite the interface name, this returns the native duration for the item.
     */
    override fun getIntStatus(type: Int, index: Int): Int {
        return localAlbumReqGetDurationNative(type, index, getNativeHandle())
    }

    /**
     * Writes the item's display mode and returns the native result code.
     */
    override fun setIntConfig(type: Int, index: Int, value: Int): Int {
        return localAlbumSetDisplayModeNative(type, index, value, getNativeHandle())
    }

    /**
     * Returns the number of sections, not the number of items. getIntSize returns the item total
     * across all sections.
     */
    override fun getCount(): Int {
        return localAlbumReqGetNumberOfSectionNative(getNativeHandle())
    }

    override fun getIntInfo(type: Int, index: Int): Int {
        return localAlbumGetCenterCalibrationNative(type, index, getNativeHandle())
    }

    override fun setBoolConfig(type: Int, index: Int, value: Int): Boolean {
        // value goes in as the index argument of the cloud multi-media check, so this is a query
        // that does not change anything.
        return localAlbumIsCloudMultiMediaNative(type, index, value, getNativeHandle())
    }

    /**
     * The value stays pending until the next localAlbumSaveFile or saveMultiFiles call.
     * saveFileAsync ignores it.
     */
    fun setPendingDuration(durationMs: Long) {
        pendingDuration = durationMs
    }

    /**
     * Returns the native invalid-pixel ratio for the item.
     */
    override fun getFloatInfo(type: Int, index: Int): Float {
        return localAlbumGetInvalidPixelRatioNative(type, index, getNativeHandle())
    }

    fun setMediaListener(listener: PlaybackDataCallback?) {
        mediaListener = listener
    }

    /**
     * True when the native side reports that the item supports multiple files.
     */
    override fun isActive(type: Int, index: Int): Boolean {
        return localAlbumIsSupportMultiFileNative(type, index, getNativeHandle())
    }

    override fun getIntParam(type: Int, index: Int): Int {
        return localAlbumGetRotateTypeNative(type, index, getNativeHandle())
    }

    /**
     * This does not read any state. It points the native export path at the ExportTemp directory
     * and returns that call's code. ExportTemp sits under filesDir, which lies under filesDir's
     * parent, so the prefix check in setExportPath passes.
     */
    override fun getState(): Int {
        return setExportPath(getExportTempPath())
    }

    override fun getFloatParam(type: Int, index: Int): Float {
        return localAlbumGetCircleCenterYNative(type, index, getNativeHandle())
    }

    /**
     * Writes the install mode for the item; value is forwarded as the position argument.
     */
    override fun setIntParam(type: Int, index: Int, value: Int): Int {
        return localAlbumSetInstallModeNative(type, index, value, getNativeHandle())
    }

    override fun isReady(type: Int, index: Int): Boolean {
        return localAlbumIsDualStitchingMediaNative(type, index, getNativeHandle())
    }

    /**
     * Returns the multi-file type, which is a different native query from the rotate type in
     * getIntParam.
     */
    override fun getIntParam2(type: Int, index: Int): Int {
        return localAlbumGetMultiFileTypeNative(type, index, getNativeHandle())
    }

    override fun getStartTimestamp(type: Int, index: Int): Long {
        return localAlbumGetStartTimeStampNative(type, index, getNativeHandle())
    }

    /**
     * value is forwarded as the index of the panorama stitch close-up check.
     */
    override fun hasFlag(type: Int, index: Int, value: Int): Boolean {
        return localAlbumIsPanoramaStitchCloseupMediaNative(
            type,
            index,
            value,
            getNativeHandle()
        )
    }

    override fun getDoubleValue(type: Int, index: Int): Double {
        return localAlbumGetDisplayRatioNative(type, index, getNativeHandle())
    }

    override fun getIntValue(type: Int, index: Int): Int {
        return localAlbumGetAVSyncModeNative(type, index, getNativeHandle())
    }

    override fun getStringValue(type: Int, index: Int): String {
        return localAlbumGetPathNative(type, index, getNativeHandle())
    }

    override fun getLongValue(type: Int, index: Int): Long {
        return localAlbumGetMediaCreateTimeNative(type, index, getNativeHandle())
    }

    /**
     * Uses a new scope that no lifecycle owns. The method returns at once, and the native cancel
     * result is dropped.
     */
    fun cancelExport() {
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            localAlbumCancelExportNative(getNativeHandle())
        }
    }

    /**
     * After deInit the field is set to null, so a later getNativeHandle creates a new instance
     * instead of reusing the freed one. The player's save callback is cleared no matter which
     * object registered it.
     */
    fun releaseNative() {
        nativeHandle?.let { deInit(it) }
        nativeHandle = null
        IPCPlayerManager.mediaSaveCallback = null
    }

    /**
     * From now on IPCPlayerManager sends save events to onMediaSaveCallback. releaseNative undoes
     * this.
     */
    fun registerMediaSaveCallback() {
        IPCPlayerManager.mediaSaveCallback = this
    }

    override fun getStringForKey(filePath: String): String {
        var path = filePath
        if (path.startsWith("file://")) {
            path = path.substring(7)
        }
        return localAlbumGetCachedThumbNative(path, getNativeHandle())
    }
    /**
     * Synchronized so that two threads calling at the same time for the first time create only one
     * native instance. The init path is the same string that getAlbumPath returns.
     */
    @Synchronized
    private fun getNativeHandle(): Long {
        return nativeHandle ?: init("$baseRootPath/album").also { nativeHandle = it }
    }

    private fun getAlbumPath(): String = "$baseRootPath/album"

    private fun getDevDbPath(): String = "$baseRootPath/dev.db"

    /**
     * Reads the old device database and moves album data under basePath into albumPath. It runs
     * only from startMigration, on an IO thread.
     */
    private external fun startMigrationFromAPPVersion3Native(
        devDbPath: String,
        basePath: String,
        albumPath: String
    )

    override fun getFloatValue(type: Int, index: Int): Float {
        return localAlbumGetCircleCenterXNative(type, index, getNativeHandle())
    }

    override fun getIntResult(type: Int, index: Int): Int {
        return localAlbumGetVideoTypeCircleNative(type, index, getNativeHandle())
    }

    override fun getIntCode(type: Int, index: Int): Int {
        return localAlbumGetSubTypeNative(type, index, getNativeHandle())
    }

    override fun getIntSetting(type: Int, index: Int): Int {
        return localAlbumGetInstallModeNative(type, index, getNativeHandle())
    }

    override fun getStringList(type: Int, index: Int): ArrayList<String> {
        return localAlbumGetMultiFilePathsNative(type, index, getNativeHandle())
    }

    override fun isOpened(type: Int, index: Int): Boolean {
        return localAlbumIsCloudIndexMediaNative(type, index, getNativeHandle())
    }

    override fun getIntIndex(type: Int, index: Int): Int {
        return localAlbumGetDisplayModeNative(type, index, getNativeHandle())
    }

    /**
     * Calls the one-argument native overload, which maps a flat media list index to an IntArray.
     */
    override fun getIntArray(type: Int): IntArray {
        return localAlbumTransformMediaListIndexNative(type, getNativeHandle())
    }

    override fun getLongIndex(type: Int, index: Int): Long {
        return localAlbumGetMediaOSDTimeNative(type, index, getNativeHandle())
    }

    override fun getIntOfIndex(sectionIndex: Int): Int {
        return localAlbumReqGetSectionDateNative(sectionIndex, getNativeHandle())
    }

    override fun getLongCount(type: Int, index: Int): Long {
        return localAlbumGetCloudTimeStampNative(type, index, getNativeHandle())
    }

    override fun getLongStatus(type: Int, index: Int): Long {
        return localAlbumGetMediaOSDEndTimeNative(type, index, getNativeHandle())
    }

    /**
     * Calls the two-argument overload, which returns a single transformed index for the given
     * album item type.
     */
    override fun getIntCount(type: Int, index: Int): Int {
        return localAlbumTransformMediaListIndexNative(type, index, getNativeHandle())
    }

    /**
     * Despite its name, this deletes items: first holds the indexes and second the album item
     * types, and the result is the native delete code.
     */
    override fun compareIntArrays(first: IntArray, second: IntArray): Int {
        return localAlbumReqDeleteItemsNative(first, second, getNativeHandle())
    }

    override fun isSupported(type: Int, index: Int): Boolean {
        return localAlbumIsPhotoNative(type, index, getNativeHandle())
    }

    override fun getFloatIndex(type: Int, index: Int): Float {
        return localAlbumGetRadiusNative(type, index, getNativeHandle())
    }

    /**
     * type is passed as the section index, and the result is how many items that section holds.
     */
    override fun getIntStatusOf(type: Int): Int {
        return localAlbumReqGetNumberOfItemInSectionNative(type, getNativeHandle())
    }

    override fun getDoubleOf(type: Int, index: Int, fileIndex: Int): Double {
        return localAlbumGetMultiFileDisplayRatioNative(type, index, fileIndex, getNativeHandle())
    }

    /**
     * Returns the native data source handle for the item's file at fileIndex.
     */
    override fun getLongOf(type: Int, index: Int, fileIndex: Int): Long {
        return localAlbumGetDataSourceOfAlbumItemNative(type, index, fileIndex, getNativeHandle())
    }

    override fun isEnabledFor(type: Int, index: Int): Boolean {
        return localAlbumIsNeedPrivacyCoverNative(type, index, getNativeHandle())
    }

    /**
     * Returns the total item count across all sections.
     */
    override fun getIntSize(): Int {
        return localAlbumReqGetNumberOfItemInAllSectionsNative(getNativeHandle())
    }

    /**
     * Fetches the whole path list from native on every call and picks one entry. With two paths,
     * fileIndex 1 gives the second path, while 2 or -1 gives "".
     */
    override fun getStringOf(type: Int, index: Int, fileIndex: Int): String {
        val paths = getStringList(type, index)
        val value = if (fileIndex in paths.indices) paths[fileIndex] else ""
        return value
    }

    override fun isEnabledWith(type: Int, index: Int, value: Int): Boolean {
        return localAlbumIsFishMediaNative(type, index, value, getNativeHandle())
    }

    /**
     * Returns the album directory inside the app's files directory. The export temp path is built
     * from it.
     */
    fun getAlbumRoot(): String = getAlbumPath()

    /**
     * When there is no dev.db there is nothing to migrate, so the done flag is written at once and
     * later calls skip the file check. Otherwise migration is needed while the stored version is
     * below 1, and markMigrationDone writes 1.
     */
    fun needsMigration(): Boolean {
        val devDb = File(getDevDbPath())
        if (!devDb.exists()) {
            markMigrationDone()
            return false
        }
        return SPUtils.getInt(BaseApplication.instance, "sp_album_migration_version", 0) < 1
    }

    /**
     * When no migration is needed, onResponse(0) runs at once on the caller's thread and onRequest
     * is never called. Otherwise onRequest runs first, the native work runs on IO, and the final
     * response is posted on the main thread.
     */
    fun startMigration(coroutineScope: CoroutineScope, callback: ResponseHandler<String>) {
        if (!needsMigration()) {
            callback.onResponse(0, "", "")
            return
        }
        callback.onRequest()
        // Any exception from the native migration ends up here and is reported as -1 on the main
        // thread. The done flag stays unwritten, so the next needsMigration call still returns
        // true and migration is tried again.
        val exceptionHandler = CoroutineExceptionHandler { _, _ ->
            coroutineScope.launch(Dispatchers.Main) {
                callback.onResponse(-1, "", "")
            }
        }
        coroutineScope.launch(Dispatchers.IO + exceptionHandler) {
            startMigrationFromAPPVersion3Native(getDevDbPath(), baseRootPath, getAlbumPath())
            // The flag is written only after the native call returns normally, so an interrupted
            // migration is not recorded as finished.
            withContext(Dispatchers.Main) {
                markMigrationDone()
                callback.onResponse(0, "", "")
            }
        }
    }

    /**
     * Writes the version value that needsMigration compares against.
     */
    private fun markMigrationDone() {
        SPUtils.putInt(BaseApplication.instance, "sp_album_migration_version", 1)
    }

    fun getExportTempPath(): String = "${getAlbumRoot()}/ExportTemp"

    fun getMigrationDoneState(): MutableLiveData<Boolean> = migrationDoneState

    fun getResolutionState(): MutableLiveData<IntArray> = resolutionState

    fun getSaveCompletedState(): MutableLiveData<Boolean> = saveCompletedState

    fun getMediaListener(): PlaybackDataCallback? = mediaListener

    /**
     * Asks the native instance to load album data and returns its status code.
     */
    fun loadData(): Int = localAlbumReqLoadDataNative(getNativeHandle())

    fun getExportPhotoNum(): Int = localAlbumGetExportPhotoNumNative(getNativeHandle())

    fun getExportVideoNum(): Int = localAlbumGetExportVideoNumNative(getNativeHandle())

    fun createTSThumbnail(filePath: String, thumbnailPath: String, isPhoto: Boolean): Int {
        var path = filePath
        if (path.startsWith("file://")) {
            path = path.substring(7)
        }
        return localAlbumReqThumbnailForTSNative(path, isPhoto, thumbnailPath, getNativeHandle())
    }

    fun loadVideoThumbAtIndex(groupIndex: Int, itemIndex: Int, columnIndex: Int, thumbnailPath: String, isAged: Boolean): Int {
        return localAlbumReqLoadVideoThumbAtIndexNative(groupIndex, itemIndex, columnIndex, isAged, thumbnailPath, getNativeHandle())
    }

    /**
     * When native returns null, a fixed list of four modes is returned instead, so callers always
     * get an array.
     */
    fun getWallDisplayModes(channelCount: Int, enableMultiFile: Int): IntArray {
        val modes = localAlbumGetWallDisplayModesNative(channelCount, enableMultiFile, getNativeHandle())
        return modes ?: intArrayOf(4, 9, 5, 8)
    }

    /**
     * When native returns null, a fixed list of five modes is returned instead, so callers always
     * get an array.
     */
    fun getTopDisplayModes(channelCount: Int, enableMultiFile: Int): IntArray {
        val modes = localAlbumGetTopDisplayModesNative(channelCount, enableMultiFile, getNativeHandle())
        return modes ?: intArrayOf(1, 2, 3, 6, 7)
    }

    fun getAVFrameAtPath(path: String?, isFullScreen: Boolean, frame: TPAVFrame): Int {
        return localAlbumGetAVFrameAtPathNative(path, isFullScreen, frame.nativeAVFramePointer, getNativeHandle())
    }

    /**
     * onProcess runs right away on the caller's thread. Display mode and install style are also
     * read there, and the native save and onFinished happen later. The scope is not tied to any
     * lifecycle, so the save finishes even if the caller goes away.
     */
    fun saveFileAsync(
        paths: String,
        contentType: Int,
        devID: String,
        channelId: Int,
        overWriteFlag: Boolean,
        isCloud: Boolean,
        encryptKey: Long,
        streamType:Int,
        onProcess: () -> Unit,
        onFinished: (String) -> Unit
    ) {
        onProcess()
        val displayModeKey =
            IPCPlayerManager.getDisplayModeKey(devID, channelId, ServiceHolder.accountService.getAccountId())
        // Falls back to 8 when no display mode is stored for this device, channel and account.
        val curDisplayMode = SPUtils.getInt(BaseApplication.instance, displayModeKey, 8)
        val encryptType = TPDeviceInfoStorageContext.getFishEyeInstallStyle(BaseApplication.instance, devID, channelId, ServiceHolder.accountService.getAccountId())
        CoroutineScope(Dispatchers.IO).launch {
            val result = saveLocalFileForPaths(paths, contentType, devID, channelId, overWriteFlag, curDisplayMode, encryptType, isCloud, streamType, encryptKey)
            withContext(Dispatchers.Main) {
                onFinished(result)
            }
        }
    }
    /**
     * Passes an empty name and suffix, a duration of zero and file encrypt type 0. Unlike
     * localAlbumSaveFile, the encryptKey given by the caller is forwarded.
     */
    private fun saveLocalFileForPaths(
        path: String,
        contentType: Int,
        devId: String,
        channelId: Int,
        overWriteFlag: Boolean,
        curDisplayMode: Int,
        encryptType: Int,
        isCloud: Boolean,
        streamType: Int,
        encryptKey: Long
    ): String {
        // Passes an empty name and suffix, zero duration and file encrypt type 0. pendingDuration
        // is neither read nor cleared here, so it stays set for the next localAlbumSaveFile or
        // saveMultiFiles call.
        return localAlbumSaveFileNative(path, contentType, devId, channelId, isCloud, getNativeHandle(), "", "",
            curDisplayMode, encryptType, overWriteFlag, streamType, encryptKey, 0L, 0)
    }
    /**
     * A synchronous native call that returns the saved heat-map file path.
     */
    fun saveHeatMapFile(path: String, streamType: Int, devID: String, channelId: Int, startTime: Long, endTime: Long): String {
        return localAlbumSaveHeatMapFileNative(path, streamType, devID, channelId, startTime, endTime, getNativeHandle())
    }

    /**
     * Only paths inside the app's data directory (the parent of filesDir) reach the native call. A
     * null path, a path like "/sdcard/x", or a filesDir with no parent all return 0 without
     * touching native state.
     */
    fun setExportPath(path: String?): Int {
        val context = BaseApplication.instance
        val filesDir = context.filesDir
        val parentPath = filesDir.parentFile?.absolutePath ?: return 0
        if (path != null && path.startsWith(parentPath)) {
            val result = localAlbumSetExportPathNative(path, getNativeHandle())
            return result
        }
        return 0
    }

    /**
     * Non-zero operations are forwarded to the listener as they are. Operation 0 saves files: one
     * channel goes through localAlbumSaveFile, and two or more go through saveMultiFiles. An empty
     * channel array saves nothing and notifies nobody.
     */
    override fun onMediaSaveCallback(operation: Int,isDownload: Boolean,fileUrls: Array<String>,devID: String,channelIDArray: IntArray,handleArray: LongArray)
    {
        // A non-zero operation skips every save step; the URLs and handleArray go to the listener
        // unchanged.
        if (operation != 0)
        {
            mediaListener?.onDataUpdated(operation, isDownload, arrayOf<String?>(*fileUrls), handleArray)
        }
        else if (channelIDArray.size == 1)
        {
            // Both values are looked up before the request runs. The privacy flag is passed as the
            // overWriteFlag argument, and the sensor rotate angle as streamType.
            val privacyProtectionFlag = TPDeviceInfoStorageContext.isSupportPrivacyProtection2(devID, channelIDArray[0])
            val streamType = TPDeviceInfoStorageContext.getSensorRotateAngle2(devID, channelIDArray[0])
            // Only the first URL is saved. For downloads, the listener's getDefaultValue becomes
            // the file encrypt type; otherwise null is passed, which localAlbumSaveFile turns into
            // 0.
            RequestExecutor.executeRequest(requestAction = {
                localAlbumSaveFile(
                    fileUrls[0],
                    if (isDownload) 1 else 0,
                    devID,
                    channelIDArray[0],
                    privacyProtectionFlag,
                    streamType = streamType,
                    encryptType = if(isDownload) mediaListener?.getDefaultValue() else null
                )
            },responseHandler = { path->
                TPBitmapUtils.notifySystemMediaScan(BaseApplication.instance,path )
                if (!privacyProtectionFlag) {
                    // Only media from channels without privacy protection is handed to
                    // AlbumExporter (export to the phone's album). The system media scan runs either way.
                    AlbumExporter.exportFile(
                        path,
                        if (isDownload) 1 else 0
                    )
                }
                mediaListener?.onDataUpdated(operation, isDownload, arrayOf(path), handleArray)
            })
        }
        else if (channelIDArray.size >= 2)
        {
            // Example: channels [3,1], slots [1,3], URLs [a,b] and times [t3,t1] become channels
            // [1,3], URLs [b,a] and times [t1,t3]. A slot id that is not among the channels gives
            // indexOf -1, getOrNull returns null and nothing is added.
            var channels = channelIDArray
            var paths = fileUrls
            var picTime = handleArray
            // 尝试按“槽位顺序”对齐（channelIDList）
            val slots = getDeviceSlots(devID, channelIDArray.firstOrNull() ?: -1)
            if (slots != null) {
                val orderedPaths = mutableListOf<String>()
                val orderedTs = mutableListOf<Long>()
                for (id in slots) {
                    val idx = channelIDArray.indexOf(id)
                    paths.getOrNull(idx)?.let { orderedPaths.add(it) }
                    picTime.getOrNull(idx)?.let { orderedTs.add(it) }
                }
                // The reordered arrays are used only when both came out the same length as the
                // originals. Otherwise, for example when a slot was not found or slots has more
                // entries, the arrays keep their original order.
                if (orderedPaths.size == paths.size && orderedTs.size == picTime.size) {
                    channels = slots
                    paths = orderedPaths.toTypedArray()
                    picTime = orderedTs.toLongArray()
                }
            }
            // Saving and notification happen through RequestExecutor, which receives the possibly
            // reordered paths and channels.
            RequestExecutor.executeRequest(requestAction = {
                saveMultiFiles(
                    paths,
                    if (isDownload) 1 else 0,
                    devID,
                    channels,
                    if(isDownload) mediaListener?.getDefaultValue() else null
                )
            },responseHandler = { savedPaths ->
                savedPaths?.forEach { path->
                    TPBitmapUtils.notifySystemMediaScan(BaseApplication.instance,path )
                }
                if (savedPaths != null) {
                    // When the save returns null, the listener gets nothing. Otherwise it gets the
                    // timestamps in the same order as the paths that were sent to the save.
                    mediaListener?.onDataUpdated(operation, isDownload, arrayOf<String?>(*savedPaths), picTime)
                }
            } )
        }

    }

    /**
     * The config is read on the caller's thread, and the native export runs on IO. The native
     * function takes indexes before types, so the two arrays are swapped back into that order
     * here.
     */
    fun startExport(selectedTypes: IntArray?, selectedIndexes: IntArray?, exportToDevice: Boolean, albumExportListener: AlbumExportListener) {
        val config = readExportConfig()
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        scope.launch {
            localAlbumExportItemsNative(
                selectedIndexes,
                selectedTypes,
                exportToDevice,
                config.exportResolution,
                config.exportWidth,
                config.exportHeight,
                config.exportDecodingMode,
                config.exportEncodingMode,
                object : AlbumExportListener {
                    // Every native progress event is moved onto the main thread through the same
                    // scope before it reaches the caller's listener.
                    override fun callback(exportInfo: AlbumExportInfo) {
                        scope.launch(Dispatchers.Main) {
                            albumExportListener.callback(exportInfo)
                        }
                    }
                },
                getNativeHandle()
            )
        }
    }
    /**
     * Holds the export settings that readExportConfig reads and both export paths pass to native.
     */
    data class AlbumExportConfig(
        val exportResolution: Int,
        val exportWidth: Int,
        val exportHeight: Int,
        val exportDecodingMode: Int,
        val exportEncodingMode: Int
    )
    /**
     * Unlike startExport, this runs on the caller's thread, returns the native result directly and
     * passes the listener through without moving its callbacks to the main thread.
     */
    fun exportItemsByFilePath(filePaths: Array<String>, decodingType: Int, exportToDevice: Boolean, albumExportListener: AlbumExportListener): Int {
        val config = readExportConfig()
        return localAlbumExportItemsByFilePathNative(
            filePaths,
            decodingType,
            exportToDevice,
            config.exportResolution,
            config.exportWidth,
            config.exportHeight,
            config.exportDecodingMode,
            config.exportEncodingMode,
            albumExportListener,
            getNativeHandle()
        )
    }

    /**
     * The resolution, decoding mode and encoding mode come from preferences, each defaulting to 0.
     * Width and height are always 0, because they are read from a fixed two-element zero array.
     */
    fun readExportConfig(): AlbumExportConfig {
        val prefs = BaseApplication.instance
        val resolution = SPUtils.getInt(prefs, "mine_tool_local_storage_resolution", 0)
        val resolutionValues = intArrayOf(0, 0)
        val width = resolutionValues[0]
        val height = resolutionValues[1]
        val decodingMode = SPUtils.getInt(prefs, "mine_tool_local_storage_decoding_mode", 0)
        val encodingMode = SPUtils.getInt(prefs, "mine_tool_local_storage_encoding_mode", 0)
        return AlbumExportConfig(resolution, width, height, decodingMode, encodingMode)
    }

    /**
     * Gives only the saved paths from the result bean, or null when there is no bean.
     */
    fun saveMultiFiles(
        paths: Array<String>,
        contentType: Int,
        devID: String,
        channelIDs: IntArray,
        encryptType: Int?
    ): Array<String>? {
        val resultBean = saveMultiFilesResult(paths, contentType, devID, channelIDs, encryptType)
        return resultBean?.saveFilePaths
    }
    /**
     * Display mode and install style are looked up for the sync-play main channel of the first
     * channel id, or of -1 when channelIDs is empty. The native save result is returned as it is.
     */
    fun saveMultiFilesResult(
        paths: Array<String>,
        contentType: Int,
        devId: String,
        channelIDs: IntArray,
        encryptType: Int?
    ): SaveMultiFileResultBean? {
        val keyChannelId = TPDeviceInfoStorageContext.getSyncPlayMainChannelId(
            devId, if (channelIDs.isNotEmpty()) channelIDs[0] else -1
        )
        val curDisplayMode = SPUtils.getInt(BaseApplication.instance,
            IPCPlayerManager.getDisplayModeKey(devId, keyChannelId, ServiceHolder.accountService.getAccountId()), 8)
        val encryptTypeVal = TPDeviceInfoStorageContext.getFishEyeInstallStyle(BaseApplication.instance, devId, keyChannelId, ServiceHolder.accountService.getAccountId())
        // Milliseconds become whole seconds by integer division, so 4500 gives 4 and 999 gives 0.
        // A value of zero or less gives 0, and pendingDuration is cleared in every case.
        var duration = 0L
        if (pendingDuration > 0L) {
            duration = (pendingDuration / 1000).toLong()
        }
        pendingDuration = 0L
        // A null encryptType is sent as 0.
        return localAlbumSaveMultiFilesNative(paths, contentType, devId, channelIDs,getNativeHandle(),curDisplayMode,encryptTypeVal,duration,encryptType?:0)

    }

    /**
     * The pair is (index file path, saved paths), or (null, null) when native returns no bean.
     */
    fun saveMultiFilesWithIndex(
        paths: Array<String>,
        contentType: Int,
        devID: String,
        channelIDs: IntArray,
        encryptType: Int?
    ): Pair<String?, Array<String>?> {
        val resultBean = saveMultiFilesResult(paths, contentType, devID, channelIDs, encryptType)
        return if (resultBean != null) Pair(resultBean.indexFilePath, resultBean.saveFilePaths) else Pair(null, null)
    }

    /**
     * Reads the display mode and install style for this device, channel and account, uses up
     * pendingDuration, and saves. encryptKey is always 0 here, and a null encryptType is sent as
     * 0.
     */
    override fun localAlbumSaveFile(
        path: String,
        contentType: Int,
        devID: String,
        channelId: Int,
        overWriteFlag: Boolean,
        isCloud: Boolean,
        name: String?,
        suffix: String?,
        streamType: Int,
        encryptType: Int?
    ): String {
        // 根据设备id获取播放窗口的显示模式
        val displayModeKey = IPCPlayerManager
            .getDisplayModeKey(devID, channelId, ServiceHolder.accountService.getAccountId())
        // Falls back to 8 when no display mode is stored, the same default that saveFileAsync
        // uses.
        val curDisplayMode = SPUtils.getInt(BaseApplication.instance, displayModeKey, 8)
        val deviceEncryptType = TPDeviceInfoStorageContext.getFishEyeInstallStyle(
                BaseApplication.instance,
                devID,
                channelId,
                ServiceHolder.accountService.getAccountId())
        // Converts pendingDuration in the same way as saveMultiFilesResult: whole seconds, 0 when
        // nothing is pending, and the field is cleared after every save.
        var duration = 0L
        if (pendingDuration > 0L) {
            duration = (pendingDuration / 1000)
        }
        pendingDuration = 0L
        val result = localAlbumSaveFileNative(
            path, contentType, devID, channelId, isCloud, getNativeHandle(), name, suffix,
            curDisplayMode, deviceEncryptType, overWriteFlag, streamType, 0L, duration, encryptType ?: 0)
        // Only contentType 2 marks a save as completed. The native result is returned whatever the
        // content type.
        if (contentType == 2) {
            saveCompletedState.postValue(true)
        }
        return result
    }

}

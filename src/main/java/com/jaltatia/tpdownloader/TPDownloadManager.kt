/*
 * Kotlin singleton that exposes a native downloader library through JNI external functions for
 * downloads, uploads, request cancellation and a cloud-download database. The public wrappers pass
 * fixed values for arguments their callers don't supply, and they return defaults when no database
 * handle is open. The database handle is opened when the account listener reports a login, using
 * the path last stored by setupFileCache, and it is released on logout. That flow depends on
 * registerAccountListener being called and on setupFileCache running before login. For
 * synchronized cloud video, two native callbacks share one lock, one finish flag and two info
 * objects, and they merge their progress into one listener report.
 */
package com.jaltatia.tpdownloader

import devicelist.callback.OrderUpdateCallback
import app.cloudsync.CloudSyncDownloadInfo
import app.cloudsync.DownloadProgressListener
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.log.TPLog
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpfilelistplaybackexport.bean.CloudThumbnailInfo
import com.jaltatia.tplibcomm.bean.DeviceModelFeedbackBean
import kotlin.jvm.internal.Ref

/**
 * Because this is an object, the init block loads the native libraries on first access. Every
 * external call therefore goes through an initialized instance, and the path and handle fields
 * below are shared by all callers.
 */
object TPDownloadManager {
    /**
     * Returns nothing, so the caller gets no request id for this upload; all outcomes arrive only
     * through reqCallback.
     */
    external fun reqUploadVoiceMessageToCloud(
        reqServer: String?,
        reqKey: String?,
        fileNames: Array<String>?,
        messageName: String?,
        content: String?,
        channel: Int,
        day: Int,
        hour: Int,
        min: Int,
        count: Int,
        reqCallback: DownloadCallback?
    )

    /**
     * Like the voice upload above, these two picture uploads return no id and report only through
     * their callback.
     */
    external fun reqUploadUserFacePicToCloud(
        deviceId: String?,
        channel: Int,
        faceId: Long,
        filePath: String?,
        width: Int,
        height: Int,
        name: String?,
        callback: DownloadCallback?
    )

    external fun reqUploadUserDefPicToCloud(
        deviceId: String?,
        channel: Int,
        filePath: String?,
        type: Int,
        replace: Boolean,
        compress: Boolean,
        callback: DownloadCallback?
    )

    /**
     * Takes a batch of request ids, so several cloud video downloads can be cancelled in one
     * native call.
     */
    external fun downloadCancelCloudVideoRequestNative(reqIds: LongArray?)

    /**
     * Core of all the uploadDevice* wrappers below, which fill uploadType, mediaType, day, md5,
     * fileName, quality and the extras with fixed values. It returns a request id, and
     * getIDCallback is a separate channel for an id.
     */
    private external fun reqUploadDevMedia(
        deviceID: String?,
        channel: Int,
        format: Int,
        filePath: String?,
        uploadType: Int,
        mediaType: Int,
        day: Int,
        md5: String?,
        fileName: String?,
        quality: Int,
        flag: String?,
        extra: String?,
        subExtra: String?,
        getIDCallback: GetUploadIDCallback?,
        callback: DownloadCallbackWithID?
    ): Long

    /**
     * Unlike the download cancels, this one also needs the device id, channel and index along with
     * the request ids.
     */
    external fun uploadDeviceCancelRequestNative(reqIds: LongArray?, devID: String?, channel: Int, index: Int)

    external fun uploadReqFeedbackWithImgs(
        appName: String?,
        msg: String?,
        token: String?,
        filePathList: ArrayList<String>?,
        feedbackType: String?,
        deviceModels: ArrayList<DeviceModelFeedbackBean>?,
        phoneNumber: String?,
        platform: String?,
        platformVer: String?,
        appVer: String?,
        termID: String?,
        primaryLabel: String?,
        secondaryLabels: ArrayList<String>?,
        callback: DownloadCallback?
    )

    /**
     * Each cancel function below takes an array of request ids from its own request family; the
     * Kotlin helpers further down convert id sets into these arrays.
     */
    external fun cancelVideoDownloadRequest(reqIds: LongArray?)

    external fun cancelPreviewThumbDownloadRequest(reqIds: LongArray?)

    private external fun cancelDownloadReqRobotMapNative(reqIds: LongArray?)

    private external fun cancelDownloadReqRobotObstacleNative(reqIds: LongArray?)

    private external fun cancelMsgDownload(reqIds: LongArray?)

    external fun cancelHttpDownloadRequest(reqIds: LongArray?)

    external fun cancelPhotoThumbDownloadRequest(reqIds: LongArray?)

    external fun cancelCloudThumbDownloadRequest(reqIds: LongArray?)

    external fun cancelDevicePhotoDownloadRequest(reqIds: LongArray?)

    external fun cancelPlaybackThumbDownloadRequest(reqIds: LongArray?)

    /**
     * Needs an open database handle; downloadCloudVideo only calls it when the handle is non-zero.
     */
    private external fun downloadReqCloudVideo(
        deviceID: String?,
        channel: Int,
        isShared: Boolean,
        shareId: String?,
        downloadItem: CSDownloadItem?,
        downloadCallbackWithID: DownloadCallbackWithID?,
        db: Long
    ): Long

    /**
     * Starts a main download plus sub downloads, each stream reporting to its own callback.
     * downloadSyncCloudVideo passes MainProgressCallback and SubProgressCallback here.
     */
    private external fun downloadReqSyncCloudVideo(
        deviceID: String?,
        channel: Int,
        index: Int,
        isShared: Boolean,
        shareId: String?,
        subShareId: String?,
        downloadItem: CSDownloadItem?,
        subDownloadItems: ArrayList<CSDownloadItem>?,
        mainCallback: DownloadCallbackWithID?,
        subCallback: DownloadCallbackWithID?,
        db: Long
    ): Long

    /**
     * Receives the items already split by deleteDownloadList: fileType 0 in downloadList, all
     * other types in downloadSharedList.
     */
    private external fun downloadReqDeleteDownloadList(
        downloadList: ArrayList<CSDownloadItem>?,
        downloadSharedList: ArrayList<CSDownloadItem>?,
        db: Long
    )

    /**
     * Read the stored cloud items and their count from the database; the public getters return
     * defaults instead when the handle is 0.
     */
    private external fun downloadGetCloudItemsList(db: Long): ArrayList<CSDownloadItem>?

    private external fun downloadGetCloudItemsNum(db: Long): Int

    /**
     * Same request as downloadReqCloudVideo but takes no database handle, with an optional file
     * name and tag instead.
     */
    private external fun downloadReqCloudVideoNoSaveDBNative(
        deviceID: String?,
        channel: Int,
        isShared: Boolean,
        shareId: String?,
        downloadItem: CSDownloadItem?,
        fileName: String?,
        downloadTags: Int,
        downloadCallbackWithID: DownloadCallbackWithID?
    ): Long

    /**
     * Called only through setupFileCache, which also records filePath for later database setup.
     */
    private external fun setupFileCacheNative(cachePath: String?, filePath: String?)

    /**
     * Returns no id, so this preview download is only reported through downloadCallback.
     */
    external fun downloadReqPreviewThumb(
        deviceId: String?,
        channelId: Int,
        previewId: Int,
        destPath: String?,
        downloadCallback: DownloadCallback?
    )

    /**
     * mapIndex is a String here; downloadRobotMap converts its Int index before calling.
     */
    private external fun downloadReqRobotMapNative(
        deviceID: String?,
        channel: Int,
        mapIndex: String?,
        mapUUID: String?,
        needDownloadLatestMap: Boolean,
        downloadCallback: DownloadCallback?
    ): Long

    private external fun downloadReqRobotCleanLogMapNative(
        deviceID: String?,
        channel: Int,
        cleanTaskID: String?,
        downloadCallback: DownloadCallback?
    ): Long

    private external fun downloadReqRobotObstacleNative(
        deviceID: String?,
        channel: Int,
        barrierId: String?,
        downloadCallback: DownloadCallback?
    ): Long

    private external fun downloadReqRobotWifiHeatMapNative(
        deviceID: String?,
        channel: Int,
        index: String?,
        downloadCallback: DownloadCallback?
    ): Long

    /**
     * Returns an Int, while most other request functions here return a Long id or a response bean.
     */
    external fun downloadReqQuickPlaybackPhoto(
        deviceId: String?,
        channel: Int,
        time: Int,
        stime: Long,
        etime: Long,
        ids: IntArray?,
        path: String?,
        name: String?,
        callback: DownloadCallbackWithID?
    ): Int

    external fun downloadReqVideo(
        deviceId: String?,
        channel: IntArray?,
        type: Int,
        beginTime: Long,
        endTime: Long,
        mask: IntArray?,
        destPath: String?,
        videoPropertyType: Long,
        downloadCallback: DownloadCallback?
    ): Long

    external fun downloadReqTimeLapsePhotoNative(
        deviceId: String?,
        index: Int,
        channel: Int,
        destPath: String?,
        startTime: Long,
        downloadCallback: DownloadCallbackWithID?
    ): Long

    /**
     * decryptKey defaults to null; downloadPhoto passes null explicitly and downloadPhotoWithKey
     * forwards a caller's key.
     */
    external fun downloadReqAesPhotoNative(
        url: String?,
        downloadCallbackWithID: DownloadCallbackWithID?,
        decryptKey: String? = null
    ): DownloadResponseBean?

    external fun downloadReqCloudThumbNative(
        deviceID: String?,
        channel: Int,
        url: String?,
        destPath: String?,
        startTime: Long,
        useCache: Boolean,
        isCheckExist: Boolean = false,
        downloadCallbackWithID: DownloadCallbackWithID?
    ): DownloadResponseBean?

    external fun downloadGetCachePlaybackThumbnail(
        deviceID: String?,
        channel: Int,
        fileType: Int,
        startTime: Long
    ): String?

    private external fun downloaderGetCachedCloudThumbNative(deviceID: String?, channel: Int, startTime: Long): CloudThumbnailInfo?

    external fun downloadReqCollectionCloudThumbNative(
        downloadItem: CSDownloadItem?,
        db: Long,
        downloadCallbackWithID: DownloadCallbackWithID?
    ): Long

    /**
     * The returned handle is stored in dbManagerHandle; everywhere in this object, 0 means no
     * database is open.
     */
    private external fun setupDBManager(account: String?, token: String?): Long

    private external fun deInitDBManager(db: Long)

    /**
     * tag selects the variant: downloadDevicePhotoFull passes 1 and downloadDevicePhotoThumb
     * passes 0.
     */
    external fun downloadReqDevicePhoto(
        devID: String?,
        channel: Int,
        index: Int,
        time: Long,
        path: String?,
        tag: Int,
        callback: DownloadCallbackWithID?
    ): DownloadResponseBean?

    external fun downloadMsgResource(
        token: String?,
        channel: Int,
        mediaType: String?,
        urlBase: String?,
        urlDefaultOSS: Boolean,
        urlSource: Boolean,
        urlOriginal: Boolean,
        urlShare: Boolean,
        urlTimeLpase: Boolean,
        urlCloudThumb: Boolean,
        urlPlaybackImg: Boolean,
        captureTime: Long,
        index: Long,
        supportChannels: IntArray?,
        destPath: String?,
        downloadCallback: MsgResourceDownloadCallback?
    ): Long

    /**
     * Takes only a URL and returns a response bean rather than a plain id.
     */
    external fun downloadReqCloudVoiceFile(
        urlBase: String?,
        downloadCallbackWithID: DownloadCallbackWithID?
    ): DownloadResponseBean?

    external fun initDownloadTransferContext()

    /**
     * Pairs with initDownloadTransferContext above.
     */
    external fun deInitDownloadTransferContext()

    /**
     * Called once per id by stopMsgDownloads and stopHighLightMsgDownloads.
     */
    external fun deInitMsgDownload(downloadId: Long)

    /** Ends the message resource downloads keyed by their ids. */
    fun stopMsgDownloads(downloads: Map<Long, Int>) = downloads.keys.forEach { deInitMsgDownload(it) }

    /** Ends the highlight message downloads of the ids. */
    fun stopHighLightMsgDownloads(downloadIds: Set<Long>) = downloadIds.forEach { deInitMsgDownload(it) }

    /**
     * Generic download by URL, reporting through a DownloadCallback without an id parameter.
     */
    external fun downloadReqAnyFile(url: String?, downloadCallback: DownloadCallback?): DownloadResponseBean?

    external fun downloadReqCancelAllTasks()

    /**
     * Returns a Long request id for the config download to destPath.
     */
    external fun downloadMultiVersionConfigJson(
        strDownloadInfoJson: String?,
        destPath: String?,
        downloadCallback: DownloadCallback?
    ): Long

    /**
     * Like the other cloud uploads, this returns no id; the result arrives through reqCallback.
     */
    external fun reqUploadVoiceToCloud(
        onelinkInfo: String?,
        mReqServer: String?,
        mReqKey: String?,
        fileName: String?,
        day: Int,
        hour: Int,
        min: Int,
        content: String?,
        reqCallback: DownloadCallback?
    )

    /**
     * The same isFinished, lock, mainInfo and subInfo instances are passed to the
     * SubProgressCallback of the same request. That shared state is how the two streams see each
     * other's status.
     */
    class MainProgressCallback(
        val isFinished: Ref.BooleanRef,
        val lock: Any,
        val mainInfo: CloudSyncDownloadInfo,
        val subInfo: CloudSyncDownloadInfo,
        val downloadListenerV2: DownloadProgressListener
    ) : DownloadCallbackWithID {
        // The native id argument is ignored; the id reported to the listener is read from
        // mainInfo.reqId instead.
        override fun onCallback(status: Int, progress: Int, errorCode: Long, currentPath: String, id: Long) {
            updateDownloadProgress(isFinished, lock, mainInfo, subInfo, downloadListenerV2, true, status, progress, errorCode, currentPath)
        }
    }

    /**
     * Mirror of MainProgressCallback, with the same shared instances, that updates subInfo.
     */
    class SubProgressCallback(
        val isFinished: Ref.BooleanRef,
        val lock: Any,
        val mainInfo: CloudSyncDownloadInfo,
        val subInfo: CloudSyncDownloadInfo,
        val downloadListenerV2: DownloadProgressListener
    ) : DownloadCallbackWithID {
        /**
         * Passes false so updateDownloadProgress writes into subInfo.
         */
        override fun onCallback(status: Int, progress: Int, errorCode: Long, currentPath: String, id: Long) {
            updateDownloadProgress(isFinished, lock, mainInfo, subInfo, downloadListenerV2, false, status, progress, errorCode, currentPath)
        }
    }

    // Combines the main and sub stream states and reports once both have finished
    @JvmStatic
    fun updateDownloadProgress(
        isFinished: Ref.BooleanRef,
        lock: Any,
        mainInfo: CloudSyncDownloadInfo,
        subInfo: CloudSyncDownloadInfo,
        downloadListenerV2: DownloadProgressListener,
        isMainRequire: Boolean,
        status: Int,
        progress: Int,
        errorCode: Long,
        path: String
    ) {
        // This unlocked read is only a fast exit after the final report; the re-check under the
        // lock at the next step is what decides.
        if (isFinished.element) {
            return
        } else {
            synchronized(lock) {
                // A second check is needed because the other stream's callback may have set the
                // flag while this thread waited for the lock.
                if (!isFinished.element) {
                    // Each callback writes only the info object of its own stream.
                    val info = if (isMainRequire) mainInfo else subInfo
                    // Once this stream's info reports finished, later callbacks for it leave its
                    // status, progress and path unchanged.
                    if (!info.isFinished()) {
                        info.status = status
                        info.progress = progress
                        // The path is kept only for status 2 and the error code only for status 0,
                        // matching the final branch, which reports paths on success and errorCode
                        // on failure.
                        if (status == 2) {
                            info.path = path
                        }

                        if (status == 0) {
                            info.errorCode = errorCode
                        }
                    }

                    // reqId is assigned by downloadSyncCloudVideo only after the native request
                    // call returns.
                    val dataID = mainInfo.reqId
                    // Setting the flag here makes every later callback from either stream return
                    // at the first check, so the listener gets a single final report.
                    if (mainInfo.isFinished() && subInfo.isFinished()) {
                        isFinished.element = true
                        // Success needs both statuses non-zero. For example, main 2 and sub 2
                        // report 2 with both paths, while main 2 and sub 0 go to the failure
                        // branch.
                        if (mainInfo.status != 0 && subInfo.status != 0) {
                            TPLog.d(TAG, "Download success. main= $mainInfo, sub = $subInfo")
                            downloadListenerV2.onDownloadChanged(
                                2,
                                mainInfo.progress,
                                0,
                                mainInfo.path,
                                subInfo.path,
                                dataID
                            )
                        } else {
                            // Uses the main stream's error code if the main stream failed,
                            // otherwise the sub stream's; if both failed, the main stream's code
                            // is reported.
                            val failReason = (if (mainInfo.status == 0) mainInfo else subInfo).errorCode
                            TPLog.d(TAG, "Download fail. main= $mainInfo, sub = $subInfo")
                            downloadListenerV2.onDownloadChanged(
                                0,
                                mainInfo.progress,
                                failReason,
                                "",
                                "",
                                dataID
                            )
                        }
                    } else {
                        // Integer average of the two streams, e.g. main 80 and sub 45 give 62. The
                        // same value is also passed in the errorCode position, converted to Long.
                        val totalProgress = (mainInfo.progress + subInfo.progress) / 2
                        TPLog.d(TAG, "Downloading. main= $mainInfo, sub = $subInfo")
                        downloadListenerV2.onDownloadChanged(1, totalProgress, totalProgress.toLong(), "", "", dataID)
                    }
                }

            }
        }
    }

    /**
     * Loads c++_shared before downloader, and both load before any external function in this
     * object can be reached.
     */
    init {
        System.loadLibrary("c++_shared")
        System.loadLibrary("downloader")
    }

    private val TAG: String = TPDownloadManager::class.java.simpleName
    /**
     * A single listener instance, so every registerAccountListener call adds this same object.
     */
    private val accountListener = AccountStateListener()
    /**
     * Set by setupFileCache and read only when a login opens the database.
     */
    private var currentFilePath = ""
    /**
     * 0 means no database is open; the cloud video, list, count and delete methods check it, and
     * releaseDBManager resets it to 0.
     */
    private var dbManagerHandle: Long = 0

    // Opens the download database on login and closes it on logout
    class AccountStateListener : OrderUpdateCallback {
        /**
         * On login, the account and the path stored by setupFileCache are passed to
         * setupDBManager, and the result replaces the current handle.
         */
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            if (isLogin) {
                dbManagerHandle = setupDBManager(account, currentFilePath)
            } else {
                releaseDBManager()
            }
        }
    }

    fun downloadPreviewThumb(deviceID: String, channel: Int, previewId: Int, filePath: String, callback: DownloadCallback) {
        downloadReqPreviewThumb(deviceID, channel, previewId, filePath, callback)
    }

    /**
     * barrierID is forwarded as the native cleanTaskID argument.
     */
    fun downloadRobotCleanLogMap(deviceID: String, channel: Int, barrierID: String, callback: DownloadCallback): Long {
        return downloadReqRobotCleanLogMapNative(deviceID, channel, barrierID, callback)
    }

    /**
     * The Int index is sent as its decimal string, e.g. 3 becomes "3".
     */
    fun downloadRobotMap(deviceID: String, channel: Int, index: Int, mapUUID: String, isLatest: Boolean, callback: DownloadCallback): Long {
        return downloadReqRobotMapNative(deviceID, channel, index.toString(), mapUUID, isLatest, callback)
    }

    fun downloadRobotObstacle(deviceID: String, channel: Int, barrierID: String, callback: DownloadCallback): Long {
        return downloadReqRobotObstacleNative(deviceID, channel, barrierID, callback)
    }

    fun downloadRobotWifiHeatMap(deviceID: String, channel: Int, index: Int, callback: DownloadCallback): Long {
        return downloadReqRobotWifiHeatMapNative(deviceID, channel, index.toString(), callback)
    }

    /**
     * Returns -1 without starting anything when no database is open. Otherwise it returns the
     * native request id and routes both streams into one DownloadProgressListener.
     */
    fun downloadSyncCloudVideo(
        deviceId: String,
        channel: Int,
        fileType: Int,
        isShared: Boolean,
        shareId: String,
        subShareId: String,
        downloadItem: CSDownloadItem,
        subDownloadItems: ArrayList<CSDownloadItem>,
        callback: DownloadProgressListener
    ): Long {
        return if (dbManagerHandle == 0L) -1 else {
            val mainInfo = CloudSyncDownloadInfo()
            val subInfo = CloudSyncDownloadInfo()
            // A new lock and flag are created for each request, so separate sync downloads never
            // block or finish each other.
            val lock = Any()
            val isFinished = Ref.BooleanRef()
            // fileType is forwarded as the native index argument.
            val dataID: Long = downloadReqSyncCloudVideo(
                deviceId,
                channel,
                fileType,
                isShared,
                shareId,
                subShareId,
                downloadItem,
                subDownloadItems,
                MainProgressCallback(isFinished, lock, mainInfo, subInfo, callback),
                SubProgressCallback(isFinished, lock, mainInfo, subInfo, callback),
                dbManagerHandle
            )
            // Stored so updateDownloadProgress can report this id as dataID.
            mainInfo.reqId = dataID
            dataID
        }
    }

    fun downloadTimeLapsePhoto(
        deviceID: String,
        index: Int,
        channel: Int,
        picId: String,
        startTime: Long,
        callback: DownloadCallbackWithID
    ): Long {
        // picId is forwarded as the native destPath argument.
        return downloadReqTimeLapsePhotoNative(deviceID, index, channel, picId, startTime, callback)
    }

    fun downloadAesPhoto(
        url: String,
        callback: DownloadCallbackWithID,
        decryptKey: String?
    ): DownloadResponseBean? {
        return downloadReqAesPhotoNative(url, callback, decryptKey)
    }

    fun getCachedCloudThumb(deviceID: String, channel: Int, startTime: Long): CloudThumbnailInfo? {
        return downloaderGetCachedCloudThumbNative(deviceID, channel, startTime)
    }

    fun downloadCloudThumb(
        deviceID: String,
        channel: Int,
        startTime: Long,
        url: String,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        // Passes no destination path, turns off the cache and skips the existence check.
        return downloadReqCloudThumbNative(deviceID, channel, url, null, startTime, false, false, callback)
    }

    fun downloadCollectionCloudThumb(
        downloadItem: CSDownloadItem,
        callback: DownloadCallbackWithID
    ): Long {
        // Passes the current handle as it is, without the 0 check the cloud video methods use.
        return downloadReqCollectionCloudThumbNative(downloadItem, dbManagerHandle, callback)
    }

    fun downloadCloudThumbToPath(
        deviceID: String,
        channel: Int,
        startTime: Long,
        url: String,
        destPath: String,
        isReplace: Boolean,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        // Uses the cache and writes to destPath, and isReplace is forwarded as the native
        // isCheckExist flag.
        return downloadReqCloudThumbNative(deviceID, channel, url, destPath, startTime, true, isReplace, callback)
    }

    fun registerAccountListener() {
        // The AccountService is looked up through ARouter by route path; the non-null cast throws
        // if the route yields null or another type.
        val service = ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
        service.addLoginListener(accountListener)
    }

    fun uploadDeviceMediaWithId(
        deviceID: String,
        channel: Int,
        format: Int,
        filePath: String,
        type: Int,
        day: Int,
        getIDCallback: GetUploadIDCallback,
        callback: DownloadCallbackWithID
    ) {
        // Uses uploadType 3 and mediaType 3 with the caller's day, empty md5 and name, and quality
        // -1. The returned request id is discarded.
        reqUploadDevMedia(deviceID, channel, format, filePath, type, 3, day, "", "", -1, "", "", "", getIDCallback, callback)
    }

    fun uploadDeviceFile(deviceID: String, channel: Int, type: Int, filePath: String, getIDCallback: GetUploadIDCallback, callback: DownloadCallbackWithID) {
        // The caller's type goes into the format argument, with uploadType 3 and mediaType and day
        // both -1.
        reqUploadDevMedia(deviceID, channel, type, filePath, 3, -1, -1, "", "", -1, "", "", "", getIDCallback, callback)
    }

    fun uploadDeviceMediaWithExtras(
        deviceID: String,
        channel: Int,
        format: Int,
        filePath: String,
        flag: Boolean,
        extra: String?,
        subExtra: String?,
        getIDCallback: GetUploadIDCallback?,
        callback: DownloadCallbackWithID
    ) {
        // Uses uploadType 2 and mediaType 4. The boolean flag becomes "1" or "0", and null extras
        // become empty strings.
        reqUploadDevMedia(
            deviceID, channel, format, filePath, 2, 4, -1, "", "", -1,
            if (flag) "1" else "0", extra ?: "", subExtra ?: "", getIDCallback, callback
        )
    }

    fun uploadDeviceMediaWithType(
        deviceID: String,
        channel: Int,
        format: Int,
        filePath: String,
        mediaType: Int,
        getIDCallback: GetUploadIDCallback?,
        callback: DownloadCallbackWithID
    ) {
        // Uses uploadType 2 with the caller's mediaType; getIDCallback may be null here.
        reqUploadDevMedia(deviceID, channel, format, filePath, 2, mediaType, -1, "", "", -1, "", "", "", getIDCallback, callback)
    }

    fun uploadDeviceMediaByMd5(
        deviceID: String,
        channel: Int,
        format: Int,
        filePath: String,
        md5: String,
        fileName: String,
        quality: Int,
        callback: DownloadCallbackWithID
    ): Long {
        // Uses uploadType 6 with md5, name and quality. It passes no id callback and returns the
        // request id, unlike the wrapper below.
        return reqUploadDevMedia(deviceID, channel, format, filePath, 6, -1, -1, md5, fileName, quality, "", "", "", null, callback)
    }

    fun uploadDeviceMediaByMd5Name(
        deviceID: String,
        channel: Int,
        format: Int,
        filePath: String,
        md5: String,
        name: String,
        quality: Int,
        callback: DownloadCallbackWithID
    ) {
        // Uses uploadType 5 with the same md5, name and quality fields, but discards the returned
        // id.
        reqUploadDevMedia(deviceID, channel, format, filePath, 5, -1, -1, md5, name, quality, "", "", "", null, callback)
    }

    fun setupFileCache(cachePath: String, filePath: String) {
        // The native cache is set first, then the path is stored for the next login's
        // setupDBManager call.
        setupFileCacheNative(cachePath, filePath)
        currentFilePath = filePath
    }

    fun cancelUploadDeviceRequest(devID: String, channel: Int, id: Int, requestId: Long) {
        // Wraps the single id in a one-element array for the batch native cancel.
        uploadDeviceCancelRequestNative(longArrayOf(requestId), devID, channel, id)
    }

    fun cancelUploadDeviceRequests(devID: String, channel: Int, id: Int, reqIDs: HashSet<Long>) {
        val itr = reqIDs.iterator()
        var counter = 0
        // The array is sized to the set, and each iteration fills the next slot, so every id is
        // copied exactly once.
        val tempIds = LongArray(reqIDs.size)

        while (itr.hasNext()) {
            tempIds[counter++] = itr.next()
        }

        uploadDeviceCancelRequestNative(tempIds, devID, channel, id)
    }

    fun sendFeedbackWithImages(
        appName: String,
        msg: String,
        token: String,
        filePathList: ArrayList<String>,
        feedbackType: String,
        deviceModels: ArrayList<DeviceModelFeedbackBean>,
        phoneNumber: String,
        platform: String,
        platformVer: String,
        appVer: String,
        termID: String,
        primaryLabel: String,
        secondaryLabels: ArrayList<String>,
        callback: DownloadCallback
    ) {
        uploadReqFeedbackWithImgs(
            appName,
            msg,
            token,
            filePathList,
            feedbackType,
            deviceModels,
            phoneNumber,
            platform,
            platformVer,
            appVer,
            termID,
            primaryLabel,
            secondaryLabels,
            callback
        )
    }

    fun cancelRobotMapDownloads(reqIDs: HashSet<Long>) {
        // Unlike the helpers below, this does not check for an empty set, so an empty array can
        // reach the native cancel.
        cancelDownloadReqRobotMapNative(reqIDs.toLongArray())
    }

    fun cancelRobotObstacleDownloads(reqIDs: HashSet<Long>) {
        cancelDownloadReqRobotObstacleNative(reqIDs.toLongArray())
    }

    fun cancelMsgDownloads(reqIDs: Map<Long, Int>) {
        // An empty map returns without a native call.
        if (reqIDs.isEmpty()) {
            return
        }
        val array = LongArray(reqIDs.size)
        val itr = reqIDs.entries.iterator()
        var idx = 0
        while (itr.hasNext()) {
            // Only the keys are sent as request ids; the Int values are not used here.
            array[idx] = itr.next().key
            idx++
        }
        cancelMsgDownload(array)
    }

    fun releaseDBManager() {
        // deInitDBManager is called with whatever handle is stored, even 0. Resetting to 0
        // afterwards makes the guarded methods return their defaults.
        deInitDBManager(dbManagerHandle)
        dbManagerHandle = 0
    }

    fun getCloudItemsList(): ArrayList<CSDownloadItem>? {
        // With no database open this returns an empty list; otherwise it returns whatever the
        // native call returns, which may be null.
        return if (dbManagerHandle == 0L) {
            ArrayList()
        } else {
            downloadGetCloudItemsList(dbManagerHandle)
        }
    }

    fun getCloudItemsNum(): Int {
        // Returns 0 when no database is open, without calling native code.
        return if (dbManagerHandle == 0L) {
            0
        } else {
            downloadGetCloudItemsNum(dbManagerHandle)
        }
    }

    fun downloadPhoto(
        url: String,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        // Same native call as downloadAesPhoto with the key fixed to null.
        return downloadReqAesPhotoNative(url, callback, null)
    }

    fun downloadPhotoWithKey(
        url: String,
        callback: DownloadCallbackWithID,
        decryptKey: String?
    ): DownloadResponseBean? {
        return downloadReqAesPhotoNative(url, callback, decryptKey)
    }

    fun cancelHttpAndPlaybackThumbs(reqIDs: HashSet<Long>) {
        if (reqIDs.isEmpty()) {
            return
        }
        // The same ids are sent to both the HTTP and playback thumbnail cancels, each as its own
        // converted array.
        cancelHttpDownloadRequest(reqIDs.toLongArray())
        cancelPlaybackThumbDownloadRequest(reqIDs.toLongArray())
    }

    fun cancelCloudThumbAndHttp(reqIDs: HashSet<Long>) {
        if (reqIDs.isEmpty()) {
            return
        }
        // Cancels the ids as cloud thumbnail requests and then as HTTP requests.
        cancelCloudThumbDownloadRequest(reqIDs.toLongArray())
        cancelHttpDownloadRequest(reqIDs.toLongArray())
    }

    fun cancelDevicePhotos(reqIDs: HashSet<Long>) {
        if (reqIDs.isEmpty()) {
            return
        }
        // An empty set returns before any native call, as in the other cancel helpers here.
        cancelDevicePhotoDownloadRequest(reqIDs.toLongArray())
    }

    fun cancelHttpDownloads(reqIDs: HashSet<Long>) {
        if (reqIDs.isEmpty()) {
            return
        }
        cancelHttpDownloadRequest(reqIDs.toLongArray())
    }

    fun cancelPhotoThumbs(reqIDs: HashSet<Long>) {
        if (reqIDs.isEmpty()) {
            return
        }
        cancelPhotoThumbDownloadRequest(reqIDs.toLongArray())
    }

    fun downloadCloudVideo(
        deviceID: String,
        channel: Int,
        isShared: Boolean,
        shareId: String,
        downloadItem: CSDownloadItem,
        downloadCallback: DownloadCallbackWithID?
    ): Long {
        // Returns -1 when no database is open; otherwise it returns the native request id.
        return if (dbManagerHandle == 0L) {
            -1
        } else downloadReqCloudVideo(deviceID, channel, isShared, shareId, downloadItem, downloadCallback, dbManagerHandle)
    }

    /**
     * filePath defaults to null and downloadTags to -1, and no database handle is needed.
     */
    fun downloadCloudVideoNoSaveDB(
        deviceID: String,
        channel: Int,
        isShared: Boolean,
        shareId: String,
        downloadItem: CSDownloadItem,
        filePath: String? = null,
        downloadTags: Int = -1,
        downloadCallback: DownloadCallbackWithID?
    ): Long {
        return downloadReqCloudVideoNoSaveDBNative(deviceID, channel, isShared, shareId, downloadItem, filePath, downloadTags, downloadCallback)
    }

    fun deleteDownloadList(downloadList: ArrayList<CSDownloadItem>) {
        // Does nothing when no database is open.
        if (dbManagerHandle == 0L) {
            return
        }
        val downloadListA: ArrayList<CSDownloadItem> = ArrayList()
        val itrA = downloadList.iterator()
        var item: CSDownloadItem
        // Two passes split the list by fileType. For example, types [0, 1, 0] put two items in
        // downloadListA and one in downloadListB, each keeping its original order.
        while (itrA.hasNext()) {
            item = itrA.next()
            if (item.fileType == 0) {
                downloadListA.add(item)
            }
        }

        val downloadListB: ArrayList<CSDownloadItem> = ArrayList()
        val itrB = downloadList.iterator()
        while (itrB.hasNext()) {
            item = itrB.next()
            if (item.fileType != 0) {
                downloadListB.add(item)
            }
        }

        // The fileType 0 items go to the native downloadList and the rest to downloadSharedList.
        downloadReqDeleteDownloadList(downloadListA, downloadListB, dbManagerHandle)
    }

    fun downloadDevicePhotoFull(
        devID: String,
        channel: Int,
        index: Int,
        time: Long,
        path: String,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        // Passes tag 1, where downloadDevicePhotoThumb passes 0 for the same request.
        return downloadReqDevicePhoto(devID, channel, index, time, path, 1, callback)
    }

    fun downloadDevicePhotoThumb(
        deviceID: String,
        channel: Int,
        index: Int,
        time: Long,
        path: String,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean? {
        return downloadReqDevicePhoto(deviceID, channel, index, time, path, 0, callback)
    }
}

package com.jaltatia.tpfilelistplaybackexport.router

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tpfilelistplaybackexport.bean.GetHighlightResponse
import com.jaltatia.tplibcomm.bean.CloudEventInfoBean
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tplibcomm.bean.CollectMsgResult
import com.jaltatia.tplibcomm.bean.CollectMsgSnapshotInfo
import com.jaltatia.tplibcomm.bean.CollectMsgUploadParam
import com.jaltatia.tplibcomm.bean.CollectMsgUploadState
import com.jaltatia.tplibcomm.bean.CollectMsgVideoFileInfo
import com.jaltatia.tplibcomm.bean.CollectionExtraContentBean
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.bean.UploadVideoBean
import com.jaltatia.tplibcomm.bean.VideoConfigureBean
import device2.PetDownloadItem
import java.util.ArrayList
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * ARouter provider for cloud storage, playback and collection features. Kotlin forbids an override
 * from restating the default values declared here, so the values below are the ones every caller
 * gets.
 */
@Suppress("UNCHECKED_CAST")
interface FileListService : IProvider {
    fun getDalraNiaTagList(scope: CoroutineScope, reqCallback: (Int, ArrayList<DalraNiaTagInfo>) -> Unit)

    /**
     * The event is never null, but getCloudEventInfoList may return null, which callers must treat
     * apart from an empty list.
     */
    fun getDalraNiaEvent(): DalraNiaEvent
    fun getCloudEventInfoList(): List<CloudEventInfoBean>?
    fun startSytaToFromFragment(
        activity: Activity,
        fragment: Fragment,
        deviceId: String,
        channelId: Int,
        eventTime: Long
    )

    fun startCloudDownloadActivity(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        ownerCloudId: Int,
        eventTime: Long
    ): Unit = startWeldaLorPlayback(activity, deviceId, channelId, ownerCloudId, eventTime)

    fun startCloudVideoDownload(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        acEventId: Int,
        eventTime: Long
    )

    fun startCloudAlarmPlayback(activity: Activity, deviceId: String, channelId: Int,acEventId: Int)
    fun startCloudEventPlayback(
        activity: Activity,
        fragment: Fragment,
        deviceId: String,
        channelId: Int,
        eventTime: Long,
        acEventId: Int,
        isMute: Boolean,
        speed: Int,
        autoPlay: Boolean
    ): Unit = startSytaToWithFragment(activity, fragment, deviceId, channelId, eventTime, acEventId, isMute, speed, autoPlay)

    /**
     * endTime has no default and comes after the defaulted parameters, so a call that skips
     * startTime or secureStatus must pass endTime by name.
     */
    fun startCloudStoragePlayBackActivity(
        activity: Activity,
        fragment: Fragment,
        deviceId: String,
        channelId: Int,
        speed: Int,
        startTime: Long = -1L,
        secureStatus: Boolean = false,
        endTime: Long
    )

    /**
     * A positional call with only activity, deviceId, channelId and speed resolves to this
     * overload. An omitted startTime arrives as -1L.
     */
    fun startCloudStoragePlayBackActivity(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        speed: Int,
        startTime: Long = -1L,
        secureStatus: Boolean = false
    )

    /**
     * aiType has no default and follows defaulted parameters, so reaching this overload while
     * skipping startTime or secureStatus needs aiType passed by name.
     */
    fun startCloudStoragePlayBackActivity(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        speed: Int,
        startTime: Long = -1L,
        secureStatus: Boolean = false,
        aiType: Int
    )

    fun refreshDalraNia()

    fun refreshCloudFragment(fragment: Fragment)

    fun openCloudVideoList(fragment: Fragment, deviceId: String, channelId: Int)

    fun checkCloudStoragePermission(fragment: Fragment, callback: () -> Boolean): Unit = setVideoAuthListener(fragment, callback)

    fun shareCloudVideo(
        fragment: Fragment, showUri: Uri?,
        deviceId: String, channelId: Int, acType: Int, acEventId: Int,
        startIndex: Int, endIndex: Int
    ): Unit = startImageClipActivity(fragment, showUri!!, deviceId, channelId, acType, acEventId, startIndex, endIndex)

    fun openCloudStorageSettings(activity: Activity)

    fun openCloudTimelineSettings(activity: Activity)
    fun getCloudStorageStatus():  Int
    fun requestCloudTimestamp(scope: CoroutineScope,
                              reqCallback : ResponseHandler<Long>): Unit = getCloudUploadResult(scope, reqCallback)

    fun clearCloudCache()
    fun requestCloudEventTimestamp(
        fileTimestamp: Long,
        currentPlayPosition: Long,
        currentEventId: Long,
        cloudId: Int,
        speed: Int,
        isMute: Boolean,
        scope: CoroutineScope,
        reqCallback: ResponseHandler<Long>
    ): Unit = reqGetCloudStorageListLatestTimestamp(fileTimestamp, currentPlayPosition, currentEventId, cloudId, speed, isMute, scope, reqCallback)


    /**
     * Takes exactly the same parameters as requestCloudEventTimestamp; keep both signatures in
     * step when changing either.
     */
    fun requestCloudEventTimestampAsync(
        fileTimestamp: Long,
        currentPlayPosition: Long,
        currentEventId: Long,
        cloudId: Int,
        speed: Int,
        isMute: Boolean,
        scope: CoroutineScope,
        reqCallback: ResponseHandler<Long>
    ): Unit = reqGetCloudStorageListLatestFilteredTimestamp(fileTimestamp, currentPlayPosition, currentEventId, cloudId, speed, isMute, scope, reqCallback)

    /**
     * The callback's return type is Unit?, so a lambda whose last expression is a safe call is
     * accepted. The same holds for deleteCloudEvents, requestCloudDownloadProgress,
     * requestCloudVideoCount and requestHighlightInfo.
     */
    fun requestCloudVideoAuth(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        secureStatus: Boolean,
        qrcodeValue: String,
        reqCallback: (errCode: Int, url: String, expiredTime: Long) -> Unit?
    ): Unit = reqGetLatestCloudStorageThumbUrl(scope, deviceId, channelId, secureStatus, qrcodeValue, reqCallback as (Int, String, Long) -> Unit)

    fun requestCloudDownloadUrl(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        acEventId: Int,
        reqCallback: ResponseHandler<String>
    ): Unit = reqGetTimeLapseMissionTips(scope, deviceId, channelId, acEventId, reqCallback)

    fun deleteCloudEvents(
        scope: CoroutineScope,
        list: ArrayList<Long>,
        timeList: ArrayList<Long>,
        reqCallback: (errCode: Int) -> Unit?
    ): Unit = getCloudFileTags(scope, list, timeList, reqCallback as (Int) -> Unit)

    /**
     * fileListParam defaults to null, so callers may omit it and implementations must accept null.
     */
    fun reqGetLatestCloudStorageTimestamp(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        fileListParam: String? = null,
        reqCallback: ResponseHandler<Long>
    )

    /**
     * Same shape as reqGetLatestCloudStorageTimestamp, including the null default for
     * fileListParam.
     */
    fun reqGetLatestWeldaLorTimestamp(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        fileListParam: String? = null,
        reqCallback: ResponseHandler<Long>
    )

    fun openDalraNiaDetail(fragment: Fragment, deviceId: String, channelId: Int)

    fun openCloudStoragePage(activity: Activity)

    fun openCloudAlarmPage(activity: Activity, deviceId: String, channelId: Int)

    fun openCloudServicePage(activity: Activity, deviceId: String, channelId: Int): Unit = openCloudEventDetail(activity, deviceId, channelId)

    fun openSytaToWindow(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        acEventId: Int,
        eventTime: Long
    )

    fun openCloudRecordPage(fragment: Fragment, deviceId: String, channelId: Int,)
    fun openCloudRecordList(fragment: Fragment, deviceId: String, channelId: Int, listType: Int)
    fun openCloudEventDetail(activity: Activity, deviceId: String, channelId: Int, eventTime: Long): Unit = startCloudEventPlayback(activity, deviceId, channelId, eventTime)

    fun startSytaTo(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        eventTime: Long,
        speed: Int,
        isMute: Boolean,
        aiType: Int
    )

    fun startCloudTimelinePlayback(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        fileTimestamp: Long,
        startPos: Long,
        endPos: Long,
        speed: Int,
        isMute: Boolean,
        autoPlay: Boolean,
        aiType: Int
    ): Unit = startSytaToWithEvents(activity, deviceId, channelId, fileTimestamp, startPos, endPos, speed, isMute, autoPlay, aiType)

    fun closeCloudFragment(fragment: Fragment)

    fun closeCloudPage(activity: Activity)

    fun setCloudPlayerControls(fragment: Fragment, show:Boolean,enable:Boolean,showSeekBar:Boolean,show2GMsg:Boolean): Unit = setCloudStorageFragmentControllerVisible(fragment, show, enable, showSeekBar, show2GMsg)

    fun isCloudSupported(capability:Int):Boolean

    fun setCloudStorageEnabled(deviceId: String, channelId: Int, enable: Boolean)
    fun requestCloudEventIds(scope: CoroutineScope, timestamp: Long,
                             reqCallback : ResponseHandler<ArrayList<Long>>): Unit = reqGetAllLatestTimestamp(scope, timestamp, reqCallback)

    /**
     * Unlike the other requests this returns a Job, which the caller can cancel or join; the
     * result still arrives through reqCallback.
     */
    fun requestCloudCancelHandle(
        scope: CoroutineScope,
        taskId: Long,
        reqCallback: ResponseHandler<Int>
    ):Job = reqInitPayType(scope, taskId, reqCallback)

    fun uploadCollectMessage(
        scope: CoroutineScope,
        startTime: Long,
        deviceId: String,
        channelId: Int,
        param: CollectMsgUploadParam,
        aiTypeFlag: Int,
        reqCallback: ResponseHandler<CollectMsgUploadState>
    ): Unit = addCloudVideoToUpload(scope, startTime, deviceId, channelId, param, aiTypeFlag, reqCallback)

    fun startCollectMessagePlayback(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        startTime: Long,
        endTime: Long,
        acEventId: Int,
        isMute: Boolean,
        autoPlay: Boolean,
        speed: Int,
        item: FollowedPersonBean,
    )

    /**
     * videoFileInfo, snapshotInfo and extraContent may each be null, so implementations must
     * accept a result with none of them.
     */
    fun uploadCollectMessageResult(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        startTime: Long,
        endTime: Long,
        acType: Int,
        videoFileInfo: CollectMsgVideoFileInfo?,
        snapshotInfo: CollectMsgSnapshotInfo?,
        extraContent: CollectionExtraContentBean?,
        reqCallback: ResponseHandler<CollectMsgResult>
    ): Unit = requestCloudEvents(scope, deviceId, channelId, startTime, endTime, acType, videoFileInfo, snapshotInfo, extraContent, reqCallback)

    fun requestCloudDownloadProgress(
        scope: CoroutineScope,
        token: String,
        acType: Int,
        startTime: Long,
        endTime: Long,
        reqCallback: (errCode: Int, resultState: Int, downloadUrl: String?) -> Unit?
    ): Unit = getCloudStorageEnabledHighlightCount(scope, token, acType, startTime, endTime, reqCallback as (Int, Int, String) -> Unit)

    fun uploadVideoBean(
        scope: CoroutineScope,
        uploadBean: UploadVideoBean,
        reqCallback: ResponseHandler<Pair<Long, Int>>
    ): Unit = uploadCloudVideoBean(scope, uploadBean, reqCallback)

    fun startVideoConfigure(activity: Activity, deviceId: String, channelId: Int, bean: VideoConfigureBean?)

    fun requestCloudVideoCount(
        scope: CoroutineScope,
        deviceId: String,
        reqCallback: ((errCode: Int, count: Long) -> Unit?)
    ): Unit = addDalraNiaTag(scope, deviceId, reqCallback as (Int, Long?) -> Unit)

    /**
     * startTime and endTime are Strings here, while the other time-ranged requests take Long
     * values.
     */
    fun requestHighlightInfo(
        scope: CoroutineScope, deviceId: String,
        channelId: Int, startTime: String, endTime: String, type: Int,
        extra: String, reqCallback: (
            errCode: Int,
            timeList: GetHighlightResponse?,
            deviceId: String?
        ) -> Unit?
    ): Unit = getCloudStorageEnabledHighlightList(scope, deviceId, channelId, startTime, endTime, type, extra, reqCallback as (Int, GetHighlightResponse, String) -> Unit)

    fun requestCloudUsageRate(scope: CoroutineScope,startTime: Long,endTime: Long,result :  ResponseHandler<Int>): Unit = getCloudStoragePeriod(scope, startTime, endTime, result)
    /**
     * Takes no CoroutineScope, unlike the neighbouring requests, so callers have no scope to pass
     * for this one.
     */
    fun requestCloudVideoUrl(
        deviceId: String,
        channelId: Int,
        startPos: Long,
        requestAiType: Int,
        reqCallback: ResponseHandler<PetDownloadItem>
    ): Unit = reqGetHighlightDownloadItem(deviceId, channelId, startPos, requestAiType, reqCallback as ResponseHandler<PetDownloadItem?>)

    fun requestDalraNiaUsage(
        scope: CoroutineScope,
        reqCallback: ResponseHandler<DalraNiaUsage>
    ): Unit = getCloudStorageUsage(scope, reqCallback)

    fun isCloudStorageAvailable(deviceId: String, channelId: Int): Boolean = isCloudStorageEnabled(deviceId, channelId)

    // Members under the names the implementation gives them; the members above that
    // name the same operations differently delegate to these.
    fun startSytaToWithFragment(activity: Activity, fragment: Fragment, cloudDeviceId: String, channelId: Int, timestamp: Long, fileType: Int, needSubUrl: Boolean, jumpResourceType: Int, autoDownload: Boolean)
    fun startSytaToWithEvents(activity: Activity, cloudDeviceID: String, channelId: Int, startTime: Long, endTime: Long, filmingTime: Long, fileType: Int, needSubUrl: Boolean, needDownload: Boolean, justListenVoiceMessage: Int)
    fun startWeldaLorPlayback(activity: Activity, cloudDeviceId: String, channelId: Int, fileType: Int, timestamp: Long)
    fun startCloudEventPlayback(activity: Activity, cloudDeviceID: String, channelId: Int, fileId: Long)
    fun startImageClipActivity(fragment: Fragment, uri: Uri, devID: String, channelId: Int, requestCode: Int, aspectX: Int, aspectY: Int, outputSize: Int)
    fun openCloudEventDetail(activity: Activity, cloudDeviceID: String, channelId: Int)
    fun setVideoAuthListener(fragment: Fragment, videoAuthListener: () -> Boolean)
    fun getCloudStorageEnabledHighlightList(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: String, endTimestamp: String, type: Int, extra: String?, callback: (Int, GetHighlightResponse, String) -> Unit)
    fun getCloudStorageEnabledHighlightCount(scope: CoroutineScope, deviceId: String, channelId: Int, startTime: Long, endTime: Long, callback: (Int, Int, String) -> Unit)
    fun getCloudStorageUsage(scope: CoroutineScope, callback: ResponseHandler<DalraNiaUsage>)
    fun getCloudStoragePeriod(scope: CoroutineScope, startTime: Long, endTime: Long, callback: ResponseHandler<Int>)
    fun getCloudFileTags(scope: CoroutineScope, fileIdList: ArrayList<Long>, tagIdList: ArrayList<Long>, callback: (Int) -> Unit)
    fun addDalraNiaTag(scope: CoroutineScope, tagName: String, callback: (Int, Long?) -> Unit)
    fun setCloudStorageFragmentControllerVisible(fragment: Fragment, health: Boolean, pictureQuality: Boolean, channelStatus: Boolean, previewInfo: Boolean)
    fun isCloudStorageEnabled(deviceID: String, channelId: Int): Boolean
    fun addCloudVideoToUpload(scope: CoroutineScope, fileId: Long, deviceId: String, channelId: Int, uploadParam: CollectMsgUploadParam, fileType: Int, callback: ResponseHandler<CollectMsgUploadState>)
    fun getCloudUploadResult(scope: CoroutineScope, callback: ResponseHandler<Long>)
    fun requestCloudEvents(scope: CoroutineScope, deviceId: String, channelId: Int, startTime: Long, endTime: Long, fileType: Int, videoFileInfo: CollectMsgVideoFileInfo?, snapshotInfo: CollectMsgSnapshotInfo?, extraContent: CollectionExtraContentBean?, callback: ResponseHandler<CollectMsgResult>)
    fun uploadCloudVideoBean(scope: CoroutineScope, uploadVideoBean: UploadVideoBean, callback: ResponseHandler<Pair<Long, Int>>)
    fun reqGetTimeLapseMissionTips(scope: CoroutineScope, deviceId: String, channelId: Int, type: Int, callback: ResponseHandler<String>)
    fun reqGetAllLatestTimestamp(scope: CoroutineScope, fileId: Long, callback: ResponseHandler<ArrayList<Long>>)
    fun reqGetCloudStorageListLatestTimestamp(collectedTime: Long, startTime: Long, endTime: Long, fileType: Int, channelId: Int, needSubUrl: Boolean, scope: CoroutineScope, callback: ResponseHandler<Long>)
    fun reqGetCloudStorageListLatestFilteredTimestamp(collectedTime: Long, startTime: Long, endTime: Long, fileType: Int, channelId: Int, needSubUrl: Boolean, scope: CoroutineScope, callback: ResponseHandler<Long>)
    fun reqInitPayType(scope: CoroutineScope, fileId: Long, callback: ResponseHandler<Int>): Job
    fun reqGetHighlightDownloadItem(devID: String, channelId: Int, timestamp: Long, fileType: Int, callback: ResponseHandler<PetDownloadItem?>)
    fun reqGetLatestCloudStorageThumbUrl(scope: CoroutineScope, deviceId: String, channelId: Int, needSubUrl: Boolean, subUrl: String?, callback: (Int, String, Long) -> Unit)
}

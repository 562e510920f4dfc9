/*
 * Declares the cloud-storage entry points that other modules call without depending on the module
 * that implements them: opening cloud pages and fragments, starting playback and downloads, and
 * fetching timestamps, highlights, tags, usage and upload results. Requests take the caller's
 * CoroutineScope and report either through a ResponseHandler or through a lambda whose first Int
 * is a result code. A few getters answer synchronously instead. The only body given is
 * startFileListRequest, which passes just the activity on to openCloudStoragePage, so productType
 * and storageType go unused unless an implementation overrides it.
 */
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
 * Extends ARouter's IProvider, so an implementation is registered under a route and fetched
 * through ARouter, and callers hold only this interface.
 */
interface FileListService : IProvider {
    /**
     * The tag list is not returned; it arrives in reqCallback together with an Int code.
     */
    fun getDalraNiaTagList(
        scope: CoroutineScope,
        reqCallback: (Int, ArrayList<DalraNiaTagInfo>) -> Unit
    )

    fun getDalraNiaEvent(): DalraNiaEvent
    /**
     * Nullable, so callers must handle null as well as an empty list.
     */
    fun getCloudEventInfoList(): List<CloudEventInfoBean>?
    fun startSytaToFromFragment(
        activity: Activity,
        fragment: Fragment,
        deviceId: String,
        channelId: Int,
        eventTime: Long
    )

    fun startCloudVideoDownload(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        acEventId: Int,
        eventTime: Long
    )

    fun startCloudAlarmPlayback(activity: Activity, deviceId: String, channelId: Int,acEventId: Int)

    /**
     * This is one of three overloads with this name, and the only one that takes the hosting
     * Fragment and a required endTime. Because endTime follows parameters with defaults, a caller
     * that skips startTime or secureStatus must pass endTime by name.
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
     * This is the shortest overload: when startTime and secureStatus are omitted they become -1L
     * and false. A call with only activity, deviceId, channelId and speed resolves here, because
     * the other two overloads require another argument.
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
     * Same as the overload above, plus a required aiType. Like endTime in the Fragment overload,
     * aiType must be named when the defaulted parameters before it are skipped.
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

    /** Points a preview card fragment at a device's cloud recordings. */
    fun setCardCloudDevice(fragment: Fragment, cloudDeviceId: String, channelId: Int)

    /** Points a preview card fragment at a device. */
    fun setCardDevice(fragment: Fragment, cloudDeviceId: String, channelId: Int)

    fun openCloudVideoList(fragment: Fragment, deviceId: String, channelId: Int)

    fun openCloudStorageSettings(activity: Activity)

    fun openCloudTimelineSettings(activity: Activity)
    /**
     * Gives the status as a bare Int, synchronously, with no scope or callback.
     */
    fun getCloudStorageStatus():  Int

    fun clearCloudCache()

    /**
     * fileListParam defaults to null and may be omitted; the timestamp comes back as a Long
     * through reqCallback.
     */
    fun reqGetLatestCloudStorageTimestamp(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        fileListParam: String? = null,
        reqCallback: ResponseHandler<Long>
    )

    /**
     * Has exactly the same parameter list as reqGetLatestCloudStorageTimestamp, so only the method
     * name decides which request is made, and calling the wrong one still compiles.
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

    /** Opens the file list of the cloud storage page, for a device's product and storage type. */
    fun startFileListRequest(activity: Activity, productType: String, storageType: Int) = openCloudStoragePage(activity)

    fun openCloudAlarmPage(activity: Activity, deviceId: String, channelId: Int)

    fun openSytaToWindow(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        acEventId: Int,
        eventTime: Long
    )

    fun openCloudRecordPage(fragment: Fragment, deviceId: String, channelId: Int,)
    fun openCloudRecordList(fragment: Fragment, deviceId: String, channelId: Int, listType: Int)

    fun startSytaTo(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        eventTime: Long,
        speed: Int,
        isMute: Boolean,
        aiType: Int
    )

    fun closeCloudFragment(fragment: Fragment)

    fun closeCloudPage(activity: Activity)

    /**
     * Maps an Int capability value to a Boolean synchronously.
     */
    fun isCloudSupported(capability:Int):Boolean

    fun setCloudStorageEnabled(deviceId: String, channelId: Int, enable: Boolean)

    /**
     * item is a required FollowedPersonBean, while the playback window is given by startTime and
     * endTime.
     */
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
     * bean is nullable, so this may be called without a configuration object.
     */
    fun startVideoConfigure(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        bean: VideoConfigureBean?
    )

    /**
     * needSubUrl, jumpResourceType and autoDownload all come after the timestamp and fileType, so
     * positional callers must keep this exact order.
     */
    fun startSytaToWithFragment(activity: Activity, fragment: Fragment, cloudDeviceId: String, channelId: Int, timestamp: Long, fileType: Int, needSubUrl: Boolean, jumpResourceType: Int, autoDownload: Boolean)
    /**
     * justListenVoiceMessage is an Int, not a Boolean, and filmingTime sits between the
     * startTime–endTime range and fileType.
     */
    fun startSytaToWithEvents(activity: Activity, cloudDeviceID: String, channelId: Int, startTime: Long, endTime: Long, filmingTime: Long, fileType: Int, needSubUrl: Boolean, needDownload: Boolean, justListenVoiceMessage: Int)
    fun startWeldaLorPlayback(activity: Activity, cloudDeviceId: String, channelId: Int, fileType: Int, timestamp: Long)
    fun startCloudEventPlayback(activity: Activity, cloudDeviceID: String, channelId: Int, fileId: Long)
    fun startImageClipActivity(fragment: Fragment, uri: Uri, devID: String, channelId: Int, requestCode: Int, aspectX: Int, aspectY: Int, outputSize: Int)
    fun openCloudEventDetail(activity: Activity, cloudDeviceID: String, channelId: Int)
    /**
     * The listener is a plain () -> Boolean lambda tied to the given fragment, so the caller
     * supplies the yes/no answer without implementing an interface.
     */
    fun setVideoAuthListener(fragment: Fragment, videoAuthListener: () -> Boolean)
    /** Whether the channel's cloud highlights (security bulletin) are on, as the setting service read it. */
    fun updateHighlightStatus(deviceId: String, channelId: Int, isHighlightOpen: Boolean)
    /**
     * The time bounds here are Strings, whereas getCloudStorageEnabledHighlightCount takes Long
     * values. The callback receives an Int code, the GetHighlightResponse and a String.
     */
    fun getCloudStorageEnabledHighlightList(scope: CoroutineScope, deviceId: String, channelId: Int, startTimestamp: String, endTimestamp: String, type: Int, extra: String?, callback: (Int, GetHighlightResponse, String) -> Unit)
    /**
     * Same device, channel and time-range inputs as the list request, but the bounds are Long and
     * the callback takes two Ints and a String.
     */
    fun getCloudStorageEnabledHighlightCount(scope: CoroutineScope, deviceId: String, channelId: Int, startTime: Long, endTime: Long, callback: (Int, Int, String) -> Unit)
    /** The tags the cloud collection holds at most. */
    fun getMaxTagCount(): Int
    /** The cloud-collection service's end time (ms; -1 without a service). */
    fun requestCloudStorageExpireTime(scope: CoroutineScope, callback: ResponseHandler<Long>)
    /**
     * The usage result is delivered as a DalraNiaUsage through the ResponseHandler.
     */
    fun getCloudStorageUsage(scope: CoroutineScope, callback: ResponseHandler<DalraNiaUsage>)
    fun getCloudStoragePeriod(scope: CoroutineScope, startTime: Long, endTime: Long, callback: ResponseHandler<Int>)
    /**
     * The callback carries only an Int, so the caller gets a code and no payload.
     */
    fun getCloudFileTags(scope: CoroutineScope, fileIdList: ArrayList<Long>, tagIdList: ArrayList<Long>, callback: (Int) -> Unit)
    /**
     * The new tag's id arrives as a nullable Long beside the Int code, so it can be absent.
     */
    fun addDalraNiaTag(scope: CoroutineScope, tagName: String, callback: (Int, Long?) -> Unit)
    fun setCloudStorageFragmentControllerVisible(fragment: Fragment, health: Boolean, pictureQuality: Boolean, channelStatus: Boolean, previewInfo: Boolean)
    fun isCloudStorageEnabled(deviceID: String, channelId: Int): Boolean
    /**
     * The upload state comes back as a CollectMsgUploadState; uploadParam and fileType describe
     * what is queued for fileId.
     */
    fun addCloudVideoToUpload(scope: CoroutineScope, fileId: Long, deviceId: String, channelId: Int, uploadParam: CollectMsgUploadParam, fileType: Int, callback: ResponseHandler<CollectMsgUploadState>)
    fun getCloudUploadResult(scope: CoroutineScope, callback: ResponseHandler<Long>)
    /**
     * videoFileInfo, snapshotInfo and extraContent are all nullable, so any of them may be left
     * out.
     */
    fun requestCloudEvents(scope: CoroutineScope, deviceId: String, channelId: Int, startTime: Long, endTime: Long, fileType: Int, videoFileInfo: CollectMsgVideoFileInfo?, snapshotInfo: CollectMsgSnapshotInfo?, extraContent: CollectionExtraContentBean?, callback: ResponseHandler<CollectMsgResult>)
    /**
     * Reports a Pair of Long and Int through the ResponseHandler.
     */
    fun uploadCloudVideoBean(scope: CoroutineScope, uploadVideoBean: UploadVideoBean, callback: ResponseHandler<Pair<Long, Int>>)
    fun reqGetTimeLapseMissionTips(scope: CoroutineScope, deviceId: String, channelId: Int, type: Int, callback: ResponseHandler<String>)
    fun reqGetAllLatestTimestamp(scope: CoroutineScope, fileId: Long, callback: ResponseHandler<ArrayList<Long>>)
    /**
     * Here scope and callback come last, unlike most requests in this interface, which take scope
     * first. This request and its Filtered variant have the same parameters and differ only by
     * name.
     */
    fun reqGetCloudStorageListLatestTimestamp(collectedTime: Long, startTime: Long, endTime: Long, fileType: Int, channelId: Int, needSubUrl: Boolean, scope: CoroutineScope, callback: ResponseHandler<Long>)
    fun reqGetCloudStorageListLatestFilteredTimestamp(collectedTime: Long, startTime: Long, endTime: Long, fileType: Int, channelId: Int, needSubUrl: Boolean, scope: CoroutineScope, callback: ResponseHandler<Long>)
    /**
     * This is the only request that returns its Job, so the caller can cancel or join it.
     */
    fun reqInitPayType(scope: CoroutineScope, fileId: Long, callback: ResponseHandler<Int>): Job
    /**
     * This is the only req- method without a CoroutineScope, and the PetDownloadItem in its
     * ResponseHandler is nullable.
     */
    fun reqGetHighlightDownloadItem(devID: String, channelId: Int, timestamp: Long, fileType: Int, callback: ResponseHandler<PetDownloadItem?>)
    /**
     * subUrl is nullable and sits next to the needSubUrl flag; the callback gets an Int code, a
     * String and a Long.
     */
    fun reqGetLatestCloudStorageThumbUrl(scope: CoroutineScope, deviceId: String, channelId: Int, needSubUrl: Boolean, subUrl: String?, callback: (Int, String, Long) -> Unit)
}

/*
 * Serves as the router-registered implementation of FileListService, turning each interface call
 * into a screen launch, a call on a preview card fragment, or a request to one of the manager
 * singletons. Launch methods mostly forward their arguments unchanged; a few first take the
 * current time from TPTimeUtils and choose an end time. Fragment methods act only when the
 * fragment is a PreviewInfoCardFragment and do nothing for any other fragment. Data methods pass
 * the caller's CoroutineScope and handler through to the managers, while a few build cloud
 * requests on TPNetworkContext themselves, parse the JSON with TPGson and answer on the main
 * dispatcher. The class keeps no fields, so the only shared state it reads is in the managers,
 * such as DalraNiaManager's collection list and selected event.
 */
package com.jaltatia.filelistplaybackimpl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.DevGetFilmingMissionResp
import com.jaltatia.filelistplaybackimpl.bean.DevGetTimeLapseMissionListResp
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHighlightListReq
import com.jaltatia.filelistplaybackimpl.card.PreviewInfoCardFragment
import com.jaltatia.filelistplaybackimpl.dalrania.DalraNiaCollectionActivity
import com.jaltatia.filelistplaybackimpl.facemanage.ImageClipActivity
import com.jaltatia.filelistplaybackimpl.filelist.cloudstorage.CloudStoragePlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.doorbell.WeldaLorPlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.face.AllFaceAlbumPlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.face.SingleFaceAlbumPlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.people.SinglePeopleAlbumPlaybackActivity
import com.jaltatia.filelistplaybackimpl.filelist.securitybulletin.SecurityBulletinDetailActivity
import com.jaltatia.filelistplaybackimpl.filelist.securitybulletin.SecurityBulletinPlaybackActivity
import com.jaltatia.filelistplaybackimpl.CloudStorageScreens.MessagePlaybackActivity
import com.jaltatia.filelistplaybackimpl.timelapsephotography.TimeLapseHomeActivity
import com.jaltatia.gson.TPGson
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpaccountexportmodule.core.AccountService
import com.jaltatia.tpfilelistplaybackexport.bean.GetHighlightResponse
import com.jaltatia.tpfilelistplaybackexport.router.FileListService
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.app.BaseApplication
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
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.util.TPTimeUtils
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import app.obrazo.DalraNiaManager
import app.obrazo.CloudStorageManager
import app.obrazo.WeldaLorManager
import app.obrazo.SecurityBulletinManager
import app.obrazo.TimeLapseRequests
import device2.PetDownloadItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ARouter finds this class by this path string, so callers outside the module get the service
 * through the router rather than by naming the class.
 */
@Route(path = "/CloudStorage/ServicePath")
class CloudStorageServiceImp : FileListService {
    /**
     * Left empty because the class holds no state, so the other methods need no setup call first.
     */
    override fun init(context: Context?) {
    }

    override fun getCloudEventInfoList(): List<CloudEventInfoBean> {
        // Builds one bean per collection entry, keeping the list's order, so index i of the result
        // describes the same event as index i that isCloudSupported checks; an empty collection
        // list gives an empty result.
        return DalraNiaManager.collectionList.map { event ->
            CloudEventInfoBean(
                event.getImgPath(),
                event.getCollectedTimestamp(),
                event.startTimeStamp,
                event.endTimeStamp,
                event.getFileType(),
                event.getCollectionType()
            )
        }
    }

    override fun getCloudStorageStatus(): Int {
        // Returns DalraNiaManager.pageSize unchanged.
        return DalraNiaManager.pageSize
    }

    override fun isCloudSupported(position: Int): Boolean {
        // A position at or past the list size returns false instead of indexing; with three
        // collected events, position 3 gives false.
        if (position < DalraNiaManager.collectionList.size) {
            val event = DalraNiaManager.collectionList[position]
            // Any one of the five display checks is enough for true; only an event with none of
            // them gives false.
            return event.isSupportFishEye() || event.isSupportDualStitch() || event.isOnlySupport4To3Ratio() || event.isSpecialDisplayRatio() || event.isSupportCorridor()
        }
        return false
    }

    override fun startSytaToWithFragment(
        activity: Activity,
        fragment: Fragment,
        cloudDeviceId: String,
        channelId: Int,
        timestamp: Long,
        fileType: Int,
        needSubUrl: Boolean,
        jumpResourceType: Int,
        autoDownload: Boolean
    ) {
        // Every argument goes through in the same order; nothing is computed here.
        CloudStoragePlaybackActivity.startFromFragment(activity, fragment, cloudDeviceId, channelId, timestamp, fileType, needSubUrl, jumpResourceType, autoDownload)
    }

    override fun startCloudStoragePlayBackActivity(
        activity: Activity,
        cloudDeviceId: String,
        channelId: Int,
        fileType: Int,
        timestamp: Long,
        fileRemoved: Boolean,
        jumpResourceType: Int
    ) {
        // The current time comes from a GMT calendar adjusted by time zone and goes in the slot
        // just after channelId.
        val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val currentTime = calendar.timeInMillis
        // When fileRemoved is true, the file's own timestamp ends the range; otherwise both times
        // equal the current time. With timestamp 1,000 and a clock of 5,000, the call gets 5,000
        // and 1,000 when removed, or 5,000 and 5,000 when not.
        val endTime = if (fileRemoved) {
            timestamp
        } else {
            currentTime
        }
        // fileRemoved is passed on as well, so the activity also learns which end time was chosen.
        CloudStoragePlaybackActivity.startWithFilter(activity, cloudDeviceId, channelId, currentTime, endTime, fileType, fileRemoved, jumpResourceType)
    }

    override fun startCloudStoragePlayBackActivity(
        activity: Activity,
        cloudDeviceId: String,
        channelId: Int,
        fileType: Int,
        timestamp: Long,
        needSubUrl: Boolean
    ) {
        // Same time choice as the overload above, but needSubUrl decides it: true keeps timestamp
        // as the end, false uses the current time.
        val calendar = TPTimeUtils.getCalendarInGMTByTimeZone()
        val currentTime = calendar.timeInMillis
        val endTime = if (needSubUrl) {
            timestamp
        } else {
            currentTime
        }
        // This overload has no jumpResourceType and uses the plain start entry point.
        CloudStoragePlaybackActivity.start(activity, cloudDeviceId, channelId, currentTime, endTime, fileType, needSubUrl)
    }

    override fun startCloudStoragePlayBackActivity(
        activity: Activity,
        fragment: Fragment,
        cloudDeviceId: String,
        channelId: Int,
        fileType: Int,
        timestamp: Long,
        needSubUrl: Boolean,
        latestTimestamp: Long
    ) {
        // No clock is read here; latestTimestamp fills the time slot and is also the end time
        // unless needSubUrl asks for timestamp.
        val endTime = if (needSubUrl) {
            timestamp
        } else {
            latestTimestamp
        }
        CloudStoragePlaybackActivity.startWithLatestTimeFromFragment(activity, fragment, cloudDeviceId, channelId, latestTimestamp, endTime, fileType, needSubUrl)
    }

    override fun startSytaToWithEvents(
        activity: Activity,
        cloudDeviceID: String,
        channelId: Int,
        startTime: Long,
        endTime: Long,
        filmingTime: Long,
        fileType: Int,
        needSubUrl: Boolean,
        needDownload: Boolean,
        justListenVoiceMessage: Int
    ) {
        // All ten arguments are forwarded to start2 in the order received.
        AllFaceAlbumPlaybackActivity.start2(activity, cloudDeviceID, channelId, startTime, endTime, filmingTime, fileType, needSubUrl, needDownload, justListenVoiceMessage)
    }

    override fun startCloudAlarmPlayback(
        activity: Activity,
        deviceId: String,
        channelId: Int,
        type: Int
    ) {
        // The type value reaches the activity untouched.
        TimeLapseHomeActivity.start(activity, deviceId, channelId, type)
    }

    override fun startCloudVideoDownload(
        activity: Activity,
        cloudDeviceId: String,
        channelId: Int,
        fileType: Int,
        timestamp: Long
    ) {
        // Takes the same five arguments as startWeldaLorPlayback below but enters through
        // startForDoorbellCall, so the two differ only in which entry point the activity gets.
        WeldaLorPlaybackActivity.startForDoorbellCall(activity, cloudDeviceId, channelId, fileType, timestamp)
    }

    override fun startWeldaLorPlayback(
        activity: Activity,
        cloudDeviceId: String,
        channelId: Int,
        fileType: Int,
        timestamp: Long
    ) {
        // Same arguments as the doorbell-call entry above, sent through startFromMessage instead.
        WeldaLorPlaybackActivity.startFromMessage(activity, cloudDeviceId, channelId, fileType, timestamp)
    }

    override fun startCollectMessagePlayback(
        activity: Activity,
        cloudDeviceID: String,
        channelId: Int,
        startTime: Long,
        endTime: Long,
        fileType: Int,
        needSubUrl: Boolean,
        needDownload: Boolean,
        justListenVoiceMessage: Int,
        followedPersonBean: FollowedPersonBean
    ) {
        // followedPersonBean rides along as the last argument after the same nine values the other
        // album launch takes.
        SingleFaceAlbumPlaybackActivity.startFromList(activity, cloudDeviceID, channelId, startTime, endTime, fileType, needSubUrl, needDownload, justListenVoiceMessage, followedPersonBean)
    }

    override fun startCloudEventPlayback(activity: Activity, cloudDeviceID: String, channelId: Int, fileId: Long) {
        // Only the file id selects the entry; no time range is passed.
        SecurityBulletinDetailActivity.start(activity, cloudDeviceID, channelId, fileId)
    }

    override fun startSytaTo(
        activity: Activity,
        cloudDeviceId: String,
        channelId: Int,
        timestamp: Long,
        fileType: Int,
        needSubUrl: Boolean,
        jumpResourceType: Int
    ) {
        // Forwards to startAutoPlay with no time computed here, unlike the overloads that read the
        // clock.
        CloudStoragePlaybackActivity.startAutoPlay(activity, cloudDeviceId, channelId, timestamp, fileType, needSubUrl, jumpResourceType)
    }

    override fun startSytaToFromFragment(
        activity: Activity,
        fragment: Fragment,
        cloudDeviceId: String,
        channelId: Int,
        timestamp: Long
    ) {
        val calendarInGMTByTimeZone = TPTimeUtils.getCalendarInGMTByTimeZone()
        // The current GMT time fills the slot before timestamp, and the trailing 0 and false are
        // fixed for every call.
        WeldaLorPlaybackActivity.startFromFragment(activity, fragment, cloudDeviceId, channelId, calendarInGMTByTimeZone.timeInMillis, timestamp, 0, false)
    }

    override fun startImageClipActivity(
        fragment: Fragment,
        uri: Uri,
        devID: String,
        channelId: Int,
        requestCode: Int,
        aspectX: Int,
        aspectY: Int,
        outputSize: Int
    ) {
        // requireActivity throws IllegalStateException when the fragment is not attached;
        // requestCode moves from fourth argument to last.
        ImageClipActivity.launchFromFragment(fragment.requireActivity(), fragment, uri, devID, channelId, aspectX, aspectY, outputSize, requestCode)
    }

    override fun openCloudStorageSettings(activity: Activity) {
        // Both DalraNiaCollectionActivity entries pass a fixed last argument, 0 here and 1 in
        // openCloudAlarmPage, and this one carries no device or channel.
        DalraNiaCollectionActivity.start(activity, 0)
    }

    override fun openCloudAlarmPage(activity: Activity, deviceId: String, channelId: Int) {
        // Device and channel go through with the fixed value 1.
        DalraNiaCollectionActivity.startFromCloudStorage(activity, deviceId, channelId, 1)
    }

    override fun openCloudEventDetail(activity: Activity, cloudDeviceID: String, channelId: Int) {
        // The activity is opened for the device and channel only, with no file or time.
        SecurityBulletinPlaybackActivity.launch(activity, cloudDeviceID, channelId)
    }

    override fun openCloudStoragePage(activity: Activity) {
        // CLEAR_TOP with SINGLE_TOP means an instance already in the task is reused: activities
        // above it are finished and it receives the intent in onNewIntent instead of being
        // recreated.
        val intent = Intent(activity, AllFaceAlbumPlaybackActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // No extras are put on the intent, so the activity gets no device or time from this call.
        activity.startActivity(intent)
    }

    override fun openCloudTimelineSettings(activity: Activity) {
        val intent = Intent(activity, SinglePeopleAlbumPlaybackActivity::class.java)
        // Same reuse flags as openCloudStoragePage, pointed at SinglePeopleAlbumPlaybackActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    override fun openCloudRecordPage(fragment: Fragment, deviceId: String, channelId: Int) {
        // Any fragment that is not a PreviewInfoCardFragment is ignored without an error; the same
        // check guards every fragment method below.
        if (fragment is PreviewInfoCardFragment) {
            fragment.updateWeldaLor(deviceId, channelId)
        }
    }

    override fun openCloudVideoList(fragment: Fragment, deviceId: String, channelId: Int) {
        // Shares updateCloudStorage with setCardCloudDevice, so both calls leave the card in the
        // same state.
        if (fragment is PreviewInfoCardFragment) {
            fragment.updateCloudStorage(deviceId, channelId)
        }
    }

    override fun openCloudRecordList(fragment: Fragment, deviceId: String, channelId: Int, fileType: Int) {
        if (fragment is PreviewInfoCardFragment) {
            // fileType is the only extra value the card gets here compared with the other update
            // calls.
            fragment.updateIntelligentInfo(deviceId, channelId, fileType)
        }
    }

    override fun openDalraNiaDetail(fragment: Fragment, deviceId: String, channelId: Int) {
        if (fragment is PreviewInfoCardFragment) {
            // Calls the card's updateCallRecord with device and channel.
            fragment.updateCallRecord(deviceId, channelId)
        }
    }

    override fun setVideoAuthListener(fragment: Fragment, videoAuthListener: () -> Boolean) {
        if (fragment is PreviewInfoCardFragment) {
            // The lambda is handed to the card as is; the card decides when to call it and uses
            // its Boolean result.
            fragment.setOnShowVideoAuthDialog(videoAuthListener)
        }
    }

    override fun closeCloudPage(activity: Activity) {
        // Opens SingleFaceAlbumPlaybackActivity with the same reuse flags, so an existing instance
        // comes to the front instead of a new one.
        val intent = Intent(activity, SingleFaceAlbumPlaybackActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        activity.startActivity(intent)
    }

    override fun refreshDalraNia() {
        // Clears the manager's collections, so getCloudEventInfoList returns an empty list until
        // they are loaded again.
        DalraNiaManager.clearCollections()
    }

    override fun refreshCloudFragment(fragment: Fragment) {
        if (fragment is PreviewInfoCardFragment) {
            // Asks the card to reload its intelligent info with whatever device it already holds.
            fragment.refreshIntelligentInfo()
        }
    }

    override fun setCardCloudDevice(fragment: Fragment, cloudDeviceId: String, channelId: Int) {
        (fragment as? PreviewInfoCardFragment)?.updateCloudStorage(cloudDeviceId, channelId)
    }

    /** The device card the doorbell home shows beside the cloud card is its doorbell log. */
    override fun setCardDevice(fragment: Fragment, cloudDeviceId: String, channelId: Int) {
        (fragment as? PreviewInfoCardFragment)?.updateWeldaLor(cloudDeviceId, channelId)
    }

    override fun closeCloudFragment(fragment: Fragment) {
        if (fragment is PreviewInfoCardFragment) {
            // Calls the card's refreshCloudStorageCard and changes nothing else.
            fragment.refreshCloudStorageCard()
        }
    }

    override fun startVideoConfigure(
        activity: Activity,
        cloudDeviceID: String,
        channelId: Int,
        bean: VideoConfigureBean?
    ) {
        // bean may be null and is passed on as it is.
        MessagePlaybackActivity.start(activity, cloudDeviceID, channelId, bean)
    }

    override fun clearCloudCache() {
        // Resets the shared manager, which also backs getCloudEventInfoList and getDalraNiaEvent.
        DalraNiaManager.reset()
    }

    override fun openSytaToWindow(
        activity: Activity,
        cloudDeviceId: String,
        channelId: Int,
        fileType: Int,
        timestamp: Long
    ) {
        CloudStoragePlaybackActivity.startFromBulletin(activity, cloudDeviceId, channelId, fileType, timestamp, false)
    }

    override fun getDalraNiaTagList(
        scope: CoroutineScope,
        callback: (Int, ArrayList<DalraNiaTagInfo>) -> Unit
    ) {
        // Both branches send the same values; a null list becomes a new empty list, so the
        // callback never gets null. For example, error -1 with no list reaches the caller as -1
        // with an empty list.
        DalraNiaManager.reqTagList(scope) { errorCode, tagInfoList ->
            if (errorCode == 0) {
                callback(0, tagInfoList ?: arrayListOf())
            } else {
                callback(errorCode, tagInfoList ?: arrayListOf())
            }
        }
    }

    override fun getDalraNiaEvent(): DalraNiaEvent {
        // With nothing selected, each call returns a fresh default event, so changes to it never
        // reach the manager.
        return DalraNiaManager.selectedEvent ?: DalraNiaEvent()
    }

    override fun getCloudStorageEnabledHighlightList(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        startTimestamp: String,
        endTimestamp: String,
        type: Int,
        extra: String?,
        callback: (Int, GetHighlightResponse, String) -> Unit
    ) {
        // The callback is cast to the nullable-response type the manager's method takes, and the
        // other arguments are forwarded unchanged.
        SecurityBulletinManager.requestHighlightList(scope, deviceId, channelId, startTimestamp, endTimestamp, type, extra, callback as (Int, GetHighlightResponse?, String) -> Unit)
    }

    override fun getCloudStorageEnabledHighlightCount(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        startTime: Long,
        endTime: Long,
        callback: (Int, Int, String) -> Unit
    ) {
        // The callback matches the manager's type, so it is passed through without wrapping.
        SecurityBulletinManager.requestHighlightCount(scope, deviceId, channelId, startTime, endTime, callback)
    }

    override fun getMaxTagCount(): Int = DalraNiaManager.getMaxTagCount()

    override fun requestCloudStorageExpireTime(scope: CoroutineScope, callback: ResponseHandler<Long>) {
        // The handler hears onRequest before the request starts, so a caller can show progress
        // first.
        callback.onRequest()
        // The manager is named with its full package instead of an import.
        cloudstorage.DalraNiaServiceManager.requestServiceInfo(scope) { errorCode, info ->
            callback.onResponse(errorCode, info?.serviceEndTimeStamp ?: -1L, TPNetworkContext.getErrorMessage(errorCode))
        }
    }

    override fun getCloudStorageUsage(
        scope: CoroutineScope,
        callback: ResponseHandler<DalraNiaUsage>
    ) {
        // orNull lets the caller's non-null handler stand where the manager takes a nullable one.
        DalraNiaManager.reqSpaceUsage(scope, callback.orNull())
    }

    override fun getCloudStoragePeriod(
        scope: CoroutineScope,
        startTime: Long,
        endTime: Long,
        callback: ResponseHandler<Int>
    ) {
        // The attribute list always holds the single name "count"; only the time range varies.
        DalraNiaManager.queryFileCountByAttributes(scope, startTime, endTime, arrayListOf("count"), callback)
    }

    override fun getCloudFileTags(
        scope: CoroutineScope,
        fileIdList: ArrayList<Long>,
        tagIdList: ArrayList<Long>,
        callback: (Int) -> Unit
    ) {
        // Tags are added to files and only the error code comes back.
        DalraNiaManager.addTagsToFiles(scope, fileIdList, tagIdList) { errorCode ->
            callback(errorCode)
        }
    }

    override fun addDalraNiaTag(
        scope: CoroutineScope,
        tagName: String,
        callback: (Int, Long?) -> Unit
    ) {
        // tagId may be null and is passed on as received.
        DalraNiaManager.reqAddTag(scope, tagName) { errorCode, tagId ->
            callback(errorCode, tagId)
        }
    }

    override fun updateHighlightStatus(deviceId: String, channelId: Int, isHighlightOpen: Boolean) {
        // Writes the same flag that setCloudStorageEnabled writes and isCloudStorageEnabled reads.
        SecurityBulletinManager.setHighlighted(deviceId, channelId, isHighlightOpen)
    }

    override fun setCloudStorageEnabled(deviceID: String, channelId: Int, enabled: Boolean) {
        // Despite the different name, this stores the same highlighted flag as
        // updateHighlightStatus.
        SecurityBulletinManager.setHighlighted(deviceID, channelId, enabled)
    }

    override fun setCloudStorageFragmentControllerVisible(
        fragment: Fragment,
        health: Boolean,
        pictureQuality: Boolean,
        channelStatus: Boolean,
        previewInfo: Boolean
    ) {
        if (fragment is PreviewInfoCardFragment) {
            // The four flags are forwarded to the card in the order received.
            fragment.setCardsVisibility(health, pictureQuality, channelStatus, previewInfo)
        }
    }

    override fun isCloudStorageEnabled(deviceID: String, channelId: Int): Boolean {
        // Returns the flag set by updateHighlightStatus or setCloudStorageEnabled for this device
        // and channel.
        return SecurityBulletinManager.isHighlighted(deviceID, channelId)
    }

    override fun addCloudVideoToUpload(
        scope: CoroutineScope,
        fileId: Long,
        deviceId: String,
        channelId: Int,
        uploadParam: CollectMsgUploadParam,
        fileType: Int,
        callback: ResponseHandler<CollectMsgUploadState>
    ) {
        // Same nullable handler adaptation as getCloudStorageUsage.
        DalraNiaManager.uploadCollectMsg(scope, fileId, deviceId, channelId, uploadParam, fileType, callback.orNull())
    }

    override fun getCloudUploadResult(scope: CoroutineScope, callback: ResponseHandler<Long>) {
        // The caller's handler is passed through without adaptation.
        DalraNiaManager.reqCollectionCount(scope, callback)
    }

    override fun requestCloudEvents(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        startTime: Long,
        endTime: Long,
        fileType: Int,
        videoFileInfo: CollectMsgVideoFileInfo?,
        snapshotInfo: CollectMsgSnapshotInfo?,
        extraContent: CollectionExtraContentBean?,
        callback: ResponseHandler<CollectMsgResult>
    ) {
        // All three optional parts may be null and are passed on unchanged.
        DalraNiaManager.reqCollectMsg(scope, deviceId, channelId, startTime, endTime, fileType, videoFileInfo, snapshotInfo, extraContent, callback.orNull())
    }

    override fun uploadCloudVideoBean(
        scope: CoroutineScope,
        uploadVideoBean: UploadVideoBean,
        callback: ResponseHandler<Pair<Long, Int>>
    ) {
        // The reply pairs a Long with an Int and reaches the caller through the nullable handler.
        DalraNiaManager.reqUploadVideo(scope, uploadVideoBean, callback.orNull())
    }

    override fun reqGetTimeLapseMissionTips(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        type: Int,
        callback: ResponseHandler<String>
    ) {
        // Two-step lookup: first the current filming mission, then, only if none is active, the
        // mission list. On every path the callback gets exactly one onResponse, with an empty
        // error text, and an empty tip whenever there is nothing to show.
        TimeLapseRequests.devReqGetFilmingMissionInfo(scope, deviceId, channelId, type, false, object : ResponseHandler<String> {
            override fun onResponse(errorCode: Int, res: String, error: String) {
                if (errorCode == 0) {
                    // A reply that does not parse to a response falls through to the empty reply
                    // at the end, with the original error code.
                    val resp = TPGson.fromJson(res, DevGetFilmingMissionResp::class.java)
                    if (resp != null) {
                        // A missing mission or status counts as 0, which skips the status tips and
                        // goes on to the list request.
                        val currentStatus = resp.filmingMissionBean?.filmingMissionStatus?.currentStatus ?: 0
                        // A running, paused or finished filming mission takes priority over the mission list
                        if (currentStatus > 0) {
                            // Statuses 1, 2 and 3 choose a tip string; any other positive status
                            // answers with an empty tip and still skips the list request.
                            val tips = when (currentStatus) {
                                1 -> BaseApplication.getAppContext().getString(R.string.time_lapse_mission_filming)
                                2 -> BaseApplication.getAppContext().getString(R.string.time_lapse_mission_paused)
                                3 -> BaseApplication.getAppContext().getString(R.string.time_lapse_mission_finished)
                                else -> ""
                            }
                            callback.onResponse(errorCode, tips, "")
                            // Returning here keeps the empty reply at the bottom from firing a
                            // second time.
                            return
                        }
                        // The list request passes null, null, 0 and 1 as fixed arguments; its
                        // errorCode shadows the outer one, so the caller gets the list call's
                        // code.
                        TimeLapseRequests.devReqGetTimeLapseMissionList(scope, deviceId, channelId, type, null, null, 0, 1, object : ResponseHandler<String> {
                            override fun onResponse(errorCode: Int, res: String, error: String) {
                                if (errorCode == 0) {
                                    val missionList = TPGson.fromJson(res, DevGetTimeLapseMissionListResp::class.java)?.transToList()
                                    if (missionList != null && missionList.isNotEmpty()) {
                                        // The account service is looked up through the router each
                                        // time a non-empty list arrives, since the saved key
                                        // depends on its account id.
                                        val accountService = ARouter.getInstance().build("/Account/AccountService").navigation() as AccountService
                                        val context = BaseApplication.getAppContext()
                                        // The key joins deviceId, the account id and a fixed
                                        // suffix, so each device and account pair keeps its own
                                        // last-check time, and it defaults to 0 when nothing has
                                        // been saved.
                                        val lastCheckTimestamp = SPUtils.getLong(
                                            context,
                                            deviceId + accountService.getAccountId() + "time_lapse_latest_mission_check_timestamp",
                                            0L
                                        )
                                        // first() is safe after the non-empty check. With a saved
                                        // time of 1,000, a first mission starting at 1,500 gives
                                        // the finished tip and one at 900 gives an empty tip; with
                                        // nothing saved, any start time above 0 gives the tip.
                                        val tips = if (missionList.first().videoStartTime > lastCheckTimestamp) {
                                            context.getString(R.string.time_lapse_mission_finished)
                                        } else {
                                            ""
                                        }
                                        callback.onResponse(errorCode, tips, "")
                                        return
                                    }
                                }
                                // Reached on a list error, an unparseable reply or an empty list,
                                // always with an empty tip.
                                callback.onResponse(errorCode, "", "")
                            }
                        })
                        // The outer handler stops here; the reply comes later from the list
                        // handler.
                        return
                    }
                }
                // Reached when the first request fails or its reply does not parse.
                callback.onResponse(errorCode, "", "")
            }
        })
    }

    override fun reqGetLatestWeldaLorTimestamp(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelId: Int,
        tag: String?,
        callback: ResponseHandler<Long>
    ) {
        // Forwards to WeldaLorManager; tag may be null.
        WeldaLorManager.queryLatestTimestamp(scope, cloudDeviceID, channelId, tag, callback)
    }

    override fun reqGetLatestCloudStorageTimestamp(
        scope: CoroutineScope,
        cloudDeviceID: String,
        channelId: Int,
        tag: String?,
        callback: ResponseHandler<Long>
    ) {
        // Same shape as the call above, sent to CloudStorageManager.
        CloudStorageManager.cloudReqGetLatestCloudStorageTimestamp(scope, cloudDeviceID, channelId, tag, callback)
    }

    override fun reqGetAllLatestTimestamp(
        scope: CoroutineScope,
        fileId: Long,
        callback: ResponseHandler<ArrayList<Long>>
    ) {
        // The manager returns a list of timestamps for the file id through the caller's handler.
        DalraNiaManager.queryCollectedByFileId(scope, fileId, callback)
    }

    override fun reqGetCloudStorageListLatestTimestamp(
        collectedTime: Long,
        startTime: Long,
        endTime: Long,
        fileType: Int,
        channelId: Int,
        needSubUrl: Boolean,
        scope: CoroutineScope,
        callback: ResponseHandler<Long>
    ) {
        // The four nulls leave this manager method's extra parameters unset; the filtered variant
        // below uses reqCollectionRecordCount instead.
        DalraNiaManager.reqCollectionRecordCountByTag(collectedTime, startTime, endTime, fileType, channelId, needSubUrl, null, null, null, null, scope, callback)
    }

    override fun reqGetCloudStorageListLatestFilteredTimestamp(
        collectedTime: Long,
        startTime: Long,
        endTime: Long,
        fileType: Int,
        channelId: Int,
        needSubUrl: Boolean,
        scope: CoroutineScope,
        callback: ResponseHandler<Long>
    ) {
        // Same arguments as the method above, sent to the manager's other count call.
        DalraNiaManager.reqCollectionRecordCount(collectedTime, startTime, endTime, fileType, channelId, needSubUrl, scope, callback)
    }

    override fun reqInitPayType(scope: CoroutineScope, fileId: Long, callback: ResponseHandler<Int>): Job {
        // The Job is returned so the caller can cancel the request.
        return DalraNiaManager.reqUploadStatus(scope, fileId, callback)
    }

    override fun reqGetHighlightDownloadItem(
        devID: String,
        channelId: Int,
        timestamp: Long,
        fileType: Int,
        callback: ResponseHandler<PetDownloadItem?>
    ) {
        // onRequest runs on the caller's thread before the share token is fetched and before the
        // coroutine starts.
        callback.onRequest()
        // The share token is fetched at once, outside the coroutine, and is sent as the sub-URL.
        val subUrl = (ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService).getShareToken(devID, channelId, false)
        // A new scope on the main dispatcher runs the request, so it is not tied to a caller's
        // lifecycle.
        CoroutineScope(Dispatchers.Main).launch {
            val startTime = TPTimeUtils.ignoreTimeInADay(timestamp).timeInMillis
            // The window is 24 hours long: 24 × 60 × 60 × 1000 = 86,400,000 ms after the time
            // ignoreTimeInADay gives for the timestamp.
            val endTime = startTime + 24 * 60 * 60 * 1000L

            // A negative channel id becomes 0, for example -1 becomes 0; the trailing 31 is sent
            // as given.
            val request = GetHighlightListReq(
                devID,
                channelId.coerceAtLeast(0),
                startTime.toString(),
                endTime.toString(),
                31
            )

            // Only file types 3 and 5 map to an endpoint; any other type ends the coroutine before
            // any request is sent.
            val (path, method) = when (fileType) {
                3 -> "/tcss/petDetect/v1/" to "getHighlightListByPage"
                5 -> "/tcss/timeMiniature/v1/" to "getTimeMiniatureListByPage"
                else -> return@launch
            }

            // The request is built in requestJob and the reply is read in onResponseHandler.
            RequestExecutor.executeRequest(
                requestJob = {
                    TPNetworkContext.submitCloudReqWithSubUrl(
                        path,
                        method,
                        request,
                        "service.bizCloud",
                        subUrl = subUrl
                    )
                },
                onResponseHandler = { result ->
                    val resultInfo: PetDownloadItem? = if (result.first == 0) {
                        // Only an event whose start time exactly equals the requested timestamp is
                        // used; if none matches or the JSON does not parse, the caller gets code 0
                        // with a null item. The item records the window start, not the event's own
                        // time, and fixed values fill the remaining fields.
                        TPGson.fromJson(result.second, GetHighlightResponse::class.java)?.let { resp ->
                            resp.eventList?.find { it.startTimeStamp == timestamp }?.let { event ->
                                PetDownloadItem(
                                    devID,
                                    channelId,
                                    startTime,
                                    event.encryptKey,
                                    event.baseUrl,
                                    event.coverImgpath,
                                    event.duration,
                                    event.fileSize,
                                    "",
                                    1,
                                    fileType,
                                    0,
                                    0L
                                )
                            }
                        }
                    } else null

                    callback.onResponse(result.first, resultInfo, TPNetworkContext.getErrorMessage(result.first))
                }
            )
        }
    }

    override fun reqGetLatestCloudStorageThumbUrl(
        scope: CoroutineScope,
        deviceId: String,
        channelId: Int,
        needSubUrl: Boolean,
        subUrl: String?,
        callback: (Int, String, Long) -> Unit
    ) {
        // The request asks for one event with "-1" as both time values; the channel is clamped to
        // 0 or more.
        val request = GetEventListByPageReq(deviceId, channelId.coerceAtLeast(0), "-1", "-1", 1, null)
        // The network call runs on the IO dispatcher, and the callback is always invoked on the
        // main dispatcher.
        scope.launch(Dispatchers.IO) {
            val result = TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/index/v1/",
                "getEventListByPage",
                request,
                "service.bizCloud",
                needSubUrl,
                subUrl
            )

            withContext(Dispatchers.Main) {
                if (result.first == 0) {
                    val response = TPGson.fromJson(result.second, GetEventListByPageResponse::class.java)

                    val eventList = response?.eventList
                    // A null response or an empty list counts as success with an empty URL and
                    // time 0.
                    if (eventList.isNullOrEmpty()) {
                        callback(0, "", 0L)
                    } else {
                        // Only the first event in the list is read; a null cover path becomes an
                        // empty string.
                        val event = eventList[0]
                        callback(0, event.coverImgpath ?: "", event.startTimeStamp)
                    }
                } else {
                    // On failure the error code comes back with an empty URL and time 0.
                    callback(result.first, "", 0L)
                }
            }
        }
    }

    /** The managers' handlers of a nullable value, over the service's caller's handler. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ResponseHandler<T>.orNull(): ResponseHandler<T?> = this as ResponseHandler<T?>
}

/*
 * Keeps a device's face and visitor data in one process-wide object and sends the device and cloud
 * requests that read and change it. Device commands are built as request beans or JSON and passed
 * to VisitorContext.devRequest, or run as Dispatchers.IO jobs stored under a tag so that
 * cancelRequests can stop them. Cloud commands go through VisitorContext.cloudRequest or
 * RequestExecutor.launchRequest, with a path chosen from feature flags. Load methods clear their
 * target list or set before the request goes out, and the response handlers then fill it. Paged
 * handlers append each page and request the next one until the server returns sequence id "0".
 * Readers get either copies or the live collections, so a read only shows complete data after the
 * matching load has reported back.
 */
package app.obrazo

import com.melsaro.ipc.R.string as StringRes
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.CloudAddWatchedVisitorFeatureReq
import com.jaltatia.filelistplaybackimpl.bean.CloudAddWatchedVisitorFeatureResp
import com.jaltatia.filelistplaybackimpl.bean.CloudCancelWatchedVisitorReq
import com.jaltatia.filelistplaybackimpl.bean.CloudGetWatchedVisitorListReq
import com.jaltatia.filelistplaybackimpl.bean.CloudGetWatchedVisitorListResp
import com.jaltatia.filelistplaybackimpl.bean.CloudVisitorListResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.filelistplaybackimpl.bean.FeaturePicInfo
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.app.BaseApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.filelistplaybackimpl.bean.DeleteFamilyFacesResponse
import com.jaltatia.filelistplaybackimpl.bean.StrangerToFamilyResponse
import kotlinx.coroutines.Deferred
import org.json.JSONArray
import org.json.JSONObject
import com.jaltatia.filelistplaybackimpl.bean.CloudVisitorSimilarWatchedBean
import com.jaltatia.filelistplaybackimpl.bean.DevFaceCaptureEnableResp
import com.jaltatia.filelistplaybackimpl.bean.DevFaceCaptureReq
import com.jaltatia.filelistplaybackimpl.bean.DevFaceCaptureReqBean
import com.jaltatia.filelistplaybackimpl.bean.DevVisitorRequest
import com.jaltatia.filelistplaybackimpl.bean.FaceGalleryReqBean
import com.jaltatia.filelistplaybackimpl.bean.FaceInfo
import com.jaltatia.filelistplaybackimpl.bean.FacePictureInfo
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedChangedAliasBean
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedDeleteBean
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedDeleteReqBean
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedDeleteRequest
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedReqBean
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRequest
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedSetCommandRequest
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedSetCommentReqBean
import com.jaltatia.filelistplaybackimpl.bean.GetFaceVideoList
import com.jaltatia.filelistplaybackimpl.bean.MergedFace
import com.jaltatia.filelistplaybackimpl.bean.VisitorCloudRequest
import com.jaltatia.filelistplaybackimpl.bean.VisitorNotifyConfigBean
import com.jaltatia.filelistplaybackimpl.bean.WatchedResult
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.util.TPTimeUtils
import callbacks.RequestExecutor
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashSet

/**
 * 人脸相关的仓库
 */
object FaceVisitorRepository : VisitorCloudApi {

     /**
      * Gallery switches. setGalleryEnableTask changes one of them only after the device answers
      * with error 0, and the setters below overwrite them directly.
      */
     private var faceModeEnabled = false
     private var visitorModeEnabled = false
     /**
      * Set from outside. addFamilyFacesFromStrangeFaces rewrites its id and follow flag after a
      * conversion succeeds.
      */
     private var selectedPerson: FollowedPersonBean? = null
     /**
      * Only setHasMore changes this flag, and only getHasMore reads it.
      */
     private var hasMore = false
     @JvmField
     val visitors = ArrayList<FollowedPersonBean>()
     @JvmField
     val visitorsByDate = ArrayList<FollowedPersonBean>()
     @JvmField
     val visitorsByPage = ArrayList<FollowedPersonBean>()
     @JvmField
     val historyCalendarDates = HashSet<String>()
     @JvmField
     val singleVisitorDates = HashSet<String>()
     @JvmField
     val sortedVisitors = ArrayList<FollowedPersonBean>()
     @JvmField
     val sortedVisitorsByTime = ArrayList<FollowedPersonBean>()
     @JvmField
     val visitorIds = HashSet<String>()
     @JvmField
     val watchedVisitorIds = HashSet<String>()
     @JvmField
     val events = ArrayList<CloudStorageEvent>()
     @JvmField
     val watchedEvents = ArrayList<CloudStorageEvent>()
     @JvmField
     val historyEvents = ArrayList<CloudStorageEvent>()
     @JvmField
     val pagedEvents = ArrayList<CloudStorageEvent>()

     /**
      * Watched faces from the device. setWatchedFaces and watchedFaceCommentFetch swap in a new
      * list object, while onDeleteFaceWatchedResult refills the existing one. A caller holding the
      * list from getWatchedFaces therefore only sees changes made by the in-place refill.
      */
     private var filteredVisitors = ArrayList<FollowedPersonBean>()

     /**
      * Replaced with a new list object by GetWatchedVisitorListResponseHandler after each
      * successful cloud reply.
      */
     private var watchedVisitors = ArrayList<FollowedPersonBean>()

     private var similarWatchedBean: CloudVisitorSimilarWatchedBean? = null

    /**
     * Dev requests take a tag, and coroutine jobs are stored under a tag through
     * VisitorContext.addJob. This passes the caller's tags to VisitorContext.cancelJobs.
     */
    fun cancelRequests(reqTags: List<String>) {
        VisitorContext.cancelJobs(reqTags)
    }

    /**
     * Sends a "do" request with an empty face_watched body, passing devVersion in the third
     * position. The reply string goes to a FollowedFaceListContinuation built around this
     * callback.
     */
    fun requestFaceWatchedList(
        deviceID: String,
        channelID: Int,
        devVersion: Int,
        callback: DevRequestCallback
    ) {
        val req = FaceWatchedRequest(
            method = "do",
            faceWatched = FaceWatchedReqBean()
        )
        VisitorContext.devRequest(
            deviceID, channelID, devVersion, req, false, callback,
            onOK = { FollowedFaceListContinuation(callback)(it) },
        )
    }

    /**
     * Sends the same request body as requestFaceWatchedList. Only the reply handler differs: here
     * it is a NewFollowedFaceIdContinuation.
     */
    fun requestFaceWatchedCount(
        deviceID: String,
        channelID: Int,
        devVersion: Int,
        callback: DevRequestCallback
    ) {
        val req = FaceWatchedRequest(
            method = "do",
            faceWatched = FaceWatchedReqBean()
        )

        VisitorContext.devRequest(
            deviceID, channelID, devVersion, req, false, callback,
            onOK = { NewFollowedFaceIdContinuation(callback)(it) },
        )
    }

    fun setFaceCaptureEnabled(
        deviceID: String,
        channelID: Int,
        timeout: Int,
        isEnabled: Boolean?,
        notifyEnabled: Boolean?,
        tag: String,
        callback: DevRequestCallback,
    ) {
        // onRequest fires on the caller's thread before the request is built or sent.
        callback.onRequest()

        val content = DevFaceCaptureEnableResp()
        // A null argument leaves its field unset, so that setting is not sent. Example: isEnabled
        // = true, notifyEnabled = null sets only enabled = "on".
        notifyEnabled?.let { content.notifyEnabled = if (it) "on" else "off" }
        isEnabled?.let { content.enabled = if (it) "on" else "off" }

        val req = DevFaceCaptureReq(
            method = "set",
            facealbum = DevFaceCaptureReqBean(facealbum = content)
        )

        // The timeout goes in the position other calls fill with the device version. The reply is
        // wrapped unparsed in DevResponse with error 0, so any error in the body must be read by
        // the callback.
        VisitorContext.devRequest(
            deviceID, channelID, timeout, req, false, callback, tag,
            { callback.onDevResponse(DevResponse(0, it)) },
        )
    }

    fun setFaceComment(
        deviceID: String,
        channelID: Int,
        devVersion: Int,
        faceId: String,
        faceNewComment: String,
        callback: DevRequestCallback
    ) {
        // Renames one face under module "face_photo". The reply is parsed by
        // watchedFaceCommentFetch, which also swaps in a new filteredVisitors.
        val req = FaceWatchedSetCommandRequest(
            method = "do", setCommentReqBean = FaceWatchedSetCommentReqBean(
                changeAliasBean = FaceWatchedChangedAliasBean(
                    module = "face_photo",
                    faceId = faceId,
                    newComment = faceNewComment
                )
            )
        )

        VisitorContext.devRequest(
            deviceID, channelID, devVersion, req, false, callback,
            onOK = { watchedFaceCommentFetch(it, callback) },
        )
    }

    /**
     * Runs addFamilyFacesFromStrangeFaces in the background. isWatched is passed as its
     * supportFamilyFaceMaxNum and devVersion as its listType.
     */
    fun deleteFacesById(
        devID: String,
        channelID: Int,
        devVersion: Int,
        faceIds: List<Int>,
        isWatched: Boolean,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        // onRequest runs synchronously, before the IO job is started.
        callback.onRequest()

        // The started job is stored under tag with VisitorContext. This is the same key that
        // cancelRequests passes to cancelJobs.
        val job = CoroutineScope(Dispatchers.IO).launch {
            addFamilyFacesFromStrangeFaces(faceIds, isWatched, devID, channelID, devVersion, callback)
        }
        VisitorContext.addJob(tag, job)
    }

    fun removeFaces(
        devID: String,
        channelID: Int,
        devVersion: Int,
        faceIds: List<Int>,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        // Each job runs on a new Dispatchers.IO scope tied to no lifecycle. It is stopped by
        // calling cancelRequests with the same tag.
        val job = CoroutineScope(Dispatchers.IO).launch {
            // DeleteFamilyFacesCoroutine receives the launching scope, so any child work it starts
            // is cancelled along with this job.
            DeleteFamilyFacesCoroutine(faceIds, devID, channelID, devVersion, callback)(this)
        }
        VisitorContext.addJob(tag, job)
    }

    fun mergeFaces(
        devID: String,
        channelID: Int,
        devVersion: Int,
        faceIds: List<MergedFace>,
        tag: String,
        callback: DevRequestCallback
    ) {
        // Merges the given faces on the device. Apart from the coroutine it runs, it follows the
        // same tag-and-job pattern as removeFaces.
        callback.onRequest()

        val job = CoroutineScope(Dispatchers.IO).launch {
            MergeFaceGalleryContinuation(faceIds, devID, channelID, devVersion, callback)(this)
        }
        VisitorContext.addJob(tag, job)
    }

    fun modifyFaceComment(
        devID: String,
        channelID: Int,
        devVersion: Int,
        faceId: Int,
        comment: String,
        isWatched: Boolean,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val job = CoroutineScope(Dispatchers.IO).launch {
            // isWatched and comment pass through unchanged to SetFaceCommentCoroutine, which runs
            // inside this job's scope.
            SetFaceCommentCoroutine(isWatched, comment, faceId, devID, channelID, devVersion, callback).invokeSuspend(this)
        }
        VisitorContext.addJob(tag, job)
    }

    fun updateFaceFlags(
        devID: String,
        channelID: Int,
        devVersion: Int,
        isWatched: Boolean,
        enabled: Boolean,
        tag: String,
        callback: DevRequestCallback
    ) {
        callback.onRequest()

        val job = CoroutineScope(Dispatchers.IO).launch {
            // isWatched decides which gallery flag setGalleryEnableTask changes, and enabled is
            // the new value. The flag changes only if the device reports success.
            setGalleryEnableTask(isWatched, enabled, devID, channelID, devVersion, callback)
        }
        VisitorContext.addJob(tag, job)
    }

    fun loadDeviceVisitors(
        devID: String,
        channelID: Int,
        devVersion: Int,
        index: Int,
        isWatched: Boolean,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val job = CoroutineScope(Dispatchers.IO).launch {
            // index is forwarded to loadFaceInfoById together with the watched flag. Nothing in
            // this object is cleared first.
            loadFaceInfoById(isWatched, index, devID, channelID, devVersion, callback)
        }
        VisitorContext.addJob(tag, job)
    }

    fun deleteFacePictures(
        deviceID: String,
        channelID: Int,
        delFaceInfo: ArrayList<FacePictureInfo>,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        // Runs on the caller's scope, so cancelling that scope drops the request. The callback
        // receives the coroutine's Pair result, and errorCallback receives any thrown failure.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { deleteWatchedFeatureCoroutine(deviceID, channelID, delFaceInfo) },
            callback = DeleteWatchedFeaturePairForwarder(callback),
            errorCallback = CoverCallbackErrorForwarder(callback)
        )
        // onRequest is called after the request has been handed to RequestExecutor.launchRequest.
        callback.onRequest()
    }

    fun deleteFaces(
        deviceID: String,
        channelID: Int,
        delFaceInfo: ArrayList<String>,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        // cancelWatchedVisitorRequest posts the id list to cancelWatchedVisitorList under
        // /tcss/visitor/v2/, with a negative channel raised to 0.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { cancelWatchedVisitorRequest(deviceID, channelID, delFaceInfo) },
            callback = WatchedVisitorPairForwarder(callback),
            errorCallback = CancelWatchedErrorReporter(callback)
        )
        callback.onRequest()
    }

    fun submitVisitorIdList(
        deviceID: String,
        channelID: Int,
        visitorIdList: ArrayList<String>,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        // Runs cancelWatchedVisitorCoroutine with visitorIdList. ReqPairForwarder handles the Pair
        // result, and ThrowableCallback handles failures.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { cancelWatchedVisitorCoroutine(deviceID, channelID, visitorIdList) },
            callback = ReqPairForwarder(callback),
            errorCallback = ThrowableCallback(callback)
        )
        callback.onRequest()
    }

    fun addFaceFeatures(
        deviceID: String,
        channelID: Int,
        visitorFaceId: Long,
        comment: String,
        devSubType: String,
        featureList: ArrayList<FaceInfo>,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { AddNewWatchedVisitorCoroutine(deviceID, channelID, visitorFaceId, comment, devSubType, featureList).invokeSuspend() },
            callback = ErrorPairHandler(callback),
            errorCallback = StringResultErrorHandler(callback)
        )
        callback.onRequest()
    }

    fun addFacePictures(
        deviceID: String,
        channelID: Int,
        watchedVisitorID: String,
        devSubType: String,
        featureList: ArrayList<FeaturePicInfo>,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { addWatchedVisitorFeatureRequest(deviceID, channelID, watchedVisitorID, devSubType, featureList) },
            callback = AddWatchedVisitorFeatureResponseHandler(featureList, callback),
            errorCallback = FaceFeatureErrorReporter(callback)
        )
        callback.onRequest()
    }

    fun setWatchedFaceDelete(
        deviceID: String,
        channelID: Int,
        timeout: Int,
        isWatched: Boolean,
        faceId: String,
        itemId: String?,
        callback: DevRequestCallback
    ) {
        // For a watched face, delType is "1" and picOrder is left null. Otherwise delType is "0"
        // and itemId is sent as picOrder. Example: isWatched = false, itemId = "3" gives delType
        // "0" and picOrder "3".
        val req = FaceWatchedDeleteRequest(
            method = "do",
            faceDeleteBean = FaceWatchedDeleteBean(
                faceDeleteBean = FaceWatchedDeleteReqBean(
                    module = "face_photo", delType = if (isWatched) "1" else "0",
                    faceId = faceId,
                    picOrder = if (isWatched) null else itemId
                )
            )
        )

        VisitorContext.devRequest(
            deviceID, channelID, timeout, req, false, callback,
            onOK = { onDeleteFaceWatchedResult(callback, it) },
        )
    }

    fun getVisitorInfo(
        devID: String,
        channelID: Int,
        visitorId: String,
        isWatched: Boolean,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        // Only visitorId is added to the device and channel base. isWatched picks
        // /tcss/visitor/v1/ when true and /tcss/face/v1/ otherwise.
        val cloudReq = VisitorCloudRequest(devID, channelID)
        cloudReq.put("visitorId", visitorId)
        val path = if (isWatched) {
            "/tcss/visitor/v1/"
        } else {
            "/tcss/face/v1/"
        }

        VisitorContext.cloudRequest(
            "getVisitorInfo", path,
            cloudReq.toString(), callback, tag, onOK = VisitorListCallback2(callback)
        )
    }

    fun modifyWatchedVisitorList(
        devID: String,
        channelID: Int,
        visitorIds: List<String>,
        isPlentyDay: Boolean,
        isAdd: Boolean,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        val cloudReq = VisitorCloudRequest(devID, channelID)
        // The ids go in as a JSON array. Example: ["a", "b"] becomes "visitorIdList":["a","b"].
        cloudReq.put("visitorIdList", JSONArray(visitorIds))
        // Example: isAdd = false with isPlentyDay = true sends cancelWatchedVisitorList to
        // /tcss/visitor/v1/. WatchedVisitorResultCallback receives isAdd so it knows which way the
        // change went.
        val cmd = if (isAdd) "addWatchedVisitorList" else "cancelWatchedVisitorList"
        val path = if (isPlentyDay) "/tcss/visitor/v1/" else "/tcss/face/v1/"

        VisitorContext.cloudRequest(
            cmd, path,
            cloudReq.toString(), callback, tag, onOK = WatchedVisitorResultCallback(isAdd, callback)
        )
    }

    fun loadSortedVisitors(
        deviceID: String,
        channelID: Int,
        devVersion: Int,
        isWatched: Int,
        tag: String,
        callback: DevRequestCallback
    ) {
        callback.onRequest()
        // Clearing happens synchronously, before the job starts, so a reader never sees entries
        // from an earlier load mixed with the new ones.
        sortedVisitors.clear()
        val job = CoroutineScope(Dispatchers.IO).launch {
            devReqGetAllFaceListCoroutine(isWatched, deviceID, channelID, devVersion, callback)
        }
        VisitorContext.addJob(tag, job)
    }

    fun sortVisitorsByStartTime(): ArrayList<FollowedPersonBean> {
        // Sorts the live list in place, so later readers of getVisitorTrackingVisitors also see
        // the new order. The returned list is a separate copy.
        sortedVisitors.sortWith { a, b -> compareByStartTime(a, b) }

        return ArrayList(sortedVisitors)
    }

    /**
     * Each copy is a new ArrayList with the same element references. Callers can add or remove
     * entries without affecting the repository, but changes to a bean are shared.
     */
    fun copyVisitorsByDate(): ArrayList<FollowedPersonBean> {
        return ArrayList(visitorsByDate)
    }

    fun copyVisitorsByPage(): ArrayList<FollowedPersonBean> {
        return ArrayList(visitorsByPage)
    }

    fun copyFilteredVisitors(): ArrayList<FollowedPersonBean> {
        return ArrayList(filteredVisitors)
    }

    fun copyWatchedVisitors(): ArrayList<FollowedPersonBean> {
        return ArrayList(watchedVisitors)
    }

    /**
     * The live lists, not copies: the device's watched faces, the cloud's watched visitors, the
     * cloud's visitors and the sorted device visitors.
     */
    fun getWatchedFaces(): ArrayList<FollowedPersonBean> = filteredVisitors

    /**
     * Stores the caller's list object itself, so later changes made through either reference are
     * visible to both.
     */
    fun setWatchedFaces(list: ArrayList<FollowedPersonBean>) {
        filteredVisitors = list
    }

    fun getFollowedVisitors(): ArrayList<FollowedPersonBean> = watchedVisitors

    fun getStrangerVisitors(): ArrayList<FollowedPersonBean> = visitors

    fun getVisitorTrackingVisitors(): ArrayList<FollowedPersonBean> = sortedVisitors

    fun sortVisitorsByTime(): ArrayList<FollowedPersonBean> {
        // Orders sortedVisitorsByTime in place by startTimeStamp, then returns a shallow copy.
        sortedVisitorsByTime.sortWith { a, b -> compareByStartTimeSecond(a, b) }

        return ArrayList(sortedVisitorsByTime)
    }

    fun copyVisitors(): ArrayList<FollowedPersonBean> {
        return ArrayList(visitors)
    }

    fun getVisitorIds(isWatched: Boolean): HashSet<String> {
        // Returns the live set, not a copy. Changes the caller makes land in repository state.
        return if (isWatched) watchedVisitorIds else visitorIds
    }

    fun copyHistoryEvents(): ArrayList<CloudStorageEvent> {
        return ArrayList(historyEvents)
    }

    fun copyPagedEvents(): ArrayList<CloudStorageEvent> {
        return ArrayList(pagedEvents)
    }

    fun getCalendarDates(isSingleVisitor: Boolean): HashSet<String> {
        // true gives the set filled by DateListCallback, false the one cleared by
        // getHistoryCalendar. Both are live sets.
        return if (isSingleVisitor) singleVisitorDates else historyCalendarDates
    }

    fun setHasMore(more: Boolean) {
        hasMore = more
    }

    fun setSimilarWatchedBean(bean: CloudVisitorSimilarWatchedBean?) {
        similarWatchedBean = bean
    }

    fun getHasMore(): Boolean {
        return hasMore
    }

    fun setFaceModeEnabled(enabled: Boolean) {
        faceModeEnabled = enabled
    }

    fun setVisitorModeEnabled(enabled: Boolean) {
        visitorModeEnabled = enabled
    }

    fun getFaceModeEnabled(): Boolean {
        return faceModeEnabled
    }

    fun getVisitorModeEnabled(): Boolean {
        return visitorModeEnabled
    }

    fun getSelectedPerson(): FollowedPersonBean? {
        return selectedPerson
    }

    fun getSimilarWatchedBean(): CloudVisitorSimilarWatchedBean? {
        return similarWatchedBean
    }

    fun setSelectedPerson(person: FollowedPersonBean?) {
        selectedPerson = person
    }

    fun copyEvents(isWatched: Boolean): ArrayList<CloudStorageEvent> {
        // Picks watchedEvents when isWatched is true, otherwise events, and returns a shallow
        // copy.
        return ArrayList(if (isWatched) watchedEvents else events)
    }

    fun findSortedVisitor(
        devID: String,
        channelID: Int,
        devVersion: Int,
        visitorID: Int,
        isWatched: Boolean
    ): FollowedPersonBean? {
        // Returns the first entry whose id and isFollow both match, or null. Example: id 4 with
        // isWatched = true skips an entry with id 4 that is not followed.
        for (visitor in sortedVisitors) {
            if (visitor.id == visitorID && visitor.isFollow == isWatched) {
                return visitor
            }
        }
        return null
    }

    fun findVisitor(
        devID: String,
        channelID: Int,
        visitorId: String
    ): FollowedPersonBean? {
        // Searches only visitors, not the date or page lists, and returns the first equal
        // visitorId or null.
        for (visitor in visitors) {
            if (visitor.visitorId == visitorId) {
                return visitor
            }
        }
        return null
    }

    fun updateFollowStatus(
        isFollow: Boolean,
        results: List<WatchedResult>?
    ) {
        // A null list does nothing. Entries with a non-zero errorCode are skipped.
        results?.forEach { result ->
            if (result.errorCode == 0) {
                // Only the first match in each of the three lists is changed. sortedVisitors and
                // watchedVisitors keep their old follow state.
                visitors.firstOrNull { it.visitorId == result.visitorId }?.setFollow(isFollow)
                visitorsByDate.firstOrNull { it.visitorId == result.visitorId }?.setFollow(isFollow)
                visitorsByPage.firstOrNull { it.visitorId == result.visitorId }?.setFollow(isFollow)
            }
        }
    }

    fun requestFaceVideoList(
        deviceID: String,
        channelID: Int,
        devVersion: Int,
        startTime: Long,
        endTime: Long,
        messageType: Int,
        reqTag: String,
        callback: DevRequestCallback,
        supportPlentyDay: Boolean = false,
        supportPlentyDayVersionLow: Boolean = false,
        filterValue: Int = 0
    ) {
        // The filter key goes into one of two fields. supportPlentyDay true and low-version true
        // with filterValue 3 gives faceSecName "family_face_3". supportPlentyDay true and
        // low-version false gives strangerFaceId "3". If supportPlentyDay is false, neither field
        // is set.
        val familyFilterKey = if (supportPlentyDay && supportPlentyDayVersionLow) {
            "family_face_$filterValue"
        } else null

        val deviceFilterKey = if (supportPlentyDay && !supportPlentyDayVersionLow) {
            filterValue.toString()
        } else null

        // messageType is sent as the start index, and each reply asks for at most 100 entries.
        val listReq = GetFaceVideoList(
            startTime = startTime,
            endTime = endTime,
            startIndex = messageType,
            maxNum = 100,
            faceSecName = familyFilterKey,
            strangerFaceId = deviceFilterKey
        )

        val req = DevVisitorRequest(
            method = "do",
            faceGallery = FaceGalleryReqBean(getFaceVideoList = listReq)
        )

        // The reply string goes to the handleFaceEvents extension together with every request
        // argument, so that it can issue a further request with the same settings.
        val handler: suspend (String) -> Unit = {
            it.handleFaceEvents(
                supportPlentyDay, deviceID, channelID, devVersion, startTime, endTime,
                messageType, reqTag, callback,
                supportPlentyDayVersionLow, filterValue
            )
        }

        // Unlike the list requests above, this call passes reqTag, so cancelRequests can drop it.
        VisitorContext.devRequest(
            deviceID, channelID, devVersion,
            req, false, callback,
            reqTag, { handler(it) }
        )
    }

    fun refreshFaceVideoList(
        deviceID: String,
        channelID: Int,
        version: Int,
        type: Int,
        isWatched: Boolean,
        startTime: Long,
        endTime: Long,
        tag: String,
        callback: DevRequestCallback
    ) {
        pagedEvents.clear()
        // Always starts at index 0 with supportPlentyDay true. isWatched fills the low-version
        // flag and type the filter value. Example: isWatched = true, type 2 sends faceSecName
        // "family_face_2".
        requestFaceVideoList(deviceID, channelID, version, startTime, endTime, 0, tag, callback, true, isWatched, type)
    }

    fun loadHistoryEvents(
        deviceID: String,
        channelID: Int,
        devVersion: Int,
        startTime: Long,
        endTime: Long,
        tag: String,
        callback: DevRequestCallback
    ) {
        // Both lists are cleared before the request. Both flags are false, so neither filter field
        // is sent.
        historyEvents.clear()
        sortedVisitorsByTime.clear()
        requestFaceVideoList(deviceID, channelID, devVersion, startTime, endTime, 0, tag, callback, false, false, 0)
    }

    fun loadVisitorsByPage(
        deviceID: String,
        channelID: Int,
        supportPlentyDay: Boolean,
        supportPlentyDayVersionLow: Boolean,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        visitorsByPage.clear()
        // Sequence id "0" asks for the first page. With date null, the command is
        // getVisitorListFromHistoryByPage.
        val sequenceId = "0"
        fetchVisitorsFromHistory(
            deviceID, channelID, supportPlentyDay, supportPlentyDayVersionLow,
            null, servicePlanId, tag, callback, sequenceId
        )
    }

    fun loadVisitorsOfDate(
        deviceID: String,
        channelID: Int,
        date: String,
        supportPlentyDay: Boolean,
        supportPlentyDayVersionLow: Boolean,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        visitorsByDate.clear()
        // The same first-page request as loadVisitorsByPage, except the date is sent and the
        // per-date command is used.
        val sequenceId = "0"
        fetchVisitorsFromHistory(
            deviceID, channelID, supportPlentyDay, supportPlentyDayVersionLow,
            date, servicePlanId, tag, callback, sequenceId
        )
    }

    /**
     * 拉取历史记录
     */
    fun fetchVisitorsFromHistory(
        deviceID: String,
        channelID: Int,
        supportPlentyDay: Boolean,
        supportPlentyDayVersionLow: Boolean,
        date: String?,
        servicePlanId: String?,
        tag: String,
        callback: ResponseHandler<String>,
        sequenceId: String,
    ) {
        val cloudReq = VisitorCloudRequest(deviceID, channelID)
        // Each page asks for 50 entries, starting after sequenceId.
        cloudReq.put("limit", 50)
        cloudReq.put("sequenceId", sequenceId)
        date?.let { cloudReq.put("date", it) }
        val cmd = if(date == null) "getVisitorListFromHistoryByPage" else "getVisitorListFromHistoryOfDateByPage"
        // supportPlentyDay true with low-version true uses /tcss/visitHistory/v2/, true with false
        // uses /tcss/visitHistory/v1/, and false uses /tcss/faceHistory/v1/.
        val path = if (supportPlentyDay) { if (supportPlentyDayVersionLow) "/tcss/visitHistory/v2/" else "/tcss/visitHistory/v1/"} else "/tcss/faceHistory/v1/"

        // The callback keeps every request argument, which lets the next page be requested with
        // the same settings.
        val cb = VisitorListCallback(
            date, callback, deviceID, channelID, supportPlentyDay,
            supportPlentyDayVersionLow, servicePlanId, tag
        )

        VisitorContext.cloudRequest(
            cmd, path, cloudReq.toString(), callback, tag, servicePlanId, cb
        )
    }

    override fun cloudReqGetVisitorCountAtDate(
        deviceID: String,
        channelID: Int,
        date: String,
        supportPlentyDay: Boolean,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        tag: String,
        supportNotFaceCard: Boolean
    ) {
        val cloudReq = VisitorCloudRequest(deviceID, channelID)
        cloudReq.put("date", date)
        val cmd = "getVisitorCountOfDate"
        // Same path rule as fetchVisitorsFromHistory, except supportNotFaceCard chooses between v2
        // and v1.
        val path = if (supportPlentyDay) { if (supportNotFaceCard) "/tcss/visitHistory/v2/" else "/tcss/visitHistory/v1/"} else "/tcss/faceHistory/v1/"
        // ResultCallback passes the raw reply body back as the data with code 0, so the count must
        // be parsed by the caller.
        VisitorContext.cloudRequest(cmd, path, cloudReq.toString(), callback, tag, servicePlanId, ResultCallback(callback))
    }

    fun getHistoryCalendar(
        deviceID: String,
        channelID: Int,
        startDate: String,
        endDate: String,
        supportPlentyDay: Boolean,
        supportHiddenVideo: Boolean,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        historyCalendarDates.clear()
        val cloudReq = VisitorCloudRequest(deviceID, channelID)
        cloudReq.put("startDate", startDate)
        cloudReq.put("endDate", endDate)
        // The flag is sent only when supported and is never sent as 0.
        if (supportHiddenVideo) {
            cloudReq.put("supportHiddenVideo", 1)
        }
        // No v2 path here: plenty-day devices always use /tcss/visitHistory/v1/.
        val path = if (supportPlentyDay) { "/tcss/visitHistory/v1/" } else "/tcss/faceHistory/v1/"
        VisitorContext.cloudRequest("getHistoryCalendar", path,
            cloudReq.toString(), callback, tag, servicePlanId, DateListCallback2(callback))
    }

    fun loadEvents(
        deviceID: String,
        channelID: Int,
        startTime: Long,
        endTime: Long,
        isPlentyDay: Boolean,
        supportHiddenVideo: Boolean,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        events.clear()
        // visitorID is "" and isSingleVisitor is false, so no visitor id or watched filter goes
        // into the request.
        loadEventsFromHistory(
            deviceID, channelID, "", startTime, endTime, isPlentyDay,
            false, null, supportHiddenVideo, servicePlanId, tag, callback
        )
    }

    fun loadSingleVisitorCalendar(
        deviceID: String,
        channelID: Int,
        visitorID: String,
        startDate: String,
        endDate: String?,
        isWatchedFilter: Boolean?,
        supportIsWatchedFilter: Boolean,
        supportPlentyDay: Boolean,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        singleVisitorDates.clear()
        val cloudReq = VisitorCloudRequest(deviceID, channelID)
        cloudReq.put("visitorId", visitorID)
        cloudReq.put("startDate", startDate)
        cloudReq.put("endDate", endDate)
        // The watched filter is sent only when the device supports it and a value is given. A null
        // filter means no filtering.
        if (supportIsWatchedFilter && isWatchedFilter != null) {
            cloudReq.put("isWatched", isWatchedFilter)
        }
        // Here supportHiddenVideo is sent when supportPlentyDay is true. There is no separate
        // hidden-video flag.
        if (supportPlentyDay) {
            cloudReq.put("supportHiddenVideo", 1)
        }
        // The path depends on supportIsWatchedFilter, not on supportPlentyDay.
        val path = if (supportIsWatchedFilter) { "/tcss/visitHistory/v1/"} else { "/tcss/faceHistory/v1/"}
        VisitorContext.cloudRequest("getSingleVisitorHistoryCalendar", path, cloudReq.toString(), callback, tag, servicePlanId, DateListCallback(callback))
    }

    fun loadWatchedEvents(
        deviceID: String,
        channelID: Int,
        visitorID: String,
        startTime: Long,
        endTime: Long,
        isPlentyDay: Boolean,
        isWatchedFilter: Boolean?,
        supportHiddenVideo: Boolean,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        watchedEvents.clear()
        loadEventsFromHistory(
            deviceID, channelID, visitorID, startTime, endTime, isPlentyDay,
            true, isWatchedFilter, supportHiddenVideo, servicePlanId,
            tag, callback
        )
    }

    fun loadEventsFromHistory(
        deviceID: String,
        channelID: Int,
        visitorID: String,
        startTime: Long,
        endTime: Long,
        isPlentyDay: Boolean,
        isSingleVisitor: Boolean,
        isWatchedFilter: Boolean?,
        supportHiddenVideo: Boolean,
        servicePlanId: String?,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        val cloudReq = VisitorCloudRequest(deviceID, channelID)
        cloudReq.put("startTimestamp", startTime)
        cloudReq.put("endTimestamp", endTime)
        // Each page holds at most 20 events.
        cloudReq.put("limit", 20)
        // The visitor id and watched filter are sent only for single-visitor queries. They are
        // ignored otherwise.
        if (isSingleVisitor) {
            cloudReq.put("visitorId", visitorID)
            if (isWatchedFilter != null) {
                cloudReq.put("isWatched", isWatchedFilter)
            }
        }
        if (supportHiddenVideo) {
            cloudReq.put("supportHiddenVideo", 1)
        }
        // Example: isSingleVisitor = true with isPlentyDay = false sends
        // getSingleVisitorHistoryByPage to /tcss/faceHistory/v1/.
        val cmd = if (isSingleVisitor) "getSingleVisitorHistoryByPage" else "getHistoryByPage"
        val path = if (isPlentyDay) { "/tcss/visitHistory/v1/" } else "/tcss/faceHistory/v1/"
        // The callback is given endTime and all the filters rather than the start time, along with
        // the tag and plan id.
        val historyCallback = CloudFaceHistoryCallback(
            isSingleVisitor, callback, deviceID, channelID, visitorID,
            endTime, isPlentyDay, isWatchedFilter, supportHiddenVideo, servicePlanId, tag
        )
        VisitorContext.cloudRequest(cmd, path, cloudReq.toString(), callback, tag, servicePlanId, historyCallback)
    }

    fun loadEventsPage(deviceID: String,
                       channelID: Int,
                       visitorId: String?,
                       startTime: Long,
                       endTime: Long,
                       scope: CoroutineScope,
                       servicePlanId: String?,
                       callback: ResponseHandler<String>) {
        // Runs on the caller's scope. The page callback also gets that scope and the query, so it
        // can start further requests within it.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = {
                cloudVisitorFaceHistoryCoroutine(
                    deviceID, channelID,
                    visitorId, startTime, endTime, servicePlanId
                )
            },
            callback = FaceHistoryPageCallback(
                callback, deviceID, channelID,
                visitorId, endTime, scope, servicePlanId
            ),
            errorCallback = ThrowableCallback(callback)
        )
        // onRequest follows the launch, as in the other launchRequest wrappers.
        callback.onRequest()
    }

    override fun cloudReqGetVisitorListV2(
        deviceID: String,
        channelID: Int,
        scope: CoroutineScope,
        servicePlanId: String?,
        callback: ResponseHandler<String>,
        sequenceId: String?,
        tag: String
    ) {
        // A null sequenceId marks the first page. Only then is the list cleared and onRequest
        // called, so later pages add to what is already there.
        if (sequenceId == null) {
            visitors.clear()
        }
        if (sequenceId == null) {
            callback.onRequest()
        }
        // VisitorListPageHandler receives servicePlanId as its watchedType and tag as its
        // requestId. It passes them back in the same positions when it requests the next page.
        RequestExecutor.launchRequest(reqTag = tag, scope = scope, coroutine = { GetVisitorListV2Coroutine(
            deviceID, channelID,
            sequenceId, servicePlanId
        ).invokeSuspend() }, callback = VisitorListPageHandler(
            callback, deviceID, channelID,
            scope, servicePlanId, tag
        ), errorCallback = VisitorErrorReporter(callback))
    }

    fun reloadEventsPage(
        deviceID: String,
        channelID: Int,
        visitorId: String?,
        startTime: Long,
        endTime: Long,
        scope: CoroutineScope,
        servicePlanId: String?,
        callback: ResponseHandler<String>
    ) {
        // Clears visitors, not an event list, before loading the event page.
        visitors.clear()
        loadEventsPage(deviceID, channelID, visitorId, startTime, endTime, scope, servicePlanId, callback)
    }

    /**
     * 获取头像
     */
    fun requestFaceGallery(
        deviceID: String,
        channelID: Int,
        devVersion: Int,
        tag: String,
        callback: DevRequestCallback
    ) {
        // A "get" request for the face_gallery block. enableStatusCoroutine reads the reply and
        // reports to the callback.
        val req = DevVisitorRequest(
            method = "get",
            faceGallery = FaceGalleryReqBean(name = "face_gallery")
        )

        VisitorContext.devRequest(
            deviceID, channelID, devVersion,
            req, false,
            callback, tag,
            { enableStatusCoroutine(callback, it) }
        )
    }

    override fun cloudReqGetVisitorList(
        deviceID: String,
        channelID: Int,
        isPlentyDay: Boolean,
        tag: String,
        callback: ResponseHandler<String>,
        supportIsWatchedFilter: Boolean,
        isWatchedFilter: Boolean,
        sequenceId: String?,
    ) {
        // As in cloudReqGetVisitorListV2, a null sequenceId clears visitors and reports the start;
        // later pages do neither.
        if (sequenceId == null) {
            visitors.clear()
        }
        if (sequenceId == null) {
            callback.onRequest()
        }
        val cloudReq = VisitorCloudRequest(deviceID, channelID)
        cloudReq.put("limit", 20)
        // A null sequenceId is sent as "0", the first page, with 20 entries per page.
        cloudReq.put("sequenceId", sequenceId ?: "0" )
        // Example: isWatchedFilter = true adds "filterAnd":{"isWatched":[true]}. Without support,
        // isWatchedFilter is not sent at all.
        if (supportIsWatchedFilter) {
            val jsonParams = JSONObject()
            val filterArray = JSONArray().apply {
                put(isWatchedFilter)
            }
            jsonParams.put("isWatched", filterArray)
            cloudReq.put("filterAnd", jsonParams)
        }
        val path = if (isPlentyDay) "/tcss/visitor/v1/" else "/tcss/face/v1/"
        // The page callback receives every flag, so the next page keeps the same path and filter.
        VisitorContext.cloudRequest("getVisitorListByPage", path,
            cloudReq.toString(), callback, tag, onOK = CloudVisitorListCallback
            (callback, deviceID, channelID, isPlentyDay, tag, supportIsWatchedFilter, isWatchedFilter))
    }

    fun setVisitorService(
        devID: String,
        channelId: Int,
        serviceId: String,
        enabled: Boolean,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        val req = VisitorCloudRequest(devID, channelId)
        req.put("serviceId", serviceId)

        // enabled chooses enableService or disableService on /tcss/service/v1/. The raw reply goes
        // back with code 0.
        val cmd = if (enabled) "enableService" else "disableService"
        VisitorContext.cloudRequest(cmd, "/tcss/service/v1/",
            req.toString(), callback, tag, onOK = ResultCallback(callback))
    }

    fun updateVisitorNotifyConfig(
        deviceID: String,
        channelID: Int,
        visitorConfigList: ArrayList<VisitorNotifyConfigBean>,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        // The whole config list is handed to editDetectionVisitorCoroutine. PairResultForwarder
        // reports the Pair result.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { editDetectionVisitorCoroutine(deviceID, channelID, visitorConfigList) },
            callback = PairResultForwarder(callback),
            errorCallback = ThrowableErrorHandler2(callback)
        )
        callback.onRequest()
    }

    fun modifyVisitorComment(
        devID: String,
        channelID: Int,
        visitorId: String,
        supportPlentyDay: Boolean,
        comment: String,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        // VisitorNameUpdateCallback gets visitorId and comment as well as the reply, so it can
        // apply the new name locally.
        val cloudReq = VisitorCloudRequest(devID, channelID)
        cloudReq.put("visitorId", visitorId)
        cloudReq.put("comment", comment)

        val path = if (supportPlentyDay) "/tcss/visitor/v1/" else "/tcss/face/v1/"
        VisitorContext.cloudRequest("modifyVisitorComment",
            path, cloudReq.toString(),
            callback, tag, onOK = VisitorNameUpdateCallback(callback, visitorId, comment))
    }

    fun mergeVisitors(
        deviceID: String,
        channelID: Int,
        visitorIds: List<String>,
        tag: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        val cloudReq = VisitorCloudRequest(deviceID, channelID)
        val jsonArray = JSONArray()
        // The ids are sent in the given order. Merging always uses /tcss/face/v1/, whatever the
        // device supports.
        visitorIds.forEach { jsonArray.put(it) }
        cloudReq.put("visitorIdList", jsonArray)
        VisitorContext.cloudRequest("mergeVisitor", "/tcss/face/v1/",
            cloudReq.toString(), callback, tag,
            onOK = VisitorFetchCallback(callback, visitorIds))
    }

    fun loadVisitorDetail(
        deviceID: String,
        channelID: Int,
        scope: CoroutineScope,
        visitorID: String?,
        callback: ResponseHandler<String>,
        tag: String
    ) {
        // visitorID fills the sequenceId parameter of getWatchedVisitorListRequest, which sends it
        // as extendedData.
        RequestExecutor.launchRequest(
            reqTag = tag,
            scope = scope,
            coroutine = { getWatchedVisitorListRequest(deviceID, channelID, visitorID) },
            callback = GetWatchedVisitorListResponseHandler(callback),
            errorCallback = WatchedVisitorErrorReporter(callback)
        )
        callback.onRequest()
    }

    fun updateWatchedCover(
        deviceID: String,
        channelID: Int,
        watchedVisitorID: String,
        newCoverID: String,
        oldCoverID: String,
        scope: CoroutineScope,
        callback: ResponseHandler<String>
    ) {
        // Sends both the new and the old cover id. CoverPairForwarder and CoverErrorForwarder
        // report the outcome.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { setWatchedCoverCoroutine(deviceID, channelID, watchedVisitorID, newCoverID, oldCoverID) },
            callback = CoverPairForwarder(callback),
            errorCallback = CoverErrorForwarder(callback)
        )
        callback.onRequest()
    }

    /**
     * Both comparators pass startTimeStamp to TPTimeUtils.compareTimestamp, so the two sort
     * methods produce the same order.
     */
    private fun compareByStartTime(a: FollowedPersonBean, b: FollowedPersonBean): Int {
        return TPTimeUtils.compareTimestamp(a.startTimeStamp, b.startTimeStamp)
    }

    private fun compareByStartTimeSecond(a: FollowedPersonBean, b: FollowedPersonBean): Int {
        return TPTimeUtils.compareTimestamp(a.startTimeStamp, b.startTimeStamp)
    }


    suspend fun CoroutineScope.setGalleryEnableTask(
        isVisitor: Boolean,
        bOpen: Boolean,
        deviceId: String,
        chnId: Int,
        mainAccountType: Int,
        devRequestCallback: DevRequestCallback
    ) {
        // async runs in the receiver scope, so cancelling that scope also cancels the device
        // request.
        val requestAsync = async {
            SetGalleryStatusRequestCoroutine(
                isVisitor,
                bOpen,
                deviceId,
                chnId,
                mainAccountType
            ).invokeSuspend()
        }

        val devResponse = requestAsync.await()
        // Only error 0 changes state. Example: isVisitor = false and bOpen = true sets
        // faceModeEnabled to true. Any other error leaves both flags as they were.
        if (devResponse.error == 0) {
            if (isVisitor) {
                visitorModeEnabled = bOpen
            } else {
                faceModeEnabled = bOpen
            }
        }

        // The result coroutine gets the already completed Deferred, so awaiting it again on Main
        // returns at once.
        withContext(Dispatchers.Main) {
            SetGalleryStatusResultCoroutine(devRequestCallback, requestAsync).invokeSuspend()
        }
    }

    /**
     * Reports a failure as code -1 with empty data and the throwable's text as the message.
     */
    class VisitorErrorReporter(
        private val handler: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override fun invoke(throwable: Throwable) {
            handler.onResponse(-1, "", throwable.toString())
        }
    }

    /**
     * 请求列表核心流程：
     * - 成功：拼装列表并判断是否还有下一页
     * - 失败：透传云服务错误码
     */
    class VisitorListPageHandler(
        private val handler: ResponseHandler<String>,
        private val deviceId: String,
        private val channelId: Int,
        private val subscope: CoroutineScope,
        private val watchedType: String?,
        private val requestId: String
    ) : (Pair<Int, String>) -> Unit {
        /**
         * The shared visitors list is updated from whatever thread invokes this handler.
         */
        override fun invoke(result: Pair<Int, String>) {
            when (result.first) {
                0 -> {
                    val cloudGetVisitorResp = TPGson.fromJson(
                        result.second,
                        CloudVisitorListResponse::class.java
                    )
                    // Each visitor is converted to a FollowedPersonBean and appended. A null body
                    // or list adds nothing.
                    cloudGetVisitorResp?.visitorList?.map {
                        visitors.add(it.toFollowedPersonBean())
                    }
                    // Example: a first page of 20 with next id "x" triggers a request for page
                    // "x". If that page adds 5 and returns "0", the handler reports code 0 with
                    // data "25".
                    if (cloudGetVisitorResp?.nextSequenceId !=null && cloudGetVisitorResp?.nextSequenceId != "0"){
                        subscope.let {
                            FaceVisitorRepository.cloudReqGetVisitorListV2(
                                deviceId,
                                channelId,
                                it,
                                watchedType,
                                handler,
                                cloudGetVisitorResp.nextSequenceId,
                                requestId
                            )
                        }
                    }else
                        handler.onResponse(
                            0,
                            visitors.size.toString(),
                            ""
                        )
                }
                else   -> {
                    // A cloud error ends the paging. Entries from earlier pages stay in visitors.
                    handler.onResponse(
                        result.first,
                        "",
                        TPNetworkContext.getErrorMessage(result.first)
                    )
                }
            }
        }
    }


    /**
     * A reply that cannot be parsed gives error -1 and leaves filteredVisitors untouched. The raw
     * reply is still passed on.
     */
    suspend fun watchedFaceCommentFetch(result: String, callback: DevRequestCallback) {
        val resp: FaceWatchedRespBean? =
             TPGson.fromJson(result, FaceWatchedRespBean::class.java)
        if (null != resp && resp.errorCode==0) {
            resp.watchedFaceList?.run {
                // The old list is emptied before the field points at a new list, so anyone still
                // holding the old object sees it empty.
                filteredVisitors.clear()
                filteredVisitors = toFollowedPersonBeanList()
            }
        }
        // The callback always runs on Dispatchers.Main, after the list update.
        withContext(Dispatchers.Main){
            callback.run {
                this.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1, result
                    )
                )
            }
        }
    }
    /********************************************************************************************
     * 添加关注人选中图片 流程动作
     ********************************************************************************************/
    //请求
    suspend fun addWatchedVisitorFeatureRequest(
        deviceId: String,
        chnId: Int,
        visitorId: String,
        coverType: String,
        picInfoList: ArrayList<FeaturePicInfo>
    ): Pair<Int, String> {
        // A negative channel becomes 0. For example, -1 is sent as 0.
        val req = CloudAddWatchedVisitorFeatureReq(
            deviceId,
            chnId.coerceAtLeast(0),
            visitorId,
            coverType,
            picInfoList
        )
        // Posted as addFacePictureToWatchedVisitor under /tcss/visitor/v2/ to service.bizCloud.
        // The Pair carries the code and the body.
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/visitor/v2/",
            "addFacePictureToWatchedVisitor",
            req,
            "service.bizCloud"
        )
    }

    //请求异常回复
    class  FaceFeatureErrorReporter(private val handler: ResponseHandler<String>
    ): (Throwable)->Unit{
        /**
         * Code -1, empty data, and the throwable's text as the message.
         */
        override fun invoke(throwable: Throwable) {
            handler.onResponse(-1, "", throwable.toString())
        }
    }


    //请求返回结果处理
    class AddWatchedVisitorFeatureResponseHandler(
        private val picInfoList: ArrayList<FeaturePicInfo>,
        private val handler: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(result: Pair<Int, String>) {
            if (result.first == 0) {
                val resp = TPGson.fromJson(
                    result.second,
                    CloudAddWatchedVisitorFeatureResp::class.java
                )
                // An unparsable body or an empty resultList is reported as -1.
                if (resp?.resultList?.isNotEmpty() == true) {
                    var errorTemp = 0
                    // With one picture, a null errorCode becomes -1, a non-zero code is reported
                    // as it is, and 0 returns coverUrl or "".
                    if (picInfoList.size == 1) {
                        val errorCode = resp.resultList[0].errorCode
                        if (errorCode == null) {
                            errorTemp = -1
                            handler.onResponse(
                                errorTemp, "",
                                TPNetworkContext.getErrorMessage(errorTemp)
                            )
                        } else if (errorCode != 0) {
                            errorTemp = errorCode
                            handler.onResponse(
                                errorTemp, "",
                                TPNetworkContext.getErrorMessage(errorTemp)
                            )
                        } else {
                            handler.onResponse(
                                0,
                                resp.coverUrl ?: "",
                                ""
                            )
                        }
                    } else {
                        // A null code and a non-zero code both count as failures.
                        var errorNum = 0
                        resp.resultList.forEach {
                            if (it.errorCode == null || it.errorCode != 0) {
                                errorNum++
                            }
                        }
                        if (errorNum == 0) {
                            handler.onResponse(0, resp.coverUrl?:"", "")
                        } else {
                            // The count is compared with the number of pictures sent, not the
                            // number of results. Example: 3 sent and 3 failed uses
                            // featureAddAllFail; 1 failed formats featureAddFail with 1.
                            val errorMsg =  if(errorNum == picInfoList.size){
                                BaseApplication.instance.getString(StringRes.featureAddAllFail)
                            }else{
                                BaseApplication.instance.getString(StringRes.featureAddFail,errorNum)
                            }
                            handler.onResponse(-1, "",errorMsg  )
                        }
                    }
                } else {
                    val errorTemp = -1
                    handler.onResponse(
                        errorTemp,
                        "",
                        TPNetworkContext.getErrorMessage(errorTemp)
                    )
                }
            } else {
                handler.onResponse(
                    result.first, "",
                    TPNetworkContext.getErrorMessage(result.first)
                )
            }
        }
    }



    /********************************************************************************************
     * 获取监看列表 流程动作
     ********************************************************************************************/
    //获取监看列表请求
    suspend fun getWatchedVisitorListRequest(
        deviceId: String,
        chnId: Int,
        sequenceId: String?
    ): Pair<Int, String> {
        // A negative channel is raised to 0. sequenceId is passed as extendedData, not put into
        // the request body.
        val req = CloudGetWatchedVisitorListReq(
            deviceId,
            chnId.coerceAtLeast(0)
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/visitor/v2/",
            "getWatchedVisitorList",
            req,
            "service.bizCloud",
            extendedData = sequenceId
        )
    }

    //获取监看列表请求异常回复
    class  WatchedVisitorErrorReporter(
        private val handler: ResponseHandler<String>
    ): (Throwable)->Unit{
        override fun invoke(throwable: Throwable) {
            handler.onResponse(-1, "", throwable.toString())
        }
    }

    //获取监看列表返回结果处理
    class  GetWatchedVisitorListResponseHandler(
        private val handler: ResponseHandler<String>
    ): (Pair<Int, String>)->Unit{
        /**
         * Only code 0 touches watchedVisitors. Every code, success included, is passed on with its
         * network error message and empty data.
         */
        override fun invoke(result: Pair<Int, String>) {
            when(result.first){
                0->{
                    val resp = TPGson.fromJson(result.second, CloudGetWatchedVisitorListResp::class.java)
                    // If the body cannot be parsed, the list stays cleared. The field is then
                    // replaced with a new list object.
                    watchedVisitors.clear()
                    if (resp != null)
                        watchedVisitors = resp.toFollowedPersonBeanList()
                }
            }
            handler.onResponse(result.first, "", TPNetworkContext.getErrorMessage(result.first))
        }
    }
    /********************************************************************************************
     * 取消关注人 流程动作
     ********************************************************************************************/
    //取消监看请求
    suspend fun cancelWatchedVisitorRequest(
        deviceId: String,
        chnId: Int,
        idList: ArrayList<String>
    ): Pair<Int, String> {
        // A negative channel is sent as 0, and the ids pass through unchanged.
        val req = CloudCancelWatchedVisitorReq(
            deviceId,
            chnId.coerceAtLeast(0),
            idList
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/visitor/v2/",
            "cancelWatchedVisitorList",
            req,
            "service.bizCloud"
        )
    }

    //取消监看请求异常回复
    class  CancelWatchedErrorReporter(private val handler: ResponseHandler<String>
    ): (Throwable)->Unit{
        /**
         * Code -1, empty data, and the throwable's text as the message.
         */
        override fun invoke(throwable: Throwable) {
            handler.onResponse(-1, "", throwable.toString())
        }
    }


    // Turns the given stranger faces into family faces on the device and reports the result on the main thread.
    suspend fun CoroutineScope.addFamilyFacesFromStrangeFaces(
        faceIds: List<Int>,
        supportFamilyFaceMaxNum: Boolean,
        devId: String,
        channelId: Int,
        listType: Int,
        callback: ResponseHandler<String>,
    ) {
        val result: Deferred<DevResponse> = async {
            val faceIdArray = JSONArray()
            // Ids are sent as strings. For example, [5, 9] becomes ["5","9"].
            for (faceId in faceIds) {
                faceIdArray.put(faceId.toString())
            }
            val strangeToFamily = JSONObject()
            strangeToFamily.put("stranger_face_id", faceIdArray)
            // force_add is always sent as 1.
            strangeToFamily.put("force_add", 1)
            // The max-number flag is sent as the string "true", and only when set.
            if (supportFamilyFaceMaxNum) {
                strangeToFamily.put("support_family_face_max_num", "true")
            }
            val faceGallery = JSONObject()
            faceGallery.put("strange_to_family", strangeToFamily)
            val request = JSONObject()
            request.put("method", "do")
            request.put("face_gallery", faceGallery)
            // The body reads {"method":"do","face_gallery":{"strange_to_family":{...}}}. listType
            // fills the position other device calls fill with the device version.
            TPDeviceInfoStorageContext.submitDevRequest(devId, channelId, listType, request.toString(), false)
        }

        // A transport error is reported with its own code and data on Main. Awaiting again only
        // reads the completed result.
        if (result.await().error != 0) {
            withContext(Dispatchers.Main) {
                callback.onResponse(result.await().error, result.await().data, "")
            }
            return
        }

        // Even when the device reports success, an unparsable body is reported as -1.
        val response = TPGson.fromJson(result.await().data, StrangerToFamilyResponse::class.java)
        if (response != null && response.errorCode == 0) {
            val faceSecName = response.faceSecName
            // Only a single returned name updates the selected person. For example,
            // "family_face_12" sets id 12. A remainder that is not a number makes toInt throw.
            if (faceSecName != null && faceSecName.size == 1) {
                // The new family face id is carried in its name after the "family_face_" prefix
                getSelectedPerson()?.setID(faceSecName[0].removePrefix("family_face_").toInt())
                getSelectedPerson()?.setFollow(true)
            }
        }
        // The response errorCode is reported, or -1 if the body cannot be parsed, along with the
        // raw data.
        withContext(Dispatchers.Main) {
            callback.onResponse(response?.errorCode ?: -1, result.await().data, "")
        }
    }

    // Refreshes the watched face list from the device reply and hands the reply on, on the main thread.
    suspend fun onDeleteFaceWatchedResult(callback: DevRequestCallback, result: String) {
        val bean = TPGson.fromJson(result, FaceWatchedRespBean::class.java)
        if (bean != null && bean.errorCode == 0) {
            val watchedFaceList = bean.watchedFaceList
            if (watchedFaceList != null) {
                // Refilled in place, so holders of the list from getWatchedFaces see the new
                // entries. A null watchedFaceList keeps the old ones.
                filteredVisitors.clear()
                filteredVisitors.addAll(watchedFaceList.toFollowedPersonBeanList())
            }
        }
        withContext(Dispatchers.Main) {
            callback.onDevResponse(DevResponse(bean?.errorCode ?: -1, result))
        }
    }

    /**
     * Does not switch threads itself. The caller decides where the callback runs. A null response
     * is reported as -1.
     */
    suspend fun notifyDeleteFamilyFacesResult(
        callback: ResponseHandler<String>,
        response: DeleteFamilyFacesResponse?,
        result: Deferred<DevResponse>,
    ) {
        callback.onResponse(response?.errorCode ?: -1, result.await().data, "")
    }

    suspend fun notifyDeleteFamilyFacesError(
        callback: ResponseHandler<String>,
        result: Deferred<DevResponse>,
    ) {
        // Reports the device transport error and its data. Awaiting twice only reads the completed
        // value.
        callback.onResponse(result.await().error, result.await().data, "")
    }

    /**
     * Adds the date strings from the reply to singleVisitorDates, then reports success with empty
     * data.
     */
    class DateListCallback(val callback: ResponseHandler<String>) : Function1<String, Unit> {

        private fun processResponse(response: String) {
            // A reply that is not a JSON object makes the JSONObject constructor throw before any
            // date is added.
            val getDateResponse = JSONObject(response)

            getDateResponse.let { dateJson ->
                val dateArray = dateJson.optJSONArray("dateList") ?: JSONArray()
                // A missing dateList is read as an empty array, so nothing is added but success is
                // still reported. Duplicate dates collapse in the set.
                val length = dateArray.length()
                for (i in 0 until length) {
                    val dateStr = dateArray.optString(i)
                    singleVisitorDates.add(dateStr)
                }
            }
            callback.onResponse(0, "","")
        }

        override fun invoke(response: String) {
            processResponse(response)
        }

    }
    /**
     * Passes the raw cloud reply through as the data, always with code 0.
     */
    class ResultCallback(val callback: ResponseHandler<String>) : Function1<String, Unit> {

        private fun processResponse(response: String) {
            callback.onResponse(0, response,"")
        }

        override fun invoke(response: String) {
            processResponse(response)
        }

    }
}

/*
 * Keeps a process-wide cache of cloud collection events and wraps the cloud collection and asset
 * endpoints, each reached through TPNetworkContext.submitCloudReqWithSubUrl with a sub-URL, an
 * action name and a request body. Most public methods hand a request lambda, a result callback and
 * an error callback to RequestExecutor.executeRequestWithScope. The result callback turns the
 * (code, body) pair into a typed value and reports it through a ResponseHandler or a plain lambda;
 * the error callback reports -1 for a thrown error. The list-fetching callbacks append to
 * collectionList and then call groupCollectionsByDate, which rebuilds collectionGroup as runs of
 * events with the same collected date. The two lists must stay in step, because getFlatPosition
 * and getSectionAndIndex translate between a flat position and a (section, index) pair by walking
 * the group sizes, and both delete paths remove each item from both lists.
 */
package app.obrazo

import android.graphics.Point
import app.utils.CommonHelper
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.AddTagResponse
import com.jaltatia.filelistplaybackimpl.bean.DeleteCollectionListReq
import com.jaltatia.filelistplaybackimpl.bean.DeleteCollectionListResponse
import com.jaltatia.filelistplaybackimpl.bean.GetCollectionListFilter
import com.jaltatia.filelistplaybackimpl.bean.GetCollectionListReq
import com.jaltatia.filelistplaybackimpl.bean.GetCollectionListResponse
import com.jaltatia.filelistplaybackimpl.bean.GetUploadVideoFromDevice
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.DalraNiaEvent
import com.jaltatia.tplibcomm.bean.UploadVideoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.lifecycle.MutableLiveData
import com.melsaro.ipc.R.string as ResourceIdTable
import callbacks.RequestExecutor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaltatia.filelistplaybackimpl.bean.AddTagReq
import com.jaltatia.filelistplaybackimpl.bean.DalraNiaUsageOfDevice
import com.jaltatia.filelistplaybackimpl.bean.GetDalraNiaUsageDevice
import com.jaltatia.filelistplaybackimpl.bean.TagCollectionReq
import com.jaltatia.filelistplaybackimpl.bean.TagOrderBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DalraNiaTagInfo
import com.jaltatia.tplibcomm.bean.DalraNiaUsage
import com.jaltatia.tplibcomm.bean.CollectMsgResult
import com.jaltatia.tplibcomm.bean.CollectMsgSnapshotInfo
import com.jaltatia.tplibcomm.bean.CollectMsgUploadParam
import com.jaltatia.tplibcomm.bean.CollectMsgUploadState
import com.jaltatia.tplibcomm.bean.CollectMsgVideoFileInfo
import com.jaltatia.tplibcomm.bean.CollectionExtraContentBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

object DalraNiaManager {

    /**
     * Asks the v2 getCollectionList action for one page in the time window, passing the token,
     * dates and page token in a GetCollectionListFilter. A negative offset is raised to 0 (offset
     * -5 sends 0), while a null offset stays null. The (code, body) pair comes back unparsed.
     */
    private suspend fun collectionListV2(
        encryToken: String,
        offset: Int?,
        dates: ArrayList<Int>,
        pageToken: Long?,
        startTime: Long,
        endTime: Long,
        requestTime: Long,
        pageSize: Int,
        maxNum: Int
    ): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/collection/v2/",
            "getCollectionList",
            GetCollectionListReq(
                startTime,
                endTime,
                requestTime,
                pageSize,
                maxNum,
                null,
                GetCollectionListFilter(
                    encryToken,
                    offset?.coerceAtLeast(0),
                    dates,
                    pageToken
                )
            ),
            "service.bizCloud"
        )
    }

    /**
     * Sends the bean unchanged to the v1 collectVideoFromDevice action and returns the raw (code,
     * body) pair without parsing it.
     */
    private suspend fun uploadVideoFromDevice(uploadVideoBean: UploadVideoBean): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/collection/v1/",
            "collectVideoFromDevice",
            uploadVideoBean,
            "service.bizCloud"
        )
    }

    /**
     * Sends every id in one deleteCollectionList request, without the 100-id paging that
     * deleteCloudItems applies to the same action.
     */
    private suspend fun deleteCollectionList(fileIds: ArrayList<Long>): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/collection/v1/",
            "deleteCollectionList",
            DeleteCollectionListReq(fileIds),
            "service.bizCloud"
        )
    }

    /**
     * Deletes fileIds in pages of up to 100, starting at indexRef.element. It then drops the
     * deleted events from collectionList and collectionGroup and reports row positions to
     * completion on the main thread. positions must run parallel to fileIds: entry i is the
     * (section, index) of fileIds[i], stored as Point(x = section, y = index). indexRef and result
     * are Ref holders, so after the call the caller can see how far the loop got and the last
     * failing code.
     */
    private suspend fun deleteCloudItems(
        indexRef: Ref.IntRef,
        itemCount: Int,
        fileIds: ArrayList<Long>,
        result: Ref.IntRef,
        positions: ArrayList<Point>,
        indexList: ArrayList<Int>,
        completion: ResponseHandler<ArrayList<Int>>,
    ) {
        val target = ArrayList<Long>()
        val failed = ArrayList<Long>()
        while (indexRef.element < itemCount) {
            // Takes the next slice of at most 100 ids from the current index; the index advances
            // only after a page gets a reply.
            val currentIds = fileIds.getFileIdPage(indexRef.element)
            val response = TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/collection/v1/",
                "deleteCollectionList",
                DeleteCollectionListReq(currentIds),
                "service.bizCloud"
            )
            // Only a negative code ends the loop: the ids from the current index on are counted as
            // failed and the code is kept in result. A zero or positive code is treated as a page
            // reply and parsed.
            if (response.first < 0) {
                failed.addAll(fileIds.drop(indexRef.element))
                result.element = response.first
                break
            } else {
                val decoded = TPGson.fromJson(response.second, DeleteCollectionListResponse::class.java)
                // A body that parses to null, or that has no failList, counts the whole page as
                // deleted.
                val fail = decoded?.failList ?: arrayListOf()
                failed.addAll(fail)
                // Page ids minus the refused ones keep their page order: page [7, 8, 9] with
                // failList [8] adds 7 and 9 to target.
                target.addAll(currentIds.toSet() - fail.toSet())
                indexRef.element += currentIds.size
            }
        }
        val deletedList = arrayListOf<Point>()
        target.forEach { id ->
            val ind = fileIds.indexOf(id)
            deletedList.add(positions[ind])
            // This is computed before collectionList and collectionGroup are changed, so it uses
            // the positions as they were.
            indexList.add(getFlatPosition(positions[ind].x, positions[ind].y) + positions[ind].x + 1)
        }
        if (deletedList.size > 0) {
            val removedGroups = arrayListOf<Int>()
            // Remove from the back so the indices of the remaining items stay valid
            deletedList.sortWith { o1, o2 -> if (o1.x == o2.x) o2.y - o1.y else o2.x - o1.x }
            deletedList.forEach {
                // Records the event's startTimeStamp as text in pendingNames before the event
                // leaves collectionList.
                pendingNames.add(collectionList[getFlatPosition(it.x, it.y)].startTimeStamp.toString())
                collectionList.removeAt(getFlatPosition(it.x, it.y))
                collectionGroup[it.x].removeAt(it.y)
                // A section emptied by this removal is dropped. Sections before it are still
                // unchanged, so getFlatPosition(x, 0) + x is that section's header row, e.g. 4 for
                // section 1 after a first section of 3.
                if (collectionGroup[it.x].isEmpty()) {
                    collectionGroup.removeAt(it.x)
                    removedGroups.add(getFlatPosition(it.x, 0) + it.x)
                }
            }
            // Header rows of removed sections follow the item rows in indexList.
            indexList.addAll(removedGroups)
        }
        // The code passed is 0 on every path; a failed page shows only in the message built from
        // result.element.
        withContext(Dispatchers.Main) {
            completion.onResponse(0, indexList,
                TPNetworkContext.getErrorMessage(result.element))
        }
    }

    /**
     * Reports any throwable as code -1 with no count.
     */
    class SubscribeErrorCallback(
        val completion: (
            errorCode: Int,
            addCount: Long?
        ) -> Unit
    ) : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            completion.invoke(-1, null)
        }
    }

    class AddTagCallback(
        val completion: (
            errorCode: Int,
            tagId: Long?
        ) -> Unit
    ) : Function1<Pair<Int, String?>, Unit> {
        override fun invoke(it: Pair<Int, String?>) {
            // On code 0 the body is read as AddTagResponse and its tagId passed on, or null if the
            // body does not parse. Any other code passes through with a null id.
            if (it.first == 0) {
                completion.invoke(
                    0,
                    CommonHelper.fromJson(it.second, AddTagResponse::class.java)?.tagId
                )
            } else {
                completion.invoke(
                    it.first,
                    null
                )
            }
        }
    }

    /**
     * Turns a getCollectionList reply into cache updates. The page's files are appended, never
     * replacing what is already there, and nextTimestamp is reported as the result.
     */
    class CollectionListCallback(
        private val completion: ResponseHandler<Long>
    ) : Function1<Pair<Int, String?>, Unit> {
        override fun invoke(it: Pair<Int, String?>) {
            if (it.first == 0) {
                val response =
                    TPGson.fromJson(it.second, GetCollectionListResponse::class.java)
                val list = response?.fileList
                val nextTimestamp = response?.nextTimestamp
                // Both fileList and nextTimestamp are required. If either is missing, the cache is
                // left untouched and -1 is reported with 0 and an empty message.
                if (list == null || nextTimestamp == null) {
                    completion.onResponse(
                        -1,
                        0L,
                        ""
                    )
                } else {
                    list.forEach {
                        collectionList.add(DalraNiaEvent(it))
                    }
                    // Regroups the whole list, so the new page joins the last section when its
                    // first file shares that section's date.
                    groupCollectionsByDate()
                    completion.onResponse(
                        0,
                        nextTimestamp,
                        ""
                    )
                }
            } else {
                // A non-zero code is passed through with 0 and that code's message.
                completion.onResponse(
                    it.first,
                    0L,
                    TPNetworkContext.getErrorMessage(it.first)
                )
            }
        }
    }

    /**
     * Error side of CollectionListCallback: any throwable becomes -1 with a 0 timestamp.
     */
    class CollectionListErrorCallback(
        val completion: ResponseHandler<Long>
    ) : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            completion.onResponse(
                -1,
                0L,
                TPNetworkContext.getErrorMessage(-1)
            )
        }
    }

    /**
     * On code 0 the reply gives the (fileId, costTime) pair. A body that parses to null turns the
     * status into -1, and the message is then built for that status rather than for the server's
     * code.
     */
    class UploadVideoCallback(
        private val completion: ResponseHandler<Pair<Long, Int>?>
    ) : Function1<Pair<Int, String?>, Unit> {
        override fun invoke(it: Pair<Int, String?>) {
            if (it.first == 0) {
                val response =
                    TPGson.fromJson(it.second, GetUploadVideoFromDevice::class.java)
                val resultSet = response?.let { res ->
                    Pair(res.fileId, res.costTime)
                }
                val status = if (resultSet == null) {
                    -1
                } else {
                    0
                }
                completion.onResponse(
                    status,
                    resultSet,
                    TPNetworkContext.getErrorMessage(status)
                )
            } else {
                completion.onResponse(
                    it.first,
                    null,
                    TPNetworkContext.getErrorMessage(it.first)
                )
            }
        }
    }

    /**
     * Error side of UploadVideoCallback: any throwable becomes code -1 with no pair.
     */
    class UploadVideoErrorCallback(
        private val completion: ResponseHandler<Pair<Long, Int>?>
    ) : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            completion.onResponse(
                -1,
                null,
                TPNetworkContext.getErrorMessage(-1)
            )
        }
    }

    /**
     * Turns a deleteCollectionList reply into the refused ids. A present failList, even an empty
     * one, gives status 0; a missing failList or an unparsable body gives -1 with null.
     */
    class DeleteCollectionCallback(
        private val completion: ResponseHandler<ArrayList<Long>?>
    ) : Function1<Pair<Int, String?>, Unit> {
        override fun invoke(it: Pair<Int, String?>) {
            if (it.first == 0) {
                val response =
                    TPGson.fromJson(it.second, DeleteCollectionListResponse::class.java)
                val failList = response?.failList
                val status = if (failList == null) {
                    -1
                } else {
                    0
                }
                completion.onResponse(
                    status,
                    failList,
                    TPNetworkContext.getErrorMessage(status)
                )
            } else {
                completion.onResponse(
                    it.first,
                    null,
                    TPNetworkContext.getErrorMessage(it.first)
                )
            }
        }
    }

    /**
     * 云空间事件
     */
    var collectionList = ArrayList<DalraNiaEvent>()
    /**
     * Holds the events of collectionList split into runs of the same collected date, in list
     * order, so the groups laid end to end equal collectionList. groupCollectionsByDate rebuilds
     * it, and both delete paths remove from it and from collectionList together.
     */
    private var collectionGroup = ArrayList<ArrayList<DalraNiaEvent>>()
    var selectedEvent: DalraNiaEvent? = null

    /**
     * 云空间额度缓存
     */
    var deviceUsageList = ArrayList<DalraNiaUsageOfDevice>()

    var imagePaths = ArrayList<String>()

    /**
     * 加载状态
     */
    val loading = MutableLiveData(false)
    val progress = MutableLiveData(intArrayOf(0, 0))

    var tagName: String? = null
    /**
     * Filled by deleteCloudItems with the startTimeStamp text of each event it removes; cleared by
     * clearCollections.
     */
    var pendingNames: ArrayList<String> = arrayListOf()
    var tagInfoList: ArrayList<DalraNiaTagInfo> = arrayListOf()
    /**
     * Both start at -1, so until they are set isNotBoundaryFileTime(-1) is false.
     */
    var lastFileTime: Long = -1
    var firstFileTime: Long = -1

    /**
     * The reserved tag names are read from string resources when the object is first initialized.
     * The reserved-id lookups compare tag names against them with exact equality.
     */
    private val manualCollectTag: String =
        BaseApplication.BASEINSTANCE.getString(ResourceIdTable.cloud_space_tag_manual_collect)
    private val autoCollectTag: String =
        BaseApplication.BASEINSTANCE.getString(ResourceIdTable.cloud_space_tag_auto_collect)

    /**
     * 分页控制
     */
    var pageIndex: Int = 0
    var pageSize = 10

    fun reset() {
        clearCollections()
    }

    /**
     * Empties the event cache, its groups and pendingNames. Tags, device usage, the file times and
     * the paging fields keep their values.
     */
    fun clearCollections() {
        collectionList.clear()
        collectionGroup.clear()
        pendingNames.clear()
    }


    /**
     * Creates a tag through the addTag action and reports (code, baseTagId). The id is -1 when the
     * code is not 0, when the body lacks baseTagId, or when the request throws (code -1).
     */
    fun reqAddTag(scope: CoroutineScope, tagName: String, callback: (Int, Long) -> Unit) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "addTag",
                    AddTagReq(tagName),
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val tagId = if (result.first == 0) {
                    JSONObject(result.second).optLong("baseTagId", -1L)
                } else {
                    -1L
                }
                callback(result.first, tagId)
            },
            errorCallback = { _: Throwable ->
                callback(-1, -1L)
            }
        )
    }

    /**
     * Asks which tags hold the collection with this id, sending the id as a one-element
     * baseEventIds list.
     */
    fun queryCollectedByFileId(
        scope: CoroutineScope,
        fileId: Long,
        callback: ResponseHandler<ArrayList<Long>>
    ) {
        val fileIdList = arrayListOf(fileId)
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getCollectionTags",
                    hashMapOf("baseEventIds" to fileIdList),
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val tagIdList = ArrayList<Long>()
                if (result.first == 0) {
                    // A missing baseTagIds array leaves the list empty; optLong turns an entry
                    // that is not a number into 0.
                    JSONObject(result.second).optJSONArray("baseTagIds")?.let { array ->
                        for (index in 0 until array.length()) {
                            tagIdList.add(array.optLong(index))
                        }
                    }
                }
                callback.onResponse(result.first, tagIdList, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, ArrayList(), TPNetworkContext.getErrorMessage(-1))
            }
        )
        // onRequest runs after the request has been handed to RequestExecutor, not before it.
        callback.onRequest()
    }

    /**
     * Counts collections whose event time lies between the two timestamps and that carry the given
     * tags. The date, time zone and model filters are sent as empty strings, and a non-zero code
     * or a missing count reports 0.
     */
    fun queryFileCountByAttributes(
        scope: CoroutineScope,
        startTimestamp: Long,
        endTimestamp: Long,
        attributeList: ArrayList<String>,
        callback: ResponseHandler<Int>
    ) {
        // Here onRequest runs before the request is handed over.
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                val m = hashMapOf(
                    "startDate" to "",
                    "endDate" to "",
                    "timeZoneId" to "",
                    "tags" to attributeList,
                    "factoryModels" to "",
                    "startEventTimestamp" to startTimestamp,
                    "endEventTimestamp" to endTimestamp
                )
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getCollectionCount",
                    m,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val count = if (result.first == 0) JSONObject(result.second).optInt("count", 0) else 0
                callback.onResponse(result.first, count, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, 0, TPNetworkContext.getErrorMessage(-1))
            }
        )
    }

    /**
     * Sends only the filters that are given: currentPage under pageSize when not null, the dates
     * only when not empty, and selectedDevice as factoryModels and currentTabPos as tags when not
     * null. timeZoneId is sent every time. The body is passed on unparsed, or an empty string when
     * the request throws.
     */
    fun reqCollectionSummary(
        scope: CoroutineScope,
        selectedDevice: String?,
        currentPage: Int?,
        currentTabPos: ArrayList<Int>?,
        startDate: String,
        endDate: String,
        timeZone: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                val reqMap: HashMap<String, Any> = hashMapOf()
                if (currentPage != null) {
                    reqMap["pageSize"] = currentPage
                }

                if (startDate != "") {
                    reqMap["startDate"] = startDate
                }

                if (endDate != "") {
                    reqMap["endDate"] = endDate
                }

                if (selectedDevice != null) {
                    reqMap["factoryModels"] = selectedDevice
                }
                reqMap["timeZoneId"] = timeZone
                if (currentTabPos != null) {
                    reqMap["tags"] = currentTabPos
                }
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getCollectionSummary",
                    reqMap,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                callback.onResponse(result.first, result.second, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
            }
        )
    }

    /**
     * Asks for the total collection count with an empty body; a non-zero code or a missing count
     * gives 0L.
     */
    fun reqCollectionCount(
        scope: CoroutineScope,
        callback: ResponseHandler<Long>
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getCollectionTotalCount",
                    hashMapOf<String, Any>(),
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val count = if (result.first == 0) JSONObject(result.second).optLong("count", 0L) else 0L
                callback.onResponse(result.first, count, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, 0L, TPNetworkContext.getErrorMessage(-1))
            }
        )
        callback.onRequest()
    }


    /**
     * Reads getSpaceUsage from the assetman service into DalraNiaUsage with a new Gson; any
     * non-zero code gives null.
     */
    fun reqSpaceUsage(scope: CoroutineScope, callback: ResponseHandler<DalraNiaUsage?>) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/assetman/v1/",
                    "getSpaceUsage",
                    hashMapOf<String, Any>(),
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val usage: DalraNiaUsage? = if (result.first == 0) {
                    Gson().fromJson(result.second, DalraNiaUsage::class.java)
                } else {
                    null
                }
                callback.onResponse(result.first, usage, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
            }
        )

        callback.onRequest()

    }


    /**
     * Queries getUsageOfDevices for the given devices. The reply is handled by
     * DalraNiaUsageOfDeviceCallback, and a thrown error gives -1 with an empty string.
     */
    fun reqDeviceUsage(
        scope: CoroutineScope,
        devices: ArrayList<GetDalraNiaUsageDevice>?,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/assetman/v1/",
                    "getUsageOfDevices",
                    hashMapOf("devices" to devices),
                    "service.bizCloud"
                )
            },
            resultCallback = DalraNiaUsageOfDeviceCallback(callback),
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1))
            }
        )
    }


    /**
     * Posts a collect request for a playback moment on one device; the nullable video, snapshot
     * and extra beans go into the map as they are. On code 0 the body becomes a CollectMsgResult;
     * otherwise the result is null.
     */
    fun reqCollectMsg(
        scope: CoroutineScope,
        deviceId: String,
        collectAction: Int,
        filePausePosition: Long,
        recordFileTimestamp: Long,
        plusTime: Int,
        videoInfo: CollectMsgVideoFileInfo?,
        snapshotInfo: CollectMsgSnapshotInfo?,
        extraContentBean: CollectionExtraContentBean?,
        callback: ResponseHandler<CollectMsgResult?>
    ) {
        callback.onRequest()
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                val requestData = hashMapOf(
                    "collectionAction" to collectAction,
                    "deviceID" to deviceId,
                    "playbackTimeStamp" to filePausePosition,
                    "playbackFileTimeStamp" to recordFileTimestamp,
                    "videoFileInfo" to videoInfo,
                    "snapshotInfo" to snapshotInfo,
                    "extendedInfo" to extraContentBean,
                    "timeOffset" to plusTime
                )

                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "collect",
                    requestData,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val collectResult: CollectMsgResult? = if (result.first == 0) {
                    Gson().fromJson(result.second, CollectMsgResult::class.java)
                } else {
                    null
                }
                callback.onResponse(result.first, collectResult, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
            }
        )

    }

    /**
     * Loads one page of collections around baseTimestamp in the given direction and reports the
     * server's total. On success with isFirstRequest, the cache is emptied before the page is
     * added, so a new query starts from scratch. Later pages are appended and the whole list is
     * regrouped.
     */
    fun reqCollectionRecordCount(
        startEventTimestamp: Long,
        endEventTimestamp: Long,
        baseTimestamp: Long,
        direction: Int,
        count: Int,
        isFirstRequest: Boolean,
        scope: CoroutineScope,
        callback: ResponseHandler<Long>
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                val requestData = hashMapOf(
                    "startEventTimestamp" to startEventTimestamp,
                    "endEventTimestamp" to endEventTimestamp,
                    "baseTimestamp" to baseTimestamp,
                    "direction" to direction,
                    "count" to count
                )
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getCollectionList",
                    requestData,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                var total = 0L
                if (result.first == 0) {
                    val response = JSONObject(result.second)
                    // optString gives an empty string when collections is missing, and Gson
                    // returns null for empty input, so no events are added. On a first request the
                    // cache then stays empty.
                    val eventList: ArrayList<DalraNiaEvent>? = Gson().fromJson(
                        response.optString("collections"),
                        object : TypeToken<ArrayList<DalraNiaEvent>>() {}.type
                    )
                    if (isFirstRequest) {
                        collectionList.clear()
                        collectionGroup.clear()
                    }
                    eventList?.let { collectionList.addAll(it) }
                    groupCollectionsByDate()
                    // total defaults to 0 when the key is absent, and stays 0 for any non-zero
                    // code.
                    total = response.optLong("total")
                }
                callback.onResponse(result.first, total, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, 0L, TPNetworkContext.getErrorMessage(-1))
            })
        callback.onRequest()
    }

    /**
     * Tag-filtered variant of reqCollectionRecordCount, with optional device, pageSize, tags and
     * baseEventId filters. It never clears the cache, even when isFirstRequest is true. A caller
     * starting a new query therefore has to call clearCollections first, or the pages of both
     * queries end up in one list.
     */
    fun reqCollectionRecordCountByTag(
        startEventTimestamp: Long,
        endEventTimestamp: Long,
        baseTimestamp: Long,
        direction: Int,
        count: Int,
        isFirstRequest: Boolean,
        selectedDevice: String?,
        currentPage: Int?,
        currentTabPos: ArrayList<Int>?,
        baseFileId: Long?,
        scope: CoroutineScope,
        callback: ResponseHandler<Long>
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                val requestData = HashMap<String, Any>().apply {
                    put("startEventTimestamp", startEventTimestamp)
                    put("endEventTimestamp", endEventTimestamp)
                    put("baseTimestamp", baseTimestamp)
                    put("direction", direction)
                    put("count", count)
                    if (selectedDevice != null) {
                        put("factoryModels", selectedDevice)
                    }
                    if (currentPage != null) {
                        put("pageSize", currentPage)
                    }
                    if (currentTabPos != null) {
                        put("tags", currentTabPos)
                    }
                    // baseFileId, when given, is sent as baseEventId.
                    if (baseFileId != null) {
                        put("baseEventId", baseFileId)
                    }
                }
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getCollectionListByTag",
                    requestData,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                var total = 0L
                if (result.first == 0) {
                    val response = JSONObject(result.second)
                    val eventList: ArrayList<DalraNiaEvent>? = Gson().fromJson(
                        response.optString("collections"),
                        object : TypeToken<ArrayList<DalraNiaEvent>>() {}.type
                    )
                    eventList?.let { collectionList.addAll(it) }
                    groupCollectionsByDate()
                    total = response.optLong("total")
                }
                callback.onResponse(result.first, total, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, 0L, TPNetworkContext.getErrorMessage(-1))
            }
        )
        callback.onRequest()
    }

    /**
     * Deletes the clips at the given points, read as Point(x = section, y = index). Ids and flat
     * positions are read from collectionGroup before the coroutine starts. Every point must
     * therefore be valid for the groups as they are now, and deleteList must stay unchanged until
     * the callback runs.
     */
    fun deleteCollections(
        deleteList: ArrayList<Point>,
        scope: CoroutineScope,
        callback: ResponseHandler<ArrayList<Int>>
    ) {
        var startIndex = 0
        val n = deleteList.size
        val deleteFileIds = ArrayList<Long>()
        val deleteFlatPositions = ArrayList<Int>()
        for (i in 0 until n) {
            deleteFileIds.add(collectionGroup[deleteList[i].x][deleteList[i].y].getFileId())
            deleteFlatPositions.add(getFlatPosition(deleteList[i].x, deleteList[i].y))
        }
        val currentDeleteItemList = ArrayList<Int>()
        var resultCode = 0

        // 按页删除，每页最多 100 个文件
        scope.launch(Dispatchers.IO) {
            while (startIndex < n) {
                // Pages are taken in deleteList order, so after the loop the first startIndex
                // entries of deleteList are exactly the deleted ones.
                val pageFileIds = deleteFileIds.getFileIdPage(startIndex)
                resultCode = TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "deleteCollections",
                    hashMapOf("baseEventIds" to pageFileIds),
                    "service.bizCloud"
                ).first
                // The first non-zero code ends the loop, and pages already accepted stay deleted.
                // With 250 points and a failing second page, startIndex stays 100, the first 100
                // points are removed and the callback gets the failure code.
                if (resultCode != 0) {
                    break
                }
                // Unlike in deleteCloudItems, these are plain flat positions with no header
                // offset, and emptied sections are not reported.
                for (index in startIndex until startIndex + pageFileIds.size) {
                    // Flat positions were computed against collectionGroup as it stood before
                    // launching.
                    currentDeleteItemList.add(deleteFlatPositions[index])
                }
                startIndex += pageFileIds.size
            }
            withContext(Dispatchers.Main) {
                // The deleted clips leave the lists the screens read, from the back so the indices
                // of the others stay valid; a group left empty goes too.
                deleteList.take(startIndex).sortedWith { o1, o2 -> if (o1.x == o2.x) o2.y - o1.y else o2.x - o1.x }
                    .forEach {
                        // The lists change on the main thread before the callback runs, so the
                        // callback already sees the updated cache.
                        collectionList.removeAt(getFlatPosition(it.x, it.y))
                        collectionGroup[it.x].removeAt(it.y)
                        if (collectionGroup[it.x].isEmpty()) {
                            collectionGroup.removeAt(it.x)
                        }
                    }
                callback.onResponse(
                    resultCode,
                    currentDeleteItemList,
                    TPNetworkContext.getErrorMessage(resultCode)
                )
            }
        }
        // onRequest runs right after the coroutine is launched.
        callback.onRequest()
    }

    /**
     * Deletes tags by id and passes only the code on; tagInfoList is not touched here.
     */
    fun deleteTags(
        scope: CoroutineScope,
        tagList: ArrayList<Long>,
        callback: (Int) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "deleteTags",
                    hashMapOf("baseTagIds" to tagList),
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                callback(result.first)
            },
            errorCallback = { _: Throwable ->
                callback(-1)
            }
        )
    }

    /**
     * Reads one video's upload status; status is 0 for a non-zero code or a missing field. The Job
     * from RequestExecutor is returned so the caller can cancel it.
     */
    fun reqUploadStatus(scope: CoroutineScope, videoId: Long, callback: ResponseHandler<Int>): Job {
        val job = RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "getUploadStatus",
                    hashMapOf("videoIds" to arrayListOf(videoId)),
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val status = if (result.first == 0) JSONObject(result.second).optInt("status", 0) else 0
                callback.onResponse(result.first, status, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, 0, TPNetworkContext.getErrorMessage(-1))
            }
        )
        callback.onRequest()
        return job

    }


    /**
     * Fetches the tag list with counts and parses attributeInfos into DalraNiaTagInfo. A missing
     * key gives null even with code 0, since Gson returns null for the empty string that optString
     * yields. The list goes to result and is not stored in tagInfoList.
     */
    fun reqTagList(
        scope: CoroutineScope,
        result: (Int, ArrayList<DalraNiaTagInfo>?) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "queryAttributeInfos",
                    hashMapOf("needCount" to true),
                    "service.bizCloud"
                )
            },
            resultCallback = { response: Pair<Int, String> ->
                val tagList: ArrayList<DalraNiaTagInfo>? = if (response.first == 0) {
                    Gson().fromJson(
                        JSONObject(response.second).optString("attributeInfos"),
                        object : TypeToken<ArrayList<DalraNiaTagInfo>>() {}.type
                    )
                } else {
                    null
                }
                result(response.first, tagList)
            },
            errorCallback = { _: Throwable ->
                result(-1, null)
            }
        )
    }


    /**
     * Reports a snapshot upload to the server, sending its byte size under snapShotBytes, and
     * parses the reply into CollectMsgUploadState. A non-zero code gives null.
     */
    fun uploadCollectMsg(
        scope: CoroutineScope,
        snapshotTimestamp: Long,
        deviceId: String,
        videoLength: Int,
        uploadParam: CollectMsgUploadParam,
        imageSize: Int,
        callback: ResponseHandler<CollectMsgUploadState?>
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                val requestData = hashMapOf(
                    "videoLength" to videoLength,
                    "uploadParam" to uploadParam,
                    "snapshotTimestamp" to snapshotTimestamp,
                    "deviceID" to deviceId,
                    "snapShotBytes" to imageSize
                )
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "notifySnapshotUploadResult",
                    requestData,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val uploadState: CollectMsgUploadState? = if (result.first == 0) {
                    Gson().fromJson(result.second, CollectMsgUploadState::class.java)
                } else {
                    null
                }
                callback.onResponse(result.first, uploadState, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
            }
        )
    }

    /**
     * Renames the tag baseTagId to tagName; only the code reaches the callback.
     */
    fun updateTag(
        scope: CoroutineScope,
        tagName: String,
        baseTagId: Long,
        callback: (Int) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "updateTag",
                    hashMapOf("baseTagId" to baseTagId, "name" to tagName),
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                callback(result.first)
            },
            errorCallback = { _: Throwable ->
                callback(-1)
            }
        )
    }

    /**
     * Sends the full new order as positions 1 through the list size: five tags give from 1, to 5,
     * and an empty list gives to 0.
     */
    fun reorderTags(
        scope: CoroutineScope,
        tagOrderList: ArrayList<TagOrderBean>,
        callback: (Int) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                val requestData = hashMapOf(
                    "from" to 1,
                    "to" to tagOrderList.size,
                    "orders" to tagOrderList
                )
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "reorderTags",
                    requestData,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                callback(result.first)
            },
            errorCallback = { _: Throwable ->
                callback(-1)
            }
        )
    }

    /**
     * Tags files in chunks through reqTagCollectionByPage. The callback gets the first non-zero
     * code, 0 when every chunk succeeds, or -1 if the request throws.
     */
    fun addTagsToFiles(
        scope: CoroutineScope,
        fileIdList: ArrayList<Long>,
        tagIdList: ArrayList<Long>,
        callback: (Int) -> Unit
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                reqTagCollectionByPage(fileIdList, tagIdList)
            },
            resultCallback = { result: Int ->
                callback(result)
            },
            errorCallback = { _: Throwable ->
                callback(-1)
            }
        )
    }


    /**
     * Returns up to 100 ids starting at index pageIndex, which here is a start offset that shadows
     * the object's pageIndex field. With 250 ids, start 200 gives entries 200 to 249. A start at
     * or past the end gives an empty list, and a negative start throws IndexOutOfBoundsException.
     * As a member extension, it can be called only where DalraNiaManager is the receiver.
     */
    fun ArrayList<Long>.getFileIdPage(pageIndex: Int): ArrayList<Long> {
        val tempfileIds = ArrayList<Long>()
        var endIndex = pageIndex + 100
        if (endIndex >= this.size) {
            endIndex = this.size
        }
        var currentTagIndex = pageIndex
        while (currentTagIndex < endIndex) {
            tempfileIds.add(this[currentTagIndex])
            currentTagIndex++
        }
        return tempfileIds
    }

    /**
     * Sends one tagCollection request per chunk: 45 ids make requests of 20, 20 and 5. The first
     * non-zero code is returned at once, leaving earlier chunks tagged and later ones unsent. An
     * empty list still sends one request with no ids.
     */
    suspend fun reqTagCollectionByPage(list: ArrayList<Long>, tagList: ArrayList<Long>): Int {
        val tempFileIdList = ArrayList<Long>()
        val nextTempFileIdList = ArrayList<Long>()
        // 每次最多提交 20 个文件，其余递归提交
        if (list.size > 20) {
            tempFileIdList.addAll(list.slice(0 until 20))
            nextTempFileIdList.addAll(list.slice(20 until list.size))
        } else {
            tempFileIdList.addAll(list)
        }

        val response = TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/collection/v1/",
            "tagCollection",
            TagCollectionReq(tempFileIdList, tagList),
            "service.bizCloud"
        )

        if (response.first != 0) {
            return response.first
        }
        if (nextTempFileIdList.isEmpty()) {
            return response.first
        }
        return reqTagCollectionByPage(nextTempFileIdList, tagList)
    }

    /**
     * Registers a video upload and reports (videoId, videoLength) from the reply. getLong and
     * getInt throw JSONException when either key is missing, unlike the opt calls used elsewhere.
     */
    fun reqUploadVideo(
        scope: CoroutineScope,
        uploadVideoBean: UploadVideoBean,
        callback: ResponseHandler<Pair<Long, Int>?>
    ) {
        RequestExecutor.executeRequestWithScope(
            scope = scope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/collection/v1/",
                    "uploadVideo",
                    uploadVideoBean,
                    "service.bizCloud"
                )
            },
            resultCallback = { result: Pair<Int, String> ->
                val videoInfo: Pair<Long, Int>? = if (result.first == 0) {
                    val jsonObject = JSONObject(result.second)
                    Pair(
                        jsonObject.getLong("videoId"),
                        jsonObject.getInt("videoLength")
                    )
                } else {
                    null
                }
                callback.onResponse(result.first, videoInfo, TPNetworkContext.getErrorMessage(result.first))
            },
            errorCallback = { _: Throwable ->
                callback.onResponse(-1, null, TPNetworkContext.getErrorMessage(-1))
            }
        )
        callback.onRequest()
    }

    /**
     * True only when fileTime equals neither recorded boundary time.
     */
    fun isNotBoundaryFileTime(fileTime: Long): Boolean {
        return fileTime != lastFileTime && fileTime != firstFileTime
    }

    /**
     * 将列表位置转换为 [分组, 组内位置]
     */
    fun getSectionAndIndex(position: Int): IntArray {
        // Walks the groups, subtracting each size until position falls inside one. With sizes [3,
        // 2], position 4 passes section 0 (4 is not below 3, so count becomes 3) and lands at [1,
        // 1]. A position outside collectionList gives [0, 0], the same as position 0. If the
        // groups hold fewer events than the list, the loop ends with the last section and index 0.
        val result = IntArray(2)
        if (position >= 0 && position < collectionList.size) {
            var count = 0
            collectionGroup.forEachIndexed { section, group ->
                result[0] = section
                val index = position - count
                if (index < group.size) {
                    result[1] = index
                    return result
                }
                count += group.size
            }
        }
        return result
    }

    /**
     * No bounds check: an out-of-range position throws, unlike getCollectionImgPath.
     */
    fun getCollectionEvent(position: Int): DalraNiaEvent {
        return collectionList[position]
    }

    fun getGroupedCollectionEvent(section: Int, index: Int): DalraNiaEvent {
        return collectionGroup[section][index]
    }

    /**
     * 按收藏日期分组
     */
    fun groupCollectionsByDate() {
        // An empty list leaves collectionGroup as it was, so emptying the events without clearing
        // the groups keeps the old groups. Only neighbouring events merge: collected dates A, A,
        // B, A give [[A, A], [B], [A]], so the order of collectionList decides the sections.
        if (collectionList.isNotEmpty()) {
            collectionGroup.clear()
            var date = collectionList[0].fileCollectedTimeStampToDate()
            val sameDateList = ArrayList<DalraNiaEvent>()
            for (event in collectionList) {
                if (event.fileCollectedTimeStampToDate() != date) {
                    // A copy is stored because sameDateList is cleared and reused for the next
                    // run.
                    collectionGroup.add(ArrayList(sameDateList))
                    date = event.fileCollectedTimeStampToDate()
                    sameDateList.clear()
                }
                sameDateList.add(event)
            }
            collectionGroup.add(ArrayList(sameDateList))
        }
    }

    /**
     * Sums the group sizes; this equals collectionList.size while the two lists are in step.
     */
    fun getGroupedCollectionCount(): Int {
        var count = 0
        for (group in collectionGroup) {
            count += group.size
        }
        return count
    }

    fun getCollectionImgPath(position: Int): String {
        // Bounds-checked: an out-of-range position gives an empty string.
        return if (position >= 0 && position < collectionList.size) collectionList[position].getImgPath() else ""
    }

    fun getGroupedCollectionImgPath(section: Int, index: Int): String {
        return collectionGroup[section][index].getImgPath()
    }

    fun getSectionItemCount(section: Int): Int {
        return collectionGroup[section].size
    }

    fun getSectionCount(): Int {
        return collectionGroup.size
    }

    /**
     * 将 [分组, 组内位置] 转换为列表位置
     */
    fun getFlatPosition(section: Int, index: Int): Int {
        // Adds the sizes of the groups before section to index: with sizes [3, 2], (1, 1) gives 4.
        // Sections past the end count as 0 and index is not checked, so the result can exceed the
        // list. With no groups, the result is just index.
        var count = 0
        if (collectionGroup.size > 0) {
            for (i in 0 until section) {
                count += collectionGroup.getOrNull(i)?.size ?: 0
            }
        }
        return count + index
    }

    /**
     * Returns the cached list itself, so changes made by the caller change the cache.
     */
    fun getUsageOfDevices(): ArrayList<DalraNiaUsageOfDevice> {
        return deviceUsageList
    }

    /**
     * Returns collectionGroup itself; a caller that changes it must keep collectionList in step.
     */
    fun getCollectionGroups(): ArrayList<ArrayList<DalraNiaEvent>> {
        return collectionGroup
    }

    /**
     * Counts cloud download items whose downloadState is not 0; a null list counts as 0.
     */
    fun countDownloading(): Int {
        return (TPDownloadManager.getCloudItemsList() ?: arrayListOf()).filter { it.downloadState != 0 }.size
    }

    /**
     * The ids of the two reserved tags, the cloud's own "collected by me" and "collected
     * automatically" tags, found by their names in the tag list (null until it holds them).
     */
    /** The tags the collection holds at most, the two reserved ones among them. */
    fun getMaxTagCount(): Int = 20

    /**
     * reqTagList hands its list to the caller without storing it, so this lookup sees only what a
     * caller has assigned to tagInfoList. The first tag named exactly manualCollectTag wins.
     */
    fun getFirstReservedTagId(): Long? = tagInfoList.firstOrNull { it.tagName == manualCollectTag }?.tagId

    /**
     * Same lookup, matched against autoCollectTag.
     */
    fun getSecondReservedTagId(): Long? = tagInfoList.firstOrNull { it.tagName == autoCollectTag }?.tagId
}

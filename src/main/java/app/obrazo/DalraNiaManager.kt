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

object DalraNiaManager {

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

    private suspend fun uploadVideoFromDevice(uploadVideoBean: UploadVideoBean): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/collection/v1/",
            "collectVideoFromDevice",
            uploadVideoBean,
            "service.bizCloud"
        )
    }

    private suspend fun deleteCollectionList(fileIds: ArrayList<Long>): Pair<Int, String> {
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/collection/v1/",
            "deleteCollectionList",
            DeleteCollectionListReq(fileIds),
            "service.bizCloud"
        )
    }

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
        // Pages through fileIds from indexRef onward. indexRef is shared with the caller, so after
        // this returns it marks how far the ids were submitted.
        while (indexRef.element < itemCount) {
            val currentIds = getFileIdPage(fileIds, indexRef.element)
            val response = TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/collection/v1/",
                "deleteCollectionList",
                DeleteCollectionListReq(currentIds),
                "service.bizCloud"
            )
            // On a request error every id from the current index onward counts as failed, even ids
            // that were never sent. The error code is kept in result and the loop stops.
            if (response.first < 0) {
                failed.addAll(fileIds.drop(indexRef.element))
                result.element = response.first
                break
            } else {
                // If the body does not parse or has no failList, the whole page counts as deleted.
                val decoded = TPGson.fromJson(response.second, DeleteCollectionListResponse::class.java)
                val fail = decoded?.failList ?: arrayListOf()
                failed.addAll(fail)
                // The set difference also drops duplicate ids within the page.
                target.addAll(currentIds.toSet() - fail.toSet())
                // Advancing by the page size gives the next page's start. For example, with 25 ids
                // and pages of 10, indexRef goes 0, 10, 20, 25.
                indexRef.element += currentIds.size
            }
        }
        val deletedList = arrayListOf<Point>()
        // positions runs parallel to fileIds. For a duplicate id, indexOf resolves to its first
        // occurrence.
        target.forEach { id ->
            val ind = fileIds.indexOf(id)
            deletedList.add(positions[ind])
            // This is computed before collectionList and collectionGroups are changed, so it uses
            // the positions as they were.
            indexList.add(getEventIndex(positions[ind].x, positions[ind].y) + positions[ind].x + 1)
        }
        if (deletedList.size > 0) {
            val removedGroups = arrayListOf<Int>()
            // Remove from the back so the indices of the remaining items stay valid
            deletedList.sortWith { o1, o2 -> if (o1.x == o2.x) o2.y - o1.y else o2.x - o1.x }
            deletedList.forEach {
                // The timestamp is read before removeAt, because the item is gone afterwards.
                pendingNames.add(collectionList[getEventIndex(it.x, it.y)].startTimeStamp.toString())
                collectionList.removeAt(getEventIndex(it.x, it.y))
                collectionGroups[it.x].removeAt(it.y)
                if (collectionGroups[it.x].isEmpty()) {
                    collectionGroups.removeAt(it.x)
                    // When a group becomes empty its index is recorded, in addition to the item
                    // indices.
                    removedGroups.add(getEventIndex(it.x, 0) + it.x)
                }
            }
            indexList.addAll(removedGroups)
        }
        // The status passed is always 0. A request failure shows only through the message for
        // result.element. The completion runs on the main dispatcher.
        withContext(Dispatchers.Main) {
            completion.onResponse(0, indexList,
                TPNetworkContext.getErrorMessage(result.element))
        }
    }

    class SubscribeErrorCallback(
        val completion: (
            errorCode: Int,
            addCount: Long?
        ) -> Unit
    ) : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            // Any throwable is reported as -1 with no count.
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
            // A success code with an unparsable body still yields a null tagId.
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
     * Results are appended to collectionList, not replacing it, and then regrouped by date.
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
                // A missing fileList or nextTimestamp is reported as -1 with an empty message, and
                // nothing is added.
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
                    regroupByDate()
                    completion.onResponse(
                        0,
                        nextTimestamp,
                        ""
                    )
                }
            } else {
                completion.onResponse(
                    it.first,
                    0L,
                    TPNetworkContext.getErrorMessage(it.first)
                )
            }
        }
    }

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

    class UploadVideoCallback(
        private val completion: ResponseHandler<Pair<Long, Int>>
    ) : Function1<Pair<Int, String?>, Unit> {
        override fun invoke(it: Pair<Int, String?>) {
            if (it.first == 0) {
                val response =
                    TPGson.fromJson(it.second, GetUploadVideoFromDevice::class.java)
                val resultSet = response?.let { res ->
                    Pair(res.fileId, res.costTime)
                }
                // Code 0 with a body that does not parse is reported as -1 and a null result.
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

    class UploadVideoErrorCallback(
        private val completion: ResponseHandler<Pair<Long, Int>>
    ) : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            completion.onResponse(
                -1,
                null,
                TPNetworkContext.getErrorMessage(-1)
            )
        }
    }

    class DeleteCollectionCallback(
        private val completion: ResponseHandler<ArrayList<Long>>
    ) : Function1<Pair<Int, String?>, Unit> {
        override fun invoke(it: Pair<Int, String?>) {
            if (it.first == 0) {
                val response =
                    TPGson.fromJson(it.second, DeleteCollectionListResponse::class.java)
                val failList = response?.failList
                // A null failList is reported as -1. An empty failList means every id was deleted.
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
}

package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.DevPeopleVideoListResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetCalendarReq
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetCountOfDateReq
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tpnetworkutil.TPNetworkContext
import callbacks.ResponseHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cloud and device requests for visitor people detection data.
 */
object PeopleRepository {

    /** Cloud human-detect calendar request; returns the error code and the response body. */
    suspend fun cloudHumanDetCalendarCoroutine(
        devId: String, channelId: Int, startDay: String, endDay: String
    ): Pair<Int, String> {
        val req = GetHumanDetCalendarReq(
            devId, li.e_2.c(channelId, 0), startDay, endDay
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/human/v1/", "getHumanDetectCalendar", req, "service.bizCloud"
        )
    }

    /** Cloud human-detect count-of-date request; returns the error code and the response body. */
    suspend fun cloudHumanDetCountOfDateCoroutine(
        devId: String, channelId: Int, day: String
    ): Pair<Int, String> {
        val req = GetHumanDetCountOfDateReq(
            devId, li.e_2.c(channelId, 0), day
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/human/v1/", "getHumanDetectCountOfDate", req, "service.bizCloud"
        )
    }

    /** Parses the device people gallery list and reports the result on the main thread. */
    suspend fun devPeopleGalleryListCoroutine(callback: DevRequestCallback, json: String) {
        val resp = TPGson.fromJson(json, PeopleResponse::class.java)
        if (resp?.errorCode == 0) {
            // Parsed entries are appended to the gallery list, never replacing it.
            resp.peopleList?.let { list ->
                getGalleryList().addAll(
                    list.map { it.toPeopleGalleryBean() }
                )
            }
        }
        withContext(Dispatchers.Main) {
            // A null parse result is reported as -1; the callback always runs on Dispatchers.Main.
            callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, json))
        }
    }

    /** Parses the device people gallery status and reports the result on the main thread. */
    suspend fun devPeopleGalleryStatusCoroutine(callback: DevRequestCallback, json: String) {
        val resp = TPGson.fromJson(json, PeopleResponse::class.java)
        if (resp?.errorCode == 0) {
            // Only changed on success; any value other than "on", including a missing one, clears
            // the flag.
            setFlag(resp.peopleGallery?.peopleGallery?.enabled == "on")
        }
        withContext(Dispatchers.Main) {
            callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, json))
        }
    }

    /**
     * Parses one page of the device people video list and requests the next page
     * while entries remain.
     */
    suspend fun devPeopleVideoListCoroutine(
        callback: DevRequestCallback,
        json: String,
        devId: String, channelId: Int, playbackType: Int,
        faceGalleryId: String, startTime: Long, endTime: Long,
        list: String?, offset: Int
    ) {
        val resp = TPGson.fromJson(json, DevPeopleVideoListResponse::class.java)
        if (resp?.errorCode == 0) {
            val total = resp.videoList?.startTime?.size ?: 0
            for (i in 0 until total) {
                // Events build up across pages; endTime and thumbnailPath are read at the same
                // index as startTime, so they must be at least as long, and missing values become
                // 0 or an empty path.
                getCloudEventList().add(
                    CloudStorageEvent(
                        resp.videoList?.startTime?.get(i)?.toLong() ?: 0L,
                        resp.videoList?.endTime?.get(i)?.toLong() ?: 0L,
                        resp.videoList?.thumbnailPath?.get(i) ?: ""
                    ).apply { coverImgpath = path }
                )
            }
            if ((resp.videoList?.restNum ?: 0) > 0) {
                // Next page starts after this one, e.g. offset 0 with 20 entries and restNum 5
                // requests again from offset 20; the callback is held back until restNum reaches
                // 0, so the caller gets one response for all pages.
                loadPeopleGalleryPage(
                    devId, channelId, playbackType,
                    faceGalleryId, startTime, endTime, list, callback,
                    offset + total
                )
            } else {
                withContext(Dispatchers.Main) {
                    // Success reports code 0 with only the last page's json.
                    callback.onDevResponse(DevResponse(0, json))
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, json))
            }
        }
    }

    class ResultPairHandler(
        private val callback: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override operator fun invoke(result: Pair<Int, String>) {
            // The message is looked up from the error code.
            callback.onResponse(
                result.first, result.second,
                TPNetworkContext.getErrorMessage(result.first)
            )
        }
    }

    class ThrowableErrorHandler(
        private val callback: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override operator fun invoke(throwable: Throwable) {
            // Failures use code -1, an empty body and the throwable's text as the message.
            callback.onResponse(-1, "", throwable.toString())
        }
    }
}

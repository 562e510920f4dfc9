package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.DevVisitorRequest
import com.jaltatia.filelistplaybackimpl.bean.GetPeopleReqBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleGalleryReqBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.melsaro.ipc.R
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
            devId, channelId.coerceAtLeast(0), startDay, endDay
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
            devId, channelId.coerceAtLeast(0), day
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

    /** The device's people gallery, filled page by page from the gallery list answers. */
    private val galleryList = ArrayList<PeopleGalleryBean>()

    /** The people gallery switch as the device last reported it ("on"). */
    private var flag = false

    /** The events of one person's videos, filled page by page from the video list answers. */
    private val cloudEventList = ArrayList<CloudStorageEvent>()

    fun getGalleryList(): ArrayList<PeopleGalleryBean> = galleryList

    /** The people captures as gallery entries (a capture's picture, time and key), in their order. */
    fun toGalleryBeans(captures: List<PeopleCaptureBean>): ArrayList<PeopleGalleryBean> =
        captures.mapTo(ArrayList()) { PeopleGalleryBean(it.captureId, it.captureUrl, it.captureTimestamp, it.encryptKeyId) }

    fun isFlag(): Boolean = flag

    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    fun getCloudEventList(): ArrayList<CloudStorageEvent> = cloudEventList

    /**
     * Asks the device for one page of a person's videos between startTime and endTime (seconds),
     * from offset on; the answer goes to devPeopleVideoListCoroutine, which asks for the next page.
     * The request runs under the tag list (cancelled by VisitorContext.cancelJobs).
     */
    fun loadPeopleGalleryPage(
        devId: String, channelId: Int, playbackType: Int,
        faceGalleryId: String, startTime: Long, endTime: Long,
        list: String?, callback: DevRequestCallback, offset: Int
    ) {
        val req = DevVisitorRequest(
            "do", peopleGallery = PeopleGalleryReqBean(
                getPeopleById = GetPeopleReqBean(
                    startTime.toString(), endTime.toString(), offset, PEOPLE_VIDEO_PAGE_SIZE,
                    peopleId = faceGalleryId
                )
            )
        )
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = list ?: VisitorContext.TAG) {
            devPeopleVideoListCoroutine(
                callback, it, devId, channelId, playbackType, faceGalleryId, startTime, endTime, list, offset
            )
        }
    }

    private const val PEOPLE_VIDEO_PAGE_SIZE = 20

    // Display names of the people attributes the device reports (its values as keys).
    fun getGenderNames(): Map<String, String> = names(R.array.people_attr_gender_values, R.array.people_attr_gender_names)

    fun getHairLengthNames(): Map<String, String> = names(R.array.people_attr_hair_length_values, R.array.people_attr_hair_length_names)

    fun getColorNames(): Map<String, String> = names(R.array.people_attr_color_values, R.array.people_attr_color_names)

    fun getSleeveNames(): Map<String, String> = names(R.array.people_attr_sleeve_values, R.array.people_attr_sleeve_names)

    fun getUpperClothTypeNames(): Map<String, String> = names(R.array.people_attr_upper_cloth_values, R.array.people_attr_upper_cloth_names)

    fun getLowerClothTypeNames(): Map<String, String> = names(R.array.people_attr_lower_cloth_values, R.array.people_attr_lower_cloth_names)

    fun getAccessoryNames(): Map<String, String> = names(R.array.people_attr_accessory_values, R.array.people_attr_accessory_names)

    private fun names(values: Int, names: Int): Map<String, String> {
        val resources = BaseApplication.instance.resources
        return resources.getStringArray(values).zip(resources.getStringArray(names)).toMap()
    }
}

/*
 * Builds people-detection requests for the cloud and for a camera device, parses their JSON
 * answers and keeps the results in shared lists, sets and a switch flag inside this object. Cloud
 * queries launch through RequestExecutor and report each (error code, body) pair or thrown error
 * to a ResponseHandler, after first calling its onRequest. Device queries go through
 * VisitorContext.devRequest, whose answer text reaches a suspend handler that updates the shared
 * state only when errorCode is 0 and then reports to a DevRequestCallback, mostly on
 * Dispatchers.Main. Several lists are emptied only at the start of a fresh query, so the caller
 * reads them after the callback fires, through the live getters or the copy getters.
 */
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
import com.jaltatia.filelistplaybackimpl.bean.FilterMap
import com.jaltatia.filelistplaybackimpl.bean.GetPictureListReqBean
import com.jaltatia.filelistplaybackimpl.bean.GetSimilarHumanDerCalendarReq
import com.jaltatia.filelistplaybackimpl.bean.GetSimilarHumanDetReq
import com.jaltatia.filelistplaybackimpl.bean.PeopleAttrCapabilityBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureReqBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleLatestDayRequest
import com.jaltatia.filelistplaybackimpl.bean.GetPeopleDateListReqBean
import com.jaltatia.filelistplaybackimpl.bean.GetPictureByPeopleIDReqBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureTriggerBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleFilterBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleGalleryRespBean
import com.jaltatia.filelistplaybackimpl.bean.PeoplePictureListBean
import com.jaltatia.util.TPTimeUtils
import callbacks.RequestExecutor
import kotlinx.coroutines.CoroutineScope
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
        // A negative channel id is sent as 0, so -1 becomes 0; any value of 0 or more passes
        // unchanged.
        val req = GetHumanDetCalendarReq(
            devId, channelId.coerceAtLeast(0), startDay, endDay
        )
        // The pair is whatever submitCloudReqWithSubUrl returns for this sub-URL and method name;
        // fetchDateRange hands it to ResultPairHandler.
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/human/v1/", "getHumanDetectCalendar", req, "service.bizCloud"
        )
    }

    /** Cloud human-detect count-of-date request; returns the error code and the response body. */
    suspend fun cloudHumanDetCountOfDateCoroutine(
        devId: String, channelId: Int, day: String
    ): Pair<Int, String> {
        // As in the calendar request, a negative channel is clamped to 0 before the day is sent.
        val req = GetHumanDetCountOfDateReq(
            devId, channelId.coerceAtLeast(0), day
        )
        return TPNetworkContext.submitCloudReqWithSubUrl(
            "/tcss/human/v1/", "getHumanDetectCountOfDate", req, "service.bizCloud"
        )
    }

    /** Parses the device people gallery list and reports the result on the main thread. */
    suspend fun devPeopleGalleryListCoroutine(callback: DevRequestCallback, json: String) {
        // A reply that doesn't parse into PeopleResponse leaves resp null, and the callback then
        // gets -1 with the raw text.
        val resp = TPGson.fromJson(json, PeopleResponse::class.java)
        // The comparison with 0 is false for a null resp, so inside this branch resp is known to
        // be non-null.
        if (resp?.errorCode == 0) {
            // Entries are appended, not replacing earlier ones; fetchPeopleByAttributes clears the
            // gallery before it sends the request that leads here.
            resp.peopleList?.let { list ->
                getGalleryList().addAll(
                    list.map { it.toPeopleGalleryBean() }
                )
            }
        }
        // The callback runs on the main thread, after the gallery has already been updated.
        withContext(Dispatchers.Main) {
            // The callback gets the device's error code, or -1 when nothing parsed, together with
            // the unchanged reply text.
            callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, json))
        }
    }

    /** Parses the device people gallery status and reports the result on the main thread. */
    suspend fun devPeopleGalleryStatusCoroutine(callback: DevRequestCallback, json: String) {
        // The same parse-then-report shape as the gallery list, but only the switch state is kept.
        val resp = TPGson.fromJson(json, PeopleResponse::class.java)
        // A failed answer leaves the flag as it was.
        if (resp?.errorCode == 0) {
            // Only the exact string "on" counts as enabled; "off", any other value or a missing
            // field sets the flag to false.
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
        // Each answer is one page; the page's entry count comes from the startTime list.
        val resp = TPGson.fromJson(json, DevPeopleVideoListResponse::class.java)
        if (resp?.errorCode == 0) {
            // A missing video list or startTime list gives 0 entries, so nothing is added, and
            // with restNum also missing the callback gets success.
            val total = resp.videoList?.startTime?.size ?: 0
            // Index i reads the same position from the endTime and thumbnailPath lists, so those
            // lists are expected to be at least as long as startTime; a missing list gives 0 or an
            // empty path instead.
            for (i in 0 until total) {
                // Events are appended and nothing in this object clears cloudEventList, so a
                // caller that starts a new person's listing empties it first.
                getCloudEventList().add(
                    CloudStorageEvent(
                        resp.videoList?.startTime?.get(i)?.toLong() ?: 0L,
                        resp.videoList?.endTime?.get(i)?.toLong() ?: 0L,
                        resp.videoList?.thumbnailPath?.get(i) ?: ""
                    ).apply { coverImgpath = path }
                )
            }
            // Paging continues while the device reports rest entries. Example: offset 0, 20
            // entries and restNum 15 ask for offset 20; that page brings 15 entries and restNum 0,
            // so the callback fires with success.
            if ((resp.videoList?.restNum ?: 0) > 0) {
                // The next page keeps the same device, time range, tag and callback, and moves
                // offset forward by this page's count.
                loadPeopleGalleryPage(
                    devId, channelId, playbackType,
                    faceGalleryId, startTime, endTime, list, callback,
                    offset + total
                )
            } else {
                // Only the last page's reply text reaches the callback; earlier pages report
                // nothing, and their events are found in cloudEventList.
                withContext(Dispatchers.Main) {
                    callback.onDevResponse(DevResponse(0, json))
                }
            }
        } else {
            // A failing page stops the paging, and the events from earlier pages stay in the list.
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, json))
            }
        }
    }

    /**
     * Turns a cloud (error code, body) pair into one onResponse call that adds the message
     * TPNetworkContext gives for that code.
     */
    class ResultPairHandler(
        private val callback: ResponseHandler<String>
    ) : (Pair<Int, String>) -> Unit {
        override operator fun invoke(result: Pair<Int, String>) {
            callback.onResponse(
                result.first, result.second,
                TPNetworkContext.getErrorMessage(result.first)
            )
        }
    }

    /**
     * Reports a thrown error as code -1 with an empty body and the throwable's text as the
     * message.
     */
    class ThrowableErrorHandler(
        private val callback: ResponseHandler<String>
    ) : (Throwable) -> Unit {
        override operator fun invoke(throwable: Throwable) {
            callback.onResponse(-1, "", throwable.toString())
        }
    }

    /** The device's people gallery, filled page by page from the gallery list answers. */
    private val galleryList = ArrayList<PeopleGalleryBean>()

    /** The people gallery switch as the device last reported it ("on"). */
    private var flag = false

    /** The events of one person's videos, filled page by page from the video list answers. */
    private val cloudEventList = ArrayList<CloudStorageEvent>()

    /**
     * Returns the live list, so changes made through it show up for every other reader;
     * getGalleryCopy returns a snapshot.
     */
    fun getGalleryList(): ArrayList<PeopleGalleryBean> = galleryList

    /** The people captures as gallery entries (a capture's picture, time and key), in their order. */
    fun toGalleryBeans(captures: List<PeopleCaptureBean>): ArrayList<PeopleGalleryBean> =
        captures.mapTo(ArrayList()) { PeopleGalleryBean(it.captureId, it.captureUrl, it.captureTimestamp, it.encryptKeyId) }

    /**
     * One flag holds both the gallery switch and the capture trigger switch; whichever of the four
     * writers ran last decides the value.
     */
    fun isFlag(): Boolean = flag

    /**
     * Written by the status readers and, after a successful set, by SetPeopleGalleryStatusHandler.
     */
    fun setFlag(flag: Boolean) {
        this.flag = flag
    }

    /**
     * Returns the live event list that devPeopleVideoListCoroutine appends to.
     */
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
        // The paging window is offset and PEOPLE_VIDEO_PAGE_SIZE; the seconds bounds are sent as
        // decimal strings.
        val req = DevVisitorRequest(
            "do", peopleGallery = PeopleGalleryReqBean(
                getPeopleById = GetPeopleReqBean(
                    startTime.toString(), endTime.toString(), offset, PEOPLE_VIDEO_PAGE_SIZE,
                    peopleId = faceGalleryId
                )
            )
        )
        // When list is null the request falls back to VisitorContext.TAG, so the pages of one
        // listing share the same tag.
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = list ?: VisitorContext.TAG) {
            // The original offset is passed on, and devPeopleVideoListCoroutine adds the page's
            // entry count to it.
            devPeopleVideoListCoroutine(
                callback, it, devId, channelId, playbackType, faceGalleryId, startTime, endTime, list, offset
            )
        }
    }

    /**
     * The number of video entries asked for in each device page.
     */
    private const val PEOPLE_VIDEO_PAGE_SIZE = 20

    // Display names of the people attributes the device reports (its values as keys).
    fun getGenderNames(): Map<String, String> = names(R.array.people_attr_gender_values, R.array.people_attr_gender_names)

    /**
     * Each of these getters pairs a values array with a names array from the app resources.
     */
    fun getHairLengthNames(): Map<String, String> = names(R.array.people_attr_hair_length_values, R.array.people_attr_hair_length_names)

    fun getColorNames(): Map<String, String> = names(R.array.people_attr_color_values, R.array.people_attr_color_names)

    fun getSleeveNames(): Map<String, String> = names(R.array.people_attr_sleeve_values, R.array.people_attr_sleeve_names)

    fun getUpperClothTypeNames(): Map<String, String> = names(R.array.people_attr_upper_cloth_values, R.array.people_attr_upper_cloth_names)

    fun getLowerClothTypeNames(): Map<String, String> = names(R.array.people_attr_lower_cloth_values, R.array.people_attr_lower_cloth_names)

    fun getAccessoryNames(): Map<String, String> = names(R.array.people_attr_accessory_values, R.array.people_attr_accessory_names)

    /**
     * Pairs values[i] with names[i]. zip stops at the shorter array, so extra entries are dropped,
     * and a repeated value keeps the name of its last occurrence.
     */
    private fun names(values: Int, names: Int): Map<String, String> {
        // Reads resources each time it is called, so a change of locale is picked up on the next
        // call.
        val resources = BaseApplication.instance.resources
        return resources.getStringArray(values).zip(resources.getStringArray(names)).toMap()
    }

    /** The device's people captures, filled from the picture list answers (PictureListResponseHandler). */
    val captureList = ArrayList<PeopleCaptureBean>()

    /** Dates that hold detected people, from the date list answers. */
    private val dateSet = HashSet<String>()

    /** Dates that hold one person's captures, from the by-id date list answers. */
    private val peopleDateSet = HashSet<String>()

    /** The capture count of the album's latest date, as the device last reported it. */
    private var latestDateCount = 0

    /**
     * The live set; DevCaptureDateByDetectedHandler and DevDateByDetectedHandler add to it, and
     * nothing here clears it.
     */
    fun getDateSet(): HashSet<String> = dateSet

    /**
     * The live set filled by DevCaptureDateByIdHandler and by fetchGalleryDatesByPerson.
     */
    fun getPeopleDateSet(): HashSet<String> = peopleDateSet

    /**
     * A shallow copy: the list is new, but the beans inside are shared with the gallery.
     */
    fun getGalleryCopy(): ArrayList<PeopleGalleryBean> = ArrayList(galleryList)

    /**
     * A shallow copy of captureList, so later clears and appends don't change what the caller
     * holds.
     */
    fun getCaptureListCopy(): ArrayList<PeopleCaptureBean> = ArrayList(captureList)

    /** The capture count on the latest date from the last fetchLatestDate answer. */
    fun readCurrentPage(): Int = latestDateCount

    /** The filter's attribute lists as the cloud's filter map; an empty list filters nothing (null). */
    fun toFilterMap(filter: PeopleAttrCapabilityBean): FilterMap = FilterMap(
        filter.genders?.takeIf { it.isNotEmpty() },
        filter.hairLengths?.takeIf { it.isNotEmpty() },
        filter.upperClothTypes?.takeIf { it.isNotEmpty() },
        filter.upperClothColors?.takeIf { it.isNotEmpty() },
        filter.lowerClothTypes?.takeIf { it.isNotEmpty() },
        filter.lowerClothColors?.takeIf { it.isNotEmpty() },
        filter.accessories?.takeIf { it.isNotEmpty() }
    )

    /** Cloud dates with detected people between startDay and endDay (yyyyMMdd). */
    fun fetchDateRange(
        devId: String, channelId: Int, startDay: String, endDay: String,
        scope: CoroutineScope, callback: ResponseHandler<String>
    ) {
        // onRequest is called before the launch, so the handler sees it ahead of any result or
        // error.
        callback.onRequest()
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { cloudHumanDetCalendarCoroutine(devId, channelId, startDay, endDay) },
            callback = ResultPairHandler(callback),
            errorCallback = ThrowableErrorHandler(callback)
        )
    }

    /** Cloud count of people detected on one day (yyyyMMdd). */
    fun fetchDateRecords(
        devId: String, channelId: Int, day: String,
        scope: CoroutineScope, callback: ResponseHandler<String>
    ) {
        // The same launch pattern as fetchDateRange, using the count-of-date coroutine.
        callback.onRequest()
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { cloudHumanDetCountOfDateCoroutine(devId, channelId, day) },
            callback = ResultPairHandler(callback),
            errorCallback = ThrowableErrorHandler(callback)
        )
    }

    /**
     * One cloud page of detected people between startTime and endTime (ms; -1 for no bound), at
     * most limit entries, narrowed by filterMap when it is given. Runs under tag.
     */
    fun fetchFilteredPeople(
        devId: String, channelId: Int, startTime: Long, endTime: Long, limit: Int,
        filterMap: FilterMap?, scope: CoroutineScope, tag: String, callback: ResponseHandler<String>
    ) {
        // Unlike the calendar and count calls, this launch passes reqTag, so the request is
        // registered under the caller's tag.
        callback.onRequest()
        RequestExecutor.launchRequest(
            reqTag = tag,
            scope = scope,
            coroutine = { CloudHumanDetFilterRequest(filterMap, devId, channelId, startTime, endTime, limit).invoke() },
            callback = ResultPairHandler(callback),
            errorCallback = ThrowableErrorHandler(callback)
        )
    }

    /**
     * Asks the device for the people album's latest date; the callback gets that date (yyyyMMdd)
     * and readCurrentPage() its capture count.
     */
    fun fetchLatestDate(devId: String, channelId: Int, playbackType: Int, tag: String, callback: DevRequestCallback) {
        // The body is a map with one key, "get_latest_date", whose value is an empty map.
        val req = PeopleLatestDayRequest("do", mapOf("get_latest_date" to HashMap<String, String>()))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            // This handler calls the callback directly, without the Dispatchers.Main switch the
            // other device handlers make.
            val resp = TPGson.fromJson(it, PeopleCaptureResponse::class.java)
            if (resp?.errorCode == 0) {
                // totalCnt arrives as a string; a missing or non-numeric value such as "12a"
                // stores 0.
                latestDateCount = resp.totalCnt?.toIntOrNull() ?: 0
                // On success the callback's text is the date alone (empty when missing), not the
                // raw reply; errors pass the raw reply.
                callback.onDevResponse(DevResponse(0, resp.date ?: ""))
            } else {
                callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, it))
            }
        }
    }

    /**
     * Asks the device for the people gallery's latest day; the callback gets that day
     * (yyyyMMdd), or today's date when the gallery holds nobody.
     */
    fun fetchGalleryDetail(devId: String, channelId: Int, playbackType: Int, tag: String, callback: DevRequestCallback) {
        // An empty getLatestDay field asks the gallery for its most recent day.
        val req = DevVisitorRequest("do", peopleGallery = PeopleGalleryReqBean(getLatestDay = ""))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            val resp = TPGson.fromJson(it, PeopleResponse::class.java)
            if (resp?.errorCode == 0) {
                val day = resp.latestDay?.day
                callback.onDevResponse(
                    DevResponse(
                        0,
                        if ((resp.latestDay?.totalNum ?: 0) > 0 && day != null) day
                        else TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd").format(System.currentTimeMillis())
                    )
                )
            } else {
                callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, it))
            }
        }
    }

    /** Reads the device's people capture switch into isFlag() ("on"). */
    fun triggerPeopleCapture(devId: String, channelId: Int, playbackType: Int, tag: String, callback: DevRequestCallback) {
        // A "get" of the album's trigger setting, which reads the capture switch.
        val req = DevVisitorRequest("get", peopleAlbum = PeopleCaptureReqBean(name = "trigger"))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            val resp = TPGson.fromJson(it, PeopleCaptureResponse::class.java)
            if (resp?.errorCode == 0) {
                // Writes the same flag as the gallery status, so this read replaces whatever
                // gallery state was stored.
                setFlag(resp.peopleAlbum?.trigger?.enabled == "on")
            }
            // The callback fires whether or not the answer succeeded, with -1 when nothing parsed.
            callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, it))
        }
    }

    /** Reads the device's people gallery switch into isFlag() (devPeopleGalleryStatusCoroutine). */
    fun fetchPeopleGallery(devId: String, channelId: Int, playbackType: Int, tag: String, callback: DevRequestCallback) {
        // A "get" of the people_gallery setting; devPeopleGalleryStatusCoroutine stores its switch
        // state.
        val req = DevVisitorRequest("get", peopleGallery = PeopleGalleryReqBean(name = "people_gallery"))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            devPeopleGalleryStatusCoroutine(callback, it)
        }
    }

    /**
     * Reloads the gallery with the people seen between startTime and endTime (seconds) that match
     * the condition's attributes; read it with getGalleryCopy().
     */
    fun fetchPeopleByAttributes(
        devId: String, channelId: Int, playbackType: Int, condition: PeopleAttrCapabilityBean,
        startTime: Long, endTime: Long, tag: String, callback: DevRequestCallback
    ) {
        // Cleared before the request is sent, so the gallery stays empty until the answer arrives
        // and stays empty if the request fails.
        galleryList.clear()
        // Each attribute list is copied into a new ArrayList; a null list stays null and leaves
        // that attribute out of the request.
        val req = DevVisitorRequest(
            "do", peopleGallery = PeopleGalleryReqBean(
                getPeopleListByAttr = GetPeopleReqBean(
                    startTime.toString(), endTime.toString(),
                    gender = condition.genders?.toCollection(ArrayList()),
                    hairLength = condition.hairLengths?.toCollection(ArrayList()),
                    upperClothColor = condition.upperClothColors?.toCollection(ArrayList()),
                    lowerClothColor = condition.lowerClothColors?.toCollection(ArrayList()),
                    sleeveLength = condition.sleeveLengths?.toCollection(ArrayList()),
                    upperClothType = condition.upperClothTypes?.toCollection(ArrayList()),
                    lowerClothType = condition.lowerClothTypes?.toCollection(ArrayList()),
                    accessory = condition.accessory
                )
            )
        )
        // devPeopleGalleryListCoroutine appends the parsed people to the list just cleared.
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            devPeopleGalleryListCoroutine(callback, it)
        }
    }

    /**
     * Reloads the captures with the device's latest count pictures up to endTime; read them with
     * getCaptureListCopy().
     */
    fun fetchPictureList(
        devId: String, channelId: Int, playbackType: Int, count: Int, endTime: String,
        tag: String, callback: DevRequestCallback
    ) {
        // Cleared before sending, so captureList holds only this request's answer once
        // PictureListResponseHandler has run.
        captureList.clear()
        // Start time and start index are the string "0"; count becomes maxNum, so count 50 asks
        // for up to 50 pictures ending at endTime.
        val req = DevVisitorRequest(
            "do", peopleAlbum = PeopleCaptureReqBean(
                getPictureListByAttr = GetPictureListReqBean(
                    startTime = "0", endTime = endTime, startIndex = "0", maxNum = count.toString()
                )
            )
        )
        // The parsed pictures and the callback are both handled by PictureListResponseHandler.
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            PictureListResponseHandler(callback).invoke(it)
        }
    }


    /** The people filters the device offers, from the last attribute capability answer. */
    val filterList = ArrayList<PeopleFilterBean>()

    /** One person's captures, from the last by-id picture list answer. */
    private val selectedPictures = ArrayList<PeopleCaptureBean>()

    /**
     * A snapshot of selectedPictures, which fetchPicturesByPeopleId replaces on each successful
     * answer.
     */
    fun getSelectedPicturesCopy(): ArrayList<PeopleCaptureBean> = ArrayList(selectedPictures)

    /** The dates of one person (byPerson) or the dates with anyone detected. */
    fun selectDateSet(byPerson: Boolean): HashSet<String> = if (byPerson) peopleDateSet else dateSet

    /**
     * Maps the boolean to the switch strings the device uses, the same "on" the readers compare
     * against.
     */
    private fun switchValue(enabled: Boolean) = if (enabled) "on" else "off"

    /** Switches the device's people capture on or off; isFlag() follows on success. */
    fun setCaptureTrigger(devId: String, channelId: Int, playbackType: Int, enabled: Boolean, tag: String, callback: DevRequestCallback) {
        // Sets the album trigger; SetPeopleGalleryStatusHandler then stores enabled in the shared
        // flag only if the device answers with 0.
        val req = DevVisitorRequest("set", peopleAlbum = PeopleCaptureReqBean(trigger = PeopleCaptureTriggerBean(switchValue(enabled))))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            // A failed set leaves the flag at its previous value, so isFlag() still shows the last
            // confirmed state.
            SetPeopleGalleryStatusHandler(enabled, callback).invoke(it)
        }
    }

    /** Switches the device's people gallery on or off; isFlag() follows on success. */
    fun setGalleryStatus(devId: String, channelId: Int, playbackType: Int, enabled: Boolean, tag: String, callback: DevRequestCallback) {
        // The gallery switch travels in a PeopleGalleryRespBean under the same peopleGallery key
        // that the status read uses.
        val req = DevVisitorRequest(
            "set", peopleGallery = PeopleGalleryReqBean(peopleGallery = PeopleGalleryRespBean(switchValue(enabled)))
        )
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            SetPeopleGalleryStatusHandler(enabled, callback).invoke(it)
        }
    }

    /** Gallery dates (yyyyMMdd) with anyone detected, added to selectDateSet(false). */
    fun fetchGalleryDates(
        devId: String, channelId: Int, playbackType: Int, startDay: String, endDay: String,
        tag: String, callback: DevRequestCallback
    ) {
        // Dates come from the gallery's detected-people query; DevDateByDetectedHandler adds them
        // to dateSet without clearing it first.
        val req = DevVisitorRequest("do", peopleGallery = PeopleGalleryReqBean(getDateByDetected = GetPeopleDateListReqBean(startDay, endDay)))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            DevDateByDetectedHandler(callback).invoke(it)
        }
    }

    /** Gallery dates (yyyyMMdd) of one person, added to selectDateSet(true). */
    fun fetchGalleryDatesByPerson(
        devId: String, channelId: Int, playbackType: Int, startDay: String, endDay: String,
        peopleId: String, tag: String, callback: DevRequestCallback
    ) {
        // The person's id goes as the third field of the date request.
        val req = DevVisitorRequest(
            "do", peopleGallery = PeopleGalleryReqBean(getDateByID = GetPeopleDateListReqBean(startDay, endDay, peopleId))
        )
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            val resp = TPGson.fromJson(it, PeopleResponse::class.java)
            if (resp?.errorCode == 0) {
                // Dates are added to the existing set, so results from earlier ranges or other
                // people stay unless the caller clears it.
                resp.dateList?.date?.let { dates -> peopleDateSet.addAll(dates) }
            }
            // The callback gets the raw reply on the main thread, after the set is updated.
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(resp?.errorCode ?: -1, it))
            }
        }
    }

    /** People album dates (yyyyMMdd) with captures, added to selectDateSet(false). */
    fun fetchPeopleDates(
        devId: String, channelId: Int, playbackType: Int, startDay: String, endDay: String,
        tag: String, callback: DevRequestCallback
    ) {
        // The album's own date list; its answer is a PeopleCaptureResponse, which
        // DevCaptureDateByDetectedHandler reads.
        val req = DevVisitorRequest("do", peopleAlbum = PeopleCaptureReqBean(getDateList = GetPeopleDateListReqBean(startDay, endDay)))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            DevCaptureDateByDetectedHandler(callback).invoke(it)
        }
    }

    /** People album dates (yyyyMMdd) of one capture's person, added to selectDateSet(true). */
    fun fetchCaptureDates(
        devId: String, channelId: Int, playbackType: Int, startDay: String, endDay: String,
        captureId: String, tag: String, callback: DevRequestCallback
    ) {
        // The capture id is sent as the people id of the album's by-person date query.
        val req = DevVisitorRequest(
            "do", peopleAlbum = PeopleCaptureReqBean(getDateListByPeopleId = GetPeopleDateListReqBean(startDay, endDay, captureId))
        )
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            DevCaptureDateByIdHandler(callback).invoke(it)
        }
    }

    /** The people gallery's filter attributes, into filterList. */
    fun fetchAttrCapability(devId: String, channelId: Int, playbackType: Int, tag: String, callback: DevRequestCallback) {
        val req = DevVisitorRequest("get", peopleGallery = PeopleGalleryReqBean(name = "people_attr_capability"))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            val resp = TPGson.fromJson(it, PeopleResponse::class.java)
            // A missing capability section leaves filters null, which counts as a failure below
            // even if errorCode is 0.
            val filters = resp?.peopleGallery?.peopleAttrCapability?.toPeopleFilterBeanList()
            if (resp?.errorCode == 0 && filters != null) {
                // Replaced only on a usable answer, so a failure keeps the earlier filters.
                filterList.clear()
                filterList.addAll(filters)
            }
            withContext(Dispatchers.Main) {
                // The reported code: 0 only when filters were stored; a nonzero device code passes
                // through; errorCode 0 without capabilities, or nothing parsed, becomes -1.
                callback.onDevResponse(DevResponse(if (resp?.errorCode == 0 && filters != null) 0 else resp?.errorCode?.takeIf { c -> c != 0 } ?: -1, it))
            }
        }
    }

    /** The people album's filter attributes (the device's AI enhance capability), into filterList. */
    fun fetchPeopleEnhance(devId: String, channelId: Int, playbackType: Int, tag: String, callback: DevRequestCallback) {
        // A "get" with the map name = people_album, asking for the album's AI enhance capability.
        val req = DevVisitorRequest("get", aiEnhanceCapability = mapOf("name" to "people_album"))
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            val resp = TPGson.fromJson(it, PeopleCaptureResponse::class.java)
            // Only the first value of the capability map is read; an empty map gives null filters
            // and a -1 report.
            val filters = resp?.aiEnhanceCapability?.values?.firstOrNull()?.toPeopleFilterBeanList()
            if (resp?.errorCode == 0 && filters != null) {
                filterList.clear()
                // Shares filterList with fetchAttrCapability, so whichever answer succeeds last
                // sets the offered filters.
                filterList.addAll(filters)
            }
            withContext(Dispatchers.Main) {
                // The same code rule as fetchAttrCapability: 0 only when filters were stored,
                // otherwise the nonzero device code or -1.
                callback.onDevResponse(DevResponse(if (resp?.errorCode == 0 && filters != null) 0 else resp?.errorCode?.takeIf { c -> c != 0 } ?: -1, it))
            }
        }
    }

    /**
     * One page of the device's captures between startTime and endTime (seconds) that match the
     * condition, from startIndex on; appended to the captures (getCaptureListCopy()).
     */
    fun fetchPicturesByAttributes(
        devId: String, channelId: Int, playbackType: Int, condition: PeopleAttrCapabilityBean,
        startTime: Long, endTime: Long, startIndex: Int, requestId: String, tag: String, callback: DevRequestCallback
    ) {
        // Only a request from index 0 empties captureList; any other startIndex keeps what earlier
        // pages left there.
        if (startIndex == 0) captureList.clear()
        // Every page asks for PICTURE_PAGE_SIZE pictures from startIndex, with the same requestId;
        // the numbers are sent as strings.
        val req = DevVisitorRequest(
            "do", peopleAlbum = PeopleCaptureReqBean(
                getPictureListByAttr = GetPictureListReqBean(
                    requestId, startTime.toString(), endTime.toString(), startIndex.toString(), PICTURE_PAGE_SIZE.toString(),
                    gender = condition.genders?.toCollection(ArrayList()),
                    hairLength = condition.hairLengths?.toCollection(ArrayList()),
                    upperClothColor = condition.upperClothColors?.toCollection(ArrayList()),
                    lowerClothColor = condition.lowerClothColors?.toCollection(ArrayList()),
                    upperClothType = condition.upperClothTypes?.toCollection(ArrayList()),
                    lowerClothType = condition.lowerClothTypes?.toCollection(ArrayList()),
                    accessory = condition.accessories?.toCollection(ArrayList())
                )
            )
        )
        // PictureListResponseHandler takes the page's answer and reports it to the callback.
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            PictureListResponseHandler(callback).invoke(it)
        }
    }

    /** One person's captures between startTime and endTime (seconds), into getSelectedPicturesCopy(). */
    fun fetchPicturesByPeopleId(
        devId: String, channelId: Int, playbackType: Int, peopleId: String, path: String,
        startTime: Long, endTime: Long, requestId: String, tag: String, callback: DevRequestCallback
    ) {
        // The request starts at index "0" and asks for at most PICTURE_PAGE_SIZE pictures, so a
        // person with 150 captures in the range gets the first 100 here.
        val req = DevVisitorRequest(
            "do", peopleAlbum = PeopleCaptureReqBean(
                getPictureListByPeopleId = GetPictureByPeopleIDReqBean(
                    requestId, peopleId, startTime.toString(), endTime.toString(), "0", maxCnt = PICTURE_PAGE_SIZE.toString()
                )
            )
        )
        VisitorContext.devRequest(devId, channelId, playbackType, req, callback = callback, tag = tag) {
            val data = TPGson.fromJson(it, PeoplePictureListBean::class.java)
            if (data?.errorCode == 0) {
                // Replaced only on errorCode 0; a failure leaves the previous person's pictures in
                // place.
                selectedPictures.clear()
                selectedPictures.addAll(data.toPeopleCaptureBeanList())
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(DevResponse(data?.errorCode ?: -1, it))
            }
        }
    }

    /**
     * Pictures asked for per device page, used by both the by-attribute and the by-person queries.
     */
    private const val PICTURE_PAGE_SIZE = 100

    /** Cloud page of the captures similar to one capture between startTime and endTime (ms). */
    fun fetchHumanDetectPictures(
        devId: String, channelId: Int, captureId: String, startTime: Long, endTime: Long, limit: Int,
        scope: CoroutineScope, callback: ResponseHandler<String>
    ) {
        // onRequest fires before the similar-capture page is launched.
        callback.onRequest()
        // The result and error handlers are the SimilarHumanByPage pair, which report in the same
        // way as ResultPairHandler and ThrowableErrorHandler.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { SimilarHumanByPageRequest(devId, channelId, captureId, startTime, endTime, limit).invoke() },
            callback = SimilarHumanByPageResultCallback(callback),
            errorCallback = SimilarHumanByPageErrorCallback(callback)
        )
    }

    /** Cloud dates (yyyyMMdd) with captures similar to one capture between startDay and endDay. */
    fun fetchCaptureDateRange(
        devId: String, channelId: Int, startDay: String, endDay: String, captureId: String,
        scope: CoroutineScope, callback: ResponseHandler<String>
    ) {
        // onRequest fires before the similar-capture calendar request is launched.
        callback.onRequest()
        // The calendar request's arguments go to SimilarHumanCalendarRequest's constructor in its
        // parameter order.
        RequestExecutor.launchRequest(
            scope = scope,
            coroutine = { SimilarHumanCalendarRequest(devId, channelId, startDay, endDay, captureId).invoke() },
            callback = SimilarHumanCalendarResultCallback(callback),
            errorCallback = SimilarHumanCalendarErrorCallback(callback)
        )
    }

    /**
     * The shared set-switch answer handler: the requested value becomes the stored flag only when
     * the device confirms with errorCode 0.
     */
    internal class SetPeopleGalleryStatusHandler(
        private val flag: Boolean,
        private val callback: DevRequestCallback,
    ) : suspend (String) -> Unit {
        override suspend fun invoke(responseText: String) {
            // A reply that doesn't parse gives null, which leaves the flag alone and reports -1.
            val resp: PeopleResponse? = TPGson.fromJson(responseText, PeopleResponse::class.java)
            if (resp?.errorCode == 0) {
                setFlag(flag)
            }

            // The report comes after the flag update, so a callback that reads isFlag() already
            // sees the new value.
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }
    /**
     * Turns a (code, body) pair into onResponse with TPNetworkContext's message for that code,
     * like ResultPairHandler.
     */
    internal class DevPairResultCallback(
        private val callback: ResponseHandler<String>,
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) =
            callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
    /**
     * Reports a throwable as -1, an empty body and the throwable's text.
     */
    internal class DevErrorCallback(private val callback: ResponseHandler<String>) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) = callback.onResponse(-1, "", it.toString())
    }
    /**
     * The constructor parameters are stored under these names and sent to GetSimilarHumanDetReq in
     * declaration order.
     */
    internal class SimilarHumanByPageRequest(
        private val personId: String,
        private val page: Int,
        private val date: String,
        private val startTime: Long,
        private val endTime: Long,
        private val pageSize: Int,
    ) : suspend () -> Pair<Int, String> {
        /**
         * The second parameter is clamped to 0 or more before it is sent; the others pass
         * unchanged.
         */
        override suspend fun invoke(): Pair<Int, String> {
            val req = GetSimilarHumanDetReq(
                personId,
                page.coerceAtLeast(0),
                date,
                startTime,
                endTime,
                pageSize,
            )
            // Posts to the same human sub-URL and service as the calendar calls, using the
            // similar-by-page method.
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/human/v1/",
                "getSimilarHumanDetectByPage",
                req,
                "service.bizCloud",
            )
        }
    }
    /**
     * Reports the similar-capture page result with the error message for its code.
     */
    internal class SimilarHumanByPageResultCallback(
        private val callback: ResponseHandler<String>,
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) =
            callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
    /**
     * A thrown error during the similar-capture page request becomes code -1 with the throwable's
     * text.
     */
    internal class SimilarHumanByPageErrorCallback(
        private val callback: ResponseHandler<String>,
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) = callback.onResponse(-1, "", it.toString())
    }
    /**
     * Its fields are passed to GetSimilarHumanDerCalendarReq in declaration order.
     */
    internal class SimilarHumanCalendarRequest(
        private val personId: String,
        private val page: Int,
        private val deviceId: String,
        private val startDate: String,
        private val endDate: String,
    ) : suspend () -> Pair<Int, String> {
        /**
         * The second parameter is clamped to 0 or more, as in SimilarHumanByPageRequest.
         */
        override suspend fun invoke(): Pair<Int, String> {
            val req = GetSimilarHumanDerCalendarReq(
                personId,
                page.coerceAtLeast(0),
                deviceId,
                startDate,
                endDate,
            )
            return TPNetworkContext.submitCloudReqWithSubUrl(
                "/tcss/human/v1/",
                "getSimilarHumanDetectCalendar",
                req,
                "service.bizCloud",
            )
        }
    }
    /**
     * Reports the similar-capture calendar result with the error message for its code.
     */
    internal class SimilarHumanCalendarResultCallback(
        private val callback: ResponseHandler<String>,
    ) : (Pair<Int, String>) -> Unit {
        override fun invoke(it: Pair<Int, String>) =
            callback.onResponse(it.first, it.second, TPNetworkContext.getErrorMessage(it.first))
    }
    /**
     * A thrown error during the calendar request becomes code -1 with an empty body.
     */
    internal class SimilarHumanCalendarErrorCallback(
        private val callback: ResponseHandler<String>,
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) = callback.onResponse(-1, "", it.toString())
    }

    /**
     * Handles the album date list answer, adding its dates to the shared date set.
     */
    internal class DevCaptureDateByDetectedHandler(
        private val callback: DevRequestCallback
    ) : suspend (String) -> Unit {

        override suspend fun invoke(responseText: String) {

            val resp: PeopleCaptureResponse? =
                TPGson.fromJson(responseText, PeopleCaptureResponse::class.java)

            // Dates are merged only from a parsed, successful answer that has a date list; a
            // repeated date is stored once because the set is a HashSet.
            if (null != resp && resp.errorCode == 0 && null != resp.dateList) {
                getDateSet().addAll(resp.dateList)
            }
            // The callback gets the device code, or -1 for an unparsed reply, on the main thread
            // after the merge.
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }

    /**
     * Handles the album's by-person date list, adding its dates to the per-person set.
     */
    internal class DevCaptureDateByIdHandler(
        private val callback: DevRequestCallback
    ) : suspend (String) -> Unit {
        override suspend fun invoke(responseText: String) {

            val resp: PeopleCaptureResponse? =
                TPGson.fromJson(responseText, PeopleCaptureResponse::class.java)

            // The same conditions as the detected-dates handler, but the dates go to
            // peopleDateSet, which selectDateSet(true) returns.
            if (null != resp && resp.errorCode == 0 && null != resp.dateList) {
                getPeopleDateSet().addAll(resp.dateList)
            }
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }

    /**
     * Handles the gallery's detected-dates answer, whose dates sit one level deeper, under
     * dateList.date.
     */
    internal class DevDateByDetectedHandler(
        private val callback: DevRequestCallback
    ) : suspend (String) -> Unit {
        override suspend fun invoke(responseText: String) {
            val resp: PeopleResponse? = TPGson.fromJson(responseText, PeopleResponse::class.java)
            // Both dateList and its date list have to be present; a success with either missing
            // adds nothing but still reports 0.
            if (null != resp && resp.errorCode == 0 && null != resp.dateList && null != resp.dateList.date) {
                getDateSet().addAll(resp.dateList.date)
            }
            // The report follows the merge, so a callback reading selectDateSet(false) sees the
            // new dates.
            withContext(Dispatchers.Main) {
                callback.onDevResponse(
                    DevResponse(
                        resp?.errorCode ?: -1,
                        responseText,
                    )
                )


            }
        }
    }
}

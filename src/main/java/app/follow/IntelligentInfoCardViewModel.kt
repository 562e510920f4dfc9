/*
 * Backs an info card that shows face, visitor and people-capture data for one device channel.
 * setDevice must be called first: it stores the device, stream and channel and resolves deviceInfo
 * and shareKey, and most later calls do nothing while deviceInfo is null. Each request method
 * cancels its earlier job through VisitorContext by key, then calls a repository, puts the results
 * into the shared PlaybackDataCache lists and posts the outcome to LiveData. The bind methods
 * start thumbnail downloads for list rows and track their request ids. Completion callbacks prune
 * those ids, and releaseDownloads cancels whatever is still pending when the view model is
 * cleared.
 */
package app.follow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.base.viewmodel.BaseViewModel2
import app.device.callback.StatusListener
import app.download.DownloadBean2
import app.playback.PeopleGalleryAdapter
import com.melsaro.ipc.R
import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import app.obrazo.PeopleRepository
import app.obrazo.VisitorContext
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetByPageResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetCalendarResponse
import com.jaltatia.filelistplaybackimpl.bean.GetHumanDetCountOfDateResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleAttrCapabilityBean
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureBean
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DevStorageInfoForFileList
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.bean.PeopleGalleryBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils
import device2.DeviceCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.melsatia.ResultCallback
import playback.cache.PlaybackDataCache
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.HashSet

class IntelligentInfoCardViewModel : BaseViewModel2() {

    /**
     * Each service is resolved once through its ARouter path when the view model is built; the
     * non-null cast throws if the route yields nothing.
     */
    private val deviceInfoService = ARouter.getInstance()
        .build("/DevInfoManager/DevInfoForCloudStorage")
        .navigation() as DeviceInfoServiceForCloudStorage

    private val serviceService = ARouter.getInstance()
        .build("/Service/ServiceService")
        .navigation() as ServiceService

    private val deviceSettingService = ARouter.getInstance()
        .build("/DeviceSetting/DeviceSettingService")
        .navigation() as DeviceSettingService

    private val shareService = ARouter.getInstance()
        .build("/Share/ShareService")
        .navigation() as ShareService

    /**
     * Set in setDevice from the share service and passed to every cloud visitor request; it stays
     * null when deviceInfo is null.
     */
    private var shareKey: String? = null

    /**
     * Holds -1 until setDevice runs, and is passed unchanged to the device photo downloads and to
     * getCloudStorageChannel.
     */
    private var streamType: Int = -1
    private var channelId: Int = 0
    private var deviceId: String? = null
    var deviceInfo: DeviceCapabilities? = null
        private set

    /**
     * Decides whether captures come from the cloud (fetchDateRange, fetchDateRecords,
     * downloadPhoto) or from the device. It also decides which pending-id set a download is added
     * to or removed from.
     */
    var isCaptureMode: Boolean = false
    /**
     * Written by the calendar and capture-list loaders: the parsed latest day, the first capture's
     * timestamp, or the fallback 0 or startTime.
     */
    var latestTimestamp: Long = 0

    /**
     * Request ids of downloads not yet answered with code 7: device photo requests here, capture
     * (HTTP) requests in the next set. They are cancelled separately in releaseDownloads.
     */
    private val pendingNormalReqIds = HashSet<Long>()
    private val pendingCaptureReqIds = HashSet<Long>()

    private val _faceEnabledLiveData = MutableLiveData<Boolean>()
    private val _visitEnabledLiveData = MutableLiveData<Boolean>()
    private val _countEnabledLiveData = MutableLiveData<Boolean>()
    private val _searchEnabledLiveData = MutableLiveData<Boolean>()
    private val _captureEnabledLiveData = MutableLiveData<Boolean>()
    private val _countLiveData = MutableLiveData<Int>()
    /**
     * For both list and capture state, each request posts 0 when it starts, 2 on success and 1 on
     * failure.
     */
    private val _listStateLiveData = MutableLiveData<Int>()
    private val _captureStateLiveData = MutableLiveData<Int>()
    private val _downloadBeanLiveData = MutableLiveData<DownloadBean2>()

    fun getFaceEnabledLive(): LiveData<Boolean> = _faceEnabledLiveData
    fun getCaptureEnabledLive(): LiveData<Boolean> = _captureEnabledLiveData
    fun getCaptureCountLive(): LiveData<Int> = _captureStateLiveData

    /**
     * These getters return the shared PlaybackDataCache lists themselves, so clearing or changing
     * them affects every holder of the cache.
     */
    fun getFollowedPersons(): ArrayList<FollowedPersonBean> =
        PlaybackDataCache.followedPersons

    fun getPeopleCaptures(): ArrayList<PeopleCaptureBean> =
        PlaybackDataCache.peopleCaptures

    fun getPeopleGalleries(): ArrayList<PeopleGalleryBean> =
        PlaybackDataCache.peopleGalleries

    fun getListStateLive(): LiveData<Int> = _listStateLiveData
    fun getVisitEnabledLive(): LiveData<Boolean> = _visitEnabledLiveData
    fun getCountEnabledLive(): LiveData<Boolean> = _countEnabledLiveData
    fun getSearchEnabledLive(): LiveData<Boolean> = _searchEnabledLiveData

    val visitorCountLiveData: LiveData<Int> get() = _countLiveData
    val downloadBeanLiveData: LiveData<DownloadBean2> get() = _downloadBeanLiveData

    /**
     * Returns null while deviceInfo is unset, otherwise whatever the service finds for its product
     * type and channel.
     */
    fun getCloudStorageInfo(): CloudStorageServiceInfo? =
        deviceInfo?.let {
            serviceService.findCloudStorageInfo(it.getProductType(), it.getChannelId())
        }

    /**
     * Only the first storage entry is used. isFull is true when its status is outside {1, 2, 3, 4,
     * 7, 10}, when it is write-protected or read-only, or when its detect status is one of {2, 3,
     * 4, 7, 8}. For example, status 5 gives true, while status 2 with detect status 0 and no
     * protection gives false.
     */
    fun getStorageInfoForFileList(): DevStorageInfoForFileList? {
        val info = deviceInfo ?: return null

        val storageInfoList = deviceSettingService.getDeviceStorageInfoList(
            info.getProductType(),
            channelId,
            info.getStorageType(),
        )
        if (storageInfoList.isNotEmpty()) {
            val firstStorageInfo = storageInfoList[0]
            val isFull = firstStorageInfo.let {
                (it.getStatus() != 2
                        && it.getStatus() != 3
                        && it.getStatus() != 4
                        && it.getStatus() != 7
                        && it.getStatus() != 10
                        && it.getStatus() != 1)
                        || it.isWriteProtect
                        || it.isReadOnly
                        || it.getDetectStatus() == 4
                        || it.getDetectStatus() == 3
                        || it.getDetectStatus() == 2
                        || it.getDetectStatus() == 7
                        || it.getDetectStatus() == 8
            }
            // The search flag is fetched only for a usable entry whose status is not 1. With
            // status 2 and isFull false, fetchFlag runs and later posts its Boolean; with status 1
            // nothing is fetched and the search LiveData keeps its old value.
            if (!isFull && firstStorageInfo.getStatus() != 1) {
                deviceSettingService.fetchFlag(
                    info.getProductType(),
                    info.getStorageType(),
                    channelId,
                    object : ResultCallback<Boolean> {
                        override fun onResult(error: Int, t: Boolean?, msg: String?) {
                            _searchEnabledLiveData.value = t
                        }
                    },
                )
            }
            // The result is built even when isFull is true; null is returned only for a missing
            // deviceInfo or an empty storage list.
            return DevStorageInfoForFileList(firstStorageInfo.getStatus(), isFull, firstStorageInfo.getDiskName())
        }
        return null
    }

    /**
     * dayStart is today's midnight in milliseconds, and dayEnd = dayStart + 86,399,999, so the
     * range is inclusive. With dayStart = 1,000,000,000, a face at 1,086,399,999 counts but one at
     * 1,086,400,000 does not. Start timestamps are compared as raw numbers, so they must be in
     * milliseconds to match.
     */
    private fun countFacesToday(faces: ArrayList<FollowedPersonBean>): Int {
        if (faces.isEmpty()) return 0
        val dayStart = TPTimeUtils
            .ignoreTimeInADay(TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis)
            .run { timeInMillis }
        val dayEnd = dayStart + 24 * 3600 * 1000 - 1
        var visitorCount = 0
        val sz = faces.size
        for (i in 0 until sz) {
            val face = faces[i]
            val faceTime = face.getStartTimeStamp()
            if (faceTime in dayStart..dayEnd) visitorCount++
        }
        return visitorCount
    }

    /**
     * The event name is "<page>.<action>.<localized label>". Nothing is recorded when the page
     * name cannot be resolved, and devId is added only when deviceInfo is set.
     */
    fun trackVisitorClick(activity: CommonBaseActivity<*>, action: String) {
        val eventKey = DataRecordUtils.resolvePageName(activity) ?: return
        val params = HashMap<String, String>()
        deviceInfo?.let { params["devId"] = it.getProductType() }
        DataRecordUtils.trackEntranceClick(
            "$eventKey.$action.${BaseApplication.getInstance().getString(R.string.unread_view_more)}",
            activity,
            params,
        )
    }


    /**
     * Loads visitors from the cloud history using shareKey. On success it copies them, ordered by
     * date, into PlaybackDataCache.followedPersons and posts list state 2; any non-zero err posts
     * 1.
     */
    fun loadVisitorList(devInfo: DeviceCapabilities) {
        FaceVisitorRepository.loadVisitorsByPage(
            devInfo.getProductType(),
            devInfo.getChannelId(),
            false,
            devInfo.isSupportPeopleVisitFollow(),
            shareKey,
            object : ResponseHandler<String> {
                override fun onResponse(err: Int, json: String, errMsg: String) {
                    _listStateLiveData.value =
                        if (err == 0) {
                            PlaybackDataCache.followedPersons = FaceVisitorRepository.copyVisitorsByDate()
                            2
                        } else {
                            1
                        }
                }

                override fun onRequest() {
                    _listStateLiveData.value = 0
                }
            },
            "VisitorManager_cloudReqGetVisitorListFromHistory",
        )
    }

    /**
     * Cancels any earlier count request, then asks for the count of today's visitors, with today
     * formatted as yyyyMMdd in the GMT-based zone. Nothing is requested while deviceInfo is null.
     */
    fun loadVisitorCountAtDate() {
        VisitorContext.cancelJobs(listOf("VisitorManager_cloudReqGetVisitorCountAtDate"))
        val dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        deviceInfo?.let {
            FaceVisitorRepository.cloudReqGetVisitorCountAtDate(
                it.getProductType(),
                it.getChannelId(),
                dateFormat.format(TPTimeUtils.getCalendarInGMTByTimeZone().time),
                false,
                shareKey,
                object : ResponseHandler<String> {
                    override fun onResponse(err: Int, json: String, errMsg: String) {
                        if (err == 0) {
                            // The body must be a plain integer, since String.toInt throws
                            // NumberFormatException otherwise; on an error code the old count
                            // stays.
                            _countLiveData.value = json.toInt()
                        }
                    }

                    override fun onRequest() = Unit
                },
                "VisitorManager_cloudReqGetVisitorCountAtDate",
            )
        }
    }

    /**
     * Visitor mode reads the people-gallery status; otherwise it reads the face and visitor enable
     * flags from the device.
     */
    fun refreshFaceStatus(isVisitorMode: Boolean) {
        if (isVisitorMode) requestPeopleGallery() else requestFaceStatus()
    }

    /**
     * The two flags are independent, so both requests may run, or neither.
     */
    fun refreshStatuses(isCloudMode: Boolean, isDeviceMode: Boolean) {
        if (isCloudMode) {
            requestPeopleGallery()
        }
        if (isDeviceMode) {
            requestFaceStatus()
        }
    }

    /**
     * Without deviceInfo the request still goes out, with an empty product type and channel -1. On
     * success the two enable flags are read back from FaceVisitorRepository; on failure neither
     * LiveData changes.
     */
    fun requestFaceStatus() {
        VisitorContext.cancelJobs(listOf(DEV_REQ_GET_ENABLE_STATUS_KEY))

        FaceVisitorRepository.requestFaceGallery(
            deviceInfo?.getProductType() ?: "",
            deviceInfo?.getChannelId() ?: -1,
            channelId,
            DEV_REQ_GET_ENABLE_STATUS_KEY,
            object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0) {
                        _faceEnabledLiveData.value = FaceVisitorRepository.getFaceModeEnabled()
                        _visitEnabledLiveData.value = FaceVisitorRepository.getVisitorModeEnabled()
                    }
                }

                override fun onRequest() {
                }
            },
        )
    }

    /**
     * Cancels the cloud history list and both face-list jobs before starting one of them, so a
     * late answer from the other mode cannot overwrite the list.
     */
    fun refreshVisitorList(isVisitorMode: Boolean) {
        VisitorContext.cancelJobs(
            listOf(
                "VisitorManager_cloudReqGetVisitorListFromHistory",
                "VisitorManager_devReqGetAllFaceList",
                DEV_REQ_GET_ALL_FACE_LIST_KEY,
            )
        )
        deviceInfo?.let {
            if (isVisitorMode) {
                loadVisitorList(it)
            } else {
                requestFamilyFaces(it)
            }
        }
    }

    /**
     * Picks one of three sources for the latest day with captures. A capture-capable device in
     * capture mode asks the cloud for the last thirty days. A capture-capable device outside
     * capture mode asks the device for its latest date. Any other device asks for gallery detail.
     * The two device paths share devReqCallback.
     */
    fun requestCaptureCalendar() {
        VisitorContext.cancelJobs(listOf(DEV_REQ_GET_PEOPLE_GALLERY_LATEST_DAY_KEY))

        val devReqCallback = object : DevRequestCallback {
            override fun onDevResponse(result: DevResponse) {
                if (result.error == 0) {
                    // result.data is parsed as a yyyyMMdd day in the GMT-based zone. An error
                    // instead shows a toast and posts capture state 1.
                    latestTimestamp = TPTimeUtils.getUTCLongFromTimeString(
                        TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd"),
                        result.data
                    )
                    _captureStateLiveData.value = 2
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result.error))
                    _captureStateLiveData.value = 1
                }
            }

            override fun onRequest() {
                _captureStateLiveData.value = 0
            }
        }

        deviceInfo?.let {
            if (it.isSupportPeopleCapture()) {
                if (isCaptureMode) {
                    val dateFormat =
                        TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
                    // 2592000000 ms is 30 × 24 × 3600 × 1000, so the range runs from the day
                    // thirty days ago to today, both formatted yyyyMMdd.
                    PeopleRepository.fetchDateRange(
                        it.getProductType(),
                        it.getChannelId(),
                        dateFormat.format(System.currentTimeMillis() - 2592000000L),
                        dateFormat.format(System.currentTimeMillis()),
                        viewModelScope,
                        object : ResponseHandler<String> {
                            override fun onResponse(err: Int, json: String, errMsg: String) {
                                if (err == 0) {
                                    val response = TPGson.fromJson(
                                        json,
                                        GetHumanDetCalendarResponse::class.java
                                    )
                                    response?.let { resp ->
                                        latestTimestamp =
                                            if (resp.dateList.isNotEmpty()) {
                                                TPTimeUtils.getUTCLongFromTimeString(
                                                    TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd"),
                                                    resp.dateList.last()
                                                )
                                            } else {
                                                0
                                            }
                                        _captureStateLiveData.value = 2
                                    }
                                } else {
                                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                                    _captureStateLiveData.value = 1
                                }
                            }

                            override fun onRequest() {
                                _captureStateLiveData.value = 0
                            }
                        },
                    )
                } else {
                    PeopleRepository.fetchLatestDate(
                        it.getProductType(),
                        it.getChannelId(),
                        channelId,
                        DEV_REQ_GET_PEOPLE_GALLERY_LATEST_DAY_KEY,
                        devReqCallback,
                    )
                }
            } else {
                PeopleRepository.fetchGalleryDetail(
                    it.getProductType(),
                    it.getChannelId(),
                    channelId,
                    DEV_REQ_GET_PEOPLE_GALLERY_LATEST_DAY_KEY,
                    devReqCallback,
                )
            }
        }
    }

    /**
     * Empties the shared capture list first, so the card shows no stale rows while the reload
     * runs. Capture mode on a channel other than 1 loads the capture count from the cloud; every
     * other case asks the device.
     */
    fun reloadPeopleCapture(startTime: Long) {
        getPeopleCaptures().clear()
        deviceInfo?.let {
            if (isCaptureMode && this.channelId != 1) {
                loadPeopleCaptureCountOfDate(it.getProductType(), it.getChannelId(), startTime)
            } else {
                loadPictureCount(it.getProductType(), it.getChannelId(), startTime)
            }
        }
    }

    /**
     * On success countEnabled gets PeopleRepository.isFlag(). Like requestFaceStatus, the request
     * is sent with an empty product type and channel -1 when deviceInfo is null.
     */
    fun requestPeopleGallery() {
        VisitorContext.cancelJobs(listOf(DEV_REQ_GET_PEOPLE_GALLERY_STATUS_KEY))

        val callback = object : DevRequestCallback {
            override fun onDevResponse(result: DevResponse) {
                if (result.error == 0) {
                    _countEnabledLiveData.value = PeopleRepository.isFlag()
                }
            }

            override fun onRequest() {
            }
        }

        val devId = deviceInfo?.getProductType() ?: ""
        val ch = deviceInfo?.getChannelId() ?: -1

        // A device with people capture is sent triggerPeopleCapture; any other device uses
        // fetchPeopleGallery. Both share the callback and cancel key.
        if (deviceInfo?.isSupportPeopleCapture() == true) {
            PeopleRepository.triggerPeopleCapture(
                devId,
                ch,
                channelId,
                DEV_REQ_GET_PEOPLE_GALLERY_STATUS_KEY,
                callback
            )
        } else {
            PeopleRepository.fetchPeopleGallery(
                devId,
                ch,
                channelId,
                DEV_REQ_GET_PEOPLE_GALLERY_STATUS_KEY,
                callback,
            )
        }
    }

    /**
     * Lists gallery people for the single day that contains timestamp, with an empty attribute
     * filter. Both the cloud-style and tag-based job keys are cancelled first.
     */
    fun requestGalleryByDay(timestamp: Long) {
        VisitorContext.cancelJobs(
            listOf(
                "VisitorManager_devReqGetPeopleGalleryPeopleListByAttr",
                DEV_REQ_GET_PEOPLE_GALLERY_PEOPLE_LIST_BY_ATTR_KEY,
            )
        )

        deviceInfo?.let {
            val devId = it.getProductType()
            val ch = it.getChannelId()

            val condition = PeopleAttrCapabilityBean()
            // Both bounds are in seconds: midnight of the given day divided by 1000, and the
            // end-of-day millis from getEndTimeMillis for the same year, month and day divided by
            // 1000.
            val (startTime, endTime) = TPTimeUtils.ignoreTimeInADay(timestamp).let { calendar ->
                calendar.timeInMillis / 1000 to
                        TPTimeUtils.getEndTimeMillis(
                            calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH],
                            calendar[Calendar.DAY_OF_MONTH]
                        ) / 1000
            }

            PeopleRepository.fetchPeopleByAttributes(
                devId,
                ch,
                channelId,
                condition,
                startTime,
                endTime,
                DEV_REQ_GET_PEOPLE_GALLERY_PEOPLE_LIST_BY_ATTR_KEY,
                object : DevRequestCallback {
                    override fun onDevResponse(result: DevResponse) {
                        _listStateLiveData.value =
                            if (result.error == 0) {
                                // The count posted is the size of the copied gallery, which also
                                // replaces PlaybackDataCache.peopleGalleries before list state 2
                                // is posted.
                                val copyMap: ArrayList<PeopleGalleryBean> =
                                    PeopleRepository.getGalleryCopy()
                                _countLiveData.value = copyMap.size
                                PlaybackDataCache.peopleGalleries = copyMap
                                2
                            } else {
                                1
                            }
                    }

                    override fun onRequest() {
                        _listStateLiveData.value = 0
                    }
                },
            )
        }
    }

    /**
     * The parameter shadows the deviceInfo property, so every call here uses the argument.
     */
    fun requestFamilyFaces(deviceInfo: DeviceCapabilities) {
        // -1 is sent as the capacity when the device does not report a family face maximum.
        val faceCapacity =
            if (deviceInfo.isSupportFamilyFaceMaxNum()) deviceInfo.getFamilyFaceMaxNum() else -1
        FaceVisitorRepository.loadSortedVisitors(
            deviceInfo.getProductType(),
            deviceInfo.getChannelId(),
            channelId,
            faceCapacity,
            DEV_REQ_GET_ALL_FACE_LIST_KEY,
            object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0) {
                        // The sorted list is cached before the count is computed, because
                        // countFacesToday reads that cached list.
                        PlaybackDataCache.followedPersons = FaceVisitorRepository.sortVisitorsByStartTime()
                        _listStateLiveData.value = 2
                        _countLiveData.value =
                            countFacesToday(PlaybackDataCache.followedPersons)
                    } else {
                        _listStateLiveData.value = 1
                    }
                }

                override fun onRequest() {
                    _listStateLiveData.value = 0
                }
            },
        )
    }

    /**
     * Status 0 from the storage call enables capture; any other status shows its network error
     * message as a toast and disables capture. Nothing happens while deviceInfo is null.
     */
    fun requestStorageCheck() {
        deviceInfo?.let {
            deviceSettingService.setContrast(
                viewModelScope,
                it.getDevID(),
                it.getStorageType(),
                channelId,
                object : StatusListener {
                    override fun onFinish(status: Int) {
                        if (status == 0) {
                            _captureEnabledLiveData.value = true
                        } else {
                            updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(status))
                            _captureEnabledLiveData.value = false
                        }
                    }

                    override fun onLoading() {
                    }
                },
            )
        }
    }

    /**
     * Starts the thumbnail download for one face row. Rows are skipped when deviceId is unset or
     * pos is past the end of faceList. Capture mode downloads by path over HTTP; otherwise the
     * device photo is fetched by start time and path.
     */
    fun bindFaceItem(
        vh: BaseRecyclerViewHolder,
        adapter: FollowedPersonAdapter?,
        pos: Int,
        faceList: List<FollowedPersonBean>,
    ) {
        val devId = deviceId ?: return
        if (pos >= faceList.size) return

        // The tag is cleared before the request, then holds that row's request id, so the view
        // always carries the id made for its current position.
        vh.itemView.setTag(67108863, null)
        val response = if (isCaptureMode) {
            downloadCapturePicture(faceList[pos].getPath())
        } else {
            downloadPicture(
                devId,
                faceList[pos].getStartTimeStamp(),
                faceList[pos].getPath(),
            )
        }
        val reqId = response.reqId.toLong()
        vh.itemView.setTag(67108863, reqId)

        // A negative id posts DownloadBean2 with code 6 and returns before any cache load or
        // pending tracking.
        if (reqId < 0L) {
            _downloadBeanLiveData.value = DownloadBean2(reqId, 6, "")
            return
        }

        // A cached result is shown at once. Otherwise the id goes into the set that matches the
        // current mode, until a code-7 callback or releaseDownloads removes it.
        if (response.isExistInCache) {
            adapter?.loadImage(vh, response.cachePath)
        } else {
            if (isCaptureMode) {
                pendingCaptureReqIds.add(reqId)
            } else {
                pendingNormalReqIds.add(reqId)
            }
        }
    }

    /**
     * position must be a valid index into peopleList, as there is no size check here. The tag is
     * cleared before the deviceId check, so a null deviceId leaves the row's tag null.
     */
    fun bindPeopleGalleryItem(
        holder: RecyclerView.ViewHolder,
        adapter: PeopleGalleryAdapter?,
        position: Int,
        peopleList: List<PeopleGalleryBean>
    ) {
        var response: DownloadResponseBean? = null
        holder.itemView.setTag(67108863, null)

        val devId = deviceId ?: return
        // Only an item that is a people capture, while capture mode is on, goes through the HTTP
        // photo download. Every other item is fetched from the device by its cache key and
        // UTF-8-decoded path.
        if (peopleList[position].isPeopleCapture() && isCaptureMode) {
            response = TPDownloadManager.downloadPhoto(
                peopleList[position].getPath(),
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        errorCode: Int,
                        downloadCode: Int,
                        progress: Long,
                        filePath: String,
                        reqId: Long,
                    ) {
                        notifyDownloadStatusAsync(errorCode, filePath, reqId)
                    }
                },
            ) ?: DownloadResponseBean(-1)
            // The id is added to the pending set right after the call, before the cache and
            // negative-id checks below.
            pendingCaptureReqIds.add(response.reqId.toLong())
        } else {
            response = TPDownloadManager.downloadDevicePhotoFull(
                devId,
                streamType,
                channelId,
                peopleList[position].getCacheKey(),
                peopleList[position].getPath().decodeToUTF8(),
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        errorCode: Int,
                        downloadCode: Int,
                        progress: Long,
                        filePath: String,
                        reqId: Long,
                    ) {
                        notifyDownloadStatusAsync(errorCode, filePath, reqId)
                    }
                },
            ) ?: DownloadResponseBean(-1)
            pendingNormalReqIds.add(response.reqId.toLong())
        }

        val reqId: Long = response.reqId.toLong()
        holder.itemView.setTag(67108863, reqId)

        // A cached image loads only when the holder is a BaseRecyclerViewHolder; other holder
        // types are skipped.
        if (response.isExistInCache) {
            (holder as? BaseRecyclerViewHolder)?.let {
                adapter?.loadCachedImage(it, response.cachePath)
            }
        }

        // A negative id is reported through the download LiveData with code 6 and an empty path,
        // as in bindFaceItem.
        if (reqId < 0L) {
            val callback2 = _downloadBeanLiveData
            val downloadCode = 6
            val parameterString = ""
            callback2.value = DownloadBean2(reqId, downloadCode, parameterString)
        }
    }

    /**
     * A null manager result is replaced with DownloadResponseBean(-1); callbacks are forwarded to
     * notifyDownloadCallbackAsync.
     */
    private fun downloadPicture(devId: String, startTime: Long, filePath: String): DownloadResponseBean =
        TPDownloadManager.downloadDevicePhotoFull(
            devId,
            streamType,
            channelId,
            startTime,
            filePath,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    errorCode: Int,
                    downloadCode: Int,
                    progress: Long,
                    filePath: String,
                    reqId: Long,
                ) {
                    notifyDownloadCallbackAsync(errorCode, reqId, filePath)
                }
            },
        ) ?: DownloadResponseBean(-1)

    /**
     * Cancels pending downloads and keyed jobs when the view model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        releaseDownloads()
    }

    /**
     * Reloads deviceInfo from the stored id, stream and channel, using an empty id if setDevice
     * was never called. Unlike setDevice, it leaves shareKey unchanged.
     */
    fun loadDeviceInfo(): DeviceCapabilities? =
        deviceInfoService.getCloudStorageChannel(deviceId ?: "", streamType, channelId).also {
            deviceInfo = it
        }

    /**
     * Must run before the request and bind methods. It stores the identifiers used by the device
     * calls, resolves deviceInfo, and fetches shareKey only when that lookup succeeds.
     */
    fun setDevice(initDeviceId: String, initStreamType: Int, initChannelId: Int) {
        deviceId = initDeviceId
        streamType = initStreamType
        channelId = initChannelId
        val info = deviceInfoService.getCloudStorageChannel(
            initDeviceId,
            initStreamType,
            initChannelId
        )
        deviceInfo = info
        shareKey = info?.let {
            shareService.getShareLink(
                it.getProductType(),
                it.getChannelId(),
                false
            )
        }
    }

    /**
     * Device photo ids and capture ids are cancelled through separate manager calls, and then each
     * listed repository job key is cancelled.
     */
    fun releaseDownloads() {
        TPDownloadManager.cancelDevicePhotos(pendingNormalReqIds)
        TPDownloadManager.cancelHttpDownloads(pendingCaptureReqIds)

        VisitorContext.cancelJobs(
            listOf(
                DEV_REQ_GET_PEOPLE_GALLERY_STATUS_KEY,
                DEV_REQ_GET_ENABLE_STATUS_KEY,
                "VisitorManager_cloudReqGetVisitorListFromHistory",
                "VisitorManager_devReqGetAllFaceList",
                DEV_REQ_GET_ALL_FACE_LIST_KEY,
                "VisitorManager_cloudReqGetVisitorCountAtDate",
                "VisitorManager_devReqGetPeopleGalleryPeopleListByAttr",
                DEV_REQ_GET_PEOPLE_GALLERY_PEOPLE_LIST_BY_ATTR_KEY,
                DEV_REQ_GET_PEOPLE_GALLERY_LATEST_DAY_KEY,
                DEV_REQ_GET_PICTURE_LIST_BY_ATTR_KEY,
            )
        )
    }

    /**
     * Capture pictures are fetched by path alone, with no device, stream or channel. A null result
     * becomes DownloadResponseBean(-1).
     */
    private fun downloadCapturePicture(filePath: String): DownloadResponseBean {
        return TPDownloadManager.downloadPhoto(
            filePath,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    errorCode: Int,
                    downloadCode: Int,
                    progress: Long,
                    filePath: String,
                    reqId: Long,
                ) {
                    notifyDownloadCallbackAsync(errorCode, reqId, filePath)
                }
            },
        ) ?: DownloadResponseBean(-1)
    }

    /**
     * Today's capture count is requested first, with today formatted yyyyMMdd. The page of
     * captures is loaded only after that count succeeds and parses. A null parse posts list state
     * 1, and an error shows a toast as well.
     */
    fun loadPeopleCaptureCountOfDate(ipAddress: String, port: Int, startTime: Long) {
        val dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        PeopleRepository.fetchDateRecords(
            ipAddress,
            port,
            dateFormat.format(TPTimeUtils.getCalendarInGMTByTimeZone().time),
            viewModelScope,
            object : ResponseHandler<String> {
                override fun onResponse(err: Int, json: String, errMsg: String) {
                    if (err == 0) {
                        val response =
                            TPGson.fromJson(json, GetHumanDetCountOfDateResponse::class.java)
                        if (response != null) {
                            _countLiveData.value = response.count
                            // Chaining here keeps the count and the list from the same successful
                            // round.
                            loadPeopleCapturePageByAttr(ipAddress, port, startTime)
                        } else {
                            _listStateLiveData.value = 1
                        }
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                        _listStateLiveData.value = 1
                    }
                }

                override fun onRequest() {
                    _listStateLiveData.value = 0
                }
            },
        )
    }

    /**
     * Requests one page of captures with an empty attribute filter, cancelling any earlier list
     * job under the same key. Each item's start timestamp is checked before the list replaces the
     * cached captures.
     */
    private fun loadPeopleCapturePageByAttr(ipAddress: String, port: Int, startTime: Long) {
        VisitorContext.cancelJobs(listOf(DEV_REQ_GET_PICTURE_LIST_BY_ATTR_KEY))

        PeopleRepository.fetchFilteredPeople(
            ipAddress,
            port,
            -1L,
            -1L,
            5,
            PeopleRepository.toFilterMap(PeopleAttrCapabilityBean()),
            viewModelScope,
            DEV_REQ_GET_PICTURE_LIST_BY_ATTR_KEY,
            object : ResponseHandler<String> {
                override fun onResponse(err: Int, json: String, errMsg: String) {
                    if (err == 0) {
                        val res = TPGson.fromJson(json, GetHumanDetByPageResponse::class.java)
                        res?.humanDetectList?.forEach {
                            it.checkStartTimestamp()
                        }
                        if (res != null) {
                            PlaybackDataCache.peopleCaptures = res.humanDetectList
                            // The first capture's timestamp becomes latestTimestamp; an empty page
                            // falls back to startTime.
                            latestTimestamp = if (res.humanDetectList.isNotEmpty()) {
                                res.humanDetectList[0].captureTimestamp
                            } else {
                                startTime
                            }
                            _listStateLiveData.value = 2
                        } else {
                            _listStateLiveData.value = 1
                        }
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(err))
                        _listStateLiveData.value = 1
                    }
                }
            },
        )
    }

    /**
     * Asks the device for its latest capture date under its own cancel key, then always loads the
     * capture list on success.
     */
    fun loadPictureCount(ipAddress: String, port: Int, startTime: Long) {
        VisitorContext.cancelJobs(listOf(DEV_REQ_GET_PICTURE_LIST_COUNT_KEY))

        PeopleRepository.fetchLatestDate(
            ipAddress,
            port,
            channelId,
            DEV_REQ_GET_PICTURE_LIST_COUNT_KEY,
            object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0) {
                        val dateFormat =
                            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
                        // The count is the repository's current page value only when the device's
                        // latest yyyyMMdd date equals startTime's day in the same zone; any other
                        // day posts 0.
                        _countLiveData.value = dateFormat.format(startTime).let {
                            if (result.data == it) {
                                PeopleRepository.readCurrentPage()
                            } else {
                                0
                            }
                        }

                        loadPeopleCaptureList(ipAddress, port, startTime)
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result.error))
                        _listStateLiveData.value = 1
                    }
                }

                override fun onRequest() {
                    _listStateLiveData.value = 0
                }
            },
        )
    }

    /**
     * Shares its cancel key with loadPeopleCapturePageByAttr, so either loader cancels the other.
     * Each call sends the current time in milliseconds, as a decimal string, as a request
     * argument.
     */
    private fun loadPeopleCaptureList(ipAddress: String, port: Int, startTime: Long) {
        VisitorContext.cancelJobs(listOf(DEV_REQ_GET_PICTURE_LIST_BY_ATTR_KEY))
        PeopleRepository.fetchPictureList(
            ipAddress,
            port,
            channelId,
            5,
            System.currentTimeMillis().toString(),
            DEV_REQ_GET_PICTURE_LIST_BY_ATTR_KEY,
            object : DevRequestCallback {
                override fun onDevResponse(result: DevResponse) {
                    if (result.error == 0) {
                        val copyList = PeopleRepository.getCaptureListCopy()
                        PlaybackDataCache.peopleCaptures = copyList
                        // latestTimestamp comes from the first copied capture, or from startTime
                        // when the copy is empty.
                        latestTimestamp = if (copyList.isNotEmpty()) {
                            copyList[0].captureTimestamp
                        } else {
                            startTime
                        }
                        _listStateLiveData.value = 2
                    } else {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result.error))
                        _listStateLiveData.value = 1
                    }
                }

                override fun onRequest() = Unit
            },
        )
    }

    /**
     * Download callbacks are relaunched in viewModelScope's context, which runs on the main
     * dispatcher, so LiveData.value can be set. Codes 5 and 6 are posted with their path.
     */
    private fun notifyDownloadCallbackAsync(errorCode: Int, reqId: Long, filePath: String) {
        CoroutineScope(viewModelScope.coroutineContext).launch {
            when (errorCode) {
                5, 6 -> {
                    _downloadBeanLiveData.value = DownloadBean2(reqId, errorCode, filePath)
                }

                // Code 7 removes the id from the set chosen by the current isCaptureMode, not from
                // the set it was added to, and other codes are ignored.
                7 -> {
                    if (isCaptureMode) {
                        if (pendingCaptureReqIds.contains(reqId)) {
                            pendingCaptureReqIds.remove(reqId)
                        }
                    } else {
                        if (pendingNormalReqIds.contains(reqId)) {
                            pendingNormalReqIds.remove(reqId)
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Handles gallery-row downloads with the same rules as notifyDownloadCallbackAsync, taking its
     * arguments in a different order.
     */
    private fun notifyDownloadStatusAsync(errorCode: Int, filePath: String, reqId: Long) {
        CoroutineScope(viewModelScope.coroutineContext).launch {
            when (errorCode) {
                5, 6 -> {
                    _downloadBeanLiveData.value = DownloadBean2(reqId, errorCode, filePath)
                }

                7 -> {
                    if (isCaptureMode) {
                        if (pendingCaptureReqIds.contains(reqId)) {
                            pendingCaptureReqIds.remove(reqId)
                        }
                    } else {
                        if (pendingNormalReqIds.contains(reqId)) {
                            pendingNormalReqIds.remove(reqId)
                        }
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Each key is the class's simple name plus a suffix; a request cancels its previous job under
     * the same key before it starts.
     */
    companion object {
        private val tag = IntelligentInfoCardViewModel::class.java.simpleName

        private val DEV_REQ_GET_ALL_FACE_LIST_KEY =
            tag + "_devReqGetAllFaceList"
        private val DEV_REQ_GET_PEOPLE_GALLERY_PEOPLE_LIST_BY_ATTR_KEY =
            tag + "_devReqGetPeopleGalleryPeopleListByAttr"
        private val DEV_REQ_GET_PEOPLE_GALLERY_STATUS_KEY =
            tag + "_devReqGetPeopleGalleryStatus"
        private val DEV_REQ_GET_ENABLE_STATUS_KEY =
            tag + "_devReqGetEnableStatus"
        private val DEV_REQ_GET_PEOPLE_GALLERY_LATEST_DAY_KEY =
            tag + "_devReqGetPeopleGalleryLatestDay"
        private val DEV_REQ_GET_PICTURE_LIST_BY_ATTR_KEY =
            tag + "_devReqGetPictureListByAttr"
        private val DEV_REQ_GET_PICTURE_LIST_COUNT_KEY =
            tag + "_devReqGetPictureListCount"
    }
}

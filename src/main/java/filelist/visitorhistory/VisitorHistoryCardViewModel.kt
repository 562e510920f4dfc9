/*
 * Backs a visitor-history card: setDevice resolves the cloud-storage channel and share key, and
 * loadVisitorList and loadVisitorCount then query FaceVisitorRepository and publish integer
 * results through LiveData. Both loads return without doing anything until setDevice has found a
 * channel. bindThumbnail starts one photo download per row, stores its request id on the row view,
 * and keeps pending ids in downloadingIds. Download callbacks re-enter through viewModelScope,
 * where status 7 drops the id. cancelRequests, which also runs when the model is cleared, cancels
 * pending thumbnails and both named repository jobs.
 */
package filelist.visitorhistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.base.viewmodel.BaseViewModel2
import app.download.DownloadBean2
import app.follow.FollowedPersonAdapter
import com.melsaro.ipc.R.string as StringRes
import app.obrazo.FaceVisitorRepository
import app.obrazo.VisitorContext
import callbacks.ResponseHandler
import device2.DeviceCapabilities
import playback.cache.PlaybackDataCache

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.uifoundation.list.viewholder.BaseRecyclerViewHolder
import com.jaltatia.util.TPTimeUtils

import java.text.DateFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class VisitorHistoryCardViewModel : BaseViewModel2() {

    companion object {
        private val TAG = VisitorHistoryCardViewModel::class.java.simpleName
    }

    private var device: DeviceCapabilities? = null
    private var deviceKey: String? = null
    private var deviceId: String? = null

    private var channelId = -1

    /**
     * Ids of thumbnails still downloading: bindThumbnail adds them, a status-7 callback removes
     * them, and cancelRequests cancels them all at once; as a set, repeated ids collapse.
     */
    private val downloadingIds = HashSet<Long>()

    /**
     * Both services are resolved by router path when the model is built; the cast throws if a
     * route yields null or another type.
     */
    private val deviceInfoService = ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage
    private val shareService = ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService

    /**
     * List states: 0 request started, 1 any other code, 2 success, 3 response code -82423.
     */
    private var visitorListState = MutableLiveData<Int>()
    private var visitorCountState = MutableLiveData<Int>()

    val downloadStatus = MutableLiveData<DownloadBean2>()

    override fun onCleared() {
        super.onCleared()
        cancelRequests()
    }

    /**
     * Thumbnail cancellation is skipped before setDevice, since bindThumbnail adds no ids without
     * a deviceId; the job names must match the tags passed to the repository calls.
     */
    fun cancelRequests() {
        if (deviceId != null) {
            TPDownloadManager.cancelHttpAndPlaybackThumbs(downloadingIds)
        }
        VisitorContext.cancelJobs(
            listOf(
                "VisitorManager_cloudReqGetVisitorListFromHistory",
                "VisitorManager_cloudReqGetVisitorCountAtDate"
            )
        )
    }

    private fun launchDownloadCallback(
        status: Int,
        subStatus: Int,
        totalLen: Long,
        cachePath: String,
        reqId: Long,
        callback: DownloadCallbackWithID) {
        // Runs in viewModelScope's context, so downloadingIds and the caller's callback are
        // touched on the main dispatcher, and nothing runs once the model is cleared and that job
        // is cancelled; any other status is dropped.
        CoroutineScope(viewModelScope.coroutineContext).launch {
            // statuses 5 and 6 go on to the caller, 7 stops tracking the request
            when (status) {
                5,
                6 -> {
                    callback.onCallback(status, subStatus, totalLen, cachePath, reqId)
                }
                7 -> {
                    if (downloadingIds.contains(reqId)) {
                        downloadingIds.remove(reqId)
                    }
                }
            }
        }
    }

    /**
     * The channel lookup passes 0 as its third argument; if it returns null, device stays null and
     * the share key is built from "" and channel 0.
     */
    fun setDevice(deviceId: String, chId: Int) {
        this.deviceId = deviceId
        this.channelId = chId
        val channel = deviceInfoService.getCloudStorageChannel(deviceId, chId, 0)
        device = channel
        deviceKey = shareService.getShareLink(channel?.getProductType() ?: "", channel?.getChannelId() ?: 0, false)
    }

    fun getDevice(): DeviceCapabilities? {
        return device
    }

    fun getFollowedPersons(): ArrayList<FollowedPersonBean>? {
        return PlaybackDataCache.followedPersonsBackup
    }

    fun getVisitorListState(): LiveData<Int> {
        return visitorListState
    }

    fun getVisitorCountState(): LiveData<Int> {
        return visitorCountState
    }

    /**
     * False while no device has been resolved.
     */
    fun isPeopleVisitFollowSupported(): Boolean {
        device?.let {
            return it.isSupportPeopleVisitFollow()
        }
        return false
    }

    /**
     * Returns early when no page name resolves; otherwise the event key joins page, entry and id
     * with dots, and devId is sent only when a device is known.
     */
    fun reportVisitorHistory(activity: CommonBaseActivity<*>) {
        val instance = DataRecordUtils
        val pageName = instance.resolvePageName(activity) ?: return
        val params = HashMap<String, String>()
        device?.let {
            params["devId"] = it.getProductType()
        }
        val entryName = BaseApplication.getInstance().getString(StringRes.operandsVisitorHistory)
        val entryID = BaseApplication.getInstance().getString(StringRes.eventEntry)
        instance.trackEntranceClick(
            "$pageName.$entryName.$entryID",
            activity, params
        )
    }

    /**
     * Cancelling the previous list job first means only the latest request can update
     * visitorListState.
     */
    fun loadVisitorList() {
        VisitorContext.cancelJobs(listOf("VisitorManager_cloudReqGetVisitorListFromHistory"))
        val device = this.device ?: return
        FaceVisitorRepository.loadVisitorsByPage(
            device.getProductType(),
            device.getChannelId(),
            true,
            isPeopleVisitFollowSupported(),
            deviceKey,
            object : ResponseHandler<String> {
                override fun onRequest() {
                    visitorListState.value = 0
                }

                override fun onResponse(msg: Int, res: String, error: String) {
                    when (msg) {
                        -82423 -> {
                            visitorListState.value = 3
                        }
                        0 -> {
                            // back up face visitors
                            PlaybackDataCache.followedPersonsBackup = FaceVisitorRepository.copyVisitorsByPage()
                            // The backup saved above is what getFollowedPersons returns.
                            visitorListState.value = 2
                        }
                        else -> {
                            visitorListState.value = 1
                        }
                    }
                }
            },
            "VisitorManager_cloudReqGetVisitorListFromHistory"
        )
    }

    /**
     * Asks for today's count, with the date as an eight-digit year-month-day string from a
     * GMT-based formatter and calendar.
     */
    fun loadVisitorCount() {
        VisitorContext.cancelJobs(listOf("VisitorManager_cloudReqGetVisitorCountAtDate"))
        val device = this.device ?: return
        val sdf: DateFormat =
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyyMMdd")
        FaceVisitorRepository.cloudReqGetVisitorCountAtDate(
            device.getProductType(),
            device.getChannelId(),
            sdf.format(TPTimeUtils.getCalendarInGMTByTimeZone().time),
            true,
            deviceKey,
            object : ResponseHandler<String> {
                override fun onRequest() {}
                override fun onResponse(msg: Int, res: String, error: String) {
                    when (msg) {
                        0 -> {
                            // A non-numeric body throws NumberFormatException here; non-zero codes
                            // leave the count unchanged.
                            visitorCountState.value = Integer.parseInt(res)
                        }
                        else -> {}
                    }
                }
            },
            "VisitorManager_cloudReqGetVisitorCountAtDate",
            isPeopleVisitFollowSupported()
        )
    }

    fun bindThumbnail(holder: BaseRecyclerViewHolder, adapter: FollowedPersonAdapter?, position: Int, data: List<FollowedPersonBean>, callback: DownloadCallbackWithID) {
        // Rows with no device or an index past the list end get nothing; a negative position is
        // not checked.
        if (deviceId == null || position >= data.size) return
        // view tag key that holds the pending thumbnail request id
        holder.itemView.setTag(67108863, null)
        // The tag is cleared before the request, so a recycled row never keeps an older id while
        // this one is pending.
        val bean = TPDownloadManager.downloadPhoto(
            data[position].path,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    subStatus: Int,
                    totalLen: Long,
                    currentPath: String,
                    reqId: Long) {
                    launchDownloadCallback(status, subStatus, totalLen, currentPath, reqId, callback)
                }
            })
        // -1 when downloadPhoto returns no bean or no request id.
        val mReqId = bean?.reqId?.toLong() ?: -1L
        holder.itemView.setTag(67108863, mReqId)
        when {
            mReqId < 0 -> {
                // No usable request: posts status 6 with an empty path, e.g. a null bean gives id
                // -1 and status 6. setValue must run on the main thread.
                downloadStatus.setValue(
                    DownloadBean2(
                        mReqId,
                        6,
                        ""
                    )
                )
            }
            bean?.isExistInCache == true -> {
                // A cached image loads at once and is not tracked, since no download follows.
                adapter?.loadImage(holder, bean.cachePath);
            }
            else -> {
                // Tracked so cancelRequests can cancel it and the status-7 callback can drop it.
                downloadingIds.add(mReqId)
            }
        }
    }

}

/*
 * Holds the state for viewing call records. It loads and clears the ring history through
 * CallRecordManager, downloads record thumbnails through TPDownloadManager and opens record
 * details through a routed message service. loadDevice must run first: the load, clear and detail
 * calls read the device it sets and do nothing while it is null. Results reach observers through
 * three LiveData streams and the base class UI state. Job tags and thumbnail request ids are kept
 * so that onCleared can cancel whatever is still running.
 */
package callrecord.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import com.melsaro.ipc.R.string as StringRes
import app.obrazo.CallRecordManager
import app.obrazo.VisitorContext
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect
import com.jaltatia.storage.SPUtils
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.bean.CallRecordBean
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpshareexportmodule.ShareService
import device2.DeviceCapabilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CallRecordViewModel : BaseViewModel2() {
    companion object {
        val TAG = CallRecordViewModel::class.java.simpleName
    }

    /**
     * Set only by loadDevice; the mesh-guide check returns false while it is null.
     */
    var device: DeviceCapabilities? = null
        private set
    /**
     * Ids are added by downloadThumbnail and removed only on callback cmd 7; any id still here is
     * passed to the thumbnail cancel in onCleared.
     */
    private val pendingReqIds = HashSet<Long>()

    /**
     * Resolved through ARouter when the ViewModel is built; the cast throws if navigation returns
     * null or another type, so construction fails.
     */
    val shareService: ShareService =
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService

    private val deviceInfoService: DeviceInfoServiceForCloudStorage =
        ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage")
            .navigation() as DeviceInfoServiceForCloudStorage

    // 0: history list loaded, 1: history cleared
    private var refreshResult = MutableLiveData<Int>()

    /**
     * Set to true only when a load answers -82423, and reset to false each time a load request
     * starts.
     */
    private var emptyState = MutableLiveData<Boolean>()

    /**
     * Each cmd 5 or 6 callback posts one DownloadBean here; as with any LiveData, an observer that
     * attaches later sees only the latest one.
     */
    private val thumbnailStatus = MutableLiveData<DownloadBean>()

    override fun onCleared() {
        super.onCleared()
        TPDownloadManager.cancelHttpAndPlaybackThumbs(pendingReqIds)

        // These tags must match, character for character, the tags passed to loadHistoryPage and
        // clearAllHistory below, or those jobs are not cancelled.
        VisitorContext.cancelJobs(
            listOf(
                "VisitorManager_cloudReqGetRingHistoryList",
                "_cloudReqCleanAllRingHistoryList"
            )
        )
    }

    fun getCallRecords(): ArrayList<CallRecordBean> {
        return CallRecordManager.getRecordsCopy()
    }

    fun cleanAllRingHistory() {
        // Cancels jobs under this tag before issuing the new clear with the same tag.
        VisitorContext.cancelJobs(listOf("_cloudReqCleanAllRingHistoryList"))
        device?.let { device ->
            CallRecordManager.clearAllHistory(device.getProductType(), device.getChannelId(), "_cloudReqCleanAllRingHistoryList",
                object : ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState("")
                    }

                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        // Runs before the branch, so success and error both start with the same UI
                        // state update.
                        updateBaseUIState(null, true)
                        if (errorCode == 0) {
                            // The value 1 marks a clear, and observers tell it apart from the
                            // value 0 that a finished load posts.
                            refreshResult.value = 1
                            updateBaseUIState(null, false, BaseApplication.getInstance().getString(StringRes.clear_record_success))
                        } else {
                            updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                        }
                    }
                })
        }
    }

    fun loadRingHistory() {
        // Cancels jobs under the load tag before issuing the new load with that same tag.
        VisitorContext.cancelJobs(listOf("VisitorManager_cloudReqGetRingHistoryList"))
        device?.let {
            // The share link is fetched anew for each load and passed along with the request.
            val shareLink = shareService.getShareLink(it.getProductType(), it.getChannelId(), false)
            CallRecordManager.loadHistoryPage(
                it.getProductType(),
                it.getChannelId(),
                -1,
                -1,
                shareLink,
                "VisitorManager_cloudReqGetRingHistoryList",
                object : ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState("")
                        // Resetting here stops an earlier empty result from lingering while the
                        // reload runs.
                        emptyState.value = false
                    }

                    override fun onResponse(errorCode: Int, res: String, error: String) {
                        updateBaseUIState(null, true)
                        // Example: errorCode -82423 sets emptyState to true, shows no error
                        // message and leaves refreshResult unchanged; any code other than 0 and
                        // -82423 shows the network error message instead.
                        when (errorCode) {
                            0 -> {
                                refreshResult.value = 0
                            }
                            // no history to show
                            -82423 -> {
                                emptyState.value = true
                            }
                            else -> {
                                updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                            }
                        }
                    }
                })
        }
    }

    fun emptyStateData(): LiveData<Boolean> = emptyState

    fun refreshResultData(): LiveData<Int> = refreshResult

    fun thumbnailStatusData(): LiveData<DownloadBean> = thumbnailStatus

    /**
     * Starts the download and returns its response at once; results arrive later through the
     * callback, which passes them on through viewModelScope, so they stop being delivered once the
     * ViewModel is cleared.
     */
    fun downloadThumbnail(callRecordBean: CallRecordBean): DownloadResponseBean {
        val path: String = callRecordBean.getPath()
        // The !! throws if downloadPhoto returns null, so no id is registered in that case.
        val responseBean: DownloadResponseBean =
            TPDownloadManager.downloadPhoto(path, object : DownloadCallbackWithID {
                override fun onCallback(
                    cmd: Int,
                    status: Int,
                    jsonStrID: Long,
                    currentPath: String,
                    reqID: Long
                ) {
                    // Moves each callback onto the main thread, where setting LiveData.value is
                    // allowed.
                    viewModelScope.launch(Dispatchers.Main) {
                        // 5 carries the file path, 6 the fail reason, 7 drops the pending request
                        when (cmd) {
                            5 -> {
                                // For cmd 5, the bean's status field holds the cmd itself (5), its
                                // path is currentPath and failReason stays at its default of 0.
                                thumbnailStatus.value = DownloadBean(
                                    reqID,
                                    cmd,
                                    currentPath
                                )
                            }
                            6 -> {
                                // For cmd 6, status is 6, path is empty, and the callback's own
                                // status is stored as failReason.
                                thumbnailStatus.value = DownloadBean(
                                    reqID,
                                    6,
                                    "",
                                    status
                                )
                            }
                            7 -> {
                                // Ids that never get a cmd 7 stay in the set and are cancelled in
                                // onCleared.
                                if (pendingReqIds.contains(reqID)) {
                                    pendingReqIds.remove(reqID)
                                }
                            }
                        }
                    }
                }
            })!!
        // Stored as a Long to match the reqID passed to the callbacks. When this runs on the main
        // thread, the add happens before any callback coroutine does, because launch on
        // Dispatchers.Main posts the coroutine rather than running it in place.
        pendingReqIds.add(responseBean.reqId.toLong())
        return responseBean
    }

    fun shouldShowMeshCallGuide(context: Context): Boolean {
        val sp = "preview_mesh_call_record_show_guide"
        // Example: a null device makes device?.isSupportMeshCall() null, and null == true is
        // false, so no guide is shown; otherwise both mesh flags must be true and the stored flag
        // (default false) must still be unset.
        return device?.isSupportMeshCall() == true && device?.isSupportMeshCallTriggerByButton() == true
                && !SPUtils.getBoolean(context, sp, false)
    }

    fun openMessageDetail(activity: Activity, callRecordBean: CallRecordBean, position: Int, leftNumber: Int) {
        // Resolved again on each call; the cast throws if the route gives no MessageService.
        val messageService =
            ARouter.getInstance().build("/MessageManager/ServicePath").navigation()
                    as MessageService
        device?.let {
            // Passes position and leftNumber through unchanged, together with a selection bean
            // built from four of the device's fields.
            messageService.openCallRecord(
                activity,
                DeviceBeanForMessageSelect(
                    it.getProductType(),
                    it.getStorageType(),
                    it.getDeviceID(),
                    it.getDevID()
                ),
                callRecordBean,
                position,
                leftNumber
            )
        }
    }

    fun loadDevice(deviceID: String, channelID: Int) {
        // Replaces any earlier device; it does not load history, which is a separate call to
        // loadRingHistory.
        device = deviceInfoService.getCloudStorageChannel(deviceID, channelID, 0)
    }
}

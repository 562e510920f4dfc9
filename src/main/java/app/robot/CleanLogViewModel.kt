/*
 * Holds UI state for robot cleaning logs. It asks RobotManagerImpl to refresh the log, reads the
 * cached log and detail list back from it, and publishes them through LiveData along with request
 * states for the UI to observe. fetchCleanLog chains into fetchCleanLogDetails, so the summary is
 * published before the detail list. The detail chosen with selectLogDetailById is the one
 * downloadMap fetches a map and path for, and the result is stored in mapFrame and pathFrame. Task
 * ids of unfinished downloads are kept so onCleared can cancel them.
 */
package app.robot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.robot.manager.RobotManagerImpl
import com.jaltatia.media.common.MapFrameBean
import com.jaltatia.media.common.PathFrameBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogBean
import com.jaltatia.tprobotimplmodule.bean.RobotCleanLogDetailBean
import com.jaltatia.tprobotimplmodule.manager.RobotMapDownloadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CleanLogViewModel : RobotBaseViewModel() {

    companion object

    private val cleanLog = MutableLiveData<RobotCleanLogBean>()
    val cleanLogLiveData: LiveData<RobotCleanLogBean>
        get() = cleanLog

    private val cleanLogDetails = MutableLiveData<ArrayList<RobotCleanLogDetailBean>>()
    val cleanLogDetailsLiveData: LiveData<ArrayList<RobotCleanLogDetailBean>>
        get() = cleanLogDetails

    private val selectedLogDetail = MutableLiveData<RobotCleanLogDetailBean>()
    val selectedLogDetailLiveData: LiveData<RobotCleanLogDetailBean>
        get() = selectedLogDetail

    // Map download state: 0 requesting, 1 loaded, 2 failed, 3 error -600608
    private val downloadState = MutableLiveData<Int>()
    val downloadStateLiveData: LiveData<Int>
        get() = downloadState

    // Log request state: 0 requesting, 1 succeeded, 2 failed
    private val controlState = MutableLiveData<Int>()
    val controlStateLiveData: LiveData<Int>
        get() = controlState

    private val operationDone = MutableLiveData<Boolean>()
    val operationDoneLiveData: LiveData<Boolean>
        get() = operationDone

    /**
     * Set only by downloadMap's finish callback: the downloaded frames on success and null on any
     * error, so a failed download never leaves an older map in place.
     */
    var mapFrame: MapFrameBean? = null
    var pathFrame: PathFrameBean? = null

    /**
     * Ids of downloads that have started but not finished. An id is added after downloadFile
     * returns a non-negative value and removed in the finish callback, so onCleared only cancels
     * tasks that are still running.
     */
    private val pendingDownloadIds = HashSet<Long>()
    /**
     * Read once when the view model is constructed, so later capability changes are not picked up.
     */
    val maxLogDetailNum = RobotManagerImpl.queryCapability().maxLogDetailNum

    override fun onCleared() {
        super.onCleared()
        RobotManagerImpl.cancelDownloads(pendingDownloadIds)
    }

    /**
     * Sends deleteCleanLog with cleanHeight. On success it reloads the detail list with the
     * overlay shown and sets operationDone to true; on failure it shows the error text.
     */
    fun startCleanTask(cleanHeight: Int) {
        RobotManagerImpl.deleteCleanLog(viewModelScope, cleanHeight, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                // Ends the state set in onRequest before either branch, so the failure branch only
                // has to add the error message.
                updateBaseUIState(null, true, null)
                if (errorCode == 0) {
                    fetchCleanLogDetails(false, true)
                    operationDone.value = true
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(errorCode))
                }
            }

            override fun onRequest() {
                updateBaseUIState("", false, null)
            }
        })
    }

    /**
     * With showLoading false, a failure leaves controlState unchanged and nothing is reported.
     */
    fun fetchCleanLog(showLoading: Boolean = true) {
        RobotManagerImpl.requestCleanLog(viewModelScope, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                if (errorCode == 0) {
                    cleanLog.value = RobotManagerImpl.getCleanLog()
                    // Issues a second requestCleanLog. The final controlState of 1 or 2 for this
                    // chain is posted from there, not here.
                    fetchCleanLogDetails(showLoading, false)
                } else if (showLoading) {
                    controlState.postValue(2)
                }
            }

            override fun onRequest() {
                if (showLoading) {
                    controlState.postValue(0)
                }
            }
        })
    }

    /**
     * showLoading drives controlState and showOverlay drives the base UI state. They are
     * independent, so both, one or neither can be used.
     */
    fun fetchCleanLogDetails(showLoading: Boolean = true, showOverlay: Boolean = false) {
        RobotManagerImpl.requestCleanLog(viewModelScope, object : RobotControlCallback {
            override fun onFinish(errorCode: Int) {
                if (errorCode == 0) {
                    publishEnabledDetails()
                    if (showOverlay) updateBaseUIState(null, true, null)
                    if (showLoading) controlState.postValue(1)
                } else {
                    if (showOverlay) updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errorCode))
                    if (showLoading) controlState.postValue(2)
                }
            }

            override fun onRequest() {
                if (showOverlay) updateBaseUIState("", false, null)
            }
        })
    }

    fun downloadMap() {
        // With no selected detail, the file id is an empty string, which is still passed to
        // downloadFile.
        val fileId = selectedLogDetail.value?.fileID ?: ""
        // Declared before the call so the callback can read the id that downloadFile returns.
        var taskId = -1L
        taskId = RobotManagerImpl.downloadFile(fileId, object : RobotMapDownloadCallback {
            override fun onFinish(errorCode: Int, mapBean: MapFrameBean?, pathBean: PathFrameBean?) {
                // Switches to the main dispatcher because results are written through value, which
                // LiveData allows only on the main thread. The id is removed first so onCleared no
                // longer cancels a finished task.
                viewModelScope.launch(Dispatchers.Main) {
                    pendingDownloadIds.remove(taskId)
                    when (errorCode) {
                        0 -> {
                            mapFrame = mapBean
                            pathFrame = pathBean
                            downloadState.value = 1
                        }
                        -600608 -> {
                            mapFrame = null
                            pathFrame = null
                            downloadState.value = 3
                        }
                        else -> {
                            mapFrame = null
                            pathFrame = null
                            downloadState.value = 2
                        }
                    }
                }
            }

            override fun onRequest() {
                downloadState.value = 0
            }
        })
        // A negative id is not tracked, so onCleared has nothing to cancel for it.
        if (taskId >= 0L) pendingDownloadIds.add(taskId)
    }

    fun selectLogDetailById(logId: Int) {
        val emptyDetail = RobotCleanLogDetailBean()
        // fold keeps the last match: for logIDs 3, 5, 3 and logId 3 it yields the third entry.
        // With no match, the fresh empty bean is published rather than null.
        val result = RobotManagerImpl.getCleanLogDetailList().fold(emptyDetail) { acc, next ->
            if (next.logID == logId) next else acc
        }
        selectedLogDetail.value = result
    }

    /**
     * Keeps only details with isEnabled set and orders them newest first; start times 100, 300,
     * 200 become 300, 200, 100. Because it uses the value setter, callers must be on the main
     * thread.
     */
    fun publishEnabledDetails() {
        val enabledDetails = ArrayList<RobotCleanLogDetailBean>()
        RobotManagerImpl.getCleanLogDetailList().forEach { detail ->
            if (detail.isEnabled) enabledDetails.add(detail)
        }
        // Sorting is skipped for empty or single-item lists, which are already in order.
        if (enabledDetails.size > 1) {
            enabledDetails.sortByDescending { it.startTime }
        }
        cleanLogDetails.value = enabledDetails
    }
}

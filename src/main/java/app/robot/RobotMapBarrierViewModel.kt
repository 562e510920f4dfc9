/*
 * Drives a map barrier screen: a five-second countdown, choosing a barrier in the map's barrier
 * list, a barrier-type list with at most one type selected, barrier image download and feedback
 * upload. countdownTask reposts itself on a main-looper Handler, so the countdown methods only
 * change startTime and which post is pending. The download and upload callbacks switch to
 * Dispatchers.Main before touching LiveData or downloadingIds, and onCleared cancels the countdown
 * and unfinished downloads. The robot-state getters ask RobotManagerImpl on each access instead of
 * caching.
 */
package app.robot

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tprobotexportmodule.RobotControlCallback
import com.jaltatia.tprobotexportmodule.bean.RobotBasicStateBean
import com.jaltatia.tprobotimplmodule.bean.RobotBarrierTypeBean
import com.jaltatia.tprobotimplmodule.bean.RobotMapBarrierInfoBean
import com.jaltatia.tprobotimplmodule.manager.BarrierImageDownloadCallback
import app.res3.R
import app.robot.manager.RobotManagerImpl
import java.util.Arrays
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import robot.map.ObstacleType

class RobotMapBarrierViewModel : RobotBaseViewModel() {

    companion object

    /** 倒计时开始时间 */
    var startTime: Long = 0

    /**
     * Only values of 0 or more count as a selection in hasSelectedBarrier, so the default -3 means
     * none.
     */
    var selectedIndex = -3
    var barrierPosition = -1

    var barrierList = ArrayList<RobotMapBarrierInfoBean>()

    var barrierImage = ""

    /**
     * Task ids of downloads still running; onCleared passes them to
     * RobotManagerImpl.cancelDownloads.
     */
    private val downloadingIds = HashSet<Long>()

    /**
     * Bound to the main looper, so countdownTask runs on the main thread where setting
     * _countdown.value is allowed.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val _barrierTypes = MutableLiveData<ArrayList<RobotBarrierTypeBean>>()
    val barrierTypes: LiveData<ArrayList<RobotBarrierTypeBean>>
        get() = _barrierTypes

    private val _selectAll = MutableLiveData<Boolean>()
    val selectAll: LiveData<Boolean>
        get() = _selectAll

    private val _downloadResult = MutableLiveData<Int>()
    val downloadResult: LiveData<Int>
        get() = _downloadResult

    private val _countdown = MutableLiveData<Int>()
    val countdown: LiveData<Int>
        get() = _countdown

    private val _feedbackState = MutableLiveData<Int>()
    val feedbackState: LiveData<Int>
        get() = _feedbackState

    /**
     * Each run reschedules itself one second later, so only removeCallbacks with this Runnable
     * stops the chain.
     */
    private val countdownTask: Runnable = object : Runnable {
        override fun run() {
            val diff = System.currentTimeMillis() - startTime
            if (startTime == 0L || diff > 5000) {
                _countdown.value = -1
                mainHandler.removeCallbacks(this)
                return
            }
            // Remaining whole seconds, rounded: at diff 1200 ms this is round(3.8) = 4, at 4600 ms
            // round(0.4) = 0; past 5000 ms the branch above posts -1 instead.
            val sec = ((5000 - diff) / 1000f).roundToInt()
            _countdown.value = sec
            mainHandler.postDelayed(this, 1000)
        }
    }

    private var _currentBarrier= RobotMapBarrierInfoBean()

    var currentBarrier: RobotMapBarrierInfoBean
        get() = _currentBarrier
        set(value) {
            _currentBarrier=value
        }

    val isCleanFinished: Boolean
        get() = robotBasicState.isCleanFinish

    val isMapLocked: Boolean
        get() = RobotManagerImpl.isBarrierRecognitionOn()

    val robotBasicState: RobotBasicStateBean
        get() = RobotManagerImpl.basicState

    fun hasSelectedBarrier(): Boolean {
        return selectedIndex >= 0;
    }

    /**
     * 主状态为 2、6、8 时不可编辑
     */
    val isRobotReadyForEdit: Boolean
        get() {
            val mainState = robotBasicState.mainState
            return mainState != 2
                    && mainState != 6
                    && mainState != 8
        }

    /**
     * Does nothing before the first start or after resetCountdown; otherwise time spent stopped
     * still counts against the five seconds.
     */
    fun resumeCountdown() {
        if (startTime <= 0) return
        mainHandler.post(countdownTask)
    }

    fun startCountdown() {
        // The post runs almost at once, so the first emitted value is 5 rather than coming a
        // second later.
        startTime = System.currentTimeMillis()
        mainHandler.post(countdownTask)
    }

    fun stopCountdownTask() {
        mainHandler.removeCallbacks(countdownTask)
    }

    fun resetCountdown() {
        startTime = 0
        stopCountdownTask()
    }

    fun loadBarrierTypes() {
        val barrierTypePairList = ArrayList<RobotBarrierTypeBean>().apply { clear() }
        ObstacleType.values().forEach {
            barrierTypePairList.add(RobotBarrierTypeBean(false, it))
        }
        _barrierTypes.value = barrierTypePairList
    }

    override fun onCleared() {
        super.onCleared()
        stopCountdownTask()
        RobotManagerImpl.cancelDownloads(downloadingIds)
    }

    fun reqDownloadBarrierImage(barrierID: String) {
        var taskID = -1L
        taskID = RobotManagerImpl.downloadBarrierImage(
            viewModelScope, barrierID, object : BarrierImageDownloadCallback {
                override fun onRequest() {
                    barrierImage = ""
                }

                override fun onFinish(errCode: Int, path: String?) {
                    // Dispatchers.Main queues this block behind the current main-thread work, so
                    // when reqDownloadBarrierImage runs on the main thread the block reads the
                    // taskID assigned below, not -1, and removes it after it was added.
                    viewModelScope.launch(Dispatchers.Main) {
                        downloadingIds.remove(taskID)
                        if (errCode == 0) {
                            // A success without a path still reports 1 but leaves barrierImage
                            // unchanged.
                            if (path != null) {
                                barrierImage = path
                            }
                            _downloadResult.value = 1
                        } else {
                            barrierImage = ""
                            _downloadResult.value = 0
                        }
                    }
                }
            })
        if (taskID >= 0) {
            downloadingIds.add(taskID)
        }
    }

    fun reqSaveBarrier(type: Int, value: Int) {
        RobotManagerImpl.setMapCleanParam(viewModelScope, type, value, object : RobotControlCallback {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(errCode: Int) {
                updateBaseUIState(dismissLoading = true)
                if (errCode == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.instance().getString(R.string.robot_map_mode_saved))
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }
        })
    }

    /**
     * The barrier is found in the old list by fileID before reloading, then matched in the new
     * list by barrierID and location contents via Arrays.equals. If either search fails,
     * barrierPosition becomes 0, even when the reloaded list is empty.
     */
    fun selectBarrierByFileId(fileID: String) {
        val barrier = barrierList.find { it.fileID == fileID }
        barrierList = ArrayList(RobotManagerImpl.getMapBarrierInfoList())
        var selectIndex = 0
        if (barrier != null) {
            selectIndex = barrierList.indexOfFirst { it.barrierID == barrier.barrierID && Arrays.equals(it.location, barrier.location) }
            if (selectIndex !in barrierList.indices) {
                selectIndex = 0
            }
        }
        barrierPosition = selectIndex
    }

    /**
     * The entry whose code equals type gets isSelected and every other entry false, so isSelected
     * false clears all. An unset list yields an empty one, and selectAll is set first, so its
     * observers run before those of barrierTypes.
     */
    fun updateBarrierTypeSelection(type: Int, isSelected: Boolean) {
        val barrierTypePairList = ArrayList<RobotBarrierTypeBean>().apply { clear() }
        _barrierTypes.value?.forEach {
            barrierTypePairList.add(RobotBarrierTypeBean(if (type == it.barrierType.code) isSelected else false, it.barrierType))
        }
        _selectAll.value = isSelected
        _barrierTypes.value = barrierTypePairList
    }

    fun reqUploadFeedback(feedbackType: Int, imagePath: String) {
        // feedbackState is 1 while the request starts, then 2 on success or 3 on failure; onFinish
        // moves to Dispatchers.Main before changing LiveData.
        RobotManagerImpl.uploadBarrierImage(feedbackType, imagePath, object : RobotControlCallback {
            override fun onRequest() {
                setFeedbackState(1)
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(errCode: Int) {
                viewModelScope.launch(Dispatchers.Main) {
                    updateBaseUIState(dismissLoading = true)
                    if (errCode == 0) {
                        setFeedbackState(2)
                    } else {
                        setFeedbackState(3)
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                    }
                }
            }
        })
    }

    fun setFeedbackState(state: Int) {
        _feedbackState.value = state
    }
}

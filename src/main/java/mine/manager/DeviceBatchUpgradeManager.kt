/*
 * Runs one device-setting task per device as coroutines on its own thread pool, and publishes
 * per-device and overall progress through LiveData. Calls must go in this order: start, then
 * addDevices, then startUpgrade. start resets everything, builds a fresh scope and sets READY, and
 * addDevices and startUpgrade do nothing unless state is READY. Listener callbacks from
 * setRecordLimit change the shared UpgradeDeviceInfo entries in deviceList. checkCompletion then
 * republishes the list and sets COMPLETE once no entry is unfinished.
 */
package mine.manager

import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.log.TPLog
import com.jaltatia.thread.TPThreadUtils
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import app.device.callback.TaskListener
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * DESC : DeviceBatchUpgradeManager 批量升级控制器，采用协程模式
 */
object DeviceBatchUpgradeManager {
    var scope: CoroutineScope? = null

    /**
     * The setter notifies stateData observers before it assigns the field, so an observer that
     * reads state during that notification still sees the previous value.
     */
    var state = UpgradeState.INVALID
        set(value) {
            mutableStateData.value = value
            field = value
        }

    val deviceList = ArrayList<UpgradeDeviceInfo>()
    /**
     * Holds each coroutine launched by startUpgrade so that reset can cancel them.
     */
    private val jobs = mutableListOf<Job>()

    /**
     * The router lookup runs lazily, on the first setRecordLimit call; the cast throws if
     * navigation returns anything other than a DeviceSettingService.
     */
    private val serviceLazy: Lazy<DeviceSettingService> = lazy {
        ARouter.getInstance()
            .build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService
    }
    private val deviceSettingService get() = serviceLazy.value

    private val mutableDeviceListData = MutableLiveData<ArrayList<UpgradeDeviceInfo>>()
    val deviceListData: LiveData<ArrayList<UpgradeDeviceInfo>> get() = mutableDeviceListData

    private val mutableStateData = MutableLiveData<UpgradeState>()
    val stateData: LiveData<UpgradeState> get() = mutableStateData


    private const val TAG = "DeviceBatchUpgradeManager"

    /**
     * Cancels the device coroutines and empties the list, but leaves the scope alone; start
     * replaces the scope.
     */
    fun reset() {
        if (jobs.isNotEmpty()) {
            jobs.forEach {
                it.cancel()
            }
            jobs.clear()
        }
        deviceList.clear()
        state = UpgradeState.INVALID
    }

    fun start(maxThreadSize: Int = 1) {
        reset()
        // Values of zero or less fall back to one thread, so start(0) and start(-3) both build a
        // single-thread pool.
        val threadSize = if (maxThreadSize > 0) maxThreadSize else 1
        // Cancels the previous scope and, when its dispatcher is an ExecutorCoroutineDispatcher,
        // closes it so the old pool's threads are released.
        scope?.let { old ->
            old.cancel()
            (old.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
        }
        // threadSize is passed twice, with an unbounded queue; the SupervisorJob stops one failing
        // device coroutine from cancelling its siblings.
        scope = CoroutineScope(
            TPThreadUtils.createDispatcherByThreadPool(
                threadSize,
                threadSize,
                0L,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(),
                DeviceBatchUpgradeManager::class.java.simpleName
            ) + SupervisorJob()
        )
        state = UpgradeState.READY
    }

    /**
     * postValue can be called from any thread. The scan stops at the first entry whose
     * isFinished() is false; with an empty list, state would be set to COMPLETE.
     */
    private fun checkCompletion() {
        mutableDeviceListData.postValue(deviceList)
        var allComplete = true
        run {
            deviceList.forEach {
                if (!it.isFinished()) {
                    allComplete = false
                    return@run
                }
            }
        }
        if (allComplete) {
            state = UpgradeState.COMPLETE
        }
    }

    /**
     * Every added entry is reset to INIT with progress 0; duplicates are not filtered out.
     */
    fun addDevices(deviceInfos: List<UpgradeDeviceInfo>) {
        if (state != UpgradeState.READY) return
        deviceInfos.forEach {
            it.status = DeviceUpgradeStatus.INIT
            it.progress = 0
        }
        deviceList.addAll(deviceInfos)
    }

    fun startUpgrade() {
        // Because state moves to RUNNING at once, a second call is a no-op.
        if (state != UpgradeState.READY) return
        state = UpgradeState.RUNNING
        deviceList.forEach {
            // If scope is null, launch is skipped and no job is recorded.
            scope?.launch {
                // child job of the launched coroutine, so cancelling the launched job also cancels this block
                runBlocking(Job(coroutineContext[Job])) {
                    withContext(Dispatchers.Main) { it.status = DeviceUpgradeStatus.UPGRADING }
                    // The runBlocking scope is passed as this, so coroutines the service launches
                    // in it keep the pool thread blocked until they finish.
                    deviceSettingService.setRecordLimit(
                        this, it.devID, it.channelID,
                        it.listType, false, object : TaskListener {
                            override fun onLoading() {
                            }

                            override fun onSuccess() {
                                TPLog.d(TAG, "onSuccess: ${it.name}")
                                // Both SUCCESS and FAIL set progress to 100, so a finished entry
                                // always shows full progress.
                                it.status = DeviceUpgradeStatus.SUCCESS
                                it.progress = 100
                                checkCompletion()
                            }

                            override fun onError(error: Int) {
                                TPLog.d(TAG, "onFail: ${it.name}, error = $error")
                                it.status = DeviceUpgradeStatus.FAIL
                                it.progress = 100
                                it.errorCode = error
                                checkCompletion()
                            }

                            override fun onCancel() {
                            }

                            override fun onProgress(taskState: Int, progress: Int) {
                                TPLog.d(
                                    TAG,
                                    "onProgressUpdate: ${it.name}, status = $taskState, progress = $progress"
                                )
                                // Only reports with taskState 113 update progress, and values are
                                // capped: a report of 130 stores 100.
                                if (taskState == 113) {
                                    it.progress = min(progress, 100)
                                    checkCompletion()
                                }
                            }
                        })
                }
            }?.let { job -> jobs.add(job) }
        }
    }
}

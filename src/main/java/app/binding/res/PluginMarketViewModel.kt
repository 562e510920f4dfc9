/*
 * Drives the plug-in market screen for one device: it loads storage, plug-in counts and the
 * plug-in list from the device, downloads plug-in packages, and runs install, update and uninstall
 * actions while tracking their progress. Results and failures reach the UI only through LiveData,
 * with errors carried as (code, request type, extra). Loading is a chain of callbacks: storage
 * info, then the plug-in counts, then can-update pages and not-installed pages of up to ten
 * indices each, then the full list split by install status. An install or update stores its target
 * in shared fields, and a main-thread Handler then polls action progress once a second, may count
 * down a device-given wait time, and finally re-reads the plug-in's status until it shows the
 * action done.
 */
package app.binding.res

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.download.DownloadManager
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.gson.TPGson
import com.jaltatia.log.TPLog
import com.jaltatia.phone.system.TPAppsUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.toDoubleSafe
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tppluginmarketexport.bean.OperateResultBean
import com.jaltatia.tppluginmarketexport.bean.PluginInfoBean
import com.jaltatia.tppluginmarketexport.bean.PluginInfoCanUpdate
import com.jaltatia.tppluginmarketexport.bean.PluginInfoStatus
import com.jaltatia.tppluginmarketexport.bean.PluginNumBean
import com.jaltatia.tppluginmarketexport.bean.PluginStatusBean
import com.jaltatia.tppluginmarketexport.bean.PluginStorageBean
import com.jaltatia.tppluginmarketexport.bean.protocolBean.OperateResp
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginInfo
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginListLocalResp
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginLocalReq
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginStatusResp
import com.jaltatia.tppluginmarketexport.bean.protocolBean.PluginStorageResp
import plugin.PluginOperation
import plugin.PluginRequestType
import plugin.request.PluginRequester
import java.io.File

class PluginMarketViewModel : BaseViewModel2() {

    /**
     * Last progress value seen while polling; only a change to it refreshes lastChangeTime for the
     * 20-second stall check.
     */
    private var lastProgress = 0
    /**
     * Time in ms of the last progress change, seeded by resetActionState so the stall timer starts
     * when the action starts.
     */
    private var lastChangeTime: Long = 0
    /**
     * Device-given wait after an install or update, in ms (waitTime seconds × 1000); zero means
     * there is no countdown phase.
     */
    private var totalWaitTime: Long = 0
    /**
     * Countdown left in ms; waitTask lowers it by 1000 per tick, and startWait ends the wait once
     * it is zero or below.
     */
    private var remainingWaitTime: Long = 0
    /**
     * Consecutive progress-poll failures with code -20002; reset to 0 on every successful poll.
     */
    private var retryCount = 0
    /**
     * Bound to the main looper, so the delayed tasks run on the main thread, where LiveData.value
     * may be set.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Target of the action in progress, written by resetActionState and read by the delayed tasks,
     * so only one action is tracked at a time.
     */
    private var pluginId: String = ""
    private var deviceId: String = ""
    private var childIndex = -1
    private var actionType = PluginOperation.IDLE
    /**
     * Counts from the device's plug-in profile; canUpdateNum and notInstallNum bound the paged
     * requests.
     */
    private var pluginNum: PluginNumBean = PluginNumBean()
    private val pluginStorage: MutableLiveData<PluginStorageBean> = MutableLiveData()
    /** Failures: (error code, the request that failed, its extra: the plug-in id of a failed update). */
    val errorLiveData: MutableLiveData<Triple<Int, PluginRequestType, Any>> = MutableLiveData()
    private val installedPlugins: MutableLiveData<List<PluginInfoBean>> = MutableLiveData()
    private val uninstalledPlugins: MutableLiveData<List<PluginInfoBean>> = MutableLiveData()
    private val tabState: MutableLiveData<DetailedInstallState> = MutableLiveData()
    /**
     * Step events for the UI; the second value depends on the message: a PluginOperation, a
     * progress percent, a wait time in ms, or the update-check result.
     */
    private val taskStatus: MutableLiveData<Pair<HandlerMessage, Any>> = MutableLiveData()
    /**
     * Download outcome paired with the plug-in it concerns.
     */
    private val downloadTaskStatus: MutableLiveData<Pair<DownloadState, PluginInfoBean>> = MutableLiveData()

    companion object {
        private val TAG = PluginMarketViewModel::class.java.simpleName
    }

    /**
     * These getters and the get...LiveData functions below hand out the same backing objects as
     * read-only LiveData.
     */
    val installedLiveData: LiveData<List<PluginInfoBean>> get() = installedPlugins
    val notInstalledLiveData: LiveData<List<PluginInfoBean>> get() = uninstalledPlugins
    val tabStatusLiveData: LiveData<DetailedInstallState> get() = tabState
    val storageLiveData: LiveData<PluginStorageBean> get() = pluginStorage
    val eventLiveData: LiveData<Pair<HandlerMessage, Any>> get() = taskStatus
    val downloadLiveData: LiveData<Pair<DownloadState, PluginInfoBean>> get() = downloadTaskStatus

    /** Unpacks the plug-in pages' base package (assets/dist.zip) once per app version. */
    fun init(context: Context) = initBasePack(context)

    fun setFilterType(tab: InstallStatus) = updateTabStatus(tab)

    fun setPluginVersionSaved(context: Context, pluginUUID: String, saved: Boolean) = saveVersionFlag(context, pluginUUID, saved)

    /**
     * Polls the device once for the stored action's progress and picks the next step: it fails the
     * action after 20 s without a progress change, schedules another poll in 1 s while progress is
     * below 100, and at 100 moves on, straight to the status re-read when there is no wait time,
     * otherwise to the countdown.
     */
    private fun checkPluginActionStatus() {
        PluginRequester.sendPluginAction(pluginId, actionType.label, deviceId, childIndex, {
            val pluginActionResp = TPGson.fromJson(it, PluginStatusResp::class.java)
            // A response that does not parse yields a default bean rather than null.
            val pluginActionRespBean = pluginActionResp?.transTo() ?: PluginStatusBean()
            val currentProgress = pluginActionRespBean.progress
            TPLog.d(TAG, "checkPluginActionStatus, progress: $currentProgress")
            retryCount = 0
            val now = System.currentTimeMillis()
            TPLog.d(
                TAG,
                "checkPluginActionStatus, now: $now, lastChangeTime: $lastChangeTime, MAX_WAIT_TIME: 20000"
            )

            // The stall check is tested first, so a stalled action fails even if this poll reports
            // 100; for example, lastChangeTime 21 s ago ends loading with the message for -40108.
            when {
                // progress has not changed for too long
                now - lastChangeTime > 20000L -> {
                    finishLoading(errorMsg = TPNetworkContext.getErrorMessage(-40108))
                }

                currentProgress < 100 -> {
                    TPLog.d(TAG, "checkPluginActionStatus, lastChangeTime: $lastChangeTime")
                    // The timer only restarts on a change: progress stuck at 40 for about 20 polls
                    // of 1 s each trips the stall branch.
                    if (lastProgress != currentProgress) {
                        lastProgress = currentProgress
                        lastChangeTime = System.currentTimeMillis()
                    }
                    // Only updates report download progress to the UI; installs are polled without
                    // progress events.
                    if (actionType == PluginOperation.UPDATE) {
                        taskStatus.value =
                            Pair(HandlerMessage.HANDLE_UPDATE_DOWNLOAD_PROGRESS, currentProgress)
                    }
                    handler.postDelayed(checkStatusTask, 1000)
                }

                // Progress 100 and no wait: step one is reported, then the plug-in's own status is
                // read until checkInstallStep sees the result.
                totalWaitTime == 0L -> {
                    taskStatus.value = Pair(HandlerMessage.HANDLE_ACTION_STEP_ONE_SUC, actionType)
                    requestViewPluginStatus(deviceId, childIndex, pluginId)
                }

                else -> {
                    // Progress 100 with a wait: the countdown is shown from 0 percent and runs
                    // over the whole totalWaitTime.
                    taskStatus.value = Pair(HandlerMessage.HANDLE_UPDATE_PROGRESS, 0)
                    remainingWaitTime = totalWaitTime
                    startWait()
                }
            }
        }, {
            // retryCount is checked before it is raised, so code -20002 is retried for counts 0 to
            // 3, four times in a row, and the fifth consecutive failure ends loading; any other
            // code fails at once.
            if (retryCount <= 3 && it == -20002) {
                retryCount++
                handler.postDelayed(checkStatusTask, 1000)
            } else {
                finishLoading(hideLoading = true)
                errorLiveData.value = Triple(it, PluginRequestType.OTHERS, "")
            }
        })
    }

    /**
     * State is reset before the first poll so progress, retries or stall time from an earlier
     * action don't carry over; totalWaitTime must already hold this action's wait, because the
     * 100-percent branch reads it.
     */
    fun startAction(pluginId: String, deviceId: String, childIndex: Int, actionType: PluginOperation) {
        resetActionState(pluginId, deviceId, childIndex, actionType)
        checkPluginActionStatus()
    }

    /**
     * Asks the device for the plug-in's details and posts HANDLE_CHECK_NEW_VER with (pluginId,
     * lastVersion, version) when a newer version exists, else with false.
     */
    fun checkPluginUpdate(pluginId: String, devId: String, childIndex: Int) {
        TPLog.d(TAG, "checkPluginUpdate, pluginId: $pluginId")
        PluginRequester.sendPluginIdAt4(pluginId, devId, childIndex, {
            finishLoading(hideLoading = true)
            // The response is a map keyed by plug-in id; the entry is serialized again and parsed
            // as PluginInfo before conversion.
            val pluginViewRespJson = TPGson.fromJson(it, HashMap::class.java)
            val pluginViewPluginBean = pluginViewRespJson?.get(pluginId).let { element ->
                TPGson.fromJson(TPGson.toJson(element), PluginInfo::class.java)?.transTo()
            }
            // Nothing is posted when the entry cannot be converted.
            pluginViewPluginBean?.let { info ->
                if (info.canUpdate == PluginInfoCanUpdate.CAN_UPDATE) {
                    val lastVersion = info.lastVersion
                    val version = info.version
                    taskStatus.value = Pair(HandlerMessage.HANDLE_CHECK_NEW_VER, Triple(pluginId, lastVersion, version))
                } else {
                    taskStatus.value = Pair(HandlerMessage.HANDLE_CHECK_NEW_VER, false)
                }
            }
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.REQ_PLUGIN_UPDATE_CHECK, "")
        })
    }

    fun initBasePack(context: Context) {
        TPLog.d(TAG, "doInitBasePack")
        val pluginPath = "${context.filesDir.absolutePath}${File.separator}pluginMarket${File.separator}dist"
        // The stored code defaults to 0, so a first run always unpacks; stored 0 against a current
        // code of 57 unpacks, equal codes skip.
        if (SPUtils.getInt(context, "app_ver", 0) < TPAppsUtils.getAppVersionCode(context)) {
            // The old pages are removed first so files dropped from the new package do not remain.
            if (File(pluginPath).exists()) {
                TPFileUtils.deleteDirectory(pluginPath)
            }
            // Copies the asset to filesDir/pluginMarket/dist.zip, the same path as zipPath below.
            TPFileUtils.writeAssetsToNativeFile(context, "dist.zip", "dist.zip", "pluginMarket", context.filesDir.absolutePath)
            val zipPath = "${pluginPath}.zip"
            TPFileUtils.unZip(zipPath, pluginPath)
            File(zipPath).delete()
            // The version is stored last, so an unpack cut short is repeated on the next call.
            SPUtils.putInt(context, "app_ver", TPAppsUtils.getAppVersionCode(context))
        }
    }

    /**
     * Downloads a plug-in's zip to baseFileDir/pluginMarket/<pluginUUID>.zip and posts
     * DOWNLOAD_SUC or DOWNLOAD_FAIL for it.
     */
    fun downloadPlugin(context: Context, baseFileDir: String, pluginInfo: PluginInfoBean, sourceDownloadType: Int, apiUrl: String?, stok: String?) {
        // 1: download straight from the device
        val downloadUrl = if (sourceDownloadType == 1) {
            "http://$apiUrl/stok=$stok${Uri.decode(pluginInfo.localWebZipUrl)}"
        } else {
            Uri.decode(pluginInfo.webZipUrl)
        }
        // The stok value is masked in the log.
        TPLog.d(TAG, "Downloading plugin, its downloadUrl is: ${downloadUrl?.replace("/stok=$stok", "/stok=***")}")
        // An empty URL fails at once, before the download manager is started.
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadTaskStatus.value = Pair(DownloadState.DOWNLOAD_FAIL, pluginInfo)
            finishLoading(hideLoading = true)
            return
        }
        val downloadManager = DownloadManager.getInstance(context)
        // Only the finish and error callbacks change state; error also ends loading, while finish
        // leaves that to the observer of the success state.
        val downloadManagerListener: DownloadManager.DownloadListener =
            object : DownloadManager.DownloadListener {
                override fun onTaskPause(taskId: Long) {
                    TPLog.d(TAG, "---taskPause ：$taskId")
                }

                override fun onTaskWaiting(taskId: Long) {
                    TPLog.d(TAG, "---taskWait" + (downloadManager.getDownloadTask(taskId)?.downloadState ?: " can not find task with id."))
                }

                override fun onTaskStopping(taskId: Long) {
                    TPLog.d(TAG, "---taskStopping $taskId")
                }

                override fun onTaskStart(taskId: Long, startPosition: Int) {
                    TPLog.d(TAG, "---taskStart : $taskId $startPosition")
                }

                override fun onTaskFinish(taskId: Long) {
                    TPLog.d(TAG, "---taskFinish")
                    downloadTaskStatus.value = Pair(DownloadState.DOWNLOAD_SUC, pluginInfo)
                }

                override fun onTaskError(taskId: Long, errorCode: Int) {
                    TPLog.d(TAG, "---taskError: $taskId $errorCode")
                    downloadTaskStatus.value = Pair(DownloadState.DOWNLOAD_FAIL, pluginInfo)
                    finishLoading(hideLoading = true)
                }

                override fun onProgressUpdate(taskId: Long, progress: Int) {
                    TPLog.d(TAG, "----taskProgress: $taskId $progress")
                }
            }
        downloadManager.start()
        TPLog.d(TAG, "Downloading plugin, its UUID is: " + pluginInfo.pluginUUID)
        try {
            val pluginDir = File("$baseFileDir${File.separator}pluginMarket")
            val fileSavePathCompleted = "$baseFileDir${File.separator}pluginMarket${File.separator}${pluginInfo.pluginUUID}.zip"
            // A pluginUUID such as "../x" resolves to baseFileDir/x.zip, outside pluginMarket, so
            // the download fails instead of writing there.
            if (!isInsideDir(pluginDir, File(fileSavePathCompleted))) {
                TPLog.e(TAG, "Downloading plugin, invalid fileSavePath: $fileSavePathCompleted")
                downloadTaskStatus.value = Pair(DownloadState.DOWNLOAD_FAIL, pluginInfo)
                finishLoading(hideLoading = true)
                return
            }
            TPLog.d(TAG, "Downloading plugin, its fileSavePath is: $fileSavePathCompleted")
            downloadManager.download(downloadUrl, fileSavePathCompleted, downloadManagerListener)
        } catch (e: Exception) {
            TPLog.e(TAG, e.toString())
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing; the added separator
     * keeps a sibling like pluginMarket2 from matching the pluginMarket prefix.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath + File.separator
        return file.canonicalPath.startsWith(dirPath)
    }

    /**
     * Last step of the loading chain: fetches every plug-in and splits it into the installed and
     * not-installed lists.
     */
    fun loadPluginList(deviceId: String, deliverType: Int) {
        PluginRequester.sendDoRequest(deviceId, deliverType, {
            val pluginListResp = TPGson.fromJson(it, PluginListLocalResp::class.java)
            val pluginListRespData = pluginListResp?.marketPlugin
            val installedList = mutableListOf<PluginInfoBean>()
            val uninstalledList = mutableListOf<PluginInfoBean>()
            // marketPlugin is a list of maps; only the values are used, the keys are ignored.
            pluginListRespData?.forEach { buuid ->
                buuid.forEach { (_, value) ->
                    val pluginInfoBean = value.transTo()
                    // Keeps plug-ins whose h5Version is at most 1.0: 1.0 is kept, 1.1 is skipped
                    // and logged.
                    if ("1.0".toDoubleSafe() - pluginInfoBean.h5Version >= 0.0) {
                        // Statuses other than these two are left out of both lists.
                        when (pluginInfoBean.status) {
                            PluginInfoStatus.INSTALLED -> installedList.add(pluginInfoBean)
                            PluginInfoStatus.NOT_INSTALLED -> uninstalledList.add(pluginInfoBean)
                        }
                    } else {
                        TPLog.d(TAG, "Plugin ${pluginInfoBean.name} is not supported, its h5_version is ${pluginInfoBean.h5Version}.")
                    }
                }
            }
            // Both lists are posted even when empty, so updateTabStatus can report an empty tab.
            installedPlugins.value = installedList
            uninstalledPlugins.value = uninstalledList
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.OTHERS, "")
        })
    }

    fun getDownloadTaskStatusLiveData(): LiveData<Pair<DownloadState, PluginInfoBean>> = downloadTaskStatus

    fun getTaskStatusLiveData(): LiveData<Pair<HandlerMessage, Any>> = taskStatus

    fun getInstalledPluginsLiveData(): LiveData<List<PluginInfoBean>> = installedPlugins

    fun getUninstalledPluginsLiveData(): LiveData<List<PluginInfoBean>> = uninstalledPlugins

    fun getTabStateLiveData(): LiveData<DetailedInstallState> = tabState

    /**
     * Reads the plug-in counts and then starts can-update paging at index 0; an unparsable
     * response leaves default counts.
     */
    fun loadPluginConfig(deviceId: String, deliverType: Int) {
        PluginRequester.getPluginProfile(deviceId, deliverType, {
            val pluginNumResp = TPGson.fromJson(it, PluginLocalReq::class.java)
            pluginNum = pluginNumResp?.pluginConfig?.pluginProfile?.transTo() ?: PluginNumBean()
            loadCanUpdatePage(deviceId, deliverType, 0)
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.OTHERS, "")
        })
    }

    fun requestStorageInfo(devId: String, deliverType: Int) = getStorageInfo(devId, deliverType)

    fun getErrorInfoLiveData(): LiveData<Triple<Int, PluginRequestType, Any>> = errorLiveData

    fun getPluginStorageLiveData(): LiveData<PluginStorageBean> = pluginStorage

    /**
     * First step of the loading chain: storage is posted before the counts are requested.
     */
    private fun getStorageInfo(deviceId: String, deliverType: Int) {
        TPLog.d(TAG, "getStorageInfo")
        PluginRequester.sendDoNullRequest(deviceId, deliverType, {
            val pluginStorageResp = TPGson.fromJson(it, PluginStorageResp::class.java)
            val pluginStorageRespBean = pluginStorageResp?.transTo() ?: PluginStorageBean()
            pluginStorage.value = pluginStorageRespBean
            loadPluginConfig(deviceId, deliverType)
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.REQ_STORAGE_INFO, "")
        })
    }

    /**
     * One flag per plug-in UUID in "plugin_ver_info", false when never saved; saveVersionFlag
     * writes the same file.
     */
    fun isPluginVersionSaved(context: Context, pluginUUID: String): Boolean {
        val pref: SharedPreferences = context.getSharedPreferences("plugin_ver_info", Context.MODE_PRIVATE)
        return pref.getBoolean(pluginUUID, false)
    }

    /**
     * Requests not-installed plug-ins by inclusive index ranges of up to ten, calling itself until
     * notInstallNum is covered, then loads the list: with 23 it asks 0–9, 10–19, 20–22; with 0 it
     * loads the list at once.
     */
    fun loadNotInstalledPage(deviceId: String, deliverType: Int, startIndex: Int) {
        val notInstallNum = pluginNum.notInstallNum
        var calculatedCount = startIndex + 9

        if (startIndex == notInstallNum) {
            loadPluginList(deviceId, deliverType)
            return
        }

        // Clamps the last page to the final index, e.g. start 20 with a count of 23 asks up to 22.
        if (calculatedCount >= notInstallNum) {
            calculatedCount = notInstallNum - 1
        }

        PluginRequester.sendIndexRangeA(deviceId, deliverType, startIndex, calculatedCount, {
            // The next page starts right after the last index requested.
            if (calculatedCount + 1 < notInstallNum) {
                loadNotInstalledPage(deviceId, deliverType, calculatedCount + 1)
            } else {
                loadPluginList(deviceId, deliverType)
            }
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.OTHERS, "")
        })
    }

    /**
     * Same paging for can-update plug-ins, then hands over to the not-installed pages from 0; a
     * count of 5 gives one request for 0–4.
     */
    fun loadCanUpdatePage(deviceId: String, deliverType: Int, startIndex: Int) {
        val canUpdateNum = pluginNum.canUpdateNum
        var calculatedCount = startIndex + 9

        if (startIndex == canUpdateNum) {
            loadNotInstalledPage(deviceId, deliverType, 0)
            return
        }

        if (calculatedCount >= canUpdateNum) {
            calculatedCount = canUpdateNum - 1
        }

        PluginRequester.sendIndexRangeB(deviceId, deliverType, startIndex, calculatedCount, {
            if (calculatedCount + 1 < canUpdateNum) {
                loadCanUpdatePage(deviceId, deliverType, calculatedCount + 1)
            } else {
                loadNotInstalledPage(deviceId, deliverType, 0)
            }
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.OTHERS, "")
        })
    }

    /**
     * With time left it schedules one waitTask; otherwise it posts 100 percent and clears both
     * wait fields, so a later poll at 100 goes to the status re-read instead of a new countdown.
     */
    fun startWait() {
        TPLog.d(TAG, "start wait：${remainingWaitTime}ms")
        if (remainingWaitTime <= 0) {
            taskStatus.value = Pair(HandlerMessage.HANDLE_UPDATE_PROGRESS, 100)
            totalWaitTime = 0L
            remainingWaitTime = 0L
        } else {
            handler.postDelayed(waitTask, 1000L)
        }
    }

    /**
     * An update counts as done when the plug-in is installed with no newer version, an install
     * when it is installed; a null bean or an unmet condition re-reads the status in 1 s, and
     * other action types stop without posting.
     */
    private fun checkInstallStep(pluginViewPluginBean: PluginInfoBean?) {
        if (pluginViewPluginBean != null) {
            when (actionType) {
                PluginOperation.UPDATE -> if (pluginViewPluginBean.canUpdate == PluginInfoCanUpdate.NO_UPDATE && pluginViewPluginBean.status == PluginInfoStatus.INSTALLED) {
                    taskStatus.value = Pair(HandlerMessage.HANDLE_ACTION_STEP_TWO_SUC, PluginOperation.UPDATE)
                    return
                }

                PluginOperation.INSTALL -> if (pluginViewPluginBean.status == PluginInfoStatus.INSTALLED) {
                    taskStatus.value = Pair(HandlerMessage.HANDLE_ACTION_STEP_TWO_SUC, PluginOperation.INSTALL)
                    return
                }

                else -> return
            }
        }
        handler.postDelayed(viewStatusTask, 1000)
    }

    /**
     * Stores the target for the delayed tasks and restarts the progress, retry and stall tracking.
     */
    private fun resetActionState(pluginId: String, deviceId: String, childIndex: Int, actionType: PluginOperation) {
        this.pluginId = pluginId
        this.deviceId = deviceId
        this.childIndex = childIndex
        this.actionType = actionType
        lastProgress = 0
        retryCount = 0
        lastChangeTime = System.currentTimeMillis()
    }

    /**
     * waitTime arrives in seconds: 3 becomes 3000 ms and posts HANDLE_INSTALL_WAIT_TIME without
     * polling here, while 0 starts polling at once.
     */
    fun installPlugin(pluginId: String, devId: String, childIndex: Int) {
        TPLog.d(TAG, "installPlugin, pluginId: $pluginId")
        PluginRequester.sendPluginIdAt1(pluginId, devId, childIndex, {
            val pluginInstallResp = TPGson.fromJson(it, OperateResp::class.java)
            val pluginInstallRespBean = pluginInstallResp?.transTo() ?: OperateResultBean()
            totalWaitTime = pluginInstallRespBean.waitTime * 1000L
            when (totalWaitTime) {
                0L -> startAction(pluginId, devId, childIndex, PluginOperation.INSTALL)
                else -> {
                    TPLog.d(TAG, "installPlugin waitTime: $totalWaitTime")
                    taskStatus.value = Pair(HandlerMessage.HANDLE_INSTALL_WAIT_TIME, totalWaitTime)
                }
            }
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.REQ_PLUGIN_INSTALL, "")
        })
    }

    /**
     * The tasks are held in fields so the same instance that was posted can be removed from the
     * handler.
     */
    private val checkStatusTask = Runnable { checkPluginActionStatus() }

    private val viewStatusTask = Runnable { requestViewPluginStatus(deviceId, childIndex, pluginId) }

    /**
     * Removes pending countdown ticks and progress polls; a pending status re-read is not removed
     * here.
     */
    fun cancelTasks() {
        // 取消所有任务
        handler.removeCallbacks(waitTask)
        handler.removeCallbacks(checkStatusTask)
    }

    /**
     * Removes a pending status re-read when the ViewModel is cleared.
     */
    override fun onCleared() {
        handler.removeCallbacks(viewStatusTask)
        super.onCleared()
    }

    private val waitTask = Runnable {
        // The percent is taken before the decrement: a total of 5000 posts 0, 20, 40, 60, 80, and
        // then startWait posts 100.
        val progress = ((totalWaitTime - remainingWaitTime) * 100 / totalWaitTime).toInt()
        taskStatus.value = Pair(HandlerMessage.HANDLE_UPDATE_PROGRESS, progress)
        remainingWaitTime -= 1000
        startWait()
    }

    /**
     * apply() saves in the background, so the flag can be read back from the same preferences at
     * once.
     */
    fun saveVersionFlag(context: Context, key: String?, value: Boolean) {
        val sp: SharedPreferences = context.getSharedPreferences("plugin_ver_info", Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor = sp.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    /**
     * Uninstall has no progress polling; success from the device posts step two done directly.
     */
    fun uninstallPlugin(pluginId: String, devId: String, childIndex: Int) {
        TPLog.d(TAG, "uninstallPlugin, pluginId: $pluginId")
        PluginRequester.sendPluginIdAt3(pluginId, devId, childIndex, {
            taskStatus.value = Pair(HandlerMessage.HANDLE_ACTION_STEP_TWO_SUC, PluginOperation.UNINSTALL)
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.REQ_PLUGIN_UNINSTALL, "")
        })
    }

    /**
     * An EMPTY state needs a loaded, empty list; a list not loaded yet (null) gives the non-empty
     * state.
     */
    fun updateTabStatus(tab: InstallStatus) {
        val currentState: DetailedInstallState = if (tab == InstallStatus.INSTALLED) {
            if (installedPlugins.value?.isEmpty() == true) DetailedInstallState.EMPTY_INSTALLED else DetailedInstallState.INSTALLED
        } else {
            if (uninstalledPlugins.value?.isEmpty() == true) DetailedInstallState.EMPTY_NOT_INSTALL else DetailedInstallState.NOT_INSTALLED
        }
        tabState.value = currentState
    }

    /**
     * Unlike install, polling always starts at once; the wait is stored for the countdown after
     * progress reaches 100, and a failure carries the plug-in id as its extra.
     */
    fun updatePlugin(pluginId: String, devId: String, childIndex: Int) {
        TPLog.d(TAG, "updatePlugin, pluginId: $pluginId")
        PluginRequester.sendPluginIdAt2(pluginId, devId, childIndex, {
            val pluginUpdateResp = TPGson.fromJson(it, OperateResp::class.java)
            val pluginUpdateRespBean = pluginUpdateResp?.transTo() ?: OperateResultBean()
            totalWaitTime = pluginUpdateRespBean.waitTime * 1000L
            startAction(pluginId, devId, childIndex, PluginOperation.UPDATE)
        }, {
            errorLiveData.value = Triple(it, PluginRequestType.REQ_PLUGIN_UPDATE, pluginId)
        })
    }

    /**
     * Re-reads the stored plug-in's status, parsed as in checkPluginUpdate, and hands it to
     * checkInstallStep, which may schedule the next read.
     */
    private fun requestViewPluginStatus(deviceId: String, childIndex: Int, pluginId: String) {
        PluginRequester.sendPluginIdAt4(pluginId, deviceId, childIndex, {
            val pluginViewRespJson = TPGson.fromJson(it, HashMap::class.java)
            val pluginViewPluginBean = pluginViewRespJson?.get(pluginId).let { element ->
                TPGson.fromJson(TPGson.toJson(element), PluginInfo::class.java)?.transTo()
            }
            checkInstallStep(pluginViewPluginBean)
        }, {
            finishLoading(hideLoading = true)
            errorLiveData.value = Triple(it, PluginRequestType.REQ_VIEW_PLUGIN_STATUS, "")
        })
    }
}

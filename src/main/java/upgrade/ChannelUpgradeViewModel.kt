/*
 * Drives a channel firmware-upgrade page for one device, picked out by deviceId, deviceIndex and
 * deviceKey, which must be set before any request. Channel lists come from DeviceAddRepository,
 * requests go through ServiceLocator services, and results reach the page only through the exposed
 * LiveData plus the base view model's loading box. A typical run goes from buildUpgradeList to
 * upgradeChannels, which starts the upgrade and then polls pollUpgradeProgress every 2 s until
 * every listed channel has either succeeded or failed. It then asks for fresh channel status and
 * firmware versions. Separate calls edit the channel selection, delete channels and reset
 * channels.
 */
package upgrade

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callback.LoadingCallback
import callbacks.ResponseHandler
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdeviceaddimplmodule.bean.ChannelForDeviceAddBean
import com.jaltatia.tpdeviceaddimplmodule.bean.ChannelUpgradeBean
import com.jaltatia.tpdeviceaddimplmodule.bean.UpgradeStatus
import com.jaltatia.tpdeviceaddimplmodule.ui.tester.TesterEditIPCListActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import device4.DeviceChannel
import app.deviceadd.DeviceAddRepository
import app.deviceadd.ServiceLocator
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.launch
import settingcallback.LoadCallback
import settingcallback.UpgradeCallback
import app.device.callback.StatusListener
import app.base.viewmodel.BaseViewModel2

class ChannelUpgradeViewModel : BaseViewModel2() {


    /**
     * The three identifiers start as placeholders; every repository lookup and service call below
     * reads them, so the page has to assign them first.
     */
    var deviceIndex: Int = -1
    var deviceId: Long = -1L
    var deviceKey = ""

    /**
     * Active channels of the device, refilled by refreshChannelList.
     */
    private val channelList = MutableLiveData<ArrayList<DeviceChannel>?>()
    val channelListLiveData: LiveData<ArrayList<DeviceChannel>?>
        get() = channelList

    private val loadingState = MutableLiveData<Boolean>(false)
    //标示当前正在升级是样式
    private val upgradeStatus = MutableLiveData<Int>()
    val upgradeStatusLiveData: LiveData<Int>
        get() = upgradeStatus

    /**
     * First is an UPGRADE_COMPLETE_STATUS_* value. Second is the percent done (0–100) while it is
     * NONE, the success count for SUCCESS or PART_SUCCESS, and the failing error code for FAILED.
     */
    private val upgradeProgress = MutableLiveData<Pair<Int, Int>?>()
    val upgradeProgressLiveData: LiveData<Pair<Int, Int>?>
        get() = upgradeProgress

    private val upgradeList = MutableLiveData<ArrayList<ChannelUpgradeBean>?>()
    val upgradeListLiveData: LiveData<ArrayList<ChannelUpgradeBean>?>
        get() = upgradeList

    /**
     * One selectable bean per active channel, created unselected; toggleSelectAll flips the beans
     * in place without posting a new list.
     */
    private val selectableChannels = MutableLiveData<ArrayList<ChannelForDeviceAddBean>>()
    val selectableChannelsLiveData: LiveData<ArrayList<ChannelForDeviceAddBean>>
        get() = selectableChannels

    /**
     * Holds UPGRADE_REQUEST_STATUS_* values set by checkUpgradeState.
     */
    private val requestState = MutableLiveData<Int?>()
    val requestStateLiveData: LiveData<Int?>
        get() = requestState

    private val selectAllState = MutableLiveData<Int>(SELECTED_ALL_STATE_NONE)
    val selectAllStateLiveData: LiveData<Int>
        get() = selectAllState

    /**
     * What the edit page's batch action did: 1 when the channels were reset, 3 when they were
     * deleted.
     */
    private val editResult = MutableLiveData<Int>()
    val editResultLiveData: LiveData<Int>
        get() = editResult

    companion object {

        /**
         * Values of selectAllState; toggleSelectAll treats anything other than ALL as NONE.
         */
        const val SELECTED_ALL_STATE_NONE = 0
        const val SELECTED_ALL_STATE_ALL = 1

        const val UPGRADE_STATUS_LOADING = 1
        const val UPGRADE_STATUS_RETRY = 3
        // and 3 for failed item retry

        const val UPGRADE_COMPLETE_STATUS_NONE = 0
        /**
         * Kinds of upgradeProgress.first; NONE means still running.
         */
        const val UPGRADE_COMPLETE_STATUS_SUCCESS = 1
        const val UPGRADE_COMPLETE_STATUS_PART_SUCCESS = 2
        const val UPGRADE_COMPLETE_STATUS_FAILED = 3

        const val UPGRADE_REQUEST_STATUS_SUCCESS = 0
        const val UPGRADE_REQUEST_STATUS_FAILED = 1
        const val UPGRADE_REQUEST_STATUS_REQUESTING = 2
    }

    /**
     * 传入上一步的选择逻辑使用,提取需要进行升级的通道
     */
    fun buildUpgradeList(selectResult: java.util.ArrayList<Int>) {
        // Positions in selectResult line up with the device's active channels in list order, and a
        // 1 marks a channel as chosen. For example, with active IDs [0, 2, 3] and selectResult [1,
        // 0, 1], beans are made for 0 and 3. Active channels past the end of selectResult are left
        // out.
        val list = java.util.ArrayList<ChannelUpgradeBean>()
        val actives = java.util.ArrayList<DeviceChannel>()
        DeviceAddRepository.getDevice(deviceId, deviceIndex)?.channelList?.forEach {
            if (it.isActive()) {
                actives.add(it)
            }
        }

        actives.forEachIndexed { i, it ->
            if (i < selectResult.size && selectResult[i] == 1) {
                list.add(ChannelUpgradeBean(it))
            }
        }
        upgradeList.value = list
    }

    /**
     * 开始进行通道升级
     */
    fun startChannelUpgrade() {
        // Collects the IDs of every active channel, then asks the device for their status; only a
        // zero result moves on to checkUpgradeState, which also closes the loading box opened by
        // onLoading.
        val channelList = ArrayList<Int>()
        DeviceAddRepository.getDevice(deviceId, deviceIndex)?.channelList?.forEach {
            if (it.isActive()) {
                channelList.add(it.getChannelID())
            }
        }
        val updateResultListener = object : StatusListener {
            override fun onLoading() {
                showState("")
            }

            override fun onFinish(status: Int) {
                if (status == 0) {
                    // go to check
                    checkUpgradeState()
                } else {
                    showState(loadingFinished = true, errorMessage = TPNetworkContext.getErrorMessage(status))
                }
            }
        }
        requestChannelUpdate(channelList.toIntArray(), updateResultListener)
    }

    /**
     * 设置当前的升级页面样式
     */
    fun setUpgradeStatus(status: Int) {
        upgradeStatus.value = status
    }

    /**
     * 刷新通道列表
     */
    fun refreshChannelList() {
        // Rebuilds both lists from the same active channels, so index i in channelList and
        // selectableChannels is the same channel, and clears the select-all flag to match the
        // fresh unselected beans.
        val channelList = arrayListOf<DeviceChannel>()
        val selectableChannels = arrayListOf<ChannelForDeviceAddBean>()
        DeviceAddRepository.getDevice(deviceId, deviceIndex)?.channelList?.forEach {
            if (it.isActive()) {
                channelList.add(it)
                val selectableChannel = ChannelForDeviceAddBean(it, false)
                selectableChannels.add(selectableChannel)
            }
        }
        this.channelList.value = channelList
        this.selectableChannels.value = selectableChannels
        this.selectAllState.value = SELECTED_ALL_STATE_NONE
    }

    /**
     * 更新是否选择全部通道
     */
    fun setSelectAllState(status: Int) {
        this.selectAllState.value = status
    }

    /**
     * 更新通道选择结果
     */
    fun submitChannelIds(channelIDList: ArrayList<Int>, retry: Boolean = false) {
        // Passes the chosen channel IDs to the list service's removeChannels, tagged with the edit
        // page's request tag. On success the page style turns into RETRY when called from
        // uploadChannelIds and LOADING otherwise.
        ServiceLocator.getDeviceListService().removeChannels(
            deviceKey,
            deviceIndex,
            channelIDList,
            object : LoadingCallback {
                override fun onLoading() {
                    showState("")
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0) {
                        showState(loadingFinished = true)
                        setUpgradeStatus(if (retry) UPGRADE_STATUS_RETRY else UPGRADE_STATUS_LOADING)
                    } else {
                        showState(loadingFinished = true, errorMessage = TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            }, TesterEditIPCListActivity.getRequestTag()
        )
    }

    /**
     * 升级失败的时候进行通道升级再进行升级
     */
    fun retryUpgrade() {
        // Starts the device's channel upgrade with no channel list and no polling afterwards; a
        // nonzero status closes the box and is then shown through the first parameter of
        // showState.
        ServiceLocator.getDeviceSettingService().startChmUpgrade(
            deviceId,
            deviceIndex,
            object : UpgradeCallback {
                override fun onLoading() {
                    showState("")
                }

                override fun onRequest(status: Int) {
                    showState(loadingFinished = true)
                    if (status != 0) {
                        showState(TPNetworkContext.getErrorMessage(status))
                    }

                }
            })
    }

    /**
     * 通道列表升级
     * 查询升级状态
     */
    fun upgradeChannels(channelIds: IntArray? = null) {
        // The device's channel upgrade (chm_update) names no channels: it upgrades each channel's
        // camera that has newer firmware; the page follows the channels of its upgrade list.
        ServiceLocator.getDeviceSettingService().startChmUpgrade(
            deviceId,
            deviceIndex,
            object : UpgradeCallback {
                override fun onLoading() {
                    showState("")
                }

                // Only a zero start status resets progress to (NONE, 0) and begins polling;
                // otherwise the box closes and the error message is shown.
                override fun onRequest(status: Int) {
                    showState(loadingFinished = true)
                    if (status == 0) {
                        upgradeProgress.value = Pair(UPGRADE_COMPLETE_STATUS_NONE, 0)
                        pollUpgradeProgress()
                    } else {
                        showState(
                            errorMessage = TPNetworkContext.getErrorMessage(status)
                        )
                    }
                }
            })
    }

    /**
     * Fetches the status; while channels are unfinished it fetches it again every 2 s.
     */
    fun pollUpgradeProgress() {
        // onLoading is left empty so each repeated poll does not reopen the loading box. Each
        // result reads the last status report from checkChmUpgradeInfo.
        ServiceLocator.getDeviceSettingService().reqChmUpgradeStatus(
            deviceId, deviceIndex, object : UpgradeCallback {
                override fun onLoading() {
                }

                override fun onRequest(status: Int) {
                    val info = ServiceLocator.getDeviceSettingService().checkChmUpgradeInfo()
                    if (status == 0) {
                        // Each channel in the device's report is worth an equal share of 100, and
                        // compareProgress is half a share. With 4 channels the unit is 25 and the
                        // half is 12.5. A channel in state 5 adds 25. State 4 at rate 40 adds 12.5
                        // + 40/100 × 12.5 = 17.5, and state 3 at rate 60 adds 60 × 12.5 / 100 =
                        // 7.5, giving 50 in total.
                        val channelProgressUnit: Float =
                            100.0f / info.upgradeList.size
                        val compareProgress = channelProgressUnit / 2
                        var progress = 0.0f
                        var completeProgress = 0.0f
                        // each channel is worth channelProgressUnit of the total 100.0f
                        var successCount = 0
                        var failedCount = 0
                        // The copy is a new list holding the same beans, so the statuses set below
                        // also change the beans in the current value; posting the copy is what
                        // notifies observers.
                        val upgradeList = this@ChannelUpgradeViewModel.upgradeList.value?.let { ArrayList(it) }
                        info.upgradeList.forEach {
                            upgradeList?.find { item -> item.channelForDeviceAdd.getChannelID() == it.id }
                                ?.run {
                                    // States 5 and 2 count as successes (2 marked as already
                                    // latest) and state 6 as a failure, whose reason comes from
                                    // retCode, or -1 when it is null. State 4 counts its first
                                    // half-share as done plus the rate of the second half. State 3
                                    // counts only the rate of the first half. Any other state adds
                                    // nothing. Report entries with no matching bean are skipped.
                                    when (it.updateStatus) {
                                        5 -> {
                                            successCount++
                                            progress += channelProgressUnit
                                            this.status = UpgradeStatus.STATUS_SUCCESS
                                        }
                                        6 -> {
                                            failedCount++
                                            progress += channelProgressUnit
                                            this.status = UpgradeStatus.STATUS_FAILED
                                            this.failReason =
                                                TPNetworkContext.getErrorMessage(it.retCode ?: -1)
                                        }
                                        2 -> {
                                            successCount++
                                            progress += channelProgressUnit
                                            this.status = UpgradeStatus.STATUS_IS_LATEST_VERSION
                                        }
                                        4 -> {
                                            progress += compareProgress
                                            completeProgress += (it.rate
                                                ?: 0) / 100.0f * compareProgress
                                            this.status = UpgradeStatus.STATUS_LOADING
                                        }
                                        3 -> {
                                            completeProgress += (it.rate
                                                ?: 0) * compareProgress / 100.0f
                                            this.status = UpgradeStatus.STATUS_LOADING
                                        }
                                        else -> {
                                            this.status = UpgradeStatus.STATUS_LOADING
                                        }
                                    }
                                }
                        }
                        this@ChannelUpgradeViewModel.upgradeList.postValue(upgradeList)
                        // Completion is measured against the page's own list size, so a listed
                        // channel that is still in states 3 or 4, or that is missing from the
                        // device's report, keeps polling going.
                        val totalSize = this@ChannelUpgradeViewModel.upgradeList.value?.size
                        if (totalSize != null) {
                            if (successCount + failedCount == totalSize) {
                                //解析升级状态,成功或部分失败
                                val upgradeStatus = if (failedCount == 0) {
                                    UPGRADE_COMPLETE_STATUS_SUCCESS
                                } else {
                                    UPGRADE_COMPLETE_STATUS_PART_SUCCESS
                                }
                                upgradeProgress.value = Pair(upgradeStatus, successCount)
                                // Once all listed channels are finished, the status of every
                                // active channel is requested again, and the firmware versions are
                                // reread whatever that request returns.
                                val channelList = ArrayList<Int>()
                                DeviceAddRepository.getDevice(deviceId, deviceIndex)?.channelList?.forEach {
                                    if (it.isActive()) {
                                        channelList.add(it.getChannelID())
                                    }
                                }
                                requestChannelUpdate(channelList.toIntArray(), object : StatusListener {
                                    override fun onLoading() {

                                    }

                                    override fun onFinish(statusCode: Int) {
                                        //refresh channel versions
                                        refreshVersions(false)
                                    }
                                })
                            } else {
                                //还有通道升级未完成
                                val upgradeProgress = upgradeList?.let {
                                    // Adds the partial rates to the whole shares and truncates, so
                                    // 50.9 becomes 50; with no page list the progress reported is
                                    // 0.
                                    progress += completeProgress
                                    progress.toInt()
                                }
                                this@ChannelUpgradeViewModel.upgradeProgress.value =
                                    Pair(UPGRADE_COMPLETE_STATUS_NONE, upgradeProgress ?: 0)
                                // The status is read again after a while until every channel is finished.
                                viewModelScope.launch {
                                    delay(2000)
                                    pollUpgradeProgress()
                                }
                            }
                        }
                    } else {
                        // A failed status request ends polling and reports FAILED with the raw
                        // status code as the pair's second value.
                        this@ChannelUpgradeViewModel.upgradeProgress.value = Pair(
                            UPGRADE_COMPLETE_STATUS_FAILED,
                            status
                        )
                    }
                }
            }
        )
    }


    /**
     * 请求更新通道信息
     */
    fun requestChannelUpdate(channelIds: IntArray, callback: StatusListener) {
        // Adapts the service's LoadCallback to a StatusListener, passing -1 in the same position
        // as the other device requests here.
        ServiceLocator.getDeviceSettingService().reqChannelsStatus(
            viewModelScope,
            deviceKey,
            -1,
            deviceIndex,
            channelIds,
            object : LoadCallback {
                override fun onLoading() = callback.onLoading()
                override fun onRequest(errorCode: Int) = callback.onFinish(errorCode)
            }
        )
    }

    /**
     * 更新通道信息
     */
    fun uploadChannelIds(channelIds: ArrayList<Int>) {
        // Writes the channel status on the device first and, only on success, runs
        // submitChannelIds with retry set, so the page switches to the retry style after both
        // steps succeed.
        ServiceLocator.getDeviceSettingService().setChannelsStatus(viewModelScope, deviceKey, -1,
            deviceIndex, channelIds.toIntArray(),
            object : LoadCallback {
                override fun onLoading() {
                    showState(null)
                }

                override fun onRequest(status: Int) {
                    showState(loadingFinished = true)
                    if (status == 0) {
                        submitChannelIds(channelIds, true)
                    } else {
                        showState(errorMessage = TPNetworkContext.getErrorMessage(status))
                    }
                }
            })
    }

    /**
     * 检查升级状态
     */
    fun checkUpgradeState() {
        // onLoading sets REQUESTING without opening a box; the result always closes the box, then
        // sets SUCCESS, or sets FAILED and shows the error.
        ServiceLocator.getDeviceSettingService().reqChmUpgradeStatus(
            deviceId,
            deviceIndex,
            object : UpgradeCallback {
                override fun onLoading() {
                    requestState.value = UPGRADE_REQUEST_STATUS_REQUESTING
                }

                override fun onRequest(status: Int) {
                    showState(loadingFinished = true)
                    if (status == 0) {
                        requestState.value = UPGRADE_REQUEST_STATUS_SUCCESS
                    } else {
                        requestState.value = UPGRADE_REQUEST_STATUS_FAILED
                        showState(TPNetworkContext.getErrorMessage(status))
                    }
                }
            })
    }

    /**
     * 刷新固件版本号
     */
    fun refreshVersions(showLoadingState: Boolean) {
        DeviceAddRepository.getDeviceChannel(viewModelScope, deviceKey, deviceIndex, object :
            ResponseHandler<List<Pair<Int, String>>> {
            override fun onRequest() {
                if (showLoadingState)
                    showState("")
            }

            override fun onResponse(status: Int, result: List<Pair<Int, String>>, errorMessage: String) {
                if (showLoadingState)
                    showState(loadingFinished = true)
                // Versions arrive as (number, encoded text) pairs whose number is the channel ID
                // plus one. For example, channel ID 0 takes the pair whose first is 1, with its
                // text decoded to UTF-8. Channels with no pair keep their old version.
                val upgradeList = this@ChannelUpgradeViewModel.upgradeList.value?.let { ArrayList(it) }
                if (upgradeList != null) {
                    result.forEach { item ->
                        upgradeList.map { it.channelForDeviceAdd.getChannelID() }.forEachIndexed { index, channelID ->
                            if (channelID + 1 == item.first) {
                                upgradeList[index].version = item.second.decodeToUTF8()
                            }
                        }
                    }
                }
                // The list is posted even when there was none, so observers then receive null.
                this@ChannelUpgradeViewModel.upgradeList.postValue(upgradeList)
            }
        })
    }

    /**
     * 全选或全不选
     */
    fun toggleSelectAll() {
        // Marks every selectable bean and then updates the flag; the bean list itself is not
        // posted again, so the page redraws from selectAllStateLiveData.
        if (selectAllState.value != SELECTED_ALL_STATE_ALL) {
            this.selectableChannels.value?.forEach {
                it.selectedStatus = true
            }
            setSelectAllState(SELECTED_ALL_STATE_ALL)
        } else {
            this.selectableChannels.value?.forEach {
                it.selectedStatus = false
            }
            setSelectAllState(SELECTED_ALL_STATE_NONE)
        }
    }

    /**
     * 重试所有失败的通道
     */
    fun retryFailedChannels() {
        val channelIds = arrayListOf<Int>()
        val upgradeList = arrayListOf<ChannelUpgradeBean>()
        // Keeps only failed channels and resets them to STATUS_INVALID. With 4 listed and 1
        // failed, the list shrinks to that one, and later progress and completion count only the
        // retried channel.
        this.upgradeList.value?.filter { it.status == UpgradeStatus.STATUS_FAILED }
            ?.forEach {
                channelIds.add(it.channelForDeviceAdd.getChannelID())
                it.status = UpgradeStatus.STATUS_INVALID
                upgradeList.add(it)
            }
        this.upgradeList.value = upgradeList
        // The page list must be replaced before this call, because polling measures completion
        // against its new size.
        upgradeChannels(channelIds.toIntArray())
    }

    /**
     * Deletes the channels from the device; once the device has taken it the edit result is 3.
     */
    fun requestDeleteChannels(channelIds: ArrayList<Int>) {
        ServiceLocator.getDeviceListService().requestDeleteChannels(viewModelScope, deviceKey, channelIds, deviceIndex,
            object : LoadingCallback {
                override fun onLoading() {
                    showState("")
                }

                override fun onFinish(result: Int) {
                    if (result == 0) {
                        showState(loadingFinished = true)
                        editResult.value = 3
                    } else {
                        showState(loadingFinished = true, errorMessage = TPNetworkContext.getErrorMessage(result))
                    }
                }
            })
    }

    /**
     * Resets the cameras on the channels (the channel manager's reset of those channels); once
     * the device has taken it the edit result is 1.
     */
    fun requestResetChannels(channelIds: ArrayList<Int>) {
        showState("")
        viewModelScope.launch {
            // Builds a "do" request whose chm.reset_chn.chn_id holds the IDs; for example, [1, 4]
            // gives {"method":"do","chm":{"reset_chn":{"chn_id":[1,4]}}}.
            val body = JSONObject().put("method", "do")
                .put("chm", JSONObject().put("reset_chn", JSONObject().put("chn_id", JSONArray(channelIds)))).toString()
            // The blocking send runs on the IO dispatcher, and the code after it continues in
            // viewModelScope, so the LiveData can be set with value.
            val response = withContext(Dispatchers.IO) {
                TPDeviceInfoStorageContext.sendDeviceRequest(deviceKey, -1, deviceIndex, body, false)
            }
            // Only a zero error sets the edit result; any other value closes the box and shows its
            // message, leaving editResult unchanged.
            if (response.error == 0) {
                showState(loadingFinished = true)
                editResult.value = 1
            } else {
                showState(loadingFinished = true, errorMessage = TPNetworkContext.getErrorMessage(response.error))
            }
        }
    }

    /** A loading box with the text, the box closed, an error shown as a toast. */
    private fun showState(loadingText: String? = null, loadingFinished: Boolean = false, errorMessage: String? = null) =
        updateLoadingStatus(loadingText, loadingFinished, errorMessage)
}

/*
 * Builds the list of the user's own devices and recorder channels for a batch password change, and
 * holds the select-all state for that screen. loadDevices walks the Mine tab's devices and skips
 * shared, deposited, low-power and shadow devices. It turns each kept recorder, its active
 * channels and each IPC into an unselected entry, then hands the list to verifyInvalidDevices.
 * That method drops entries that fail a per-entry password check inside a coroutine, then clears
 * the loading flag and publishes the remaining entries. toggleSelectAll works on the published
 * list, so it only marks entries once loading has finished.
 */
package app.devicelist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.common.HomeTab
import settingcallback.LoadCallback
import app.resources2.ResourceIds
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.bean.BatchModifyPwdSelectDeviceBean
import com.jaltatia.devmanager.ui.bean.ModifyPwdDeviceBean
import com.jaltatia.tplibcomm.app.BaseApplication
import devicelist.ServiceLocator
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

class BatchModifyPwdSelectViewModel : BaseViewModel2() {

    companion object {
        /**
         * Values held by selectAllState; it starts at UNSELECT_ALL, so the first toggleSelectAll
         * call selects.
         */
        const val UNSELECT_ALL = 0
        const val SELECT_ALL = 1
    }

    /**
     * Set only when verification finishes, and reassigned with the same list after toggles so
     * observers see the selectStatus flags changed in place.
     */
    private val selectDeviceList = MutableLiveData<ArrayList<BatchModifyPwdSelectDeviceBean>>()

    private val selectAllState = MutableLiveData(UNSELECT_ALL)

    /**
     * Set true at the start of loadDevices; false is set only at the end of the verification
     * coroutine.
     */
    private val loadingState = MutableLiveData<Boolean>()

    fun getSelectDeviceLiveData(): LiveData<ArrayList<BatchModifyPwdSelectDeviceBean>> = selectDeviceList

    fun getSelectAllStateLiveData(): LiveData<Int> = selectAllState

    fun getLoadingLiveData(): LiveData<Boolean> = loadingState

    private fun addDeviceToList(
        newDeviceList: ArrayList<BatchModifyPwdSelectDeviceBean>,
        device: DeviceForList,
        channel: ChannelForList? = null
    ): Boolean {
        // Returns whether the entry was added. A device entry of listType 0 is always added; any
        // other entry, including every channel, is added only if no entry with the same device ID
        // and channel ID is present yet. Because loadDevices sorts by listType ascending, a
        // listType 1 device whose IDs match an earlier listType 0 entry is dropped.
        val addDeviceBean = createSelectBean(device, channel)
        if (device.listType == 0 && channel == null) {
            newDeviceList.add(addDeviceBean)
            return true
        } else {
            val isExist =
                newDeviceList.any { it.modifyPwdDeviceBean.deviceID == (channel?.getDeviceId() ?: device.deviceID) && it.modifyPwdDeviceBean.channelID == (channel?.getChannelID() ?: device.getChannelID()) }
            if (!isExist) {
                newDeviceList.add(addDeviceBean)
                return true
            }
        }
        return false
    }

    private fun createSelectBean(
        device: DeviceForList,
        channel: ChannelForList?
    ): BatchModifyPwdSelectDeviceBean {
        // Fields come from the channel when one is given and from the device otherwise; the cloud
        // ID is the device's cloud ID for listType 0 and its mac for any other list type. Every
        // entry starts unselected.
        val listType = device.listType
        var cloudDeviceId = if (listType == 0) device.getCloudDeviceID() else device.mac
        var deviceId = device.deviceID
        // A channel shows the name of the device it belongs to
        var deviceName = (if (channel != null) device.getAlias() else null) ?: ""
        var deviceOwner = ""
        val context = BaseApplication.instance()
        // Only channels get an owner line, since deviceName stays empty for a device entry; the
        // owner line is the device alias put into ResourceIds.deviceOwnerFormat.
        if (deviceName.isNotEmpty()) {
            deviceOwner = context.getString(ResourceIds.deviceOwnerFormat, deviceName)
        }
        var channelId = channel?.getChannelID() ?: device.getChannelID()
        var channelName = channel?.getAlias() ?: device.getAlias()
        var ipAddress = channel?.getIP() ?: device.ip
        var playerRatio = channel?.getPlayerHeightWidthRatio() ?: device.getPlayerHeightWidthRatio()
        var isChannel = channel != null
        var isOnline = channel?.isOnline() ?: device.isOnline()
        // Verification first applies only to a device entry of listType 0 that reports support for
        // it; channels and other list types never get it.
        val needVerifyFirst =
            channel == null && device.isSupportVerificationChangePwd && listType == 0
        val modifyPwdDeviceBean = ModifyPwdDeviceBean(
            cloudDeviceID = cloudDeviceId,
            deviceID = deviceId,
            channelID = channelId,
            listType = listType,
            deviceName = channelName,
            relatedDeviceName = deviceOwner,
            ip = ipAddress,
            heightWidthRatio = playerRatio,
            isChannel = isChannel,

            isOnline = isOnline,
            isSupportVerificationChangePwd = needVerifyFirst
        )
        return BatchModifyPwdSelectDeviceBean(modifyPwdDeviceBean, false)
    }

    fun loadDevices() {
        // The device walk runs on the calling thread and loadingState is set through value, so
        // this must be called on the main thread; verification then continues in viewModelScope.
        loadingState.value = true
        val deviceListService = ServiceLocator.accessDeviceListService()
        val deviceList =
            deviceListService.getDevicesByTab(HomeTab.Mine, 0, 1)
        val newDeviceList = ArrayList<BatchModifyPwdSelectDeviceBean>()
        // Sorting by listType puts lower list types first, which decides which entry survives the
        // duplicate check in addDeviceToList.
        deviceList.sortedBy { it.listType }.forEach { device ->
            if (device.isShareFromOthers || device.isDepositFromOthers || device.isSupportLowPower || device.isSupportShadow) {
                // Devices shared or deposited by others, low-power devices and shadow devices are
                // left out entirely.
                return@forEach
            }

            if (device.isNVR()) {
                // Channels are added only when the recorder entry itself was added, and only for
                // strict recorders; inactive channels are skipped.
                if (addDeviceToList(newDeviceList, device)) {

                    if (device.isStrictNVRDevice) {
                        device.getChannelList().forEach { channel ->
                            if (channel.isActive()) {
                                addDeviceToList(newDeviceList, device, channel)
                            }
                        }
                    }
                }
            } else if (device.isIPC) {
                // Devices that are neither recorders nor IPC are not listed.
                addDeviceToList(newDeviceList, device)
            }
        }

        verifyInvalidDevices(newDeviceList)
    }

    private fun verifyInvalidDevices(newDeviceList: ArrayList<BatchModifyPwdSelectDeviceBean>) {
        // Collects entries to drop, then publishes newDeviceList minus that set. supervisorScope
        // returns only after every child coroutine started in it, so checks the service launches
        // in the passed scope can mark entries before the filter runs, and one failing child does
        // not cancel the others.
        val invalidSelectDeviceBean: MutableSet<BatchModifyPwdSelectDeviceBean> = LinkedHashSet()
        viewModelScope.launch {
            supervisorScope {
                newDeviceList.forEach { selectDeviceBean ->
                    val modifyPwdDeviceBean = selectDeviceBean.modifyPwdDeviceBean
                    // Channels are checked from local settings: a channel whose setting bean
                    // reports no password is dropped, while a missing setting or channel bean
                    // keeps the entry.
                    if (modifyPwdDeviceBean.isChannel) {
                        val deviceSetting = ServiceLocator.accessDeviceSettingService()
                            .getDeviceForSetting(
                                modifyPwdDeviceBean.cloudDeviceID,
                                -1,
                                modifyPwdDeviceBean.listType
                            )
                        val channelBean =
                            deviceSetting?.getChannelBeanByID(modifyPwdDeviceBean.channelID)
                        if (channelBean != null && !channelBean.isHasPwd()) {
                            invalidSelectDeviceBean.add(selectDeviceBean)
                        }
                    } else {
                        // Device entries go through an async password check with an empty
                        // password, run in the supervisorScope passed as the scope.
                        ServiceLocator.accessDeviceSettingService()
                            .verifyDevicePasswordAsync(
                                this,
                                modifyPwdDeviceBean.cloudDeviceID,
                                modifyPwdDeviceBean.channelID,
                                modifyPwdDeviceBean.listType,
                                "",
                                false,
                                object : LoadCallback {
                                    override fun onLoading() {
                                    }

                                    override fun onRequest(errorCode: Int) {
                                        // Result codes -40407, -40209 and 0 drop the entry; any
                                        // other code keeps it.
                                        if (errorCode == -40407 || errorCode == -40209 || errorCode == 0) {
                                            invalidSelectDeviceBean.add(selectDeviceBean)
                                        }
                                    }

                                })
                    }
                }

            }
            loadingState.value = false
            // The filter keeps the original order of the list.
            selectDeviceList.value = ArrayList(newDeviceList.filter { it !in invalidSelectDeviceBean })
        }
    }

    fun toggleSelectAll() {
        // Deselecting clears every entry, but selecting marks only online entries, so offline ones
        // stay unselected. The state flips even when no list has been published yet.
        val selectDevices = selectDeviceList.value
        if (selectAllState.value == SELECT_ALL) {
            selectDevices?.forEach {
                it.selectStatus = false
            }
            setSelectAllState(UNSELECT_ALL)
        } else {
            selectDevices?.filter { it.modifyPwdDeviceBean.isOnline }
                ?.forEach {
                    it.selectStatus = true
                }
            setSelectAllState(SELECT_ALL)
        }
        selectDevices?.let { selectDeviceList.value = it }
    }

    fun setSelectAllState(selectAllState: Int) {
        // Sets the state without touching any entry's selectStatus, so callers must keep the two
        // consistent.
        this.selectAllState.value = selectAllState
    }
}

/*
 * Collects the user's own online devices that support the module-spec protocol, fetches their
 * upgrade info, fills in missing IPs, and keeps the result as selectable items. loadDevices drives
 * the flow. An empty candidate list ends at once with success; otherwise fetchUpgradeDeviceInfo
 * runs, and on errorType 0 resolveDeviceIps runs before handleUpgradeList. handleUpgradeList
 * clears loading, rebuilds the items and posts the result pair. Selection is capped at 20:
 * setItems pre-checks the first 20, and toggleAllChecked never checks more than 20.
 */
package app.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.router.ServiceRouter
import callbacks.ResponseHandler
import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo
import ui.upgradefeedback.DeviceUpgradeItem
import ui.upgradefeedback.UpgradeStatus2

class DeviceUpgradeViewModel : BaseViewModel2() {
    /**
     * getItems hands out this same list. toggleAllChecked changes each item's uiStatus in place.
     */
    private val items = ArrayList<DeviceUpgradeItem>()
    private val loadingState = MutableLiveData<Boolean>()
    /**
     * In every assignment here the first value is true.
     */
    private val resultState = MutableLiveData<Pair<Boolean, Int>>()    //第二个值代表错误码
    fun getItems(): ArrayList<DeviceUpgradeItem> {
        return items
    }

    fun getCheckedItems(): List<DeviceUpgradeItem> {
        return items.filter {
            it.uiStatus == UpgradeStatus2.CHECKED
        }
    }

    fun getCheckedCount(): Int {
        return getCheckedItems().size
    }

    fun getLoadingLiveData(): LiveData<Boolean> {
        return loadingState
    }

    fun getResultLiveData(): LiveData<Pair<Boolean, Int>> {
        return resultState
    }

    /**
     * An empty list counts as all checked, since 0 == 0.
     */
    fun isAllChecked(): Boolean = getCheckedCount() == items.size

    fun loadDevices() {
        val deviceList = (ServiceRouter.deviceListService
            .getDeviceList(0).filter {
                !it.isShareFromOthers && it.isOnline() && it.isSupportModuleSpecProtocol
            }.map {
                it.getCloudDeviceID()
            }).toMutableList()

        // With no candidates the fetch is skipped and success with code 0 is posted. loadingState
        // is never set in this case.
        if (deviceList.isEmpty()) {
            setItems(ArrayList())
            resultState.value = Pair(true, 0)
            return
        }

        mine.manager.MineManagerImpl.fetchUpgradeDeviceInfo(
            viewModelScope,
            deviceList,
            callback = object : ResponseHandler<List<UpgradeDeviceInfo>?> {
                override fun onRequest() {
                    loadingState.value = true
                }

                override fun onResponse(
                    errorType: Int,
                    result: List<UpgradeDeviceInfo>?,
                    error: String
                ) {
                    // A null result is treated as an empty list.
                    val resultList = result ?: ArrayList()
                    fun handleUpgradeList(list: List<UpgradeDeviceInfo>) {
                        loadingState.value = false
                        setItems(list)
                        resultState.value = Pair(true, errorType)
                    }
                    //代表查询升级信息成功，需要判断有没有ip
                    if (errorType == 0) {
                        // Only a successful query waits for IP resolution. On error the list is
                        // shown as it is, and errorType is carried in the pair.
                        resolveDeviceIps(resultList) {
                            handleUpgradeList(resultList)
                        }
                    } else {
                        handleUpgradeList(resultList)
                    }
                }
            })
    }

    private fun resolveDeviceIps(
        deviceList: List<UpgradeDeviceInfo>,
        onComplete: () -> Unit
    ) {
        // An IP counts as missing when it is empty or is the literal text "null".
        if (deviceList.all { it.ip.isNotEmpty() && it.ip != "null" }) {
            onComplete()
            return
        }

        val deviceNeedIps = deviceList.filter {
            it.ip.isEmpty() || it.ip == "null"
        }
        // onComplete runs only after every queried device has called back, whether or not it
        // returned an IP.
        var count = 0
        deviceNeedIps.forEach { device ->
            mine.manager.MineManagerImpl.queryDeviceInfo(
                viewModelScope, device.devID, 0
            ) { ip ->
                if (ip.isNotEmpty()) {
                    // The device is updated in place. An empty answer leaves its old ip value
                    // unchanged.
                    device.ip = ip
                }
                count++
                if (count == deviceNeedIps.size) {
                    onComplete()
                }
            }
        }
    }

    fun setItems(list: List<UpgradeDeviceInfo>) {
        this.items.clear()
        // For example, 25 devices leave indices 0–19 CHECKED and 20–24 UNCHECKED.
        list.forEachIndexed { i, deviceInfo ->
            items.add(
                DeviceUpgradeItem(
                    if (i < 20) UpgradeStatus2.CHECKED else UpgradeStatus2.UNCHECKED,
                    deviceInfo
                )
            )
        }
    }

    fun toggleAllChecked() {
        // If all items are checked, or 20 or more are, everything is cleared. Otherwise items are
        // checked in list order. For example, 10 items with 3 checked become all checked.
        if (isAllChecked() || getCheckedCount() >= 20) {
            items.forEach {
                it.uiStatus = UpgradeStatus2.UNCHECKED
            }
        } else {
            for (item in items) {
                // The count is recomputed on each pass and includes items that were already
                // checked, so checking stops at exactly 20.
                if (getCheckedCount() == 20) {
                    return
                }
                item.uiStatus = UpgradeStatus2.CHECKED
            }
        }
    }
}

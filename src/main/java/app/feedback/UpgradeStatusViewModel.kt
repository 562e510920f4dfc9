/*
 * Shows a batch upgrade run by DeviceBatchUpgradeManager as items with display statuses. The
 * manager's state and device-list LiveData are passed straight through to observers.
 * setDeviceInfos rebuilds the items from a device list, such as one delivered by that LiveData.
 * The counting helpers read only those items. startUpgrade and resetUpgrade forward to the
 * manager.
 */
package app.feedback

import androidx.lifecycle.LiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.tpmineimplmodule.mine.manager.UpgradeDeviceInfo
import mine.manager.DeviceBatchUpgradeManager
import mine.manager.DeviceUpgradeStatus
import mine.manager.UpgradeState
import ui.upgradefeedback.DeviceUpgradeItem
import ui.upgradefeedback.UpgradeStatus2

class UpgradeStatusViewModel : BaseViewModel2() {

    private val items = ArrayList<DeviceUpgradeItem>()

    fun getItems(): ArrayList<DeviceUpgradeItem> {
        return items
    }

    fun getStatusLiveData(): LiveData<UpgradeState> {
        return DeviceBatchUpgradeManager.stateData
    }

    fun countFinished(): Int {
        return items.count {
            // An item is finished when it is SUCCESS or FAIL. UPGRADING items are not counted.
            it.uiStatus == UpgradeStatus2.SUCCESS || it.uiStatus == UpgradeStatus2.FAIL
        }
    }

    fun getDeviceListLiveData(): LiveData<ArrayList<UpgradeDeviceInfo>> {
        return DeviceBatchUpgradeManager.deviceListData
    }

    fun countFailed(): Int {
        return items.count {
            it.uiStatus == UpgradeStatus2.FAIL
        }
    }

    fun isAllSucceeded(): Boolean {
        // This returns true for an empty list.
        return items.all {
            it.uiStatus == UpgradeStatus2.SUCCESS
        }
    }

    fun startUpgrade() {
        DeviceBatchUpgradeManager.startUpgrade()
    }

    fun resetUpgrade() {
        // This calls the manager's start, not startUpgrade.
        DeviceBatchUpgradeManager.start()
    }

    private fun mapUpgradeState(it: DeviceUpgradeStatus) = when (it) {
        // INIT is displayed as upgrading. Because this when has no else branch, it must cover
        // every DeviceUpgradeStatus value.
        DeviceUpgradeStatus.UPGRADING, DeviceUpgradeStatus.INIT -> {
            UpgradeStatus2.UPGRADING
        }

        DeviceUpgradeStatus.SUCCESS -> {
            UpgradeStatus2.SUCCESS
        }

        DeviceUpgradeStatus.FAIL -> {
            UpgradeStatus2.FAIL
        }
    }

    fun setDeviceInfos(deviceInfos: List<UpgradeDeviceInfo>) {
        // The list is rebuilt from scratch on each call, in the same order as deviceInfos.
        items.clear()
        deviceInfos.forEach {
            items.add(
                DeviceUpgradeItem(
                    mapUpgradeState(it.status),
                    it
                )
            )
        }
    }


}

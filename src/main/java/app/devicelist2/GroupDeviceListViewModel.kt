/*
 * Builds the device and linkage-scene lists for the current group and publishes them to lifecycle
 * observers. refresh fetches both lists for group, copies them into fresh lists and publishes each
 * paired with the caller's param. For the default group, refresh also reloads devices from the
 * manager's snapshot, which refreshDevices and getFilteredDevices then read. refreshScenes writes
 * the currently published lists back to the device manager and linkage service. The observe
 * methods only attach observers to the inherited live data.
 */
package app.devicelist2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.log.TPLog
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import devicelist.ServiceLocator
import devicelist.getDeviceListManager

class GroupDeviceListViewModel : DeviceListViewModel() {

    /**
     * Only used in the log message of refreshDevices.
     */
    var position: Int = 0

    /**
     * Filled only by refresh, and only when the group is the default one.
     */
    open val devices: MutableList<DeviceForList> = mutableListOf()

    override fun fetchDeviceList(): List<DeviceForList>? {
        // With no group this returns null, and null entries in the manager's result are dropped.
        return group?.let { getDeviceListManager().getDevicesByHome(it.id).filterNotNull() }
    }

    override fun fetchLinkageScenes(): List<LinkageSceneInHomeBean> {
        // With no group an empty list is returned.
        return group?.let { ServiceLocator.accessLinkageListService().getHomeLinkageScenes(it.id) } ?: mutableListOf()
    }

    override fun refreshDevices() {
        TPLog.d("DeviceListUtils", "saveLocalListDataFromUI  $position:${devices.size}")
        // An empty list means refresh has not loaded the default group yet, so no firmware update
        // is sent.
        if (devices.isNotEmpty()) {
            getDeviceListManager().updateDeviceFirmware(devices)
        }
    }

    override fun refreshScenes() {
        val handledDeviceInGroup = mutableListOf<DeviceForList>()
        // Copies the published devices into a new list before the manager stores it for the group.
        handledDeviceInGroup.addAll(deviceListOrEmpty.first)
        group?.let { getDeviceListManager().setDevicesInGroup(it.id, handledDeviceInGroup) }
        val handledSceneInGroup = mutableListOf<LinkageSceneInHomeBean>()
        handledSceneInGroup.addAll(getLinkageSceneListOrEmpty().first)
        group?.let { ServiceLocator.accessLinkageListService().saveLinkageList(it.id, handledSceneInGroup) }
    }

    fun refresh(param: Any? = null) {
        val devices = fetchDeviceList()
        // If there is no group and the cloud id is null, both sides are null, so the snapshot is
        // still loaded.
        if (group?.id == getDefaultGroupId()) {
            this.devices.clear()
            this.devices.addAll(getDeviceListManager().getDeviceSnapshot())
        }
        val deviceListCopy = mutableListOf<DeviceForList>()
        // A null or empty fetch publishes an empty list rather than null.
        if (!devices.isNullOrEmpty()) {
            deviceListCopy.addAll(devices)
        }
        setDeviceList(Pair(deviceListCopy, param))

        val linkageScenes = fetchLinkageScenes()
        val linkageSceneListCopy = mutableListOf<LinkageSceneInHomeBean>()
        if (linkageScenes.isNotEmpty()) {
            linkageSceneListCopy.addAll(linkageScenes)
        }
        setLinkageSceneList(Pair(linkageSceneListCopy, param))
    }

    fun getDefaultGroupId(): String? {
        // Logged out, the default group id is the literal "0".
        return if (ServiceLocator.accessAccountService().isLoggedIn()) {
            getDeviceListManager().getDeviceCloudId()
        } else {
            "0"
        }
    }

    fun getFilteredDevices(): List<DeviceForList> {
        val filteredDevices = mutableListOf<DeviceForList>()
        // Drops battery doorbells and doorbell mates unless they are mesh-discover devices; e.g. a
        // battery doorbell with isMeshDiscover false is removed, with true it is kept.
        filteredDevices.addAll(devices.filterNot { it.isMeshDiscover.not() && (it.isBatteryDoorbell() || it.isDoorbellMate) })
        return filteredDevices
    }

    fun isFeatureEnabled(): Boolean {
        return getDeviceListManager().isDeviceListSynced()
    }

    fun observeDevices(owner: LifecycleOwner, observer: Observer<Pair<List<DeviceForList>, Any?>>) {
        getDeviceList().observe(owner, observer)
    }

    fun observeStatus(owner: LifecycleOwner, observer: Observer<Boolean>) {
        getGroupRefreshing().observe(owner, observer)
    }

    fun observeScenes(owner: LifecycleOwner, observer: Observer<Pair<List<LinkageSceneInHomeBean>, Any?>>) {
        getLinkageSceneList().observe(owner, observer)
    }
}

/*
 * Reacts to device-list load stages by telling the manager which stage finished, then passes the
 * status on to an optional outer callback. Stage 0 also ends crash recovery and marks the manager
 * ready. Stage 1, when discovery is on, replaces the discovered cloud routers at the head of the
 * manager's shared discover list while holding that list's lock.
 */
package devicelist

import app.crash.LaunchCrashRecoveryManager
import app.ids2.LocalDeviceState
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack

internal class DevListLoadCallback (
    private val deviceListManager: DeviceListManagerImpl,
    private val hasDiscover : Boolean,
    private val isDiscoverCloudEnabled : Boolean,
    private val loadDevListCallBack: LoadDevListCallBack?): LoadDevListCallBack {
    override fun onLoadDevListStatusChange(status: Int) {
        // 0: read from DB finished, 1: discover finished, 2: all info loaded
        when (status) {
            0 -> {
                deviceListManager.handleLoadEvent(LocalDeviceState.LOCAL_DEV_READ_FROM_DB_FINISH, hasDiscover)
                LaunchCrashRecoveryManager.finishRecovery()
                deviceListManager.setReady2(true)
            }

            1 -> {
                if(hasDiscover) {
                    val deviceDiscovers =
                        ServiceLocator.accessDeviceAddService().getCloudRouterDiscoverList(isDiscoverCloudEnabled) ?: emptyList()
                    // Holding the list's lock keeps other code that locks it from seeing the list
                    // between removing the old discover entries and inserting the new ones.
                    synchronized(deviceListManager.discoverDeviceList) {
                        deviceListManager.discoverDeviceList.removeAll { it.isDiscover }
                        if (deviceDiscovers.isNotEmpty()) {
                            // Logged out, every discovered router is added; logged in, a router is
                            // added only when looking it up by its id gives an empty mac.
                            deviceListManager.discoverDeviceList.addAll(0, if (!ServiceLocator.accessAccountService().isLoggedIn()) {
                                    deviceDiscovers.map {
                                        ServiceLocator.accessDevInfoServiceForList().buildCloudRouterDevice(it)
                                    }
                                } else {
                                    deviceDiscovers.filter { deviceDiscover ->
                                        //当discover刷新的与Cloud储存的重合是  保留Cloud的数据 过滤discover
                                        val mac = ServiceLocator.accessDevInfoServiceForList().getDeviceById(deviceDiscover.id,
                                            -1, 0).mac
                                        mac == ""
                                    }.map {
                                        ServiceLocator.accessDevInfoServiceForList().buildCloudRouterDevice(it)

                                    }
                            })
                        }
                    }
                }
                deviceListManager.handleLoadEvent(LocalDeviceState.LOCAL_DEV_DISCOVER_FINISH, hasDiscover)
            }

            2 -> {
                deviceListManager.handleLoadEvent(LocalDeviceState.LOCAL_DEV_GET_ALL_INFO_FINISH, hasDiscover)
            }

            else -> {

            }
        }
        // Runs after the manager has handled the stage, for every status including unknown ones.
        loadDevListCallBack?.onLoadDevListStatusChange(status)
    }
}

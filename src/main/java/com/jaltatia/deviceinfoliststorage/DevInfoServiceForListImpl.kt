/*
 * ARouter-registered service that backs the device-list module with the shared
 * TPDeviceInfoStorageContext. Lookups fetch a stored record and wrap it in a DeviceListItem with
 * its list type. Updates forward the device id, channel id and values unchanged to a storage
 * method, and incoming lists are first copied into new ArrayLists. A few builders create items
 * with no storage access. buildMeshDevice turns a mesh discovery result into a virtual
 * DeviceListItem whose wifi list has one entry per network, with band and RSSI folded over its bss
 * records. init does nothing, so no call order is required.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.service.DevInfoServiceForList
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import com.jaltatia.tplibcomm.bean.DeviceForMeshAdding
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterHyfiInfo
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import channel.adapter.ChannelListItem
import channel.adapter.DeviceListItem
import channel.adapter.LocalDeviceBean
import channel.adapter.MeshDiscoverDeviceBean

@Route(path = "/DevInfoManager/DevInfoForList")
class DevInfoServiceForListImpl() : DevInfoServiceForList {
    val storage = TPDeviceInfoStorageContext

    override fun init(context: Context?) {
    }

    override fun getWifiConnectionInfo(
        devID: String,
        channelId: Int,
        listType: Int
    ): DeviceWifiConnectionInfo? {
        // The nullable storage result passes straight through, so callers must handle null.
        return storage.getWifiConnectionInfo(devID, channelId, listType)
    }

    override fun setWifiCredentials(
        devID: String,
        channelId: Int,
        status2g: String,
        status5g: String,
        status5g1: String,
        status5g4: String
    ) {
        // Returns the Unit result of the storage update, with the four status strings kept in 2g,
        // 5g, 5g1, 5g4 order.
        return storage.updateRouterWdsRelayStatus(devID, channelId, status2g, status5g, status5g1, status5g4)

    }

    override fun getDeviceByChannel(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): DeviceForList {
        return DeviceListItem(
            storage.getDeviceBeanByCloudId(
                deviceID,
                channelId,
                listType
            ), listType
        )
    }

    override fun getDeviceById(
        deviceId: Long,
        channelId: Int,
        listType: Int
    ): DeviceForList {
        // Storage takes the list type before the channel id, so the arguments are reordered here.
        return DeviceListItem(storage.getDeviceBeanById(deviceId, listType, channelId), listType)
    }

    override fun getDeviceByName(
        uuid: String,
        listType: Int
    ): DeviceForList {
        // Looks the record up by uuid within the given list type.
        return DeviceListItem(storage.getDeviceBeanByUuid(uuid, listType), listType)
    }

    override fun setHostWifiList(
        devID: String,
        channelId: Int,
        index: Int,
        wifiInfoList: List<RouterHostWifiInfo>
    ) {
        // Makes a shallow copy into a new ArrayList, so later changes to the caller's list
        // structure do not reach storage.
        storage.updateRouterWifiInfo(devID, channelId, index, ArrayList(wifiInfoList))
    }

    override fun getDeviceList(listType: Int): MutableList<DeviceForList> {
        // Wraps every stored record of this list type, in storage order, and keeps the same list
        // type on each item.
        return this.storage.getDeviceList(listType).map { DeviceListItem(it, listType) }
            .toMutableList()
    }

    override fun removeChannel(devID: String, channelId: Int, listType: Int) {
        storage.updateRouterSysMode(devID, channelId, listType)
    }

    override fun updateChannelConfig(
        devID: String,
        channelId: Int,
        enabled: Boolean,
        ul: Int,
        dl: Int,
        code: Int,
        proto: String
    ) {
        storage.updateRouterWanStatus(devID, channelId, enabled, ul, dl, code, proto)
    }

    override fun getChannelInfo(
        deviceId: Int,
        fwVer: Boolean,
        hwVer: Boolean,
        isActive: Boolean,
        group: Int
    ): ChannelForList {
        // Built only from the arguments, with no storage lookup, and wrapped with 0 as the
        // ChannelListItem's second argument.
        return ChannelListItem(ChannelBean(deviceId, fwVer, hwVer, isActive, group), 0)
    }

    override fun setDeviceName(
        devID: String,
        channelId: Int,
        curVersion: String,
        newVersion: String,
        state: Boolean
    ) {
        return storage.updateRouterFwInfo(devID, channelId, curVersion, newVersion, state)
    }

    override fun getCurrentDevice(): DeviceForList {
        // Each call wraps a freshly constructed DeviceBean without consulting storage, so no
        // stored state is reflected.
        return DeviceListItem(DeviceBean())
    }

    override fun buildCloudRouterDevice(
        routerDiscover: DeviceCloudRouterDiscover
    ): DeviceForList {
        val device = LocalDeviceBean()
        // The model is assigned directly. setDeviceInfo receives the nine other discovery fields
        // by position, so their order must match its parameters.
        device.model = routerDiscover.devModel
        device.setDeviceInfo(
            routerDiscover.id,
            routerDiscover.type,
            routerDiscover.subType,
            routerDiscover.alias,
            routerDiscover.ip,
            routerDiscover.qrCode,
            routerDiscover.mac,
            routerDiscover.featureType,
            routerDiscover.username
        )
        // Always wrapped with list type 1, the same value buildMeshDevice uses for its virtual
        // item.
        return DeviceListItem(
            device,
            1
        )
    }

    override fun setChannelEnabled(devID: String, channelId: Int, state: Boolean) {
        return storage.updateRouterMwanEnable(devID, channelId, state)
    }

    override fun getChannelByIndex(index: Int): ChannelForList {
        return ChannelListItem(ChannelBean(index), 0)
    }

    override fun resetDeviceState(devID: String, channelId: Int, state: Int) {
        storage.updateSmbRouterExtRouterCount(devID, channelId, state)
    }

    override fun setHyfiInfo(
        devID: String,
        channelId: Int,
        hyfiInfoList: MutableList<RouterHyfiInfo>
    ) {
        // Copied into a new ArrayList, as in setHostWifiList, so storage receives its own list
        // instance.
        storage.updateRouterHyfiInfo(devID, channelId, ArrayList(hyfiInfoList))
    }

    override fun clearDeviceStatus(devID: String, channelId: Int, listType: Int) {
        storage.updateRouterWiredRelayStatus(devID, channelId, listType)
    }

    override fun getChannelCount(devID: String, channelId: Int): Int {
        return storage.refreshRouterWifiInfo(devID, channelId)
    }

    override fun rsaEncrypt(
        index: Int,
        password: String,
        key: String?,
        state: Boolean
    ): String {
        // The nullable key is passed through as is, and the encrypted string comes back from
        // storage.
        return storage.rsaEncrypt(index, password, key, state)
    }

    override fun setSelectedIndex(count: Int) {
        storage.setupThreadPoolSize(count)
    }

    override fun getDeviceType(deviceId: Long, listType: Int, index: Boolean): Int {
        // Returns the Int from storage.setHideInactiveChannels, which takes the list type before
        // the boolean.
        return storage.setHideInactiveChannels(deviceId, listType, index)
    }

    override fun getDeviceStatus(devID: String, channelId: Int): Int {
        return storage.reqGetChannelInfo(devID, channelId)
    }

    override fun setDeviceEnabled(devID: String, channelId: Int, state: Boolean) {
        return storage.updateRouterHnatEnable(devID, channelId, state)
    }

    override fun setDeviceState(deviceForList: DeviceForList, listType: Int) {
        // Refreshes the given item in place. It reads the item's own dev id and channel id,
        // fetches that record for listType and passes it to updateDevice.
        deviceForList.updateDevice(storage.getDeviceBeanByCloudId(deviceForList.getDevID(), deviceForList.getChannelID(), listType))
    }

    override fun buildMeshDevice(
        routerDiscover: RouterMeshDiscoverDevice,
        mainMeshDev: DeviceForMeshAdding
    ): DeviceForList {
        // apply configures the bean before it is wrapped, so the item sees the type, mac and model
        // from the discovery result.
        val mainRuntimeDeviceBean = MeshDiscoverDeviceBean().apply {
            setupDevice(routerDiscover.type, routerDiscover.mac, routerDiscover.modelName)
        }
        val virtualSubDeviceBean =
            DeviceListItem(mainRuntimeDeviceBean, 1).apply {
                isMeshDiscover = true
            }

        // 查找 mac 相同的在线云路由，查找结果未被使用
        val deviceBeanList = hashMapOf(
            storage.getDeviceList(0) to 0,
            storage.getDeviceList(1) to 1
        )
        for (devicesEntry in deviceBeanList) {
            val filterList = devicesEntry.key.filter {
                it.isCloudRouter && it.isOnline
            }
            val entryDB = filterList.firstOrNull {
                it.mac.equals(
                    routerDiscover.mac,
                    true
                )
            }
        }

        (1..routerDiscover.meshUnit.size).forEach { index ->
            val clientInfo = routerDiscover.meshUnit[index - 1]
            // The range 1..size with index - 1 visits every mesh unit in order, and with no units
            // nothing is added. Each network of a unit becomes one entry, tagged with that unit's
            // capAlMac and the main mesh device.
            val parsedWifiList: MutableList<RouterHostWifiInfoForMeshAdding> =
                clientInfo.networkInfoList.map { wifiInfo ->
                    val ret = RouterHostWifiInfoForMeshAdding(
                        wifiInfo.encrypted == 1,
                        wifiInfo.ssid,
                        0,
                        "",
                        clientInfo.capAlMac,
                        mainMeshDev
                    )

                    // wifi 频段：主设备存在同名已启用 ssid 时为无效值，否则取各 bss 的 band，不一致时为无效值
                    var wirelessBand =
                        mainMeshDev.wifiList.firstOrNull {
                            (it.bsEnabled
                                    && it.enabled
                                    && it.ssid == wifiInfo.ssid)
                        }
                            ?.let { WIRELESS_INVALID_BAND }
                            ?: WIRELESS_INIT_VALUE

                    // Folds the band over every bss of every repeater. For example, bands [1,1] go
                    // -2 → 1 → 1 and give wlan_host_5g, while [0,1] go -2 → 0 → -1 and give
                    // wlan_bs. No bss at all leaves -2.
                    wifiInfo.reInfoList.forEach { reBswInfo ->
                        reBswInfo.bssInfoList.forEach { bssInfo ->
                            wirelessBand = when (wirelessBand) {
                                WIRELESS_INIT_VALUE -> {
                                    bssInfo.band

                                }

                                WIRELESS_INVALID_BAND -> {
                                    WIRELESS_INVALID_BAND
                                }

                                else ->
                                    if (bssInfo.band != wirelessBand)
                                        WIRELESS_INVALID_BAND
                                    else
                                        bssInfo.band
                            }
                            // RSSI is folded pairwise with coerceAtLeast over every bss, starting from the
                            // value set at construction.
                            ret.rssi = ret.rssi.coerceAtLeast(bssInfo.rssi)

                        }
                    }

                    // Only the invalid marker and bands 0 and 1 get names. Any other value,
                    // including an untouched -2 start, gives an empty band.
                    ret.band = (
                        when (wirelessBand) {
                            WIRELESS_INVALID_BAND -> "wlan_bs"
                            0 -> "wlan_host_2g"
                            1 -> "wlan_host_5g"
                            else -> {
                                ""
                            }
                        }
                    )
                    ret
                }.toMutableList()
            // When meshDiscoverMainRouterWifiList is null, the safe call skips it and the parsed
            // entries are dropped.
            virtualSubDeviceBean.meshDiscoverMainRouterWifiList?.addAll(parsedWifiList)
        }

        return virtualSubDeviceBean
    }

    private companion object {
        /**
         * Sentinels for the band fold. -1 marks an unusable band and never changes once reached,
         * while -2 means no bss band has been seen yet.
         */
        private const val WIRELESS_INVALID_BAND = -1
        private const val WIRELESS_INIT_VALUE = -2
    }

}

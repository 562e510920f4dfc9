/*
 * Declares the device- and channel-level operations that the device list module offers other
 * modules as an ARouter IProvider, so callers can reach an implementation through ARouter without
 * depending on its class. Methods identify a device in one of two ways: by a name with an int id
 * and channel id, or by a string id with a channel count or channel id. Several methods return
 * DeviceForList or ChannelForList beans, and two build a DeviceForList from router discovery
 * beans.
 */
package com.jaltatia.devicelistmanagerexport.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import com.jaltatia.tplibcomm.bean.DeviceForMeshAdding
import com.jaltatia.tplibcomm.bean.DeviceWifiConnectionInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterHyfiInfo
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice

/**
 * As an IProvider it inherits ARouter's init(Context) callback, which ARouter calls when it first
 * creates the implementation.
 */
interface DevInfoServiceForList : IProvider {
    fun clearDeviceStatus(dev_name: String, dev_id: Int, channel_id: Int)

    fun resetDeviceState(dev_name: String, dev_id: Int, channel_id: Int)

    fun setChannelEnabled(dev_name: String, dev_id: Int, enabled: Boolean)

    fun getChannelCount(dev_name: String, dev_id: Int): Int

    /**
     * The device id here is a Long, unlike the Int or String ids of the other methods, so callers
     * must convert it first.
     */
    fun getDeviceType(dev_id: Long, status: Int, is_support_cloud_stream: Boolean): Int

    fun getDeviceByChannel(dev_id: String, channels: Int, slaveId: Int): DeviceForList

    fun setDeviceName(device_id: String, channels: Int, new_device_name: String, device_type: String, is_support_cloud_stream: Boolean)

    fun setSelectedIndex(index: Int)

    /**
     * The result is nullable, so a caller must check it before use.
     */
    fun getCurrentDevice(): DeviceForList?

    fun getDeviceById(devId: Long, channelId: Int, parentIndex: Int) : DeviceForList

    fun removeChannel(devId: String, channelId: Int, slaveId: Int)

    fun setDeviceState(device: DeviceForList, status: Int)

    fun setDeviceEnabled(dev_name: String, dev_id: Int, enabled: Boolean)

    fun setWifiCredentials(dev_name: String, dev_id: Int, wifi_name: String, wifi_pwd: String, wifiSecurityMode: String, wifiEncryptionMode: String)

    /**
     * Also nullable, so callers check the result before reading the device.
     */
    fun getDeviceByName(dev_name: String, master_pos: Int): DeviceForList?

    fun setHostWifiList(dev_name: String, dev_id: Int, channel_id: Int, host_wifi_list: List<RouterHostWifiInfo>)

    fun updateChannelConfig(dev_id: String, channels: Int, is_master: Boolean, dev_self_type: Int, device_status: Int, channel_id: Int, device_model: String)

    fun getChannelInfo(dev_id: Int, is_support_cloud_stream: Boolean, is_shared: Boolean, is_fw_list_supported: Boolean, channel_id: Int): ChannelForList

    fun getChannelByIndex(index: Int): ChannelForList

    fun getDeviceList(list_type: Int): List<DeviceForList>

    fun buildCloudRouterDevice(deviceCloud: DeviceCloudRouterDiscover): DeviceForList
    /**
     * Takes both the router's mesh discovery entry and the mesh-adding bean, and returns a single
     * DeviceForList.
     */
    fun buildMeshDevice(routerMeshDiscoverDevice: RouterMeshDiscoverDevice, deviceForMeshAdding: DeviceForMeshAdding): DeviceForList
    /**
     * Nullable like getCurrentDevice, so callers check for null before reading the connection
     * info.
     */
    fun getWifiConnectionInfo(dev_name: String, dev_id: Int, channel_id: Int): DeviceWifiConnectionInfo?
    fun rsaEncrypt(key_type: Int, key: String, content: String?, printStackTrace: Boolean = true): String

    fun setHyfiInfo(devID: String, channelId: Int, hyfiInfoList: MutableList<RouterHyfiInfo>)
    fun getDeviceStatus(devID: String, channelId: Int): Int
}

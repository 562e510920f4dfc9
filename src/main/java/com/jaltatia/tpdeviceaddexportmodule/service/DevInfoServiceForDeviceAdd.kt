package com.jaltatia.tpdeviceaddexportmodule.service

import com.alibaba.android.arouter.facade.template.IProvider
import device4.Device
import device4.DeviceChannel

/**
 * add device module visit devList module
 */
interface DevInfoServiceForDeviceAdd : IProvider{

    /**
     * 获取设备信息通过设备名
     * @param deviceName 设备名
     * @param tcpConnState tcp 状态
     */
    fun getDeviceInfoByName(deviceName : String, tcpConnState: Int, channelID: Int) : Device?

    /**
     * 获取设备信息通过设备id
     * @param cloudDeviceID 云端设备Id
     * @param tcpConnState tcp 状态
     */
    fun getDeviceInfoById(cloudDeviceID : Long, tcpConnState : Int, channelID : Int) : Device?

    /**
     * 获取设备列表
     */
    fun getDeviceInfoList(tcpConnState : Int) : MutableList<Device>?

    /** The devices of the list type, none when it holds none. */
    fun getDeviceList(listType: Int): List<Device> = getDeviceInfoList(listType).orEmpty()

    fun countDeviceInfos(deviceInfos : List<DeviceChannel>): Int


}

/*
 * Connects the device-settings module to TPDeviceInfoStorageContext. The update calls pass time
 * zone, plugin detail, alias and channel-status writes straight into storage. The lookups fetch a
 * DeviceBean and wrap it, together with a parent bean, in a DeviceForSettingAdapter. Both find
 * methods choose the parent the same way, so a channel of a device whose isMultiSensorStrictIPC is
 * true is paired with its channel -1 record.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.service.DevInfoServiceForSetting

import channel.adapter.DeviceForSettingAdapter

@Route(path = "/DevInfoManager/DevInfoForSetting")
class DevInfoServiceForSettingImpl: DevInfoServiceForSetting {
    @JvmField val storageContext = TPDeviceInfoStorageContext
    override fun updateDeviceSetting(devID: String, channelID: Int, timeZone: String) {
        storageContext.setTimeZoneInfo(devID, channelID, timeZone)
    }

    override fun updateDeviceDetail(devID: String, channelID: Int, msg: String?,
        bleMessage: String?, versionUpdateModel: String?) {
        storageContext.setFromPluginDeviceInfo(devID, channelID, msg, bleMessage, versionUpdateModel)
    }

    override fun updateChannelSetting(
        devID: String,
        cloudDeviceID: String?,
        channelID: Int,
        listType: Int,
        alias: String
    ){
        storageContext.setAlias(devID, cloudDeviceID, channelID, listType, alias)
    }

    override fun getCurrentDeviceForSetting(): DeviceForSetting {
        // Nothing is read from storage here: the adapter wraps two newly constructed DeviceBeans
        // and gets -1 as its third argument.
        return DeviceForSettingAdapter(DeviceBean(), DeviceBean(), -1)
    }

    override fun updateChannelStatus(
        devID: String,
        cloudDeviceID: String?,
        channelID: Int,
        listType: Int
    ) {
        storageContext.writeToDb(devID, cloudDeviceID, channelID, listType)
    }

    override fun init(context: Context?) {
    }

    override fun findDeviceForSettingByChannel(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): DeviceForSetting {
        val deviceBean = storageContext.getDeviceBeanByCloudId(deviceID, channelId, listType)
        // Picking the parent: when isMultiSensorStrictIPC is true and channel 2 is requested, the
        // channel -1 bean is fetched as the parent. When channel -1 itself is requested, the bean
        // is its own parent. For any other device the parent is an empty DeviceBean.
        val parentDeviceBean = if (deviceBean.isMultiSensorStrictIPC){
            if (channelId != -1){
                storageContext.getDeviceBeanByCloudId(deviceID, -1, listType)
            }else{
                deviceBean
            }
        }else{
            DeviceBean()
        }
        return DeviceForSettingAdapter(deviceBean, parentDeviceBean, listType)
    }

    override fun findDeviceForSettingById(
        id: Long,
        channelId: Int,
        listType: Int
    ): DeviceForSetting {
        val deviceBean = storageContext.getDeviceBeanById(id, listType, channelId)
        // Uses the same parent rule as findDeviceForSettingByChannel, but both lookups go by
        // numeric id.
        val parentDeviceBean = if (deviceBean.isMultiSensorStrictIPC){
            if (channelId != -1){
                storageContext.getDeviceBeanById(id, listType, -1)
            }else{
                deviceBean
            }
        }else{
            DeviceBean()
        }
        // Callers hand the list type second (the interface's setting), so here it is channelId;
        // the adapter's cloud-id mode is the list type, as in findDeviceForSettingByChannel.
        return DeviceForSettingAdapter(deviceBean, parentDeviceBean, channelId)
    }
}

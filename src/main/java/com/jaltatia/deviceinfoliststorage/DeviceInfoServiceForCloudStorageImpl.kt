/*
 * Builds cloud-storage device cards for the playback module. getCloudStorageChannels takes the
 * list of type 0 from the DeviceListService found through ARouter and keeps the devices that
 * report cloud-storage support. It turns each of them into one or more DeviceCardAdapter entries
 * by re-reading its DeviceBean from TPDeviceInfoStorageContext. The single-item getters wrap a
 * bean looked up by cloud ID, channel and list type.
 */
package com.jaltatia.deviceinfoliststorage

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage

import device2.DeviceCapabilities
import device2.FaceCapabilities

import channel.adapter.DeviceCardAdapter
import channel.adapter.FaceGalleryDeviceAdapter

@Route(path = "/DevInfoManager/DevInfoForCloudStorage")
class DeviceInfoServiceForCloudStorageImpl: DeviceInfoServiceForCloudStorage {
    @JvmField val storageContext = TPDeviceInfoStorageContext
    override fun getCloudStorageChannels(): ArrayList<DeviceCapabilities> {
        val cloudStorageChannels = ArrayList<DeviceCapabilities>()
        // The safe cast yields null when the route does not resolve to a DeviceListService, and
        // then an empty list is returned.
        val deviceList = (ARouter.getInstance().build("/DeviceListManager/ServicePath").navigation() as? DeviceListService)?.getDeviceList(0)
        deviceList?.apply {
            // Filtering keeps the service's order, and devices without cloud-storage support never
            // produce an entry.
            val cloudStorageDeviceList = ArrayList<DeviceForList>().also {cloudStorageDevicesList->
                this.forEach {device->
                    if(device.isSupportCloudStorage()){
                        cloudStorageDevicesList.add(device)
                    }
                }
            }
            cloudStorageDeviceList.forEach {
                // NVRs and multi-sensor IPCs contribute one entry per channel, except dual doorbells
                if (it.isNVR() || (it.isIPC && it.isSupportMultiSensor())){
                    // A dual doorbell gets a single entry for channel -1, even though it has
                    // channels.
                    if (it.isDoorbellDualDevice){
                        cloudStorageChannels.add(DeviceCardAdapter(storageContext.getDeviceBeanByCloudId(it.getCloudDeviceID(),-1,0),-1,0))
                    }else{
                        // Makes one card per listed channel. For example, an NVR listing 4
                        // channels gives 4 cards, each looked up and labelled with that channel's
                        // ID in list type 0.
                        it.getChannelList().forEach { channel->
                            cloudStorageChannels.add(DeviceCardAdapter(storageContext.getDeviceBeanByCloudId(it.getCloudDeviceID(),channel.getChannelID(),0),
                                channel.getChannelID(),0))
                        }
                    }
                }else{
                    // Any other device gets one card at channel -1.
                    cloudStorageChannels.add(DeviceCardAdapter(storageContext.getDeviceBeanByCloudId(it.getCloudDeviceID(),
                        -1, 0),-1, 0))
                }
            }
        }

        return cloudStorageChannels
    }

    override fun getCloudStorageDevice(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): FaceCapabilities {
        return FaceGalleryDeviceAdapter(storageContext.getDeviceBeanByCloudId(deviceID, channelId, listType), channelId)
    }

    override fun init(context: Context?) {
    }

    override fun getCloudStorageChannel(
        deviceID: String,
        channelId: Int,
        listType: Int
    ): DeviceCapabilities {
        return DeviceCardAdapter(storageContext.getDeviceBeanByCloudId(deviceID, channelId, listType), channelId, listType)
    }
}

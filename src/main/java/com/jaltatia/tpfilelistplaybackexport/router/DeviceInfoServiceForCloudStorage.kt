/*
 * Lets other modules read cloud-storage device and channel capabilities through ARouter's
 * IProvider, either one at a time by id or as the whole channel list.
 */
package com.jaltatia.tpfilelistplaybackexport.router

import com.alibaba.android.arouter.facade.template.IProvider
import device2.DeviceCapabilities
import device2.FaceCapabilities
import java.util.ArrayList

interface DeviceInfoServiceForCloudStorage : IProvider {
    /**
     * The result is nullable, so callers must check it.
     */
    fun getCloudStorageDevice(
        deviceId: String,
        ownerCloudId: Int,
        connectType : Int
    ): FaceCapabilities?

    fun getCloudStorageChannel(
        deviceId: String,
        channelId: Int,
        connectType: Int
    ): DeviceCapabilities?

    fun getCloudStorageChannels(): java.util.ArrayList<DeviceCapabilities>

}

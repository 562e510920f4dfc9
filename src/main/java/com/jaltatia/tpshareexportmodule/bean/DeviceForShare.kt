/*
 * Describes a device for the sharing screens as a checkable list group whose children are
 * ChannelForShare items. It adds queries for type, share value, channel count and list, cover URI,
 * and the NVR batch-share child.
 */
package com.jaltatia.tpshareexportmodule.bean

import com.jaltatia.tplibcomm.bean.DeviceForCover
import com.jaltatia.uifoundation.list.viewholder.ListNodeInterface
import java.util.ArrayList

interface DeviceForShare : ListNodeInterface.CheckableGroupItem<ChannelForShare>, DeviceForCover {

    fun getType(): Int
    fun getDeviceShare(): Int
    fun getDeviceID(): Long
    fun getShareDeviceActualChannelNum(): Int
    fun getChannelList(): ArrayList<ChannelForShare>
    fun initNvrBatchShareChild()
    fun getCoverUri(): String

    fun getNvrBatchShareChild(): ChannelForShare?

    fun isStrictIPCDevice(): Boolean

    fun isMultiSensorStrictIPC(): Boolean

    fun isPanoramaCloseupDevice(): Boolean

    fun isZoomDualDevice(): Boolean

    fun isDoorbellDualDevice(): Boolean

    fun isSupportLTE(): Boolean

    /**
     * Paired with isSupportLTE, the one capability flag here that callers can set.
     */
    fun setSupportLTE(hasLTE: Boolean)
}

/*
 * Wraps a discovered ONVIF device bean with a selection flag and an activate value, and makes
 * these wrappers sortable.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

data class BeanFromOnvifActivate(
    var deviceBeanFromOnvif: DeviceBeanFromOnvif,
    var selectedStatus: Boolean,
    var activate: Int
) : Comparable<BeanFromOnvifActivate> {
    /**
     * Both sides go through this bean's getIPBroadcastAddress, each with its own ip, and those
     * results are compared, so the order follows that method's output and not the raw ip string.
     */
    override fun compareTo(other: BeanFromOnvifActivate): Int {
        return deviceBeanFromOnvif.getIPBroadcastAddress(deviceBeanFromOnvif.ip)
            .compareTo(deviceBeanFromOnvif.getIPBroadcastAddress(other.deviceBeanFromOnvif.ip))
    }
}

/*
 * Pairs a discovered ONVIF device bean with a mutable selection flag; the bean itself cannot be
 * replaced.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

data class BeanFromOnvifDiscover(
    val deviceBeanFromOnvif: DeviceBeanFromOnvif,
    var selectedStatus: Boolean
)

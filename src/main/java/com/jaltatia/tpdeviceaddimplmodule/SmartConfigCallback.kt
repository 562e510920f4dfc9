/*
 * Receives a result code and an ONVIF device bean that may be null.
 */
package com.jaltatia.tpdeviceaddimplmodule

import com.jaltatia.tpdeviceaddexportmodule.bean.DeviceBeanFromOnvif

interface SmartConfigCallback {
    fun callback(result: Int, device: DeviceBeanFromOnvif?)
}

/*
 * Response to an add-devices request, wrapping a list of result beans.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class AddDevicesResponseBean(
    val addResults: ArrayList<SimpleDeviceResponseBean>
)

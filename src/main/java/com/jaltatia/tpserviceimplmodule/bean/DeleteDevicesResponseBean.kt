/*
 * Wraps a list of SimpleDeviceResponseBean entries in its deleteResults field.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class DeleteDevicesResponseBean (
     val deleteResults: ArrayList<SimpleDeviceResponseBean>
)

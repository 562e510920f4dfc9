/*
 * Holds a list of lifetime models, which is empty if none is passed.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetSupLifeTimeServiceResponse (
    val deviceLifeTimeModelList: List<DeviceLifeTimeModel> = ArrayList()
)

/*
 * Request for a device's loads with id, action code, load id, load info and list, all optional.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DeviceLoadInfoReqBean(val deviceId: String? = null, val action: Int? = null, val loadId: String? = null, val loadInfo: String? = null, val loadList: ArrayList<DeviceLoadInfoBean>? = null)

/*
 * Holds a total count alongside a mutable list of ServeTransBean entries.
 */
package com.jaltatia.tpserviceimplmodule.bean

import java.util.ArrayList

data class TransferDeviceListResponseBean(val total: Int, val deviceList: ArrayList<ServeTransBean>)

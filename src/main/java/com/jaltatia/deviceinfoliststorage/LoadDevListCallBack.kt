package com.jaltatia.deviceinfoliststorage

/**
 * Told by the device list storage how loading the device list goes: 0 the cached list is ready,
 * 1 the devices' information is loaded, 2 loading is done.
 */
fun interface LoadDevListCallBack {
    fun onLoadDevListStatusChange(status: Int)
}

package com.jaltatia.devmanager.ui.devicelist

import callbacks.ResponseHandler

class RefreshAfterSuccessCallback(
    private val fragment: DeviceListAllFragment
) : ResponseHandler<String> {

    override fun onResponse(errorCode: Int, result: String, busException: String) {
        // Nonzero codes are ignored; the list refreshes only on success.
        if (errorCode == 0) {
            fragment.viewModel.refreshDeviceList()
        }
    }
}

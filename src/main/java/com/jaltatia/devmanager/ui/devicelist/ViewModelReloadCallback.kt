/*
 * On any response, whatever errorCode says, dismisses loading and reloads the device list with the
 * view model's current list parameters.
 */
package com.jaltatia.devmanager.ui.devicelist

import callbacks.ResponseHandler

class ViewModelReloadCallback(
    private val fragment: DeviceListAllFragment
) : ResponseHandler<String> {

    override fun onResponse(errorCode: Int, result: String, busException: String) {
        fragment.dismissLoading()
        fragment.viewModel.reloadDeviceList(fragment.viewModel.getCurrentListParam())
    }
}

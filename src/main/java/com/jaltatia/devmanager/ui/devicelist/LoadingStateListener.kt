package com.jaltatia.devmanager.ui.devicelist

import loading.LoadingListener

class LoadingStateListener(
    private val isFirst: Boolean,
    private val fragment: DeviceListAllFragment
) : LoadingListener {

    override fun onLoading() {
        // Only the first load shows the loading dialog; later loads stay silent.
        if (isFirst) {
            fragment.showLoading("")
        }
    }
}

/*
 * Shows the fragment's loading indicator with an empty message when loading starts, but only for
 * an instance built with isFirst true.
 */
package com.jaltatia.devmanager.ui.devicelist


class LoadingStateListener(
    private val isFirst: Boolean,
    private val fragment: DeviceListAllFragment
) : deviceadd.LoadingStateListener {

    override fun onLoading() {
        if (isFirst) {
            fragment.showLoading("")
        }
    }
}

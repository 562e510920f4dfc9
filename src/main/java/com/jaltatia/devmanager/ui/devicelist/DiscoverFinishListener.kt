/*
 * Maps a local discovery state to the fragment's discovering flag: only the discover-finish state,
 * matched by its enum ordinal, clears the flag, and other states are ignored.
 */
package com.jaltatia.devmanager.ui.devicelist

import app.ids2.LocalDeviceState

class DiscoverFinishListener(private val fragment: DeviceListAllFragment) : (Int) -> Unit {
    override fun invoke(state: Int) {
        if (state == LocalDeviceState.LOCAL_DEV_DISCOVER_FINISH.ordinal) {
            fragment.setDiscovering(false)
        }
    }
}

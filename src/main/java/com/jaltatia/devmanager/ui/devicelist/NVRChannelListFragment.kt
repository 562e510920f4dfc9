/*
 * Channel list fragment that only supplies BaseNVRChannelFragment with its inflated view binding.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.view.LayoutInflater
import android.view.ViewGroup
import databinding.NVRChannelListBinding

class NVRChannelListFragment : BaseNVRChannelFragment<NVRChannelListBinding>() {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): NVRChannelListBinding {
        // Passing false leaves attaching the root view to the container to the caller.
        return NVRChannelListBinding.inflate(inflater, container, false)
    }
}

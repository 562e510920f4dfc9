/*
 * Shows a batch-operation entry for network speakers. A click is tracked first, then opens the
 * batch operation screen with the view model's device id, channel id and 1. initVM takes the host
 * activity's view model when attached, so the ids are whatever that activity set; with no activity
 * it uses a new instance.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.util.TPViewUtils
import databinding.FragmentSpeakerSpeechBinding
import com.melsaro.ipc.R.id as IdRes
import app.track.TrackProxy
import app.devicelist2.NetworkSpeakerViewModel

class NVRNetworkSpeakerSpeechFragment : BaseVMFragment<NetworkSpeakerViewModel, FragmentSpeakerSpeechBinding>(), View.OnClickListener {

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(bundle: Bundle?) {
        // The binding is nullable, so the listener goes on the entry view through a safe call.
        TPViewUtils.setOnClickListenerTo(this, binding?.batchOperationEntry)
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v.id == IdRes.batchOperationEntry) {
            // Does nothing when the fragment is detached from its activity.
            activity?.let { hostActivity ->
                NVRNetworkSpeakerBatchOperationActivity.start(hostActivity, viewModel.deviceId, viewModel.channelId, 1)
            }
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSpeakerSpeechBinding = FragmentSpeakerSpeechBinding.inflate(inflater, container, false)

    /**
     * Sharing the activity-scoped instance keeps deviceId and channelId in step with the host
     * screen.
     */
    override fun initVM(): NetworkSpeakerViewModel = (activity?.let { ViewModelProvider(it).get(NetworkSpeakerViewModel::class.java) } ?: NetworkSpeakerViewModel())
}

/*
 * Shows a single switch that toggles a decoding mode held in SoftDecodeViewModel, inside
 * MiraRioManagerActivity, whose title bar it reuses. initData asks the view model to load the
 * mode. initView sets the switch from viewModel.decodeMode and registers the fragment as its click
 * listener, while startObserve forwards decodeModeState to the switch animation. A click logs a
 * tracking event chosen by the current mode and then asks the view model to toggle; the switch
 * animates only when the view model reports switchDecodeMode.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.mirario.SoftDecodeUiModel
import app.mirario.SoftDecodeViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.view.TitleBar
import viewbinding.SwitchItemBinding
import androidx.core.content.ContextCompat

class MiraRioSoftDecodeFragment : BaseVMFragment<SoftDecodeViewModel, SwitchItemBinding>(false), View.OnClickListener {

    /**
     * Borrowed from the host activity in initView, and stays null if the host is not
     * MiraRioManagerActivity.
     */
    private var titleBar: TitleBar? = null

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SwitchItemBinding {
        return SwitchItemBinding.inflate(inflater, container, false)
    }

    override fun initVM(): SoftDecodeViewModel {
        return ViewModelProvider(this).get(SoftDecodeViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.loadDecodeMode()
    }

    override fun initView(savedInstanceState: Bundle?) {
        (activity as? MiraRioManagerActivity)?.let {
            titleBar = it.titleBar
        } ?: return

        titleBar?.updateCenterText(getString(StringIds.softDecodeTitle), ContextCompat.getColor(
            BaseApplication.getInstance(), ColorRes.colorCenterTitle)
        )?.let { bar ->
            bar.updateLeftImage { handleBackClick() }
        }

        // The switch starts from decodeMode as it stands when the view is built, and later changes
        // arrive through decodeModeState.
        binding?.itemSwitch?.initAnimationSwitch(viewModel.decodeMode)
        binding?.itemSwitch?.setOnClickListener(this@MiraRioSoftDecodeFragment)
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.decodeModeState.observe(viewLifecycleOwner) { model ->
            updateSoftDecodeSwitch(model)
        }
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        if (v == binding?.itemSwitch) {
            activity?.let {
                // The event describes the action about to happen: with the mode on, the close id
                // is sent, otherwise the open id, because this check runs before toggleDecodeMode.
                DataRecordUtils.trackEntranceClick(
                    if (viewModel.decodeMode) getString(StringIds.softDecodeCloseEventId)
                    else getString(StringIds.softDecodeOpenEventId),
                    it, hashMapOf()
                )
            }
            viewModel.toggleDecodeMode()
        }
    }

    // ==================== Private ====================

    private fun handleBackClick() {
        activity?.finish()
    }

    private fun updateSoftDecodeSwitch(model: SoftDecodeUiModel) {
        // The animation target is read from viewModel.decodeMode rather than from the model, so
        // the switch follows the view model's current value.
        if (model.switchDecodeMode) {
            binding?.itemSwitch?.startSwitchAnimation(
                viewModel.decodeMode
            )
        }
    }
}

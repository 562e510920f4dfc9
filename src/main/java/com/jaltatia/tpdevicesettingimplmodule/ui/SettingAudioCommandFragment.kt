/*
 * Toggles an audio command flag and shows an animated GIF. A tap takes the inverse of the value
 * stored in AudioFlagStore, animates the switch at once, and sends the new value through
 * viewModel.setFaceEnabled. The observed result either writes that value into AudioFlagStore or
 * animates the switch back. This means the store changes only after a true result.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.SettingAudioCommandBinding
import app.devicesetting.AudioFlagStore
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.id as IdRes
import app.track.TrackProxy
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tplibcomm.app.BaseApplication
import devicesetting.viewmodel.FaceSwitchViewModel

class SettingAudioCommandFragment :
    BaseDeviceDetailSettingVMFragment<FaceSwitchViewModel, SettingAudioCommandBinding>(false),
    View.OnClickListener {

    /**
     * The value requested by the latest tap, kept until the view model reports its result.
     */
    private var audioCommandOn = false

    /**
     * Example: the store holds false, so a tap requests true and turns the switch on. A true
     * result stores true. A false result animates the switch back to false.
     */
    private fun onAudioStatusChanged(status: Boolean) {
        if (status) {
            AudioFlagStore.getInstance().enabled = audioCommandOn
        } else {
            binding?.audioCommandSwitch?.startSwitchAnimation(!audioCommandOn)
        }
    }
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingAudioCommandBinding {
        return SettingAudioCommandBinding.inflate( inflater, container, false )
    }

    override fun createViewModel(): FaceSwitchViewModel {
        return ViewModelProvider(this)[FaceSwitchViewModel::class.java]
    }

    /**
     * The new value is the inverse of the stored flag, not of the switch, so the store stays the
     * source of truth while a request is pending.
     */
    fun toggleAudioCommand() {
        audioCommandOn = !AudioFlagStore.getInstance().enabled
        binding?.audioCommandSwitch?.startSwitchAnimation(audioCommandOn)
        viewModel.setFaceEnabled(audioCommandOn)
    }

    override fun initData() {
    }

    /**
     * Both the title bar's left image and the switch use this fragment as their click listener;
     * onClick tells them apart by view ID.
     */
    override fun initView() {
        titleBar?.let {
            it.updateDividerVisibility(View.GONE)
            it.updateLeftImage(this)
        }
        binding?.audioCommandSwitch?.let {
            it.startSwitchAnimation(AudioFlagStore.getInstance().enabled)
            it.setOnClickListener(this)
        }

        // The GIF is loaded with memory caching only, without disk caching.
        TPImageLoaderUtil.getInstance().loadImg(
            BaseApplication.getApp(),

            ResourceIds.audioCommandGif,
            binding?.audioCommandImage,
            TPImageLoaderOptions().apply {
                memoryCache = true
                diskCache = false
                setGif(true)
            }
        )
    }

    override fun onClick(view: View?) {
        TrackProxy.trackClick(view)
        view?.let {
            when(it.id) {
                IdRes.titleBarLeftImage ->{
                    settingActivity?.finish()
                }
                IdRes.audioCommandSwitch ->{
                    toggleAudioCommand()
                }
            }
        }
    }


    override fun startObserve() {
        super.startObserve()
        viewModel.getSwitchResult().observe(viewLifecycleOwner) {
            onAudioStatusChanged(it)
        }
    }

}

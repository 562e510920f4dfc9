/*
 * Provides the screen where the user chooses when videos auto-play: on both Wi-Fi and mobile data,
 * on Wi-Fi only, or never. initData asks the fragment-scoped AutoPlayModeViewModel to load the
 * current mode. A tap on one of the three rows reaches onClick, which passes the matching
 * MobileDataPolicy to setAutoPlayMode. The check icons change only through the autoPlayMode
 * observer set up in startObserve. The title bar is borrowed from the host activity rather than
 * owned by this fragment.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.mirario.AutoPlayModeViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringIds
import app.track.TrackProxy
import app.util.setViewInvisible
import app.util.showView
import app.videolist.MobileDataPolicy
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.uifoundation.view.TitleBar
import com.jaltatia.util.TPViewUtils
import viewbinding.MiraRioVideoPlayBinding
import androidx.core.content.ContextCompat

/**
 * The fragment itself is the click listener for all three option rows; initView registers it and
 * onClick tells the rows apart.
 */
class MiraRioVideoPlayFragment : BaseVMFragment<AutoPlayModeViewModel, MiraRioVideoPlayBinding>(false), View.OnClickListener {
    private var titleBar: TitleBar? = null
    /**
     * attachToRoot is false, so the inflated root is returned to the caller rather than added to
     * container here.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) =
        MiraRioVideoPlayBinding.inflate(inflater, container, false)

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with the
     * host activity or sibling fragments.
     */
    override fun initVM(): AutoPlayModeViewModel {
        return ViewModelProvider(this).get(AutoPlayModeViewModel::class.java)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The icons stay in their layout state until autoPlayMode emits a value to the observer
        // registered in startObserve.
        viewModel.loadAutoPlayMode()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        // onClick matches the clicked view against these same binding fields, so any new row must
        // be added both here and there.
        TPViewUtils.setOnClickListenerTo(this, binding?.bothWifiMobileLayout, binding?.onlyWifiLayout, binding?.disableLayout)
    }

    private fun initTitleBar() {
        // The title bar belongs to the host activity. If the host is not MiraRioManagerActivity,
        // titleBar stays null and the title and back button are left unset.
        titleBar = (activity as? MiraRioManagerActivity)?.titleBar
        // updateCenterText returns the bar, which lets the back-button handler be chained; the
        // color is resolved through the application context.
        titleBar?.updateCenterText(getString(StringIds.videoPlaySettingTitle), ContextCompat.getColor(BaseApplication.instance,
            ColorRes.titleText))?.updateLeftImage { view -> finishActivity(view) }
    }

    private fun finishActivity(view: View) {
        // Closes the whole host activity, not just this fragment, so the title-bar back button
        // leaves the settings screen entirely.
        activity?.finish()
    }

    override fun onClick(v: View?) {
        // Tracking runs before the match, so every click is recorded, even one that matches no
        // row.
        TrackProxy.trackClick(v)
        when (v) {
            binding?.bothWifiMobileLayout -> {
                viewModel.setAutoPlayMode(MobileDataPolicy.BOTH)
            }
            binding?.onlyWifiLayout -> {
                viewModel.setAutoPlayMode(MobileDataPolicy.ONLY_WIFI)

            }
            binding?.disableLayout -> {
                viewModel.setAutoPlayMode(MobileDataPolicy.DISABLE)

            }
        }
    }

    override fun startObserve() {
        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and is
        // not added twice when the view is recreated.
        viewModel.autoPlayMode.observe(viewLifecycleOwner){
            updateChosenIcons(it)
        }
    }

    /**
     * Exactly one of the three icons is shown for a known mode; for example, ONLY_WIFI shows
     * onlyWifiChosenIv and hides the other two. A null mode leaves the icons as they are.
     */
    private fun updateChosenIcons(mode: MobileDataPolicy?) {
        binding?.let {
            when (mode) {
                MobileDataPolicy.BOTH -> {
                    showView(it.bothWifiMobileChosenIv)
                    setViewInvisible(it.onlyWifiChosenIv)
                    setViewInvisible(it.notChosenIv)
                }

                MobileDataPolicy.ONLY_WIFI -> {
                    setViewInvisible(it.bothWifiMobileChosenIv)
                    showView(it.onlyWifiChosenIv)
                    setViewInvisible(it.notChosenIv)
                }

                MobileDataPolicy.DISABLE -> {
                    setViewInvisible(it.bothWifiMobileChosenIv)
                    setViewInvisible(it.onlyWifiChosenIv)
                    showView(it.notChosenIv)
                }

                else -> {}
            }
        }
    }

}

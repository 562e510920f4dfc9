/*
 * Extends LANVideoListActivity with a channel filter. The view model, created here as a
 * LanVideoListViewModel, receives the search parameters in initData2 and supplies channel tabs to
 * the filter dialog and the channel-name map. It also applies the chosen channel ids. initView5
 * reveals the filter row, whose click opens the dialog, and the dialog's callback filters the view
 * model and updates the row label. onCreate and onDestroy consult AppRecoveryUtils first and can
 * return before calling the base implementation.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpplayimplement.ui.common.ChannelFilterDialog
import app.playback2.LanVideoListViewModel
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils

class MultiSensorLanVideoListActivity : LANVideoListActivity() {
    /**
     * Set in onCreate from tryRecoverActivity and handed to restoreActivityState in onDestroy, so
     * both hooks act on the same result.
     */
    private var privacyBlocked = false

    /**
     * Null when the inherited viewModel is not a LanVideoListViewModel. Every use below goes
     * through a safe call, so those paths then skip their work or fall back to the base behaviour.
     */
    val viewModel3: LanVideoListViewModel?
        get() = viewModel as? LanVideoListViewModel

    override fun createViewModel(): LanVideoListViewModel {
        return ViewModelProvider(this)[LanVideoListViewModel::class.java]
    }

    fun showChannelFilterDialog() {
        val vm = viewModel3
        // With no view model the dialog still opens, but with an empty channel list.
        val channels = vm?.channelTabs ?: arrayListOf()

        // The chosen entry's ids go to the view model and its name replaces the filter label
        // before the dialog closes.
        ChannelFilterDialog(channels) { channelData, dialog ->
            viewModel3?.filterByChannels(channelData.channelIds)
            binding.channelFilterTv.text = channelData.name
            dialog.dismiss()
        }
            .setDimAmount(0.3f)
            .setShowBottom(true)
            .show(supportFragmentManager, null)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        // Runs after the base initData2 and hands the inherited deviceId, channelIds and listType
        // to the view model.
        viewModel3?.setSearchParams(deviceId, channelIds, listType)
    }

    override fun initView5(savedInstanceState: Bundle?) {
        super.initView5(savedInstanceState)
        // Shows the default label until a channel is picked in the dialog.
        binding.channelFilterTv.text = getString(StringRes.channelFilterDefault)
        binding.channelFilterLayout.apply {
            visibility = View.VISIBLE
            setOnClickListener { showChannelFilterDialog() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery reports true, the method returns before super.onCreate, and the flag makes
        // onDestroy pass that state to restoreActivityState.
        privacyBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (privacyBlocked) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is not called.
        if (AppRecoveryUtils.restoreActivityState(this, privacyBlocked)) return
        super.onDestroy()
    }


    /**
     * Each tab's first channel id becomes the key, or -1 when its list is empty. Tabs ids [2,3]
     * "A" and ids [] "B" give {2="A", -1="B"}. With duplicate keys, associate keeps the later
     * tab's name.
     */
    override fun getChannelNameMap(): Map<Int, String>? {
        return viewModel3?.buildChannelTabs()
            ?.associate { tab ->
                (tab.channelIds.getOrNull(0) ?: -1) to tab.name
            }
    }

    /**
     * The base setup runs when there is no view model, no selection, no tabs yet, no fragments, or
     * an empty selection. Otherwise the existing fragments are re-filtered with the selection.
     */
    override fun setupTabs() {
        viewModel3?.let { vm ->
            vm.selectedChannels?.let { selected ->
                if (tabLayout.tabCount <= 0) {
                    super.setupTabs()
                } else if (fragments.isEmpty() || selected.isEmpty()) {
                    super.setupTabs()
                } else {
                    // Fragments already exist, just apply the current filter
                    fragments.forEach { it.filterByChannels(selected) }
                }
                // Returning here keeps the base setupTabs from running a second time below.
                return
            }
        }
        super.setupTabs()
    }

    companion object {

        /**
         * Launches the activity for a result with the given time range, channels, and playback state.
         *
         * @param activity The activity to launch from.
         * @param deviceId The device ID.
         * @param channelIds Selected channel IDs.
         * @param listType The list type.
         * @param startTime Start timestamp.
         * @param endTime End timestamp.
         * @param fishInstallMode The fisheye installation mode.
         * @param fishEyeMode The fisheye display mode.
         * @param needPrivacyCover Whether the activity should apply a privacy cover.
         */
        @JvmStatic
        fun start(
            activity: Activity,
            deviceId: String,
            channelIds: IntArray,
            listType: Int,
            startTime: Long,
            endTime: Long,
            fishInstallMode: Int,
            fishEyeMode: Int,
            needPrivacyCover: Boolean,
        ) {
            val intent = Intent(activity, MultiSensorLanVideoListActivity::class.java).apply {
                putExtra("device_id", deviceId)
                putExtra("channel_ids", channelIds)
                putExtra("extra_list_type", listType)
                putExtra("start_time", startTime)
                putExtra("end_time", endTime)
                putExtra("extra_fish_install_mode", fishInstallMode)
                putExtra("extra_fish_eye_mode", fishEyeMode)
                putExtra("extra_need_privacy_cover", needPrivacyCover)
            }
            // The caller's onActivityResult must match this request code to receive the result.
            activity.startActivityForResult(intent, 2803)
        }
    }
}

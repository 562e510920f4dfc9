/*
 * Lets the user switch smart target tracking on or off for one detection channel and edit three
 * tracking parameters: scale, track time and track-back time. setupItemViews reads linkage
 * capabilities for the channel into three support flags. updateItemVisibility combines those flags
 * with the current enabled state to show or hide each parameter row. Each row opens a wheel or
 * text-input dialog that calls saveTrackParams with the edited value and the other two current
 * values. The view model's result LiveData then updates the row texts, and the enabled result also
 * reruns the visibility check.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.audio.TargetTrackViewModel
import app.audio.TrackDialogTags
import databinding.SettingSmartTargetTrackBinding
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.uifoundation.wheelpicker.TPSingleWheelDialog
import androidx.core.content.ContextCompat

class SettingSmartTargetTrackFragment
    : BaseDeviceDetailSettingVMFragment<TargetTrackViewModel, SettingSmartTargetTrackBinding>(false),
    SettingItemView.OnItemViewClickListener {
    // Support flags stay false when no capability data exists for the channel, which keeps every
    // parameter row hidden.
    private var supportTrackScale = false
    private var supportTrackTime = false
    private var supportTrackBackTime = false

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.target_track_title))
            .updateLeftImage { settingActivity.finish() }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingSmartTargetTrackBinding =
        SettingSmartTargetTrackBinding.inflate(inflater, container, false)

    override fun createViewModel(): TargetTrackViewModel = ViewModelProvider(this)[TargetTrackViewModel::class.java]

    override fun initData() {
        // Missing arguments and a missing key both give -1, which SettingUtil.convertToChannel
        // later turns into the channel used for capability checks.
        viewModel.trackChannel = arguments?.getInt("setting_detection_type", -1) ?: -1
        viewModel.applyTrackSetting()
    }

    override fun initView() {
        initTitleBar()
        setupItemViews()
        updateItemVisibility()
    }

    private fun setupItemViews() {
        binding?.targetTrackSwitchItem?.run {
            setTwoLineWithSwitchStyle(viewModel.getIsTargetTrackEnabled())
            setOnItemViewClickListener(this@SettingSmartTargetTrackFragment)
            context?.let {
                background = ContextCompat.getDrawable(it, ResourceIds.settingitem_bg)
            }
        }
        // targetChannel comes from viewModel.trackChannel, which initData sets from the arguments.
        // Capabilities are looked up by the fragment's channelId, while support is checked per
        // target channel.
        val capabilityBean = SettingManagerContext.getLinkageCapability(channelId)
        val targetChannel = SettingUtil.convertToChannel(viewModel.trackChannel)
        // Click listeners for the three parameter rows are set only when capability data exists;
        // otherwise those rows never react to taps.
        capabilityBean?.let {
            supportTrackScale = it.isSupportEventTrackScale(targetChannel)
            supportTrackTime = it.isSupportEventTrackTime(targetChannel)
            supportTrackBackTime = it.isSupportEventTrackBackTime(targetChannel)
            binding?.trackScaleItem?.setOnItemViewClickListener(this)
            binding?.trackTimeItem?.run {
                setOnItemViewClickListener(this@SettingSmartTargetTrackFragment)
                setSubTitleTvSingleLine(false)
            }
            binding?.trackBackTimeItem?.setOnItemViewClickListener(this)
        }
    }

    override fun onItemViewClicked(view: SettingItemView) {
        when (view) {
            binding?.trackScaleItem -> showScaleWheelDialog()
            binding?.trackTimeItem -> showTrackTimeInputDialog()
            binding?.trackBackTimeItem -> showTrackBackTimeInputDialog()
        }
    }

    override fun onItemSwitchClicked(view: SettingItemView) {
        if (view == binding?.targetTrackSwitchItem) {
            // Tracking is being switched on while the channel's target-track info already reports
            // enabled. In that case a conflict dialog with a single dismiss button appears and
            // toggleTargetTrack is not called.
            if (!viewModel.getIsTargetTrackEnabled() && SettingManagerContext.getTargetTrackInfo(channelId)?.enabled == true) {
                TipsDialog.newInstance(
                    getString(StringRes.target_track_conflict_dialog_title),
                    getString(StringRes.target_track_conflict_dialog_content),
                    true,
                    true
                )
                    .addButton(2, getString(StringRes.target_track_conflict_dialog_button))
                    .setOnClickListener { _, tipsDialog ->
                        tipsDialog.dismiss()
                    }.show(childFragmentManager)
            } else {
                viewModel.toggleTargetTrack()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        with(viewModel) {
            // A false result leaves the switch and rows unchanged; only a true result syncs the
            // switch to the view model state.
            getTrackEnabledResult().observe(viewLifecycleOwner) {
                if (it) {
                    binding?.targetTrackSwitchItem?.updateSwitchStatus(getIsTargetTrackEnabled())
                    updateItemVisibility()
                }
            }
            getScaleResult().observe(viewLifecycleOwner) {
                if (it) {
                    binding?.trackScaleItem?.updateRightTv(getScaleLabel())
                }
            }
            getTrackTimeResult().observe(viewLifecycleOwner) {
                if (it) {
                    binding?.trackTimeItem?.updateRightTv(getString(StringRes.target_track_time_value_format, getTrackTime()))
                }
            }
            getBackTimeResult().observe(viewLifecycleOwner) {
                if (it) {
                    binding?.trackBackTimeItem?.updateRightTv(getString(StringRes.target_track_time_value_format, getTrackBackTime()))
                }
            }
        }
    }

    override fun onHide() {
        // Passes false when the page is hidden, unlike the argument-free call in initData.
        viewModel.applyTrackSetting(false)
    }

    private fun updateItemVisibility() {
        // Each entry is 1 only if that parameter is supported and tracking is on. For example,
        // scale and back time supported with time unsupported, and tracking enabled, gives
        // [1,0,1]: the time row is hidden and the parameters layout stays visible. With tracking
        // off, every entry is 0 and the whole layout is hidden.
        val targetStatus = intArrayOf(
            if (supportTrackScale && viewModel.getIsTargetTrackEnabled()) 1 else 0,
            if (supportTrackTime && viewModel.getIsTargetTrackEnabled()) 1 else 0,
            if (supportTrackBackTime && viewModel.getIsTargetTrackEnabled()) 1 else 0
        )
        binding?.trackScaleItem?.visibility = if (targetStatus[0] == 1) View.VISIBLE else View.GONE
        binding?.trackTimeItem?.visibility = if (targetStatus[1] == 1) View.VISIBLE else View.GONE
        binding?.trackBackTimeItem?.visibility = if (targetStatus[2] == 1) View.VISIBLE else View.GONE
        binding?.trackParamsLayout?.visibility = if (targetStatus.any { it == 1 }) View.VISIBLE else View.GONE
    }

    private fun showScaleWheelDialog() {
        activity?.run {
            val wheelData = viewModel.getScaleOptions()
            // indexOf gives -1 when the current label is not among the options.
            val selectedIndex = wheelData.indexOf(viewModel.getScaleLabel())

            TPSingleWheelDialog.Builder(this)
                .add(wheelData, false, selectedIndex)
                .setTitle(getString(StringRes.target_track_scale_dialog_title))
                .setOnTitleClickListener(object : TPSingleWheelDialog.OnTitleClickListener {
                    override fun onCancelClicked() {}
                    // For example, picking "15" saves a scale of 1.5, while track time and back
                    // time are resent unchanged.
                    override fun onConfirmClicked(selectedData: String) {
                        // Wheel labels hold the scale multiplied by ten
                        viewModel.saveTrackParams(selectedData.toIntSafe() / 10f, viewModel.getTrackTime(), viewModel.getTrackBackTime())
                    }
                })
                .build().showFromBottom()
        }
    }

    private fun showTrackBackTimeInputDialog() {
        val dialog = CommonWithPicEditTextDialog.newWithEditContent(
            getString(StringRes.target_track_back_time_dialog_title), true, false,
            16, viewModel.getTrackBackTime().toString()
        )
        // Only the back time comes from the edited text; scale and track time are resent with
        // their current values.
        dialog.setOnConfirmClickListener {
            it.dismiss()
            viewModel.saveTrackParams(viewModel.getTrackScale(), viewModel.getTrackTime(), it.getEditText().text.toIntSafe())
        }
        activity?.supportFragmentManager?.let { dialog.show(it, TrackDialogTags.trackBackTimeDialogTag) }
    }

    private fun showTrackTimeInputDialog() {
        val dialog = CommonWithPicEditTextDialog.newWithEditContent(
            getString(StringRes.target_track_time_dialog_title), true, false,
            15, viewModel.getTrackTime().toString()
        )
        // Only the track time comes from the edited text; scale and back time are resent with
        // their current values.
        dialog.setOnConfirmClickListener {
            it.dismiss()
            viewModel.saveTrackParams(viewModel.getTrackScale(), it.getEditText().text.toIntSafe(), viewModel.getTrackBackTime())
        }
        activity?.supportFragmentManager?.let { dialog.show(it, TrackDialogTags.trackTimeDialogTag) }
    }

}
